package com.lorbenix.social.wxapi;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;

/**
 * A GET StringRequest whose body is always decoded as UTF-8. Volley falls back to ISO-8859-1 when
 * the reply names no charset, which garbles the Chinese fields of the WeChat user info.
 */
public class StringUTF8Request extends StringRequest {

	public StringUTF8Request(String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed = new String(response.data, StandardCharsets.UTF_8);
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}
}
