/*
 * Downloads app and category icons in the background, with at most five running at once, and
 * redraws the list when each one finishes. The load methods mark an ID as pending and submit a
 * task to the pool. Each task downloads the PNG into the external cache and passes it through
 * UpdateManager.encryptFileInPlace with pass. It then clears the flag and posts a ListInvalidator.
 * Every flag read and write holds the IconLoader lock.
 */
package net.bribelor.ecuhs;

import android.content.Context;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.widget.ExpandableListView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IconLoader
{
	private Context context;
	private ExpandableListView list;
	private UpdateManager mtools;
	private String serie, categorySerie, pass;
	/**
	 * Holds true while an ID's download is pending; get returns false for IDs never added.
	 */
	private SparseBooleanArray appIconsLoading = new SparseBooleanArray();
	private SparseBooleanArray categoryIconsLoading = new SparseBooleanArray();
	/**
	 * Bound to the looper of the constructing thread, so construct this object on the UI thread.
	 */
	private Handler handler = new Handler();
	private ExecutorService executorService;
	public IconLoader(Context context, ExpandableListView list, UpdateManager mtools, String serie, String categorySerie, String pass)
	{
		this.context = context;
		this.list = list;
		this.mtools = mtools;
		this.serie = serie;
		this.categorySerie = categorySerie;
		this.pass = pass;
		// Requests beyond five queue until a worker is free.
		executorService=Executors.newFixedThreadPool(5);
	}
	
	public synchronized void loadAppIcon(final int appID)
	{
		// Repeated calls for an ID that is already queued submit nothing, so scrolling cannot
		// start duplicate downloads.
		if (mtools.isOnline() && !appIconsLoading.get(appID))
		{
			appIconsLoading.append(appID, true);
			AppIconLoader loader = new AppIconLoader(appID);
			executorService.submit(loader);
		}
	}
	
	public synchronized void loadCategoryIcon(final int catID)
	{
		if (mtools.isOnline() && !categoryIconsLoading.get(catID))
		{
			categoryIconsLoading.append(catID, true);
			CategoryIconLoader loader = new CategoryIconLoader(catID);
			executorService.submit(loader);
		}
	}
	
	public synchronized boolean checkAppIconLoading(int appID)
	{
		return appIconsLoading.get(appID);
	}
	
	public synchronized boolean checkCategoryIconLoading(int catID)
	{
		return categoryIconsLoading.get(catID);
	}
	class AppIconLoader implements Runnable
	{
		int appID;
		public AppIconLoader(int id)
		{
			this.appID=id;
		}

        @Override
        public void run()
		{
			try
			{
				// For appID 7 and serie "X1", the folder is app07 and the file is icon_x1.png.
				String appFolder = String.format("app%02d", this.appID), iconFile = "icon_" + serie.toLowerCase() +
					".png";
				mtools.downloadFile("/draw/" + appFolder.toLowerCase() + "/" + iconFile, context.getExternalCacheDir
									().getAbsolutePath() + "/assets/" + appFolder, iconFile);
				// Failures while unpacking the downloaded file are ignored
				try
				{
					UpdateManager.encryptFileInPlace(context.getExternalCacheDir().getAbsolutePath() +
											"/assets/" + appFolder + "/" + iconFile, pass, context.getCacheDir());
				}
				catch (Exception e)
				{}
				// Uses the same lock as the public methods because this runs on a pool thread.
				synchronized (IconLoader.this) { appIconsLoading.append(this.appID, false); }
				// Posted so that invalidateViews runs on the handler's thread, not the worker's.
				handler.post(new ListInvalidator());
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}					
        }
	}
	
	class CategoryIconLoader implements Runnable
	{
		int catID;
		public CategoryIconLoader(int id)
		{
			this.catID=id;
		}
		
        @Override
        public void run()
		{
			try
			{
				// For catID 3, this gives cat_03.png.
				String iconFile = String.format("cat_%02d.png", this.catID);
				mtools.downloadFile("/draw/category/" + categorySerie + "/" + iconFile, context.getExternalCacheDir
									().getAbsolutePath() + "/assets/category/" + categorySerie + "/", iconFile);
				// Failures while unpacking the downloaded file are ignored
				try
				{
					UpdateManager.encryptFileInPlace(context.getExternalCacheDir().getAbsolutePath() +
											"/assets/category/" + categorySerie + "/" + iconFile, pass, context.getCacheDir());
				}
				catch (Exception e)
				{}
				synchronized (IconLoader.this) { categoryIconsLoading.append(this.catID, false); }
				handler.post(new ListInvalidator());
			}
			catch (Throwable e)
			{
				e.printStackTrace();
			}
        }
	}
	class ListInvalidator implements Runnable
	{
		@Override
		public void run()
		{
			// Redraws the visible rows so they pick up the newly stored icons.
			list.invalidateViews();
		}
	}
}
