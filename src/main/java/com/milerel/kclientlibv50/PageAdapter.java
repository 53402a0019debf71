/*
 * Feeds the visible sections of a CounterControl to a ViewPager. Each page's ElementLayout is both
 * the view added to the container and the key object returned for it.
 */
package com.milerel.kclientlibv50;

import android.view.View;
import android.view.ViewGroup;

class PageAdapter extends androidx.viewpager.widget.PagerAdapter
{
	CounterControl pages = null;
	
	public PageAdapter(CounterControl pages)
	{
		this.pages = pages;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

	@Override
	public int getCount()
	{
		if (pages == null)
			return 0;
		
		return pages.visibleCount;
	}

	@Override
	public CharSequence getPageTitle(int position)
	{
		return getPage(position).text;
	}
	
	@Override
	public int getItemPosition(Object object)
	{
		// POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so
		// section changes always show.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		if (pages == null)
			return null;
		
		// The layout returned here is the key that isViewFromObject compares by identity and
		// destroyItem removes.
		PageView pagev = getPage(position);
		
		container.addView(pagev.layout);
		return pagev.layout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}
	
	PageView getPage(int position)
	{
		if (position < pages.visibleCount)
			return pages.visibleSections[position];
		
		return null;
	}
	
	/**
	 * The pager picks up the new set only after notifyDataSetChanged is called on this adapter.
	 */
	void setPages(CounterControl pages)
	{
		this.pages = pages;
	}
}
