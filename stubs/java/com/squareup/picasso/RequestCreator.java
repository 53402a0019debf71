// Stand-in for Picasso's RequestCreator (part of the Picasso AAR): decodes the image and sets it on the view;
// a failure is reported to the Picasso listener and leaves the view as it was. fit() scales the image to the
// view's size; the memory/network policies decide the memory cache use and the HTTP cache directives.
// Images are set at once (never faded in), so noFade() only records the request.
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import okhttp3.CacheControl;

public class RequestCreator {
	private final Picasso picasso;
	private final Uri uri;
	private boolean fit;
	private boolean noFade;
	private boolean skipMemoryCache;
	private boolean noMemoryStore;
	private CacheControl cacheControl;

	RequestCreator(Picasso picasso, Uri uri) {
		this.picasso = picasso;
		this.uri = uri;
	}

	public RequestCreator fit() {
		fit = true;
		return this;
	}

	public RequestCreator noFade() {
		noFade = true;
		return this;
	}

	public RequestCreator memoryPolicy(MemoryPolicy policy, MemoryPolicy... additional) {
		applyMemoryPolicy(policy);
		for (MemoryPolicy p : additional) applyMemoryPolicy(p);
		return this;
	}

	private void applyMemoryPolicy(MemoryPolicy policy) {
		if (policy == MemoryPolicy.NO_CACHE) skipMemoryCache = true;
		else if (policy == MemoryPolicy.NO_STORE) noMemoryStore = true;
	}

	public RequestCreator networkPolicy(NetworkPolicy policy, NetworkPolicy... additional) {
		boolean noCache = false, noStore = false, offline = false;
		NetworkPolicy[] all = new NetworkPolicy[additional.length + 1];
		all[0] = policy;
		System.arraycopy(additional, 0, all, 1, additional.length);
		for (NetworkPolicy p : all) {
			if (p == NetworkPolicy.NO_CACHE) noCache = true;
			else if (p == NetworkPolicy.NO_STORE) noStore = true;
			else if (p == NetworkPolicy.OFFLINE) offline = true;
		}
		if (offline) {
			cacheControl = CacheControl.FORCE_CACHE;
		} else {
			CacheControl.Builder builder = new CacheControl.Builder();
			if (noCache) builder.noCache();
			if (noStore) builder.noStore();
			cacheControl = builder.build();
		}
		return this;
	}

	public void into(ImageView target) {
		try {
			int width = fit ? target.getWidth() : 0, height = fit ? target.getHeight() : 0;
			String key = uri + (fit ? "\n" + width + "x" + height : "");
			Bitmap bitmap = skipMemoryCache ? null : picasso.cache.get(key);
			if (bitmap == null) {
				String scheme = uri.getScheme();
				if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
					byte[] data = (picasso.downloader != null ? picasso.downloader : new OkHttp3Downloader(null)).load(uri.toString(), cacheControl);
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				} else {
					bitmap = BitmapFactory.decodeFile(scheme == null ? uri.toString() : uri.getPath());
				}
				if (bitmap == null) throw new IllegalArgumentException("Unable to decode " + uri);
				if (width > 0 && height > 0) bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
				if (!noMemoryStore) picasso.cache.put(key, bitmap);
			}
			target.setImageBitmap(bitmap);
		} catch (Exception e) {
			if (picasso.listener != null) picasso.listener.onImageLoadFailed(picasso, uri, e);
		}
	}
}
