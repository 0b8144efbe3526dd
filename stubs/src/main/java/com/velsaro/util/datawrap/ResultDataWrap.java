// Stand-in for the maker's library of the same name (served by no registry): only the members this project calls.
package com.velsaro.util.datawrap;

import cn.velsaro.tool.json.JsonUtils;

/** A reply: a result code and a message; toString gives its JSON. */
public class ResultDataWrap {

    private final int resultCode;

    private final String resultMsg;

    public ResultDataWrap(int resultCode, String resultMsg) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
