/*
 * Sizes a ViewPager to the height of one chosen page instead of the largest page. Callers pass the
 * visible page to measureCurrentView, which stores it and requests layout. onMeasure then measures
 * that page, using special height helpers for the two known list layouts, and either applies the
 * height directly or animates toward it. The mAnimStarted flag is shared between onMeasure and the
 * animation listener so that no new height is computed while a resize is running.
 */
package com.weldelin.flipmea.ui.custom;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.weldelin.flipmea.gbnpp.R;
import com.weldelin.flipmea.util.ListViewHeightHandler;

public class WrappingViewPager extends ViewPager {
	/**
	 * Page whose height drives this pager's height; while it is null the pager measures like a
	 * plain ViewPager.
	 */
	private View mCurrentView;
	/**
	 * True while a resize animation is pending or running; it blocks re-measuring the page on
	 * every frame's layout pass.
	 */
	private boolean mAnimStarted;

	public WrappingViewPager(Context context) {
		super(context);
	}

	public WrappingViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mCurrentView == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}

		int height = 0;
		if (!mAnimStarted
				&& null != mCurrentView
				&& null != getAdapter())

		{
			// The page is measured with an unspecified height so that getMeasuredHeight reports
			// its full content height and not one clipped by the pager.
			if (mCurrentView != null) {
				mCurrentView.measure(widthMeasureSpec,
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				// Lists need their own helpers because the height a ListView reports does not
				// cover all of its rows; the recommendation list also gets the margin_40 dimension
				// added on top.
				if (mCurrentView.findViewById(R.id.exchangeNewsList) != null)
					height = ListViewHeightHandler
							.getTotalHeightofListView((ListView) mCurrentView
									.findViewById(R.id.exchangeNewsList));
				else if (mCurrentView.findViewById(R.id.recommendationList) != null)
					height = (int) getResources().getDimension(
							R.dimen.margin_40)
							+ ListViewHeightHandler
							.mesureRecomendationListViewHeight((ListView) mCurrentView
									.findViewById(R.id.recommendationList));
				else
					height = mCurrentView.getMeasuredHeight();
				// getMinimumHeight exists only from API 16, so on older versions there is no
				// floor.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
						&& height < getMinimumHeight()) {
					height = getMinimumHeight();
				}

			}
			int newHeight = MeasureSpec.makeMeasureSpec(height,
					MeasureSpec.EXACTLY);
			// A layout height of 0 means the first sizing, which is applied at once; later changes
			// are animated. For example, with a current height of 300 px and a target of 500 px,
			// interpolatedTime 0.5 gives 300 + 200 × 0.5 = 400 px.
			if (getLayoutParams().height != 0
					&& heightMeasureSpec != newHeight) // do not animate the first
														// layout change
			{
				final int currentHeight = getLayoutParams().height;
				final int heightChange = height - currentHeight;
				final int targetHeight = height;
				Animation a = new Animation() {
					@Override
					protected void applyTransformation(float interpolatedTime,
							Transformation t) {
						if (interpolatedTime >= 1) {
							getLayoutParams().height = targetHeight;
						} else {
							int stepHeight = (int) (heightChange * interpolatedTime);
							getLayoutParams().height = currentHeight + stepHeight;
						}
						requestLayout();
					}

					@Override
					public boolean willChangeBounds() {
						return true;
					}
				};
				a.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						mAnimStarted = true;

					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						mAnimStarted = false;

					}
				});

				a.setDuration(10);
				startAnimation(a);
				// Set here as well because onAnimationStart only fires once the animation begins
				// drawing, and the requestLayout calls before then would otherwise start another
				// resize.
				mAnimStarted = true;
			} else {
				// With no animation, the exact height spec replaces the parent's spec before the
				// ViewPager measures itself.
				heightMeasureSpec = newHeight;
			}
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Sets the current view that will be used to determine this
	 * {@link WrappingViewPager}s height
	 * 
	 * @param currentView
	 *            the current visible child object
	 */
	public void measureCurrentView(View currentView) {
		mCurrentView = currentView;
		requestLayout();
	}

	/**
	 * Measures the given view without constraints.
	 * 
	 * @param v
	 *            the view to measure
	 * @return the measuredHeight, or 0 if the view is null
	 */
	public int measureFragment(View v) {
		if (null == v)
			return 0;

		// A spec value of 0 is UNSPECIFIED with size 0 in both directions, so the view reports its
		// natural size.
		v.measure(0, 0);
		return v.getMeasuredHeight();
	}
}
