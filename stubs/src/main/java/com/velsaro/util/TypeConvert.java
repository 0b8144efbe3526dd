// Stand-in for the maker's library of the same name (served by no registry): only the members this project calls.
package com.velsaro.util;

public class TypeConvert {

    /** True when no value is given, or when one of them is null or empty. */
    public static boolean isNull(Object... values) {
        if (null == values || values.length == 0) {
            return true;
        }
        for (Object value : values) {
            if (null == value || value.toString().isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
