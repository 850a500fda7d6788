/*
 * A single Robolectric run uses native graphics on a 360 by 800 dp screen. It starts the local
 * content server on port 8642, opens the lesson list, expands every group and waits until a
 * category icon and a pack icon exist in the external cache. It then prints the title and each
 * laid-out row, draws the window into a PNG, and stops the server itself, since this class has no
 * server rule.
 */
package net.bribelor.ecuhs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import contentserver.ContentServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the app from its launcher against the content stand-in,
 * prints the rows of the lesson list and writes a screenshot to target/start.png. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class StartRun {
	@Test
	public void run() throws Exception {
		ContentServer server = App.startServer(8642);
		LessonListActivity activity = App.start();
		ExpandableListView list = activity.findViewById(R.id.list);
		for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++)
			list.expandGroup(i);
		File icons = new File(activity.getExternalCacheDir(), "assets");
		// Waits until these two icon files exist, so they can be drawn in the screenshot.
		App.waitFor(() -> new File(icons, "category/h12d/cat_03.png").exists() && new File(icons, "app03/icon_h12d.png").exists());
		App.idle(500);

		System.out.println(activity.getTitle());
		// Only rows that are laid out are children of the list, so rows off screen are not
		// printed.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView title = row.findViewById(R.id.txtTitle);
			TextView descr = row.findViewById(R.id.txtDescr);
			// Rows with a visible description are indented and show it in parentheses; other rows
			// print only the title.
			System.out.println(descr.getVisibility() == View.VISIBLE ? "    " + title.getText() + " (" + descr.getText() + ")" : title.getText());
		}

		View screen = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		FileOutputStream out = new FileOutputStream("target/start.png");
		// PNG is lossless, so the quality value of 100 has no effect.
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: target/start.png");
		server.stop();
	}
}
