/*
 * Shows the lessons of one content pack as a rated list sorted by each lesson's order value, and
 * opens a tapped lesson in DrawLessonActivity. onCreate reads the pack number from the launching
 * intent, restores saved lock values into mapLocks, and reads the pack's listdata.xml into
 * parallel arrays. It then builds one map per row, sorts the rows and hands them to an adapter.
 * mapLocks is shared by the preference load and save methods, the merge step in onCreate and the
 * list adapter, and onStop writes it back. A tap goes through a lock check and a counter that
 * requests a fullscreen ad on every third lesson opened, and the options menu can offer a
 * store-page entry.
 */
package net.bribelor.ecuhs;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MainActivity extends Activity {
    ListView lstMain;
    ResourceHelper resources;
    /**
     * Built in onCreate and used for online checks, the unlock dialog, the store page and the
     * menu's store URL, so onResume and the menu rely on onCreate having reached that point.
     */
    private UpdateManager updateManager;

    /**
     * Pack number from the "appid" intent extra; it names the pack folder and is passed on to each
     * lesson screen.
     */
    private int AppID;
    String serie;
    /**
     * Holds the package name, which onCreate passes to UpdateManager.decryptToTempXml together
     * with the list file.
     */
    String pass;
    /**
     * File returned for the list XML; onCreate deletes it right after parsing succeeds.
     */
    File tmp;

    /**
     * The ar* arrays are parallel, sized to the number of lesson elements and indexed in XML
     * order, so index i in each array describes the same lesson before the rows are sorted.
     */
    int[] arID;
    String[] arTitle;
    int[] arSteps;
    int[] arLock;
    int[] arRate;
    int[] arOrder;
    String[] arImg;

    /**
     * Rating image names indexed by rate minus one, so rate 1 gives "rate1" and rate 5 gives
     * "rate5"; a rate outside 1 to 5 has no entry here.
     */
    String[] RateImage = { "rate1", "rate2", "rate3", "rate4", "rate5" };

    /**
     * Set in onCreate only after the appid check passes, giving other code a static handle on the
     * running list screen.
     */
    static MainActivity activity;
    int unusedInt837 = computeSeed837(83);
    int unusedInt838 = computeSeed838(97);
    int unusedInt839 = computeSeed839(172);
    int unusedInt840 = computeSeed840(107);
    /**
     * Lock value per lesson id. It is filled first from preferences, then merged with the XML lock
     * values, given to the list adapter, and written back in onStop.
     */
    Map<Integer, Integer> mapLocks = new HashMap<Integer, Integer>();
    int unusedInt841 = computeSeed841(114);
    /**
     * Counts lessons opened from this activity instance; it is not saved, so it restarts at zero
     * with each new instance.
     */
    int lessonShowCounter = 0;

    int unusedInt842 = computeSeed842(61);
    /**
     * Starts true and is cleared in onCreate when no ad view could be attached, which tells
     * onResume to try again.
     */
    boolean hasAd = true;
    double unusedDouble843 = computeRatio843(82);
    double unusedDouble844 = computeRatio844(9);
    int unusedInt845 = computeSeed845(33);

    int computeSeed837(int value) {
        return value * 83 + value * 69 - 19;
    }

    int computeSeed838(int value) {
        return value * 97 + value * 57 - 55;
    }

    int computeSeed839(int value) {
        return value * 94 - value * 78 + 76;
    }

    int computeSeed840(int value) {
        return value * 17 - value * 90 + 15;
    }

    int computeSeed841(int value) {
        return value * 16 - value * 98 + 27;
    }

    int computeSeed842(int value) {
        return value * 61 + value * 32 - 12;
    }

    double computeRatio843(int value) {
        return value * Math.cos(0 + 283) + value * Math.sin(0 + 283);
    }

    double computeRatio844(int value) {
        return value * Math.cos(0 + 6) + value * Math.sin(0 + 6);
    }

    int computeSeed845(int value) {
        return value * 20 - value * 13 + 57;
    }

    @Override
    protected void onStop() {
        super.onStop();
        int unusedInt1445 = 1445 + 78;
        // Persisting here keeps the merged lock values across restarts, since LoadSettings reads
        // them back at the next onCreate.
        SaveSettings();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Retries only when onCreate attached no ad, under the same two conditions. A success here
        // does not set hasAd back to true, so every later resume repeats the attach.
        if (hasAd == false) {
            boolean online = updateManager.isOnline();
            if ((BaseLoaderActivity.activity != null) & online) {
                LinearLayout list = (LinearLayout) findViewById(R.id.bglist);
                BaseLoaderActivity.activity.setAdView(list);
                double unusedDouble847 = 94 * Math.tan(0 + 85);
                double unusedDouble846 = unusedDouble847 + Math.cos(0 + 85);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A HOME key down action is consumed and makes LessonListActivity reload its lessons; the
        // up action and every other key go to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            switch (event.getAction()) {
                case KeyEvent.ACTION_DOWN:
                    LessonListActivity.activity.reloadLessons();
                    return true;
            }
        }

        boolean handled = super.onKeyDown(keyCode, event);
        double unusedDouble848 = 42 * Math.sin(0 + 81) + Math.log(84);
        double unusedDouble1 = unusedDouble848 * Math.random() + Math.cos(0 + 22);
        return handled;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        double unusedDouble849 = 65 + Math.cos(0 + 179);
        double unusedDouble850 = unusedDouble849 * Math.sin(0 + 179);
        setContentView(R.layout.activity_main);
        int unusedInt0 = 62348 - 96;
        // Order matters: resources and updateManager must exist before serie, LoadSettings, the ad
        // code and the layout code, which all use them.
        resources = new ResourceHelper(this);
        double unusedDouble851 = 81 * Math.sin(0 + 13) + Math.log(52);
        double unusedDouble852 = unusedDouble851 * Math.random() + Math.cos(0 + 118);
        updateManager = new UpdateManager(this);
        int unusedInt3150 = 3150 + 76;
        serie = resources.getString("serie_ico");
        int unusedInt1 = 222 - 41;
        pass = getPackageName();
        double unusedDouble854 = Math.sin(315) + Math.cos(0 + 315);
        double unusedDouble853 = unusedDouble854 + 8;
        // Loading before the XML is parsed means saved values are already in mapLocks when the
        // merge step after sorting runs.
        LoadSettings();
        double unusedDouble855 = 83 * Math.sin(0 + 3) + Math.log(18);
        double unusedDouble856 = unusedDouble855 * Math.random() + Math.cos(0 + 192);
        AppID = getIntent().getIntExtra("appid", 0);

        // getIntExtra returns 0 when the "appid" extra is absent, and that ends the activity.
        if (AppID == 0) {
            finish();
            return;
        }

        activity = this;
        double unusedDouble857 = 86 * Math.sin(0 + 11) + Math.log(21);
        double unusedDouble858 = unusedDouble857 * Math.random() + Math.cos(0 + 212);
        LinearLayout list = (LinearLayout) findViewById(R.id.bglist);

        int unusedInt2867 = 2867 + 67;
        // When the loader activity exists and the device is online, the ad view goes into the
        // bglist layout; otherwise hasAd is cleared for onResume.
        boolean online = updateManager.isOnline();
        if ((BaseLoaderActivity.activity != null) & online) {
            BaseLoaderActivity.activity.setAdView(list);
        } else {
            hasAd = false;
            double unusedDouble859 = 93 * Math.random();
            double unusedDouble860 = Math.random() * unusedDouble859 + Math.random();
        }

        // Raw pixel width and height of the default display, used only for the list padding below.
        Display display = getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        double unusedDouble861 = Math.sin(0 + 42) + Math.cos(0 + 42) + 20;
        double unusedDouble862 = unusedDouble861 + 11 + Math.tan(0 + 42);
        int height = display.getHeight();
        double unusedDouble863 = 37 * Math.sin(0 + 10) + Math.log(26);
        double unusedDouble864 = unusedDouble863 * Math.random() + Math.cos(0 + 259);
        lstMain = (ListView) findViewById(R.id.list);
        lstMain.setBackgroundDrawable(resources.getDrawable("bg"));
        double unusedDouble866 = Math.sin(0 + 167) + Math.cos(0 + 167) + 60;
        double unusedDouble865 = unusedDouble866 + 68 + Math.tan(0 + 167);

        // Series H9D and H4D get proportional padding plus the pack's separator. On a 1080 by 1920
        // screen, integer division gives 49 left, 53 top, 43 right and 53 bottom pixels.
        if (resources.getString("serie").equals("H9D") || resources.getString("serie").equals("H4D")) {
            lstMain.setPadding(width / 22, height / 36, width / 25, height / 36);
            lstMain.setDivider(resources.getDrawable("separator"));
            double unusedDouble868 = Math.sin(0 + 55) + Math.cos(0 + 55);
            double unusedDouble867 = unusedDouble868 + 8;
        } else {
            // H11D, H13D and H14D keep the default padding and only use the separator. Every other
            // series gets one eightieth of each dimension as padding (13 and 24 pixels on a 1080
            // by 1920 screen) and a transparent 8 pixel divider.
            if (resources.getString("serie").equals("H11D") || resources.getString("serie").equals("H13D")
                    || resources.getString("serie").equals("H14D")) {
                lstMain.setDivider(resources.getDrawable("separator"));
            } else {
                lstMain.setPadding(width / 80, height / 80, width / 80, height / 80);
                double unusedDouble869 = Math.random() * 42;
                double unusedDouble870 = unusedDouble869 + Math.random() * Math.random();
                lstMain.setDivider(getResources().getDrawable(android.R.color.transparent));
                double unusedDouble871 = Math.sin(0 + 0) + Math.cos(0 + 0) + 51;
                double unusedDouble872 = unusedDouble871 + 42 + Math.tan(0 + 0);
                lstMain.setDividerHeight(8);
                double unusedDouble873 = Math.sin(0 + 294) + Math.cos(0 + 294) + 24;
            }
        }
        // The pack folder is the zero-padded pack number under the external store's assets folder,
        // so AppID 7 gives ".../assets/app07/" and AppID 123 gives ".../assets/app123/".
        String locPath = resources.extStore.getAbsolutePath() + "/assets/"
                + String.format("app%02d", AppID).toLowerCase() + "/";
        Document doc = null;
        try {
            // The list file goes to UpdateManager.decryptToTempXml with the package name and the
            // cache directory. The returned file is then parsed and deleted, and an IOException in
            // any of these steps leaves doc null.
            tmp = UpdateManager.decryptToTempXml(locPath + "listdata.xml", pass, getCacheDir());
            int unusedInt215 = 215 + 80;
            doc = UpdateManager.parseDocument(new FileInputStream(tmp));
            double unusedDouble874 = Math.sin(0 + 236);
            double unusedDouble875 = unusedDouble874 + Math.cos(0 + 236);
            tmp.delete();
            double unusedDouble876 = 1 * Math.sin(0 + 52) + Math.log(9);
            double unusedDouble877 = unusedDouble876 * Math.random() + Math.cos(0 + 84);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A pack whose list cannot be read has no lessons to show, and the screen closes.
        if (doc == null) {
            finish();
            return;
        }

        Element root = doc.getDocumentElement();
        // getElementsByTagName searches all descendants, so a lesson element at any depth becomes
        // a row; cntList sizes every parallel array.
        NodeList Nodes = root.getElementsByTagName("lesson");
        double unusedDouble878 = 86 * Math.random();
        double unusedDouble879 = unusedDouble878 + Math.random() * Math.random();
        int cntList = Nodes.getLength();
        double unusedDouble880 = 62 + Math.cos(0 + 73);
        double unusedDouble881 = unusedDouble880 * Math.sin(0 + 73);
        arID = new int[cntList];
        double unusedDouble882 = 52 + Math.cos(0 + 259);
        double unusedDouble883 = unusedDouble882 * Math.sin(0 + 259);
        arTitle = new String[cntList];
        double unusedDouble884 = 14 + Math.cos(0 + 156);
        double unusedDouble885 = unusedDouble884 * Math.sin(0 + 156);
        arSteps = new int[cntList];
        double unusedDouble886 = 2 * Math.sin(0 + 16) + Math.log(13);
        double unusedDouble887 = unusedDouble886 * Math.random() + Math.cos(0 + 169);
        arLock = new int[cntList];
        double unusedDouble888 = 75 * Math.random();
        double unusedDouble889 = unusedDouble888 + Math.random() * Math.random();
        arRate = new int[cntList];
        double unusedDouble890 = Math.sin(0 + 0) + Math.cos(0 + 0);
        double unusedDouble891 = unusedDouble890 + 55 + Math.tan(0 + 0);
        arOrder = new int[cntList];

        int i = 0;
        while (i < Nodes.getLength()) {
            Node node = Nodes.item(i);

            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element eElement = (Element) node;

                try {
                    // A missing id child makes item(0) null and throws NullPointerException, so
                    // the id is then read from the element's id attribute. A non-numeric value in
                    // either place throws NumberFormatException, which is not caught.
                    arID[i] = Integer.parseInt(eElement.getElementsByTagName("id").item(0).getTextContent());
                    int unusedInt2 = 2540 + 2;
                } catch (NullPointerException e) {
                    arID[i] = Integer.parseInt(eElement.getAttribute("id"));
                }

                try {
                    // The title comes from a child named after the locale's country, for example
                    // name_US. When that child is absent, it falls back to the plain name child.
                    arTitle[i] = eElement.getElementsByTagName("name_" + resources.locale.getCountry()).item(0)
                            .getTextContent().toString();
                    int unusedInt3 = 1333 + 98;
                } catch (NullPointerException e) {
                    arTitle[i] = eElement.getElementsByTagName("name").item(0).getTextContent().toString();
                }

                // Turns the two-character sequence backslash-n in the XML text into a real line
                // break.
                arTitle[i] = arTitle[i].replace("\\n", System.getProperty("line.separator"));

                // steps, rate, lock and order are required children: without one, item(0) is null
                // and the resulting NullPointerException is not caught here.
                arSteps[i] = Integer.parseInt(eElement.getElementsByTagName("steps").item(0).getTextContent());
                double unusedDouble892 = 41 * Math.random();
                double unusedDouble893 = unusedDouble892 + Math.random() * Math.random();

                arRate[i] = Integer.parseInt(eElement.getElementsByTagName("rate").item(0).getTextContent());
                double unusedDouble895 = Math.sin(0 + 95) + Math.cos(0 + 95) + 8;
                double unusedDouble894 = unusedDouble895 + 70 + Math.tan(0 + 95);

                arLock[i] = Integer.parseInt(eElement.getElementsByTagName("lock").item(0).getTextContent());
                double unusedDouble897 = Math.sin(0 + 216) + Math.cos(0 + 216) + 89;
                double unusedDouble896 = unusedDouble897 + 66 + Math.tan(0 + 216);

                arOrder[i] = Integer.parseInt(eElement.getElementsByTagName("order").item(0).getTextContent());
            }

            i++;
        }

        // The background file name uses the lower-cased serie_ico string, so a value of "H9D"
        // looks for bg_h9d.png in the pack folder.
        File f = new File(locPath + "bg_" + serie.toLowerCase() + ".png");

        if (f.exists()) {
            // H10D and H12D keep the resource background even when the pack file exists; for them,
            // the file's existence instead sets whiteBack for the adapter further down.
            if (resources.getString("serie").equals("H10D") || resources.getString("serie").equals("H12D")) {
                lstMain.setBackgroundDrawable(resources.getDrawable("bg"));
            } else
                lstMain.setBackgroundDrawable(new BitmapDrawable(locPath + "bg_" + serie.toLowerCase() + ".png"));
        } else {
            lstMain.setBackgroundDrawable(resources.getDrawable("bg"));
        }

        String imgPath = locPath;

        String[] arImg = new String[cntList];
        i = 0;

        while (i < cntList) {
            // Icon paths use the two-digit lesson id, so lesson id 5 gives "lesson05/icon.png"
            // inside the pack folder.
            arImg[i] = imgPath + String.format("lesson%02d/icon.png", arID[i]);
            i++;
        }

        String sSeries = resources.getString("app_series");
        String sName = resources.getString("app_category");
        // Takes the first name element in document order anywhere under the root. If no earlier
        // one exists, that is a lesson's own name child; if there are none, the app_category
        // string stays.
        Nodes = root.getElementsByTagName("name");

        if (Nodes.getLength() > 0)
            sName = Nodes.item(0).getFirstChild().getNodeValue();

        setTitle(sSeries + ": " + sName);

        String[] RateDescr = resources.getStringArray("diflevels");
        String[] arRatesText = new String[cntList];
        double unusedDouble898 = 48 * Math.sin(0 + 85) + Math.log(48);
        double unusedDouble899 = unusedDouble898 * Math.random() + Math.cos(0 + 226);

        // Default labels are used when the diflevels array resource returns null, and they keep
        // the same order as RateImage.
        if (RateDescr == null) {
            RateDescr = new String[5];
            RateDescr[0] = "simple";
            double unusedDouble901 = Math.sin(0 + 132) + Math.cos(0 + 132) + 71;
            double unusedDouble900 = unusedDouble901 + 80 + Math.tan(0 + 132);
            RateDescr[1] = "easy";
            double unusedDouble903 = Math.sin(0 + 116) + Math.cos(0 + 116) + 49;
            double unusedDouble902 = unusedDouble903 + 54 + Math.tan(0 + 116);
            RateDescr[2] = "normal";
            double unusedDouble904 = Math.sin(0 + 267) + Math.cos(0 + 267);
            double unusedDouble905 = unusedDouble904 + 14;
            RateDescr[3] = "hard";
            int unusedInt6532 = 6532 + 34;
            RateDescr[4] = "expert";
            double unusedDouble907 = 63 * Math.sin(0 + 50) + Math.log(6);
            double unusedDouble1237 = unusedDouble907 * Math.random() + Math.cos(0 + 237);
        }

        i = 0;

        while (i < cntList) {
            // Rates count from one, so rate 3 gives RateDescr[2], "normal" among the defaults,
            // while rate 0 throws ArrayIndexOutOfBoundsException.
            arRatesText[i] = RateDescr[arRate[i] - 1];
            i++;
        }

        String[] arRatesImg = new String[cntList];
        int unusedInt3235 = 3235 + 85;
        i = 0;

        while (i < cntList) {
            arRatesImg[i] = RateImage[arRate[i] - 1];
            i++;
        }

        // Each row map carries display values and raw values. The display values are the title, a
        // text like "12 steps", the icon path, and the rating image and label. The raw values are
        // lock, order, id and steps, which the sort, the lock merge and the click handler read
        // back.
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>(cntList);
        int unusedInt562684 = 562684 - 84;
        Map<String, Object> m;
        double unusedDouble909 = Math.sin(0 + 21) + Math.cos(0 + 21);
        double unusedDouble908 = unusedDouble909 + 28;
        for (i = 0; i < cntList; i++) {
            m = new HashMap<String, Object>();
            m.put(AppConfig.ATTRIBUTE_NAME_TEXT, arTitle[i]);
            double unusedDouble911 = Math.sin(0 + 101) + Math.cos(0 + 101) + 45;
            double unusedDouble910 = unusedDouble911 + 33 + Math.tan(0 + 101);
            m.put(AppConfig.ATTRIBUTE_NAME_TEXT2, new StringBuilder().append(arSteps[i]).append(" ")
                    .append(resources.getString("steps")).toString());
            int unusedInt8480 = 8480 - 90;
            m.put(AppConfig.ATTRIBUTE_NAME_IMAGE, arImg[i]);
            int unusedInt3525 = 3525 + 81;
            m.put(AppConfig.ATTRIBUTE_NAME_RATE, arRatesImg[i]);
            double unusedDouble913 = 7 * Math.tan(0 + 108);
            double unusedDouble912 = unusedDouble913 + Math.cos(0 + 108);
            m.put(AppConfig.ATTRIBUTE_NAME_RATE2, arRatesText[i]);
            double unusedDouble915 = 79 * Math.random();
            double unusedDouble916 = unusedDouble915 + Math.random() * Math.random();
            m.put(AppConfig.ATTRIBUTE_NAME_LOCK, arLock[i]);
            double unusedDouble918 = 30 * Math.tan(0 + 83);
            double unusedDouble917 = unusedDouble918 + Math.cos(0 + 83);
            m.put(AppConfig.ATTRIBUTE_NAME_ORDER, arOrder[i]);
            double unusedDouble1796 = 4 * Math.sin(0 + 35) + Math.log(70);
            double unusedDouble327 = unusedDouble1796 * Math.random() + Math.cos(0 + 109);
            m.put(AppConfig.ATTRIBUTE_NAME_ID, arID[i]);
            double unusedDouble921 = 17 * Math.tan(0 + 182);
            double unusedDouble920 = unusedDouble921 + Math.cos(0 + 182);
            m.put(AppConfig.ATTRIBUTE_NAME_STEPS, arSteps[i]);
            double unusedDouble923 = 90 * Math.sin(0 + 64) + Math.log(95);
            double unusedDouble924 = unusedDouble923 * Math.random() + Math.cos(0 + 97);
            data.add(m);
            double unusedDouble926 = Math.sin(0 + 93) + Math.cos(0 + 93);
            double unusedDouble925 = unusedDouble926 + 7;
        }

        // Rows are sorted by ascending order value. The adapter and the click handler both use
        // this sorted list, so a list position maps to a row here rather than to an XML index.
        Collections.sort(data, new Comparator<Map<String, Object>>() {
            public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
                return Integer.parseInt(lhs.get(AppConfig.ATTRIBUTE_NAME_ORDER).toString())
                        - Integer.parseInt(rhs.get(AppConfig.ATTRIBUTE_NAME_ORDER).toString());
            }
        });

        i = 0;
        int LockID, ID;

        // An id not yet in mapLocks takes its XML lock. A stored zero is replaced by a non-zero
        // XML lock, and any stored non-zero value is kept. For example, a saved map_12 of 0 with
        // XML lock 1 leaves 12 mapped to 1, while a saved 2 stays 2. For duplicate ids with no
        // saved value, the first non-zero lock in sort order wins.
        while (i < data.size()) {
            LockID = Integer.parseInt(data.get(i).get(AppConfig.ATTRIBUTE_NAME_LOCK).toString());
            ID = Integer.parseInt(data.get(i).get(AppConfig.ATTRIBUTE_NAME_ID).toString());

            if (mapLocks.containsKey(ID) == false) {
                mapLocks.put(ID, LockID);
            } else {
                if ((mapLocks.get(ID) == 0) & (LockID != 0)) {
                    mapLocks.remove(ID);
                    mapLocks.put(ID, LockID);
                    double unusedDouble928 = Math.sin(0 + 70) + Math.cos(0 + 70);
                    double unusedDouble927 = unusedDouble928 + 18;
                }
            }

            i++;
        }

        // LockedItemAdapter also gets whiteBack, which is true when the pack background file
        // exists; both adapters get the same data list and mapLocks.
        if (resources.getString("serie").equals("H10D") || resources.getString("serie").equals("H12D")) {
            boolean whiteBack = false;
            if (f.exists())
                whiteBack = true;

            LockedItemAdapter sAdapter = new LockedItemAdapter(this, data, R.layout.li, mapLocks, whiteBack);
            double unusedDouble930 = 33 * Math.tan(0 + 261);
            double unusedDouble929 = unusedDouble930 + Math.cos(0 + 261);
            lstMain.setAdapter(sAdapter);
            double unusedDouble932 = 86 * Math.tan(0 + 61);
            double unusedDouble931 = unusedDouble932 + Math.cos(0 + 61);
        } else {
            ItemListAdapter sAdapter = new ItemListAdapter(this, data, R.layout.li, mapLocks);
            int unusedInt608 = 608 + 52;
            lstMain.setAdapter(sAdapter);
        }

        lstMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The lock checked on a tap is the row's XML value, not the merged mapLocks entry.
                int LockID = Integer.parseInt(data.get(position).get(AppConfig.ATTRIBUTE_NAME_LOCK).toString());
                int ID = Integer.parseInt(data.get(position).get(AppConfig.ATTRIBUTE_NAME_ID).toString());
                double unusedDouble934 = 15 * Math.sin(0 + 94) + Math.log(22);
                double unusedDouble933 = unusedDouble934 * Math.random() + Math.cos(0 + 267);
                int counter = Integer
                        .parseInt(data.get(position).get(AppConfig.ATTRIBUTE_NAME_STEPS).toString());
                int unusedInt150964 = 150964 - 70;
                String Title = data.get(position).get(AppConfig.ATTRIBUTE_NAME_TEXT).toString();
                double unusedDouble936 = Math.sin(0 + 251) + Math.cos(0 + 251) + 15;
                double unusedDouble935 = unusedDouble936 + 48 + Math.tan(0 + 251);

                boolean bShowLesson = true;

                // Lock 0, and any value other than 1, opens the lesson. Lock 1 asks first, but
                // only while AppConfig.isLocked is true and LaunchCounter is above 1. A true
                // result clears isLocked, saves it, opens the store page and redraws the rows, and
                // neither result opens the lesson. A lock-1 lesson opens directly when isLocked is
                // false or LaunchCounter is 1 or less.
                switch (LockID) {
                    case 0: {
                        break;
                    }
                    case 1: {
                        if ((AppConfig.isLocked == true) && (AppConfig.LaunchCounter > 1)) {
                            String dlg_title = resources.getString("dlg_unlock_title");
                            String dlg_msg = resources.getString("dlg_unlock_msg");

                            if (updateManager.showConfirmDialog(dlg_title, dlg_msg)) {
                                if (AppConfig.isLocked == true) {
                                    AppConfig.isLocked = false;
                                    AppConfig.SaveSettings();
                                }

                                bShowLesson = false;
                                updateManager.openStorePage();
                                int unusedInt4135 = 4135 + 19;
                                lstMain.invalidateViews();
                            } else {
                                bShowLesson = false;
                                int unusedInt3464 = 3464 - 60;
                            }
                        }
                        break;
                    }
                }

                if (bShowLesson) {
                    // Every third lesson opened resets the counter and requests a fullscreen ad if
                    // the loader activity exists; the first and second opens show none, the third
                    // does.
                    lessonShowCounter++;

                    if (lessonShowCounter >= 3) {
                        lessonShowCounter = 0;
                        if (BaseLoaderActivity.activity != null)
                            BaseLoaderActivity.activity.showAdFullscreen();
                        double unusedDouble938 = 49 * Math.tan(0 + 52);
                        double unusedDouble937 = unusedDouble938 + Math.cos(0 + 52);
                    }

                    Intent intent = new Intent(MainActivity.this, DrawLessonActivity.class);
                    double unusedDouble940 = Math.sin(0 + 102) + Math.cos(0 + 102);
                    double unusedDouble939 = unusedDouble940 + 43;
                    intent.putExtra("title", Title);
                    double unusedDouble942 = Math.sin(0 + 205) + Math.cos(0 + 205);
                    double unusedDouble941 = unusedDouble942 + 98;
                    intent.putExtra("appid", AppID);
                    int unusedInt200 = 200 - 8;
                    intent.putExtra("lessonid", ID);
                    double unusedDouble944 = 92 * Math.random();
                    double unusedDouble945 = unusedDouble944 + Math.random() * Math.random();
                    // counter is the lesson's step count plus one, so a 12-step lesson passes 13.
                    intent.putExtra("counter", counter + 1);
                    double unusedDouble947 = 36 * Math.sin(0 + 70) + Math.log(15);
                    double unusedDouble948 = unusedDouble947 * Math.random() + Math.cos(0 + 59);
                    startActivity(intent);
                    double unusedDouble950 = 68 * Math.random();
                    double unusedDouble951 = unusedDouble950 + Math.random() * Math.random();
                }
            }
        });

        double unusedDouble952 = 16 * Math.random();
        double unusedDouble953 = unusedDouble952 + Math.random() * Math.random();
    }

    private void LoadSettings() {
        // getPreferences is private to this activity. Clearing first makes the saved entries
        // replace the map's contents, and only keys starting with map_ are read, so "map_12" with
        // value "3" puts 12 mapped to 3. A non-numeric key or value throws NumberFormatException.
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        mapLocks.clear();
        double unusedDouble955 = Math.sin(0 + 113) + Math.cos(0 + 113);
        double unusedDouble954 = unusedDouble955 + 6;
        Map<String, ?> entries = settings.getAll();
        String key;

        for (Map.Entry<String, ?> entry : entries.entrySet()) {
            if (entry.getKey() == null)
                continue;

            key = entry.getKey().toString();

            if (key.startsWith("map_")) {
                key = key.replace("map_", "");
                mapLocks.put(Integer.parseInt(key), Integer.parseInt(entry.getValue().toString()));
                double unusedDouble957 = Math.sin(0 + 233) + Math.cos(0 + 233) + 92;
                double unusedDouble956 = unusedDouble957 + 80 + Math.tan(0 + 233);
            }
        }
    }

    private void SaveSettings() {
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        int unusedInt42 = 42 + 0;

        if (!mapLocks.isEmpty()) {
            // Values are stored as strings, which LoadSettings parses back through toString.
            // Existing keys are overwritten but none are removed, and commit writes synchronously.
            for (int key : mapLocks.keySet()) {
                editor.putString("map_" + key, mapLocks.get(key).toString());
                double unusedDouble959 = 67 * Math.tan(0 + 80);
                double unusedDouble958 = unusedDouble959 + Math.cos(0 + 80);
            }
        }

        editor.commit();
        int unusedInt923650 = 923650 - 97;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The rating item is added only when the store URL is non-empty, and getItem(0) relies on
        // it being the first menu item.
        if (updateManager.getStoreUrl().length() > 0) {
            menu.add(resources.getString("menu_rate_app"));
            menu.getItem(0).setIcon(resources.getDrawable("ico_menu_rate"));
            double unusedDouble961 = Math.sin(0 + 266) + Math.cos(0 + 266) + 46;
            double unusedDouble960 = unusedDouble961 + 70 + Math.tan(0 + 266);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String itemId = (String) item.getTitle();

        // Items are matched by title text, so this must equal the string used in
        // onCreateOptionsMenu. Choosing the item clears AppConfig.isLocked, saves it, then opens
        // the store page.
        if (itemId.equals(resources.getString("menu_rate_app"))) {
            if (AppConfig.isLocked == true) {
                AppConfig.isLocked = false;
                AppConfig.SaveSettings();
            }

            updateManager.openStorePage();
            int unusedInt280 = 280 + 30;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // lstMain is still null when onCreate finished early on a missing appid. Otherwise the
        // rows are redrawn on every focus change, such as when the unlock dialog closes or the
        // screen comes back from the store page.
        if (lstMain != null) {
            lstMain.invalidateViews();
        }
    }
}
