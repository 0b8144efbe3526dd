/*
 * Checked exception whose message is a URL; the global handler answers c_400, and a message
 * containing "/" becomes the view name for non-JSON requests.
 */
package com.velsaro.exception;

public class ExceptionTokenRedirectInvalid extends Exception {

	private static final long serialVersionUID = 1973766331408442955L;

	public ExceptionTokenRedirectInvalid() {
	}
	
	public ExceptionTokenRedirectInvalid(String url) {
		super(url);
	}
}
