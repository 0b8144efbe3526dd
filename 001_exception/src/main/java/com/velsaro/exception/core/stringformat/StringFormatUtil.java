package com.velsaro.exception.core.stringformat;

/**
 * <p>占位符替换信息类</p>
 */
public class StringFormatUtil {

	/**
	 * 格式化字符串
	 * @param msg
	 * @param args
	 * @return
	 */
	public static String format(String msg, Object... args) {
		// Both methods pass msg and args through unchanged to MessageFormatter.
		return MessageFormatter.arrayFormat(msg, args);
	}

	/**
	 * 格式化字符串
	 * @param msg
	 * @param args
	 * @return
	 */
	public static String specialFormat(String msg, Object... args) {
		return MessageFormatter.specialFormatHandler(msg, args);
	}

}
