/*
 * Spring MVC advice that turns exceptions thrown by controllers into a single response.
 * resolveException picks a ResultCode and message by matching the exact class of the exception or
 * of its direct cause against an ordered chain of branches. It logs the deepest cause for every
 * code except 400, 401, 403 and 404, and then chooses the response form. JSON requests get HTTP
 * 200 with the wrapper. Other requests get a redirect or view for code 400, otherwise the error
 * template when local is set, otherwise the wrapper with a status derived from the code.
 */
package com.velsaro.exception;

import com.alibaba.fastjson.JSONException;
import com.velsaro.exception.support.ReturnValueHandler;
import com.velsaro.util.TypeConvert;
import com.velsaro.util.datawrap.ResultCode;
import com.velsaro.util.datawrap.ResultDataWrap;
import com.velsaro.util.logs.LogUtil;

import java.sql.SQLDataException;
import java.sql.SQLException;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.servlet.ModelAndView;

/**
 * 全局异常处理
 */

@ControllerAdvice
public class GlobalExceptionHandler {
	
	/**
	 * Defaults to false when the property is absent; when true, stack traces are printed for every
	 * exception type except the four excluded in resolveException.
	 */
	@Value("${exception.log:false}")
	private boolean exceptionLog;
	
	// 为 true 时非 JSON 请求以 error 模板页面返回错误
	private boolean local = null == this.getClass().getClassLoader().getResource("templates") 
			|| this.getClass().getClassLoader().getResource("templates").toString().contains("/BOOT-INF/lib")
			|| (null == this.getClass().getClassLoader().getResource("templates/error/error.ftl") 
					? false : this.getClass().getClassLoader().getResource("templates/error/error.ftl").toString().contains(this.getClass().getClassLoader().getResource("").toString()))
			|| (null == this.getClass().getClassLoader().getResource("templates/error/error.ftl") 
					? false : this.getClass().getClassLoader().getResource("templates/error/error.ftl").toString().contains(this.getClass().getClassLoader().getResource("templates").toString()));
	
    @ExceptionHandler(value={Exception.class})
    public Object resolveException(HttpServletRequest request, HttpServletResponse response, Object handler, Exception e){

    	// Even with exception.log on, these four types, matched on the exception or its direct
    	// cause, never print a stack trace.
    	if(exceptionLog && !(typeOf(e, ExceptionRedissynchroizedInvalid.class) || typeOf(e, ExceptionCustomNotFoundPage.class) 
    			|| typeOf(e, ExceptionTokenInvalid.class) || typeOf(e, ExceptionTokenGroupInvalid.class)))
    		e.printStackTrace();
    	
    	// The value is read from the response headers, not from the request; when it is absent it
    	// defaults to "true", which selects the JSON reply further down.
    	String isJsonRequest = TypeConvert.isNull(response.getHeader("Ask-Type")) ? "true" : response.getHeader("Ask-Type");
    	response.setHeader("Ask-Type", null);

		ResultDataWrap resultDataWrap = null;
		// Branch order decides the result, because the first test that matches the exception or
		// its direct cause wins; for example, an ExceptionTokenInvalid caused by a
		// NullPointerException gets c_400, not the c_301 of the later branch.
		if (typeOf(e, ExceptionNotIpVisitInvalid.class)) {
			resultDataWrap = new ResultDataWrap(ResultCode.c_100, "系统繁忙(CODE:402)");

		} else if (typeOf(e, HttpMessageNotReadableException.class)) {
			resultDataWrap = new ResultDataWrap(ResultCode.c_300, "系统繁忙(CODE:104)");

		} else if (typeOf(e, ExceptionTokenInvalid.class)) {
			// This message is shown to the user. When it is empty, the direct cause's message, if
			// there is a cause, is used instead.
			resultDataWrap = new ResultDataWrap(ResultCode.c_400,
					TypeConvert.isNull(e.getMessage()) && null != e.getCause() ? e.getCause().getMessage() : e.getMessage());

		} else if (typeOf(e, ExceptionTokenRedirectInvalid.class)) {
			// The message is passed through unchanged, because for non-JSON requests a message
			// containing "/" later becomes the view name.
			resultDataWrap = new ResultDataWrap(ResultCode.c_400, e.getMessage());

		} else if (typeOf(e, ExceptionTokenGroupInvalid.class)) {
			resultDataWrap = new ResultDataWrap(ResultCode.c_401, "权限不足(CODE:401)");

		} else if (typeOf(e, ExceptionFileInvalid.class)) {
			resultDataWrap = new ResultDataWrap(ResultCode.c_311, "系统繁忙(CODE:103)");

		} else if (typeOf(e, ExceptionFileNotInvalid.class)) {
			resultDataWrap = new ResultDataWrap(ResultCode.c_103, "系统繁忙(CODE:404)");

		} else if (typeOf(e, NullPointerException.class) || typeOf(e, JSONException.class) || typeOf(e, ExceptionInputParamsInvalid.class)
				|| typeOf(e, ExceptionParamsInvalid.class) || typeOf(e, MissingServletRequestParameterException.class)) {
			resultDataWrap = new ResultDataWrap(ResultCode.c_301, "系统繁忙(CODE:100)");

		} else if (typeOf(e, NumberFormatException.class)) {
			resultDataWrap = new ResultDataWrap(ResultCode.c_500, "系统繁忙(CODE:102)");

		} else if (typeOf(e, ExceptionSQLInvalid.class)) {
			resultDataWrap = new ResultDataWrap(ResultCode.c_100, "系统繁忙(CODE:101)");

		} else if (typeOf(e, ExceptionCustomFieldMethodInvalid.class)) {
			resultDataWrap = new ResultDataWrap(ResultCode.c_100, "系统繁忙(CODE:105)");

		} else if (typeOf(e, ExceptionCustomFieldNotNullInvalid.class)) {
			resultDataWrap = new ResultDataWrap(ResultCode.c_100, "系统繁忙(CODE:106)");

		} else if (typeOf(e, ExceptionCustomFieldFailInvalid.class)) {
			resultDataWrap = new ResultDataWrap(ResultCode.c_100, "系统繁忙(CODE:107)");

		} else if (typeOf(e, ExceptionCustomFieldValueInvalid.class)) {
			resultDataWrap = new ResultDataWrap(ResultCode.c_100, "系统繁忙(CODE:108)");

		} else if (typeOf(e, ExceptionCustomFieldInvalid.class)) {
			resultDataWrap = new ResultDataWrap(ResultCode.c_100, "系统繁忙(CODE:109)");

		} else if (typeOf(e, SQLException.class)) {
			resultDataWrap = new ResultDataWrap(ResultCode.c_100, "系统繁忙(CODE:110)");

		} else if (typeOf(e, SQLDataException.class)) {
			resultDataWrap = new ResultDataWrap(ResultCode.c_100, "系统繁忙(CODE:111)");

		} else if (typeOf(e, HttpRequestMethodNotSupportedException.class) || typeOf(e, ExceptionCustomNotFoundPage.class)) {
			resultDataWrap = new ResultDataWrap(ResultCode.c_404, "系统繁忙(CODE:404)");

		} else if (typeOf(e, ExceptionRedisInvalid.class) || typeOf(e, ExceptionRediscacheKeyInvalid.class) 
				|| typeOf(e, ExceptionRediscacheInvalid.class) || typeOf(e, ExceptionDataSourceIsNullInvalid.class)) {
			resultDataWrap = new ResultDataWrap(ResultCode.c_500, "系统繁忙(CODE:500)");

		} else if (typeOf(e, ExceptionJWTInvalid.class)) {
			resultDataWrap = new ResultDataWrap(ResultCode.c_403, "系统繁忙(CODE:403)");
			
		} else if (typeOf(e, ExceptionRedissynchroizedInvalid.class)) {
			resultDataWrap = new ResultDataWrap(ResultCode.c_500,
					TypeConvert.isNull(e.getMessage()) && null != e.getCause() ? e.getCause().getMessage() : e.getMessage());

		} else if (typeOf(e, ExceptionVideoAuthInvalid.class)) {
			resultDataWrap = new ResultDataWrap(ResultCode.c_401, "vip才能继续看");

		} else {
			// Anything unmatched ends here, including a known type that sits deeper than one level
			// in the cause chain.
			resultDataWrap = new ResultDataWrap(ResultCode.c_500, "系统繁忙(CODE:501)");
		}

		// Codes 400, 401, 403 and 404 are not logged; all others log the last exception in the
		// cause chain, so a wrapper around an SQLException logs the SQLException.
		if (!(resultDataWrap.getResultCode() == ResultCode.c_400 
				|| resultDataWrap.getResultCode() == ResultCode.c_401
				|| resultDataWrap.getResultCode() == ResultCode.c_403
				|| resultDataWrap.getResultCode() == ResultCode.c_404)) {
			LogUtil.error("\n{\n　　　　　" + deepestException(e) + "\n}");
		}
		
		if( isJsonRequest.equals("true") ){
			ResponseEntity responseEntity = null;
			// With no Referer, the body is built by ReturnValueHandler.getReturn from the wrapper;
			// with a Referer, the wrapper itself is the body. Both use HTTP 200 whatever the
			// result code is.
			if(TypeConvert.isNull(request.getHeader("Referer"))){
				responseEntity = new ResponseEntity(ReturnValueHandler.getReturn(resultDataWrap), HttpStatus.OK);
				
			}else{
				responseEntity = new ResponseEntity(resultDataWrap, HttpStatus.OK);
				
			}
			return responseEntity;
			
		}else{
			// Only c_400, which comes from the two token branches, gets a redirect or a view here.
			if(resultDataWrap.getResultCode() == ResultCode.c_400){
				ModelAndView modelAndView = new ModelAndView();
				// A message containing "/" is used as the view itself, e.g. "redirect:/login".
				// Otherwise, or with no message, the client is sent to cusError.html with the error
				// and url attributes.
				if(null != resultDataWrap.getResultMsg() && resultDataWrap.getResultMsg().contains("/")){
					modelAndView.setViewName(resultDataWrap.getResultMsg());
					
				}else{
					modelAndView.setViewName("redirect:/cusError.html");
					modelAndView.addObject("error", resultDataWrap.getResultMsg());
					modelAndView.addObject("url",request.getRequestURI());
				}
				return modelAndView;
				
			}else{
				// The result code doubles as the HTTP status. A code that is no final HTTP status
				// (unknown, such as 311, or informational, such as 100) is sent as 500.
				HttpStatus status = Optional.ofNullable(HttpStatus.resolve(resultDataWrap.getResultCode()))
						.filter(s -> !s.is1xxInformational()).orElse(HttpStatus.INTERNAL_SERVER_ERROR);
				// local is computed once when the handler is created, from where templates and
				// error.ftl resolve on the classpath.
				if(local){
					ModelAndView modelAndView = new ModelAndView();
					modelAndView.addObject("error", resultDataWrap);
					modelAndView.setStatus(status);

					StringBuffer url = request.getRequestURL();
					String tempContextUrl = url.delete(url.length() - request.getRequestURI().length(), url.length())
							.append(request.getServletContext().getContextPath()).append("/").toString();

					modelAndView.addObject("home", tempContextUrl);
					modelAndView.setViewName("/error/error");
					return modelAndView;
					
				}else{
					// Without the local error template, the wrapper is sent with that status.
					return new ResponseEntity(resultDataWrap, status);
				}
			}
		}
    }

    /**
     * 把异常的首个堆栈位置转换为字符串，方便写入日志与显示
     */
    public static StringBuffer getTraceInfo(Exception e) {
        StringBuffer sb = new StringBuffer();
        StackTraceElement[] stacks = e.getStackTrace();
        // The loop breaks after the first frame, so only the throw site is described; an empty
        // stack trace yields an empty buffer.
        for (int i = 0; i < stacks.length; i++) {
            sb.append("class: ")
                    .append(stacks[i].getClassName()).append("; method: ")
                    .append(stacks[i].getMethodName()).append("; line: ")
                    .append(stacks[i].getLineNumber()).append(";  Exception: ");
            break;
        }
        return sb;
    }

    /**
     * Follows getCause() to the end of the chain and stops at an exception that is its own cause;
     * the 1000-step cap ends longer cycles, such as A caused by B caused by A, that the equals
     * check alone would loop on forever.
     */
    private Throwable deepestException(Throwable e) {
        Throwable tmp = e;
        int breakPoint = 0;
        while (tmp.getCause() != null && !tmp.equals(tmp.getCause())) {
            tmp = tmp.getCause();
            if (++breakPoint > 1000){
                break;
            }
        }
        return tmp;
    }
    
    // 异常本身或其直接原因的类型恰为 clazz 时返回 true
    private boolean typeOf(Exception e, Class<?> clazz){
    	if( !e.getClass().equals( clazz ) ){
    		if( null != e.getCause() && e.getCause().getClass().equals( clazz )){
    			return true;
    		} else return false;
    	}else return true;
    }
    
    /**
     * Prints the file path of the classpath resource /returnJson.html; if the resource is missing,
     * getResource returns null and this line throws NullPointerException.
     */
    public static void main( String args[] ){
    	System.err.println( GlobalExceptionHandler.class.getResource("/returnJson.html").getPath() );
    }
}
