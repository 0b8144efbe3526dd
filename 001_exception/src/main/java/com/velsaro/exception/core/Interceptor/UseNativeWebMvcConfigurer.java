/*
 * Registers a new ValiInterceptor for every request path through the Spring MVC configurer hook.
 * It then runs the interface's default addInterceptors, which adds nothing further.
 */
package com.velsaro.exception.core.Interceptor;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

@Configuration
public class UseNativeWebMvcConfigurer implements WebMvcConfigurer {

	@Override
	public void addInterceptors(InterceptorRegistry interceptorRegistry) {

		interceptorRegistry.addInterceptor(new ValiInterceptor()).addPathPatterns("/**");

		WebMvcConfigurer.super.addInterceptors(interceptorRegistry);
	}
}
