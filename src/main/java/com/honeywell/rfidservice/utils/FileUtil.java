/*
 * Resolves an Android Uri to a file-system path, and copies a stream into a file. getFilePath
 * picks one of three resolvers by SDK level. The resolver for API 19 and later sorts document Uris
 * by provider authority: it rewrites external-storage ids into storage paths, and sends downloads
 * and media ids through getDataColumn, which reads the _data column of the first matching row.
 * When no path can be found, the resolvers return null.
 */
package com.honeywell.rfidservice.utils;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {
    /**
     * Returns null if the query gives no cursor or no rows, or throws any exception, including a
     * missing _data column through getColumnIndexOrThrow. Only the first row is read, and the
     * finally block closes the cursor.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = "_data";
        String[] projection = { column };
        String path;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }

            int index = cursor.getColumnIndexOrThrow(column);
            path = cursor.getString(index);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return path;
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Queries the resolver directly for the _data column of the first row; a null or row-less
     * cursor yields null.
     */
    private static String getRealPathFromUri_BelowApi11(Context context, Uri uri) {
        String result = null;
        String[] proj = { "_data" };
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int index = cursor.getColumnIndex(proj[0]);
            result = cursor.getString(index);
            cursor.close();
        }

        return result;
    }

    private static String getRealPathFromUri_Api11To18(Context context, Uri uri) {
        String result = null;
        String[] proj = { "_data" };
        // loadInBackground is called directly, so the query runs on the calling thread rather than
        // through a loader callback.
        CursorLoader loader = new CursorLoader(context, uri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(proj[0]);
                result = cursor.getString(index);
            }
            cursor.close();
        }

        return result;
    }

    @TargetApi(19)
    private static String getRealPathFromUri_AboveApi19(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String id;
            if (isExternalStorageDocument(uri)) {
                id = DocumentsContract.getDocumentId(uri);
                // Ids look like volume:relative/path. For example, primary:Download/a.bin becomes
                // the external storage directory plus /Download/a.bin, primary_X:d/f becomes
                // /storage/X/d/f, and 1234-ABCD:d/f becomes /storage/1234-ABCD/d/f. An id without
                // a colon makes split[1] throw.
                String[] split = id.split(":");
                String type = split[0];
                return "primary".equalsIgnoreCase(type) ? Environment.getExternalStorageDirectory() + "/" + split[1] : (type.contains("primary_") ? "/storage/" + type.substring("primary_".length()) + "/" + split[1] : "/storage/" + type + "/" + split[1]);
            } else if (isDownloadsDocument(uri)) {
                id = DocumentsContract.getDocumentId(uri);
                Uri contentUri;
                try {
                    // The downloads document id must parse as a long so it can be appended to the
                    // public downloads Uri; any other id gives null.
                    contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id).longValue());
                } catch (NumberFormatException e) {
                    return null;
                }
                return getDataColumn(context, contentUri, (String)null, (String[])null);
            } else if (isMediaDocument(uri)) {
                id = DocumentsContract.getDocumentId(uri);
                String[] split = id.split(":");
                String type = split[0];
                Uri contentUri = null;
                // The id prefix picks the media table: image:42 queries the images table for row
                // _id 42, and unknown prefixes fall back to the generic external files table.
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Files.getContentUri("external");
                }

                String selection = "_id=?";
                String[] selectionArgs = new String[]{ split[1] };
                return getDataColumn(context, contentUri, selection, selectionArgs);
            } else {
                return null;
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, (String)null, (String[])null);
        } else {
            return "file".equalsIgnoreCase(uri.getScheme()) ? uri.getPath() : null;
        }
    }

    public static String getFilePath(Context context, Uri uri) {
        String filePath = null;
        // Below API 11 a plain query is used, from 11 to 18 a CursorLoader, and from 19 up the
        // document-aware resolver.
        if (Build.VERSION.SDK_INT < 11) {
            filePath = getRealPathFromUri_BelowApi11(context, uri);
        } else if (Build.VERSION.SDK_INT < 19) {
            filePath = getRealPathFromUri_Api11To18(context, uri);
        } else {
            filePath = getRealPathFromUri_AboveApi19(context, uri);
        }

        return filePath;
    }

    /**
     * Copies in 8192-byte chunks until read returns -1, then closes both streams, so the caller
     * must not use in afterwards; an existing file is overwritten.
     */
    public static void inputStreamToFile(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        byte[] buf = new byte[8192];

        int len;
        while((len = in.read(buf, 0, buf.length)) != -1) {
            out.write(buf, 0, len);
        }

        out.close();
        in.close();
    }
}
