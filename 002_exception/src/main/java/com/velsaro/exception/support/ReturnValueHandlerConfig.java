/*
 * Once the RequestMappingHandlerAdapter is injected, rebuilds its list of return-value handlers
 * with each RequestResponseBodyMethodProcessor wrapped, and writes the list back to the adapter.
 */
package com.velsaro.exception.support;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.method.support.HandlerMethodReturnValueHandler;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerAdapter;
import org.springframework.web.servlet.mvc.method.annotation.RequestResponseBodyMethodProcessor;

/**
 * Puts ReturnValueHandler in place of Spring MVC's RequestResponseBodyMethodProcessor, which it
 * hands on to; the other handlers keep their order.
 */
@Configuration
public class ReturnValueHandlerConfig implements InitializingBean {

    @Autowired
    private RequestMappingHandlerAdapter requestMappingHandlerAdapter;

    @Override
    public void afterPropertiesSet() {
        // The adapter hands out an unmodifiable view, so the list is copied before it is edited.
        List<HandlerMethodReturnValueHandler> handlers = new ArrayList<>(requestMappingHandlerAdapter.getReturnValueHandlers());
        for (int i = 0; i < handlers.size(); i++) {
            if (handlers.get(i) instanceof RequestResponseBodyMethodProcessor) {
                // Setting at the same index keeps the position, so handlers earlier in the list
                // are still asked first.
                handlers.set(i, new ReturnValueHandler(handlers.get(i)));
            }
        }
        // The new list replaces the adapter's whole set of return-value handlers.
        requestMappingHandlerAdapter.setReturnValueHandlers(handlers);
    }
}
