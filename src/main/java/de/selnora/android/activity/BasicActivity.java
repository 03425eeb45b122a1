/*
 * Base class for this package's activities. It hands activity results, options-menu creation and
 * menu item selection to shared helpers, so each subclass gets the same menu and result handling.
 */
package de.selnora.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import de.selnora.android.config.ActivityActionConfig;

/**
 * Provides a basic functionality for all activities used in this application.
 * 
 */
abstract class BasicActivity extends Activity {

  @Override
  protected void onActivityResult(final int requestCode,
      final int resultCode, final Intent data) {
    // Results go only to ActivityResult.executeResult; the superclass handler is not called.
    ActivityResult.executeResult(this, requestCode, resultCode, data);
  }

  /*
   * (non-Javadoc)
   * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
   */
  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    super.onCreateOptionsMenu(menu);
    // The helper's return value decides whether the menu is shown.
    return ActivityActionConfig.createOptionsMenu(this, menu);
  }

  /*
   * (non-Javadoc)
   * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
   */
  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    ActivityActionConfig.executeAction(this, item.getItemId());
    return super.onOptionsItemSelected(item);
  }
}
