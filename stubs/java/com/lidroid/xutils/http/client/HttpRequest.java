// Stand-in for xUtils 2's com.lidroid.xutils.http.client.HttpRequest: only its HttpMethod enum is used.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public static enum HttpMethod {
		GET, POST
	}
}
