/*
 * Turns failed Feign responses into exceptions and decides which ones also raise an alert through
 * ExceptionMsgSenderUtil. A 404 yields a FeignException naming the method key, URL and request
 * body. A 500 body is read as a JSON map whose code, exception and msg fields choose between two
 * results: a ReturnMsgException, returned without an alert, or an alerted FeignException carrying
 * msg.
 */
package com.velsaro.exception.core;

import cn.velsaro.tool.core.util.StrUtil;
import cn.velsaro.tool.json.JsonUtils;

import com.velsaro.exception.core.exception.FeignException;
import com.velsaro.exception.core.exception.ReturnMsgException;
import com.velsaro.exception.support.ExceptionMsgSenderUtil;

import feign.Response;
import feign.Util;
import feign.codec.ErrorDecoder;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

import javax.validation.ValidationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.http.HttpStatus;

@Configuration
public class FeignErrorDecoder implements ErrorDecoder {

	private static final Logger log = LoggerFactory.getLogger(FeignErrorDecoder.class);

	@Override
	public Exception decode(String methodKey, Response response) {
		if (response.status() == HttpStatus.NOT_FOUND.value()) {
			// The request body bytes are decoded with the platform default charset and passed
			// through JsonUtils.toJson before being placed between the brackets of the message.
			FeignException feignException = new FeignException(
					methodKey + "访问资源[" + response.request().url() + "]不存在, 请求参数["
							+ JsonUtils.toJson(StrUtil.str(response.request().body(), Charset.defaultCharset()))
							+ "]");

			ExceptionMsgSenderUtil.sendErrMsg(feignException);

			return feignException;
		}
		if (response.status() == HttpStatus.INTERNAL_SERVER_ERROR.value()) {
			try {
				String result = Util.toString(response.body().asReader(Charset.defaultCharset()));
				Map map = JsonUtils.parse(result, Map.class);
				// A missing code defaults to 408, which never equals 400. A non-numeric code
				// throws NumberFormatException, which the catch below turns into the generic
				// error. For example {"code":400,"msg":"bad"} gives ReturnMsgException("bad").
				if (Integer.valueOf(map.getOrDefault("code", HttpStatus.REQUEST_TIMEOUT.value()).toString())
						== HttpStatus.BAD_REQUEST.value()) {
					return new ReturnMsgException(map.getOrDefault("msg", "error").toString());
				}
				if (map.getOrDefault("exception", "NULL").equals(ReturnMsgException.class.getName())) {
					return new ReturnMsgException(map.getOrDefault("msg", "error").toString());
				}
				if (map.getOrDefault("exception", "NULL").equals(ValidationException.class.getName())) {
					return new ReturnMsgException(map.getOrDefault("msg", "error").toString());
				}

				// For example {"msg":"down"} with no code or exception field ends here as an
				// alerted FeignException("down").
				FeignException feignException = new FeignException(map.getOrDefault("msg", "error").toString());

				ExceptionMsgSenderUtil.sendErrMsg(feignException);

				return feignException;
			} catch (IOException | RuntimeException ignored) {
				// If the body is missing, cannot be read or is no JSON map, the generic exception
				// below is returned instead.
				ignored.fillInStackTrace();
			}
		}
		// Reached for any status other than 404 or 500, and for a 500 whose body could not be
		// read as a JSON map.
		FeignException feignException = new FeignException("error[" + methodKey + "]");

		ExceptionMsgSenderUtil.sendErrMsg(feignException);

		return feignException;
	}
}
