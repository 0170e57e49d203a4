/*
 * Adds a custom title bar to activities. Both setContentView variants request FEATURE_CUSTOM_TITLE
 * before super.setContentView and install the custom_commen_title layout after it. initTitleBar
 * then looks up the bar's views, forces software layers on them and fills the left label from the
 * launching intent. setContentWithTitleBar can instead request FEATURE_NO_TITLE, which leaves the
 * title fields null. setTitle writes into the bar's title view, and the shared back listener
 * finishes the activity through isBackPressBlocked.
 */
package com.teldalia.kt.loc.common;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldalia.kt.loc.R;

public class CustomTitleBarActivity extends BaseActivity
{
	/**
	 * Layer type passed reflectively to setLayerType; it equals View.LAYER_TYPE_SOFTWARE.
	 */
	public static final int			LAYER_TYPE_SOFTWARE			= 0x00000001;

	protected RelativeLayout		titleBar;
	protected LinearLayout			titleLayout;
	public TextView					titleText;
	protected TextView				leftText;
	protected ImageView				leftButton;
	protected ImageView				arrowImage;
	public ImageView				rightButton;
	public TextView					rightText;
	protected ViewGroup				titleContainer;

	/**
	 * Screen density, stored on each content setup.
	 */
	protected float					density;

	/**
	 * Shared listener that finishes this activity through isBackPressBlocked.
	 */
	protected View.OnClickListener	backClickListener			= new TitleBarClickListener(this);

	private void initTitleBar(Intent intent)
	{
		((FrameLayout) findViewById(android.R.id.content)).setForeground(getResources().getDrawable(R.drawable.header_bar_shadow));
		// leftText guards against building the bar twice. The views are looked up in the custom
		// title layout installed just before this call.
		if (leftText == null)
		{
			titleContainer = (ViewGroup) findViewById(R.id.rlCommenTitle);
			setLayerType(titleContainer);
			initLeftButton();
			initTitleViews();
			initArrow();
			initRightButton();
			initRightText();
			setLeftTextFromIntent(intent);
		}
	}

	public static void setLayerType(View view)
	{
		// Calls setLayerType by reflection, only above API 10. Any failure is ignored and leaves
		// the view unchanged.
		if (view != null && Build.VERSION.SDK_INT > 10)
		{
			try
			{
				view.getClass().getMethod("setLayerType", new Class[] { int.class, Paint.class })
						.invoke(view, new Object[] { LAYER_TYPE_SOFTWARE, null });
			}
			catch (Exception e)
			{
			}
		}
	}

	protected void setLeftTextFromIntent(Intent intent)
	{
		if (leftText != null && leftText instanceof TextView)
		{
			// The label comes from the leftViewText extra, falling back to btn_back. With no
			// extras the label keeps its layout text.
			if (intent != null && intent.getExtras() != null)
			{
				String text = intent.getExtras().getString("leftViewText");
				((TextView) leftText).setText(text == null ? getString(R.string.btn_back) : text);
			}
		}
	}

	protected void setRightButtonListener(View.OnClickListener listener)
	{
		// Makes the right button visible and clickable. A null listener keeps whatever listener
		// was set before.
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setEnabled(true);
		if (listener != null)
		{
			rightButton.setOnClickListener(listener);
		}
	}

	/**
	 * 设置带标题栏的内容View
	 * 
	 * @param contentView
	 * @param hasTitleBar
	 */
	public void setContentWithTitleBar(View contentView, boolean hasTitleBar)
	{
		density = getResources().getDisplayMetrics().density;
		if (hasTitleBar)
		{
			// requestWindowFeature must come before super.setContentView, and the custom title
			// layout is installed only after the content is set.
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
			super.setContentView(contentView);
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_commen_title);
			initTitleBar(getIntent());
		}
		else
		{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			super.setContentView(contentView);
		}
	}

	@Override
	protected boolean isBackPressBlocked()
	{
		// Always finishes and reports the back press as not blocked.
		finish();
		return false;
	}

	protected View initLeftButton()
	{
		leftButton = (ImageView) findViewById(R.id.ivTitleBtnLeftButton);
		leftButton.setVisibility(View.VISIBLE);
		setLayerType(leftButton);
		return leftText;
	}

	protected View initArrow()
	{
		arrowImage = (ImageView) findViewById(R.id.img_arrow);
		return arrowImage;
	}

	protected View initTitleViews()
	{
		titleLayout = (LinearLayout) findViewById(R.id.title_layout);
		titleBar = (RelativeLayout) findViewById(R.id.rlCommenTitle);
		titleText = (TextView) findViewById(R.id.ivTitleName);
		return titleText;
	}

	protected View initRightButton()
	{
		rightButton = (ImageView) findViewById(R.id.ivTitleBtnRightButton);
		setLayerType(rightButton);
		return rightButton;
	}

	protected View initRightText()
	{
		rightText = (TextView) findViewById(R.id.ivTitleBtnRightText);
		setLayerType(rightText);
		return rightText;
	}

	@Override
	public void setContentView(int layoutResID)
	{
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.setContentView(layoutResID);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_commen_title);
		density = getResources().getDisplayMetrics().density;
		initTitleBar(getIntent());
	}

	@Override
	public void setContentView(View view)
	{
		setContentWithTitleBar(view, true);
	}

	@Override
	public void setTitle(int titleId)
	{
		setTitle(getString(titleId));
	}

	@Override
	public void setTitle(CharSequence text)
	{
		// Without the title bar nothing is set, not even the window title through super.
		if (titleText != null && titleText instanceof TextView)
		{
			titleText.setText(text);
			super.setTitle(text);
		}
	}
}
