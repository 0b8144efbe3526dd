// Stand-in for the maker's library of the same name (served by no registry): only the members this project calls.
package cn.velsaro.tool.core.datawrap;

public interface CommonConstants {

    /** Code of a plain (successful) result. */
    int INFO = 0;
}
