/*
 * Robolectric tests of what the app takes from the ContentServer that the App.Server rule runs on
 * port 8642 around each test. Native graphics let them read pixels. They drive the app through
 * App's helpers and check four things: the downloaded row icons, an update of the stored lists,
 * how the news dialog handles links, and the exchange offer served from a second server on port
 * 80.
 */
package net.bribelor.ecuhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** What the app fetches from its content server: icons, updates, news and the traffic exchange. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentTest {
	@Rule
	public App.Server server = new App.Server();


	@Test
	public void rowsShowTheDownloadedIcons() throws Exception {
		ExpandableListView list = App.start().findViewById(R.id.list);
		// The icon arrives after the list is built, so the row is polled until its drawable is a
		// bitmap with the server icon's colour at (4, 24).
		App.waitFor(() -> {
			ImageView icon = App.row(list, "Animals").findViewById(R.id.imgIco);
			Bitmap shown = icon.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) icon.getDrawable()).getBitmap() : null;
			// cat_02.png of the content server is a green square
			return shown != null && shown.getPixel(4, 24) == 0xFFA5D6A7;
		});
	}

	static Element app(Document list, int index) {
		return (Element) list.getElementsByTagName("app").item(index);
	}

	@Test
	public void anUpdateSavesTheNewerListsAndTheRestartShowsTheNewPack() throws Exception {
		LessonListActivity activity = App.start();
		UpdateTask update = new UpdateTask(activity, activity);
		// onPreExecute and doInBackground are called directly on the test thread, so the update
		// has finished before the asserts with no executor involved.
		update.onPreExecute();
		update.doInBackground("/draw");
		assertTrue(update.needRestart);

		String assets = activity.getExternalCacheDir() + "/assets/";
		// The lists are kept encoded with the package name as key, as installAssets leaves them,
		// so they are decoded to a temporary file before parsing.
		File saved = UpdateManager.decryptToTempXml(assets + "maindatalist.xml", activity.getPackageName(), activity.getCacheDir());
		Document packs = UpdateManager.parseDocument(new FileInputStream(saved));
		assertEquals(2, UpdateManager.readVersionFromStream(new FileInputStream(saved)));
		assertEquals("new", app(packs, 3).getAttribute("status"));
		assertEquals("upd", app(packs, 1).getAttribute("status"));
		// DOM getAttribute returns an empty string for an absent attribute, so the first pack
		// carries no status.
		assertEquals("", app(packs, 0).getAttribute("status"));

		// A second start reads the saved lists. The fourth group and its first entry get the new
		// badge, and the second entry of group 1 gets the update badge.
		LessonListActivity restarted = App.start();
		assertEquals(4, restarted.catData.size());
		Map<String, Object> plants = restarted.catData.get(3);
		assertEquals("Plants", plants.get(AppConfig.ATTRIBUTE_NAME_TEXT));
		assertEquals("ico_list_new", plants.get(AppConfig.ATTRIBUTE_NAME_IMAGE_STATUS));
		Map<String, Object> flowers = restarted.data.get(3).get(0);
		assertEquals("Flowers", flowers.get(AppConfig.ATTRIBUTE_NAME_TEXT));
		assertEquals("ico_list_new", flowers.get(AppConfig.ATTRIBUTE_NAME_IMAGE_STATUS));
		assertEquals("ico_list_upd", restarted.data.get(1).get(1).get(AppConfig.ATTRIBUTE_NAME_IMAGE_STATUS));
	}

	@Test
	public void newsLinksSelectAPackOpenALoadedOneOrOpenTheStore() throws Exception {
		LessonListActivity activity = App.start();
		// Cats is downloaded first so that the link to pack 1 opens it instead of only selecting
		// it.
		App.load(activity, "Cats");
		activity.showNewsDialog();
		WebView news = (WebView) shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getView();
		assertEquals("http://localhost:8642/gnews/index.php", shadowOf(news).getLastLoadedUrl());
		WebViewClient links = shadowOf(news).getWebViewClient();
		ExpandableListView list = activity.findViewById(R.id.list);

		assertFalse(list.isGroupExpanded(1));
		// Pack 2 is not downloaded here, and its link only expands group 1 of the list.
		links.shouldOverrideUrlLoading(news, "http://localhost:8642/draw/2");
		assertTrue(list.isGroupExpanded(1));

		// Pack 1 is loaded, so its link starts MainActivity with appid 1.
		links.shouldOverrideUrlLoading(news, "http://localhost:8642/draw/1");
		Intent pack = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), pack.getComponent().getClassName());
		assertEquals(1, pack.getIntExtra("appid", 0));

		// An app: link becomes a market: details URL for the named package.
		links.shouldOverrideUrlLoading(news, "app:com.example.drawpro");
		assertEquals("market://details?id=com.example.drawpro", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void theTrafficExchangeOffersTheNamedApp() throws Exception {
		// A second ContentServer on port 80 serves this test's exchange offer; stopping it in
		// finally frees the port even when an assert fails.
		ContentServer exchange = App.startServer(80);
		try {
			LessonListActivity activity = App.start();
			// The offer dialog appears only after a background fetch, so the latest dialog is
			// polled until it holds the view with id 4.
			App.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(4) != null);
			Dialog rescue = ShadowDialog.getLatestDialog();
			assertTrue(rescue.isShowing());
			rescue.findViewById(4).performClick();
			// The store link adds a referrer naming the offered package and the noads campaign.
			assertEquals("market://details?id=com.example.drawpro&referrer=utm_source=android&utm_medium=com.example.drawpro&utm_campaign=noads",
					shadowOf(activity).getNextStartedActivity().getDataString());
		} finally {
			exchange.stop();
		}
	}
}
