/*
 * Robolectric tests drive the lesson list and pack screens through the back dialog, the options
 * menu, the news dialog and the lifecycle. They check dialogs, toasts, started intents, shared
 * preferences and the static AppConfig fields. Several tests swap the paused AsyncTask executor
 * for a list, so a pending task's effects can be checked before and after it runs.
 * AppConfig.isLocked and AppConfig.LaunchCounter are static and outlive one screen, so tests set
 * them where the outcome depends on them.
 */
package net.bribelor.ecuhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.ralnorio.minedraw.BannerAdActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The lesson list's dialogs and menus, the settings and the banners. */
@RunWith(RobolectricTestRunner.class)
public class ListScreenTest {
	/**
	 * JUnit wraps every test method in this rule; PackDownloadTest reaches its server field to
	 * stop and replace the server in mid-test.
	 */
	@Rule
	public App.Server server = new App.Server();

	/**
	 * Sets the installer name the package manager reports for this app; the rate actions choose
	 * their store URI from it, and with an empty name the pack screen shows no menu item.
	 */
	static void setInstaller(Context context, String installer) {
		context.getPackageManager().setInstallerPackageName(context.getPackageName(), installer);
	}

	/**
	 * Returns the options menu Robolectric captured; the tests pick items by index (1 for rate and
	 * 2 for what's new on the list screen), so they depend on the menu's order.
	 */
	static Menu menu(android.app.Activity activity) {
		return shadowOf(activity).getOptionsMenu();
	}

	@Test
	public void backAsksToExitAndRateUnlocksAndOpensTheStore() {
		LessonListActivity activity = App.start();
		setInstaller(activity, "com.android.vending");

		// While lessons are locked, the exit dialog also offers rating as a way to unlock.
		activity.onBackPressed();
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Leave the app? Rate it to unlock every lesson.", shadowOf(exit).getMessage());
		App.press(DialogInterface.BUTTON_NEGATIVE);
		// The negative button only dismisses the dialog.
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		// The neutral button is the rate button: it clears the lock in AppConfig and in the
		// ItemsLock preference, and it opens the store.
		App.press(DialogInterface.BUTTON_NEUTRAL);
		assertFalse(AppConfig.isLocked);
		assertFalse(activity.getSharedPreferences("H2D_PREFS", 0).getBoolean("ItemsLock", true));
		assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());

		// Once unlocked, the dialog drops the rate text and hides the neutral button.
		activity.onBackPressed();
		exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Leave the app?", shadowOf(exit).getMessage());
		assertEquals(View.GONE, exit.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
	}

	@Test
	public void yesCancelsTheDownloadsAndLeaves() throws Exception {
		LessonListActivity activity = App.start();
		List<Runnable> held = new ArrayList<>();
		// Downloads queue in held instead of running, so the app can be left while one is still
		// pending.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		App.tap(activity.findViewById(R.id.list), "Cats");
		activity.onBackPressed();
		App.press(DialogInterface.BUTTON_POSITIVE);
		// Yes finishes the activity at once.
		assertTrue(activity.isFinishing());
		// The held downloads run only after the exit, and they must leave no listdata.xml for
		// app01.
		for (Runnable download : held)
			download.run();
		assertFalse(new File(activity.getExternalCacheDir(), "assets/app01/listdata.xml").exists());
	}

	@Test
	public void theRateItemsUnlockAndOpenTheInstallersStore() throws Exception {
		LessonListActivity activity = App.start();
		setInstaller(activity, "com.amazon.venezia");
		activity.onOptionsItemSelected(menu(activity).getItem(1));
		assertFalse(AppConfig.isLocked);
		assertEquals("amzn://apps/android?p=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());

		// Relocks so the pack screen's own rate item can be checked.
		AppConfig.isLocked = true;
		setInstaller(activity, "");
		MainActivity pack = App.openPack(activity, "Cats");
		assertEquals(0, menu(pack).size());
		setInstaller(activity, "com.google.android.feedback");
		// The menu is rebuilt on the next looper pass, so the looper is idled before item 0 is
		// read.
		pack.invalidateOptionsMenu();
		App.idle(0);
		pack.onOptionsItemSelected(menu(pack).getItem(0));
		assertFalse(AppConfig.isLocked);
		assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(pack).getNextStartedActivity().getDataString());
	}

	@Test
	public void whatsNewStartsTheUpdateWithTheNewsAndWaitsWhileItRuns() {
		LessonListActivity activity = App.start();
		List<Runnable> held = new ArrayList<>();
		// Holding the update task keeps it running for the whole test.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		// Item 2 shows the news page in a WebView dialog and starts the update.
		activity.onOptionsItemSelected(menu(activity).getItem(2));
		WebView news = (WebView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
		assertEquals("http://localhost:8642/gnews/index.php", shadowOf(news).getLastLoadedUrl());
		// Idling lets the update be submitted; it lands in held and never finishes.
		App.idle(0);
		assertEquals(1, held.size());
		// A second press while the update is pending only shows a toast, and held still has one
		// task, so no second update is queued.
		activity.onOptionsItemSelected(menu(activity).getItem(2));
		assertEquals("Please wait, the update is running", ShadowToast.getTextOfLatestToast());
		assertEquals(1, held.size());
	}

	@Test
	public void newsLinksToAPageOrToAPackOfAnUnlistedCategory() throws Exception {
		// The launcher runs first so the list files exist in the external cache before one of them
		// is rewritten.
		BannerAdActivity loader = Robolectric.buildActivity(BannerAdActivity.class).setup().get();
		File packs = new File(loader.getExternalCacheDir(), "assets/maindatalist.xml");
		// Replaces the pack list with a single pack, id 2, in category 9.
		Files.writeString(packs.toPath(), "<list><app id=\"2\"><name>Dogs</name><lessons>1</lessons><lock>0</lock>"
				+ "<order>2</order><category>9</category></app></list>");
		// The app reads this list encrypted, so the plain text is encrypted in place with the same
		// package name and cache dir arguments that the decrypt call in PackDownloadTest takes.
		UpdateManager.encryptFileInPlace(packs.getPath(), loader.getPackageName(), loader.getCacheDir());
		// The list screen is opened with the intent the launcher started.
		LessonListActivity activity = App.open(LessonListActivity.class, shadowOf(loader).getNextStartedActivity());
		App.idle(300);
		activity.showNewsDialog();
		WebView news = (WebView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
		// A plain page link returns false, so the WebView loads it itself.
		assertFalse(shadowOf(news).getWebViewClient().shouldOverrideUrlLoading(news, "http://localhost:8642/gnews/older.html"));
		// A /draw/ link with a pack id is handled by the app instead, and here it leaves group 1
		// of the list expanded.
		shadowOf(news).getWebViewClient().shouldOverrideUrlLoading(news, "http://localhost:8642/draw/2");
		assertTrue(((ExpandableListView) activity.findViewById(R.id.list)).isGroupExpanded(1));
	}

	@Test
	public void launchCounterAndUnlockSurviveARestart() {
		ActivityController<LessonListActivity> list = App.launch();
		// The first launch counts one start.
		assertEquals(1, AppConfig.LaunchCounter);
		AppConfig.isLocked = false;
		// The screen stops before the static fields are reset, as if the process ended.
		list.pause().stop();
		// a new process starts from the defaults
		AppConfig.LaunchCounter = 0;
		AppConfig.isLocked = true;
		App.start();
		// The count comes back as 2, so it was restored from storage and not from the static value
		// 0, and the stored unlock overrides the default lock.
		assertEquals(2, AppConfig.LaunchCounter);
		assertFalse(AppConfig.isLocked);
	}

	/**
	 * True when a banner was appended as the container's last child; on an empty container
	 * getChildAt(-1) returns null, so the result is false.
	 */
	static boolean hasAd(ViewGroup container) {
		return container.getChildAt(container.getChildCount() - 1) instanceof AdView;
	}

	@Test
	public void eachScreenGetsTheBannerOnlineAndTheLessonOnResume() throws Exception {
		LessonListActivity activity = App.start();
		assertTrue(hasAd(activity.findViewById(R.id.bglist)));
		MainActivity pack = App.openPack(activity, "Cats");
		assertTrue(hasAd(pack.findViewById(R.id.bglist)));

		((ListView) pack.findViewById(R.id.list)).performItemClick(null, 1, 1);
		// The lesson's intent is reused to build the lesson screen directly.
		Intent lesson = shadowOf(pack).getNextStartedActivity();
		ConnectivityManager cm = (ConnectivityManager) pack.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the lesson screen gets no banner when it is created.
		shadowOf(cm).setActiveNetworkInfo(null);
		ActivityController<DrawLessonActivity> offline = Robolectric.buildActivity(DrawLessonActivity.class, lesson).setup();
		ViewGroup canvas = offline.get().findViewById(R.id.canvas);
		assertFalse(hasAd(canvas));
		shadowOf(cm).setActiveNetworkInfo(online);
		// After the network comes back, a pause and resume is enough to add the banner.
		offline.pause().resume();
		assertTrue(hasAd(canvas));
	}
}
