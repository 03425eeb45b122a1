/*
 * Shows one point of interest that the launching intent carries as a serialized PinData under
 * "result object": name, category, distance, HTML details and a thumbnail photo. onCreate fills
 * the text views directly. A worker thread downloads the thumbnail into bm, then posts message 4
 * to mHandler, which closes the dialog opened by startLoading and shows or hides the image on the
 * UI thread. The "detailsShowActionBar" extra chooses between a layout with start, destination and
 * map buttons, wired through DetailsTabActionsListeners, and a bare layout that the tab host
 * requests with false.
 */
package de.selnora.android.activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import de.selnora.android.R;
import de.selnora.android.map.PinData;
import de.selnora.android.net.gps.GPSData;
import de.selnora.android.util.CommonUtils;
import de.selnora.android.util.MapUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Displays details of a POI. Details page is the default page inside TabActivity (DetailsTabActivity.java).
 * The DetailsTabActivity can provide different pages within different layouts.
 *
 */
public class DetailsActivity extends BasicActivity {

    /**
     * Opened by startLoading and closed only by endLoading when message 4 arrives.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Thumbnail URL taken from the PinData; it decides both whether a download runs and whether
     * the image view stays visible.
     */
    private String mUrl = "";
    /**
     * Written by the worker thread and read by the handler once message 4 arrives; it stays null
     * when there is no URL or the download fails.
     */
    private Bitmap bm;

    /**
     * Handler that enables to perform GUI updates from a worker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // photo loading finished
                case 4:
                    // The dialog is dismissed before the image view is touched, so it closes
                    // whether or not a photo was loaded.
                    endLoading();
                    final ImageView imvPhoto = (ImageView) findViewById(R.id.imvPhotoD);
                    if (CommonUtils.isNotNull(DetailsActivity.this.mUrl)) {
                        // If the URL was set but decoding failed, bm is null and the view shows no
                        // image rather than being hidden.
                        imvPhoto.setImageBitmap(DetailsActivity.this.bm);
                    } else {
                        imvPhoto.setVisibility(ImageView.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.app_title);

        // Defaults to true, so a direct launch without the extra gets the layout with the action
        // buttons.
        final boolean isActionBarVisible = getIntent().getBooleanExtra("detailsShowActionBar", true);

        if (isActionBarVisible) {
            setContentView(R.layout.details_onepage_layout);
        } else {
            setContentView(R.layout.details_layout);
        }

        final WebView wbvDefault = (WebView) findViewById(R.id.wbvDetails);

        final PinData pd = (PinData) getIntent().getSerializableExtra("result object");

        CommonUtils.updateTourString(this, pd);

        this.mUrl = pd.getThumbUrl(this);

        // The dialog is created before the thread starts, so mProgressDialog is set before
        // endLoading can run.
        startLoading();

        // use worker thread for loading the photo
        new Thread(new Runnable() {
            public void run() {
                mHandler.sendEmptyMessage(3);
                if (CommonUtils.isNotNull(DetailsActivity.this.mUrl)) {
                    InputStream stream = null;
                    try {
                        stream = new URL(DetailsActivity.this.mUrl).openStream();
                        bm = BitmapFactory.decodeStream(stream);
                    } catch (Exception ex) {
                        // empty because picture is not necessary
                    } finally {
                        if (stream != null) {
                            try {
                                stream.close();
                            } catch (IOException e) {
                                // nothing to handle here
                            }

                        }
                    }
                }
                // Sent on every path, including an empty URL or a failed download, so the
                // non-cancelable dialog always closes.
                mHandler.sendEmptyMessage(4);
            }
        }).start();

        final TextView txvName = (TextView) findViewById(R.id.txvNameD);
        if (CommonUtils.isNotNull(pd.getTitle())) {
            txvName.setText(MapUtils.formatTitle(pd.getTitle()));
        }
        final TextView txvType = (TextView) findViewById(R.id.txvTypeD);
        if (CommonUtils.isNotNull(pd.getCategory())) {
            txvType.setText(MapUtils.formatCategory(pd.getCategory()));
        }

        final TextView txvDistance = (TextView) findViewById(R.id.txvDistanceD);
        // A stored distance is used only when it parses to a positive number. Otherwise it is
        // computed from the last GPS fix, and the field is left empty when there is none.
        if (CommonUtils.isNotNull(pd.getDistance()) && Double.parseDouble(pd.getDistance()) > 0) {
            txvDistance.setText(getResources().getString(R.string.distance,
                    MapUtils.formatDistance(pd.getDistance())));
        } else {
            final Location currentLocation = GPSData.getInstance(this).getLocation();
            if (currentLocation != null) {
                // The pin Location is copied from the current fix so that it has a provider, then
                // its coordinates are overwritten with the PinData strings.
                final Location pinLocation = new Location(currentLocation);
                pinLocation.setLatitude(Double.parseDouble(pd.getLat()));
                pinLocation.setLongitude(Double.parseDouble(pd.getLon()));
                // distanceTo returns metres, so dividing by 1000 gives kilometres. For example,
                // 2350.0 m becomes the string "2.35" before MapUtils formats it.
                final String kilometers = String.format("%s", currentLocation
                        .distanceTo(pinLocation) / 1000);
                txvDistance.setText(getResources().getString(R.string.distance,
                        MapUtils.formatDistance(kilometers)));
            }
        }

        if (CommonUtils.isNotNull(pd.getDetails())) {
            // The details are loaded as an HTML string with an about:blank base, not as a URL.
            wbvDefault.loadDataWithBaseURL("about:blank", pd.getDetails(), "text/html", "utf-8", null);
        }

        if (isActionBarVisible) {
            // Buttons exist only in the one-page layout, so listeners are attached only in that
            // case.
            DetailsTabActionsListeners detailsTabActions = new DetailsTabActionsListeners(DetailsActivity.this);
            detailsTabActions.enableOnClickListeners();
        }
    }

    /**
     * Shows the progress dialog while the photo is loading.
     */
    private void startLoading() {
        final String msg = getResources().getString(R.string.loading);
        // The last two arguments make the dialog determinate and not cancelable, so the user
        // cannot dismiss it while the photo loads.
        mProgressDialog = ProgressDialog.show(this, "", msg, false, false);
    }

    /**
     * Dismisses the progress dialog.
     */
    private void endLoading() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

}
