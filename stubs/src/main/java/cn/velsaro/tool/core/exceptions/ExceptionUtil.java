// Stand-in for the maker's library of the same name (served by no registry): only the members this project calls.
package cn.velsaro.tool.core.exceptions;

/** Hands on to hutool's ExceptionUtil. */
public class ExceptionUtil extends cn.hutool.core.exceptions.ExceptionUtil {

    /** The root cause's own message (null when it has none). */
    public static String getRootCauseSimpleMessage(Throwable throwable) {
        Throwable root = getRootCause(throwable);
        return null == root ? null : root.getMessage();
    }
}
