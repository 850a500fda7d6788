/*
 * Robolectric tests follow a pack download from the tap on its row to the toast that ends it. They
 * cover the pending state with its progress bar and toast, success with the pack added to group 0,
 * failure when the server stops, and the offline check. Downloads run as AsyncTasks, which the
 * tests either hold in a list or hand to real threads, and App.waitFor then polls for the final
 * toast.
 */
package net.bribelor.ecuhs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PackDownloadTest {
	@Rule
	public App.Server server = new App.Server();


	@Test
	public void tappingAPackDownloadsItAndListsItInGroupZero() throws Exception {
		LessonListActivity activity = App.start();
		ExpandableListView list = activity.findViewById(R.id.list);
		// Group 1 holds the Dogs pack, which is not loaded yet.
		list.expandGroup(1);
		App.idle(0);

		// the download is held back until both taps are done
		List<Runnable> held = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		App.tap(list, "Dogs");
		// The toast appears at the tap, before any task has run.
		assertEquals("Download started", ShadowToast.getTextOfLatestToast());
		// the next frame, before the download can finish
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		// After the relayout the Dogs row shows its progress bar.
		assertEquals(View.VISIBLE, App.row(list, "Dogs").findViewById(R.id.load_progress).getVisibility());
		// A second tap while the download is pending only shows a toast.
		App.tap(list, "Dogs");
		assertEquals("Please wait, the download is running", ShadowToast.getTextOfLatestToast());
		// Clears the override, then starts each held task on its own thread.
		ShadowPausedAsyncTask.overrideExecutor(null);
		for (Runnable task : held)
			new Thread(task).start();

		// Polls because the download finishes off the main thread.
		App.waitFor(() -> "Dogs is ready".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(new UpdateManager(activity).isLoaded(2));
		// The new pack is appended last in group 0 of the adapter data, with id 2 and the loaded
		// icon.
		Map<String, Object> dogs = activity.data.get(0).get(activity.data.get(0).size() - 1);
		assertEquals(2, dogs.get(AppConfig.ATTRIBUTE_NAME_ID));
		assertEquals("ico_loaded", dogs.get(AppConfig.ATTRIBUTE_NAME_LOADED));
	}

	@Test
	public void aFailedDownloadSaysSoAndOfflineAsksForTheNetwork() throws Exception {
		LessonListActivity activity = App.start();
		ExpandableListView list = activity.findViewById(R.id.list);
		// Stopping the server makes the download fail.
		server.server.stop();
		App.tap(list, "Cats");
		App.waitFor(() -> "Cats could not be loaded".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new UpdateManager(activity).isLoaded(1));

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the tap shows a toast instead of downloading.
		shadowOf(cm).setActiveNetworkInfo(null);
		App.tap(list, "Cats");
		assertEquals("Check your network connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSecondTapAfterAFailedLessonKeepsTheLessonsAlreadyUnpacked() throws Exception {
		LessonListActivity activity = App.start();
		int[] lessons = {0};
		// The pack download, submitted from the main thread, gets its own thread; the lesson tasks
		// it submits run inline on that thread, so they run one by one and can be counted.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			if (Looper.myLooper() == Looper.getMainLooper())
				new Thread(task).start();
			else {
				// lessons run one by one, and the server goes away before the third
				if (++lessons[0] == 3)
					server.server.stop();
				task.run();
			}
		});
		App.tap(activity.findViewById(R.id.list), "Cats");
		App.waitFor(() -> "Cats could not be loaded".equals(ShadowToast.getTextOfLatestToast()));
		// The retry uses the default executor and a fresh server on the same port.
		ShadowPausedAsyncTask.overrideExecutor(null);
		server.server = App.startServer(8642);

		App.load(activity, "Cats");
		File icon = new File(activity.getExternalCacheDir(), "assets/app01/lesson01/icon.png");
		// Lesson 1 was unpacked during the failed try; after the retry its decrypted icon must
		// match the served file byte for byte.
		File plain = UpdateManager.decryptToTempTmp(icon.getPath(), activity.getPackageName(), activity.getCacheDir());
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/content/draw/app01/lesson01/icon.png")), Files.readAllBytes(plain.toPath()));
	}
}
