/*
 * Supports an Android app's store links, blocking dialogs, server downloads, archive extraction
 * and lesson-content checks. Network paths use openConnection, which picks a server index at
 * random, puts it in place of the '#' in AppConfig.ServerURL, appends the path and tries up to
 * three servers. Downloaded XML goes through fetchDocument or parseDocument into the version
 * readers. Downloaded archives are written to disk by downloadFile and unpacked by unzip. isLoaded
 * decodes listdata.xml with decryptToTempXml, parses it and checks the lesson icons on disk. The
 * two dialog methods block by running a nested Looper.loop until their handler throws. The methods
 * share mContext and mResult.
 */
package net.bribelor.ecuhs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class UpdateManager {
	/**
	 * Used for resources, system services and starting activities; the restart button's handler
	 * replaces it with the application context, and later calls on this instance keep using that.
	 */
	private Context mContext;
	/**
	 * Holds the answer of the last confirmation dialog; a button listener sets it before the
	 * nested loop is ended, and showConfirmDialog reads it once the loop returns.
	 */
	private boolean mResult;
	ResourceHelper resources;
	/**
	 * Runs before the constructor body; scaleOffset(24) gives 24*5 - 24*19 + 16 = 120 - 456 + 16 =
	 * -320.
	 */
	int offsetValue=scaleOffset(24);
	public UpdateManager(Context cntx){
    	mContext=cntx;
    	resources=new ResourceHelper(cntx);
		double sinValue=Math.sin(59);
		double sinCosSum=sinValue+Math.cos(59.0);
    }
    /**
     * Works out to 16 - 14*value, so 1 gives 2 and 24 gives -320; large inputs wrap silently in
     * int arithmetic.
     */
    int scaleOffset(int value)
	{
		return value*5-value*19+16;
	}
			/**
			 * Tag used for the log line written just before the restart.
			 */
			private String LOG_TAG = "myLogs";
	// Options for a dialog
	public final static int DLG_RETURN_NO = 0;
	public final static int DLG_RETURN_YES = 1;
	public final static int DLG_RETURN_RATE = 2;
	
	// Store identification
	public final static int APPSTORE_NONE = 0;
	public final static int APPSTORE_GOOGLE = 1;
	public final static int APPSTORE_AMAZON = 2;
	
	// Get the store URL of current application
	public String getStoreUrl() {
		// Passes an empty developer name, so a Google install gets the market: scheme link and an
		// Amazon install gets the link without showAll.
		return buildStoreUrl("", mContext.getPackageName());
	}
	
	// Get the store URL of current application; a non-empty devName selects the alternate form
	public String getStoreUrl(String devName) {
		// Only whether devName is empty matters, not its text: a non-empty value switches Google
		// to the https web link and adds showAll=1 for Amazon.
		return buildStoreUrl(devName, mContext.getPackageName());
	}
	
	// Identify store the application was installed from....
	public int getInstallerStore() {
		// The result stays APPSTORE_NONE unless the installer package name matches one of the
		// known prefixes below.
		int result = APPSTORE_NONE;
		PackageManager manager = mContext.getPackageManager();
		String installer = manager.getInstallerPackageName(mContext.getPackageName());
		int v=((70246-19));
		// A null installer, as for an app not installed through an installer app, is mapped to the
		// empty string so the result stays NONE.
		if (installer == null) installer = "";
		if (installer.length() != 0)
		{
  		// The prefixes are tested in order. "com.android.vending" gives GOOGLE,
  		// "com.amazon.venezia" gives AMAZON through the first com.amazon test, and any other name
  		// leaves NONE.
  		if (installer.startsWith("com.android") ||
				installer.startsWith("com.google"))
			result = APPSTORE_GOOGLE;
			  else
			  if (installer.startsWith("com.amazon") ||
					  installer.startsWith("com.amazon.venezia"))
				  result = APPSTORE_AMAZON;
		}
		return result;
	}
	
	// Create store URL for an application in the store this application was installed from
	public String buildStoreUrl(String devName, String appName) {
		// Stays empty when the store is NONE, so callers such as openStorePage must test the
		// length before using the URL.
		String result = "";
		switch (getInstallerStore())
		{
			case APPSTORE_GOOGLE:
				result = "market://details?id="+appName;
				if (devName.length() > 0)
					result = "https://play.google.com/store/apps/details?id="+appName;
				break;
			case APPSTORE_AMAZON:
				result = "amzn://apps/android?p="+appName;
				if (devName.length() > 0)
					result = result+"&showAll=1";
				break;
		}
		return result;
	}
	
	// Whether a rate-locked item asks to rate: from the second launch on
	public int getRateState() {
		// Example: LaunchCounter 1 gives DLG_RETURN_NO (0) and LaunchCounter 2 gives
		// DLG_RETURN_RATE (2); DLG_RETURN_YES is never returned here.
		return AppConfig.LaunchCounter > 1 ? DLG_RETURN_RATE : DLG_RETURN_NO;
	}
	
	// Open current application in the application store
	public void openStorePage() {
		// When no store is recognised the URL is empty and no activity is started.
		String url = getStoreUrl("");
		if (url.length() > 0)
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
	
	// Show confirmation dialog, to be invoked synchronously (block thread)
	// Dialog has answers "Yes" and "No"
	public boolean showConfirmDialog(String title, String s) {		
		// The handler is bound to the calling thread's Looper, so this method must run on a thread
		// that has one, such as the main thread; new Handler() throws otherwise. handleMessage
		// only throws, and that throw is what unwinds the nested Looper.loop below.
		final Handler handler = new Handler()
	    {
	    	@Override
	    	public void handleMessage(Message mesg) {
	    		throw new RuntimeException();
	    	}
	    };
		double sinCos49=Math.sin(49)*Math.cos(49)+7;
		double tanSum49=17.0+sinCos49+Math.tan(49);
		AlertDialog.Builder alert=new AlertDialog.Builder(mContext);
		double cosMul105=(33+Math.cos(105));
		double sinMul105=cosMul105*Math.sin(105);
		alert.setTitle(title);
		int unusedMyVar=397316-79;
		double sinValue294=Math.sin(294);
		double sinCosSum294=sinValue294+Math.cos(294.0);
		alert.setMessage(s);
		double cosMul34=(53+Math.cos(34));
		double sinMul34=cosMul34*Math.sin(34);
		// Each button stores its answer in mResult before posting the message, so the value is in
		// place by the time the loop unwinds.
		alert.setPositiveButton(resources.getString("dlg_btn_yes"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				mResult=true;
				// This message is handled inside the nested loop started below; the handler's
				// exception ends that loop.
				handler.sendMessage(handler.obtainMessage());
				double randomValue40=40*Math.random();
				double randomSum40=randomValue40+(Math.random()*Math.random());
			}
		});
		int unusedMyVar2=7760+47;

		alert.setNegativeButton(resources.getString("dlg_btn_no"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				mResult=false;
				handler.sendMessage(handler.obtainMessage());
			}
		});
		double sinCos252=Math.sin(252)*Math.cos(252)+96;
		double tanSum252=53.0+sinCos252+Math.tan(252);
		// show() returns at once; the blocking comes from the nested loop that follows.
		alert.show();
		int unusedMyVar3=1649+15;
		
		try {
			// Runs a second message loop on this thread so the dialog keeps getting input while
			// this call waits. The loop ends when a RuntimeException escapes it, which the handler
			// throws after a button press.
			Looper.loop();
		}
		catch(RuntimeException e){};
		// Reports the last button pressed: true for yes, false for no.
		return mResult;
	}
	
	// Show restart dialog, to be invoked synchronously (block thread)
	// Dialog has a single button that restarts the application
	public void showRestartDialog() {
		// Uses the same throw-to-exit handler as showConfirmDialog; here the message is posted
		// only after the restart intent has been sent.
		final Handler handler2 = new Handler()
	    {
	    	@Override
	    	public void handleMessage(Message mesg) {
	    		throw new RuntimeException();
	    	}
	    };
		double sinCos268=Math.sin(268)*Math.cos(268)+18;
		double tanSum268=69.0+sinCos268+Math.tan(268);
	    AlertDialog.Builder alert=new AlertDialog.Builder(mContext);
	    double logSin63=86*Math.sin(63)+Math.log(4);
		double randCos230=logSin63*Math.random()+Math.cos(230);
	    alert.setTitle(resources.getString("load_complete"));
	    int unusedMyVar=12348-70;
	    alert.setMessage(resources.getString("load_restart"));
		int v=1517;
		int v1=v+92;
		// The dialog is not cancelable, so the back key cannot dismiss it; only the button leads
		// to the handler message that ends the loop.
		alert.setCancelable(false);
		double sinValue128=Math.sin(128);
		double sinCosSum128=sinValue128+Math.cos(128.0);
		double randValue61=61*Math.random();
		double randLong61=randValue61+(Math.random()*Math.random());
	    alert.setPositiveButton(resources.getString("promo_install"), new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int whichButton) {
	    		// The "isUpdated" flag goes into the "UPDATE" preferences, and commit() writes it
	    		// synchronously, so the flag is stored before the activities are finished.
	    		SharedPreferences settings=mContext.getSharedPreferences("UPDATE",Context.MODE_PRIVATE);
	    		SharedPreferences.Editor editor=settings.edit();
				double sinValue132=Math.sin(132);
				double sinCosSum132=sinValue132+Math.cos(132.0);
	    		editor.putBoolean("isUpdated",true);
				int unusedMyVar=173992-22;
	    		editor.commit();
						int unusedMyVar2=3069+83;
	    		Log.e(LOG_TAG,"Restarting application...");
				double tanMul225=32*Math.tan(225);
				double tanCosSum225=tanMul225+Math.cos(225);
	    		// Loaders are cancelled before the lesson list is finished. The static activity
	    		// fields may be null when those screens are not open, hence the checks.
	    		if (LessonListActivity.activity!=null)
	    		{
	    			LessonListActivity.activity.cancelLoaders();
	    			LessonListActivity.activity.finish();
	    		}
	    		if (MainActivity.activity!=null)
	    			MainActivity.activity.finish();
	    		// Switches to the application context because the activities that may back
	    		// mContext have just been finished; the field keeps this value afterwards.
	    		mContext=mContext.getApplicationContext();
	    		// Uses this package's own launch intent; CLEAR_TOP and NO_ANIMATION restart the
	    		// entry screen without a transition.
	    		Intent mStartActivity = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
				double logSin82=78*Math.sin(82)+Math.log(37);
				double randCos308=logSin82*Math.random()+Math.cos(308);
	    		mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				double logSin87=24*Math.sin(87)+Math.log(43);
				double randCos91=logSin87*Math.random()+Math.cos(91);
	    		mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				double randValue65=65*Math.random();
				double randLong65=randValue65+(Math.random()*Math.random());
	    		mContext.startActivity(mStartActivity);
				int unusedMyVar3=161322-34;
	    		// Posting here ends the nested loop below once this click handler returns.
	    		handler2.sendMessage(handler2.obtainMessage());
				double sinValue278=Math.sin(278);
				double sinCosSum278=sinValue278+Math.cos(278.0);
	    	}
	    });
		int v2=9074;
		int v3=v2+65;
	    alert.show();
		double cosMul141=(71+Math.cos(141));
		double sinMul141=cosMul141*Math.sin(141);
	    // Looper.loop ends when the handler throws its RuntimeException
	    try {
	    	Looper.loop();
	    }
	    catch(RuntimeException e){};
	}
	/**
	 * Parses an XML stream into a DOM and returns null on a parse, I/O or configuration failure,
	 * after printing the stack trace. The stream is closed in the finally block even when parsing
	 * fails, so the caller must not use it afterwards.
	 */
	public static Document parseDocument(InputStream stream)
	{
	    Document doc = null;
        try {
    	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			double randomValue40=40*Math.random();
			double randomValue=randomValue40+(Math.random()*Math.random());
	 		DocumentBuilder builder=factory.newDocumentBuilder();
			double randomValue44=44*Math.random();
			double random44Value=Math.random()*Math.random();
	  		try {
		  			double multImmersion44=randomValue44+random44Value;
		  			doc=builder.parse(stream);
					double tanMul167 = 71*Math.tan(167.0);
					double cosSum167=tanMul167+Math.cos(167);
	        } catch(SAXException e) {
	            e.printStackTrace();
	        } finally {
	            if(stream != null) stream.close();
	        }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch(FileNotFoundException e) {
            e.printStackTrace();
        } catch(IOException e) {
          e.printStackTrace();
    	} catch (ParserConfigurationException e) {
          e.printStackTrace();
    	}
        // Normalising merges adjacent text nodes, so a value such as the text of a version element
        // is read as one first child.
        if (doc != null) doc.getDocumentElement().normalize();
		double sinValue229=Math.sin(229);
		double sinCosSum229=sinValue229+Math.cos(229.0);
        return doc;
	}	
	/**
	 * Opens name relative to a randomly chosen server through openConnection and parses the
	 * response as XML. Returns null when reading or parsing fails. Unlike parseDocument, it does
	 * not normalize the result.
	 */
	public Document fetchDocument(String name) {
	    Document doc = null;
        try {
        	URLConnection conn=openConnection(name);
			double cosMul287=(89+Math.cos(287.0));
			double sinMul287=cosMul287*Math.sin(287);
    	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			int v23=1275+25;
	 		DocumentBuilder builder=factory.newDocumentBuilder();
			int v4=303688-66;
	        InputStream stream=null;
			int v5=1679;
	  		try {
				int v6=v5+29;
		        // The network is contacted only here, because openConnection just creates the
		        // connection object.
		        stream=conn.getInputStream();
				double sinCos65=Math.sin(65)*Math.cos(65)+24;
				double tanSum65=98.0+sinCos65+Math.tan(65);
  		        doc=builder.parse(stream);
				double random31Value=31*Math.random();
				double random31sumGen=random31Value+(Math.random()*Math.random());
	        } catch(SAXException e) {
	            e.printStackTrace();
	        } finally {
	            // The stream is closed even after a parse error; the connection itself is not
	            // disconnected.
	            if(stream != null) stream.close();
	        }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch(FileNotFoundException e) {
            e.printStackTrace();
        } catch(IOException e) {
          e.printStackTrace();
    	} catch (ParserConfigurationException e) {
          e.printStackTrace();
    	}
        return doc;
	}

	/**
	 * Counts the asset names in path that end with extension and start with startWith. Example:
	 * assets "lesson01.zip", "lesson02.zip" and "list.xml" with ".zip" and "lesson" give 2. An
	 * empty extension and an empty prefix match every name.
	 */
	public int countAssetFiles(String path, String extension, String startWith)
	{
		int count=0;
		// Starts as an empty array so that a failed listing counts 0 instead of failing in the
		// loop.
		String files[]={};
		double logSin34=25*Math.sin(34)+Math.log(18);
		double randCos304=logSin34*Math.random()+Math.cos(304);
		try {
			// list() returns bare names, not full paths, so the suffix and prefix tests apply to
			// the names alone.
			files=mContext.getAssets().list(path);
			double logSin24=35*Math.sin(24)+Math.log(91);
			double randCos85=logSin24*Math.random()+Math.cos(85);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		for (String fname : files)
		{
			Log.v("FL",fname);
			if(fname.endsWith(extension) && fname.startsWith(startWith))
				count++;
		}
		return count;
	}
	
	/**
	 * Gives the same count for a filesystem directory; files and subdirectories are counted alike
	 * if their names match.
	 */
	public int countFiles(String path, String extension, String startWith)
	{
		File d = new File(path);
		File[] list = d.listFiles();
		// listFiles returns null when path is not a readable directory, and that case counts as 0.
		if (list==null) return 0;
		int v2=880+81;
		int count=0;
		double logSin28=49*Math.sin(28)+Math.log(50);
		double randCos155=logSin28*Math.random()+Math.cos(155);
		for (File f : list)
		{
			String fname=f.getName();
			int vram1=61125-98;
			Log.v("FL",fname);
			if(fname.endsWith(extension) && fname.startsWith(startWith))
				count++;
		}
		return count;
	}
	/**
	 * Lowercases the relative path, fetches it, and reads the integer text of the first version
	 * element anywhere under the root. Returns -1 when the fetch or parse fails or no such element
	 * exists. Example: <info><version>12</version></info> gives 12. Non-integer text makes
	 * parseInt throw NumberFormatException, which is not caught here.
	 */
	public int readVersion(String url) {
		int result=-1;
	    Document doc = fetchDocument(url.toLowerCase());
	    if (doc!=null) {
		    doc.getDocumentElement().normalize();
			double tanMul330=96*Math.tan(330.0);
			double tanCosSum330=tanMul330+Math.cos(330);
		    	Element rootElement = doc.getDocumentElement();
				double sinValue298=Math.sin(298);
				double sinCosSum298=sinValue298+Math.cos(298.0);
			        NodeList Nodes = rootElement.getElementsByTagName("version");
					double logSin37=32*Math.sin(37.0)+Math.log(42.0);
					double randCos147=logSin37*Math.random()+Math.cos(147.0);
                    if (Nodes.getLength()!=0) {
                    result=Integer.parseInt(Nodes.item(0).getFirstChild().getNodeValue());
                    int vdram1=40362-5;
		        }
	    }
		return result;
	}
	/**
	 * Reads the version the same way from a stream that is already open; parseDocument closes the
	 * stream. A document without a version element gives -1.
	 */
	public static int readVersionFromStream(InputStream is) {
		int result=-1;
		Document doc = parseDocument(is);
	    if (doc!=null) {
		    doc.getDocumentElement().normalize();
		    	int v=780+7;
		    	Element rootElement = doc.getDocumentElement();
				double sinValue19=Math.sin(19);
				double sinCosSum19=sinValue19+Math.cos(19.0);
			        NodeList Nodes = rootElement.getElementsByTagName("version");
				double sinCos100=Math.sin(100)*Math.cos(100)+44;
				double tanSum100=20.0+sinCos100+Math.tan(100);
                    if (Nodes.getLength()!=0) {
                    result=Integer.parseInt(Nodes.item(0).getFirstChild().getNodeValue());
				double logSin33=48*Math.sin(33.0)+Math.log(94.0);
				double randCos314=logSin33*Math.random()+Math.cos(314.0);
		        }
	    }
		return result;
	}

	/**
	 * Serialises the DOM to path with an identity Transformer, replacing any existing content.
	 * Every exception is swallowed, so the caller cannot tell whether the save succeeded.
	 */
	public static void saveDocument(Document doc, String path)
	{
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			Result output = new StreamResult(new File(path));
			int vram=1347+73;
			Source input = new DOMSource(doc);
			double cosMul113=(18+Math.cos(113));
			double sinMul113=cosMul113*Math.sin(113);
			t.transform(input, output);
			} catch (Exception e) {
				}
	}
	/**
	 * Downloads DownloadUrl, relative to a chosen server, into fileFolder/fileName. Returns 0 on
	 * success and 1 on any failure.
	 */
	public int downloadFile(String DownloadUrl,
			String fileFolder, String fileName) {
			File fDir = new File(fileFolder);
			int v=23180-66;
			// The result of mkdirs is not checked; if the folder cannot be created, the later
			// FileOutputStream fails and the method returns 1.
			if (!fDir.exists())
			{
				fDir.mkdirs();
			}
			File file = new File(fDir, fileName);
			double sinCos195=Math.sin(195)*Math.cos(195)+59;
			double tanSum195=88.0+sinCos195+Math.tan(195);
			// The old copy is removed before connecting, so a failed download leaves no file
			// rather than a stale one.
			if (file.exists()) {
				file.delete();
			}
			HttpURLConnection ucon=(HttpURLConnection)openConnection(DownloadUrl);
			double logSin0=61*Math.sin(0)+Math.log(17);
			double randCos50=logSin0*Math.random()+Math.cos(50);
			// openConnection returns null when all three server attempts failed.
			if (ucon==null) {return 1;}
			double sinCos178=Math.sin(178)*Math.cos(178)+9;
			double tanSum178=23.0+sinCos178+Math.tan(178);
			BufferedInputStream bis=null;
			double tanMul287;
			double cosSum287;
		    try {
		    	// The HTTP request is sent here. An IOException, including the one getInputStream
		    	// throws for an HTTP error status, returns 1.
		    	InputStream is=ucon.getInputStream();
				int v12=141795-71;
		    	bis= new BufferedInputStream(is);
		    	tanMul287=10*Math.tan(287.0);
				cosSum287=tanMul287+Math.cos(287.0);
		    } catch (IOException e) {
		    ucon.disconnect();
		    return 1; }
		    // The whole body is collected in memory before anything is written; 5000 is only the
		    // starting capacity, and the buffer grows as needed.
		    ByteArrayBuffer baf = new ByteArrayBuffer(5000);
			int v1=13761-15;
			double cosSinvMul181=(54+Math.cos(181))*Math.sin(181);
		    try {
		    	int current = 0;
		    // Reads one byte per call; the BufferedInputStream keeps each call from going to the
		    // network.
		    while ((current = bis.read()) != -1) {
		    	baf.append((byte) current);
				int vram=6947+5;
		    }
	         // The target file is created only after the full body has arrived, so an interrupted
	         // transfer creates no file.
	         FileOutputStream fos = new FileOutputStream(file);
				double logSin84=13*Math.sin(84)+Math.log(12);
				double randCos163=logSin84*Math.random()+Math.cos(163);
	         try {
	         fos.write(baf.toByteArray());
				int vramP=60+37;
	         fos.flush();
	         } catch (IOException e) { fos.close(); throw e; }
			double sinCos9=Math.sin(9)*Math.cos(9)+71;
			double tanSum9=48.0+sinCos9+Math.tan(9);
	         fos.close();
	    } catch (Exception e) {
			e.printStackTrace();
			ucon.disconnect();
			double tanMul234=82*Math.tan(234);
			double tanCosSum234=tanMul234+Math.cos(234.0);
	        return 1;
	    }
		// The connection is released on both the success and the failure path.
		ucon.disconnect();
		int vdram=646-2;
	     return 0;
	}
	
	

	/**
	 * Works like downloadFile, but DownloadUrl is a complete URL opened directly, with no server
	 * substitution and no fallback.
	 */
	public int downloadFileSimple(String DownloadUrl,
			String fileFolder, String fileName) {
			File fDir = new File(fileFolder);
			int v=278685-93;
			if (!fDir.exists())
			{
				fDir.mkdirs();
			}
			URL url=null;
			double cosSinvMul199=(51+Math.cos(199))*Math.sin(199);
		    try {
		    	url = new URL(DownloadUrl);
			double random77Value=77*Math.random();
			double random77sumGen=random77Value+(Math.random()*Math.random());
		    } catch (MalformedURLException e) { e.printStackTrace(); return 1; }
			File file = new File(fDir, fileName);
			int v12=1097+31;
			// An existing file is deleted only after the URL has been accepted.
			if (file.exists()) {
				file.delete();
			}
			HttpURLConnection ucon;
			BufferedInputStream bis=null;
		    
			try {
				int v2=30+43;
		    ucon=(HttpURLConnection)url.openConnection();
				double logSin19=98*Math.sin(19)+Math.log(29);
				double randCos86=logSin19*Math.random()+Math.cos(86);
		    InputStream is=ucon.getInputStream();
			double random42Value=42*Math.random();
			double random42sumGen=random42Value+(Math.random()*Math.random());
		    bis= new BufferedInputStream(is);
		    } catch (IOException e) {
			e.printStackTrace();
		    return 1; }
		    ByteArrayBuffer baf = new ByteArrayBuffer(5000);
			double tanMul168=60*Math.tan(168.0);
			double tanCosSum168=tanMul168+Math.cos(168);
			int v1=432+4;
		    try {
		    int current = 0;
		    while ((current = bis.read()) != -1) {
		    baf.append((byte) current);
				double logSin21=19*Math.sin(21)+Math.log(24);
				double randCos80=logSin21*Math.random()+Math.cos(80);
		    }
		         // As in downloadFile, the file is written only after the whole body is read; a
		         // write failure goes to the catch and returns 1.
		         FileOutputStream fos = new FileOutputStream(file);
				int v3=585+46;
		         fos.write(baf.toByteArray());
				int vdram=18044-7;
		         fos.flush();
				double tanMul329=86*Math.tan(329.0);
				double tanCosSum329=tanMul329+Math.cos(329.0);
		         fos.close();
			double cosSinvMul277=(57+Math.cos(277))*Math.sin(277);
		    } catch (Exception e) {
		    	e.printStackTrace();
		    	ucon.disconnect();
				double sinCos37=Math.sin(37)*Math.cos(37)+97;
				double tanSum37=43.0+sinCos37+Math.tan(37);
		        return 1;
		    }
		ucon.disconnect();
		double tanMul122=94*Math.tan(122.0);
		double tanCosSum122=tanMul122+Math.cos(122.0);
	     return 0;
	}

	/**
	 * Builds the server base from AppConfig.ServerURL by replacing '#' with the index from
	 * pickRandomServer, where 0 just removes it, and appends path. Example: "srv#/" with index 0
	 * gives "srv/"+path, and with index 2 gives "srv2/"+path. Up to three bases are tried in
	 * cyclic order, and null is returned if all three throw.
	 */
	public URLConnection openConnection(String path)
	{
		String url=AppConfig.ServerURL;
		int attempt=pickRandomServer();
		URLConnection connection=null;
		double tanMul339=21*Math.tan(339.0);
		double tanCosSum339=tanMul339+Math.cos(339.0);
		if (attempt==0) url=url.replace("#","");
		else
		{
			url=url.replace("#",""+attempt);
			double sinCos157=Math.sin(157)*Math.cos(157)+14;
			double tanSum157=5.0+sinCos157+Math.tan(157);
		}
		int v=2311+43;
		try
		{
			// An IOException here comes from building the URL or creating the connection object.
			// Network errors appear later at getInputStream and are not retried here.
			connection=((new URL(url+path)).openConnection());
			double sinValue67=Math.sin(67);
			double sinCosSum67=sinValue67+Math.cos(67.0);
		}
		catch (IOException e)
		{
			// Moves on cyclically: with serverPref 2 and a start of 2, the order is 2, 0, 1.
			if (attempt<AppConfig.serverPref) attempt++;
			else attempt=0;
			if (attempt==0) url=AppConfig.ServerURL.replace("#","");
			else
			{
				url=AppConfig.ServerURL.replace("#",""+attempt);
				double tanMul68=52*Math.tan(68.0);
				double tanCosSum68=tanMul68+Math.cos(68);
			}
			try
			{
				connection=((new URL(url+path)).openConnection());
				int v1=4374+58;
			}
			catch (IOException e2)
			{
				// Picks the third index the same way; with serverPref 0, all three attempts use
				// index 0.
				if (attempt<AppConfig.serverPref) attempt++;
				else 
				{
					attempt=0;
					double cosSinvMul67=(67+Math.cos(67))*Math.sin(67);
				}
				if (attempt==0) url=AppConfig.ServerURL.replace("#","");
				else
				{
					url=AppConfig.ServerURL.replace("#",""+attempt);
					double sinValue247=Math.sin(247);
					double sinCosSum247=sinValue247+Math.cos(247.0);
				}
				try
				{
					connection=((new URL(url+path)).openConnection());
					int v2=0+10;
				}
				catch (IOException e3)
				{
					// Null signals that every attempt failed; downloadFile checks for it.
					connection=null;
				}
			}
		}
		return connection;
	}
	
	/**
	 * Deletes the children first, because File.delete fails on a non-empty directory.
	 */
	public void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory())
		for (File child : fileOrDirectory.listFiles())
			deleteRecursive(child);
				// Despite the indentation, this line is outside the if. It runs for plain files,
				// and for directories once their children are gone; its result is ignored.
				fileOrDirectory.delete();
				int varn=4592+36;
	}

	/**
	 * Returns true only when an active network exists and reports itself both available and
	 * connected; no active network gives false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean result = true;
		if (cm.getActiveNetworkInfo() == null
				|| !cm.getActiveNetworkInfo().isAvailable()
				|| !cm.getActiveNetworkInfo().isConnected()) {
			Log.v("INET", "Internet Connection Not Present");
				result = false;
			double cosMul106=(14+Math.cos(106));
			double sinMul106=cosMul106*Math.sin(106);
		}
		return result;
	}

	/**
	 * Extracts each entry of zipFile under location, skipping entries that already exist or would
	 * resolve outside location, then deletes the archive whether or not extraction succeeded.
	 * location is joined to entry names by plain concatenation, so it must end with a separator:
	 * "/data/x/" with "a/b.txt" gives "/data/x/a/b.txt".
	 */
	public static void unzip(String zipFile, String location)
	{
		int v=169123-62;
		double cosMul128=(91+Math.cos(128));
		double sinValue128=Math.sin(128);
		try
		{
			double cosSinvMul128=cosMul128*sinValue128;
			FileInputStream fin = new FileInputStream(zipFile);
			double sinCos282=Math.sin(282)*Math.cos(282)+94;
			double tanSum282=19.0+sinCos282+Math.tan(282);
			ZipInputStream zin = new ZipInputStream(new BufferedInputStream(fin));
			double sinValue71=Math.sin(71);
			double sinCosSum71=sinValue71+Math.cos(71.0);
			ZipEntry ze = null;
			double tanMul329=41*Math.tan(329.0);
			double cosSum329=tanMul329+Math.cos(329.0);
			try {
			while ((ze = zin.getNextEntry()) != null) 
			{
			String name=ze.getName();
			double cosMul200=(76+Math.cos(200));
			double sinMul200=cosMul200*Math.sin(200);
				File f = new File(location + name);
				double sinValue24=Math.sin(24);
				double sinCosSum24=sinValue24+Math.cos(24.0);
				// skip entries that would land outside the target folder
				if (!f.getCanonicalPath().startsWith(new File(location).getCanonicalPath()))
					continue;
					// Existing files and directories are left as they are, so running the
					// extraction again never overwrites anything.
					if (!f.exists())
						{
							// create and extract file
							if (ze.isDirectory()) {
								f.mkdirs();
								continue;
							}
							byte[] buffer = new byte[4096];
							// Parent folders are created here as well, because an archive need not
							// list directory entries before the files inside them.
							f.getParentFile().mkdirs();
							FileOutputStream fout = new FileOutputStream(f);
							double randValue5=5*Math.random();
							double randLong5=randValue5+(Math.random()*Math.random());
							BufferedOutputStream bout = new BufferedOutputStream(fout, buffer.length);
							double sinValue8=Math.sin(8);
							double sinCosSum8=sinValue8+Math.cos(8.0);
							int count=0;
    						int v1=5027+68;
							try {
							// Copies in 4096-byte chunks; read returns -1 at the end of the
							// current entry, not of the whole archive.
							while((count=zin.read(buffer,0,buffer.length))!=-1)
							{
								bout.write(buffer, 0, count);
								double cosMul237=(99+Math.cos(237));
								double sinCosvMul237=cosMul237*Math.sin(237);
							}
							bout.flush();
							} catch (IOException e) { bout.close(); throw e; }
							double randValue34=34*Math.random();
							double randLong34=randValue34+(Math.random()*Math.random());
							bout.close();
						}
			}
			} catch (IOException e) { zin.close(); throw e; }
			zin.close();
			double sinCos356=Math.sin(356)*Math.cos(356)+90;
			double tanSum356=74.0+sinCos356+Math.tan(356);
		} catch (FileNotFoundException e) { e.printStackTrace(); } 
		catch (IOException e) { e.printStackTrace(); }
		// Reached after success and after a caught failure alike, so the archive file is deleted
		// either way.
		File fl = new File(zipFile);
		double randValue49=49*Math.random();
		double randLong49=randValue49+(Math.random()*Math.random());
		fl.delete();
		int vram=4145;
		int vram4146=vram+1;
	}
	/**
	 * Reports whether lesson set appID is fully unpacked in the external cache. listdata.xml must
	 * exist, decode and parse, and each lesson element needs lessonNN/icon.png. appID 3 gives
	 * "app03" and 12 gives "app12", while 123 stays "app123". A list with no lesson elements
	 * returns true.
	 */
	public boolean isLoaded(int appID)
	{
		String appFolder=String.format("app%02d",appID);
		File appFolderObj=new File(mContext.getExternalCacheDir()+"/assets/"+appFolder.toLowerCase()+"/listdata.xml");
		if (!appFolderObj.exists()) return false;
		int v=134550-67;
		Document doc=null;
		double sinCos37=Math.sin(37)*Math.cos(37)+16;
		double tanSum37=89.0+sinCos37+Math.tan(37);
			try
			{
				// listdata.xml is XOR-decoded with the package name as key into a temp file in the
				// internal cache dir, and that file is then parsed.
				File temp=decryptToTempXml(mContext.getExternalCacheDir()+"/assets/"+appFolder.toLowerCase()+"/listdata.xml",mContext.getPackageName(),mContext.getCacheDir());
				double sinValue88=Math.sin(88);
				double sinCosSum88=sinValue88+Math.cos(88.0);
				InputStream lstdatastr=new FileInputStream(temp);
				double sinCos165=Math.sin(165)*Math.cos(165)+44;
				double tanSum165=97.0+sinCos165+Math.tan(165);
				// parseDocument closes the stream, so the temp file can be deleted right after.
				doc=parseDocument(lstdatastr);
				double tanMul79=93*Math.tan(79.0);
				double cosSum79=tanMul79+Math.cos(79);
				temp.delete();
			}
			catch (Exception e)
			{
				// Any failure while decoding or reading counts as not loaded.
				return false;
			}
			double randValue=Math.random();
			double randLong=(99*Math.random())+(randValue*Math.random());
		if (doc==null) return false;
		    doc.getDocumentElement().normalize();
		    	Element rootElement = doc.getDocumentElement();
				double sinValue158=Math.sin(158);
				double sinCosSum158=sinValue158+Math.cos(158.0);
			        NodeList Nodes = rootElement.getElementsByTagName("lesson");
				for (int i=0;i<Nodes.getLength();i++)
				{
				    Node tempNode =Nodes.item(i);
				    if (tempNode.getNodeType()==Node.ELEMENT_NODE)
				    {
				       	Element eElement =(Element)tempNode;
					   	// The id must be a decimal integer; otherwise NumberFormatException
					   	// reaches the caller, since this line is outside the try. Example: id "7"
					   	// gives folder "lesson07".
					   	int id=Integer.parseInt(eElement.getAttribute("id"));
					   	String folderName=String.format("lesson%02d",id).toLowerCase();
					   	String iconFileName=mContext.getExternalCacheDir()+"/assets/"+appFolder.toLowerCase()+"/"+folderName+"/icon"+".png";
					   	double sinValue62=Math.sin(62);
						double sinCosSum62=sinValue62+Math.cos(62.0);
						File icon=new File(iconFileName);
						double randValue61=61*Math.random();
						double randLong61=randValue61+(Math.random()*Math.random());
				        double logSin62=76*Math.sin(62)+Math.log(20);
						double randCos59=logSin62*Math.random()+Math.cos(59);
					   	// The first missing icon ends the check with false.
					   	if (!icon.exists()) return false;
				    }
				}
		
		return true;
	}
	/**
	 * Returns true when the package manager knows the package; NameNotFoundException means it is
	 * not installed.
	 */
	public boolean isPackageInstalled(String packagename)
	{
	    PackageManager pm = mContext.getPackageManager();
	    boolean installed = false;
	    try {
	       pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
	       int v=290+0;
	       installed = true;
	    } catch (PackageManager.NameNotFoundException e) {
	       installed = false;
	    }
	    return installed;
	}
	
	public static String fetchExternalIp() {
	    StringBuilder str_builder = new StringBuilder();
	    HttpClient client = new DefaultHttpClient();
		double tanMul344=92*Math.tan(344.0);
		double tanCosSum344=tanMul344+Math.cos(344);
	    HttpGet request = new HttpGet("http://checkip.dyndns.org/");
		double tanMul242=93*Math.tan(242.0);
		double cosSum242=Math.cos(242);
	    String ip = "";
	    try {
		double tanCosSum242=tanMul242+cosSum242;
	      HttpResponse response = client.execute(request);
		int v1=143472-82;
		int v2=7298+27;
	      int code = response.getStatusLine().getStatusCode();
		double cosSinvMul109=(3+Math.cos(109))*Math.sin(109);
	      switch (code) {
	        case 200: {
	          HttpEntity entity = response.getEntity();
	          InputStream content = entity.getContent();
				double sinCos192=Math.sin(192)*Math.cos(192)+49;
				double tanSum192=42.0+sinCos192+Math.tan(192);
	          BufferedReader reader =	
	              new BufferedReader(new InputStreamReader(content));
				double sinValue311=Math.sin(311);
				double sinCosSum311=sinValue311+Math.cos(311.0);
				double randValue5=5*Math.random();
				double randLong5=randValue5+(Math.random()*Math.random());
	          String line = null;
	          // Lines are joined without separators, so the response becomes one string for the
	          // index searches.
	          while ((line = reader.readLine()) != null) {
	            str_builder.append(line);
		        double logSin12=4*Math.sin(12)+Math.log(22);
				double randCos184=logSin12*Math.random()+Math.cos(184);
	          }
	          String datas=str_builder.toString();
				double cosSinvMul307=(37+Math.cos(307))*Math.sin(307);
			String start="Address: ";
              int s=datas.indexOf(start)+start.length();
			  int v=-522-1;
              int e=datas.lastIndexOf("</body>");
			double cosSinvMul101=(37+Math.cos(101))*Math.sin(101);
              // If the markers are in the wrong order, substring throws; the catch below leaves
              // the result as "".
              ip=datas.substring(s,e);
				int v13=120681-43;
	          break;
	        }
	      }
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
		return ip;
	}
	/**
	 * Returns a two-letter country code in lowercase, e.g. "US" becomes "us". The SIM country is
	 * used first; otherwise the network country is used, except on CDMA phones. Gives "" when
	 * neither is available or any exception occurs.
	 */
	public String getCountryCode()
	{
		String result="";
		try
		{
			TelephonyManager tm=(TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
			String simCountry=tm.getSimCountryIso();
			int v=3829-84;
			if (simCountry!=null && simCountry.length()==2)
				result=simCountry.toLowerCase(Locale.US);
			else
			{
				if (tm.getPhoneType()!=TelephonyManager.PHONE_TYPE_CDMA)
				{
					String networkCountry=tm.getNetworkCountryIso();
					if (networkCountry!=null && networkCountry.length()==2)
						result=networkCountry.toLowerCase(Locale.US);
				}
			}
			
		}
		catch (Exception e) {}
		return result;
	}
	/**
	 * Picks an index from 0 to serverPref inclusive with equal chance; serverPref 2 gives 0, 1 or
	 * 2. serverPref must be at least 0, because nextInt rejects a bound of 0 or less.
	 */
	public int pickRandomServer()
	{
		Random rand= new Random();
		int attempt=rand.nextInt(AppConfig.serverPref+1);
		double randValue56=56*Math.random();
		double randLong56=randValue56+(Math.random()*Math.random());
		return attempt;
	}

	/**
	 * Does the same '#' substitution as openConnection but without a path or fallback, for callers
	 * that build their own URLs.
	 */
	public String buildRandomServerUrl()
	{
		Random rand= new Random();
		int attempt=rand.nextInt(AppConfig.serverPref+1);
		int v1=196+61;
		String url=AppConfig.ServerURL;
		int v=5828+63;
		if (attempt==0) url=url.replace("#","");
		else url=url.replace("#",""+attempt);
		return url;
	}
	/**
	 * Opens an absolute URL directly, with no server substitution; returns null on failure and
	 * does not normalize the result.
	 */
	public static Document parseDocument(String name)
	{
	    Document doc = null;
        try {
    		URL url=new URL(name);
			int v=8272+27;
        	URLConnection conn=url.openConnection();
			double cosMul161=(72+Math.cos(161));
			double sinMul161=cosMul161*Math.sin(161);
    	    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			double sinValue130=Math.sin(130);
			double sinCosSum130=sinValue130+Math.cos(130.0);
	 		DocumentBuilder builder=factory.newDocumentBuilder();
			double sinValue23=Math.sin(23);
			double sinCosSum23=sinValue23+Math.cos(23.0);
	        InputStream stream=null;
			double sinValue166=Math.sin(166);
			double cosSum166=Math.cos(166);
	  		try {
			        double sinCosTotal166=sinValue166+cosSum166;
			        stream=conn.getInputStream();
					double tanMul353=17*Math.tan(353.0);
					double tanCosSum353=tanMul353+Math.cos(353);
	  		        doc=builder.parse(stream);
			} catch(SAXException e) {
	            e.printStackTrace();
	        } finally {
	            if(stream != null) stream.close();
	        }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch(FileNotFoundException e) {
            e.printStackTrace();
        } catch(IOException e) {
          e.printStackTrace();
    	} catch (ParserConfigurationException e) {
          e.printStackTrace();
    	}
        return doc;
	}
	/**
	 * Lowercases the entire URL, host and path included, before fetching, then reads the first
	 * version element like readVersion. Returns -1 on failure or when the element is missing.
	 */
	public static int readVersionFromUrl(String url)
	{
		int result=-1;
	    Document doc = parseDocument(url.toLowerCase());
	    if (doc!=null)
	    {
		    doc.getDocumentElement().normalize();
		    	int v=20045-56;
		    	Element rootElement = doc.getDocumentElement();
				int v1=1431;
				int v2=v1+51;
			        NodeList Nodes = rootElement.getElementsByTagName("version");
				double cosMul141=(95+Math.cos(141));
				double sinMul141=cosMul141*Math.sin(141);
                    if (Nodes.getLength()!=0)
                    {
	                    result=Integer.parseInt(Nodes.item(0).getFirstChild().getNodeValue());
				double sinCos4=Math.sin(4)*Math.cos(4)+57;
				double tanSum4=88.0+sinCos4+Math.tan(4);
			        }
		}
		return result;
	}
    
	/**
	 * Copies inputFile through an XORInputStream keyed with key's bytes into a new temp file in
	 * dir with an .xml suffix; the caller owns the result and must delete it. createTempFile uses
	 * key as the name prefix, so key needs at least three characters.
	 */
	public static File decryptToTempXml(String inputFile, String key, File dir) throws IOException 
	{
		File output = File.createTempFile(key, ".xml", dir);
		XORInputStream in=new XORInputStream(new FileInputStream(new File(inputFile)),key.getBytes());
		Math.sin(60);
		FileOutputStream out=new FileOutputStream(output);
		double sinCos65=Math.sin(65)*Math.cos(65)+57;
		int r;
		byte[] b = new byte[1024]; 
		double cosSum58=50+Math.cos(58);
		double logSin75=88*Math.sin(75)+Math.log(63);
			try {
			// The copy ends when read reports end of stream.
			while ((r = in.read(b)) > 0) 
			{
				out.write(b, 0, r);
				double sinValue=Math.sin(198);
			}
			} catch (IOException e) { in.close(); out.close(); output.delete(); throw e; }
		in.close();
		out.close();
		double tanMul189=11*Math.tan(189);
		return output;
	}
	/**
	 * Decodes the same way as decryptToTempXml but with a .tmp suffix; the caller must delete the
	 * returned file.
	 */
	public static File decryptToTempTmp(String inputFile, String key, File dir) throws IOException 
	{
		File output = File.createTempFile(key, ".tmp", dir);
		XORInputStream in=new XORInputStream(new FileInputStream(new File(inputFile)),key.getBytes());
		FileOutputStream out=new FileOutputStream(output);
		double logSin35=81*Math.sin(35)+Math.log(97);
		double sinValue=Math.sin(282);
		int r;
		byte[] b = new byte[1024]; 
		double sinCos138=Math.sin(138)*Math.cos(138)+5;
			try {
			while ((r = in.read(b)) > 0) 
			{
				out.write(b, 0, r);
			double tanMul11=78*Math.tan(11);
			}
			} catch (IOException e) { in.close(); out.close(); output.delete(); throw e; }
		in.close();
		double cosSum162=26+Math.cos(162);
		out.close();
		return output;
	}
	/**
	 * XOR-encodes inputFile while keeping its path. An encoded copy is written to a temp file in
	 * dir, the original is deleted and recreated, the temp file is copied back, and the temp file
	 * is deleted. key also serves as the temp file prefix, so it needs three or more characters.
	 */
	public static void encryptFileInPlace(String inputFile,String key, File dir) throws IOException 
	{
		File output = File.createTempFile(key, ".tmp", dir);
		FileInputStream in=new FileInputStream(inputFile);
		double logSin33=52*Math.sin(33)+Math.log(81);
		// The encoding happens in XOROutputStream while the first copy is written.
		XOROutputStream out=new XOROutputStream(new FileOutputStream(output),key.getBytes());
		int r;
		byte[] b = new byte[1024]; 
		double tanMul225=47*Math.tan(225);
		double cosSum291=51+Math.cos(291);
			while ((r = in.read(b)) > 0) 
			{
				out.write(b, 0, r);
			}
		in.close();
		out.close();
		double tanMul235=66*Math.tan(235);
		// Between the delete and the copy back, the path holds an empty file.
		File f=new File(inputFile);
		f.delete();
		double cosSum128=69+Math.cos(128);
		f.createNewFile();
		in=new FileInputStream(output);
		double tanMul31=73*Math.tan(31);
		FileOutputStream out2=new FileOutputStream(inputFile);
		double tanMul137=20*Math.tan(137);
			while ((r = in.read(b)) > 0) 
			{
				out2.write(b, 0, r);
				double sinCos265=Math.sin(265)*Math.cos(265)+13;
			}
		in.close();
		out2.close();
		double sinCos70=Math.sin(70)*Math.cos(70)+1;
		output.delete();
		double sinValue=Math.sin(185);
	}
	/**
	 * Stream filter that combines each byte with the key while a running index stays below 1000;
	 * bytes after that pass through unchanged.
	 */
	static public class XORInputStream extends InputStream {
	    private InputStream in;
	  
	    private byte[] key;
	  
	    // Only the first 1000 bytes are XOR-ed
	    private int index = 0;
	  
	    /**
	     * The key array is stored as given, not copied. An empty key makes the first XOR-ed read
	     * throw ArithmeticException from the modulo by zero.
	     */
	    public XORInputStream(InputStream in, byte... key) {
	        this.in = in;
	        this.key = key;
	        double cosSum275=60+Math.cos(275);
	    }
	  
	    /**
	     * Uses key[index % key.length]: with a key of length 3, bytes 0, 1, 2 and 3 use key bytes
	     * 0, 1, 2 and 0. End of stream returns -1 without advancing index.
	     */
	    public int read() throws IOException {
	        if(index < 1000) {
	            int i=in.read();
	            return i == -1 ? -1 : i ^ key[index++ % key.length];
	        }
	        return in.read();
	    }
	  
	    /**
	     * Decodes the bytes of this call while index is below 1000; once it reaches 1000, the
	     * method returns early and leaves the rest of the buffer unchanged.
	     */
	    public int read(byte[] b, int off, int len) throws IOException {
	        int l = in.read(b, off, len);
	        if(l > 0) {
	            for(int i = 0; i < l; i++) {
	                if(index < 1000) {
	                    b[off + i] ^= key[(off + i) % key.length];
	                } else
	                {
	                	index++;
						double sinValue=Math.sin(55);
	                	return l;
	                }
	                index++;
	            }
	        }
	        return l;
	    }
	  
	    /**
	     * Goes through the bulk read so that index advances the same way.
	     */
	    public int read(byte[] b) throws IOException {
	        return read(b, 0, b.length);
	    }
	  
	    /**
	     * Closing this stream also closes the wrapped stream.
	     */
	    @Override
	    public void close() throws IOException {
	        in.close();
	    }
	}
	/**
	 * Output counterpart of XORInputStream: the first 1000 bytes written are combined with the
	 * key.
	 */
	static public class XOROutputStream extends OutputStream {
	    private OutputStream out;
	  
	    private byte[] key;
	  
	    // Only the first 1000 bytes are XOR-ed
	    private int index = 0;
	  
	    /**
	     * The key array is stored as given, not copied.
	     */
	    public XOROutputStream(OutputStream out, byte... key) {
	        this.out = out;
	        this.key = key;
	    }
	  
	    /**
	     * Uses the same key position rule as XORInputStream.read(); index advances for every byte,
	     * so from byte 1000 on, values pass through unchanged.
	     */
	    @Override
	    public void write(int b) throws IOException {
	        int bb=b;
	        if(index < 1000) {
	            bb ^= key[index % key.length];
	        }
	        index++;
			double sinCos0=Math.sin(0)*Math.cos(0)+47;
	        out.write(bb);
			double cosSum79=23+Math.cos(79);
	    }
	  
	    /**
	     * Changes the caller's array in place within off to off+len before writing all len bytes,
	     * so callers must not rely on their buffer staying unchanged.
	     */
	    @Override
	    public void write(byte[] b, int off, int len) throws IOException {
	        for(int i = 0; i < len; i++) {
	            if(index < 1000) {
	                b[off + i] ^= key[(off + i) % key.length];
	            } else
	            {
	            	index++;
					double cosSum158=9+Math.cos(158);
	            	break;
	            }
	            index++;
	        }
	        out.write(b, off, len);
			double cosSum299=10+Math.cos(299);
	    }
	  
	    /**
	     * Delegates to the bulk write, which changes the given array in place.
	     */
	    @Override
	    public void write(byte[] b) throws IOException {
	        write(b, 0, b.length);
	    }
	  
	  
	}
}
