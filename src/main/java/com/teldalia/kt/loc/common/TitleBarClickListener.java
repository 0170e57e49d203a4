/*
 * Click listener that closes the given activity by calling its isBackPressBlocked, which finishes
 * it.
 */
package com.teldalia.kt.loc.common;

import android.view.View;

class TitleBarClickListener implements View.OnClickListener
{
	final CustomTitleBarActivity	activity;

	TitleBarClickListener(CustomTitleBarActivity activity)
	{
		this.activity = activity;

	}

	@Override
	public void onClick(View v)
	{
		activity.isBackPressBlocked();
	}

}
