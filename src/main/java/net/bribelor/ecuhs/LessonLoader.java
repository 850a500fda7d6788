/*
 * Downloads, unpacks and encrypts every lesson of one app for a single expandable-list entry, and
 * writes its progress into that entry's map. LessonLoader works in the background: it fetches and
 * parses the app's listdata.xml, then starts one LoadLesson per lesson element on the thread pool
 * and blocks on a CountDownLatch sized to the lesson count. Each LoadLesson handles one lesson
 * file set, then on the main thread bumps the shared counter, rewrites progress and counts the
 * latch down. The shared error flag and isLoaded give the result, which onPostExecute turns into
 * the entry's loaded mark and a toast.
 */
package net.bribelor.ecuhs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.BaseExpandableListAdapter;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LessonLoader extends AsyncTask<String, Integer, Void> {
	int AppID ;
	Context context ;
	ArrayList<ArrayList<Map<String, Object>>> data ;
	int groupPosition ;
	int childPosition ;
	UpdateManager updater ;
	BaseExpandableListAdapter adapter ;
	String locPath ;
	String appFolder ;
	String pass ;
	int lessons ;
	/**
	 * Set by doInBackground and read by onPostExecute, which AsyncTask runs afterwards on the main
	 * thread.
	 */
	boolean retVal = false ;
	/**
	 * Created in loadLessons before any LoadLesson starts, with one count per lesson element.
	 */
	CountDownLatch doneSignal ;
	ResourceHelper strings ;
	/**
	 * Incremented only in LoadLesson.onPostExecute on the main thread, so each finished lesson
	 * counts once.
	 */
	AtomicInteger lessonsLoaded = new AtomicInteger(0) ;
	/**
	 * Set from pool threads by any LoadLesson, which is why it is atomic; once true it never goes
	 * back to false.
	 */
	AtomicBoolean error = new AtomicBoolean(false) ;

	public LessonLoader(Context _context, int _AppID, ArrayList<ArrayList<Map<String, Object>>> _data, int _groupPosition, int _childPosition,BaseExpandableListAdapter _adapter) {
		adapter = _adapter ;
		context = _context ;
		AppID = _AppID ;
		data = _data ;
		groupPosition = _groupPosition ;
		childPosition = _childPosition ;
		
		locPath = context.getExternalCacheDir().getAbsolutePath() ;
		updater = new UpdateManager(context) ;
		
		strings = new ResourceHelper(context) ;
		// The package name is the pass value that encryptFileInPlace receives for every downloaded file.
		pass = context.getPackageName() ;
	}

	@Override
	protected void onPreExecute() {
		// The entry is flagged as loading and shows 5 percent before anything is downloaded.
		data.get(groupPosition).get(childPosition).put(AppConfig.ATTRIBUTE_NAME_LOADING, true);
		publishProgress(5);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected Void doInBackground(String... params) {
		retVal = loadLessons(AppID) ;
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		data.get(groupPosition).get(childPosition).put(AppConfig.ATTRIBUTE_NAME_LOADING, false);
		if(retVal) {
			data.get(groupPosition).get(childPosition).put(AppConfig.ATTRIBUTE_NAME_LOADED, "ico_loaded");
    		// A finished entry is also appended to group 0 unless it is child 0 of group 0 or 1;
    		// for example group 2 child 0 is added, group 1 child 0 is not.
    		if(groupPosition > 1 || childPosition != 0) {
    			data.get(0).add(data.get(groupPosition).get(childPosition));
    		}
    		adapter.notifyDataSetChanged();
			String text = strings.getString("load_result_ok");
			text = text.replace("#APPNAME#", data.get(groupPosition).get(childPosition).get(AppConfig.ATTRIBUTE_NAME_TEXT).toString());
			Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
			toast.show();
		} else {
			adapter.notifyDataSetChanged();
			String text = strings.getString("load_result_fail");
			text = text.replace("#APPNAME#", data.get(groupPosition).get(childPosition).get(AppConfig.ATTRIBUTE_NAME_TEXT).toString());
			Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		data.get(groupPosition).get(childPosition).put(AppConfig.ATTRIBUTE_NAME_PROGRESS, values[0]);
		adapter.notifyDataSetChanged();
	}

	@SuppressLint("NewApi")
	private boolean loadLessons(int AppID) {
		// The AppID is zero-padded to two digits, so 3 gives "app03" and 12 gives "app12".
		appFolder = String.format("app%02d", AppID) ;
		String fname = "file:" + locPath + "/assets/" + appFolder.toLowerCase() + "/" + "listdata.xml" ;
		updater.downloadFile("/draw/" + appFolder + "/" + "listdata.xml", locPath + "/assets/" + appFolder.toLowerCase(), "listdata.xml");
		// The list is parsed before encryptFileInPlace runs on it, so the parser reads the file as
		// downloaded. An IOException from encryptFileInPlace is ignored, and parsing has already
		// succeeded by then.
		Document doc = UpdateManager.parseDocument(fname) ;
	    if(doc!=null){
	    	try {
				UpdateManager.encryptFileInPlace(locPath + "/assets/" + appFolder.toLowerCase() + "/" + "listdata.xml", pass, context.getCacheDir());
			} catch (IOException e) {
			}
	        doc.getDocumentElement().normalize();
	        Element root = doc.getDocumentElement();
	        publishProgress(10);
	        NodeList Nodes = root.getElementsByTagName("lesson");
	    	lessons = Nodes.getLength() ;
			// With zero lesson elements the latch starts at zero, no task is started and await
			// returns at once.
			doneSignal = new CountDownLatch(lessons);
	        for (int i = 0; i < lessons && !isCancelled(); i++) {
				// Going offline stops further tasks and returns false without awaiting, while the
				// tasks already started keep running.
				if(!updater.isOnline()) {
					return false ;
				}
				LoadLesson task = new LoadLesson(Nodes, i, AppID) ;
	        	task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]) ;
	        }
	    } else {
	        return false;
		}
		try {
			// This background thread waits while the main thread, still free, runs each
			// LoadLesson.onPostExecute that counts the latch down.
			if(!isCancelled()) doneSignal.await() ;
		} catch (InterruptedException e) {
		}
		// One lesson that still fails after its retries, or whose files cannot be protected,
		// makes the whole load false, even if isLoaded would report true.
		return error.get()?false:updater.isLoaded(AppID) ;
	}

	public class LoadLesson extends AsyncTask<Void, Integer, Void> {
		int lessonIndex ;
		NodeList Nodes ;
		int appID ;
		
		public LoadLesson(NodeList _Nodes, int _lessonIndex, int _appID) {
			Nodes = _Nodes ;
			appID = _appID ;
			lessonIndex = _lessonIndex ;
		}

		@Override
		protected Void doInBackground(Void... params) {
		    Node item = Nodes.item(lessonIndex) ;
		    if (item.getNodeType() == Node.ELEMENT_NODE) {
		        Element eElement = (Element) item;
		        int itemID = Integer.parseInt(eElement.getAttribute("id")) ;
		        boolean isDel = false ;
			    try {
			    	// Boolean.valueOf yields true only for "true" in any case, so an absent
			    	// attribute, read as an empty string, keeps the lesson.
			    	isDel = Boolean.valueOf(eElement.getAttribute("delete")) ;
			    } catch (Exception e) {
			    	e.getStackTrace() ;
			    }
		        // The lesson id is zero-padded to two digits, so id 7 gives "lesson07" and id 123
		        // gives "lesson123".
		        String fname = String.format("lesson%02d", itemID).toLowerCase() ;
		        String fzip = locPath + "/assets/" + appFolder + "/" + fname + ".zip" ;
		        String itemFolder = locPath + "/assets/" + appFolder + "/" + fname ;
		        File itemDir = new File(itemFolder) ;
		        // The "icon.png" file marks a lesson that is already unpacked. Deleting the folder
		        // first removes the marker, so the lesson is downloaded again.
		        File iconFile = new File(itemFolder + "/" + "icon.png") ;
			    if(isDel) {
					updater.deleteRecursive(itemDir);
					itemDir.delete();
			    }
			    if(!iconFile.exists()) {
					int errorCode;
			        errorCode = updater.downloadFile("/draw/" + appFolder + "/" + fname + ".zip", locPath + "/assets/" + appFolder, fname + ".zip") ;
					// Retry the download up to two more times while it reports error code 1
					if(errorCode == 1)
				        errorCode = updater.downloadFile("/draw/" + appFolder + "/" + fname + ".zip", locPath + "/assets/" + appFolder, fname + ".zip") ;
					if(errorCode == 1)
				        errorCode = updater.downloadFile("/draw/" + appFolder + "/" + fname + ".zip", locPath + "/assets/" + appFolder, fname + ".zip") ;
					// Of the download codes, only 1 sets the shared error flag. Any other code goes on
					// to unzip.
					switch (errorCode) {
					case 1:
				        error.getAndSet(true) ;
						break;
					}
				    itemDir.mkdir() ;
			        UpdateManager.unzip(fzip, itemFolder + "/") ;
			        File zipFile = new File(fzip) ;
			        zipFile.delete() ;
			        // Every file unpacked into the lesson folder is encrypted in place; a failure
			        // on any one sets the shared error flag but the loop goes on.
			        File[] files = new File(locPath + "/assets/" + appFolder + "/" + fname).listFiles() ;
			        for(int j = 0; j < files.length; j++) {
			        	try {
							UpdateManager.encryptFileInPlace(files[j].getAbsolutePath(), pass, context.getCacheDir());
						} catch (IOException e) {
							error.getAndSet(true) ;
						}
			        }
			    }
		    }
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			int loaded = lessonsLoaded.incrementAndGet(); 
			// Progress runs from 10 to 100 across the lessons; with 4 lessons, the second finished
			// one gives 10 + 90 * 2 / 4 = 55.
			data.get(groupPosition).get(childPosition).put(AppConfig.ATTRIBUTE_NAME_PROGRESS, (int)(10.0+90.0*(float)loaded/lessons));
			adapter.notifyDataSetChanged();
			// Counting down comes last, after the progress update, so the waiting loadLessons
			// resumes only once this lesson has been counted.
			doneSignal.countDown() ;
		}
	}
}
