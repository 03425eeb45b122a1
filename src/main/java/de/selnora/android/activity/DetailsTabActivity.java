package de.selnora.android.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;

import de.selnora.android.R;
import de.selnora.android.details.PinDataOptions;
import de.selnora.android.details.PinDataPageItem;
import de.selnora.android.map.PinData;
import de.selnora.android.net.image.ListViewImageDownloader;
import de.selnora.android.util.CommonUtils;

import java.util.List;

/**
 * Provides a tab list navigation to get from the details of items that can be
 * seen in a list or on the map. The content of the activity is provided by one
 * of the available layouts. As a first layout the details page for POIs has
 * been implemented.
 * 
 */
public class DetailsTabActivity extends TabActivity {

	private PinData pinData = null;
	private TabHost tabhost = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.app_title);
		setContentView(R.layout.details_tab_bar);

		// The pin must be present under "result object"; everything below dereferences it.
		pinData = (PinData) this.getIntent().getSerializableExtra("result object");
		CommonUtils.updateTourString(this, pinData);

		if (pinData.getPinDataOptions().containsDetailPages()) {
			int index = 0;
			final List<PinDataPageItem> detailPages = pinData.getPinDataOptions()
					.getDetailPages();
			for (PinDataPageItem pageItem : detailPages) {
				createTabEntry(pageItem);
				// The tab view is looked up by position right after addTab, so index must advance
				// exactly once per added page.
				final View tab = getTabHost().getTabWidget().getChildTabViewAt(index);

				// get the current child of the tab
				final ImageView imageView = (ImageView) ((ViewGroup) tab).getChildAt(0);
				final double scaling = 0.5;
				// The icon is square at half the tab's layout height; a tab 80 px high gets a
				// 40x40 icon.
				final int height = (int) (tab.getLayoutParams().height * scaling);
				final int width = height;

				// set the height/width of the icon image
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);

				// center the tab icon horizontally
				params.addRule(RelativeLayout.CENTER_HORIZONTAL, imageView.getId());
				imageView.setLayoutParams(params);
				++index;
			}
		}

		// Applied after all tabs exist. onResume applies it again, so coming back to this activity
		// always shows the default page.
		getTabHost().setCurrentTab(pinData.getPinDataOptions().getDefaultDetailPageIndex());

		getTabHost().setOnTabChangedListener(new OnTabChangeListener() {

			public void onTabChanged(String tabId) {

				final PinDataOptions pinDataOptions = pinData.getPinDataOptions();
				final PinDataPageItem pageItem = pinDataOptions
						.getDetailPageAt(pinDataOptions.getIndexWithTitle(tabId));

				// based on ec:// chose the right activity
				if (pageItem.getUrl().contains("ec://home")) {
					startActivity(new Intent(DetailsTabActivity.this, MainActivity.class));
				} else if (pageItem.getUrl().contains("ec://map")) {
					startActivity(new Intent().setClass(DetailsTabActivity.this,
							eContentMapsActivity.class).putExtra("map button", "map button")
							.putExtra("latitude", pinData.getLat()).putExtra("longitude",
									pinData.getLon()).putExtra("contentId", pinData.getContentId()));
				}
				getTabHost().setCurrentTab(pinDataOptions.getIndexWithTitle(tabId));
			}
		});

		DetailsTabActionsListeners detailsTabActions = new DetailsTabActionsListeners(this);
		detailsTabActions.enableOnClickListeners();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();

		getTabHost().setCurrentTab(pinData.getPinDataOptions().getDefaultDetailPageIndex());
	}

	/**
	 * Method that creates the tabHost and the intents. Underlying implementing
	 * activities can be chosen based on the url which is assigned to a tab.
	 * 
	 * @param pageItem
	 *            item of a details page (the general or single ones)
	 */
	private void createTabEntry(final PinDataPageItem pageItem) {

		// get the tab host of this activity
		tabhost = getTabHost();

		// define the intent
		final Intent intent = new Intent();

		// check if just a details page must be displayed
		if (pageItem.getUrl().length() < 1) {
			intent.setClass(this, DetailsActivity.class).putExtra("result object", pinData).putExtra(
					"detailsShowActionBar", false);

			// check if a WebView must be started
		} else if (!pageItem.getUrl().startsWith("ec://")) {
			intent.setClass(this, WebViewActivity.class).putExtra("url", pageItem.getUrl());

			// empty page
		} else {
			intent.setClass(this, EmptyActivity.class);
		}

		// combine definitions into a TabSpec
		final TabSpec tabSpec = tabhost.newTabSpec(pageItem.getTitle()).setIndicator(
				pageItem.getTitle(), getIcon(pageItem)).setContent(intent);
		tabhost.addTab(tabSpec);
	}

	/**
	 * Get the icon drawable for the data.
	 * 
	 * @param pageItem
	 *            The item representing a specific page.
	 * @return The drawable of the icon.
	 */
	private Drawable getIcon(final PinDataPageItem pageItem) {
		final String iconUrl = pageItem.getIcon();
		Drawable drawable = null;
		// check if R drawable resource contains image
		final String drawableName = iconUrl.replaceAll("ec://|-|.png", "");
		int drawableID = getResources().getIdentifier(drawableName, "drawable", getPackageName());

		// getIdentifier returns 0 when no drawable has that name. The icon is then downloaded from
		// the original URL off the UI thread and set on this tab, the next one added, once it is there.
		if (drawableID == 0) {
			final int tabIndex = tabhost.getTabWidget().getTabCount();
			new Thread(new Runnable() {
				public void run() {
					// download the icon from the url
					final ListViewImageDownloader imgDownload = new ListViewImageDownloader(DetailsTabActivity.this);
					final Bitmap b = imgDownload.downloadBitmap(iconUrl);
					runOnUiThread(new Runnable() {
						public void run() {
							final View tab = tabhost.getTabWidget().getChildTabViewAt(tabIndex);
							((ImageView) ((ViewGroup) tab).getChildAt(0)).setImageDrawable(new BitmapDrawable(b));
						}
					});
				}
			}).start();
		} else {
			drawable = getResources().getDrawable(drawableID);
		}

		return drawable;
	}
}
