// Stand-in for androidx.recyclerview's RecyclerView (not on Maven Central): a scrolling view that shows
// every item of its adapter, bound through view holders and placed in a grid by its GridLayoutManager.
// Holders are kept per position and rebuilt when the adapter reports a change (no view recycling).
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class RecyclerView extends ViewGroup {
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	public static final int NO_POSITION = -1;

	Adapter adapter;
	LayoutManager layoutManager;
	final ArrayList<ViewHolder> holders = new ArrayList<>();
	float lastX, lastY;

	public RecyclerView(Context context) {
		super(context);
	}

	public void setLayoutManager(LayoutManager manager) {
		layoutManager = manager;
		requestLayout();
	}

	public LayoutManager getLayoutManager() {
		return layoutManager;
	}

	public void setAdapter(Adapter newAdapter) {
		if (adapter != null) adapter.owner = null;
		clearHolders();
		adapter = newAdapter;
		if (adapter != null) {
			adapter.owner = this;
			rebuild();
		}
	}

	public Adapter getAdapter() {
		return adapter;
	}

	/**
	 * This does nothing in this stub, whereas the real RecyclerView uses it to skip re-measuring
	 * itself when only the adapter's contents change.
	 */
	public void setHasFixedSize(boolean value) {
	}

	/**
	 * This is ignored here because no views are cached; the real RecyclerView sets how many
	 * off-screen views it keeps before handing them to the recycled pool.
	 */
	public void setItemViewCacheSize(int size) {
	}

	public void scrollToPosition(int position) {
		if (position < 0 || position >= holders.size()) return;
		View child = holders.get(position).itemView;
		int x = isHorizontal() ? child.getLeft() : getScrollX();
		int y = isHorizontal() ? getScrollY() : child.getTop();
		scrollTo(x, y);
		clampScroll();
	}

	public View findChildViewUnder(float x, float y) {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			View child = getChildAt(i);
			float cx = x + getScrollX(), cy = y + getScrollY();
			if (cx >= child.getLeft() && cx < child.getRight() && cy >= child.getTop() && cy < child.getBottom())
				return child;
		}
		return null;
	}

	public int getChildAdapterPosition(View child) {
		for (int i = 0; i < holders.size(); i++)
			if (holders.get(i).itemView == child) return i;
		return NO_POSITION;
	}

	boolean isHorizontal() {
		return layoutManager instanceof GridLayoutManager && ((GridLayoutManager) layoutManager).orientation == HORIZONTAL;
	}

	int spanCount() {
		return layoutManager instanceof GridLayoutManager ? Math.max(1, ((GridLayoutManager) layoutManager).spanCount) : 1;
	}

	/** Size of one cell across the spans; 0 lets the item measure itself. */
	protected int cellSpan() {
		return 0;
	}

	void clearHolders() {
		for (ViewHolder holder : holders) {
			if (adapter != null) adapter.onViewRecycled(holder);
		}
		holders.clear();
		removeAllViews();
	}

	@SuppressWarnings("unchecked")
	void rebuild() {
		clearHolders();
		if (adapter == null) return;
		int count = adapter.getItemCount();
		for (int i = 0; i < count; i++) {
			// Every item gets its own holder, always with view type 0, unlike the real
			// RecyclerView, which asks getItemViewType and creates holders only for visible items,
			// reusing them as they scroll.
			ViewHolder holder = adapter.onCreateViewHolder(this, 0);
			holders.add(holder);
			addView(holder.itemView);
			adapter.onBindViewHolder(holder, i);
		}
		requestLayout();
		invalidate();
	}

	@SuppressWarnings("unchecked")
	void rebind(int position) {
		if (adapter == null || position < 0 || position >= holders.size()) return;
		adapter.onBindViewHolder(holders.get(position), position);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int span = cellSpan();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = !isHorizontal() && span > 0 ? MeasureSpec.makeMeasureSpec(span, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int h = isHorizontal() && span > 0 ? MeasureSpec.makeMeasureSpec(span, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(w, h);
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int spans = spanCount();
		int laneSize = cellSpan() > 0 ? cellSpan() : (isHorizontal() ? b - t : r - l) / spans;
		int along = 0, lineSize = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
			int lane = i % spans;
			if (lane == 0 && i > 0) {
				along += lineSize;
				lineSize = 0;
			}
			if (isHorizontal()) {
				int top = lane * laneSize;
				child.layout(along, top, along + cw, top + ch);
				lineSize = Math.max(lineSize, cw);
			} else {
				int left = lane * laneSize;
				child.layout(left, along, left + cw, along + ch);
				lineSize = Math.max(lineSize, ch);
			}
		}
		clampScroll();
	}

	void clampScroll() {
		int maxX = 0, maxY = 0;
		for (int i = 0; i < getChildCount(); i++) {
			maxX = Math.max(maxX, getChildAt(i).getRight() - getWidth());
			maxY = Math.max(maxY, getChildAt(i).getBottom() - getHeight());
		}
		scrollTo(Math.max(0, Math.min(getScrollX(), maxX)), Math.max(0, Math.min(getScrollY(), maxY)));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) return false;
		// Only dragging moves the scroll here; the real RecyclerView also flings when the finger
		// lifts.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			int dx = (int) (lastX - event.getX()), dy = (int) (lastY - event.getY());
			if (isHorizontal()) scrollBy(dx, 0);
			else scrollBy(0, dy);
			clampScroll();
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	@Override
	public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
		if (layoutManager != null) return layoutManager.requestChildRectangleOnScreen(this, child, rect, immediate, false);
		return super.requestChildRectangleOnScreen(child, rect, immediate);
	}

	public static abstract class ViewHolder {
		public final View itemView;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}
	}

	public static abstract class Adapter<VH extends ViewHolder> {
		RecyclerView owner;

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();

		public void onViewRecycled(VH holder) {
		}

		public final void notifyDataSetChanged() {
			if (owner != null) owner.rebuild();
		}

		public final void notifyItemChanged(int position) {
			if (owner != null) owner.rebind(position);
		}

		/**
		 * Inserting or removing an item rebuilds every holder here, where the real RecyclerView
		 * shifts the existing ones and animates the change.
		 */
		public final void notifyItemInserted(int position) {
			if (owner != null) owner.rebuild();
		}

		public final void notifyItemRangeInserted(int start, int count) {
			if (owner != null && count > 0) owner.rebuild();
		}

		public final void notifyItemRemoved(int position) {
			if (owner != null) owner.rebuild();
		}
	}

	public static abstract class LayoutManager {
		/** Scrolls the list so that the rectangle of a child is shown. */
		public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
			int left = child.getLeft() + rect.left - parent.getScrollX();
			int top = child.getTop() + rect.top - parent.getScrollY();
			int dx = Math.min(0, left) + Math.max(0, left + rect.width() - parent.getWidth());
			int dy = Math.min(0, top) + Math.max(0, top + rect.height() - parent.getHeight());
			if (dx == 0 && dy == 0) return false;
			parent.scrollBy(dx, dy);
			return true;
		}
	}
}
