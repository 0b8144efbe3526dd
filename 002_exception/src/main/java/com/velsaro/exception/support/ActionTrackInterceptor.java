/*
 * Stamps each outgoing client HTTP request with a cus_referer header holding the current time,
 * both plain and AES-encrypted, which ReturnValueHandler checks to return a body unchanged instead
 * of wrapping it in the HTML page.
 */
package com.velsaro.exception.support;

import com.alibaba.fastjson.JSONObject;
import com.velsaro.util.encryption.AESUtil;

import java.io.IOException;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.stereotype.Component;

/**
 * The type Action track interceptor.
 */
@Component
public class ActionTrackInterceptor implements ClientHttpRequestInterceptor {


	@Override
	public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution)
			throws IOException {
		HttpHeaders headers = request.getHeaders();
		long time = System.currentTimeMillis();
		// ReturnValueHandler compares the decrypted key with the value's string form, so both must
		// come from the same time reading.
		String key = AESUtil.encrypt(String.valueOf(time), null);
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("value", time);
		jsonObject.put("key",key);
		headers.add("cus_referer",jsonObject.toString());
		return execution.execute(request, body);
	}

}
