// Stand-in for androidx.loader.content.CursorLoader (AndroidX loader, Google's Maven only): the framework's
// android.content.CursorLoader does the same work; the constructor the Honeywell RFID SDK's FileUtil uses.
package androidx.loader.content;

import android.content.Context;
import android.net.Uri;

public class CursorLoader extends android.content.CursorLoader {
	public CursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		super(context, uri, projection, selection, selectionArgs, sortOrder);
	}
}
