package net.bribelor.ecuhs;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The app's start: points the app at its content server, lays down the bundled lists and fonts on
 * the first run, then hands over to the lesson list. The ads are filled in by the subclass.
 */
public abstract class BaseLoaderActivity extends Activity {
	public static BaseLoaderActivity activity;

	public abstract void setAdView(LinearLayout v);

	public abstract void showAdFullscreen();

	public abstract void destroyAd();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		ResourceHelper resources = new ResourceHelper(this);
		AppConfig.ServerURL = resources.getString("server_url");

		if (!new File(getExternalCacheDir(), "assets/" + AppConfig.xmlCategoriesFile).exists()) {
			try {
				installAssets();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The list rows are coloured from these
		SharedPreferences colors = getSharedPreferences("Colors", MODE_PRIVATE);
		SharedPreferences.Editor editor = colors.edit();
		for (int i = 1; i <= 7; i++) {
			if (!colors.contains("color" + i))
				editor.putInt("color" + i, resources.getColor("color" + i));
		}
		editor.commit();

		startActivity(new Intent(this, LessonListActivity.class));
		finish();
	}

	/**
	 * Unpacks the bundled assets.zip into the external cache dir and encodes each of its files as
	 * the readers expect, keyed with the package name.
	 */
	private void installAssets() throws IOException {
		File zip = new File(getCacheDir(), AppConfig.zipAssets);
		InputStream in = getAssets().open(AppConfig.zipAssets);
		OutputStream out = new FileOutputStream(zip);
		byte[] b = new byte[4096];
		int r;
		while ((r = in.read(b)) > 0)
			out.write(b, 0, r);
		in.close();
		out.close();

		String location = getExternalCacheDir().getAbsolutePath() + "/";
		ZipFile entries = new ZipFile(zip);
		UpdateManager.unzip(zip.getAbsolutePath(), location);
		for (Enumeration<? extends ZipEntry> e = entries.entries(); e.hasMoreElements();) {
			ZipEntry entry = e.nextElement();
			if (!entry.isDirectory())
				UpdateManager.encryptFileInPlace(location + entry.getName(), getPackageName(), getCacheDir());
		}
		entries.close();
	}
}
