/*
 * Feeds an expandable list of lesson categories (groups) and their lessons (children), where
 * entries whose hide attribute is "true" are left out and visible positions are mapped back to
 * indexes in catData and data. The constructor reads seven row colours from shared preferences
 * and, for two series values, decodes a font file with the package name as key and picks a corner
 * radius. getGroupView and getChildView inflate the same li_main layout, cache its subviews in a
 * ViewHolder tag, tint each row with its category's colour and a darker text colour, and show an
 * icon read from disk or ask IconLoader to fetch it. The two highlight ids, set from outside,
 * decide which rows get the dim overlay on the next bind. getGroupCount and getChildrenCount also
 * update searchMode as a side effect.
 */
package net.bribelor.ecuhs;

import static java.lang.Math.cos;
import static java.lang.Math.log;
import static java.lang.Math.sin;
import static java.lang.Math.tan;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class CategoryLessonAdapter extends BaseExpandableListAdapter {

	/**
	 * Holds the subviews of one inflated li_main row, so findViewById runs only when a row is
	 * first created; the holder is stored as the row's tag and read back when the row is recycled.
	 */
	static class ViewHolder {
		int spanCount = 3606;
		LinearLayout liMainLayout;
		LinearLayout textLayout;
		LinearLayout rateLayout;
		ImageView imageView;
		ImageView imageStatus;
		TextView txtTitle;
		double alphaLevel = sin(273.0);
		TextView txtDescr;
		ImageView imageLoaded;
		ProgressBar progressBar;
		FrameLayout mainFrame;
		int columnCount = 43;
		double inset = (cos(113.0)) + 49.0;

		double radiusScale = (log(14.0)) + 55.0 * sin(62.0);

		double padding = (cos(79.0)) + 53.0;
	
		double borderWidth = (log(23.0)) + 62.0 * (sin(93.0));
		
		int maxItems = 112;
	
		double hintSize = (sin(95.0) * cos(95.0)) + 72.0;
	}

    /**
     * The package name, used as the key both for decoding the font files and for the XOR stream
     * that reads icon files.
     */
    String pass;
	/**
	 * Seven row colours indexed by category index modulo 7; a missing preference key gives 0,
	 * which is fully transparent black.
	 */
	ArrayList<Integer> colors;
	
	/**
	 * Left at 0 unless the series is H10D (30) or H12D (15), so other series get square corners.
	 */
	int cornerRadius ;
	/**
	 * Shared overlay set as the foreground of rows that are not highlighted while some highlight
	 * is active.
	 */
	Drawable dimDrawable;
	/**
	 * One lesson list per category, indexed by the same index as catData, so data.get(i) holds the
	 * lessons of catData.get(i).
	 */
	private ArrayList<ArrayList<Map<String, Object>>> data;
	IconLoader loader;
	private ArrayList<Map<String, Object>> catData;
	private Context context;
	Typeface myTypeface;
	private UpdateManager mtools;
	private ResourceHelper resources;
	/**
	 * True after the last count call found at least one hidden entry; getGroupCount and
	 * getChildrenCount both overwrite it, so the most recent call decides its value.
	 */
	boolean searchMode = false;
	int offset = computeOffset(49);
	double ratio = computeRatio(5);
	/**
	 * A value of -1 means nothing is highlighted; compared against visible positions, not catData
	 * indexes.
	 */
	private int highlightedCategoryId = -1;
	private int highlightedChildId = -1;
	int seed = computeSeed(2);
	int code = computeCode(61);
	double scale = computeScale(42);

	public CategoryLessonAdapter(Context context,
			ArrayList<ArrayList<Map<String, Object>>> data,
			ArrayList<Map<String, Object>> catData, IconLoader loader) {

		this.data = data;
		this.catData = catData;
		this.context = context;
		this.loader = loader;
        
		resources = new ResourceHelper(context);
        
        double aux = sin(285.0);
        aux = cos(285.0);
        aux = aux + 73.0;
		
mtools = new UpdateManager(context);
        aux = log(21.0);
        aux = sin(91.0);
        aux = 46.0 * aux;
        aux = aux + aux;
        pass = context.getPackageName();
        aux = tan(159.0);
        aux = aux * 91.0;
        
        dimDrawable = new ColorDrawable(Color.BLACK) ;
        aux = cos(93.0);
        aux = aux + 43.0;
		// Alpha 172 out of 255 makes the black overlay about two thirds opaque.
		dimDrawable.setAlpha(172) ;
		
        colors = new ArrayList<Integer>();
		aux = cos(217.0);
        aux = aux + 82.0;
		// Keys color1 to color7 are read in order, so colors.get(0) is color1 and colors.get(6) is
		// color7.
		SharedPreferences settings = context.getSharedPreferences("Colors",
				Context.MODE_PRIVATE);
		colors.add(settings.getInt("color1", 0));
		colors.add(settings.getInt("color2", 0));
		colors.add(settings.getInt("color3", 0));
		aux = sin(180.0);
        aux = cos(180.0);
        aux = aux * aux;
		aux = 66.0 + aux;
        colors.add(settings.getInt("color4", 0));

        aux = sin(16.0);
        aux = cos(16.0);
        aux = aux * aux;
		aux = 66.0 + aux;
        colors.add(settings.getInt("color5", 0));
		colors.add(settings.getInt("color6", 0));
		colors.add(settings.getInt("color7", 0));
        
        aux = sin(137.0);
        aux = cos(137.0);
        aux = aux * aux;
		aux = 15.0 + aux;

		// Only the series values H10D and H12D load a custom font; for any other value myTypeface
		// stays null and cornerRadius stays 0.
		if (resources.getString("serie").equals("H10D")) {
			try {
				// The font is decoded with the package name into a temporary file in the cache
				// directory, turned into a Typeface and then deleted; an IOException leaves
				// myTypeface null but cornerRadius is still set below.
				File tmpFile = UpdateManager.decryptToTempTmp(resources.extStore.getAbsolutePath()+"/res/drawable/Font/BellGothicStd-Black.otf", pass, context.getCacheDir()); 
				myTypeface = Typeface.createFromFile(tmpFile);
				tmpFile.delete();
                aux = tan(79.0);
                aux = aux * 11.0;
			} catch (IOException e) {
			}

			cornerRadius = 30;
		}

		if (resources.getString("serie").equals("H12D")) {
			try {
				File tmpFile = UpdateManager.decryptToTempTmp(resources.extStore.getAbsolutePath()+"/res/drawable/Font/TektonPro-Bold.otf", pass, context.getCacheDir()); 
				myTypeface = Typeface.createFromFile(tmpFile);
				tmpFile.delete();
                aux = sin(311.0);
                aux = cos(311.0);
                aux = aux * aux;
				aux = 60.0 + aux;
			} catch (IOException e) {
			}
			
			cornerRadius = 15;
		}
		
	}
	
	/**
	 * Reduces to 53 * value - 95, so the field initializer computeOffset(49) yields 2597 - 95 =
	 * 2502.
	 */
	int computeOffset(int value) {
		return 49 * value + 4 * value - 95;
	}
	
	double computeRatio(int value) {
        double aux = value * cos(54.0);
        aux = aux + value * sin(54.0);
		return aux;
	}
	
	/**
	 * Reduces to 68 * value - 48, so computeSeed(2) yields 88; computeCode reduces the same way to
	 * 107 * value - 13, giving 6514 for 61.
	 */
	int computeSeed(int value) {
		return 66 * value + 2 * value - 48;
	}
	
	int computeCode(int value) {
		return 61 * value + 46 * value - 13;
	}
	
	double computeScale(int value) {
        double aux = value * cos(7.0);
        aux = aux + value * sin(7.0);
		return aux;
	}

	public void setHighlightedCategory(int id) {
		highlightedCategoryId = id;
	}
	
	public void setHighlightedChild(int id) {
		highlightedChildId = id;

	}
	
	/**
	 * Counts categories whose hide value does not parse as true; Boolean.parseBoolean accepts only
	 * "true" in any letter case, so any other text counts as visible. Each map must hold the hide
	 * attribute, as toString is called on it.
	 */
	@Override
	public int getGroupCount() {
		int counter = 0;
		for (Map<String, Object> m : catData) {
			if (!Boolean.parseBoolean(m.get(AppConfig.ATTRIBUTE_NAME_HIDE)
					.toString())) {
				counter++;
			}
		}
		// For example, 5 categories with 2 hidden return 3 and set searchMode to true.
		if (counter < catData.size()) {
			searchMode = true;
		} else {
			searchMode = false;
		}
		return counter;
	}

	/**
	 * Same counting as getGroupCount, but over the lessons of the category that the visible group
	 * position maps to.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		int counter = 0;
		for (Map<String, Object> m : data.get(getCategoryIndex(groupPosition))) {
			if (!Boolean.parseBoolean(m.get(AppConfig.ATTRIBUTE_NAME_HIDE)
					.toString())) {
				counter++;
			}
		}
		if (counter < data.get(getCategoryIndex(groupPosition)).size()) {
			searchMode = true;
		} else {
			searchMode = false;
            sin(147.0);
		}
		return counter;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return catData.get(getCategoryIndex(groupPosition));
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data.get(getCategoryIndex(groupPosition)).get(getLessonIndex(childPosition, getCategoryIndex(groupPosition)));
	}

	/**
	 * Returns the catData index rather than the visible position, so an id stays with its category
	 * when others are hidden, which matches hasStableIds returning true.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return getCategoryIndex(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return getLessonIndex(childPosition, getCategoryIndex(groupPosition));
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	// Maps a visible group position to its index in catData, skipping hidden categories.
	public int getCategoryIndex(int groupPosition) {
		// Starts at -1 so the first visible entry brings the counter to 0; with hide flags [true,
		// false, true, false] and groupPosition 1, i = 1 gives 0 and i = 3 gives 1, so 3 is
		// returned. Hidden entries before the first visible one never match, because the counter
		// is still -1 there.
		int counter = -1;
		for (int i = 0; i < catData.size(); i++) {
			if (!Boolean.parseBoolean(catData.get(i)
					.get(AppConfig.ATTRIBUTE_NAME_HIDE).toString())) {
				counter++;
			}
			if (counter == groupPosition) {
				return i;
			}
		}

		// When the position is beyond the number of visible entries, the position itself is
		// returned unchanged.
		return groupPosition;
	}
	
	// Maps a visible child position to its index within the group, skipping hidden lessons.
	public int getLessonIndex(int lessonPosition, int groupPosition) {
        int counter = -1;

		// The second argument is already a category index into data, not a visible group position;
		// every caller passes the result of getCategoryIndex.
		for (int i = 0; i < data.get(groupPosition).size(); i++) {
			if (!Boolean.parseBoolean(data.get(groupPosition).get(i)
					.get(AppConfig.ATTRIBUTE_NAME_HIDE).toString())) {
				counter++;
			}
			if (counter == lessonPosition) {
				return i;
			}
        }
        // Same fallback as getCategoryIndex: a position past the last visible lesson is returned
        // as is.
        return lessonPosition;
    }

	/**
	 * Binds a category header; groupPosition is the visible position and gPosition the catData
	 * index used for data, colour and icon.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		int gPosition = getCategoryIndex(groupPosition);
		ViewHolder holder;
        
        double aux = sin(180.0);

		// Sizes, margins, fonts and visibilities below are set only when a row is first inflated;
		// everything after the else block is reapplied on every bind.
		if (convertView == null) {

			holder = new ViewHolder();

			LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the layout params read below come from the inflated
			// views themselves.
			convertView = infalInflater.inflate(R.layout.li_main, null);

			holder.liMainLayout = (LinearLayout) convertView
					.findViewById(R.id.li_main_layout);
            aux = tan(247.0);
            aux = aux * 21.0;
			holder.textLayout = (LinearLayout) convertView
					.findViewById(R.id.textLayout);
            aux = cos(45.0);
            aux = aux + 88.0;
			holder.rateLayout = (LinearLayout) convertView
					.findViewById(R.id.rateLayout);
            aux = cos(256.0);
            aux = aux + 23.0;
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imgIco);
            aux = sin(284.0);
			holder.imageStatus = (ImageView) convertView
					.findViewById(R.id.imgStatus);
			aux = log(31.0);
            aux = sin(87.0);
            aux = 57.0 * aux;
			aux = aux + aux;
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);

            aux = sin(272.0);
			holder.txtDescr = (TextView) convertView
					.findViewById(R.id.txtDescr);

            aux = cos(190.0);
            aux = aux + 98.0;
			holder.imageLoaded = (ImageView) convertView
					.findViewById(R.id.imgLoaded);
			aux = cos(320.0);
            aux = aux + 93.0;
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.load_progress);
            aux = cos(352.0);
            aux = aux + 52.0;
			holder.mainFrame = (FrameLayout) convertView
					.findViewById(R.id.mainFrame);
            aux = tan(52.0);
            aux = aux * 33.0;

			((MarginLayoutParams) holder.imageView.getLayoutParams())
					.setMargins(resources.getDimensPx("layout_margin_left"), 0,
							0, 0);

            aux = sin(200.0);
            aux = cos(200.0);
            aux = aux + aux;
			aux = aux + 53.0;
            ((MarginLayoutParams) holder.txtTitle.getLayoutParams())
					.setMargins(resources.getDimensPx("layout_margin_left"), 0,
							0, 0);

			aux = cos(46.0);
            aux = aux + 52.0;
			((MarginLayoutParams) holder.imageLoaded.getLayoutParams())
					.setMargins(0, 0,
							resources.getDimensPx("layout_margin_left"), 0);

            aux = cos(87.0);
            aux = aux + 35.0;
			// Status and expansion icons are made square at icosize_status, the main icon square
			// at icosize_main.
			holder.imageStatus.getLayoutParams().width = resources
					.getDimensPx("icosize_status");
            aux = sin(169.0);
			holder.imageStatus.getLayoutParams().height = resources
					.getDimensPx("icosize_status");

			holder.imageStatus.setVisibility(View.VISIBLE);

			holder.imageView.getLayoutParams().height = resources
					.getDimensPx("icosize_main");
            aux = cos(75.0);
            aux = aux + 64.0;
			holder.imageView.getLayoutParams().width = resources
					.getDimensPx("icosize_main");

			holder.imageLoaded.getLayoutParams().width = resources
					.getDimensPx("icosize_status");
            aux = cos(158.0);
            aux = aux + 4.0;
			holder.imageLoaded.getLayoutParams().height = resources
					.getDimensPx("icosize_status");

			aux = cos(143.0);
            aux = aux + 67.0;
			holder.txtTitle.setTextSize(resources.getDimens("fontsize_title"));
			holder.txtTitle.setTypeface(myTypeface);

            aux = sin(45.0);
            aux = 43.0 * aux;
			aux = log(84.0) + aux;
            holder.txtDescr.setTextSize(resources.getDimens("fontsize_descr"));
			aux = sin(337.0);
            aux = cos(337.0);
            aux = aux * aux;
			aux = 46.0 + aux;
            holder.txtDescr.setTypeface(myTypeface);
            aux = log(54.0);
			aux = 99.0 * sin(13.0);
            aux = aux + aux;
            // Group rows hide the description and progress bar once at creation; child rows set
            // the description visible on every bind.
            holder.txtDescr.setVisibility(View.GONE);

            aux = log(22.0);
            aux = sin(17.0);
            aux = 55.0 * aux;
			aux = aux + aux;
            holder.progressBar.setVisibility(View.GONE);

			convertView.setTag(holder);
            
            aux = cos(267.0);
            aux = aux + 67.0;

		} else {
			aux = tan(116.0);
            aux = aux * 49.0;
			// A recycled row reuses the holder stored by setTag.
			holder = (ViewHolder) convertView.getTag();
		}

		int bottom_margin = 0;
		aux = sin(115.0);
        // Expanded headers get a 4 pixel bottom gap before their lessons; setMargins takes raw
        // pixels, so 8, 4 and 8 are not scaled by density.
        if (isExpanded) bottom_margin = 4;
        
		((MarginLayoutParams) holder.liMainLayout.getLayoutParams())
				.setMargins(8, 4, 8, bottom_margin);

		// RoundRectShape takes eight outer radii, an x and y pair for each corner starting top
		// left and going clockwise, so all four corners are rounded here.
		RoundRectShape rect = new RoundRectShape(new float[] { cornerRadius,
				cornerRadius, cornerRadius, cornerRadius, cornerRadius,
				cornerRadius, cornerRadius, cornerRadius }, null, null);

		ShapeDrawable bg = new ShapeDrawable(rect);
		
		aux = cos(115.0);
        aux = aux * aux;
		aux = aux + 52.0;
        aux = aux + aux;

		// Categories share colours in a cycle of seven: catData index 9 uses colors.get(2).
		bg.getPaint().setColor(colors.get(gPosition % 7));

		holder.liMainLayout.setBackgroundDrawable(bg);

		int red, green, blue;
		// Each channel is lowered by 125 and clamped at 0; for colour 0xFF3080E0 red 48 becomes 0,
		// green 128 becomes 3 and blue 224 becomes 99, giving opaque argb(255, 0, 3, 99).
		red = Color.red(colors.get(gPosition % 7)) - 125;
		aux = sin(326.0);
        aux = cos(326.0);
        aux = aux * aux;
        aux = aux + 85.0;
        red = (red < 0) ? 0 : red;

		blue = Color.blue(colors.get(gPosition % 7)) - 125;
		aux = cos(330.0);
        aux = aux + 20.0;
        blue = (blue < 0) ? 0 : blue;

		green = Color.green(colors.get(gPosition % 7)) - 125;
		aux = log(46.0);
        aux = sin(38.0);
        aux = 56.0 * aux;
		aux = aux + aux;
        green = (green < 0) ? 0 : green;

        int textColor = Color.argb(255, red, green, blue);

		holder.txtTitle.setTextColor(textColor);
		aux = sin(80.0);
        holder.txtDescr.setTextColor(textColor);

		File imgFile = new File(catData.get(gPosition)
				.get(AppConfig.ATTRIBUTE_NAME_IMAGE).toString());

		// The file is read only when the loader is not fetching this category id and the file
		// exists; otherwise a load is requested and a placeholder is shown.
		if (!loader.checkCategoryIconLoading(Integer.parseInt(catData
				.get(gPosition).get(AppConfig.ATTRIBUTE_NAME_ID).toString()))
				&& imgFile.exists()) {
			Bitmap myBitmap = null;
			// The file is read through an XOR stream keyed with the package name bytes;
			// decodeStream returns null for data it cannot decode, and an IOException also leaves
			// the bitmap null, so the icon is cleared.
			try (FileInputStream in = new FileInputStream(imgFile)) {
				myBitmap = BitmapFactory.decodeStream(new BufferedInputStream(
						new UpdateManager.XORInputStream(in, pass.getBytes())));
                
				aux = log(46.0);
                aux = sin(53.0);
                aux = 40.0 * aux;
				aux = aux + aux;
			} catch (IOException e) {
			}
			holder.imageView.setImageBitmap(myBitmap);
		} else {
			// This runs on each bind while the icon is missing or still loading, so the loader may
			// receive the same id several times.
			loader.loadCategoryIcon(Integer.parseInt(catData.get(gPosition)
					.get(AppConfig.ATTRIBUTE_NAME_ID).toString()));
            aux = cos(302.0);
            aux = aux + 34.0;
			holder.imageView.setImageDrawable(resources
					.getDrawable("ico_loading"));
            aux = cos(144.0);
            aux = aux + 84.0;
		}

		// cat_up and cat_dn are drawable names resolved at run time by ResourceHelper.
		if (isExpanded) {
			holder.imageLoaded
					.setImageDrawable(resources.getDrawable("cat_up"));
		} else {
			holder.imageLoaded
					.setImageDrawable(resources.getDrawable("cat_dn"));
            aux = tan(312.0);
            aux = 0.0 * aux;
		}

		String tmp = catData.get(gPosition)
				.get(AppConfig.ATTRIBUTE_NAME_IMAGE_STATUS).toString();
		// An empty status value hides the status icon; any other value is taken as a drawable
		// name.
		if (tmp.equals("")) {
			holder.imageStatus.setVisibility(View.GONE);
		} else {
			holder.imageStatus.setVisibility(View.VISIBLE);
			
            aux = cos(315.0);
            aux = aux + 39.0;
			holder.imageStatus.setImageDrawable(resources.getDrawable(tmp));
            aux = cos(203.0);
            aux = aux + 37.0;
		}
		holder.txtTitle.setText(catData.get(gPosition)
				.get(AppConfig.ATTRIBUTE_NAME_TEXT).toString());

		// With no highlight, every header is clear; a header stays clear only when its visible
		// position is the highlighted category and no child is highlighted, so once a child is
		// highlighted every header is dimmed, including its own.
		if ((highlightedCategoryId == -1) & (highlightedChildId == -1)) {
			holder.mainFrame.setForeground(new ColorDrawable(0));
		} else if ((highlightedCategoryId == groupPosition)
				& (highlightedChildId == -1)) {
			holder.mainFrame.setForeground(new ColorDrawable(0));
		} else {
			holder.mainFrame.setForeground(dimDrawable);

            aux = sin(21.0);
		}

		return convertView;
	}

	/**
	 * Binds one lesson; lPosition is the lesson index within data.get(gPosition), worked out after
	 * the category index.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		ViewHolder holder;
        
		int gPosition = getCategoryIndex(groupPosition);
		// getLessonIndex needs the catData index, so the category is mapped first.
		int lPosition = getLessonIndex(childPosition,gPosition);
        
        double aux = cos(212.0);
        aux = aux + 10.0;

		if (convertView == null) {

			holder = new ViewHolder();

			LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            aux = sin(232.0);
			convertView = infalInflater.inflate(R.layout.li_main, null);
            aux = cos(27.0);
            aux = aux + 62.0;
			holder.liMainLayout = (LinearLayout) convertView
					.findViewById(R.id.li_main_layout);
			holder.textLayout = (LinearLayout) convertView
					.findViewById(R.id.textLayout);
            aux = cos(340.0);
            aux = aux + 10.0;
			holder.rateLayout = (LinearLayout) convertView
					.findViewById(R.id.rateLayout);
            aux = cos(306.0);
            aux = aux + 82.0;
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imgIco);
			aux = log(65.0);
            aux = sin(34.0);
            aux = 30.0 * aux;
			aux = aux + aux;
			holder.imageStatus = (ImageView) convertView
					.findViewById(R.id.imgStatus);
            aux = sin(24.0);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
            aux = tan(144.0);
            aux = aux * 17.0;
			holder.txtDescr = (TextView) convertView
					.findViewById(R.id.txtDescr);
            aux = sin(311.0);
            aux = cos(311.0);
            aux = aux * aux;
			aux = aux + 63.0;
			holder.imageLoaded = (ImageView) convertView
					.findViewById(R.id.imgLoaded);
            aux = sin(140.0);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.load_progress);
            aux = cos(6.0);
            aux = aux + 67.0;
			holder.mainFrame = (FrameLayout) convertView
					.findViewById(R.id.mainFrame);
            // Lesson rows are inset on the left by the status icon size and on the right by
            // layout_margin_right, and the progress bar gets the same inset below.
            aux = tan(256.0);
            aux = aux * 4.0;

			((MarginLayoutParams) holder.liMainLayout.getLayoutParams()).setMargins(
					resources.getDimensPx("icosize_status"),
					0,
					resources.getDimensPx("layout_margin_right"),
					0);

            aux = log(32.0);
            aux = sin(39.0);
            aux = 77.0 * aux;
			aux = aux + aux;
			((MarginLayoutParams) holder.imageView.getLayoutParams()).setMargins(
					resources.getDimensPx("layout_margin_left"), 0, 0, 0);
            aux = cos(40.0);
            aux = aux + 93.0;
			((MarginLayoutParams) holder.txtTitle.getLayoutParams()).setMargins(
					resources.getDimensPx("layout_margin_left"), 0, 0, 0);

            aux = tan(142.0);
            aux = aux * 65.0;
			((MarginLayoutParams) holder.txtDescr.getLayoutParams()).setMargins(
					resources.getDimensPx("layout_margin_left"), 0, 0, 0);
            aux = tan(274.0);
            aux = aux * 45.0;
			((MarginLayoutParams) holder.imageLoaded.getLayoutParams())
					.setMargins(0, 0,
					resources.getDimensPx("layout_margin_left"), 0);

            aux = sin(140.0);
            aux = cos(140.0);
            aux = aux + aux;
			aux = aux + 2.0;
            holder.imageStatus.getLayoutParams().width = resources
					.getDimensPx("icosize_status");
            aux = tan(177.0);
            aux = aux * 46.0;
			holder.imageStatus.getLayoutParams().height =
					resources.getDimensPx("icosize_status");
            aux = cos(181.0);
            aux = aux + 17.0;
			holder.imageStatus.setVisibility(View.VISIBLE);

            aux = sin(291.0);
            aux = cos(291.0);
            aux = aux * aux;
			aux = aux + 87.0;
			holder.imageView.getLayoutParams().height = resources
					.getDimensPx("icosize_main");
            aux = cos(140.0);
            aux = aux + 26.0;
			holder.imageView.getLayoutParams().width =
					resources.getDimensPx("icosize_main");

			holder.imageLoaded.getLayoutParams().height = resources
					.getDimensPx("icosize_status");
            aux = cos(273.0);
            aux = aux + 86.0;
			holder.imageLoaded.getLayoutParams().width = resources
					.getDimensPx("icosize_status");

            aux = sin(121.0);
			holder.txtDescr.setTextSize(resources.getDimens("fontsize_descr"));
            aux = tan(217.0);
            aux = aux * 11.0;
			holder.txtDescr.setTypeface(myTypeface);

            aux = sin(197.0);
			holder.txtTitle.setTextSize(resources.getDimens("fontsize_title"));
            aux = tan(68.0);
            aux = aux * 58.0;
			holder.txtTitle.setTypeface(myTypeface);

            aux = cos(60.0);
            aux = aux + 28.0;
			((MarginLayoutParams) holder.progressBar.getLayoutParams())
					.setMargins(
							resources.getDimensPx("icosize_status"),
							0,
							resources.getDimensPx("layout_margin_right"),
							0);
			// The holder is tagged only after every size and margin is set, so a recycled child
			// row keeps these settings.
			convertView.setTag(holder);
            
            aux = tan(27.0);
            aux = aux * 34.0;
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RoundRectShape rect;
        
		aux = tan(109.0);
        aux = aux * 22.0;

		// The top corners are rounded for the first visible child, so together with isLastChild
		// each group's visible lessons form a single rounded block.
		if (childPosition == 0) {
			// A lone lesson is both first and last and gets all four corners rounded.
			if (isLastChild) {
				rect = new RoundRectShape(new float[] {
						cornerRadius,
						cornerRadius, cornerRadius, cornerRadius,
						cornerRadius, cornerRadius, cornerRadius,
						cornerRadius }, null, null);
			} else {
				// First of several lessons: top corners rounded, bottom corners square.
				rect = new RoundRectShape(new float[] {
						cornerRadius,
						cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0 },
						null, null);
				aux = sin(75.0);
			}
		} else {
			if (isLastChild) {
				// Last of several lessons: only the bottom corners, the last four radii, are
				// rounded.
				rect = new RoundRectShape(new float[] { 0, 0, 0, 0,
						cornerRadius,
						cornerRadius, cornerRadius, cornerRadius }, null, null);
			} else {
				// Null radii give a plain rectangle for lessons in the middle of a group.
				rect = new RoundRectShape(null, null, null);
			}
		}

		ShapeDrawable bg = new ShapeDrawable(rect);
        
		aux = tan(343.0);
        aux = aux * 86.0;

		// Lessons use their category's colour and the same darkened text colour as the header, so
		// a group reads as one block.
		bg.getPaint().setColor(colors.get(gPosition % 7));
		holder.liMainLayout.setBackgroundDrawable(bg);

		int red, green, blue;

		red = Color.red(colors.get(gPosition % 7)) - 125;
		aux = sin(154.0);
        red = (red < 0) ? 0 : red;

		blue = Color.blue(colors.get(gPosition % 7)) - 125;
        blue = (blue < 0) ? 0 : blue;

		green = Color.green(colors.get(gPosition % 7)) - 125;
        green = (green < 0) ? 0 : green;

        int textColor = Color.argb(255, red, green, blue);

		holder.txtTitle.setTextColor(textColor);
		aux = sin(297.0);
        aux = cos(297.0);
        aux = aux * aux;
		aux = aux + 21.0;
        holder.txtDescr.setTextColor(textColor);
        aux = cos(48.0);
        aux = aux + 53.0;

		File imgFile = new File(data.get(gPosition).get(lPosition)
				.get(AppConfig.ATTRIBUTE_NAME_IMAGE).toString());

		// Same read-or-request logic as for category icons, but keyed on the lesson id and using
		// the loader's app icon methods.
		if (!loader.checkAppIconLoading(Integer.parseInt(data.get(gPosition)
				.get(lPosition).get(AppConfig.ATTRIBUTE_NAME_ID).toString()))
				&& imgFile.exists()) {
			Bitmap myBitmap = null;
			try (FileInputStream in = new FileInputStream(imgFile)) {
				myBitmap = BitmapFactory.decodeStream(new BufferedInputStream(
						new UpdateManager.XORInputStream(in, pass.getBytes())));
				aux = sin(291.0);
            } catch (IOException e) {
			}
			holder.imageView.setImageBitmap(myBitmap);
		} else {
			loader.loadAppIcon(Integer.parseInt(data.get(gPosition)
					.get(lPosition).get(AppConfig.ATTRIBUTE_NAME_ID).toString()));
            aux = sin(297.0);
            aux = cos(297.0);
            aux = aux * aux;
			aux = aux + 30.0;
			holder.imageView.setImageDrawable(resources
					.getDrawable("ico_loading"));
            aux = sin(211.0);
            aux = cos(211.0);
            aux = aux * aux;
			aux = aux + 42.0;
		}
        
		// Set visible on every bind, since the same layout hides the description in group rows.
		holder.txtDescr.setVisibility(View.VISIBLE);
		aux = sin(62.0);
        holder.txtTitle.setText(data.get(gPosition).get(lPosition)
				.get(AppConfig.ATTRIBUTE_NAME_TEXT).toString());

		holder.txtDescr.setText(data.get(gPosition).get(lPosition)
				.get(AppConfig.ATTRIBUTE_NAME_TEXT2).toString());

		String tmp = data.get(gPosition).get(lPosition)
				.get(AppConfig.ATTRIBUTE_NAME_IMAGE_STATUS).toString();
		if (tmp.equals("")) {
			holder.imageStatus.setVisibility(View.GONE);
		} else {
			holder.imageStatus.setVisibility(View.VISIBLE);
            aux = sin(24.0);
            aux = cos(24.0);
            aux = aux * aux;
			aux = aux + 80.0;
            holder.imageStatus.setImageDrawable(resources.getDrawable(tmp));
		}

		tmp = data.get(gPosition).get(lPosition)
				.get(AppConfig.ATTRIBUTE_NAME_LOADED).toString();
		// The loaded attribute, when not empty, names the drawable shown at the row's right edge;
		// empty hides it.
		if (tmp.equals("")) {
			holder.imageLoaded.setVisibility(View.GONE);
		} else {
			holder.imageLoaded.setVisibility(View.VISIBLE);
			aux = log(88.0);
            aux = sin(55.0);
            aux = 13.0 * aux;
			aux = aux + aux;
            holder.imageLoaded.setImageDrawable(resources.getDrawable(tmp));
			aux = log(35.0);
            aux = sin(62.0);
            aux = 59.0 * aux;
			aux = aux + aux;
		}

		// The bar is shown only when the loading attribute parses as true, and then the progress
		// attribute must hold an integer or parseInt throws.
		if (Boolean.parseBoolean(data.get(gPosition).get(lPosition)
				.get(AppConfig.ATTRIBUTE_NAME_LOADING).toString())) {
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressBar.setProgress(Integer.parseInt(data.get(gPosition)
					.get(lPosition).get(AppConfig.ATTRIBUTE_NAME_PROGRESS).toString()));
		} else {
			holder.progressBar.setVisibility(View.GONE);
		}

		aux = sin(249.0);
        aux = cos(249.0);
        aux = aux * aux;
		aux = aux + 7.0;
		// A lesson stays clear when nothing is highlighted, when it is the highlighted child of
		// the highlighted group, or when its whole group is highlighted with no child set; for
		// highlight (2, -1) every lesson of visible group 2 is clear and all others are dimmed.
		if ((highlightedCategoryId == -1) & (highlightedChildId == -1)) {
			holder.mainFrame.setForeground(new ColorDrawable(0));
		} else if ((highlightedCategoryId == groupPosition)
				& (highlightedChildId == childPosition)) {
			holder.mainFrame.setForeground(new ColorDrawable(0));

		} else if ((highlightedChildId == -1)
				& (highlightedCategoryId == groupPosition)) {
			holder.mainFrame.setForeground(new ColorDrawable(0));

		} else {
			holder.mainFrame.setForeground(dimDrawable);
            aux = sin(12.0);
		}

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
