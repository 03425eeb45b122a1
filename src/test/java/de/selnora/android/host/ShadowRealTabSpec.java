package de.selnora.android.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Host support: lets the framework's own TabHost.TabSpec run under Robolectric.
 */
@Implements(TabHost.TabSpec.class)
public class ShadowRealTabSpec {
}
