package androidx.core.content;

// Stand-in for androidx.core.content.FileProvider (AndroidX core, not available here): a ContentProvider that
// serves the app's own files (cache and files folders) as content://<authority>/<root>/<path> URIs, so the camera,
// video and share intents of CMyFormDlg can write/read them. Declared in AndroidManifest.xml with the
// authority <package>.fileprovider.

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileProvider extends ContentProvider
{
	/**
	 * Roots are fixed to the cache and files folders under these names; AndroidX reads them from
	 * the provider's paths XML.
	 */
	static final String[] ROOT_NAMES = {"cache", "files"};

	static File[] roots(Context context)
	{
		return new File[] {context.getCacheDir(), context.getFilesDir()};
	}

	public static Uri getUriForFile(Context context, String authority, File file)
	{
		String path;
		try {
			path = file.getCanonicalPath();
			File[] roots = roots(context);
			for (int i = 0; i < roots.length; i++) {
				String root = roots[i].getCanonicalPath();
				if (path.startsWith(root + File.separator))
					return new Uri.Builder().scheme("content").authority(authority)
						.path(ROOT_NAMES[i] + path.substring(root.length())).build();
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
		}
		throw new IllegalArgumentException("Failed to find configured root that contains " + path);
	}

	File fileForUri(Uri uri) throws FileNotFoundException
	{
		String path = uri.getEncodedPath();
		int slash = path.indexOf('/', 1);
		if (slash > 0) {
			String name = Uri.decode(path.substring(1, slash));
			File[] roots = roots(getContext());
			for (int i = 0; i < roots.length; i++) {
				// No check that the resolved file stays inside its root, unlike AndroidX, which
				// throws SecurityException.
				if (ROOT_NAMES[i].equals(name))
					return new File(roots[i], Uri.decode(path.substring(slash + 1)));
			}
		}
		throw new FileNotFoundException("Unable to find configured root for " + uri);
	}

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
	{
		return ParcelFileDescriptor.open(fileForUri(uri), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		File file;
		try {
			file = fileForUri(uri);
		} catch (FileNotFoundException e) {
			return null;
		}
		// Projection is ignored and both columns always come back; AndroidX returns only the
		// requested ones of these two.
		MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, 1);
		cursor.addRow(new Object[] {file.getName(), file.length()});
		return cursor;
	}

	@Override
	public String getType(Uri uri)
	{
		String name = uri.getLastPathSegment();
		int dot = name == null ? -1 : name.lastIndexOf('.');
		String mime = dot < 0 ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
		return mime != null ? mime : "application/octet-stream";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		throw new UnsupportedOperationException("No external inserts");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		throw new UnsupportedOperationException("No external updates");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		try {
			return fileForUri(uri).delete() ? 1 : 0;
		} catch (FileNotFoundException e) {
			return 0;
		}
	}
}
