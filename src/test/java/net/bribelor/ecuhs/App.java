package net.bribelor.ecuhs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import com.ralnorio.minedraw.BannerAdActivity;

import contentserver.ContentServer;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Runs the app as its user does: from the launcher, through the screens it starts. */
class App {
	static ContentServer startServer(int port) throws Exception {
		return new ContentServer(new File("stubs/content"), port);
	}

	/** Starts the launcher and returns the lesson list it hands over to, once the list is built. */
	static LessonListActivity start() {
		Activity loader = Robolectric.buildActivity(BannerAdActivity.class).setup().get();
		LessonListActivity list = open(LessonListActivity.class, shadowOf(loader).getNextStartedActivity());
		idle(300);
		return list;
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets the main looper and the background tasks run until the condition holds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		if (!condition.getAsBoolean())
			throw new AssertionError("timed out");
	}

	/** The visible row of the list whose title is the text. */
	static View row(ExpandableListView list, String title) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			android.widget.TextView t = v.findViewById(R.id.txtTitle);
			if (t != null && t.getText().toString().equals(title))
				return v;
		}
		throw new AssertionError("no row " + title);
	}
}
