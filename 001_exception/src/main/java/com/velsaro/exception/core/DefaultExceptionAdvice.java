/*
 * Turns exceptions thrown during web request handling into failure responses. Each method marked
 * with @ExceptionHandler logs the exception and builds an R failure result with a user-facing
 * message. Many also forward the exception through ExceptionMsgSenderUtil. All of them pass that
 * result to handleException, which reads headers from the current response via SpringContextHolder
 * to choose between a ResponseEntity body and an error page view. Spring picks the handler whose
 * declared type is closest to the thrown exception. For UndeclaredThrowableException, the handler
 * looks up a method matching the root cause by reflection, first in this class and then in scanned
 * subclasses.
 */
package com.velsaro.exception.core;

import cn.velsaro.tool.core.datawrap.R;
import cn.velsaro.tool.core.exceptions.ExceptionUtil;
import cn.velsaro.tool.core.util.ClassUtil;
import cn.velsaro.tool.core.util.StrUtil;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.exc.InvalidFormatException;
import com.velsaro.core.config.CoreProperties;
import com.velsaro.core.core.SpringContextHolder;
import com.velsaro.exception.config.ExceptionConfig;
import com.velsaro.exception.core.dingtalk.DingTalkSendUtil;
import com.velsaro.exception.core.exception.BlackUserException;
import com.velsaro.exception.core.exception.DataSourceNullException;
import com.velsaro.exception.core.exception.FeignException;
import com.velsaro.exception.core.exception.FieldNullException;
import com.velsaro.exception.core.exception.FieldValueException;
import com.velsaro.exception.core.exception.FileUploadException;
import com.velsaro.exception.core.exception.HttpResultAssertException;
import com.velsaro.exception.core.exception.IpNotVisitException;
import com.velsaro.exception.core.exception.LoginInvalidException;
import com.velsaro.exception.core.exception.MethodNotFoundException;
import com.velsaro.exception.core.exception.NotFoundException;
import com.velsaro.exception.core.exception.ParameterVerificationException;
import com.velsaro.exception.core.exception.PreAuthorizeException;
import com.velsaro.exception.core.exception.RedisException;
import com.velsaro.exception.core.exception.RedisSynchronizedException;
import com.velsaro.exception.core.exception.ReturnMsgException;
import com.velsaro.exception.core.exception.SqlException;
import com.velsaro.exception.core.exception.VisitFrequentException;
import com.velsaro.exception.core.exception.VisitRefuseException;
import com.velsaro.exception.support.ExceptionMsgSenderUtil;
import com.velsaro.exception.support.ReturnValueHandler;
import com.netflix.client.ClientException;

import feign.RetryableException;

import java.beans.Introspector;
import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;
import java.sql.BatchUpdateException;
import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLSyntaxErrorException;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.validation.ConstraintViolationException;
import javax.validation.ValidationException;

import org.apache.catalina.connector.ClientAbortException;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageConversionException;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.validation.BindException;
import org.springframework.validation.ObjectError;
import org.springframework.web.HttpMediaTypeNotSupportedException;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.method.annotation.MethodArgumentTypeMismatchException;
import org.springframework.web.servlet.ModelAndView;

/**
 * 默认的全局异常处理
 *
 */
public class DefaultExceptionAdvice {

	private static final Logger log = LoggerFactory.getLogger(DefaultExceptionAdvice.class);

	/**
	 * The exception's own code and message go into the R result unchanged. It is printed through
	 * printMsg and then logged with its stack trace whatever the stack-trace setting is.
	 */
	@ExceptionHandler(HttpResultAssertException.class)
	public Object httpResultAssertException(HttpResultAssertException e) {
		e.printMsg();
		log.error("远程调用断言异常", e);
		return handleException(R.FAIL(e.getCode(), e.getMessage()), HttpStatus.INTERNAL_SERVER_ERROR);
	}

	/**
	 * Passes the exception's code and message through like the handler above, but writes no log
	 * entry of its own beyond printMsg.
	 */
	@ExceptionHandler(ReturnMsgException.class)
	public Object returnMsgException(ReturnMsgException e) {
		e.printMsg();
		return handleException(R.FAIL(e.getCode(), e.getMessage()), HttpStatus.INTERNAL_SERVER_ERROR);
	}
	
	/**
	 * Answers with HTTP 404, using the root cause's short message rather than the exception's own
	 * message, so text from a wrapped cause is what the client sees.
	 */
	@ExceptionHandler(NotFoundException.class)
	public Object notFoundException(Exception e) {
		return handleException(R.FAIL(ExceptionUtil.getRootCauseSimpleMessage(e)),HttpStatus.NOT_FOUND);
	}

	/**
	 * Returns the exception's own message as is, with no logging and no alert.
	 */
	@ExceptionHandler(VisitRefuseException.class)
	public Object visitRefuseException(Exception e) {
		return handleException(R.FAIL(e.getMessage()),HttpStatus.INTERNAL_SERVER_ERROR);
	}

	@ExceptionHandler(ParameterVerificationException.class)
	public Object parameterVerificationException(ParameterVerificationException e) {
		// When stack-trace printing is off in ExceptionConfig, null is passed as the throwable, so
		// SLF4J writes only the message line. The same switch guards the matching log calls in the
		// handlers below.
		log.error(e.getMessage(), (ExceptionConfig.getExceptionConfig().isPrintStackTrace()) ? e : null);
		// Alerts are sent only after the log entry is written. Handlers without this call, such as
		// the binding handler below, produce a log entry only.
		ExceptionMsgSenderUtil.sendErrMsg(e);
		 return handleException(R.FAIL(e.getMessage()),HttpStatus.INTERNAL_SERVER_ERROR);
	}

	@ExceptionHandler(BindException.class)
	public Object bindException(BindException e) {
		log.error(e.getMessage(), (ExceptionConfig.getExceptionConfig().isPrintStackTrace()) ? e : null);
		// Only the first error's default message is returned, so a request with several invalid
		// fields reports just one of them.
		String message = e.getAllErrors().get(0).getDefaultMessage();
		return handleException(R.FAIL(message),HttpStatus.INTERNAL_SERVER_ERROR);
	}

	@ExceptionHandler(MethodArgumentNotValidException.class)
	public Object methodArgumentNotValidException(MethodArgumentNotValidException e) {
		log.error(e.getMessage(), (ExceptionConfig.getExceptionConfig().isPrintStackTrace()) ? e : null);
		// This uses the first field error, or the first object-level error when no field failed.
		String message = Optional.<ObjectError>ofNullable(e.getBindingResult().getFieldError()).orElse(e.getBindingResult().getGlobalError()).getDefaultMessage();
		ExceptionMsgSenderUtil.sendErrMsg(e);
		return handleException(R.FAIL(message),HttpStatus.INTERNAL_SERVER_ERROR);
					
	}

	@ExceptionHandler(MethodArgumentTypeMismatchException.class)
	public Object methodArgumentTypeMismatchException(MethodArgumentTypeMismatchException e) {
		log.error(e.getMessage(), (ExceptionConfig.getExceptionConfig().isPrintStackTrace()) ? e : null);
		// The full request URL comes from the current request held by SpringContextHolder. It is
		// embedded in a DingTalk alert, and a second notification then goes out through
		// ExceptionMsgSenderUtil.
		String requestPath = SpringContextHolder.getRequest().getRequestURL().toString();
		DingTalkSendUtil.sendErrorMsgDefault("MethodArgumentTypeMismatchException error, 请求路径[" + requestPath + "]");
		ExceptionMsgSenderUtil.sendErrMsg(e);
		return handleException(R.FAIL("参数有误"),HttpStatus.INTERNAL_SERVER_ERROR);
	}

	@ExceptionHandler(ConstraintViolationException.class)
	public Object constraintViolationExceptionHandler(ConstraintViolationException e) {
		log.error(e.getMessage(), (ExceptionConfig.getExceptionConfig().isPrintStackTrace()) ? e : null);
		// Uses whichever violation the set's iterator yields first. With several violations, which
		// message is returned depends on the set's order.
		String message = e.getConstraintViolations().iterator().next().getMessage();
		return handleException(R.FAIL(message),HttpStatus.INTERNAL_SERVER_ERROR);
	}

	@ExceptionHandler(HttpMessageConversionException.class)
	public Object httpMessageConversionExceptionHandler(HttpMessageConversionException e) {
		log.error(e.getMessage(), (ExceptionConfig.getExceptionConfig().isPrintStackTrace()) ? e : null);
		// HttpMessageNotReadableException is a subclass of this type, so Spring sends unreadable
		// bodies to the more specific handler further down. This handler gets the other conversion
		// failures and hides their detail behind a fixed message.
		return handleException(R.FAIL("参数匹配错误"),HttpStatus.INTERNAL_SERVER_ERROR);
	}

	@ExceptionHandler(IpNotVisitException.class)
	public Object ipNotVisitException(IpNotVisitException e) {
		log.error(e.getMessage(), (ExceptionConfig.getExceptionConfig().isPrintStackTrace()) ? e : null);
		// The client gets a fixed message with HTTP 403. The exception's own text appears only in
		// the log.
		return handleException(R.FAIL("该ip地址已被禁止访问"),HttpStatus.FORBIDDEN);
	}

	@ExceptionHandler(BlackUserException.class)
	public Object blackUserException(BlackUserException e) {
		log.error(e.getMessage(), (ExceptionConfig.getExceptionConfig().isPrintStackTrace()) ? e : null);
		return handleException(R.FAIL("黑名单用户禁止访问"),HttpStatus.FORBIDDEN);
	}

	@ExceptionHandler(LoginInvalidException.class)
	public Object loginInvalidException(LoginInvalidException e) {
		log.error(e.getMessage(), (ExceptionConfig.getExceptionConfig().isPrintStackTrace()) ? e : null);
		// Answers HTTP 401 with a fixed message, whatever detail the exception carries.
		return handleException(R.FAIL("not Unauthorized"),HttpStatus.UNAUTHORIZED);
	}

	@ExceptionHandler(PreAuthorizeException.class)
	public Object preAuthorizeException(PreAuthorizeException e) {
		log.error(e.getMessage(), (ExceptionConfig.getExceptionConfig().isPrintStackTrace()) ? e : null);
		return  handleException(R.FAIL("not Forbidden"),HttpStatus.FORBIDDEN);
	}

	@ExceptionHandler(FileUploadException.class)
	public Object fileUploadException(FileUploadException e) {
		log.error(e.getMessage(), (ExceptionConfig.getExceptionConfig().isPrintStackTrace()) ? e : null);
		return handleException(R.FAIL("文件上传失败"),HttpStatus.INTERNAL_SERVER_ERROR);
	}

	@ExceptionHandler(NullPointerException.class)
	public Object nullPointerException(NullPointerException e) {
		// printExceptionLog, called with null as its first argument, returns text that is logged
		// as a separate entry ahead of the message line. This two-step logging recurs in most
		// handlers below.
		StringBuilder stringBuilder = ExceptionHandlerUtil.printExceptionLog(null, e);
		log.error(stringBuilder.toString());
		log.error(e.getMessage(), (ExceptionConfig.getExceptionConfig().isPrintStackTrace()) ? e : null);
		ExceptionMsgSenderUtil.sendErrMsg(e);
		return handleException(R.FAIL("服务器异常"),HttpStatus.INTERNAL_SERVER_ERROR);
	}

	@ExceptionHandler(FeignException.class)
	public Object feignException(FeignException e) {
		StringBuilder stringBuilder = ExceptionHandlerUtil.printExceptionLog(null, e);
		log.error(stringBuilder.toString());
		log.error(e.getMessage(), (ExceptionConfig.getExceptionConfig().isPrintStackTrace()) ? e : null);
		ExceptionMsgSenderUtil.sendErrMsg(e);
		// A message starting with "error[" is replaced by the generic server-error text; any other
		// message reaches the client. For example, "error[500] ..." becomes "服务器异常", while "库存不足"
		// is returned as is.
		return handleException(
				R.FAIL(e.getMessage().startsWith("error[") ? "服务器异常" : e.getMessage()),HttpStatus.INTERNAL_SERVER_ERROR);
	}

	@ExceptionHandler(MissingServletRequestParameterException.class)
	public Object missingServletRequestParameterException(MissingServletRequestParameterException e) {
		log.error(e.getMessage(), (ExceptionConfig.getExceptionConfig().isPrintStackTrace()) ? e : null);
		ExceptionMsgSenderUtil.sendErrMsg(e);
		// The name of the missing parameter stays in the log; the client sees only a generic
		// message.
		return handleException(R.FAIL("参数缺失"),HttpStatus.INTERNAL_SERVER_ERROR);
	}

	@ExceptionHandler(HttpMessageNotReadableException.class)
	public Object httpMessageNotReadableException(HttpMessageNotReadableException e) {
		log.error(e.getMessage(), (ExceptionConfig.getExceptionConfig().isPrintStackTrace()) ? e : null);
		// For a value Jackson could not convert, only the first path element's field name is
		// reported. For example, a body {"age":"x"} bound to a numeric age yields "请求参数[age]格式有误".
		// A bad value at the body's root has no path and takes the branch below.
		if( e.getCause() instanceof InvalidFormatException && !((InvalidFormatException)e.getCause()).getPath().isEmpty() ) {
			return handleException(
					R.FAIL(String.format("请求参数[%s]格式有误", ((InvalidFormatException)e.getCause()).getPath().get(0).getFieldName())),HttpStatus.INTERNAL_SERVER_ERROR);
		}else {
			return handleException(
					R.FAIL(String.format("请求参数格式有误:%s", e.getMessage())),HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}
	 
	@ExceptionHandler(ValidationException.class)
	public Object validationException(ValidationException e) {
		log.error(e.getMessage(), (ExceptionConfig.getExceptionConfig().isPrintStackTrace()) ? e : null);
		ExceptionMsgSenderUtil.sendErrMsg(e);
		// ConstraintViolationException extends ValidationException, so it is caught by its own
		// handler above. Other validation failures return their message directly.
		return  handleException(R.FAIL(e.getMessage()),HttpStatus.INTERNAL_SERVER_ERROR);
	}
	
	@ExceptionHandler(NumberFormatException.class)
	public Object numberFormatException(NumberFormatException e) {
		StringBuilder stringBuilder = ExceptionHandlerUtil.printExceptionLog(null, e);
		log.error(stringBuilder.toString());
		log.error(e.getMessage(), (ExceptionConfig.getExceptionConfig().isPrintStackTrace()) ? e : null);
		ExceptionMsgSenderUtil.sendErrMsg(e);
		// A failed string-to-number parse is reported with a fixed message, and the offending
		// input appears only in the log.
		return handleException(R.FAIL("无效的类型转换"),HttpStatus.INTERNAL_SERVER_ERROR);
	}
	
	@ExceptionHandler(JsonParseException.class)
	public Object jsonParseException(JsonParseException e) {
		StringBuilder stringBuilder = ExceptionHandlerUtil.printExceptionLog(null, e);
		log.error(stringBuilder.toString());
		log.error(e.getMessage(), (ExceptionConfig.getExceptionConfig().isPrintStackTrace()) ? e : null);
		ExceptionMsgSenderUtil.sendErrMsg(e);
		return  handleException(R.FAIL("json格式有误"),HttpStatus.INTERNAL_SERVER_ERROR);
	}
	
	@ExceptionHandler(HttpRequestMethodNotSupportedException.class)
	public Object httpRequestMethodNotSupportedException(HttpRequestMethodNotSupportedException e) {
		// Builds a text that lists the supported methods. For example, PUT against an endpoint
		// allowing GET and POST gives "不支持PUT请求方法,支持以下 GET,POST,", trailing comma included. With
		// no supported methods known, the list part is left empty.
		StringBuffer sb = new StringBuffer();
		sb.append("不支持");
        sb.append(e.getMethod());
        sb.append("请求方法,");
        sb.append("支持以下 ");
        String [] methods = e.getSupportedMethods();
        if(methods!=null){
            for(String str:methods){
                sb.append(str);
                sb.append(",");
            }
        }
        // This entry is always logged with the stack trace, and the conditional entry below
        // repeats the message.
        log.error(sb.toString(), e);
        log.error(e.getMessage(), (ExceptionConfig.getExceptionConfig().isPrintStackTrace()) ? e : null);
        // The R body carries 405 as its code, but the HTTP status sent is 500.
        return handleException(R.FAIL(HttpStatus.METHOD_NOT_ALLOWED.value(),sb.toString()),HttpStatus.INTERNAL_SERVER_ERROR);
	}
	
	@ExceptionHandler(VisitFrequentException.class)
	public Object visitFrequentException(VisitFrequentException e) {
		StringBuilder stringBuilder = ExceptionHandlerUtil.printExceptionLog(null, e);
		log.error(stringBuilder.toString());
		log.error(e.getMessage());
		// Logs without a stack trace and sends no alert. A blank root-cause message falls back to
		// the "too frequent" text; otherwise the root cause's message is returned.
		return handleException(
				R.FAIL(StrUtil.isBlank(ExceptionUtil.getRootCauseSimpleMessage(e)) ? "访问过于频繁,请稍后再试" : ExceptionUtil.getRootCauseSimpleMessage(e)),HttpStatus.INTERNAL_SERVER_ERROR);
	}
	
	@ExceptionHandler(RedisException.class)
	public Object redisException(RedisException e) {
		StringBuilder stringBuilder = ExceptionHandlerUtil.printExceptionLog(null, e);
		log.error(stringBuilder.toString());
		log.error(e.getMessage(), (ExceptionConfig.getExceptionConfig().isPrintStackTrace()) ? e : null);
		// The root cause's short message is returned when it is non-blank. For example, a
		// RedisException with an empty message yields "服务器异常,get redis source fail". The two
		// handlers below follow the same pattern with their own fallback texts.
		return handleException(
				R.FAIL(StrUtil.isBlank(ExceptionUtil.getRootCauseSimpleMessage(e)) ? "服务器异常,get redis source fail" : ExceptionUtil.getRootCauseSimpleMessage(e)),HttpStatus.INTERNAL_SERVER_ERROR);
	}
	
	@ExceptionHandler(DataSourceNullException.class)
	public Object dataSourceNullException(DataSourceNullException e) {
		StringBuilder stringBuilder = ExceptionHandlerUtil.printExceptionLog(null, e);
		log.error(stringBuilder.toString());
		log.error(e.getMessage(), (ExceptionConfig.getExceptionConfig().isPrintStackTrace()) ? e : null);
		return handleException(
				R.FAIL(StrUtil.isBlank(ExceptionUtil.getRootCauseSimpleMessage(e)) ? "服务器异常,get datasource fail" : ExceptionUtil.getRootCauseSimpleMessage(e)),HttpStatus.INTERNAL_SERVER_ERROR);
	}
	
	@ExceptionHandler(RedisSynchronizedException.class)
	public Object redisSynchronizedException(RedisSynchronizedException e) {
		StringBuilder stringBuilder = ExceptionHandlerUtil.printExceptionLog(null, e);
		log.error(stringBuilder.toString());
		log.error(e.getMessage(), (ExceptionConfig.getExceptionConfig().isPrintStackTrace()) ? e : null);
		return handleException(
				R.FAIL(StrUtil.isBlank(ExceptionUtil.getRootCauseSimpleMessage(e)) ? "服务器繁忙,请稍后再试" : ExceptionUtil.getRootCauseSimpleMessage(e)),HttpStatus.INTERNAL_SERVER_ERROR);
	}
	
	@ExceptionHandler(FieldValueException.class)
	public Object fieldValueException(FieldValueException e) {
		StringBuilder stringBuilder = ExceptionHandlerUtil.printExceptionLog(null, e);
		log.error(stringBuilder.toString());
		log.error(e.getMessage(), (ExceptionConfig.getExceptionConfig().isPrintStackTrace()) ? e : null);
		ExceptionMsgSenderUtil.sendErrMsg(e);
		// Returns a fixed message whatever the exception says, and sends an alert; the next two
		// handlers behave the same way.
		return handleException(
				R.FAIL("服务器异常,get field value fail"),HttpStatus.INTERNAL_SERVER_ERROR);
	}
	
	@ExceptionHandler(FieldNullException.class)
	public Object fieldNullException(FieldNullException e) {
		StringBuilder stringBuilder = ExceptionHandlerUtil.printExceptionLog(null, e);
		log.error(stringBuilder.toString());
		log.error(e.getMessage(), (ExceptionConfig.getExceptionConfig().isPrintStackTrace()) ? e : null);
		ExceptionMsgSenderUtil.sendErrMsg(e);
		return handleException(
				R.FAIL("服务器异常,not found field"),HttpStatus.INTERNAL_SERVER_ERROR);
	}
	
	@ExceptionHandler(MethodNotFoundException.class)
	public Object methodNotFoundException(MethodNotFoundException e) {
		StringBuilder stringBuilder = ExceptionHandlerUtil.printExceptionLog(null, e);
		log.error(stringBuilder.toString());
		log.error(e.getMessage(), (ExceptionConfig.getExceptionConfig().isPrintStackTrace()) ? e : null);
		ExceptionMsgSenderUtil.sendErrMsg(e);
		return handleException(
				R.FAIL("服务器异常,not found method"),HttpStatus.INTERNAL_SERVER_ERROR);
	}
	
	@ExceptionHandler(HttpMediaTypeNotSupportedException.class)
	public Object httpMediaTypeNotSupportedException(HttpMediaTypeNotSupportedException e) {
		StringBuilder stringBuilder = ExceptionHandlerUtil.printExceptionLog(null, e);
		log.error(stringBuilder.toString());
		log.error(e.getMessage(), (ExceptionConfig.getExceptionConfig().isPrintStackTrace()) ? e : null);
		// Here the client receives the same text that printExceptionLog built for the log, not a
		// fixed message.
		return handleException(
				R.FAIL(stringBuilder.toString()),HttpStatus.INTERNAL_SERVER_ERROR);
	}
	
	/**
	 * Recovers the wrapped root cause and dispatches it by naming convention. The handler must be
	 * named after the cause's simple class name with a lowercased first letter, unless its first
	 * two letters are capitals, and take exactly that class as its parameter. For example, a root
	 * cause of RedisException is routed to redisException(RedisException), and one of SQLException
	 * to SQLException(SQLException).
	 */
	@ExceptionHandler(UndeclaredThrowableException.class)
	@SuppressWarnings("unchecked")
    public Object undeclaredThrowableException(Exception e){
        try {
            // Dispatch uses the innermost cause, not the exception's direct cause. So a proxy
            // failure wrapping a wrapped RedisException still resolves to RedisException.
            Throwable ex = ExceptionUtil.getRootCause(e);
            //获取方法
            Method method = ClassUtil.getDeclaredMethod(this.getClass(), Introspector.decapitalize(ex.getClass().getSimpleName()), (Class<Throwable>) ex.getClass());
            Class clazz = this.getClass();
            //当前类中不存在该方法时,到子类中查找
            if (null == method){
                // Subclasses are searched only under the package name set in CoreProperties. That
                // bean must exist in the Spring context when no match is declared here.
                CoreProperties coreProperties = SpringContextHolder.getBean(CoreProperties.class);
                Set<Class<?>> classSet = ClassUtil.scanPackageBySuper(coreProperties.getPackageName(), DefaultExceptionAdvice.class);
                // The first subclass in the scanned set's iteration order that declares a matching
                // method wins, and the search stops there.
                for (Class<?> aClass : classSet) {
                    clazz = aClass;
                    method = ClassUtil.getDeclaredMethod(clazz, Introspector.decapitalize(ex.getClass().getSimpleName()),(Class<Throwable>) ex.getClass());
                    if (null != method){
                        break;
                    }
                }
            }
            // With no matching handler anywhere, the root cause is thrown. The catch below then
            // wraps it in a RuntimeException.
            if (null == method){
                throw ExceptionUtil.getRootCause(e);
            }
            // The handler runs on a new instance made with the no-argument constructor, not on
            // this bean, so anything Spring injected into the bean is absent on that instance.
            return method.invoke(clazz.newInstance(), ex);
        } catch (Throwable ex) {
            throw new RuntimeException(ex);
        }
    }

	@ExceptionHandler(RuntimeException.class)
	public Object runtimeException(RuntimeException e) {
		// Only the root cause is checked. A ClientException there gets the maintenance message
		// without any logging or alert, whereas the generic handler below scans the whole cause
		// chain.
		if( ExceptionUtil.getRootCause(e) instanceof ClientException ) {
			return  handleException(
					R.FAIL("系统维护升级中,请稍后再试"),HttpStatus.INTERNAL_SERVER_ERROR);
		}
		
		// Subclasses with their own handlers, such as NullPointerException, NumberFormatException
		// and UndeclaredThrowableException, never reach this path, because Spring prefers the
		// closest declared type.
		StringBuilder stringBuilder = ExceptionHandlerUtil.printExceptionLog(null, e);
		log.error(stringBuilder.toString());
		log.error(e.getMessage(), (ExceptionConfig.getExceptionConfig().isPrintStackTrace()) ? e : null);
		ExceptionMsgSenderUtil.sendErrMsg(e);
		return  handleException(
				R.FAIL("服务器异常"),HttpStatus.INTERNAL_SERVER_ERROR);
	}
	
	@ExceptionHandler(RetryableException.class)
	public Object retryableException(RetryableException e) {
		// Strips the read-timeout prefix from the message. For example, "Read timed out executing
		// GET svc/items" becomes " svc/items", with the leading space kept.
		return handleException(
				R.FAIL(e.getMessage().replace("Read timed out executing POST", "").replace("Read timed out executing GET", "")),HttpStatus.INTERNAL_SERVER_ERROR);
	}
	
	/**------------------------------------sql异常--------------------------------*/
	@ExceptionHandler(SqlException.class)
	public Object sqlException(SqlException e) {
		// This entry always carries the stack trace, and the conditional entry below repeats the
		// message. The four JDBC handlers that follow do the same.
		log.error(e.getMessage(),e);
		StringBuilder stringBuilder = ExceptionHandlerUtil.printExceptionLog(null, e);
		log.error(stringBuilder.toString());
		log.error(e.getMessage(), (ExceptionConfig.getExceptionConfig().isPrintStackTrace()) ? e : null);
		ExceptionMsgSenderUtil.sendErrMsg(e);
		return handleException(
				R.FAIL("服务器异常"),HttpStatus.INTERNAL_SERVER_ERROR);
	}
	
	@ExceptionHandler(SQLException.class)
	public Object SQLException(SQLException e) {
		log.error(e.getMessage(),e);
		StringBuilder stringBuilder = ExceptionHandlerUtil.printExceptionLog(null, e);
		log.error(stringBuilder.toString());
		log.error(e.getMessage(), (ExceptionConfig.getExceptionConfig().isPrintStackTrace()) ? e : null);
		ExceptionMsgSenderUtil.sendErrMsg(e);
		return handleException(
				R.FAIL("服务器异常"),HttpStatus.INTERNAL_SERVER_ERROR);
	}
	
	/**
	 * SQLDataException, BatchUpdateException and SQLSyntaxErrorException all extend SQLException.
	 * Spring routes each of them here or to its own handler, not to the general SQLException one.
	 */
	@ExceptionHandler(SQLDataException.class)
	public Object SQLDataException(SQLDataException e) {
		log.error(e.getMessage(),e);
		StringBuilder stringBuilder = ExceptionHandlerUtil.printExceptionLog(null, e);
		log.error(stringBuilder.toString());
		log.error(e.getMessage(), (ExceptionConfig.getExceptionConfig().isPrintStackTrace()) ? e : null);
		ExceptionMsgSenderUtil.sendErrMsg(e);
		return handleException(
				R.FAIL("服务器异常"),HttpStatus.INTERNAL_SERVER_ERROR);
	}
	
	@ExceptionHandler(BatchUpdateException.class)
	public Object batchUpdateException(BatchUpdateException e) {
		log.error(e.getMessage(),e);
		StringBuilder stringBuilder = ExceptionHandlerUtil.printExceptionLog(null, e);
		log.error(stringBuilder.toString());
		log.error(e.getMessage(), (ExceptionConfig.getExceptionConfig().isPrintStackTrace()) ? e : null);
		ExceptionMsgSenderUtil.sendErrMsg(e);
		return handleException(
				R.FAIL("服务器异常"),HttpStatus.INTERNAL_SERVER_ERROR);
	}
	
	@ExceptionHandler(SQLSyntaxErrorException.class)
	public Object SQLSyntaxErrorException(SQLSyntaxErrorException e) {
		log.error(e.getMessage(),e);
		StringBuilder stringBuilder = ExceptionHandlerUtil.printExceptionLog(null, e);
		log.error(stringBuilder.toString());
		log.error(e.getMessage(), (ExceptionConfig.getExceptionConfig().isPrintStackTrace()) ? e : null);
		ExceptionMsgSenderUtil.sendErrMsg(e);
		return handleException(
				R.FAIL("服务器异常"),HttpStatus.INTERNAL_SERVER_ERROR);
	}
	
	@ExceptionHandler(ClientAbortException.class)
	public Object clientAbortException(ClientAbortException e) {
		// Logs and returns a generic message but sends no alert.
		StringBuilder stringBuilder = ExceptionHandlerUtil.printExceptionLog(null, e);
		log.error(stringBuilder.toString());
		log.error(e.getMessage(), (ExceptionConfig.getExceptionConfig().isPrintStackTrace()) ? e : null);
		return handleException(
				R.FAIL("服务器异常"),HttpStatus.INTERNAL_SERVER_ERROR);
	}
	
	

	@ExceptionHandler(Exception.class)
	public Object exception(Exception e) {
		boolean isClientException = false;
		// Unlike the RuntimeException handler, this checks every throwable in the cause chain, so
		// a ClientException at any depth selects the first branch.
		List<Throwable> throwableList = ExceptionUtil.getThrowableList(e);
		for (Throwable throwable : throwableList) {
			if( throwable instanceof ClientException) {
				isClientException = true;
			}
		}
		
		if( isClientException ) {
			// The alert is sent before the response is built, and the client-exception branch
			// writes no log entry of its own.
			ExceptionMsgSenderUtil.sendErrMsg(e);
			// The load-balancer prefix is shortened in the client message. For example,
			// "com.netflix.client.ClientException: Load balancer does not have available server
			// for client:order" becomes "not found client:order"; messages without that prefix
			// pass through unchanged.
			return handleException(
					R.FAIL(
							e.getMessage().replace("com.netflix.client.ClientException: Load balancer does not have available server for client:", "not found client:")),HttpStatus.INTERNAL_SERVER_ERROR);
		}else {
			// For any other exception, the details are logged and alerted, and the client sees
			// only a generic message.
			StringBuilder stringBuilder = ExceptionHandlerUtil.printExceptionLog(null, e);
			log.error(stringBuilder.toString());
			log.error(e.getMessage(), (ExceptionConfig.getExceptionConfig().isPrintStackTrace()) ? e : null);
			ExceptionMsgSenderUtil.sendErrMsg(e);
			return handleException(
					R.FAIL("服务器异常"),HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}
	
	/**
	 * Every handler above builds its return value here. The "Ask-Type" and "UseNative" headers are
	 * read from the current response, so they must have been set on it earlier in the request.
	 */
	public Object handleException(R result,HttpStatus httpStatus) {
		// An empty or absent "Ask-Type" counts as "true". For example, no header gives a JSON
		// response, while "false" gives the view below.
		String isJsonRequest = StringUtils.isEmpty(SpringContextHolder.getResponse().getHeader("Ask-Type")) ?"true" :SpringContextHolder.getResponse().getHeader("Ask-Type");
		// The header is read before it is set to null, so the decision above uses the value that
		// earlier code placed on the response.
		SpringContextHolder.getResponse().setHeader("Ask-Type",null);
		
		if (isJsonRequest.equals("true")) {
			ResponseEntity<?> responseEntity = null;
			// Only an exact "UseNative" value of "false" passes the result through
			// ReturnValueHandler.getReturn. An absent header or any other value sends the R object
			// itself as the body.
			if((Optional.ofNullable(SpringContextHolder.getResponse().getHeader("UseNative")).orElse("")).equals("false")) {
				responseEntity = new ResponseEntity<Object>(ReturnValueHandler.getReturn(result), httpStatus);
			}else {
				responseEntity = new ResponseEntity<>(result, httpStatus);
			}
			return responseEntity;
		} else {
			// In the view branch, the status comes from the handler and only the R result's
			// message reaches the page, as the "error" model attribute.
			ModelAndView modelAndView = new ModelAndView("/luuesweb/500.html");
			modelAndView.setStatus(httpStatus);
			modelAndView.addObject("error",result.getMsg());
			return modelAndView;
		}
	}
}
