// Stand-in for the maker's library of the same name (served by no registry): only the members this project calls.
package cn.velsaro.tool.core.datawrap;

/** A reply: a code and a message. */
public class R {

    private int code;

    private String msg;

    public R() {
    }

    public R(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static R FAIL(String msg) {
        return new R(1, msg);
    }

    public static R FAIL(int code, String msg) {
        return new R(code, msg);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
