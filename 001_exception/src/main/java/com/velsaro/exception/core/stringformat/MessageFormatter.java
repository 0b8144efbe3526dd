package com.velsaro.exception.core.stringformat;

/**
 * Fills "{}" placeholders in order, handing on to slf4j's MessageFormatter.
 */
public class MessageFormatter {

	/**
	 * A trailing Throwable is left out, as slf4j does for a logged exception.
	 */
	public static String arrayFormat(String msg, Object[] args) {
		return org.slf4j.helpers.MessageFormatter.arrayFormat(msg, args).getMessage();
	}

	/**
	 * Every argument fills a placeholder, a trailing Throwable too.
	 */
	public static String specialFormatHandler(String msg, Object[] args) {
		return org.slf4j.helpers.MessageFormatter.arrayFormat(msg, args, null).getMessage();
	}
}
