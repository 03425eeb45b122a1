/*
 * Home screen that lists the root navigation entries while backend initialization runs on a
 * background thread. onCreate creates a QRConnector when the launch intent carries data, starts
 * mThread, then builds the list from NavigationConfig. mThread runs InitializerManager and reports
 * to mHandler. On message 1 the handler fades the ViewAnimator to its next child, starts the
 * banner animation and starts the connector; on message 2 it shows an error alert. A list click
 * either runs a configured ActivityAction or starts an activity by intent action, passing the
 * category id and label.
 */
package de.selnora.android.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewAnimator;

import de.selnora.android.R;
import de.selnora.android.common.CommonSimpleAdapter;
import de.selnora.android.config.ActivityAction;
import de.selnora.android.config.NavigationConfig;
import de.selnora.android.init.InitializationException;
import de.selnora.android.init.InitializerManager;
import de.selnora.android.qr.QRConnector;
import de.selnora.android.service.EcException;
import de.selnora.android.service.IEcMessage;
import de.selnora.android.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Provides the main view for this demo application.
 * 
 * @see InitializerManager
 * 
 */
public class MainActivity extends BasicActivity {

    /**
     * List that contains all main views at the root level.
     */
    private ArrayList<HashMap<String, Object>> mHomeList = null;

    /**
     * Assigned in onCreate from the banner background; the handler starts it when initialization
     * ends.
     */
    private AnimationDrawable mFrameAnimation;

    /**
     * Thread that asynchronously manages initialization.
     */
    private Thread mThread = new Thread(new Runnable() {
        // Created with the activity but run only once, from onCreate, because a Thread cannot be
        // started twice.
        public void run() {
            try {
                // ----------------------------------------
                // Call initialization
                // in order make asynchronous init
                // ----------------------------------------
                final InitializerManager initializerManager = new InitializerManager(MainActivity.this);
                initializerManager.initialize();
            } catch (InitializationException e) {
                // After a failure, message 2 is sent and then message 1, so the alert is shown and
                // the home view still switches and animates.
                final Message msg = new Message();
                // initialization finished with error
                msg.what = 2;
                msg.obj = new EcException(e);
                mHandler.sendMessage(msg);
            }
            // initialization finished
            mHandler.sendEmptyMessage(1);
        }
    });

    /**
     * Click listener which enables to react from user interaction in list views.
     */
    public class ItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                final long id) {
            final Intent intent = new Intent();
            // The entry's ACTIVITY_NAME is either a marker containing "UseAction" or an intent
            // action string used to start the target.
            String refActivity = mHomeList.get(position).get("ACTIVITY_NAME").toString();
            // select the activity to start
            if (refActivity.contains("UseAction")) {
                NavigationConfig navigationConfig = NavigationConfig.getInstance(MainActivity.this);

                // The action name is read from the config's root list at the same position as the
                // clicked row; newInstance may return null, in which case nothing happens.
                final ActivityAction action = ActivityAction.newInstance(navigationConfig.getRootList().get(position)
                        .get("ACTION_NAME").toString());
                if (action != null) {
                    action.execute(MainActivity.this);
                }
            } else {
                intent.setAction(refActivity);
                // CATEGORY_ID must hold an integer string; otherwise parseInt throws
                // NumberFormatException on click.
                intent.putExtra("CATEGORY_ID", Integer.parseInt(mHomeList.get(position).get("CATEGORY_ID")
                        .toString()));
                intent.putExtra("category", mHomeList.get(position).get("CATEGORY_LABEL")
                        .toString());
                
                MainActivity.this.startActivity(intent);
            }
        }
    }

    /**
     * Handler that supports user interaction.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // initialization finished
                case 1:
                    // mHandler is created on the main thread, so these messages run only after
                    // onCreate returns; mFrameAnimation and connector are already assigned when
                    // case 1 uses them.
                    final ViewAnimator animHome = (ViewAnimator) findViewById(R.id.animHome);
                    final Animation animIn = AnimationUtils.loadAnimation(MainActivity.this,
                            R.anim.alpha_in);
                    final Animation animOut = AnimationUtils.loadAnimation(MainActivity.this,
                            R.anim.alpha_out);
                    animHome.setInAnimation(animIn);
                    animHome.setOutAnimation(animOut);
                    animHome.showNext();
                    mFrameAnimation.start();

                    // start QR Connector if available
                    if (connector != null) {
                        connector.start();
                    }
                    break;

                // initialization finished with error
                case 2:
                    if ( (msg.obj != null) && (msg.obj instanceof IEcMessage)) {
                        CommonUtils.showAlertMessage(MainActivity.this, (IEcMessage) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set only when an intent carries data; it stays null for a plain launch.
     */
    private QRConnector connector;

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The connector is created before initialization starts but is started only from message
        // 1, after initialization ends.
        if (getIntent().getDataString() != null) {
            connector = new QRConnector(this, getIntent().getDataString());
        }

        // start backend initialization
        mThread.start();

        setTitle(R.string.app_title);
        setContentView(R.layout.home_layout);

        final ImageView imgBanner = (ImageView) findViewById(R.id.imgBanner);
        imgBanner.setBackgroundResource(R.anim.frameanimation);
        mFrameAnimation = (AnimationDrawable) imgBanner.getBackground();
        // Not one-shot, so the banner frames loop continuously.
        mFrameAnimation.setOneShot(false);

        final ListView lsvHome = (ListView) findViewById(R.id.lstHome);

        NavigationConfig navigationConfig = NavigationConfig.getInstance(this);

        mHomeList = navigationConfig.getRootList();

        // Without a root list no adapter is set, and the list stays empty.
        if (mHomeList != null) {
            final CommonSimpleAdapter adapter = new CommonSimpleAdapter(this,
                    mHomeList, R.layout.item, new String[] {"CATEGORY_LABEL", "icon"},
                    new int[] {R.id.TextView_item, R.id.IconView_item});

            lsvHome.setAdapter(adapter);
        }
        lsvHome.setOnItemClickListener(new ItemClickListener());
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onNewIntent(android.content.Intent)
     */
    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // Unlike onCreate, a VIEW intent delivered to the running activity replaces the connector
        // and starts it at once.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            connector = new QRConnector(this, intent.getDataString());
            connector.start();
        }
    }
}
