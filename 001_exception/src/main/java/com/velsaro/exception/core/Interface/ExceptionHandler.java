/*
 * Abstract contract for turning an exception raised while handling a request into a reply object.
 */
package com.velsaro.exception.core.Interface;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class ExceptionHandler {

    public abstract Object exceptionHandler(HttpServletRequest request, HttpServletResponse response, Object handler, Exception e);

}
