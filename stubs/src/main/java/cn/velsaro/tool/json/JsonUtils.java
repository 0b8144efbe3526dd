// Stand-in for the maker's library of the same name (served by no registry): only the members this project calls.
package cn.velsaro.tool.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

/** JSON on Jackson; unknown properties fail to parse, as Jackson does by default. */
public class JsonUtils {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static ObjectNode createObjectNode() {
        return MAPPER.createObjectNode();
    }

    public static <T> T parse(String json, Class<T> clazz) {
        try {
            return MAPPER.readValue(json, clazz);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    public static String toJson(Object value) {
        try {
            return MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
