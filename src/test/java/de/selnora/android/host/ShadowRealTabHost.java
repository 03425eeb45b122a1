package de.selnora.android.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host support: lets the framework's own TabHost run under Robolectric (its built-in shadow makes no tab views).
 */
@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {
}
