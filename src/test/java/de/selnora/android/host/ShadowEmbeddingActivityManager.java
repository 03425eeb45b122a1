/*
 * Replaces LocalActivityManager in tests: startActivity builds, creates, starts and resumes the
 * intent's activity through Robolectric once per id and caches it, so a repeated start returns the
 * same window and getActivity finds the activity by id.
 */
package de.selnora.android.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host support: Robolectric's ActivityThread can't launch the activities that LocalActivityManager embeds on
 * SDK 35, so a tab's page is built and resumed by Robolectric itself.
 */
@Implements(LocalActivityManager.class)
public class ShadowEmbeddingActivityManager {
	private final Map<String, Activity> activities = new HashMap<String, Activity>();

	@Implementation
	protected Window startActivity(String id, Intent intent) {
		Activity activity = activities.get(id);
		if (activity == null) {
			// For an id already cached the new intent is ignored and the first activity's window
			// returned.
			activity = Robolectric.buildActivity(classOf(intent), intent).create().start().resume().get();
			activities.put(id, activity);
		}
		return activity.getWindow();
	}

	@Implementation
	protected Activity getActivity(String id) {
		return activities.get(id);
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			// An unknown class name becomes an IllegalStateException.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
