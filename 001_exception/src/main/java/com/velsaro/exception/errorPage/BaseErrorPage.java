/*
 * Handles requests forwarded to /error by reading Spring Boot's error attributes for the current
 * request and turning them into a message that is thrown, not returned. A 404 status throws
 * NotFoundException. Any other status yields a text naming the path, which error() wraps in
 * ReturnMsgException, so exception handling elsewhere produces the body.
 */
package com.velsaro.exception.errorPage;

import com.velsaro.core.core.SpringContextHolder;
import com.velsaro.exception.core.exception.NotFoundException;
import com.velsaro.exception.core.exception.ReturnMsgException;

import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.error.ErrorAttributeOptions;
import org.springframework.boot.web.servlet.error.ErrorAttributes;
import org.springframework.boot.web.servlet.error.ErrorController;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.ServletWebRequest;

/**
 * @Description: 运行时请求出错处理
 */
@RestController
@RequestMapping("/error")
public class BaseErrorPage implements ErrorController {

    @Autowired
    private ErrorAttributes errorAttributes;

    public String getErrorPath()
    {
        // The attributes come from the request held by SpringContextHolder, read with the default
        // attribute options.
        Map<String, Object> map = this.errorAttributes.getErrorAttributes(new ServletWebRequest(SpringContextHolder.getRequest()), ErrorAttributeOptions.defaults());
        // The status is unboxed and compared with 404; for example, a request to an unknown path
        // /abc throws here with "/abc" in the brackets.
        if( null!=map.get("status") && (Integer)map.get("status")==HttpStatus.NOT_FOUND.value()){
            throw new NotFoundException("请求路径["+(Objects.isNull(map.get("path"))?"":map.get("path"))+"]发生错误,错误信息[访问资源可能不存在或请求路径有误]");
        }
        if(null==map || null==map.get("message")){
            // A missing path is shown as empty brackets in each of these texts.
            return "请求路径["+(Objects.isNull(map.get("path"))?"":map.get("path"))+"]发生错误~";
        }else {
            return "请求路径["+(Objects.isNull(map.get("path"))?"":map.get("path"))+"]发生错误,错误信息["+map.get("message")+"],error["+map.get("error")+"]";
        }
    }

    @RequestMapping
    public String error(){
        // The text is carried by the exception and never returned as the response body.
        throw new ReturnMsgException(getErrorPath());
    }



}
