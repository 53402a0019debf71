// Stand-in for androidx.viewpager's ViewPager: shows one page of its adapter at a time, filling the
// pager; a sideways swipe moves to the next or previous page. Listeners hear of page changes.
package androidx.viewpager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewPager extends ViewGroup {
	PagerAdapter adapter;
	int current;
	Object currentPage;
	float downX;
	boolean firstLayout = true;	// as the real pager, the pages are built at the first layout
	final ArrayList<OnPageChangeListener> listeners = new ArrayList<>();
	final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate(true);
		}
	};

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	public ViewPager(Context context) {
		super(context);
	}

	public void setAdapter(PagerAdapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
			dropPage();
		}
		adapter = newAdapter;
		current = 0;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
			populate(true);
		}
	}

	public PagerAdapter getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return current;
	}

	public void setCurrentItem(int item) {
		// Out-of-range items are ignored here, where AndroidX clamps them, and only onPageSelected
		// is reported, never onPageScrolled or onPageScrollStateChanged.
		if (adapter == null || item < 0 || item >= adapter.getCount() || item == current) return;
		current = item;
		populate(true);
		for (OnPageChangeListener l : new ArrayList<>(listeners)) l.onPageSelected(item);
	}

	public void addOnPageChangeListener(OnPageChangeListener listener) {
		listeners.add(listener);
	}

	public void removeOnPageChangeListener(OnPageChangeListener listener) {
		listeners.remove(listener);
	}

	void dropPage() {
		if (currentPage != null) adapter.destroyItem(this, current, currentPage);
		currentPage = null;
	}

	void populate(boolean rebuild) {
		if (adapter == null || firstLayout) {
			requestLayout();
			return;
		}
		if (currentPage != null && rebuild && adapter.getItemPosition(currentPage) == PagerAdapter.POSITION_UNCHANGED) return;
		if (currentPage != null) {
			adapter.destroyItem(this, current, currentPage);
			currentPage = null;
		}
		int count = adapter.getCount();
		if (current >= count) current = Math.max(0, count - 1);
		// Only the current page is built, and startUpdate, setPrimaryItem and finishUpdate are
		// never called; AndroidX also keeps neighbouring pages and brackets each update with those
		// calls.
		if (count > 0) currentPage = adapter.instantiateItem(this, current);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		if (firstLayout) {
			firstLayout = false;
			populate(true);
		}
		int w = getDefaultSize(0, widthSpec), h = getDefaultSize(0, heightSpec);
		setMeasuredDimension(w, h);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) getChildAt(i).layout(0, 0, r - l, b - t);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) downX = event.getX();
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) downX = event.getX();
		else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - downX;
			if (Math.abs(dx) > getWidth() / 4f) setCurrentItem(current + (dx < 0 ? 1 : -1));
		}
		return true;
	}
}
