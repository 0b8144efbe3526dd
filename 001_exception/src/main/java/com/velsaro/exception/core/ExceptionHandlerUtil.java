package com.velsaro.exception.core;

import javax.servlet.http.HttpServletRequest;

/**
 * Describes an exception for the log: the request URI when a request is given, then the
 * exception's class, message and top stack frame.
 */
public class ExceptionHandlerUtil {

	public static StringBuilder printExceptionLog(HttpServletRequest request, Throwable e) {
		StringBuilder sb = new StringBuilder();
		if (null != request) {
			sb.append("uri: ").append(request.getRequestURI()).append("; ");
		}
		sb.append("exception: ").append(e.getClass().getName()).append("; message: ").append(e.getMessage());
		StackTraceElement[] stacks = e.getStackTrace();
		if (stacks.length > 0) {
			sb.append("; class: ").append(stacks[0].getClassName()).append("; method: ")
					.append(stacks[0].getMethodName()).append("; line: ").append(stacks[0].getLineNumber());
		}
		return sb;
	}
}
