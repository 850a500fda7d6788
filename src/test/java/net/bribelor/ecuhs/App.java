package net.bribelor.ecuhs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.ralnorio.minedraw.BannerAdActivity;

import contentserver.ContentServer;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Runs the app as its user does: from the launcher, through the screens it starts. */
class App {
	static ContentServer startServer(int port) throws Exception {
		return new ContentServer(new File("stubs/content"), port);
	}

	/** The content stand-in on the port of the app's server setting, around each test. */
	static class Server extends ExternalResource {
		ContentServer server;

		@Override
		protected void before() throws Exception {
			server = startServer(8642);
		}

		@Override
		protected void after() {
			server.stop();
		}
	}

	/** Starts the launcher and returns the lesson list it hands over to, once the list is built. */
	static LessonListActivity start() {
		return launch().get();
	}

	static ActivityController<LessonListActivity> launch() {
		Activity loader = Robolectric.buildActivity(BannerAdActivity.class).setup().get();
		ActivityController<LessonListActivity> list = Robolectric.buildActivity(LessonListActivity.class,
				shadowOf(loader).getNextStartedActivity()).setup();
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

	static void tap(ExpandableListView list, String title) {
		View row = row(list, title);
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	/** Presses a button of the dialog on top, and lets it act. */
	static void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		idle(0);
	}

	/** Downloads the pack of that title from the list, as a tap on its row does. */
	static void load(LessonListActivity activity, String title) throws InterruptedException {
		tap(activity.findViewById(R.id.list), title);
		waitFor(() -> (title + " is ready").equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Downloads the pack and opens it with a second tap. */
	static MainActivity openPack(LessonListActivity activity, String title) throws InterruptedException {
		load(activity, title);
		tap(activity.findViewById(R.id.list), title);
		return open(MainActivity.class, shadowOf(activity).getNextStartedActivity());
	}

	/** Starts the app, opens the Cats pack and its "Sitting cat" lesson. */
	static DrawLessonActivity openLesson() throws InterruptedException {
		MainActivity pack = openPack(start(), "Cats");
		ListView lessons = pack.findViewById(R.id.list);
		lessons.performItemClick(null, 1, 1);
		return open(DrawLessonActivity.class, shadowOf(pack).getNextStartedActivity());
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
