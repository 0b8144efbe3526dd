/*
 * Turns an exception raised during a web request into a response: an R result whose code and
 * message are picked by the exception's class. The result is wrapped either as a 200 JSON entity
 * or as an error page view. handler is the single path, reached through exceptionHandler. It reads
 * the Ask-Type and UseNative headers from the response and walks an ordered if-else chain that
 * compares the exception and its direct cause against known classes with typeOf. It then logs
 * unexpected failures using deepestException and maps code 1 to 400. Stack trace printing follows
 * the ExceptionConfig read once in the constructor.
 */
package com.velsaro.exception.core.Interface.adapter;

import cn.velsaro.tool.core.datawrap.R;

import com.fasterxml.jackson.core.JsonParseException;
import com.velsaro.exception.config.ExceptionConfig;
import com.velsaro.exception.core.Interface.ExceptionHandler;
import com.velsaro.exception.core.exception.BlackUserException;
import com.velsaro.exception.core.exception.DataSourceNullException;
import com.velsaro.exception.core.exception.FieldNotFoundException;
import com.velsaro.exception.core.exception.FieldNullException;
import com.velsaro.exception.core.exception.FieldValueException;
import com.velsaro.exception.core.exception.FileUploadException;
import com.velsaro.exception.core.exception.IpNotVisitException;
import com.velsaro.exception.core.exception.LoginInvalidException;
import com.velsaro.exception.core.exception.MethodNotFoundException;
import com.velsaro.exception.core.exception.NotFoundException;
import com.velsaro.exception.core.exception.ParameterVerificationException;
import com.velsaro.exception.core.exception.PreAuthorizeException;
import com.velsaro.exception.core.exception.RedisException;
import com.velsaro.exception.core.exception.RedisSynchronizedException;
import com.velsaro.exception.core.exception.SqlException;
import com.velsaro.exception.core.exception.VisitFrequentException;
import com.velsaro.exception.core.exception.VisitRefuseException;
import com.velsaro.exception.support.ReturnValueHandler;

import java.sql.SQLDataException;
import java.sql.SQLException;
import java.sql.SQLSyntaxErrorException;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.servlet.ModelAndView;

public class ExceptionAdapter extends ExceptionHandler {

    private static final Logger log = LoggerFactory.getLogger("c.l.e.c.i.a.e");

    /**
     * Captured once per adapter from the static ExceptionConfig; only its printStackTrace flag is
     * consulted here.
     */
    private final ExceptionConfig exceptionConfig;

    public ExceptionAdapter() {
        this.exceptionConfig = ExceptionConfig.getExceptionConfig();
    }

    @Override
    public Object exceptionHandler(HttpServletRequest request, HttpServletResponse response, Object handler, Exception e) {

        return handler(request, response, handler, e);
    }

    /**
     * Returns either a ResponseEntity or a ModelAndView, so callers must accept Object. The
     * Ask-Type header is read from the response, not the request, before the exception is
     * classified.
     */
    public Object handler(HttpServletRequest request, HttpServletResponse response, Object handler, Exception e) {

        // Stack traces are skipped for the routine cases of rate limiting, missing resources,
        // expired login and failed authorization, even when printing is enabled. As everywhere in
        // this method, a match on the exception's direct cause counts too.
        if (exceptionConfig.isPrintStackTrace() &&
                !typeOf(e, VisitFrequentException.class) &&
                !typeOf(e, NotFoundException.class) &&
                !typeOf(e, LoginInvalidException.class) &&
                !typeOf(e, PreAuthorizeException.class)) {
            e.printStackTrace();
        }

        // A missing or empty Ask-Type header counts as "true", meaning a JSON reply; any other
        // value leads to the HTML view at the end.
        String isJsonRequest = StringUtils.isEmpty(response.getHeader("Ask-Type")) ? "true" : response.getHeader("Ask-Type");

        // The header value must already be captured in isJsonRequest, since this overwrites it.
        response.setHeader("Ask-Type", null);

        // Every branch of the chain below assigns r, so it is never null when its code is checked.
        R r = null;
        // An exception without a cause has no cause message, which counts as blank below.
        String causeMessage = null == e.getCause() ? null : e.getCause().getMessage();

        // The first matching branch wins, so order matters. An exception of class
        // NumberFormatException whose cause is a NullPointerException lands in the 参数缺失 branch,
        // because that test comes first. Messages prefer e.getMessage(), then the cause's message,
        // then the branch's fixed text. For example, an IpNotVisitException with a blank message
        // and no cause yields 403 with 该ip地址已被禁止访问.
        if (typeOf(e, IpNotVisitException.class)) {              //  Ip禁止访问
            r = new R(HttpStatus.FORBIDDEN.value(), Strings.isBlank(e.getMessage()) ? (Strings.isBlank(causeMessage) ? "该ip地址已被禁止访问" : causeMessage) : e.getMessage());
        } else if (typeOf(e, BlackUserException.class)) {        //  黑名单用户禁止访问
            r = new R(HttpStatus.FORBIDDEN.value(), Strings.isBlank(e.getMessage()) ? (Strings.isBlank(causeMessage) ? "黑名单用户禁止访问" : causeMessage) : e.getMessage());
        } else if (typeOf(e, HttpMessageNotReadableException.class)) {      //  Json转换错误，请查看传递的参数类型是否出错
            // Wrapped branches put the chosen message in parentheses and fall back to "fail". A
            // blank exception whose cause message is "bad" gives 参数格式有误(bad), and one with neither
            // message gives 参数格式有误(fail).
            r = R.FAIL("参数格式有误(" + ((Strings.isBlank(Strings.isBlank(e.getMessage()) ? causeMessage : e.getMessage())) ? ("fail") : (Strings.isBlank(e.getMessage()) ? causeMessage : e.getMessage())) + ")");
        } else if (typeOf(e, LoginInvalidException.class)) {      //  未登录或登录超时,请先登录
            r = new R(HttpStatus.UNAUTHORIZED.value(), (Strings.isBlank(e.getMessage()) ? (Strings.isBlank(causeMessage) ? "未登录或登录超时,请先登录" : causeMessage) : e.getMessage()));
        } else if (typeOf(e, PreAuthorizeException.class)) { //  权限验证不通过
            r = new R(HttpStatus.FORBIDDEN.value(), (Strings.isBlank(e.getMessage()) ? (Strings.isBlank(causeMessage) ? "权限不足" : causeMessage) : e.getMessage()));
        } else if (typeOf(e, FileUploadException.class)) {     //  文件上传失败
            r = R.FAIL("文件上传失败(" + (Strings.isBlank(Strings.isBlank(e.getMessage()) ? causeMessage : e.getMessage()) ? "fail" : Strings.isBlank(e.getMessage()) ? causeMessage : e.getMessage()) + ")");
        } else if (typeOf(e, NullPointerException.class)
                || typeOf(e, ParameterVerificationException.class)
                || typeOf(e, MissingServletRequestParameterException.class)) {   //  空指针异常、参数缺失
            // A raw NullPointerException also lands here, so a null dereference in a handler is
            // reported as a missing parameter.
            r = R.FAIL("参数缺失(" + (Strings.isBlank(Strings.isBlank(e.getMessage()) ? causeMessage : e.getMessage()) ? "fail" : Strings.isBlank(e.getMessage()) ? causeMessage : e.getMessage()) + ")");

        } else if (typeOf(e, NumberFormatException.class)) {       //  类型转换错误

            r = R.FAIL("无效的类型转换(" + ((Strings.isBlank(Strings.isBlank(e.getMessage()) ? causeMessage : e.getMessage())) ? ("fail") : (Strings.isBlank(e.getMessage()) ? causeMessage : e.getMessage())) + ")");

        } else if (typeOf(e, JsonParseException.class)) {         //  Json转换出错
            r = R.FAIL("Json转换出错(" + ((Strings.isBlank(Strings.isBlank(e.getMessage()) ? causeMessage : e.getMessage())) ? ("fail") : (Strings.isBlank(e.getMessage()) ? causeMessage : e.getMessage())) + ")");
        } else if (typeOf(e, SqlException.class)) {               //  查询失败
            r = R.FAIL("query error(" + ((Strings.isBlank(Strings.isBlank(e.getMessage()) ? causeMessage : e.getMessage()) ? ("fail") : (Strings.isBlank(e.getMessage()) ? causeMessage : e.getMessage()))) + ")");
        } else if (typeOf(e, MethodNotFoundException.class)) {    //  获取方法错误
            r = new R(HttpStatus.INTERNAL_SERVER_ERROR.value(), "无效的对象属性(" + (Strings.isBlank(Strings.isBlank(e.getMessage()) ? causeMessage : e.getMessage()) ? "fail" : Strings.isBlank(e.getMessage()) ? causeMessage : e.getMessage()) + ")");
        } else if (typeOf(e, FieldNullException.class)) {         //  对象属性为空
            r = new R(HttpStatus.INTERNAL_SERVER_ERROR.value(), "指定的对象属性不可为空(" + (Strings.isBlank(Strings.isBlank(e.getMessage()) ? causeMessage : e.getMessage()) ? "fail" : Strings.isBlank(e.getMessage()) ? causeMessage : e.getMessage()) + ")");
        } else if (typeOf(e, FieldValueException.class)) {        //  获取属性值错误
            r = new R(HttpStatus.INTERNAL_SERVER_ERROR.value(), "获取对象属性值失败(" + (Strings.isBlank(Strings.isBlank(e.getMessage()) ? causeMessage : e.getMessage()) ? "fail" : Strings.isBlank(e.getMessage()) ? causeMessage : e.getMessage()) + ")");
        } else if (typeOf(e, RedisSynchronizedException.class)) { //  Redis同步锁异常
            r = new R(HttpStatus.INTERNAL_SERVER_ERROR.value(), "@RedisSynchroized " + (Strings.isBlank(Strings.isBlank(e.getMessage()) ? causeMessage : e.getMessage()) ? "fail" : Strings.isBlank(e.getMessage()) ? causeMessage : e.getMessage()) + ")");
        } else if (typeOf(e, RedisException.class)
                || typeOf(e, DataSourceNullException.class)) {
            r = new R(HttpStatus.INTERNAL_SERVER_ERROR.value(), "operate error(" + (Strings.isBlank(Strings.isBlank(e.getMessage()) ? causeMessage : e.getMessage()) ? "fail" : Strings.isBlank(e.getMessage()) ? causeMessage : e.getMessage()) + ")");
        } else if (typeOf(e, SqlException.class)
                || typeOf(e, SQLException.class)
                || typeOf(e, SQLDataException.class)
                || typeOf(e, SQLSyntaxErrorException.class)) {
            //  sql异常
            r = new R(HttpStatus.INTERNAL_SERVER_ERROR.value(), "sql error");
        } else if (typeOf(e, MethodNotFoundException.class)
                || typeOf(e, FieldNotFoundException.class)
                || typeOf(e, HttpRequestMethodNotSupportedException.class)
                || typeOf(e, NotFoundException.class)) {
            r = new R(HttpStatus.NOT_FOUND.value(), "访问地址或资源不存在");
        } else if (typeOf(e, VisitFrequentException.class)
                || typeOf(e, VisitRefuseException.class)) {
            // 访问频繁
            r = new R(HttpStatus.CONTINUE.value(), "operate error(" + (Strings.isBlank(Strings.isBlank(e.getMessage()) ? causeMessage : e.getMessage()) ? "fail" : Strings.isBlank(e.getMessage()) ? causeMessage : e.getMessage()) + ")");
        } else {
            // Catches any class not listed above, including subclasses of listed classes, since
            // typeOf compares classes exactly. For example, a SQLTimeoutException with no matching
            // cause ends here as other error(...).
            r = R.FAIL("other error(" + (Strings.isBlank(Strings.isBlank(e.getMessage()) ? causeMessage : e.getMessage()) ? "fail" : Strings.isBlank(e.getMessage()) ? causeMessage : e.getMessage()) + ")");
        }

        //  打印Log
        if (r.getCode() != HttpStatus.UNAUTHORIZED.value()
                && r.getCode() != HttpStatus.FORBIDDEN.value()
                && r.getCode() != HttpStatus.CONTINUE.value()
                && r.getCode() != HttpStatus.NOT_FOUND.value()) {
            // Codes 401, 403, 100 and 404 are expected outcomes and are not logged; everything
            // else is logged with the innermost cause. Because this check runs before the code-1
            // rewrite below, results still holding code 1 are logged too.
            log.error("\n{\n" +
                    "　　　　　" + this.deepestException(e) +
                    "\n}"
            );
        }

        // The rewrite happens after logging and before the response is built, so both the JSON
        // body and the view name see 400 instead of 1.
        if (r.getCode() == 1) {  // 失败码1转换为400
            r.setCode(HttpStatus.BAD_REQUEST.value());
        }

        // 如果是前端请求
        if (isJsonRequest.equals("true")) {
            ResponseEntity responseEntity = null;
            // UseNative is also read from the response headers. Only the exact value "false"
            // routes the result through ReturnValueHandler.getReturn; absent or any other value
            // sends r as is. Both forms use HTTP status 200, so the error code travels only in the
            // body.
            if (Optional.ofNullable(response.getHeader("UseNative")).orElse("").equals("false")) {
                responseEntity = new ResponseEntity(ReturnValueHandler.getReturn(r), HttpStatus.OK);
            } else {
                responseEntity = new ResponseEntity(r, HttpStatus.OK);
            }
            return responseEntity;
        } else {
            // The page is picked by the result code. For example, a 403 result renders
            // /luuesweb/403.html with the message under the model key error.
            ModelAndView modelAndView = new ModelAndView("/luuesweb/" + r.getCode() + ".html");
            modelAndView.addObject("error", r.getMsg());
            return modelAndView;
        }
    }

    /**
     * 获取异常类名,方法名,行号
     * @param e 异常类型
     * @return
     */
    protected StringBuffer getTraceInfo(Exception e) {
        // The loop breaks after its first pass, so only the top stack frame is described, with the
        // text ending in "Exception: ". An empty stack trace yields an empty buffer.
        StringBuffer sb = new StringBuffer();
        StackTraceElement[] stacks = e.getStackTrace();
        for (int i = 0; i < stacks.length; i++) {
            sb.append("class: ").append(stacks[i].getClassName()).append("; method: ").append(stacks[i].getMethodName()).append("; line: ").append(stacks[i].getLineNumber()).append(
                    ";  Exception: ");
            break;
        }
        return sb;
    }

    /**
     * 获取最深层的异常开始提示
     */
    protected Throwable deepestException(Throwable e) {
        // Follows getCause links to the innermost throwable, which handler's log line prints.
        Throwable tmp = e;
        int breakPoint = 0;
        while (tmp.getCause() != null) {
            // Stops where an exception is its own cause, which would otherwise loop forever.
            if (tmp.equals(tmp.getCause())) {
                break;
            }
            tmp = tmp.getCause();
            // Caps the walk at 1001 steps, which also ends longer cause cycles such as A to B to A
            // that the self-check above misses. In that case the throwable reached at the cap is
            // returned.
            if (++breakPoint > 1000) {
                break;
            }
        }
        return tmp;
    }

    /**
     * 判断异常或其直接原因的类型是否正好为clazz
     * @param e          异常类型
     * @param clazz 类型
     * @return
     */
    protected boolean typeOf(Exception e, Class<?> clazz) {

        // Matches only the exact class of e or of its direct cause, not subclasses and not deeper
        // causes. For example, a wrapper whose cause's cause is a NotFoundException matches
        // nothing.
        if (!e.getClass().equals(clazz)) {
            if (null != e.getCause() && e.getCause().getClass().equals(clazz)) return true;
            return false;
        }
        return true;
    }
}
