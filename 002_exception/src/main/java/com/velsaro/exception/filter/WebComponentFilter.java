/*
 * Copies the request's Ask-Type header onto the response before the rest of the chain runs; a
 * request without the header leaves the response as it is.
 */
package com.velsaro.exception.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Copies a request's Ask-Type header onto the response, where GlobalExceptionHandler reads it.
 */
public class WebComponentFilter implements Filter {

	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		String askType = ((HttpServletRequest) request).getHeader("Ask-Type");
		if (null != askType) {
			((HttpServletResponse) response).setHeader("Ask-Type", askType);
		}
		// The header has to be set before the chain runs, since a response that has already been
		// committed takes no more headers.
		chain.doFilter(request, response);
	}
}
