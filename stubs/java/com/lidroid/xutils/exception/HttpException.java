// Stand-in for xUtils 2's com.lidroid.xutils.exception.HttpException (the failure handed to RequestCallBack.onFailure).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
