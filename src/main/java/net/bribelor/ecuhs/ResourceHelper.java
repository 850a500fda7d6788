package net.bribelor.ecuhs;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.util.Locale;

/**
 * Reads the app's own resources by name, and names the folder the downloaded content lives in.
 */
public class ResourceHelper {
	private Context context;
	private Resources res;
	/** The external cache dir, where the lists, lessons, icons and fonts are stored. */
	public File extStore;
	public Locale locale;

	public ResourceHelper(Context context) {
		this.context = context;
		res = context.getResources();
		extStore = context.getExternalCacheDir();
		locale = res.getConfiguration().locale;
	}

	private int id(String name, String type) {
		return res.getIdentifier(name, type, context.getPackageName());
	}

	public String getString(String name) {
		return res.getString(id(name, "string"));
	}

	/** Returns null when there is no array of that name. */
	public String[] getStringArray(String name) {
		int id = id(name, "array");
		return id == 0 ? null : res.getStringArray(id);
	}

	public Drawable getDrawable(String name) {
		return res.getDrawable(id(name, "drawable"));
	}

	public Bitmap getBitmap(String name) {
		return BitmapFactory.decodeResource(res, id(name, "drawable"));
	}

	public int getColor(String name) {
		return res.getColor(id(name, "color"));
	}

	/** A dimension in scaled units, as TextView.setTextSize takes it: 18sp gives 18. */
	public float getDimens(String name) {
		return res.getDimension(id(name, "dimen")) / res.getDisplayMetrics().scaledDensity;
	}

	/** A dimension in pixels, for layout params and margins. */
	public int getDimensPx(String name) {
		return res.getDimensionPixelSize(id(name, "dimen"));
	}
}
