/*
 * Robolectric tests of a pack's lesson list and of stepping through a lesson, with the content
 * server rule up. They cover list order and difficulty, titles for the locale, and lock states
 * stored in SharedPreferences and merged with the downloaded lists. They also cover the fullscreen
 * ad asked of the static BaseLoaderActivity.activity, screens opened without the launcher, and the
 * home key. Static AppConfig fields such as LaunchCounter and isLocked are set by hand to reach
 * each case.
 */
package net.bribelor.ecuhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A pack's lessons (MainActivity) and the steps of a lesson. */
@RunWith(RobolectricTestRunner.class)
public class LessonsTest {
	@Rule
	public App.Server server = new App.Server();


	/**
	 * getChildAt counts from the first visible row, so position and child index agree only while
	 * the list is unscrolled.
	 */
	static String title(ListView lessons, int position) {
		return ((TextView) lessons.getChildAt(position).findViewById(R.id.txtTitle)).getText().toString();
	}

	@Test
	public void aLoadedPackListsItsLessonsInOrderAndALessonWalksItsSteps() throws Exception {
		MainActivity pack = App.openPack(App.start(), "Cats");
		ListView lessons = pack.findViewById(R.id.list);
		assertEquals("How to Draw: Cats", pack.getTitle());
		assertEquals("Cat face", title(lessons, 0));
		assertEquals("Sitting cat", title(lessons, 1));
		assertEquals("Lion", title(lessons, 2));
		assertEquals("3 steps", ((TextView) lessons.getChildAt(1).findViewById(R.id.txtDescr)).getText());
		// Rows carry their data as maps, and the difficulty is read from the ATTRIBUTE_NAME_RATE2
		// key.
		assertEquals("easy", ((Map<?, ?>) lessons.getItemAtPosition(1)).get(AppConfig.ATTRIBUTE_NAME_RATE2));
		assertEquals("expert", ((Map<?, ?>) lessons.getItemAtPosition(2)).get(AppConfig.ATTRIBUTE_NAME_RATE2));

		lessons.performItemClick(null, 1, 1);
		Intent intent = shadowOf(pack).getNextStartedActivity();
		// The extra carries the lesson's id, not its row: row 1 opens lesson 1, while row 0 opens
		// lesson 2 in the tests below.
		assertEquals(1, intent.getIntExtra("lessonid", 0));
		DrawLessonActivity lesson = App.open(DrawLessonActivity.class, intent);
		assertEquals("Sitting cat", lesson.getTitle());
		assertNotNull(((ImageView) lesson.findViewById(R.id.imgMain)).getDrawable());
		// The title counts steps 0 to 2 for the three steps, and the step shown on opening has no
		// counter.
		lesson.findViewById(R.id.btnNext).performClick();
		assertEquals("Sitting cat 1 / 2", lesson.getTitle());
		lesson.findViewById(R.id.btnNext).performClick();
		assertEquals("Sitting cat 2 / 2", lesson.getTitle());
		lesson.findViewById(R.id.btnPrev).performClick();
		lesson.findViewById(R.id.btnPrev).performClick();
		assertEquals("Sitting cat 0 / 2", lesson.getTitle());
		// Prev on step 0 leaves the lesson instead of staying put.
		lesson.findViewById(R.id.btnPrev).performClick();
		assertTrue(lesson.isFinishing());
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void aLessonShowsItsTitleForTheCountry() throws Exception {
		ListView lessons = App.openPack(App.start(), "Cats").findViewById(R.id.list);
		// Under the de-DE locale the second lesson shows a German title, while the third keeps its
		// default one.
		assertEquals("Sitzende Katze", title(lessons, 1));
		assertEquals("Lion", title(lessons, 2));
	}

	/**
	 * Counts fullscreen ad requests. It is built with new and never started, and serves only as
	 * the static activity that lesson opens ask for ads.
	 */
	static class Ads extends BaseLoaderActivity {
		int fullscreen;

		public void setAdView(LinearLayout v) {
		}

		public void showAdFullscreen() {
			fullscreen++;
		}

		public void destroyAd() {
		}
	}

	@Test
	public void storedLocksMergeWithTheListsAndBadgesAndAdsFollowThem() throws Exception {
		LessonListActivity list = App.start();
		App.load(list, "Cats");
		// lesson 1 was locked to buy earlier, lesson 2 stored open: the list's rate lock wins there
		SharedPreferences stored = list.getSharedPreferences("net.bribelor.ecuhs.MainActivity", 0);
		stored.edit().putString("map_1", "2").putString("map_2", "0").commit();
		// A launch after the first lets the rate lock apply;
		// aRateLockedLessonOpensOnTheFirstLaunch covers the first launch.
		AppConfig.LaunchCounter = 2;
		App.tap(list.findViewById(R.id.list), "Cats");
		Intent open = shadowOf(list).getNextStartedActivity();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, open).setup();
		MainActivity pack = controller.get();
		ListView lessons = pack.findViewById(R.id.list);
		assertEquals(View.VISIBLE, lessons.getChildAt(0).findViewById(R.id.imgRate).getVisibility());
		assertEquals(View.GONE, lessons.getChildAt(1).findViewById(R.id.imgRate).getVisibility());
		assertEquals(View.VISIBLE, lessons.getChildAt(2).findViewById(R.id.imgRate).getVisibility());
		// Pausing and stopping writes the merged states back: lesson 2's stored 0 becomes the
		// list's 1, and lesson 3 is written as 2.
		controller.pause().stop();
		assertEquals("2", stored.getString("map_1", null));
		assertEquals("1", stored.getString("map_2", null));
		assertEquals("2", stored.getString("map_3", null));

		// unlocked, the rate-locked lesson opens; every third lesson opened shows a fullscreen ad
		AppConfig.isLocked = false;
		Ads ads = new Ads();
		BaseLoaderActivity.activity = ads;
		// Row 0 is lesson 2; with isLocked false it opens every time, and three opens produce
		// exactly one fullscreen ad.
		for (int i = 0; i < 3; i++) {
			lessons.performItemClick(null, 0, 0);
			assertEquals(2, shadowOf(pack).getNextStartedActivity().getIntExtra("lessonid", 0));
		}
		assertEquals(1, ads.fullscreen);
	}

	@Test
	public void aRateLockedLessonOpensOnTheFirstLaunch() throws Exception {
		ListView lessons = App.openPack(App.start(), "Cats").findViewById(R.id.list);
		// LaunchCounter is left as the first launch sets it, so the rate badge is hidden and the
		// lesson opens at once.
		assertEquals(View.GONE, lessons.getChildAt(0).findViewById(R.id.imgRate).getVisibility());
		lessons.performItemClick(null, 0, 0);
		assertEquals(2, shadowOf((MainActivity) lessons.getContext()).getNextStartedActivity().getIntExtra("lessonid", 0));
	}

	@Test
	public void aPackScreenWithoutAReadablePackCloses() throws Exception {
		App.start();
		// App.start installs the lists first; with no appid extra the screen has no pack to read
		// and finishes.
		assertTrue(App.open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).isFinishing());
		// Dogs is listed but not downloaded
		Intent dogs = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("appid", 2);
		assertTrue(App.open(MainActivity.class, dogs).isFinishing());
	}

	@Test
	public void lessonsRunWithoutTheLauncherScreen() throws Exception {
		MainActivity pack = App.openPack(App.start(), "Cats");
		// as when the system brings the app back without its launcher
		BaseLoaderActivity.activity = null;
		AppConfig.isLocked = false;
		ListView lessons = pack.findViewById(R.id.list);
		// Three opens include the one that asks for a fullscreen ad, here with the static activity
		// null.
		for (int i = 0; i < 3; i++)
			lessons.performItemClick(null, 1, 1);
		DrawLessonActivity lesson = App.open(DrawLessonActivity.class, shadowOf(pack).getNextStartedActivity());
		for (int i = 0; i < 3; i++)
			lesson.findViewById(R.id.btnNext).performClick();
		assertEquals("Sitting cat 1 / 2", lesson.getTitle());
		// Back on a step finishes the lesson screen.
		lesson.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(lesson.isFinishing());
	}

	@Test
	public void homeReloadsTheLessonList() throws Exception {
		LessonListActivity list = App.start();
		MainActivity pack = App.openPack(list, "Cats");
		ArrayList<Map<String, Object>> before = list.catData;
		assertEquals("Featured", before.get(0).get(AppConfig.ATTRIBUTE_NAME_TEXT));
		// Home on the pack screen rebuilds the lesson list's data: catData is replaced, and its
		// first group becomes My lessons instead of Featured.
		pack.onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME));
		assertNotSame(before, list.catData);
		assertEquals("My lessons", list.catData.get(0).get(AppConfig.ATTRIBUTE_NAME_TEXT));
	}
}
