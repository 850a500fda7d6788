/*
 * Holds app-wide static state and constant names (asset files, name prefixes, status tags, lock
 * codes, list attribute keys), and persists two of the fields, the launch counter and the lock
 * flag, in a SharedPreferences store. mContext must be set before LoadSettings or SaveSettings
 * runs, since both open the store through it. LoadSettings copies the stored values into the
 * static fields, and SaveSettings writes the current field values back.
 */
package net.bribelor.ecuhs;

import android.content.Context;
import android.content.SharedPreferences;

public class AppConfig {

	public static Context mContext;
	public static final String imgBackgorundFile = "bg.png";
	public static final String imgIconLockFile = "icon_lock.png";
	public static final String imgIconFile = "icon_";
	public static final String imgLoadedFile = "icon_loaded.png";
	public static final String xmlDataFile = "maindatalist.xml";
	public static final String xmlDataFixFile = "maindatalist_fix.xml";
	public static final String xmlCategoriesFile = "categorylist.xml";
	public static final String xmlListFile = "listdata.xml";
	public static final String xmlDataFile2 = "maindata2.xml";
	public static final String namePxStep = "step_";
	public static final String namePxLesson = "lesson";
	public static final String namePxApp = "app";
	public static final String nameNoMedia =".nomedia";
	public static final String imgExt = ".png";
	public static final String imgExt2 = ".jpg";
	public static final String zipAssets = "assets.zip";
	public static final String appNEW = "new";
	public static final String appUPD = "upd";
	public static final String appHIDE = "hide";
	public static final String appSAME = "";
	public static final int alfaOn = 100;
	public static final int alfaOff = 255;
	public static final long MaxLaunchCounter = 3;
	/**
	 * Lock kinds are distinct integer codes running from 0 to 5.
	 */
	public static final int LOCK_NO = 0;
	public static final int LOCK_RATE = 1;
	public static final int LOCK_BUY = 2;
	public static final int LOCK_POLL = 3;
	public static final int LOCK_VIDEO = 4;
	public static final int LOCK_PROMOTE = 5;
	/**
	 * Starts true and also falls back to true when nothing has been saved yet.
	 */
	public static boolean isLocked = true;
	public static long LaunchCounter = 0;
	public static int serverPref;
	public static String country;
	public static String deviceId;
	/**
	 * Empty until some other code assigns it.
	 */
	public static String ServerURL = "";
		
	public static String ATTRIBUTE_NAME_TEXT = "text";
	public static String ATTRIBUTE_NAME_TEXT2 = "text2";
	public static String ATTRIBUTE_NAME_IMAGE = "image";
	public static String ATTRIBUTE_NAME_IMAGE_LOCK = "image2";
	public static String ATTRIBUTE_NAME_LOCK = "lock";
	public static String ATTRIBUTE_NAME_ORDER = "order";
	public static String ATTRIBUTE_NAME_ID = "id";
	public static String ATTRIBUTE_NAME_IMAGE_STATUS = "status";
	public static String ATTRIBUTE_NAME_LOADED = "loaded";
	public static String ATTRIBUTE_NAME_LOADING = "loading";
	public static String ATTRIBUTE_NAME_PROGRESS = "progress";
	public static String ATTRIBUTE_NAME_CATEGORY = "category";
	public static String ATTRIBUTE_NAME_RATE = "rate";
	public static String ATTRIBUTE_NAME_RATE2 = "ratedescr";
	public static String ATTRIBUTE_NAME_HIDE = "hide";
	public static String ATTRIBUTE_NAME_STEPS = "steps";

	/**
	 * Reassigned on each load and save, so it reflects the most recent call.
	 */
	private static SharedPreferences settings;
	private static final String PREFS_NAME = "H2D_PREFS";

	public static void LoadSettings()
	{
		
		// Mode 0 is Context.MODE_PRIVATE; missing keys yield 0 for the counter and true for the
		// lock.
		settings = mContext.getSharedPreferences(PREFS_NAME, 0);
		LaunchCounter = settings.getLong("LaunchCounter", 0);
		isLocked = settings.getBoolean("ItemsLock", true);
	}
	public static void SaveSettings()
	{
		// Fetches the store again so saving works even if LoadSettings was never called.
		settings = mContext.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();        
        editor.putLong("LaunchCounter", LaunchCounter);
		editor.putBoolean("ItemsLock", isLocked);
        // commit writes to disk synchronously on the calling thread before returning, unlike
        // apply.
        editor.commit();		
	}
}
