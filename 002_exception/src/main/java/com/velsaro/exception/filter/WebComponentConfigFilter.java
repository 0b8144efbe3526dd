/*
 * Registers WebComponentFilter with the servlet container as a Spring bean, so that filter runs
 * for incoming requests.
 */
package com.velsaro.exception.filter;

import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The type Web component config filter.
 */
@Configuration
public class WebComponentConfigFilter {
	
    /**
     * 注册Filter组件
     * @return the filter registration bean
     */
    @Bean
    public FilterRegistrationBean<WebComponentFilter> httpFilter() {
        FilterRegistrationBean<WebComponentFilter> filterRegistrationBean = new FilterRegistrationBean<>();
        filterRegistrationBean.setFilter(new WebComponentFilter());
        filterRegistrationBean.addUrlPatterns("/*");
        return filterRegistrationBean;
    }

}
