package com.velsaro.exception.errorPage;

import com.velsaro.applicationcontext.SystemInfo;
import com.velsaro.applicationcontext.init.BeanContextHolder;
import com.velsaro.exception.ExceptionCustomNotFoundPage;
import com.velsaro.util.TypeConvert;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.servlet.error.ErrorAttributes;
import org.springframework.boot.web.servlet.error.ErrorController;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.context.request.ServletWebRequest;

/**
 * The type Base error page.
 */
@Controller
@RequestMapping("/error")
public class BaseErrorPage implements ErrorController {
	
	@Autowired
	private ErrorAttributes errorAttributes;

	/**
	 * 获取当前请求出错的路径
	 * @return the error path, or an empty string if none
	 */
	public String getErrorPath() {
		// The second argument asks for the stack trace to be included, but only the "path" entry
		// is read here.
		Map<String, Object> map = this.errorAttributes.getErrorAttributes(
				new ServletWebRequest(BeanContextHolder.getRequest()),true);
		// Returns an empty string when the failing request carries no path, so the message below
		// never reads "null".
		return TypeConvert.isNull(map.get("path")) ? "" : map.get("path").toString();
	}

	/**
	 * Error string.
	 * @return the string
	 * @throws ExceptionCustomNotFoundPage the exception custom not found page
	 */
	@RequestMapping
	public String error() throws ExceptionCustomNotFoundPage {
		// Never returns a view; every request reaching /error becomes this exception, built from
		// this server's host and port plus the failing path.
		throw new ExceptionCustomNotFoundPage(
				"http://" + SystemInfo.getHost() + ":" + SystemInfo.getPort() + this.getErrorPath()
						+ "　访问地址不存在");
	}
}
