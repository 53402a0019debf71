// Stand-in for androidx.leanback's VerticalGridView: columns of a fixed width, scrolled up and down.
package androidx.leanback.widget;

import android.content.Context;

public class VerticalGridView extends BaseGridView {
	public VerticalGridView(Context context) {
		super(context);
	}

	public void setNumColumns(int columns) {
		requestLayout();
	}

	public void setColumnWidth(int width) {
		cellSize = width;
		requestLayout();
	}
}
