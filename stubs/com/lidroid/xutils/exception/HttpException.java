/*
 * Stand-in for xUtils 2's HttpException (xUtils is served by no registry here):
 * the error handed to RequestCallBack.onFailure.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
