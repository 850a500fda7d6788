/*
 * Shows the lesson catalogue as an expandable list of categories and lessons, and lets the user
 * download a lesson or open one already on the device. onCreate shows a spinner and posts init.
 * init decrypts and parses a category list, an optional order-override list and a lesson list from
 * the external cache's assets folder into parallel arrays. From those arrays it builds catData,
 * with one map per category sorted by order, and data, with one list of lesson maps per group in
 * the same order. showTutorialOrAd and configureList then attach an adapter and a child-click
 * handler, which either starts a LessonLoader or opens the lesson in MainActivity. Alongside this
 * the activity can show a server-hosted news page in a WebView dialog, run UpdateTask, and query a
 * traffic service whose reply can open a full-screen store dialog.
 */
package net.bribelor.ecuhs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The ar* arrays are indexed by position in the lesson list, and the arCat* arrays by position in
 * the category list. init fills them and copies them into the maps the adapters read. After that
 * the maps hold what is shown, though the news dialog still looks up arAppID and arCategory.
 */
@SuppressLint("NewApi")
public class LessonListActivity extends Activity {
	ResourceHelper resources;
	UpdateManager mtools;
	boolean isUpdated;
	Context context;
	/**
	 * Set to the newest instance in onCreate and handed to each UpdateTask. Being static, it keeps
	 * pointing at that instance until another onCreate overwrites it.
	 */
	public static LessonListActivity activity;
	private ExpandableListView lstMain;
	/**
	 * Lesson download tasks started from child clicks, kept so cancelLoaders can stop them. init
	 * replaces this list, so tasks started before a reload are no longer tracked.
	 */
	private ArrayList<AsyncTask<String, Integer, Void>> loaders;
	int[] arAppID;
	String[] arTitle;
	int[] arSteps;
	int[] arLock;
	int[] arOrder;
	String[] arStatusImg;
	String[] arCatStatusImg;
	boolean[] isLoading;
	int[] arProgress;
	int[] arCategory;
	/**
	 * Category ids in sorted group order: the index of an id here is its group position in both
	 * catData and data.
	 */
	ArrayList<Integer> catIDOrder;
	/**
	 * Number of app elements in the lesson list; sizes every lesson array.
	 */
	int cntList;
	
	int[] arCatID;
	String[] arCatTitle;
	String[] arCatImage;
	int[] arCatOrder;
	
	/**
	 * Decrypted copy of the asset being parsed, deleted right after each successful parse.
	 */
	File tmp;
	String pass;
	
	BaseExpandableListAdapter sAdapter;
	
	/**
	 * Lowercased into lesson icon file names in init.
	 */
	String serie;
	
	/**
	 * Full path of each lesson's icon, parallel to arAppID.
	 */
	String[] arImg;
	/**
	 * "ico_not_loaded" for a lesson not yet on the device, "" for one that is; an empty value also
	 * puts the lesson into group 0.
	 */
	String[] arLoaded;
	
	/**
	 * Static, so it counts child clicks across every instance in the process.
	 */
	static int nViewLessons = 0;
	// Unused values computed when the activity is constructed.
	int fillerValue1167 = fillerCalc1167(96);
	ProgressDialog dialog;
	
	double fillerValue1168 = fillerCalc1168(44);
	IconLoader iconsLoader;
	
	double fillerValue1169 = fillerCalc1169(85);

	int fillerCalc1167(int value) {
		return value * 96 + value * 86 - 78;
	}

	double fillerCalc1168(int value) {
		return value * Math.cos(17.0) + value * Math.sin(17.0);
	}

	double fillerCalc1169(int value) {
		return value * Math.cos(227.0) + value * Math.sin(227.0);
	}

	int fillerCalc1170(int value) {
		return value * 79 - value * 67 + 77;
	}

	double fillerCalc1171(int value) {
		return value * Math.cos(139.0) + value * Math.sin(139.0);
	}

	int fillerCalc1172(int value) {
		return value * 86 - value * 56 + 76;
	}

	int fillerCalc1173(int value) {
		return value * 63 + value * 73 - 16;
	}

	int fillerCalc1174(int value) {
		return value * 31 + value * 97 - 79;
	}

	int fillerCalc1175(int value) {
		return value * 38 + value * 11 - 86;
	}

	double fillerCalc1176(int value) {
		return value * Math.cos(65.0) + value * Math.sin(65.0);
	}

	double fillerCalc1177(int value) {
		return value * Math.cos(256.0) + value * Math.sin(256.0);
	}

	int fillerCalc1178(int value) {
		return value * 67 - value * 83 + 39;
	}

	double fillerCalc1179(int value) {
		return value * Math.cos(13.0) + value * Math.sin(13.0);
	}

	int fillerCalc1180(int value) {
		return value * 62 + value * 79 - 59;
	}

	int fillerCalc1181(int value) {
		return value * 82 + value * 88 - 62;
	}

	int fillerCalc1182(int value) {
		return value * 75 - value * 42 + 47;
	}

	int fillerCalc1183(int value) {
		return value * 63 + value * 30 - 58;
	}

	double fillerCalc1184(int value) {
		return value * Math.cos(288.0) + value * Math.sin(288.0);
	}

	int fillerCalc1185(int value) {
		return value * 47 - value * 57 + 39;
	}

	int fillerCalc1186(int value) {
		return value * 46 - value * 0 + 82;
	}

	int fillerCalc1187(int value) {
		return value * 64 + value * 63 - 86;
	}

	int fillerCalc1188(int value) {
		return value * 15 + value * 68 - 38;
	}

	double fillerCalc1189(int value) {
		return value * Math.cos(109.0) + value * Math.sin(109.0);
	}

	int fillerCalc1190(int value) {
		return value * 40 + value * 33 - 62;
	}

	double fillerCalc1191(int value) {
		return value * Math.cos(303.0) + value * Math.sin(303.0);
	}

	double fillerCalc1192(int value) {
		return value * Math.cos(22.0) + value * Math.sin(22.0);
	}

	int fillerCalc1193(int value) {
		return value * 74 + value * 60 - 12;
	}

	int fillerCalc1194(int value) {
		return value * 0 - value * 44 + 66;
	}

	double fillerCalc1195(int value) {
		return value * Math.cos(38.0) + value * Math.sin(38.0);
	}

	int fillerCalc1196(int value) {
		return value * 11 + value * 60 - 9;
	}

	double fillerCalc1197(int value) {
		return value * Math.cos(170.0) + value * Math.sin(170.0);
	}

	int fillerCalc1391(int value) {
		return value * 53 + value * 29 - 77;
	}

	double fillerCalc1444(int value) {
		return value * Math.cos(46.0) + value * Math.sin(46.0);
	}

	int fillerValue1170 = fillerCalc1170(146);
	double fillerValue1171 = fillerCalc1171(2);
	int fillerValue1172 = fillerCalc1172(142);
	/**
	 * Saving on every stop lets LaunchCounter and the lock flag persist even if the process is
	 * later killed.
	 */
	@Override
	protected void onStop() { super.onStop();
		AppConfig.SaveSettings();
	}

	int fillerValue1173 = fillerCalc1173(63);
	int fillerValue1174 = fillerCalc1174(31);
	int fillerValue1175 = fillerCalc1175(38);
	double fillerValue1176 = fillerCalc1176(25);
	double fillerValue1177 = fillerCalc1177(83);
	int fillerValue1178 = fillerCalc1178(150);
	double fillerValue1179 = fillerCalc1179(10);
	int fillerValue1180 = fillerCalc1180(62);
	int fillerValue1181 = fillerCalc1181(82);
	int fillerValue1182 = fillerCalc1182(117);
	int fillerValue1183 = fillerCalc1183(63);
	double fillerValue1184 = fillerCalc1184(45);
	int fillerValue1185 = fillerCalc1185(104);
	int fillerValue1186 = fillerCalc1186(46);
	int fillerValue1187 = fillerCalc1187(64);
	double fillerValue1192 = fillerCalc1192(30);
	@Override
	public void onBackPressed() {
	
		// Back never closes the screen directly; leaving goes through this confirmation.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(resources.getString("dlg_exit_title"));
		
		alert.setIcon(R.drawable.ic_launcher);
		alert.setCancelable(false);
		
		// While the app is locked, the message offers rating; otherwise a message without that
		// offer is used.
		if(AppConfig.isLocked) { alert.setMessage(resources.getString("dlg_exit_msg"));
		} else { alert.setMessage(resources.getString("dlg_exit_msg_norate"));
		}
		
		// Yes goes through unloadApp, so running downloads are cancelled before the activity
		// finishes.
		alert.setPositiveButton(resources.getString("dlg_btn_yes"), new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int whichButton) {
			unloadApp(); } });
		
		// The rate button appears only while locked; pressing it clears the lock for good, saves
		// it, then opens the store page.
		if(AppConfig.isLocked) { alert.setNeutralButton(resources.getString("dlg_btn_rate"), new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int whichButton) {
			AppConfig.isLocked = false;
			AppConfig.SaveSettings();
			mtools.openStorePage(); } });
		}
		
		// No simply closes the dialog. Because setCancelable(false) is set, only the buttons can
		// close it.
		alert.setNegativeButton(resources.getString("dlg_btn_no"), new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int whichButton) {} });
		
		alert.show();
	}
	
	int fillerValue1193 = fillerCalc1193(74);
	int fillerValue1194 = fillerCalc1194(44);
	
	/**
	 * Running LessonLoader and UpdateTask instances are asked to stop before the activity
	 * finishes, so they do not keep working for a closed screen.
	 */
	private void unloadApp() { 
		cancelLoaders();
		finish();
	}

	double fillerValue1195 = fillerCalc1195(25);
	int fillerValue1196 = fillerCalc1196(11);
	double fillerValue1197 = fillerCalc1197(75);
	int fillerValue1391 = fillerCalc1391(53);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		
		context = this;
		// mtools has to exist before the isOnline check below and before init uses it.
		mtools = new UpdateManager(this);
		
		activity = this;
	
	    resources = new ResourceHelper(this);
	    serie = resources.getString("serie_ico");
	    
	    // The traffic query runs only when online. Its result arrives later on the UI thread and
	    // can open the rescue dialog over the list.
	    if(mtools.isOnline()) { GetTraffic task = new GetTraffic(); task.execute(""); }
	    
	    // The package name is the key for decrypting the asset XML files, and IconLoader is given
	    // the same key.
	    pass = getPackageName();
	    
	    // Stays up until init finishes, or until closeUnreadableList dismisses it.
	    dialog = new ProgressDialog(this);
	    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); dialog.setMessage("Starting. Please wait...");
	    dialog.setCanceledOnTouchOutside(false);
	    dialog.show();
	   
	    
	    Handler h = new Handler();
	    Runnable runInit = new Runnable() {
	    	@Override
	    	public void run() { init();
	    	
	    	}
	    	
	    };
	    
	    // init parses on the UI thread. Deferring it by 200 ms through a main-thread Handler lets
	    // the spinner draw before the UI thread is blocked.
	    h.postDelayed(runInit, 200);
	}
	
	// Rebuilds the list from the stored lists
	public void reloadLessons() {
		// Re-reads all three lists and builds a new adapter through configureList. It also adds
		// one to LaunchCounter again and starts a fresh loaders list.
		init();
	}
	
	// Without a readable list there is nothing to show: the screen says so and closes.
	void closeUnreadableList() {
		// The message template's #APPNAME# placeholder is replaced with the category name string.
		dialog.dismiss();
		Toast.makeText(this, resources.getString("load_result_fail").replace("#APPNAME#", resources.getString("app_category")), Toast.LENGTH_LONG).show();
		finish();
	}
	
	/**
	 * Must run on the UI thread after the spinner exists, since it finds views, sets the adapter
	 * and dismisses the spinner. A missing category list or lesson list ends the activity through
	 * closeUnreadableList. A missing override list only disables the overrides.
	 */
	public void init() {
	    	AppConfig.mContext = getApplicationContext();
    		// isUpdated comes from the "UPDATE" preferences; configureList clears it after showing
    		// the news once.
    		AppConfig.LoadSettings(); SharedPreferences settings = getSharedPreferences("UPDATE", 0); isUpdated = settings.getBoolean("isUpdated", false);
    		loaders = new ArrayList<AsyncTask<String, Integer, Void>>();
    		setTitle(resources.getString("app_series")+": "+resources.getString("app_category"));
			// The counter is raised before configureList tests LaunchCounter > 1, so on the very
			// first launch it reads 1 and both news and update checks are skipped.
			AppConfig.LaunchCounter += 1;
			
			// An empty .nomedia file in the external cache folder tells the Android media scanner
			// to skip the cached images stored there.
			File f = new File(getExternalCacheDir().getAbsolutePath() + "/" + ".nomedia");

			
			if(!f.exists()) {
				try { f.createNewFile(); } catch (IOException e1) { e1.printStackTrace(); }
			}
			
			String locPath = getExternalCacheDir().getAbsolutePath();
			
			Document doc;
    		InputStream is = null; try {
    								// Each asset is decrypted into a temp file in internal cache,
    								// parsed from that file, then deleted. Any IOException here
    								// leaves doc null.
    								tmp = UpdateManager.decryptToTempXml(locPath + "/assets/" + "categorylist.xml", pass, this.context.getCacheDir()); 
								    is = new FileInputStream(tmp); 
								    doc = UpdateManager.parseDocument(is);
									tmp.delete();
							} catch (IOException e1) { doc = null; }
			
			// Without categories no groups can be built, so the screen closes.
			if (doc == null) { closeUnreadableList(); return; }
    		doc.getDocumentElement().normalize();
    		
    		
    		Element root = doc.getDocumentElement();
			NodeList Nodes = root.getElementsByTagName("app");
					
			int idx;
			int cntCatList = Nodes.getLength();
			
			arCatID = new int[cntCatList];
			arCatTitle = new String[cntCatList];
			arCatOrder = new int[cntCatList];
			arCatImage = new String[cntCatList];
			arCatStatusImg = new String[cntCatList];
			
			Node n; Element eElement;
			for (idx = 0; idx < cntCatList; idx++) { n = Nodes.item(idx);
			
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					
					eElement = (Element) n;
					
					 try {
							// An absent id attribute reads as "", so parseInt throws and the child
							// <id> element is used instead; <app id="5"> and <app><id>5</id></app>
							// both give 5.
							arCatID[idx] = Integer.parseInt(eElement.getAttribute("id"));
	    				} catch(NumberFormatException e) {
	    					arCatID[idx] = Integer.parseInt(eElement.getElementsByTagName("id").item(0).getTextContent());
	    				}
					
					// A literal backslash-n pair in the XML text becomes a real line break in the
					// title.
					arCatTitle[idx] = eElement.getElementsByTagName("name").item(0).getTextContent().toString(); arCatTitle[idx] = arCatTitle[idx].replace("\\n", System.getProperty("line.separator"));
					arCatOrder[idx] = Integer.parseInt(eElement.getElementsByTagName("order").item(0).getTextContent());
					
					// The id is padded to two digits, so category 3 maps to cat_03.png under the
					// folder named by serie_category_ico.
					arCatImage[idx] = locPath + "/assets/" + "category/" + String.format(resources.getString("serie_category_ico")+"/cat_"+"%02d"+".png", arCatID[idx]);
					
					// Starts empty; the lesson loop below can set it when any lesson of this
					// category is new or updated.
					arCatStatusImg[idx] = "";
				}
			}
			
			
			// Stays null unless the override file parses, which turns overrides off below.
			SparseIntArray dataFix = null;
		    
		    Document docFix;
			// The override file is optional; an IOException only skips it.
			try { tmp = UpdateManager.decryptToTempXml(locPath + "/assets/" + "maindatalist_fix.xml", pass, this.context.getCacheDir()); 
				  is = new FileInputStream(tmp); 
				  docFix = UpdateManager.parseDocument(is); 
				 tmp.delete();
		    } catch (IOException e1) { docFix = null; }
	    
		    if(docFix != null ) {
	    		docFix.getDocumentElement().normalize();
				root = docFix.getDocumentElement();
				Nodes = root.getElementsByTagName("app");

				dataFix = new SparseIntArray();

				for (idx = 0; idx < Nodes.getLength(); idx++) { n = Nodes.item(idx); 
					if (n.getNodeType() == Node.ELEMENT_NODE) { eElement = (Element) n; 
						int tmpID; 
						try {
							tmpID = Integer.parseInt(eElement.getAttribute("id"));
						} catch(NumberFormatException e) {
							tmpID = Integer.parseInt(eElement.getElementsByTagName("id").item(0).getTextContent());
						} 
					// Maps a lesson id to the order that replaces the order in the lesson list.
					dataFix.put(tmpID, Integer.parseInt(eElement.getElementsByTagName("order").item(0).getTextContent())); } }}
		    
			
			Nodes = root.getElementsByTagName("app");
		    
		    // If decryption fails, the same path is parsed directly as a plain XML file through a
		    // file: URI.
		    try { tmp = UpdateManager.decryptToTempXml(locPath + "/assets/" + "maindatalist.xml", pass, this.context.getCacheDir()); 
					 is = new FileInputStream(tmp); 
					 doc = UpdateManager.parseDocument(is);
					 tmp.delete();
		    } catch (IOException e1) { 
		    	doc = UpdateManager.parseDocument("file:" + locPath + "/assets/" + "maindatalist.xml");
		    }
		    
			if (doc == null) { closeUnreadableList(); return; }
		    doc.getDocumentElement().normalize();
		    root = doc.getDocumentElement();
			Nodes = root.getElementsByTagName("app");
			
			// Every lesson array below is sized from this count.
			cntList = Nodes.getLength();
			
			arAppID = new int[cntList];
			arTitle = new String[cntList];
			arSteps = new int[cntList];
			arLock = new int[cntList];
			arOrder = new int[cntList];
			arStatusImg = new String[cntList];
			isLoading = new boolean[cntList];
			arProgress = new int[cntList];
			arCategory = new int[cntList];
			
			for (idx = 0; idx < Nodes.getLength(); idx++) { n = Nodes.item(idx);
				if (n.getNodeType() == Node.ELEMENT_NODE) { eElement = (Element) n; 
				
							try {
									arAppID[idx] = Integer.parseInt(eElement.getAttribute("id"));
		    				} catch(NumberFormatException e) {
		    						arAppID[idx] = Integer.parseInt(eElement.getElementsByTagName("id").item(0).getTextContent());
		    				}
				   			arTitle[idx] = eElement.getElementsByTagName("name").item(0).getTextContent().toString(); arTitle[idx] = arTitle[idx].replace("\\n", System.getProperty("line.separator"));
				   			arSteps[idx] = Integer.parseInt(eElement.getElementsByTagName("lessons").item(0).getTextContent());
				   			arLock[idx] = Integer.parseInt(eElement.getElementsByTagName("lock").item(0).getTextContent());
				   			
				   			if(dataFix!=null) { 
							    	// -1 is the not-found marker. For example, if the override
							    	// list holds id 12 with order 3, lesson 12 sorts at 3 whatever
							    	// its own order says.
							    	int order = dataFix.get(arAppID[idx], -1);
							    	
							    	if(order!=-1) {
							    		
							    		arOrder[idx] = order;
							    	} else {
							    		arOrder[idx] = Integer.parseInt(eElement.getElementsByTagName("order").item(0).getTextContent());
							    	} 
			    		} else {
					    	arOrder[idx] = Integer.parseInt(eElement.getElementsByTagName("order").item(0).getTextContent());
					    }
				   			
				   			arCategory[idx] = Integer.parseInt(eElement.getElementsByTagName("category").item(0).getTextContent());
				   			
				   			// A lesson with order 0 forces its category's order to 0, so that
				   			// category sorts first. For example, with category orders 5 and 2, an
				   			// order-0 lesson in the first category drops it from 5 to 0, ahead of
				   			// 2.
				   			if(arOrder[idx]==0) {	for(int j=0; j<cntCatList; j++) {
				   									if(arCatID[j]==arCategory[idx]) {	arCatOrder[j] = 0; }
				   									}
				   								}
				   			
				   			isLoading[idx] = false;
				   			arProgress[idx] = 0;
				   			arStatusImg[idx] = "";
				   			
				   			
				   			
				   			try {
				   					// "new" and "upd" give the lesson different icons, but both
				   					// mark its category with the new icon. Any other value,
				   					// including an absent attribute, leaves both empty.
				   					final String status = eElement.getAttribute("status").toString();
				   					if(status.equals("new")) {
				   					
				   						arStatusImg[idx] = "ico_list_new";
				   					
				   						for(int j=0; j<cntCatList; j++) {
				   						if(arCatID[j]==arCategory[idx]) {	arCatStatusImg[j] = "ico_list_new"; }
				   						}
				   					}
				   					if(status.equals("upd"))
				   					{	
				   						arStatusImg[idx] = "ico_list_upd";
				   						
				   						for(int j=0; j<cntCatList; j++) {
				   						if(arCatID[j]==arCategory[idx]) {	arCatStatusImg[j] = "ico_list_new"; }
				   						}
				   					}
				   			} catch(NullPointerException e) { }					   		
						}
					}
			
			// Screen size drives the padding below; for example an 800x480 screen gets width/80 =
			// 10 px on the sides and height/80 = 6 px top and bottom.
			Display display = getWindowManager().getDefaultDisplay();
			
			int width  = display.getWidth();
			int height = display.getHeight();
			
			lstMain = (ExpandableListView) findViewById(R.id.list);
			lstMain.setBackgroundDrawable(resources.getDrawable("bg"));
			// These two series get screen-relative padding and invisible 2 px dividers; the others
			// use the themed separator drawable.
			if(resources.getString("serie").equals("H10D") || resources.getString("serie").equals("H12D")) { 
				lstMain.setPadding(width/80, height/80, width/80, height/80);
				lstMain.setDivider(getResources().getDrawable(android.R.color.transparent));
				lstMain.setDividerHeight(2);
				lstMain.setChildDivider(getResources().getDrawable(android.R.color.transparent));
			} else { lstMain.setDivider(resources.getDrawable("separator"));
				lstMain.setChildDivider(resources.getDrawable("separator"));
			}
			
			
			arImg = new String[cntList];
			arLoaded = new String[cntList];
			
			// Marks each lesson by whether mtools reports it as already on the device.
			for (idx = 0; idx < cntList; idx++) { if(!mtools.isLoaded(arAppID[idx])) {
													arLoaded[idx] = "ico_not_loaded";
												} else { arLoaded[idx] = "";}
													// For example, id 7 with serie_ico "H4D" gives
													// assets/app07/icon_h4d.png.
													arImg[idx] = locPath + "/assets/" + String.format("app%02d/icon_"+serie.toLowerCase()+".png", arAppID[idx]); }
			
			
			// One map per category holding title, order, id, image, status icon and a hide flag,
			// which findVisibleCategory reads.
			catData = new ArrayList<Map<String, Object>>(cntCatList);
			Map<String, Object> m;
			for(idx = 0; idx < cntCatList; idx++) { m = new HashMap<String, Object>();
					  m.put(AppConfig.ATTRIBUTE_NAME_TEXT, arCatTitle[idx]);
					  m.put(AppConfig.ATTRIBUTE_NAME_ORDER, arCatOrder[idx]);
					  m.put(AppConfig.ATTRIBUTE_NAME_ID, arCatID[idx]);
					  m.put(AppConfig.ATTRIBUTE_NAME_IMAGE, arCatImage[idx]);
					  m.put(AppConfig.ATTRIBUTE_NAME_IMAGE_STATUS, arCatStatusImg[idx]); 
					  m.put(AppConfig.ATTRIBUTE_NAME_HIDE, false);
					catData.add(m); }
			
			// Sorts categories by ascending order. Collections.sort is stable, so categories with
			// equal order keep their order from the file.
			Collections.sort(catData, new Comparator<Map<String, Object>>() { public int compare(Map<String, Object> o1, Map<String, Object> o2) {
				return Integer.parseInt(o1.get(AppConfig.ATTRIBUTE_NAME_ORDER).toString()) - Integer.parseInt(o2.get(AppConfig.ATTRIBUTE_NAME_ORDER).toString()); } });
			
			
			// Whatever category sorts first is renamed to the tutorial title. Group 0 then
			// collects every lesson already loaded, and the check after the group sort may rename it
			// again.
			catData.get(0).put(AppConfig.ATTRIBUTE_NAME_TEXT, resources.getString("tutorial_title"));
			
			catIDOrder = new ArrayList<Integer>();
			// Records the id of each sorted category so a lesson's category id can be turned into
			// a group index.
			for(idx=0; idx<cntCatList; idx++) { catIDOrder.add( Integer.parseInt(catData.get(idx).get(AppConfig.ATTRIBUTE_NAME_ID).toString()) ); }
			
			// Only cntCatList groups are added; cntList is just the initial capacity.
			data = new ArrayList<ArrayList<Map<String, Object>>>(cntList);
			for(idx=0; idx<cntCatList; idx++) { data.add(new ArrayList<Map<String, Object>>()); }
	
			for (idx = 0; idx < cntList; idx++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put(AppConfig.ATTRIBUTE_NAME_TEXT, arTitle[idx]);
				map.put(AppConfig.ATTRIBUTE_NAME_TEXT2, arSteps[idx] + " " + resources.getString("lessons"));
	
				map.put(AppConfig.ATTRIBUTE_NAME_IMAGE, arImg[idx]);
				map.put(AppConfig.ATTRIBUTE_NAME_LOCK, arLock[idx]);
	
				map.put(AppConfig.ATTRIBUTE_NAME_ID, arAppID[idx]);
				map.put(AppConfig.ATTRIBUTE_NAME_ORDER, arOrder[idx]); 
				
				
				map.put(AppConfig.ATTRIBUTE_NAME_IMAGE_STATUS, arStatusImg[idx]);
				map.put(AppConfig.ATTRIBUTE_NAME_LOADED, arLoaded[idx]);
				
				map.put(AppConfig.ATTRIBUTE_NAME_LOADING, isLoading[idx]);
				map.put(AppConfig.ATTRIBUTE_NAME_PROGRESS, arProgress[idx]);
				
				map.put(AppConfig.ATTRIBUTE_NAME_CATEGORY, arCategory[idx]);
				map.put(AppConfig.ATTRIBUTE_NAME_HIDE, false);
				
				// A lesson whose category id is not in the category list lands in group 1. This,
				// and the rest of init, needs at least two categories for get(1) to exist.
				if(catIDOrder.contains(arCategory[idx])) {
					data.get(catIDOrder.indexOf(arCategory[idx])).add(map);
				} else {
					data.get(1).add(map);
				}
				
				// A lesson already on the device is also added to group 0. The same map object
				// then sits in two groups, so any change to it shows in both places.
				if (arLoaded[idx].equals("")) {
					data.get(0).add(map);
				}
			}
	  
			for(idx=0; idx<cntCatList; idx++) {
				// Within each group, lessons are sorted by ascending order, again keeping file
				// order for ties.
				Collections.sort(data.get(idx), new Comparator<Map<String, Object>>() {
				        public int compare(Map<String, Object> o1, Map<String, Object> o2) {
				            return Integer.parseInt(o1.get(AppConfig.ATTRIBUTE_NAME_ORDER).toString()) - Integer.parseInt(o2.get(AppConfig.ATTRIBUTE_NAME_ORDER).toString());
				        } });
				}	
			
			// Group 0 is empty only when the first category has no lessons and none are on the
			// device. It then borrows the lowest-order lesson of group 1, if there is one, and is
			// retitled as featured either way.
			if (data.get(0).size() == 0) {
				if (data.get(1).size() > 0) {
					data.get(0).add(data.get(1).get(0));
				}
				catData.get(0).put(AppConfig.ATTRIBUTE_NAME_TEXT, resources.getString("featured_title"));
			}
			
			showTutorialOrAd();
			
			// Closes the spinner from onCreate once the list is attached.
			dialog.dismiss();
	    }
	
	
	/**
	 * Lesson maps grouped in the same order as catData; LessonLoader and the adapters receive this
	 * same list.
	 */
	ArrayList<ArrayList<Map<String, Object>>> data = null;
	
	int fillerValue1188 = fillerCalc1188(15);
	ArrayList<Map<String, Object>> catData = null;
	
	double fillerValue1189 = fillerCalc1189(96);
	/**
	 * Turns a position counted over visible categories into an index in catData by skipping
	 * entries whose hide flag is true. With hide flags false, true, false, position 1 returns 2.
	 * If there are too few visible entries, the position comes back unchanged.
	 */
	public int findVisibleCategory(final int cPosition) {
		int counter = -1;
		int i = 0;
		for(i=0; i<catData.size(); i++) {
			if(!Boolean.parseBoolean(catData.get(i).get(AppConfig.ATTRIBUTE_NAME_HIDE).toString())) {
				counter++;
			}
			
			if(counter==cPosition) { return i; }
		}
		
		return cPosition;
	}
	
	int fillerValue1190 = fillerCalc1190(40);
	/**
	 * Does the same for lessons inside one group. cPosition must already be a catData index, such
	 * as the value findVisibleCategory returns.
	 */
	public int findVisibleLesson(final int lPosition, final int cPosition) {
		int counter = -1;
		int i = 0;
		for(i=0; i<data.get(cPosition).size(); i++) {
			if(!Boolean.parseBoolean(data.get(cPosition).get(i).get(AppConfig.ATTRIBUTE_NAME_HIDE).toString())) {
				counter++;
			}
			
			if(counter==lPosition) { return i; }
		}
		
		return lPosition;
	}
	
	boolean searchMode = false;
	
	double fillerValue1191 = fillerCalc1191(79);
	@SuppressLint("NewApi")
	public void showTutorialOrAd() {
		boolean showTutorial = getSharedPreferences("Tutorial", 0).getBoolean("showTutorial", false);
		
		if(showTutorial) {
			
		} else {
			
			LinearLayout list = (LinearLayout)findViewById(R.id.bglist);
			
			// The ad needs the bglist container in the layout and a network connection.
			boolean adViewMode = list != null ? true : false;
			
			adViewMode &= mtools.isOnline();
			
			// The single & evaluates both sides; the ad is placed only when BaseLoaderActivity
			// currently has an instance.
			if (BaseLoaderActivity.activity != null & adViewMode) { BaseLoaderActivity.activity.setAdView(list); } 	
			
			configureList(lstMain);
		
			// Expanding needs the adapter that configureList just set.
			lstMain.expandGroup(0);
			
		}
	}
	
	
	/**
	 * Attaches the adapter and click handling, and on launches after the first either shows the
	 * pending news once or schedules an update check.
	 */
	public void configureList(ExpandableListView lstMain) {	
	
		// After an update the news dialog is shown once and the flag is cleared, so the next
		// launch takes the update-check path instead.
		if(isUpdated&&AppConfig.LaunchCounter>1) { showNewsDialog();
			SharedPreferences settings = getSharedPreferences("UPDATE", 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("isUpdated", false);
			editor.commit(); } else {
			
			if(mtools.isOnline()&&AppConfig.LaunchCounter>1) { 
			
				Handler h = new Handler(); Runnable runUpdate = new Runnable() {
					@Override
					public void run() {
						// Posted one second later on the main thread. The task gets the static
						// activity plus this instance.
						updater = new UpdateTask(activity, LessonListActivity.this);
		 		    	updater.execute("/draw"); } 
					};
						h.postDelayed(runUpdate, 1000); 
			}
		}
			
		Display display = getWindowManager().getDefaultDisplay(); int width  = display.getWidth(); int height = display.getHeight();

		
		// Series-specific padding is set here, after the generic setup in init.
		if(resources.getString("serie").equals("H9D")) {
			lstMain.setPadding(width/22, height/35, width/25, height/35);
			lstMain.setBackgroundDrawable(resources.getDrawable("bg"));
			
		} else if(resources.getString("serie").equals("H4D")) { 
			lstMain.setPadding(width/22, height/70, width/25, height/70);
			lstMain.setBackgroundDrawable(resources.getDrawable("bg"));
			
		}
		if(resources.getString("serie").equals("H11D")||resources.getString("serie").equals("H12D")||resources.getString("serie").equals("H13D")||resources.getString("serie").equals("H14D")) {
		
			lstMain.setBackgroundDrawable(resources.getDrawable("bg")); 
		
		}
		
		// Shares the decryption key with init so it can read the same encrypted assets.
		iconsLoader = new IconLoader(this, lstMain, mtools, serie, resources.getString("serie_category_ico"), pass);
		
		// These two series use CategoryLessonAdapter; all others use CatalogListAdapter, both
		// built on the same data and catData.
		if(resources.getString("serie").equals("H10D")||resources.getString("serie").equals("H12D")) {
			sAdapter = new CategoryLessonAdapter(this, data, catData, iconsLoader); lstMain.setAdapter(sAdapter);
		} else {
			sAdapter = new CatalogListAdapter(this, data, catData, iconsLoader); lstMain.setAdapter(sAdapter); }
		
		
		lstMain.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@SuppressLint("NewApi")
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition,
                    long id) {

				// The view reports positions among visible rows only; both must be converted
				// before indexing data.
				int gPosition = findVisibleCategory(groupPosition);

				int lPosition = findVisibleLesson(childPosition, gPosition);
				
				nViewLessons++;
				
				final int AppID = Integer.parseInt(data.get(gPosition).get(lPosition).get(AppConfig.ATTRIBUTE_NAME_ID).toString());
				final int LockID = Integer.parseInt(data.get(gPosition).get(lPosition).get(AppConfig.ATTRIBUTE_NAME_LOCK).toString());
				// A locked lesson, while the app is locked, asks to rate first. Confirming clears
				// the lock, saves it and opens the store. Either way the click then goes on to the
				// load-or-open step below.
				if (LockID == 1) {
					if(AppConfig.isLocked) {
						String dlg_title = resources.getString("dlg_unlock_title");
						String dlg_msg = resources.getString("dlg_unlock_msg");
						if (mtools.showConfirmDialog(dlg_title, dlg_msg)) { 
							if(AppConfig.isLocked) {
								AppConfig.isLocked = false;
								AppConfig.SaveSettings();
							}
							 
							mtools.openStorePage();
							 
							lstMain.invalidateViews(); 
						} 
					}
				}
				
				
				// Read from the map the adapter shares, so a second tap while it is true only
				// shows the wait toast.
				final boolean loading = Boolean.parseBoolean(data.get(gPosition).get(lPosition).get(AppConfig.ATTRIBUTE_NAME_LOADING).toString());
				boolean bShowLesson = false;
				
				if (!mtools.isLoaded(AppID)) {
					if (mtools.isOnline()) {
						if (!loading) {
							try {
								// Any IOException building or opening the server URL shows the
								// server error and ends the click without starting a download.
								URL url = new URL(mtools.buildRandomServerUrl() + "/" + "draw"); HttpURLConnection ucon = (HttpURLConnection) url.openConnection(); ucon.disconnect(); } 
							
							catch (IOException e) { Toast.makeText(v.getContext(), resources.getString("server_error"), Toast.LENGTH_SHORT).show(); 
												   e.printStackTrace();
												   return false; }
							// The loader gets the group and child indexes and the adapter so it
							// can update that lesson's map and refresh the list.
							AsyncTask<String, Integer, Void> loader = new LessonLoader(v.getContext(), AppID, data, gPosition, lPosition, sAdapter);
							loaders.add(loader);
							loader.execute("");
							
							Toast.makeText(v.getContext(), resources.getString("load_start_toast"), Toast.LENGTH_SHORT).show();
						}
							else { Toast.makeText(v.getContext(), resources.getString("load_wait_toast"), Toast.LENGTH_SHORT).show();
							
						}
					} else { Toast.makeText(v.getContext(), resources.getString("check_network"), Toast.LENGTH_SHORT).show(); }
				} else { bShowLesson = true; }
				
				// Only a lesson already on the device is opened; MainActivity reads its id from
				// the "appid" extra.
				if (bShowLesson) {
					Intent intent = new Intent(LessonListActivity.this, MainActivity.class);
					intent.putExtra("appid", AppID);
					startActivity(intent); }
				
				// Always false, so the list's own child-click handling still runs.
				return false;
			}
		});
			
		}
	
	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) { MenuInflater inflater = getMenuInflater();
		 
		inflater.inflate(R.menu.menu, menu);
	
		menu.add(resources.getString("menu_new"));
		menu.add(resources.getString("menu_rate_app"));
		  // getItem indexes count every item in the menu, inflated ones included.
		  menu.getItem(1).setIcon(resources.getDrawable("ico_menu_rate"));
		 
		menu.add(resources.getString("menu_new"));
		menu.getItem(2).setIcon(resources.getDrawable("ico_new"));
		 menu.getItem(2).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	  
		// Items are told apart by title text, so both menu_new entries take the same branch.
		String itemId = (String)item.getTitle();
		
		// Rating clears the lock, as the back dialog does, but only when a connection is
		// available.
		if (itemId.equals(resources.getString("menu_rate_app"))) { if (mtools.isOnline()) {
				
					if (AppConfig.isLocked) {
						AppConfig.isLocked = false;
						AppConfig.SaveSettings();
					}
			
				 mtools.openStorePage(); } else { 
					 Toast.makeText(this, resources.getString("check_network"), Toast.LENGTH_SHORT).show(); }
			}
		
		if (itemId.equals(resources.getString("menu_new"))) { if (mtools.isOnline()) { Handler h = new Handler();
		Runnable runUpdate = new Runnable() { public void run() {	
			
				updater = new UpdateTask(activity, LessonListActivity.this);
				updater.execute("/draw"); } };
				
			// updateDialogFlag blocks a second news dialog while one is open; its Close button and
			// dismiss listener set it back to true. A running updater gets only the wait toast.
			if(updater==null) {
				if(updateDialogFlag) { h.post(runUpdate); showNewsDialog(); updateDialogFlag = false; }
			} else {
	    				if(updater.getStatus()!= AsyncTask.Status.RUNNING) {
	    					if(updateDialogFlag) { h.post(runUpdate); 
	    						showNewsDialog(); updateDialogFlag = false; }
	    					} else { Toast.makeText(this, resources.getString("wait_for_update"), Toast.LENGTH_LONG).show(); 
					} 
			} 
    				
    		} else {
    			Toast.makeText(this, resources.getString("check_network"), Toast.LENGTH_SHORT).show(); } }
	  
		
	  return super.onOptionsItemSelected(item); 
	  }
	
	/**
	 * The most recent UpdateTask started from configureList or the menu; cancelLoaders cancels it.
	 */
	UpdateTask updater;
	
	/**
	 * True when no news dialog opened from the menu is pending or showing.
	 */
	boolean updateDialogFlag = true;
	
	/**
	 * cancel(true) lets each task's worker thread be interrupted. Clearing the list drops
	 * references to tasks already cancelled.
	 */
	public void cancelLoaders() {
		
		for (AsyncTask<String, Integer, Void> l : loaders) { 
			l.cancel(true); }
		loaders.clear(); if (updater != null) { 
			updater.cancel(true); } 
	}
	
	@SuppressLint("SetJavaScriptEnabled") 
	public void showNewsDialog() {
		
		if(mtools.isOnline()) {
		  
		    AlertDialog.Builder alert = new AlertDialog.Builder(this);
		    
		    final WebView wv = new WebView(this);
			// Built from mtools.buildRandomServerUrl, so the host can differ between calls.
			String url = mtools.buildRandomServerUrl() + "/" + "gnews/index.php";
		    wv.loadUrl(url);
		    wv.getSettings().setJavaScriptEnabled(true);
		    wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		    alert.setView(wv);
		    
		    alert.setNegativeButton("Close", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int id) { 
		        	dialog.dismiss();
		        	updateDialogFlag = true;
		        } });
		    
		    // show followed by hide creates the dialog without displaying it. onPageFinished shows
		    // it later, and the URL handler can dismiss it.
		    final AlertDialog dialog = alert.show(); dialog.hide();
		    
		    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
		            @Override
		            public void onDismiss(DialogInterface dialog) {
		            		updateDialogFlag = true;
		            } });
		    
		    wv.setWebViewClient(new WebViewClient() {
		         @Override
		         public boolean shouldOverrideUrlLoading(WebView view, String url) {
		              
		        	 // Links starting with "app" open the store page for the text after "app:".
		        	 // A link ending in a numeric lesson id, e.g. ".../12" gives 12, selects or opens
		        	 // that lesson. Any other link is left to the news page to load.
		        	 if(url.startsWith("app")) {
		              
		            	 String appname = url.replace("app:", "");  startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+appname)));  
		            	 
		              if(dialog!=null) { dialog.dismiss(); }
		              } else {
		              
		            	  // Takes the text after the last slash, so ".../12" gives "12"; a link
		            	  // without a slash is taken whole.
		            	  String id = url.substring(url.lastIndexOf("/") + 1);
		              
		            	  int index;
		            	  try { index = Integer.parseInt(id); } catch (NumberFormatException e) { return false; }
		              
		            	  int parentToSelect = -1;
		              
		            	  int childToSelect = 0;
		              
		            	  // For a lesson not on the device, finds its category and scrolls the
		            	  // list to it. For a lesson that is on the device, opens it directly.
		            	  if(!mtools.isLoaded(index)) {
		              
		            		  for(int i=0; i<arAppID.length; i++) {
		            			  if(arAppID[i]==index) { parentToSelect = arCategory[i]; break;
		            			  }
		            		  }
		            		  if(parentToSelect>=0) {
		              
		            			  // A lesson whose category is not listed sits in group 1, where init put it.
		            			  parentToSelect = catIDOrder.contains(parentToSelect) ? catIDOrder.indexOf(parentToSelect) : 1;
		            			  ArrayList<Map<String, Object>> less = data.get(parentToSelect);
		            			  for(int i=0; i<less.size(); i++) {
		            				  // Compares by unboxing the stored Integer id. If the id
		            				  // appears more than once, the last match wins.
		            				  if((Integer)(less.get(i).get(AppConfig.ATTRIBUTE_NAME_ID))==index) { childToSelect = i;
		            				  }
		            			  }
		            		  
		            			  // If the id is not found at all, nothing is selected, but the
		            			  // dialog below is still dismissed.
		            			  lstMain.setSelectedChild(parentToSelect, childToSelect, true);
		            	  }
		              } else { 
		            	  Intent intent = new Intent(LessonListActivity.this, MainActivity.class);
		              
		            	  intent.putExtra("appid", index);
		              
		            	  startActivity(intent); }
		              
		              if(dialog!=null) { dialog.dismiss();
		              
		            	  updateDialogFlag = true; } }
		              // Returning true stops the WebView from loading any link handled above;
		              // non-numeric links return false earlier.
		              return true;
		         }

		         @Override
		         public void onPageFinished(WebView view, String url) { 
		        	 // Runs after every page load in this WebView, so following a link inside the
		        	 // news page calls show again.
		        	 dialog.show(); } });

		    }
	}
	
		/**
		 * Written by GetTraffic's background thread and read on the UI thread by the rescue
		 * dialog; an empty value means no dialog.
		 */
		String pckg = "";
		
		/**
		 * A blocking HTTP GET that must run off the UI thread, which GetTraffic ensures. Response
		 * lines are joined with no separators. A status other than 200, or any exception, returns
		 * what was read so far, which is usually "".
		 */
		public String getTrafficJson() {
		 String trafficJson = "";
		 HttpClient httpclient = null; HttpGet httpget = null; HttpResponse response = null;
		 StringBuilder fsb = new StringBuilder();
		 
		 httpclient = new DefaultHttpClient();
		 
		 // The query names this app's package.
		 httpget = new HttpGet("http://traffic.example/"+"glocker/get_exchange.php?package="+getPackageName());
		 
		 try {
		 response = httpclient.execute(httpget);
		 
		 StatusLine stLine = response.getStatusLine();
		 
		 int replyCode = stLine.getStatusCode();
		 
		 if (replyCode == HttpStatus.SC_OK) {
		 HttpEntity respEntity = response.getEntity();
		 InputStream content = respEntity.getContent();
		 
		 InputStreamReader input = null;
		 BufferedReader reader = null;
		 input = new InputStreamReader(content);
		 
		 reader = new BufferedReader(input);
		 String line;
		 
		 while ((line = reader.readLine()) != null) { fsb.append(line); } }
		 
		 } catch (ClientProtocolException e) {
		 e.printStackTrace();
		 } catch (IOException e) {
		 e.printStackTrace();
		 }
		 
		 trafficJson = fsb.toString();
		return trafficJson;
	}
		
		/**
		 * Runs the traffic query in the background and, on the UI thread afterwards, opens the
		 * rescue dialog if the reply asked for it.
		 */
		public class GetTraffic extends AsyncTask<String, Integer, Void> {
		 boolean noAds = false;
		

		@Override
		protected void onPostExecute(Void result) {
		 if (noAds) {
			 showTrafficRescueDialog(); } }

		@Override
		protected Void doInBackground(String... query) {
		 // An empty or non-JSON reply makes the JSONObject constructor throw, which the catch
		 // below absorbs, leaving noAds false.
		 String trafficJson = getTrafficJson();
		 JSONObject json = null;
		 
		 try {
		 json = new JSONObject(trafficJson);
		 
		 // If "package" is absent, getString throws before noads is read, so pckg stays "" and
		 // noAds stays false.
		 pckg = json.getString("package").trim();
		 
		 // Only the exact value 1 triggers the dialog.
		 if (json.getInt("noads") == 1) { noAds = true;
		 } }
		 catch (Exception e) {
		 e.printStackTrace();
		 }
		return null;
	}
		}
		
		double fillerValue1444 = fillerCalc1444(51);
		/**
		 * Builds a full-screen layout in code: a background image, a top image, a message, a
		 * download button and its label.
		 */
		public void showTrafficRescueDialog() {
			
			if (!pckg.equals("")) {
			 final Dialog dialog = new Dialog(this, android.R.style.Theme_NoTitleBar);

			 RelativeLayout layout = new RelativeLayout(this);
			 
			 ImageView dialogBack = new ImageView(this);
			 
			 dialogBack.setScaleType(ImageView.ScaleType.FIT_XY);
			 
			 // Nonzero ids let the RelativeLayout rules below refer to each child; 1, 2, 3, 4 and
			 // 6 are used.
			 dialogBack.setId(1);
			 
			 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			 
			 // The background takes 80% of screen width and 70% of height, centred; on a 1080x1920
			 // screen that is 864x1344 px.
			 params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
			 
			 params.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.7);
			 
			 params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			 
			 params.addRule(RelativeLayout.CENTER_VERTICAL);
			 dialogBack.setLayoutParams(params);
			 dialogBack.setImageBitmap(resources.getBitmap("bg_rescue_dialog"));
			 layout.addView(dialogBack);
			 
			 // TOP IMAGE
			 ImageView dialogTop = new ImageView(this);
			 
			 dialogTop.setId(2);
			 
			 params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			 
			 params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.6);
			 
			 // Both sides derive from screen width, so the top image keeps a fixed 0.6 : 0.35
			 // shape on any screen height.
			 params.height = (int) (getResources().getDisplayMetrics().widthPixels * 0.35);
			 
			 params.addRule(RelativeLayout.ALIGN_TOP, dialogBack.getId());
			 
			 params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			 
			 // Pushes the top image 4% of screen height below the background's top edge.
			 params.setMargins(0, (int) (getResources().getDisplayMetrics().heightPixels * 0.04), 0, 0);
			 dialogTop.setLayoutParams(params);
			 dialogTop.setImageBitmap(resources.getBitmap("folder_big"));
			 layout.addView(dialogTop);
			 
			 // TEXT AD
			 TextView dialogText = new TextView(this);
			 
			 dialogText.setId(3);
			 
			 params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			 
			 // Placed under the top image and kept within the background's left and right edges,
			 // inset by 10% of width on each side.
			 params.setMargins((int) (getResources().getDisplayMetrics().widthPixels * 0.1), (int) (getResources().getDisplayMetrics().heightPixels * 0.05), (int) (getResources().getDisplayMetrics().widthPixels * 0.1), (int) (getResources().getDisplayMetrics().heightPixels * 0.05));
			 
			 params.addRule(RelativeLayout.BELOW, dialogTop.getId());
			 
			 params.addRule(RelativeLayout.ALIGN_LEFT, dialogBack.getId());
			 
			 params.addRule(RelativeLayout.ALIGN_RIGHT, dialogBack.getId());
			 dialogText.setLayoutParams(params);
			 
			 dialogText.setTypeface(Typeface.DEFAULT_BOLD);
			 dialogText.setText(resources.getString("rescue_dialog_no_ad"));
			 dialogText.setTextSize(resources.getDimens("fontsize_title") * 1.1f);
			 dialogText.setTextColor(resources.getColor("liTitle"));
			 dialogText.setGravity(Gravity.CENTER);
			 layout.addView(dialogText);
			 
			 // BUTTON
			 ImageView dialogMarketButton = new ImageView(this);
			 
			 dialogMarketButton.setId(4);
			 
			 params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			 
			 // The button is 55% by 13.75% of screen width, a 4:1 shape; on a 1080 px wide screen
			 // that is 594x148 px, sitting 108 px above the background's bottom.
			 params.setMargins(0, 0, 0, (int) (getResources().getDisplayMetrics().widthPixels * 0.1));
			 
			 params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.55);
			 
			 params.height = (int) (getResources().getDisplayMetrics().widthPixels * 0.1375);
			 
			 params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			 
			 params.addRule(RelativeLayout.ALIGN_BOTTOM, dialogBack.getId());
			 dialogMarketButton.setLayoutParams(params);
			 dialogMarketButton.setImageBitmap(resources.getBitmap("btn_download"));
			 layout.addView(dialogMarketButton);
			 
			 dialogMarketButton.setOnClickListener(new View.OnClickListener() { @Override
			 
			 		public void onClick(View v) { 
			 			
			 			StringBuilder refStore = new StringBuilder();
			 			// The store link names pckg both as the target and as utm_medium in the
			 			// referrer.
			 			refStore.append("market://details?id=").append(pckg)
			 			.append("&referrer=utm_source=android&utm_medium=").append(pckg)
			 			.append("&utm_campaign=noads");
			 			
			 			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(refStore.toString()))); }
			 });
			 
			 // BUTTON TEXT
			 TextView dialogTextDownload = new TextView(this);
			 
			 dialogTextDownload.setId(6);
			 
			 params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			 
			 // A bottom margin of 14% of width, against the button's 10% to 23.75% band, puts the
			 // label inside the button image; on a 1080 px screen that is 151 px, within the 108
			 // to 256 px band.
			 params.setMargins(0, 0, 0, (int) (getResources().getDisplayMetrics().widthPixels * 0.14));
			 
			 params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			 
			 params.addRule(RelativeLayout.ALIGN_BOTTOM, dialogBack.getId());
			 dialogTextDownload.setLayoutParams(params);
			 
			 dialogTextDownload.setTypeface(Typeface.DEFAULT_BOLD);
			 dialogTextDownload.setText(resources.getString("dlg_btn_download"));
			 dialogTextDownload.setTextColor(Color.BLACK);
			 dialogTextDownload.setTextSize(resources.getDimens("fontsize_title"));
			 layout.addView(dialogTextDownload);
			 
			 // SHOW
			 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			 // Neither Back nor an outside touch closes it.
			 dialog.setCancelable(false);
			 dialog.setCanceledOnTouchOutside(false);
			 ColorDrawable backColor = new ColorDrawable(Color.BLACK);
			 // An alpha of 185 out of 255 gives a dim black backdrop about 73% opaque.
			 backColor.setAlpha(185);
			 dialog.getWindow().setBackgroundDrawable(backColor);
			 dialog.setContentView(layout);
			 dialog.show();
			 
			 
			}
		}

	  
}
