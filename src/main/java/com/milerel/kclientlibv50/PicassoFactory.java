/*
 * Lazily builds one process-wide Picasso instance that downloads through an OkHttp client limited
 * to HTTP/1.1, with an empty listener so load failures are ignored. getInstance runs the private
 * constructor only while the cached instance is null. The constructor stores its Picasso in the
 * static field rather than in the object it creates, which is thrown away.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.net.Uri;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class PicassoFactory
    {
    private static Picasso picasso;

    private PicassoFactory(Context context)
        {
        // If building the client throws, the null client is still handed to OkHttp3Downloader.
        OkHttpClient okHttpClient = null;

        try
            {
            okHttpClient = new OkHttpClient.Builder()
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .build();
            }
        catch (Exception error)
            {
            }

        picasso = new Picasso.Builder(context).downloader(new OkHttp3Downloader(okHttpClient)).listener(
            new Picasso.Listener()
                {
                @Override
                public void onImageLoadFailed(Picasso picasso, Uri uri, Exception ex)
                    {
                    }
                }).build();
        }

    public static Picasso getInstance(Context context)
        {
        if (picasso == null)
            new PicassoFactory(context);

        return picasso;
        }
    }
