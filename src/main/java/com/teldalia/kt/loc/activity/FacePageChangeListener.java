package com.teldalia.kt.loc.activity;

import android.support.v4.view.ViewPager;

/**
 * Keeps the current face page and its indicator dot in step with the pager.
 */
class FacePageChangeListener implements ViewPager.OnPageChangeListener {
	final VoiceChatActivity activity;

	FacePageChangeListener(VoiceChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		activity.currentPage = position;
		activity.selectPageIndicator(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
