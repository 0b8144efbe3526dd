// Stand-in for the maker's library of the same name (served by no registry): only the members this project calls.
package cn.velsaro.tool.core.util;

/** Hands on to hutool's StrUtil. */
public class StrUtil extends cn.hutool.core.util.StrUtil {
}
