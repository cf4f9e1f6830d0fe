/*
 * Stand-in for xUtils 2's HttpRequest (xUtils is served by no registry here):
 * only the request method that the app names.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		POST
	}
}
