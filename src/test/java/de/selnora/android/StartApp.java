package de.selnora.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.ViewAnimator;

import de.selnora.android.activity.MainActivity;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.TourServer;

/**
 * The README's start command: launches MainActivity under Robolectric against the server stand-in and prints
 * what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		TourServer.start();
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			ViewAnimator animHome = (ViewAnimator) activity.findViewById(R.id.animHome);
			for (int i = 0; i < 300 && animHome.getDisplayedChild() == 0; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
			System.out.println("Title: " + activity.getTitle());
			ListView list = (ListView) activity.findViewById(R.id.lstHome);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				System.out.println("Entry: " + ((HashMap<?, ?>) list.getAdapter().getItem(i)).get("CATEGORY_LABEL"));
			}
		} finally {
			TourServer.stop();
		}
	}
}
