/*
 * Posted work that, unless QueryChargeActivity is finishing, resets its query buttons and shows
 * its cached charge result, the same steps as the tariff push.
 */
package com.teldalia.kt.loc.activity;

class ChargeQueryRunnable implements Runnable {

    final QueryChargeActivity activity;

    ChargeQueryRunnable(QueryChargeActivity context) {
        activity =context;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.resetQueryButtons();
            activity.showCachedResult();
        }
    }
}
