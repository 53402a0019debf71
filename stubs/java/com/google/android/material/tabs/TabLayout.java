// Stand-in for Material Components' TabLayout (not on Maven Central): a row of tabs, one per page of a
// ViewPager it is set up with, that scrolls sideways; the selected tab is underlined with the indicator
// colour and height. Selecting a tab shows its page; turning a page selects its tab.
package com.google.android.material.tabs;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * Only a Context constructor exists, so unlike Material's TabLayout it cannot be inflated from
 * layout XML; the indicator jumps to the selected tab rather than following page scrolls.
 */
public class TabLayout extends HorizontalScrollView {
	public static final int MODE_SCROLLABLE = 0;
	public static final int MODE_FIXED = 1;

	final LinearLayout strip;
	final ArrayList<Tab> tabs = new ArrayList<>();
	final ArrayList<OnTabSelectedListener> listeners = new ArrayList<>();
	final Paint indicator = new Paint();
	/**
	 * Pixels, starting at 2 where Material's default is 2dp; the indicator colour likewise starts
	 * black instead of coming from the theme.
	 */
	int indicatorHeight = 2;
	int selected = -1;
	ViewPager pager;

	public interface OnTabSelectedListener {
		void onTabSelected(Tab tab);

		void onTabUnselected(Tab tab);

		void onTabReselected(Tab tab);
	}

	public class Tab {
		final FrameLayout view;
		final TextView label;
		int position;

		Tab() {
			view = new FrameLayout(getContext());
			label = new TextView(getContext());
			label.setGravity(Gravity.CENTER);
			view.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			view.setClickable(true);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					select();
				}
			});
		}

		public Tab setText(CharSequence text) {
			label.setText(text);
			return this;
		}

		public Tab setCustomView(View custom) {
			view.removeAllViews();
			if (custom == null) custom = label;
			if (custom.getParent() instanceof ViewGroup) ((ViewGroup) custom.getParent()).removeView(custom);
			view.addView(custom, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return this;
		}

		public int getPosition() {
			return position;
		}

		public void select() {
			selectTab(this);
		}
	}

	public TabLayout(Context context) {
		super(context);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		strip = new LinearLayout(context);
		strip.setOrientation(LinearLayout.HORIZONTAL);
		addView(strip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		indicator.setColor(Color.BLACK);
		setWillNotDraw(false);
	}

	public Tab newTab() {
		return new Tab();
	}

	public void addTab(Tab tab) {
		addTab(tab, tabs.isEmpty());
	}

	public void addTab(Tab tab, boolean setSelected) {
		tab.position = tabs.size();
		tabs.add(tab);
		strip.addView(tab.view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if (setSelected) selectTab(tab);
	}

	public void removeAllTabs() {
		tabs.clear();
		strip.removeAllViews();
		selected = -1;
	}

	public int getTabCount() {
		return tabs.size();
	}

	public Tab getTabAt(int index) {
		return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
	}

	public int getSelectedTabPosition() {
		return selected;
	}

	public void setSelectedTabIndicatorColor(int color) {
		indicator.setColor(color);
		invalidate();
	}

	public void setSelectedTabIndicatorHeight(int height) {
		indicatorHeight = height;
		invalidate();
	}

	/**
	 * The mode is ignored, so tabs always keep their own width; in Material, MODE_FIXED spreads
	 * them evenly across the view.
	 */
	public void setTabMode(int mode) {
	}

	public void addOnTabSelectedListener(OnTabSelectedListener listener) {
		listeners.add(listener);
	}

	public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
		listeners.remove(listener);
	}

	void selectTab(Tab tab) {
		if (tab.position == selected) {
			for (OnTabSelectedListener l : new ArrayList<>(listeners)) l.onTabReselected(tab);
			return;
		}
		Tab old = getTabAt(selected);
		selected = tab.position;
		if (old != null) for (OnTabSelectedListener l : new ArrayList<>(listeners)) l.onTabUnselected(old);
		if (pager != null) pager.setCurrentItem(selected);
		for (OnTabSelectedListener l : new ArrayList<>(listeners)) l.onTabSelected(tab);
		invalidate();
	}

	public void setupWithViewPager(ViewPager viewPager) {
		pager = viewPager;
		if (pager == null) return;
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				Tab tab = getTabAt(position);
				if (tab != null && position != selected) selectTab(tab);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// An adapter set on the pager later is not picked up, whereas Material follows adapter
		// changes.
		if (pager.getAdapter() != null) {
			pager.getAdapter().registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					fillFromPager();
				}
			});
		}
		fillFromPager();
	}

	void fillFromPager() {
		PagerAdapter adapter = pager.getAdapter();
		removeAllTabs();
		if (adapter == null) return;
		for (int i = 0; i < adapter.getCount(); i++) addTab(newTab().setText(adapter.getPageTitle(i)), false);
		Tab tab = getTabAt(pager.getCurrentItem());
		if (tab != null && tab.position != selected) selectTab(tab);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		Tab tab = getTabAt(selected);
		if (tab != null)
			canvas.drawRect(tab.view.getLeft(), getHeight() - indicatorHeight, tab.view.getRight(), getHeight(), indicator);
	}
}
