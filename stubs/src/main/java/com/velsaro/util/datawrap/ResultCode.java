// Stand-in for the maker's library of the same name (served by no registry): only the members this project calls.
package com.velsaro.util.datawrap;

public class ResultCode {
    public static final int c_100 = 100;
    public static final int c_103 = 103;
    public static final int c_300 = 300;
    public static final int c_301 = 301;
    public static final int c_311 = 311;
    public static final int c_400 = 400;
    public static final int c_401 = 401;
    public static final int c_403 = 403;
    public static final int c_404 = 404;
    public static final int c_500 = 500;
}
