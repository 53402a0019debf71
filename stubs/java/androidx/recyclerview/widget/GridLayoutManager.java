// Stand-in for androidx.recyclerview's GridLayoutManager: the number of spans and the scrolling direction
// that the stand-in RecyclerView lays its items out by.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {
	int spanCount;
	int orientation;

	public GridLayoutManager(Context context, int spanCount) {
		this(context, spanCount, RecyclerView.VERTICAL, false);
	}

	public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
		this.spanCount = spanCount;
		this.orientation = orientation;
	}
}
