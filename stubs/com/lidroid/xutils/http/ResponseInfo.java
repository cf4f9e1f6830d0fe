/*
 * Stand-in for xUtils 2's ResponseInfo (xUtils is served by no registry here):
 * carries the reply's body as result.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
