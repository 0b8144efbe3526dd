// Stand-in for the maker's library of the same name (served by no registry): only the members this project calls.
package com.velsaro.applicationcontext.init;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class BeanContextHolder {

    /** The current request. */
    public static HttpServletRequest getRequest() {
        return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
    }
}
