// Stand-in for the maker's library of the same name (served by no registry): only the members this project calls.
package com.velsaro.util.logs;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogUtil {

    private static final Logger log = LoggerFactory.getLogger(LogUtil.class);

    public static void error(String msg) {
        log.error(msg);
    }
}
