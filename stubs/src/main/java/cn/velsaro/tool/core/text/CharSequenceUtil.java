// Stand-in for the maker's library of the same name (served by no registry): only the members this project calls.
package cn.velsaro.tool.core.text;

/** Hands on to hutool's CharSequenceUtil. */
public class CharSequenceUtil extends cn.hutool.core.text.CharSequenceUtil {
}
