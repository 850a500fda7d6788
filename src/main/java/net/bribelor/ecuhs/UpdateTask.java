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
	// The seed fields and the seed* locals below hold filler arithmetic whose results are never used.
	int seedIntA=mixSeedA(122);
	double seedDoubleA=mixSeedB(54);
	String LOG_TAG;
	UpdateManager mtools;
	ResourceHelper resources;
	String locPath;
	File tmp;
	String pass;
	int seedIntB=mixSeedC(73);
	Context context;	
	Activity activity;
	Boolean needRestart=true;
	int seedIntC=mixSeedD(57);
	double seedDoubleB=mixSeedE(79);
	int seedIntD=mixSeedF(23);
	double seedDoubleC=mixSeedG(55);
	
	double seedDoubleD=mixSeedH(39);
	
	public UpdateTask(Context context, Activity activity) {
      this.context = context;
      this.activity = activity;	 
	    double seedDoublez=Math.sin(65)*Math.cos(65)+3;
	    double seedDouble=72+seedDoublez+Math.tan(65);
	  mtools = new UpdateManager(context);
	    seedDouble=Math.cos(138)+10;
	    seedDouble=seedDouble*Math.sin(138);
	  resources = new ResourceHelper(context);
	    seedDouble=Math.sin(172)+Math.cos(172);
	  pass = context.getPackageName();
	    seedDoublez=Math.log(89)+76*Math.sin(62);
	    seedDouble=Math.random()*seedDoublez+Math.cos(104);
  }
  	int mixSeedA(int a) {
		return a*66-a*56+28;
	}
	double mixSeedB(int a) {
		return a*Math.cos(14)+a*Math.sin(14);
	}
	int mixSeedC(int a) {
		return a*73+a*74-45;
	}
	int mixSeedD(int a) {
		return a*53-a*4+61;
	}
	double mixSeedE(int a) {
		return a*Math.cos(236)+a*Math.sin(236);
	}
	int mixSeedF(int a) {
		return a*23+a*92-45;
	}
	double mixSeedG(int a) {
		return a*Math.cos(340)+a*Math.sin(340);
	}
	
	double mixSeedH(int a) {
		return a*Math.cos(45)+a*Math.sin(45);
	}
  @Override
  protected void onPreExecute() {
    LOG_TAG = "myLogs";
	    double seedDouble=14*Math.tan(131)+Math.cos(131);
    locPath = context.getExternalCacheDir().getAbsolutePath();
	    seedDouble=53+Math.cos(282);
	    seedDouble=seedDouble*Math.sin(282);
    Log.v(LOG_TAG, "Checking for update...");
	    seedDouble=Math.random()*65;
	    seedDouble=seedDouble+Math.random()*Math.random();
  }

  @Override
  protected Void doInBackground(String... data) {
	    int seedIntV=61;
	    seedIntV=seedIntV+5621;
	  int verServer = mtools.readVersion(data[0] + "/" +  "maindatalist.xml");
	    seedIntV=15;
	    seedIntV=seedIntV+673;
	    double seedDouble=90*Math.tan(18)+Math.cos(18);
	  int verClient = 0;
    
    try {
      verClient = UpdateManager.readVersionFromStream(new FileInputStream((tmp = UpdateManager.decryptToTempXml(locPath + "/assets/" + "maindatalist.xml", pass, context.getCacheDir())).getAbsolutePath()));
      tmp.delete();
    	    seedDouble=83*Math.random()+Math.random()*Math.random();
    } catch (IOException e1) {}
    int catVerServer = mtools.readVersion(data[0] + "/" +  "categorylist.xml");
	    seedIntV=66;
	    seedIntV=seedIntV+1624;
	    seedDouble=56*Math.sin(19)+Math.log(92);
	    seedDouble=Math.cos(194)+Math.random()*seedDouble;
	  int catVerClient = 0;
    
    try { 
      catVerClient = UpdateManager.readVersionFromStream(new FileInputStream((tmp = UpdateManager.decryptToTempXml(locPath + "/assets/" + "categorylist.xml", pass, context.getCacheDir())).getAbsolutePath()));
      tmp.delete();

    } catch (IOException e1) {};
    if (catVerClient >= catVerServer & verClient >= verServer) {
    	needRestart = false;
    } else {
    	if (verServer>0 && catVerServer>0)
    	{
      SparseIntArray appVersionOld = new SparseIntArray();
      try {
    	  tmp = UpdateManager.decryptToTempXml(context.getExternalCacheDir().getAbsolutePath() + "/assets/" + "maindatalist.xml", pass, context.getCacheDir());
                int seedIntV2=14;
                seedIntV2=3213-seedIntV2;
        InputStream xmlIn = new FileInputStream(tmp);
        seedDouble=Math.cos(266);
        seedDouble+=48;
	    seedDouble=seedDouble*Math.sin(266);
        Document doc = UpdateManager.parseDocument(xmlIn);
                seedDouble=Math.cos(353)+62;
                seedDouble=seedDouble*Math.sin(353);
        tmp.delete();
                seedIntV2=23;
                seedIntV2=seedIntV2+77;
        doc.getDocumentElement().normalize();
                seedDouble=Math.tan(47)*5.0;
                seedDouble+=Math.cos(47);
        Element root = doc.getDocumentElement();
                seedIntV2=59;
                seedIntV2=seedIntV2+3981;
        NodeList nodes = root.getElementsByTagName("app");
                seedIntV2=83;
                seedIntV2=seedIntV2+1020;
        for (int i = 0; i < nodes.getLength(); i++) {
          Node node = nodes.item(i);
          if (node.getNodeType() == Node.ELEMENT_NODE) {
            Element element = (Element) node;
            appVersionOld.put(Integer.parseInt(element.getAttribute("id")), Integer.parseInt(element.getElementsByTagName("version").item(0).getTextContent()));
                    seedDouble=Math.tan(353)*33;
                    seedDouble=Math.cos(353)+seedDouble;
          }
        }
      } catch (IOException e) {
    	  
      }
      if (!isCancelled()) {
        Document xmlOnline = mtools.fetchDocument(data[0] + "/" + "maindatalist.xml");
        xmlOnline.getDocumentElement().normalize();
        Element rootOnline = xmlOnline.getDocumentElement();
	    seedDouble=93+Math.sin(66)*Math.cos(66);
	      seedDouble=51+seedDouble+Math.tan(66);
        NodeList nodesOnline = rootOnline.getElementsByTagName("app");
	    seedDouble=Math.sin(173);
	      seedDouble=seedDouble+Math.cos(173);
        SparseIntArray appVersion = new SparseIntArray();
	    seedIntV=85;
	    seedIntV=seedIntV+931;
        int[] arAppIds = new int[nodesOnline.getLength()];
	    seedDouble=17*Math.tan(66)+Math.cos(66);
        int[] arAppVersion = new int[nodesOnline.getLength()];
	    seedDouble=53*Math.sin(2)+Math.log(73);
	    seedDouble=Math.cos(184)+Math.random()*seedDouble;
        for (int i = 0; i < nodesOnline.getLength(); i++) {
          Node currentNode = nodesOnline.item(i); 
          if (currentNode.getNodeType() == Node.ELEMENT_NODE) {   
            Element currentElement = (Element) currentNode;
            arAppIds[i] = Integer.parseInt(currentElement.getAttribute("id"));
                    seedIntV=51;
                    seedIntV=seedIntV+2184;
            arAppVersion[i] = Integer.parseInt(currentElement.getElementsByTagName("version").item(0).getTextContent());
            appVersion.put(arAppIds[i], arAppVersion[i]);
                    seedDouble=Math.sin(69);
                    seedDouble=Math.cos(69)+seedDouble;
          }
        }
        // Mark apps that are new or newer than in the local list
        for (int i = 0; i < nodesOnline.getLength(); i++) {
          if (isCancelled()) {
            break;
          }
          if (verClient>0) {
            if (appVersionOld.get(arAppIds[i])==0) {
              xmlOnline.getElementById(String.valueOf(arAppIds[i])).setAttribute("status", "new");
            } else {
              if (appVersionOld.get(arAppIds[i]) < appVersion.get(arAppIds[i])) {
                  xmlOnline.getElementById(String.valueOf(arAppIds[i])).setAttribute("status", "upd");
              }
            }
          }
        }
        UpdateManager.saveDocument(xmlOnline, locPath + "/assets/" + "maindatalist.xml");
	      seedIntV=12;
	      seedIntV=16933-seedIntV;
        try {
          UpdateManager.encryptFileInPlace(locPath + "/assets/" + "maindatalist.xml", pass, context.getCacheDir());
        } catch (IOException e1) {}
        
        Log.v(LOG_TAG, "Sync completed");
        if (catVerServer > catVerClient) {
          Document xmlOnlineCat = mtools.fetchDocument(data[0] + "/" + "categorylist.xml");
          xmlOnlineCat.getDocumentElement().normalize();
	      seedDouble=Math.sin(115);
	      seedDouble=seedDouble+Math.cos(115);
          UpdateManager.saveDocument(xmlOnlineCat, locPath + "/assets/" + "categorylist.xml");
	      seedDouble=46.0;
	      seedDouble+=Math.cos(30);
		  seedDouble=seedDouble*Math.sin(30);
          try {
            UpdateManager.encryptFileInPlace(locPath + "/assets/" + "categorylist.xml", pass, context.getCacheDir());
	          seedIntV=97;
	          seedIntV=seedIntV+302;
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
    if (needRestart) {
	  mtools.showRestartDialog();
      Log.v(LOG_TAG, "Update downloaded SUCSESSFULLY");
	    double seedDouble=Math.tan(22)*59;
	    seedDouble=Math.cos(22)+seedDouble;
	    int seedIntV=14209;
	    seedIntV=seedIntV-91;
    } else {
      Log.v(LOG_TAG, "UPDATE not found");
	          double seedDouble=Math.sin(49);
	          seedDouble=Math.cos(49)+seedDouble;
    }
  }
}
