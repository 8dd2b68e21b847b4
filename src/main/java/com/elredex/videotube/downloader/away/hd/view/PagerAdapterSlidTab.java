/*
 * Builds its tabs once, in setViewPager, from the pager adapter's titles. It keeps selection and
 * the indicator in step with the pager: a tap on a tab moves the pager, the pager's page-selected
 * event marks the tab, and dispatchDraw paints the bar under the pager's current item. Call
 * setShouldExpand and setTextColor before setViewPager, because new tabs read both values when
 * they are made; setTextColor also recolors existing tabs. A listener given to
 * setOnPageChangeListener receives every pager event after the strip's own handling.
 */
package com.elredex.videotube.downloader.away.hd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The tab strip over a ViewPager: one tab per page title, a tap selects that page, and an
 * indicator line is drawn under the selected tab.
 */
public class PagerAdapterSlidTab extends LinearLayout {
	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;
	/**
	 * Stays 0 until setTextColor is called. Each tab takes whatever value this holds when the tab
	 * is built.
	 */
	private int textColor;
	private boolean shouldExpand;
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegatePageListener;

	public PagerAdapterSlidTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// 3 dp in pixels, truncated by the cast: density 3.0 gives 9, density 1.5 gives 4.5, cut
		// to 4.
		indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
	}

	public void setIndicatorColor(int color) {
		indicatorPaint.setColor(color);
		invalidate();
	}

	public void setTextColor(int color) {
		textColor = color;
		// Every child is a TextView because addTab is the only place views are added, so the cast
		// holds.
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(color);
		}
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegatePageListener = listener;
	}

	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				selectTab(position);
				// The delegate is read at event time, so it may be set before or after
				// setViewPager.
				if (delegatePageListener != null) {
					delegatePageListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (delegatePageListener != null) {
					delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (delegatePageListener != null) {
					delegatePageListener.onPageScrollStateChanged(state);
				}
			}
		});
		// Drops tabs from an earlier call so exactly one tab per page remains.
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		// The pager must already have its adapter, since its count and titles are read here.
		for (int i = 0; i < adapter.getCount(); i++) {
			addTab(i, adapter.getPageTitle(i));
		}
		// No page-selected event fires for the starting page, so it is marked here.
		selectTab(pager.getCurrentItem());
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setTextColor(textColor);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is captured per tab, so tab i always selects page i.
				pager.setCurrentItem(position);
			}
		});
		// With shouldExpand, each tab gets width 0 and weight 1, so the tabs share the strip's
		// width equally. Otherwise each tab is as wide as its text.
		addView(tab, shouldExpand ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
				: new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	private void selectTab(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			// setSelected lets selector-based styles mark the chosen tab. invalidate redraws the
			// indicator under it.
			getChildAt(i).setSelected(i == position);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Draws nothing until a pager is set, or while the current item has no tab.
		if (pager != null && pager.getCurrentItem() < getChildCount()) {
			View tab = getChildAt(pager.getCurrentItem());
			// The bar spans the tab from its left to its right edge, over the bottom
			// indicatorHeight pixels of the strip. It moves on selection only and does not follow
			// the scroll offset.
			canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
		}
	}
}
