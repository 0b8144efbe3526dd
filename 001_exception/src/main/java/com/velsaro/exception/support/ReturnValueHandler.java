/*
 * Wraps another return value handler for response-body methods. For non-AJAX requests whose
 * response header UseNative is "false", the return value is rendered as escaped JSON into an HTML
 * template read from /returnJson.html; otherwise it passes through unchanged. Methods or classes
 * annotated UseNative always pass through. The template is cached in a static field shared by all
 * instances.
 */
package com.velsaro.exception.support;

import cn.velsaro.tool.core.datawrap.CommonConstants;
import cn.velsaro.tool.core.datawrap.R;
import cn.velsaro.tool.json.JsonUtils;

import com.velsaro.exception.support.target.UseNative;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.core.MethodParameter;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodReturnValueHandler;
import org.springframework.web.method.support.ModelAndViewContainer;
import org.springframework.web.util.HtmlUtils;

/**
 *<p>消息返回处理类</p>
 */
public class ReturnValueHandler  implements HandlerMethodReturnValueHandler {
    /**
     * 代理类
     */
    private final HandlerMethodReturnValueHandler delegate;

    /**
     * Template text with its lines joined without newlines; it stays null until the first
     * getReturn call.
     */
    private static StringBuffer lines = null;

    /**
     * Inserts the value's JSON before the first closing textarea tag. If its text parses as R,
     * that text is used; otherwise the value is cast to R and serialized; failing that, its text
     * is wrapped in a new R with INFO. For example, a returned String "ok" fails both the parse
     * and the cast, so it becomes R(INFO, "ok").
     */
    public static StringBuffer getReturn(Object value){
        if(null==lines){
            // Built aside and published whole, so a concurrent first call never sees it half read.
            StringBuffer template = new StringBuffer();
            try (InputStreamReader reader = new InputStreamReader(ReturnValueHandler.class.getResource("/returnJson.html").openStream());
                    BufferedReader br = new BufferedReader(reader)) {
                String line;
                while ((line = br.readLine()) != null) {
                    template.append(line);
                }
            } catch (IOException e1) {
                // Even after a read error, whatever was read so far is still cached below.
                e1.printStackTrace();
            }
            lines = template;
        }
        int index = lines.indexOf("</textarea>", 0);
        String start  = lines.substring(0, index);
        // A null value is written as the JSON null.
        String result = HtmlUtils.htmlEscape(String.valueOf(value));
        try{
            // The escaped text is unescaped before parsing, because escaped quotes would not parse
            // as JSON; the parsed object is only a check and is discarded.
            JsonUtils.parse(HtmlUtils.htmlUnescape(result), R.class);
            start = start + result;
        }catch (Exception e){
            try{
                R r = (R) value;
                start = start + HtmlUtils.htmlEscape(JsonUtils.toJson(r));
            }catch (Exception e1){
                start = start+HtmlUtils.htmlEscape(JsonUtils.toJson(new R(CommonConstants.INFO,HtmlUtils.htmlUnescape(result))));
            }
        }
        // The remainder starts with the closing tag itself, so the JSON ends up inside the
        // textarea.
        start = start+lines.substring(index);
        return new StringBuffer(start);
    }

    /**
     * 构造函数
     *
     * @param delegate 代理
     */
    public ReturnValueHandler(HandlerMethodReturnValueHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean supportsReturnType(MethodParameter methodParameter) {
        // The annotations are checked on the method, or on the declaring class.
        return methodParameter.getMethodAnnotation(ResponseBody.class) != null
                || (methodParameter.getDeclaringClass()).isAnnotationPresent(RestController.class)
                || (methodParameter.getDeclaringClass()).isAnnotationPresent(ResponseBody.class);
    }
    @Override
    public void handleReturnValue(Object returnValue, MethodParameter methodParameter, ModelAndViewContainer
                                          mavContainer, NativeWebRequest webRequest) throws Exception {
        try{
            // UseNative on the method or its class skips all wrapping.
            if (methodParameter.getMethodAnnotation(UseNative.class) != null
                    || (methodParameter.getDeclaringClass()).isAnnotationPresent(UseNative.class)) {
                delegate.handleReturnValue(returnValue, methodParameter, mavContainer, webRequest);
                return;
            }
            HttpServletRequest request = webRequest.getNativeRequest(HttpServletRequest.class);
            HttpServletResponse response = webRequest.getNativeResponse(HttpServletResponse.class);
            Class<?> returnParaType = methodParameter.getParameterType();
            // Void methods produce no output here; the request is only marked handled.
            if (!void.class.isAssignableFrom(returnParaType)) {
                boolean isAjaxRequest = false;
                // A request counts as AJAX only if its x-requested-with header is exactly
                // "XMLHttpRequest".
                if (!StringUtils.isBlank(request.getHeader("x-requested-with"))
                        && request.getHeader("x-requested-with").equals("XMLHttpRequest")) {
                    isAjaxRequest = true;
                }
                // The HTML is handed to the delegate as a StringBuffer in place of the original
                // value.
                if (response.getHeader("UseNative").equals("false") && !isAjaxRequest) {
                    delegate.handleReturnValue(getReturn(returnValue), methodParameter, mavContainer, webRequest);
                } else {
                    delegate.handleReturnValue(returnValue, methodParameter, mavContainer, webRequest);

                }
            } else {
                mavContainer.setRequestHandled(true);
            }
        }catch (Throwable ex){
            // Errors are rethrown unchanged.
            throw ex;
        }

    }
}
