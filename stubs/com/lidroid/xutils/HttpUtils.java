/*
 * Stand-in for xUtils 2's HttpUtils (xUtils is served by no registry here), sending through OkHttp:
 * send() posts the params as multipart/form-data on a background thread and hands the reply's body,
 * or the failure, to the callback on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {
	private static final OkHttpClient CLIENT = new OkHttpClient();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Returns nothing in this stub, unlike xUtils 2, whose send returns an HttpHandler for the
	 * request; only file parts are posted, since this stub's RequestParams holds no text or query
	 * parameters.
	 */
	public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
					for (Map.Entry<String, File> part : params.getFileParams().entrySet()) {
						File file = part.getValue();
						body.addFormDataPart(part.getKey(), file.getName(),
								RequestBody.create(file, MediaType.parse("application/octet-stream")));
					}
					Request request = new Request.Builder().url(url).method(method.name(), body.build()).build();
					Response response = CLIENT.newCall(request).execute();
					try {
						if (!response.isSuccessful()) {
							throw new IOException("HTTP " + response.code());
						}
						final String result = response.body().string();
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								callBack.onSuccess(new ResponseInfo<String>(result));
							}
						});
					} finally {
						response.close();
					}
				} catch (final IOException e) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e.getMessage(), e), e.getMessage());
						}
					});
				}
			}
		}).start();
	}
}
