/*
 * Screen that shows one web page: the title text and the address both come from intent extras, and
 * the back button uses the base activity's back listener.
 */
package com.teldalia.kt.res.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teldalia.kt.loc.R;
import com.teldalia.kt.loc.common.CustomTitleBarActivity;

/**
 * 网页页面：标题取 intent 的 "title"，在 WebView 里打开 "url"（协议、说明、保险条款、反馈等）
 */
public class WebActivity extends CustomTitleBarActivity {

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		setTitle(getIntent().getStringExtra("title"));
		leftButton.setOnClickListener(backClickListener);

		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面里的链接也留在本页打开
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		// Without a url extra the WebView stays empty and only the title is shown.
		if (url != null) {
			webView.loadUrl(url);
		}
	}
}
