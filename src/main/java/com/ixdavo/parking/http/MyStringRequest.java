/*
 * StringRequest variant that adds the caller's headers and form params and decodes the body with
 * the response charset.
 */
package com.ixdavo.parking.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 带请求头的表单提交，返回字符串
 */
public class MyStringRequest extends StringRequest {

	private final Map<String, String> headers;
	private final Map<String, String> params;

	public MyStringRequest(int method, String url, Map<String, String> headers, Map<String, String> params,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		this.headers = headers;
		this.params = params;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// A null headers map falls back to Volley's default, empty map.
		return headers != null ? headers : super.getHeaders();
	}

	@Override
	protected Map<String, String> getParams() {
		// These params become the form body; null means no body.
		return params;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			// A plain StringRequest falls back to ISO-8859-1 when Content-Type names no charset.
			// Defaulting to UTF-8 here keeps non-Latin text readable.
			return Response.success(new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8")),
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		}
	}
}
