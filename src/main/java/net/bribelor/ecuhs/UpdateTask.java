/*
 * Checks in the background whether two XML lists stored under the external cache's assets folder
 * are older than the copies on a server, and replaces them when they are. The server base path
 * comes from the task's first argument. doInBackground decrypts each local file to a temporary
 * file, reads its version and compares it with the server's. When an update is due, it downloads
 * the main list, tags entries against the old local versions, saves it and re-encrypts it, and
 * then does the same for the category list if needed. The needRestart flag set along the way
 * decides what onPostExecute does.
 */
package net.bribelor.ecuhs;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseIntArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UpdateTask extends AsyncTask<String, String, Void> {
	String LOG_TAG;
	UpdateManager mtools;
	ResourceHelper resources;
	String locPath;
	File tmp;
	String pass;
	Context context;	
	Activity activity;
	/**
	 * Starts true and is cleared only when both local versions are already current or when either
	 * server version is not positive; every other path leaves it true.
	 */
	Boolean needRestart=true;
	
	public UpdateTask(Context context, Activity activity) {
      this.context = context;
      this.activity = activity;	 
	  mtools = new UpdateManager(context);
	  resources = new ResourceHelper(context);
	  // The package name is the key passed to every decrypt and encrypt call in this task.
	  pass = context.getPackageName();
  }
	
  @Override
  protected void onPreExecute() {
    LOG_TAG = "myLogs";
    // onPreExecute runs before doInBackground, so locPath and LOG_TAG are set before the
    // background work reads them.
    locPath = context.getExternalCacheDir().getAbsolutePath();
    Log.v(LOG_TAG, "Checking for update...");
  }

  @Override
  protected Void doInBackground(String... data) {
	  int verServer = mtools.readVersion(data[0] + "/" +  "maindatalist.xml");
	  int verClient = 0;
    
    try {
      // If decryption or reading throws IOException, verClient stays 0. That counts as older than
      // any positive server version and also turns off the new/upd tagging further down.
      verClient = UpdateManager.readVersionFromStream(new FileInputStream((tmp = UpdateManager.decryptToTempXml(locPath + "/assets/" + "maindatalist.xml", pass, context.getCacheDir())).getAbsolutePath()));
      tmp.delete();
    } catch (IOException e1) {}
    int catVerServer = mtools.readVersion(data[0] + "/" +  "categorylist.xml");
	  int catVerClient = 0;
    
    try { 
      catVerClient = UpdateManager.readVersionFromStream(new FileInputStream((tmp = UpdateManager.decryptToTempXml(locPath + "/assets/" + "categorylist.xml", pass, context.getCacheDir())).getAbsolutePath()));
      tmp.delete();

    } catch (IOException e1) {};
    // The single & evaluates both sides but gives the same result as &&. For example, with main
    // versions 5 and 5 and category versions 3 locally against 4 on the server, 5>=5 is true and
    // 3>=4 is false, so the update path runs.
    if (catVerClient >= catVerServer & verClient >= verServer) {
    	needRestart = false;
    } else {
    	// A server version of 0 or less for either list skips the update entirely.
    	if (verServer>0 && catVerServer>0)
    	{
      // Holds the app id to version pairs from the local list before that file is overwritten
      // below.
      SparseIntArray appVersionOld = new SparseIntArray();
      try {
    	  tmp = UpdateManager.decryptToTempXml(context.getExternalCacheDir().getAbsolutePath() + "/assets/" + "maindatalist.xml", pass, context.getCacheDir());
        InputStream xmlIn = new FileInputStream(tmp);
        Document doc = UpdateManager.parseDocument(xmlIn);
        tmp.delete();
        doc.getDocumentElement().normalize();
        Element root = doc.getDocumentElement();
        NodeList nodes = root.getElementsByTagName("app");
        for (int i = 0; i < nodes.getLength(); i++) {
          Node node = nodes.item(i);
          if (node.getNodeType() == Node.ELEMENT_NODE) {
            Element element = (Element) node;
            appVersionOld.put(Integer.parseInt(element.getAttribute("id")), Integer.parseInt(element.getElementsByTagName("version").item(0).getTextContent()));
          }
        }
      } catch (IOException e) {
    	  
      }
      if (!isCancelled()) {
        Document xmlOnline = mtools.fetchDocument(data[0] + "/" + "maindatalist.xml");
        xmlOnline.getDocumentElement().normalize();
        Element rootOnline = xmlOnline.getDocumentElement();
        NodeList nodesOnline = rootOnline.getElementsByTagName("app");
        SparseIntArray appVersion = new SparseIntArray();
        int[] arAppIds = new int[nodesOnline.getLength()];
        int[] arAppVersion = new int[nodesOnline.getLength()];
        for (int i = 0; i < nodesOnline.getLength(); i++) {
          Node currentNode = nodesOnline.item(i); 
          if (currentNode.getNodeType() == Node.ELEMENT_NODE) {   
            Element currentElement = (Element) currentNode;
            arAppIds[i] = Integer.parseInt(currentElement.getAttribute("id"));
            arAppVersion[i] = Integer.parseInt(currentElement.getElementsByTagName("version").item(0).getTextContent());
            appVersion.put(arAppIds[i], arAppVersion[i]);
          }
        }
        // Mark apps that are new or newer than in the local list
        for (int i = 0; i < nodesOnline.getLength(); i++) {
          if (isCancelled()) {
            break;
          }
          if (verClient>0) {
            // SparseIntArray.get returns 0 for a missing key, so an id absent from the old list is
            // tagged "new". An old version of 2 against an online version of 3 is tagged "upd".
            if (appVersionOld.get(arAppIds[i])==0) {
              xmlOnline.getElementById(String.valueOf(arAppIds[i])).setAttribute("status", "new");
            } else {
              if (appVersionOld.get(arAppIds[i]) < appVersion.get(arAppIds[i])) {
                  xmlOnline.getElementById(String.valueOf(arAppIds[i])).setAttribute("status", "upd");
              }
            }
          }
        }
        // The document is written in plain form first and then encrypted in place, so these two
        // steps must stay in this order.
        UpdateManager.saveDocument(xmlOnline, locPath + "/assets/" + "maindatalist.xml");
        try {
          UpdateManager.encryptFileInPlace(locPath + "/assets/" + "maindatalist.xml", pass, context.getCacheDir());
        } catch (IOException e1) {}
        
        Log.v(LOG_TAG, "Sync completed");
        // The main list is rewritten whenever this branch runs, but the category list is fetched
        // only when its server version is strictly higher.
        if (catVerServer > catVerClient) {
          Document xmlOnlineCat = mtools.fetchDocument(data[0] + "/" + "categorylist.xml");
          xmlOnlineCat.getDocumentElement().normalize();
          UpdateManager.saveDocument(xmlOnlineCat, locPath + "/assets/" + "categorylist.xml");
          try {
            UpdateManager.encryptFileInPlace(locPath + "/assets/" + "categorylist.xml", pass, context.getCacheDir());
          } catch (IOException e1) {}
        }
      }
    	}
    	else
    	{
    		needRestart = false;
    	}
    }
    return null;
  }

  @Override
  protected void onPostExecute(Void result) {
    // onPostExecute runs on the UI thread, which is where the restart dialog is shown.
    if (needRestart) {
	  mtools.showRestartDialog();
      Log.v(LOG_TAG, "Update downloaded SUCSESSFULLY");
    } else {
      Log.v(LOG_TAG, "UPDATE not found");
    }
  }
}
