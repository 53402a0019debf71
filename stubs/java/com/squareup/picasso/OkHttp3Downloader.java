// Stand-in for Picasso's OkHttp3Downloader (part of the Picasso AAR): fetches an http(s) address with the
// OkHttp client it was given (a default client when none).
package com.squareup.picasso;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttp3Downloader {
	private final OkHttpClient client;

	public OkHttp3Downloader(OkHttpClient client) {
		this.client = client != null ? client : new OkHttpClient();
	}

	byte[] load(String url, CacheControl cacheControl) throws IOException {
		Request.Builder request = new Request.Builder().url(url);
		if (cacheControl != null) request.cacheControl(cacheControl);
		try (Response response = client.newCall(request.build()).execute()) {
			// Throws on non-2xx; Picasso's load returns any response.
			if (!response.isSuccessful() || response.body() == null) throw new IOException("HTTP " + response.code());
			return response.body().bytes();
		}
	}
}
