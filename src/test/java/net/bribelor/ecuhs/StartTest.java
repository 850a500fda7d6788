/*
 * Robolectric tests cover start-up. They check that the launcher finishes and hands over to the
 * lesson list with three groups of bundled content, and that unzip rebuilds folders the archive
 * never lists. A last test checks that the list closes with a toast when either bundled list file
 * is missing. No server rule is used here.
 */
package net.bribelor.ecuhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ExpandableListView;

import com.ralnorio.minedraw.BannerAdActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void theLauncherHandsOverToTheListOfTheBundledCategories() {
		BannerAdActivity loader = Robolectric.buildActivity(BannerAdActivity.class).setup().get();
		// The launcher finishes at once after copying color3 from resources into the Colors
		// preferences.
		assertTrue(loader.isFinishing());
		assertEquals(loader.getResources().getColor(R.color.color3), loader.getSharedPreferences("Colors", 0).getInt("color3", 0));

		LessonListActivity list = App.open(LessonListActivity.class, shadowOf(loader).getNextStartedActivity());
		App.idle(300);
		ExpandableListView view = list.findViewById(R.id.list);
		// Three groups, and rows named Animals, Vehicles and Cats are looked up in the view.
		assertEquals(3, view.getExpandableListAdapter().getGroupCount());
		App.row(view, "Animals");
		App.row(view, "Vehicles");
		App.row(view, "Cats");
	}

	@Test
	public void aZipWithoutFolderEntriesUnpacksWhole() throws Exception {
		// src/main/bundled as packed by a zip tool that writes no entries for folders
		File dir = RuntimeEnvironment.getApplication().getExternalCacheDir();
		File zip = new File(dir, "assets.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("assets/categorylist.xml"));
		out.write("<list/>".getBytes());
		// Neither of this file's parent folders is an entry, so unzip must create them itself.
		out.putNextEntry(new ZipEntry("res/drawable/Font/TektonPro-Bold.otf"));
		out.write(1);
		out.close();
		UpdateManager.unzip(zip.getAbsolutePath(), dir.getAbsolutePath() + "/");
		assertTrue(new File(dir, "assets/categorylist.xml").isFile());
		assertTrue(new File(dir, "res/drawable/Font/TektonPro-Bold.otf").isFile());
	}

	@Test
	public void aListThatCannotBeReadClosesTheListWithAMessage() {
		// Each list file is removed in turn, each time after a fresh launcher run.
		for (String list : new String[] { "categorylist.xml", "maindatalist.xml" }) {
			BannerAdActivity loader = Robolectric.buildActivity(BannerAdActivity.class).setup().get();
			// Deleting after the launcher's setup means the file is gone when the list reads it.
			new File(loader.getExternalCacheDir(), "assets/" + list).delete();
			LessonListActivity screen = App.open(LessonListActivity.class, shadowOf(loader).getNextStartedActivity());
			App.idle(300);
			// The file name serves as the assertion message, so a failure shows which case broke.
			assertTrue(list, screen.isFinishing());
			assertEquals("Lessons could not be loaded", ShadowToast.getTextOfLatestToast());
		}
	}
}
