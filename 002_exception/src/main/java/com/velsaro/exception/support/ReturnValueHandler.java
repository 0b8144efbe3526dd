package com.velsaro.exception.support;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velsaro.exception.GlobalExceptionHandler;
import com.velsaro.exception.support.target.UseNative;
import com.velsaro.util.TypeConvert;
import com.velsaro.util.encryption.AESUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.core.MethodParameter;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodReturnValueHandler;
import org.springframework.web.method.support.ModelAndViewContainer;
import org.springframework.web.util.HtmlUtils;

/**
 * The type Return value handler.
 */
public class ReturnValueHandler implements HandlerMethodReturnValueHandler {
	private final HandlerMethodReturnValueHandler delegate;
	/**
	 * The template is read once, on the first call, and kept for every later response.
	 */
	private static StringBuffer lines = null;

	/**
	 * Gets result.
	 * @param content the content
	 * @return the result
	 */
	public static StringBuffer getReturn(Object content) {
		if (null == lines) {
			// Built aside and published whole, so a concurrent first call never sees it half read.
			StringBuffer template = new StringBuffer();
			try (InputStreamReader reader = new InputStreamReader(
						GlobalExceptionHandler.class.getResource("/returnJson.html").openStream());
					BufferedReader br = new BufferedReader(reader)) {
				String line;
				while ((line = br.readLine()) != null) {
					template.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			lines = template;
		}
		// The template must contain "</textarea>". The escaped content is inserted just before it,
		// so it shows as text and not as markup. A null content leaves the textarea empty.
		int index = lines.indexOf("</textarea>", 0);
		String start = lines.substring(0, index);
		start += HtmlUtils.htmlEscape(Objects.toString(content, ""));
		start += lines.substring(index);
		return new StringBuffer(start);
	}

	/**
	 * Instantiates a new Return value handler.
	 * @param delegate the delegate
	 */
	public ReturnValueHandler(HandlerMethodReturnValueHandler delegate){
		this.delegate = delegate;
	}

	/**
	 * Only methods annotated with ResponseBody go through this handler; all others are left to
	 * other handlers.
	 */
	@Override
	public boolean supportsReturnType(MethodParameter methodParameter) {
		//只处理ResponseBody
		if(methodParameter.getMethodAnnotation(ResponseBody.class) == null){
			return false;
		}
		return true;
	}

	@Override
	public void handleReturnValue(Object returnValue, MethodParameter returnType, ModelAndViewContainer mavContainer, NativeWebRequest webRequest) throws Exception {
		// A method, or a class, marked UseNative always bypasses both the header check and the
		// HTML wrapping.
		if(returnType.getMethodAnnotation(UseNative.class)!=null || returnType.getDeclaringClass().isAnnotationPresent(UseNative.class)){
			//不做处理
			delegate.handleReturnValue(returnValue,returnType,mavContainer,webRequest);
			return;
		}
		HttpServletRequest request = webRequest.getNativeRequest(HttpServletRequest.class);
		Class<?> returnParaType = returnType.getParameterType();
		String value = request.getHeader("cus_referer");
		// When the tracking header is present it alone decides the outcome, and the checks below
		// are skipped.
		if (!TypeConvert.isNull(value)) {
			JSONObject jsonObject = JSON.parseObject(value);
			String key = jsonObject.getString("key");
			value = jsonObject.getString("value");
			// A key that does not decrypt to the sent value gets the HTML page instead of the raw
			// body.
			if(AESUtil.decrypt(key,null).equals(value)) {
				//携带请求头则原样返回
				delegate.handleReturnValue(returnValue,returnType,mavContainer,webRequest);
			}else {
				delegate.handleReturnValue(getReturn(returnValue),returnType,mavContainer,webRequest);
			}
			return;
		}
		/**若是返回void不做处理*/
		if (void.class.isAssignableFrom(returnParaType)) {
			// A void method writes nothing here, not even through the delegate; the request is
			// only marked handled.
			mavContainer.setRequestHandled(true);
			return;
		}
		/**判断请求是否是ajax*/
		boolean isAjaxRequest = false;
		if (!StringUtils.isBlank(request.getHeader("x-requested-with")) && request.getHeader("x-requested-with").equals("XMLHttpRequest")) {
			isAjaxRequest = true;
		}
		String userAgent = request.getHeader("User-Agent");
		// Requests with a Referer, from Apache HttpClient, or sent by ajax get the raw body.
		if (!TypeConvert.isNull(request.getHeader("Referer"))||(userAgent != null && userAgent.startsWith("Apache-HttpClient")) || isAjaxRequest){
			//携带请求头则原样返回
			delegate.handleReturnValue(returnValue,returnType,mavContainer,webRequest);
		} else {
			// Any other caller receives the value embedded in the HTML page.
			delegate.handleReturnValue(getReturn(returnValue),returnType,mavContainer,webRequest);
		}
	}
}
