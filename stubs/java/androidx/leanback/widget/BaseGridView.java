// Stand-in for androidx.leanback's BaseGridView (not on Maven Central): the stand-in RecyclerView with a
// selected position, a fixed cell size across the spans and a listener that can swallow touches.
package androidx.leanback.widget;

import android.content.Context;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseGridView extends RecyclerView {
	int cellSize;
	int selectedPosition = NO_POSITION;
	OnTouchInterceptListener touchInterceptListener;

	public interface OnTouchInterceptListener {
		boolean onInterceptTouchEvent(MotionEvent event);
	}

	BaseGridView(Context context) {
		super(context);
	}

	@Override
	protected int cellSpan() {
		return cellSize;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public void setSaveChildrenPolicy(int policy) {
	}

	public void setFocusSearchDisabled(boolean disabled) {
	}

	public void setFocusScrollStrategy(int strategy) {
	}

	public void setOnTouchInterceptListener(OnTouchInterceptListener listener) {
		touchInterceptListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (touchInterceptListener != null && touchInterceptListener.onInterceptTouchEvent(event)) return true;
		return super.dispatchTouchEvent(event);
	}
}
