/*
 * Only sets the title and inflates empty_load; everything else comes from BasicActivity.
 */
package de.selnora.android.activity;

import android.os.Bundle;

import de.selnora.android.R;

/**
 * The empty page of DetailsTabActivity, shown for tabs whose ec:// url opens another screen.
 */
public class EmptyActivity extends BasicActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.app_title);
		setContentView(R.layout.empty_load);
	}
}
