// Stand-in for Picasso (com.squareup.picasso), which is published only as an Android AAR this jar build can't read:
// the members PicassoFactory, KClientDlg and the image controls use. It loads a local file (path or file: URI)
// or, through the OkHttp client given to its downloader, an http(s) address into an ImageView, on the caller's thread,
// keeping decoded images in a memory cache (about 15% of the heap, like Picasso's).
package com.squareup.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.LruCache;
import android.widget.ImageView;

public class Picasso {
	public interface Listener {
		void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception);
	}

	public static class Builder {
		private final Context context;
		private OkHttp3Downloader downloader;
		private Listener listener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder downloader(OkHttp3Downloader downloader) {
			this.downloader = downloader;
			return this;
		}

		public Builder listener(Listener listener) {
			this.listener = listener;
			return this;
		}

		public Picasso build() {
			return new Picasso(context, downloader, listener);
		}
	}

	private static Picasso singleton;
	final Context context;
	final OkHttp3Downloader downloader;
	final Listener listener;
	final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 7)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	Picasso(Context context, OkHttp3Downloader downloader, Listener listener) {
		this.context = context;
		this.downloader = downloader;
		this.listener = listener;
	}

	public static void setSingletonInstance(Picasso picasso) {
		if (picasso == null) throw new IllegalArgumentException("Picasso must not be null.");
		synchronized (Picasso.class) {
			if (singleton != null) throw new IllegalStateException("Singleton instance already exists.");
			singleton = picasso;
		}
	}

	public RequestCreator load(String path) {
		return new RequestCreator(this, path == null ? null : Uri.parse(path));
	}

	/** Requests run to completion inside into(), so none is ever pending for a view: nothing to cancel. */
	public void cancelRequest(ImageView view) {
	}
}
