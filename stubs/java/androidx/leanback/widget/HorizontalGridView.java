// Stand-in for androidx.leanback's HorizontalGridView: rows of a fixed height, scrolled sideways.
package androidx.leanback.widget;

import android.content.Context;

public class HorizontalGridView extends BaseGridView {
	public HorizontalGridView(Context context) {
		super(context);
	}

	public void setNumRows(int rows) {
		requestLayout();
	}

	public void setRowHeight(int height) {
		cellSize = height;
		requestLayout();
	}
}
