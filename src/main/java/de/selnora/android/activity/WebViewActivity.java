/*
 * Sets the title and layout, then loads the page of the url extra into the layout's WebView once,
 * at creation.
 */
package de.selnora.android.activity;

import android.os.Bundle;
import android.webkit.WebView;

import de.selnora.android.R;

/**
 * Shows the web page given by the "url" extra, e.g. as a page of DetailsTabActivity.
 */
public class WebViewActivity extends BasicActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.app_title);
		setContentView(R.layout.web_view_layout);

		final WebView wbvDefault = (WebView) findViewById(R.id.wbvDefault);
		wbvDefault.loadUrl(getIntent().getStringExtra("url"));
	}
}
