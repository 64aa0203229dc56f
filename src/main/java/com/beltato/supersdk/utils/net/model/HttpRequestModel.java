package com.beltato.supersdk.utils.net.model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request: its URL and type, the parameters that still have to be signed (signParams),
 * and the parameters sent as they are (noSignParams), which are what goes on the wire.
 */
public class HttpRequestModel {

	public enum HttpType {
		HTTP_GET, HTTP_POST
	}

	private String url;
	private HttpType requestType = HttpType.HTTP_POST;
	private Map<String, Object> signParams = new LinkedHashMap<String, Object>();
	private Map<String, Object> noSignParams = new LinkedHashMap<String, Object>();

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public HttpType getRequestType() {
		return requestType;
	}

	public void setRequestType(HttpType requestType) {
		this.requestType = requestType;
	}

	public Map<String, Object> getSignParams() {
		return signParams;
	}

	public Map<String, Object> getNoSignParams() {
		return noSignParams;
	}

	public void setNoSignParams(Map<String, Object> noSignParams) {
		this.noSignParams = noSignParams;
	}

	/** The sent parameters, URL-encoded as a query string. */
	public String getQuery() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, Object> e : noSignParams.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/** The URL of a GET request: the URL with the sent parameters appended. */
	public String doGetUrl() {
		String query = getQuery();
		if (query.isEmpty()) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + query;
	}
}
