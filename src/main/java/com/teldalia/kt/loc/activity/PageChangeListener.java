/*
 * Maps the pager's pages to game codes: page 0 is gun, 1 is gu and 2 is mfb. Selecting a page
 * stores the code, sets the start button from that game's enabled flag and redraws the game view.
 */
package com.teldalia.kt.loc.activity;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final GameActivity activity;

    PageChangeListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0: {
                activity.currentGame = "gun";
                activity.updateStartButton(activity.gunEnabled);
                break;
            }
            case 1: {
                activity.currentGame = "gu";
                activity.updateStartButton(activity.drumEnabled);
                break;
            }
            case 2: {
                activity.currentGame = "mfb";
                activity.updateStartButton(activity.magicEnabled);
                break;
            }
        }
        // Any other page index keeps the previous code but still redraws.
        activity.refreshGameView();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
