/*
 * Stand-in for xUtils 2's RequestParams (xUtils is served by no registry here):
 * the file parts of a multipart/form-data body.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

	public void addBodyParameter(String key, File file) {
		fileParams.put(key, file);
	}

	public Map<String, File> getFileParams() {
		return fileParams;
	}
}
