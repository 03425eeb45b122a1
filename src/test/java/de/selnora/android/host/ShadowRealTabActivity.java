package de.selnora.android.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Host support: lets the framework's own TabActivity run under Robolectric.
 */
@Implements(TabActivity.class)
public class ShadowRealTabActivity extends ShadowActivity {
}
