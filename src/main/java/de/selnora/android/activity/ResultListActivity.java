/*
 * Lists pins around the device location, or around the default map center when there is no fix,
 * five per page, and opens a detail screen for a tapped row. onCreate writes intent-derived search
 * settings, then a worker thread fetches page 0 and reports to mHandler, which runs on the main
 * thread and does all view work through message codes 1 to 5. When there is more than one page, a
 * footer button fetches page mIndex on another thread and appends the rows. The worker threads and
 * the UI share mIndex, mCount, mPageCount, mIgnoreIDs and mResultList.
 */
package de.selnora.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.selnora.android.IMapDefaults;
import de.selnora.android.LayoutConfig;
import de.selnora.android.MapDefaults;
import de.selnora.android.R;
import de.selnora.android.SharedSettings;
import de.selnora.android.common.CommonSimpleAdapter;
import de.selnora.android.config.NavigationConfig;
import de.selnora.android.config.NavigationItem;
import de.selnora.android.dataadapter.PinDatasArrayAdapter;
import de.selnora.android.map.MapException;
import de.selnora.android.map.PinData;
import de.selnora.android.map.PinDatas;
import de.selnora.android.net.gps.GPSData;
import de.selnora.android.service.EcException;
import de.selnora.android.service.IEcMessage;
import de.selnora.android.service.MapInfoService;
import de.selnora.android.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * Lists results for a given query or, if no query was given, lists the closest results to the current location.
 * 
 */
public class ResultListActivity extends BasicActivity {
	
	/**
	 * The footer views are created by buildFooter, which setResultList calls only when mPageCount
	 * > 1; until then they stay null.
	 */
	private FrameLayout mFooter = null;
	private TextView mBtnMore = null;
	private ProgressBar mPbLoading = null;
	/**
	 * mCount and mPageCount are overwritten by every getPinData response.
	 */
	private int mCount = 0;
	private int mPageCount = 0;
	/**
	 * The page index for the next getPinData call starts at 0 and is advanced after each fetch
	 * that returns.
	 */
	private int mIndex = 0;
	private String mPinFilter = "";
	private String mEnableCategory;
	private ArrayList<String> mIgnoreIDs;
	/**
	 * Results not yet shown: it starts at mCount - 5 and drops by 5 per loaded page.
	 */
	private int mLeftCount = 0;
	private ListView mLsvResult;
	private CommonSimpleAdapter mSimpleAdapter;
	private ProgressDialog mProgressDialog;
			
	
	/**
	 * Rows backing the adapter; each row also holds its PinData under "result object" for the
	 * click listener.
	 */
	private ArrayList<HashMap<String, Object>> mResultList = null;
	private GPSData gpsData= null;

	/**
	 * The Handler is created when the activity is built on the main thread, so handleMessage runs
	 * there. Codes: 1 is a page appended, 2 is a failed "more" load, 3 shows the dialog, 4 means
	 * the first page is ready, and 5 means no results or a failed first load.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1:
				// With mCount 12, mLeftCount starts at 7; the first "more" leaves 2 and updates
				// the label; the next one finds 2 - 5 <= 0 and removes the footer.
				if (mLeftCount - 5 <= 0) {
					mLsvResult.removeFooterView(mFooter);
				} else {
					mLeftCount = mLeftCount - 5;
					mBtnMore.setText(getResources().getString(R.string.more, mLeftCount));
					mBtnMore.setVisibility(View.VISIBLE);
					mPbLoading.setVisibility(View.GONE);
				}
				// The addAll runnable was queued to the main thread before this message, so the
				// list already holds the new rows.
				mSimpleAdapter.notifyDataSetChanged();
				break;
			case 2:
				// The spinner is visible only while a "more" load runs, so the footer is restored
				// only then.
				if (mPbLoading.getVisibility() == View.VISIBLE) {
					mPbLoading.setVisibility(View.GONE);
					mFooter.setClickable(true);
					mPbLoading.setClickable(true);
					mBtnMore.setVisibility(View.VISIBLE);
				}
				
				if (msg.obj != null && msg.obj instanceof IEcMessage) {
					CommonUtils.showAlertMessage(ResultListActivity.this, (IEcMessage) msg.obj);
				}
				break;
			case 3:
				startLoading();
				break;
			case 4:
				endLoading();
	
				findViewById(R.id.listLayout)
						.setVisibility(View.VISIBLE);
				findViewById(R.id.noResultList)
						.setVisibility(View.GONE);
	
				setResultList();
				break;
			case 5:
				// Reached with no obj when the count is 0, so only the empty view shows; after a
				// MapException it carries an EcException and an alert is shown.
				endLoading();
	
				findViewById(R.id.listLayout)
						.setVisibility(View.GONE);
				findViewById(R.id.noResultList)
						.setVisibility(View.VISIBLE);
				if (msg.obj != null && msg.obj instanceof IEcMessage) {
					CommonUtils.showAlertMessage(ResultListActivity.this, (IEcMessage) msg.obj);
				}
				
				break;
	
			default:
				break;
			}
		}
	};
	
	/**
	 * Supplies the center and zoom used for queries when no location fix exists.
	 */
	private IMapDefaults getMapDefaults() {
		return MapDefaults.getInstance(this);
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setTitle(R.string.app_title);
		setContentView(R.layout.result_list_layout);
		
		final SharedSettings settings = SharedSettings.getInstance(this);
		// The intent-derived search settings are written before the pin filter and ignore list are
		// read below.
		updateSettings(settings);
		
		mPinFilter = settings.getPinFilter();
		final String ignoreList = settings.getIgnoreListString();

		
		mEnableCategory = getIntent().getStringExtra("enable category");
		
		// get gps data for current info
		gpsData = GPSData.getInstance(this);
		// The network fetch runs off the main thread; results return only through mHandler
		// messages.
		new Thread(new Runnable() {
			public void run() {
				try {
					final MapInfoService ems = new MapInfoService(getApplicationContext());
					mHandler.sendEmptyMessage(3);

					// A stored string such as "a;b" becomes the IDs ["a", "b"]; with no stored
					// string the list comes from CommonUtils.getIgnoreList.
					if (CommonUtils.isNotNull(ignoreList)) {
						mIgnoreIDs = new ArrayList<String>();
						String[] pinTypes = ignoreList.split(";");
						for (int i = 0; i < pinTypes.length; i++) {
							mIgnoreIDs.add(pinTypes[i]);
						}
					} else {
						mIgnoreIDs = CommonUtils.getIgnoreList(ResultListActivity.this);
					}
					
					PinDatas pinDatas = null;
					
					Location loc = gpsData.getLocation();
					

					
					if (loc == null) {
						
						// Requests page mIndex (0 here) with a page size of 5, the same step the
						// footer and the handler's mLeftCount math assume.
						pinDatas = ems.getPinData(
								getMapDefaults().getDefaultCenterLatitude(), 
								getMapDefaults().getDefaultCenterLongitude(), 
								getMapDefaults().getDefaultZoomLevel(),
								mPinFilter,
								mIgnoreIDs,
								mIndex,
								5,
								mEnableCategory
								);
					}
					else {
						pinDatas = ems.getPinData(
								loc.getLatitude(), 
								loc.getLongitude(), 
								getMapDefaults().getDefaultZoomLevel(),
								mPinFilter,
								mIgnoreIDs,
								mIndex,
								5,
								mEnableCategory
								);
						
					}
					
					// Advancing the index makes the footer's first click ask for page 1.
					mIndex++;

					mCount = pinDatas.getCount();
					mPageCount = pinDatas.getPageCount();

					mResultList = new PinDatasArrayAdapter(getApplicationContext(), pinDatas); 
					
					// Zero results send message 5 without an obj, so the empty view shows and no
					// alert appears.
					if (mCount == 0) {
						mHandler.sendEmptyMessage(5);
						return;
					}
				} catch (MapException me) {
					Message msg = new Message();
					msg.what = 5;
					msg.obj = new EcException(me);
					mHandler.sendMessage(msg);
					return;
				}
				
				mHandler.sendEmptyMessage(4);
			}

		}).start();
	}

	/**
	 * A "categoryFilter" extra wins. Otherwise the navigation item for CATEGORY_ID (-1 when
	 * absent) supplies the filter and the enabled pin types, and the search fields are cleared
	 * when the item has no filter. Any filter found becomes the hidden search with the visible
	 * search cleared; with neither a filter nor an item, settings are left unchanged.
	 */
	private void updateSettings(SharedSettings settings) {
		String filter = this.getIntent().getStringExtra("categoryFilter");
		if (filter == null) {
			int categoryId = this.getIntent().getIntExtra("CATEGORY_ID", -1);
			NavigationItem navigationItem = NavigationConfig.getInstance(this).getNavigationItem(categoryId);
			if (navigationItem != null) {
				filter = navigationItem.getFilter();
				if (filter == null) {
					settings.setSearch("");
					settings.setHiddenSearch("");
				}
				settings.setEnabledPinTypes(navigationItem.getEnabledPinTypes());
			}
			
		}
		if (filter != null) {
			settings.setSearch("");
			settings.setHiddenSearch(filter);
		}
	}

	/**
	 * Called from message 4 on the main thread, after the first page has filled mResultList,
	 * mCount and mPageCount.
	 */
	public void setResultList() {
		mLsvResult = (ListView) findViewById(R.id.lsvResult);

		mLsvResult.setOnItemClickListener(new ResultListItemClickListener());

		if (mPageCount > 1) {
			mLeftCount = mCount - 5;
			mLsvResult.addFooterView(buildFooter());
		}

		if (mResultList != null) {
			mSimpleAdapter = new CommonSimpleAdapter(this, mResultList,
					LayoutConfig.getInstance(this).getResultListLayoutId(), 
					new String[] { "image-url", "name", "type", "distance", "city", "category-image" }, 
					new int[] { R.id.imvPhoto, R.id.txvName, R.id.txvType,
							R.id.txvDistance, R.id.txvCity, R.id.imvPinResulstList });
			mLsvResult.setAdapter(mSimpleAdapter);
		}
		
		if(mResultList.size() > 0) mLsvResult.setSelection(0);
	}

	/**
	 * Inflates the footer, whose label shows mLeftCount through the R.string.more format.
	 */
	private View buildFooter() {
		mFooter = (FrameLayout) LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.result_list_footer, null);
		mBtnMore = (TextView) mFooter.findViewById(R.id.btnMore);
		mBtnMore.setText(getResources().getString(R.string.more, mLeftCount));
		mPbLoading = (ProgressBar) mFooter.findViewById(R.id.pbLoadingFooter);
		mBtnMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// Showing the spinner, hiding the button and disabling clicks keeps a second load
				// from starting until message 1 or 2 arrives.
				mPbLoading.setVisibility(View.VISIBLE);
				mFooter.setClickable(false);
				mPbLoading.setClickable(false);
				v.setVisibility(View.GONE);
				new Thread(new Runnable() {
					public void run() {
						// Repeats the first load's query with the current mIndex, so each click
						// fetches the next page.
						final MapInfoService ems = new MapInfoService(ResultListActivity.this);
						try {
							PinDatas pinDatas = null;
							
							Location loc = gpsData.getLocation();
							
							if(loc == null) {
								pinDatas = ems.getPinData(
										getMapDefaults().getDefaultCenterLatitude(), 
										getMapDefaults().getDefaultCenterLongitude(), 
										getMapDefaults().getDefaultZoomLevel(),
										mPinFilter,
										mIgnoreIDs,
										mIndex,
										5,
										mEnableCategory
										);
							}
							else {
								pinDatas = ems.getPinData(
										loc.getLatitude(), 
										loc.getLongitude(), 
										getMapDefaults().getDefaultZoomLevel(),
										mPinFilter,
										mIgnoreIDs,
										mIndex,
										5,
										mEnableCategory
										);
							}
							
							mIndex++;

							// mCount takes the response's count, but the remaining-rows label is
							// driven by mLeftCount, which message 1 lowers.
							mCount = pinDatas.getCount();
							mPageCount = pinDatas.getPageCount();
							
							final ArrayList<HashMap<String, Object>> resultList = new PinDatasArrayAdapter(ResultListActivity.this, pinDatas);
							// Grows the list the adapter already shows, on the UI thread that reads it;
							// message 1 then calls notifyDataSetChanged.
							runOnUiThread(new Runnable() {
								public void run() {
									mResultList.addAll(resultList);
								}
							});
						} catch (Exception e) {
							Message msg = new Message();
							msg.what = 2;
							msg.obj = new EcException(e);
							mHandler.sendMessage(msg);
							return;
						}
						mHandler.sendEmptyMessage(1);
					}

				}).start();
			}

		});
		return mFooter;
	}

	private void startLoading() {
		String message = getResources().getString(R.string.loading);
		// The dialog cannot be cancelled, so it stays up until message 4 or 5 calls endLoading.
		mProgressDialog = ProgressDialog.show(ResultListActivity.this, "", message, false, false);
	}

	private void endLoading() {
		// Guards against a message that arrives before startLoading has created the dialog.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * The position indexes mResultList. A pin whose options contain detail pages opens
	 * DetailsTabActivity; any other pin, or a null list, opens DetailsActivity.
	 */
	public class ResultListItemClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent();
			boolean tabbed = false;
			if (mResultList != null) {
				PinData pinData = (PinData) mResultList.get(position).get("result object");
				intent.putExtra("result object", pinData);
				
				if (pinData.containsOptions() && pinData.getPinDataOptions().containsDetailPages()) {
					tabbed = true;
				} else {
					tabbed = false;
				}	
			}
			if(tabbed)
				intent.setClass(ResultListActivity.this, DetailsTabActivity.class);
			else 
				intent.setClass(ResultListActivity.this, DetailsActivity.class);
			
			startActivity(intent);
		}

	}

}
