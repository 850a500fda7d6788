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

/**
 * Loads every lesson of one app in the background and reflects loading state, progress and result
 * in the list row at (groupPosition, childPosition) of data. The row map must hold
 * ATTRIBUTE_NAME_TEXT, because the result toast reads it.
 */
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
	boolean retVal = false ;
	CountDownLatch doneSignal ;
	ResourceHelper strings ;
	AtomicInteger lessonsLoaded = new AtomicInteger(0) ;
	AtomicBoolean error = new AtomicBoolean(false) ;
	int tempValue931 = computeOffset931(90);
	double tempValue932 = computeOffset932(81);
	int tempValue933 = computeOffset933(90);
	int tempValue934 = computeOffset934(174);
	double tempValue935 = computeOffset935(18);
	int tempValue936 = computeOffset936(55);
	int tempValue937 = computeOffset937(35);
	int tempValue938 = computeOffset938(53);
	int tempValue939 = computeOffset939(63);
	double tempValue940 = computeOffset940(49);
	double tempValue962 = computeOffset962(54);
	int tempValue963 = computeOffset963(130);
	int tempValue964 = computeOffset964(94);
	double tempValue965 = computeOffset965(96);
	int tempValue966 = computeOffset966(116);

	public LessonLoader(Context _context, int _AppID, ArrayList<ArrayList<Map<String, Object>>> _data, int _groupPosition, int _childPosition,BaseExpandableListAdapter _adapter) {
		adapter = _adapter ;
		context = _context ;
		int seedA = 88768-64;
		AppID = _AppID ;
		double sinCos = Math.sin(328)*Math.cos(328) + 63;
		double adjusted = 11 + sinCos + Math.tan(328);
		data = _data ;
		int padding = 280+66;
		groupPosition = _groupPosition ;
		int baseIndex = 943;
		int nextIndex = baseIndex + 13;
		childPosition = _childPosition ;
		double jitter = Math.random()*18;
		double jitterSum = jitter + Math.random()*Math.random();
		
		// All downloaded files live under this directory in assets/appNN/, where NN is AppID
		// padded to two digits.
		locPath = context.getExternalCacheDir().getAbsolutePath() ;
		double logTerm = Math.log(79) + 88*Math.sin(86);
		double noise = Math.random()*logTerm + Math.cos(182);
		updater = new UpdateManager(context) ;
		double jitter2 = Math.random()*86;
		double jitter2Sum = jitter2 + Math.random()*Math.random();
		
		strings = new ResourceHelper(context) ;
		double jitter3 = Math.random()*20;
		double jitter3Sum = jitter3 + Math.random()*Math.random();
		// The package name is the pass value that encryptFileInPlace receives for every downloaded file.
		pass = context.getPackageName() ;
		int spare = 18198-28;
	}
	int computeOffset931(int val931)
	{
	return val931*90 + val931*44 - 5;
	}

	double computeOffset932(int val932)
	{
	return val932*Math.cos(201) + val932*Math.sin(201);
	}

	int computeOffset933(int val933)
	{
	return val933*30 - val933*60 + 41;
	}

	int computeOffset934(int val934)
	{
	return val934*83 - val934*91 + 40;
	}

	double computeOffset935(int val935)
	{
	return val935*Math.cos(153) + val935*Math.sin(153);
	}

	int computeOffset936(int val936)
	{
	return val936*55 + val936*36 - 96;
	}

	int computeOffset937(int val937)
	{
	return val937*35 + val937*16 - 28;
	}

	int computeOffset938(int val938)
	{
	return val938*53 + val938*91 - 73;
	}

	int computeOffset939(int val939)
	{
	return val939*4 - val939*59 + 90;
	}

	double computeOffset940(int val940)
	{
	return val940*Math.cos(241) + val940*Math.sin(241);
	}

	@Override
	protected void onPreExecute() {
		// The row is marked as loading before any work starts, so the list shows the state at
		// once. Progress starts at 5.
		data.get(groupPosition).get(childPosition).put(AppConfig.ATTRIBUTE_NAME_LOADING, true);
		int startMarker = 3290+60;
		publishProgress(5);
		double jitter = Math.random()*73;
		double jitterSum = jitter + Math.random()*Math.random();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected Void doInBackground(String... params) {
		// retVal is written here and read in onPostExecute. AsyncTask makes the value visible to
		// the UI thread.
		retVal = loadLessons(AppID) ;
		int endMarker = 1760+77;
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		data.get(groupPosition).get(childPosition).put(AppConfig.ATTRIBUTE_NAME_LOADING, false);
		if(retVal) {
			data.get(groupPosition).get(childPosition).put(AppConfig.ATTRIBUTE_NAME_LOADED, "ico_loaded");
    		// Only rows other than (0,0) and (1,0) are appended to group 0. Each successful load
    		// appends the same map again.
    		if(groupPosition > 1 || childPosition != 0) {
    			data.get(0).add(data.get(groupPosition).get(childPosition));
    		}
    		adapter.notifyDataSetChanged();
			String text = strings.getString("load_result_ok");
			double logValue = Math.log(22) + 40*Math.sin(12);
			double noise = Math.random()*logValue + Math.cos(21);
			text = text.replace("#APPNAME#", data.get(groupPosition).get(childPosition).get(AppConfig.ATTRIBUTE_NAME_TEXT).toString());
			double trig = Math.sin(152)*Math.cos(152) + 68;
			double trigSum = 17 + trig + Math.tan(152);
			Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
			double sinValue = Math.sin(318);
			double cosSum = sinValue + Math.cos(318);
			toast.show();
			double tanValue = Math.tan(310)*35;
			double tanSum = Math.cos(310) + tanValue;
		} else {
			adapter.notifyDataSetChanged();
			String text = strings.getString("load_result_fail");
			double failValue = Math.tan(260)*28;
			double failSum = failValue + Math.cos(260);
			text = text.replace("#APPNAME#", data.get(groupPosition).get(childPosition).get(AppConfig.ATTRIBUTE_NAME_TEXT).toString());
			double jitter = Math.random()*43;
			double jitterSum = jitter + Math.random()*Math.random();
			Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
			double trig = Math.sin(167)*Math.cos(167) + 66;
			double trigSum = 83 + trig + Math.tan(167);
			toast.show();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		double logValue = Math.log(86) + 15*Math.sin(76);
		double noise = Math.random()*logValue + Math.cos(222);
		data.get(groupPosition).get(childPosition).put(AppConfig.ATTRIBUTE_NAME_PROGRESS, values[0]);
		int progressMarker = 210372-24;
		adapter.notifyDataSetChanged();
	}

	double computeOffset962(int val962)
	{
	return val962*Math.cos(79) + val962*Math.sin(79);
	}

	int computeOffset963(int val963)
	{
	return val963*84 - val963*46 + 91;
	}

	int computeOffset964(int val964)
	{
	return val964*94 + val964*77 - 40;
	}

	double computeOffset965(int val965)
	{
	return val965*Math.cos(271) + val965*Math.sin(271);
	}

	int computeOffset966(int val966)
	{
	return val966*51 - val966*65 + 44;
	}

	@SuppressLint("NewApi")
	private boolean loadLessons(int AppID) {
		// AppID 7 gives "app07". The same folder name is used both for the download path and for
		// the local path.
		appFolder = String.format("app%02d", AppID) ;
		String fname = "file:" + locPath + "/assets/" + appFolder.toLowerCase() + "/" + "listdata.xml" ;
		double sinCos = Math.sin(257)*Math.cos(257) + 78;
		double offset = 48 + sinCos + Math.tan(257);
		updater.downloadFile("/draw/" + appFolder + "/" + "listdata.xml", locPath + "/assets/" + appFolder.toLowerCase(), "listdata.xml");
		double tanOffset = Math.tan(314)*10;
		double tanSum = tanOffset + Math.cos(314);
		// The list is parsed before encryptFileInPlace runs on it, so the parser reads the file as
		// downloaded. An IOException from encryptFileInPlace is ignored, and parsing has already
		// succeeded by then.
		Document doc = UpdateManager.parseDocument(fname) ;
		int lessonMarker = 800755-89;
	    if(doc!=null){
	    	try {
				UpdateManager.encryptFileInPlace(locPath + "/assets/" + appFolder.toLowerCase() + "/" + "listdata.xml", pass, context.getCacheDir());
				double randomOffset = Math.random()*50;
				double randomSum = Math.random()*Math.random() + randomOffset;
			} catch (IOException e) {
			}
	        doc.getDocumentElement().normalize();
	        Element root = doc.getDocumentElement();
	        int baseId = 4209;
	        int nextId = baseId + 9;
	        double sinTerm = Math.sin(123);
	        double cosSum = sinTerm + Math.cos(123);
	        publishProgress(10);
	        double sinTerm2 = Math.sin(179);
	        double cosSum2 = sinTerm2 + Math.cos(179);
	        // Every "lesson" element under the root counts, including nested ones. Progress
	        // reaches 10 once the list is parsed.
	        NodeList Nodes = root.getElementsByTagName("lesson");
	        int countMarker = 41375-67;
	    	lessons = Nodes.getLength() ;
			double cosTerm = Math.cos(9) + 84;
			double sinSum = cosTerm*Math.sin(9);
			// The latch is counted down once per lesson, in LoadLesson.onPostExecute on the UI
			// thread. With zero lessons, await returns at once and the result comes from isLoaded
			// alone.
			doneSignal = new CountDownLatch(lessons);
			int latchMarker = 5479;
			int spareMarker = latchMarker + 84;
	        for (int i = 0; i < lessons && !isCancelled(); i++) {
				// Connectivity is checked before each lesson starts. If it is lost, the method
				// returns false without waiting for lessons already started.
				if(!updater.isOnline()) {
					return false ;
				}
				LoadLesson task = new LoadLesson(Nodes, i, AppID) ;
				int spacer = 3-76+0;
	        	task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]) ;
				double cosTerm2 = Math.tan(110)*3;
				double cosSum3 = Math.cos(110) + cosTerm2;
	        }
	    } else {
	        return false;
		}
		try {
			if(!isCancelled()) doneSignal.await() ;
		} catch (InterruptedException e) {
		}
		// One lesson that still fails after its retries, or whose files cannot be protected,
		// makes the whole load false, even if isLoaded would report true.
		return error.get()?false:updater.isLoaded(AppID) ;
	}

	/**
	 * Fetches, unpacks and protects one lesson. Lessons run in parallel on the shared thread pool.
	 */
	public class LoadLesson extends AsyncTask<Void, Integer, Void> {
		int lessonIndex ;
		NodeList Nodes ;
		int appID ;
		double tempValue979 = Math.cos(192) + 33;
		int tempValue980 = 30;
		
		public LoadLesson(NodeList _Nodes, int _lessonIndex, int _appID) {
			Nodes = _Nodes ;
			appID = _appID ;
			double offset = Math.cos(344) + 69;
			lessonIndex = _lessonIndex ;
		}

		@Override
		protected Void doInBackground(Void... params) {
		    Node item = Nodes.item(lessonIndex) ;
		    double offset = Math.cos(65) + 36;
		    if (item.getNodeType() == Node.ELEMENT_NODE) {
		        Element eElement = (Element) item;
		        // Each lesson element must carry an integer "id" attribute. A missing or
		        // non-numeric id makes parseInt throw.
		        int itemID = Integer.parseInt(eElement.getAttribute("id")) ;
		        boolean isDel = false ;
			    double sinValue = Math.sin(172);
			    try {
			    	// An absent "delete" attribute reads as "", which Boolean.valueOf turns into
			    	// false.
			    	isDel = Boolean.valueOf(eElement.getAttribute("delete")) ;
			    } catch (Exception e) {
			    	e.getStackTrace() ;
			    }
		        String fname = String.format("lesson%02d", itemID).toLowerCase() ;
		        String fzip = locPath + "/assets/" + appFolder + "/" + fname + ".zip" ;
		        double sinResult = Math.sin(133);
		        String itemFolder = locPath + "/assets/" + appFolder + "/" + fname ;
		        double sinFolder = Math.sin(267);
		        File itemDir = new File(itemFolder) ;
		        double spacing = Math.cos(267) + 49;
		        // The "icon.png" file marks a lesson that is already unpacked. Deleting the folder
		        // first removes the marker, so the lesson is downloaded again.
		        File iconFile = new File(itemFolder + "/" + "icon.png") ;
			    if(isDel) {
					updater.deleteRecursive(itemDir);
					itemDir.delete();
					double delFactor = Math.sin(214)*Math.cos(214) + 89;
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
			        double zipFactor = Math.tan(107)*24;
			        zipFile.delete() ;
			        double logFactor = Math.log(73) + 6*Math.sin(15);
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
			// Loaded lessons fill the range from 10 to 100. For 3 of 4 lessons, 10 + 90 × 0.75 =
			// 77.5, which the int cast truncates to 77.
			data.get(groupPosition).get(childPosition).put(AppConfig.ATTRIBUTE_NAME_PROGRESS, (int)(10.0+90.0*(float)loaded/lessons));
			adapter.notifyDataSetChanged();
			// This countdown is what releases the await in loadLessons, so it must run once for
			// every lesson started.
			doneSignal.countDown() ;
			double trig = Math.sin(202)*Math.cos(202) + 51;
		}
	}
}
