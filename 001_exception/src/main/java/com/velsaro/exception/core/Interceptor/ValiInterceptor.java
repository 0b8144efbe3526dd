package com.velsaro.exception.core.Interceptor;

import com.velsaro.exception.config.ExceptionConfig;
import com.velsaro.exception.support.target.UseNative;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * Sets the response headers that ReturnValueHandler and the exception handlers read: UseNative
 * ("true" for a handler marked @UseNative, else the configured useNative) and Ask-Type (copied
 * from the request when it has one).
 */
public class ValiInterceptor implements HandlerInterceptor {

	@Override
	public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
		boolean useNative = ExceptionConfig.getExceptionConfig().isUseNative();
		if (handler instanceof HandlerMethod) {
			HandlerMethod handlerMethod = (HandlerMethod) handler;
			useNative = useNative || handlerMethod.hasMethodAnnotation(UseNative.class)
					|| handlerMethod.getBeanType().isAnnotationPresent(UseNative.class);
		}
		response.setHeader("UseNative", String.valueOf(useNative));
		if (null != request.getHeader("Ask-Type")) {
			response.setHeader("Ask-Type", request.getHeader("Ask-Type"));
		}
		return true;
	}
}
