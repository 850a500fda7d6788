/*
 * Adapts two parallel data sets, category maps in catData and per-category lists of item maps in
 * data, to an ExpandableListView, showing only entries whose hide attribute does not parse as
 * true. Every visible group or child position is first translated to its real list index by
 * toCategoryIndex and toChildIndex, and that index then drives the count, item, id and view
 * methods. Row views share one ViewHolder layout, load icons from files read through
 * UpdateManager.XORInputStream keyed with the package name, or ask the IconLoader to fetch them.
 * The highlight ids set from outside decide which rows are dimmed. Counting calls also update
 * searchMode, which later group views read.
 */
package net.bribelor.ecuhs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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

public class CatalogListAdapter extends BaseExpandableListAdapter {
	/**
	 * Rewritten by every getGroupCount and getChildrenCount call: true when the list just counted
	 * had at least one hidden entry, so it reflects whichever count ran last.
	 */
	boolean searchMode = false;
	/**
	 * Compared against the visible group position, not the catData index; -1 together with
	 * highlightedChildId at -1 means no highlight and no dimming.
	 */
	private int highlightedCategoryId=-1;
	private int highlightedChildId=-1;
	/**
	 * computeRatio(35) yields 35 * (cos(164) + sin(164)), with the angle taken in radians.
	 */
	double ratio =computeRatio(35);
	Typeface typeface=null;
	/**
	 * 163*69 - 94*163 + 46 = -4075 + 46 = -4029.
	 */
	int titleOffset = computeTitleOffset(163);
	/**
	 * 55*45 - 10*55 + 81 = 1925 + 81 = 2006.
	 */
	int descrOffset = computeDescrOffset(55);
	/**
	 * Indexed by catData index, so data.get(i) holds the items of catData.get(i); both lists must
	 * keep the same order and length.
	 */
	private ArrayList<ArrayList<Map<String,Object>>> data;
	private ArrayList<Map<String,Object>> catData;
	private Context context;
	IconLoader loader;
	private ResourceHelper resources;
	private UpdateManager updateManager;
	 /**
	  * Single shared overlay instance set as the foreground of every dimmed row.
	  */
	 Drawable dimDrawable;
	/**
	 * The package name, used as the key bytes for reading icon files and for the font file.
	 */
	String pass;
	
	/**
	 * Builds the resource and update helpers before they are used for the series check, and
	 * prepares the dim overlay and key before any view is built.
	 */
	public CatalogListAdapter(final Context context,ArrayList<ArrayList<Map<String,Object>>> data,ArrayList<Map<String,Object>> catData,IconLoader loader){
		this.data=data;
		this.catData=catData;
		double probe=Math.tan(158)*36;
		this.context=context;
		double probe00=Math.tan(206)*57;
		this.loader=loader;
		double probe01=Math.cos(288)+54;
		this.resources=new ResourceHelper(context);
		this.updateManager=new UpdateManager(context);
		this.dimDrawable=new ColorDrawable(Color.BLACK);
		double probe1=Math.log(10)+64*Math.sin(96);
		// Alpha 172 out of 255 gives a mostly opaque black overlay over non-highlighted rows.
		this.dimDrawable.setAlpha(172);
		pass=context.getPackageName();
		double probe16=Math.sin(282);
		// the custom font is only loaded for the H11D, H13D and H14D series
		if(!(resources.getString("serie").equals("H11D"))&&!(resources.getString("serie").equals("H13D"))&&!(resources.getString("serie").equals("H14D"))){
		}
		else{
		// UpdateManager.decryptToTempTmp writes a readable copy into the cache directory; on
		// IOException typeface stays null and rows keep the default font.
		try{
			File temp = UpdateManager.decryptToTempTmp(resources.extStore.getAbsolutePath()+"/res/drawable/Font/FUT_RD.TTF", pass, context.getCacheDir());
			this.typeface=Typeface.createFromFile(temp);
			double probe6=Math.cos(147)+90;
			// The temporary copy is removed once the Typeface has been created from it.
			temp.delete();
			}
		catch(IOException e){
			}	
		}
		}
	
	/**
	 * Sums x*cos(164) and x*sin(164), so the result is x times a fixed constant.
	 */
	double computeRatio(int x){
		double res;
		double a=Math.cos(164);
		res=x*a;
		double b=Math.sin(164);
		res+=x*b;
		return res;
	}
	int computeTitleOffset(int x){
		int res;
		int a=94;
		res=x*69;
		res-=(a*x);
		res+=46;
		return res;
		}
	int computeDescrOffset(int x){
		int res;
		int a=10;
		res=x*45;
		res-=(a*x);
		res+=81;
		return res;
	}
	/**
	 * Takes a visible group position; the next getGroupView/getChildView calls use it to choose
	 * which rows stay undimmed.
	 */
	public void setHighlightedCategory(int oid){
		this.highlightedCategoryId=oid;
		}
	/**
	 * Takes a visible child position; -1 means the whole highlighted category stays clear.
	 */
	public void setHighlightedChild(int cid){
		this.highlightedChildId=cid;
		}
	
	/**
	 * Counts only categories whose hide value is not "true" (case-insensitive, via
	 * Boolean.parseBoolean); any other text, including an empty string, counts as visible.
	 */
	@Override
	public int getGroupCount() {
		int gr=0;
		for(Map<String,Object>s: catData){
			String h=s.get(AppConfig.ATTRIBUTE_NAME_HIDE).toString();
			boolean hide=Boolean.parseBoolean(h);
			if(!hide)gr++;
			}
		// Side effect: any hidden category puts the adapter in searchMode, which suppresses group
		// status icons.
		if(gr<catData.size()){
			searchMode=true;
			}
		else{
			searchMode=false;
					double  probec= Math.log(17) + 64 *Math.sin(15);  
			}
        return gr;
	}

	/**
	 * Counts visible items of the category behind groupPosition and, like getGroupCount,
	 * overwrites searchMode from this list alone.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		int ch=0;
		for(Map<String,Object>s: data.get(toCategoryIndex(groupPosition))){
			String h=s.get(AppConfig.ATTRIBUTE_NAME_HIDE).toString();
			boolean hide=Boolean.parseBoolean(h);
			if(!hide)ch++;
			}
		if(ch<data.get(toCategoryIndex(groupPosition)).size()){
			searchMode=true;
			}
		else{
			searchMode=false;}
		return ch;
		}

	@Override
	public Object getGroup(int groupPosition) {
		return catData.get(toCategoryIndex(groupPosition));
	}

	/**
	 * Both positions are translated, and the child lookup uses the translated category index.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return data.get(toCategoryIndex(groupPosition)).get(toChildIndex(childPosition, toCategoryIndex(groupPosition)));
	}

	/**
	 * Returning the catData index keeps the id of a category the same while hiding changes its
	 * visible position, which matches hasStableIds returning true.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return toCategoryIndex(groupPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return toChildIndex(childPosition, toCategoryIndex(groupPosition));
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	// maps a visible group position to its index in catData, skipping hidden categories
	public int toCategoryIndex(int groupPosition){
		// Example: hide flags false, true, false and position 1: i=0 gives gr=0; i=1 is hidden, gr
		// stays 0; i=2 gives gr=1 and returns 2.
		int gr=-1;
		for(int i=0;i<catData.size();i++){
			String h=catData.get(i).get(AppConfig.ATTRIBUTE_NAME_HIDE).toString();
			boolean hide=Boolean.parseBoolean(h);
			if(!hide)gr++;
			if(gr==groupPosition)return i;
			}
		// Reached when fewer visible entries exist than the position asks for; the position is
		// then returned unchanged as an index.
		return groupPosition;
		}
	// maps a visible child position to its index in the group's list, skipping hidden entries
	public int toChildIndex(int chPosition, int groupPosition){
		int ch=-1;
		// The second argument is a catData index, not a visible position; callers pass the result
		// of toCategoryIndex.
		for(int i=0;i<data.get(groupPosition).size();i++){
			String h=data.get(groupPosition).get(i).get(AppConfig.ATTRIBUTE_NAME_HIDE).toString();
			boolean hide=Boolean.parseBoolean(h);
			if(!hide)ch++;
			if(ch==chPosition)return i;
			}
		// Same fallback as toCategoryIndex: an out-of-range position comes back unchanged.
		return chPosition;
		}
	
	/**
	 * Caches the child views of an inflated li_main row so a recycled row skips findViewById;
	 * stored as the row's tag.
	 */
	static class ViewHolder {
		LinearLayout liMainLayout;
		LinearLayout textLayout;
		LinearLayout rateLayout;
		ImageView imageView;
		ImageView imageStatus;
		ImageView imageLoaded;
		TextView txtTitle;
		TextView txtDescr;
		ProgressBar progressBar;
		FrameLayout mainFrame;
		double spacingA = Math.sin(168) *Math.cos(168) + 47;  
		double spacingB = Math.sin(97);  
		double spacingC = Math.cos(289) +80;
		double spacingD = Math.sin(358) *Math.cos(358) + 52;  
		double spacingE = Math.sin(345) *Math.cos(345) + 16;  
		double spacingF = Math.tan(158) * 53;  
		int rowCode = 1708;  
		double spacingG = Math.cos(200) + 89,spacingH=Math.cos(328)+54;  
	}

	/**
	 * Inflation and the fixed styling run only for a new row; the icon, expand arrow, status,
	 * title and highlight are reapplied every call because a recycled row still shows its previous
	 * group.
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,ViewGroup parent) {
		
		ViewHolder holder;
		int gr = toCategoryIndex(groupPosition);
	    double probeq=Math.cos(107)+16;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
			double probeo=Math.sin(131);
				convertView = inflater.inflate(R.layout.li_main, null);
				holder.liMainLayout=(LinearLayout) convertView.findViewById(R.id.li_main_layout);
				holder.textLayout=(LinearLayout) convertView.findViewById(R.id.textLayout);
				holder.rateLayout=(LinearLayout) convertView.findViewById(R.id.rateLayout);
				holder.imageView = (ImageView) convertView.findViewById(R.id.imgIco);
				double probej= Math.log(28) + 42 *Math.sin(14);  
				holder.imageStatus = (ImageView) convertView.findViewById(R.id.imgStatus);  
;
				holder.txtTitle=(TextView) convertView.findViewById(R.id.txtTitle);
;  
				holder.txtDescr=(TextView) convertView.findViewById(R.id.txtDescr);
				;holder.imageLoaded=(ImageView) convertView.findViewById(R.id.imgLoaded);			
				holder.progressBar=(ProgressBar) convertView.findViewById(R.id.load_progress);
				double probey=Math.cos(72)+73;
				holder.mainFrame=(FrameLayout) convertView.findViewById(R.id.mainFrame);
				MarginLayoutParams params = (MarginLayoutParams) holder.liMainLayout.getLayoutParams();  
				// Group rows get the left margin value on both sides, unlike child rows, which are
				// indented by the status icon size.
				params.setMargins(resources.getDimensPx("layout_margin_left"), 0, resources.getDimensPx("layout_margin_left"), 0);


				double probe1= Math.sin(10) *Math.cos(10) + 49;  

				// Series other than H11D, H13D and H14D get an extra left margin before the icon.
				if(!(resources.getString("serie").equals("H11D")||resources.getString("serie").equals("H13D")||resources.getString("serie").equals("H14D"))){
				MarginLayoutParams MI = (MarginLayoutParams) holder.imageView.getLayoutParams();    
				MI.setMargins(resources.getDimensPx("layout_margin_left"), 0, 0, 0);
				}

				double probe2=Math.sin(183) *Math.cos(183) + 27;  
				;
				MarginLayoutParams MT = (MarginLayoutParams) holder.txtTitle.getLayoutParams();    
				MT.setMargins(resources.getDimensPx("layout_margin_left"), 0, 0, 0);
				;  

				holder.imageStatus.getLayoutParams().width=resources.getDimensPx("icosize_status"); 

				double probe3=Math.cos(305)+52;
				;
				holder.imageStatus.getLayoutParams().height=resources.getDimensPx("icosize_status");  
				;  

				holder.imageStatus.setVisibility(View.VISIBLE);  

				double probe4=Math.tan(343)*39;
				holder.imageView.getLayoutParams().height=resources.getDimensPx("icosize_main");  
				holder.imageView.getLayoutParams().width=resources.getDimensPx("icosize_main");  
				double probe5=Math.sin(298) *Math.cos(298) + 73;  
				;
				holder.imageLoaded.getLayoutParams().width=resources.getDimensPx("icosize_status");  
				double probe8=Math.cos(75)+90;
				;
				holder.imageLoaded.getLayoutParams().height=resources.getDimensPx("icosize_status");  
				double probe6=Math.cos(221)+14;
			 if (typeface!=null){
				 holder.txtTitle.setTypeface(typeface);
				 holder.txtDescr.setTypeface(typeface);
				 double probe31=Math.sin(55);
			 }
			 ;  
			 holder.txtTitle.setTextSize(resources.getDimens("fontsize_title"));  
			 holder.txtTitle.setTextColor(resources.getColor("liTitle"));  
			 double probe38=Math.tan(98)*26;
			 holder.txtDescr.setTextSize(resources.getDimens("fontsize_descr"));  
			 double probe36=Math.sin(182) *Math.cos(182) + 62;  
			 holder.txtDescr.setTextColor(resources.getColor("liDescr"));  
			 double probe37=Math.cos(87)+11;
			 // Group rows never show a description or progress; these are hidden only at inflation
			 // and never shown again by this method.
			 holder.txtDescr.setVisibility(View.GONE);  
			 holder.progressBar.setVisibility(View.GONE); 
			 double probex=Math.sin(169);
			 convertView.setTag(holder);
		}


	else {
				holder = (ViewHolder) convertView.getTag();
				double probe19=Math.tan(57)*57;		}
		File imgFile=new File(catData.get(gr).get(AppConfig.ATTRIBUTE_NAME_IMAGE).toString());
		// The file is decoded only when the loader is not busy with this category id and the file
		// exists; otherwise a load is requested and a placeholder shown.
		if(!loader.checkCategoryIconLoading(Integer.parseInt(catData.get(gr).get(AppConfig.ATTRIBUTE_NAME_ID).toString())) && imgFile.exists()){
  		 Bitmap myBitmap = null;
     	 try (FileInputStream in = new FileInputStream(imgFile)) {
     		 // The stream is read through XORInputStream keyed with the package name bytes before
     		 // BitmapFactory decodes it.
     		 myBitmap = BitmapFactory.decodeStream(new BufferedInputStream(new UpdateManager.XORInputStream(in, pass.getBytes())));
     		 }
     	 catch (IOException e) {
     		 }
  		 // If opening or reading failed, myBitmap is still null, which clears the icon.
  		 holder.imageView.setImageBitmap(myBitmap);
  	 }
  	 else{
  		 loader.loadCategoryIcon(Integer.parseInt(catData.get(gr).get(AppConfig.ATTRIBUTE_NAME_ID).toString()));
  		 double probew=Math.sin(3);
  		 holder.imageView.setImageDrawable(resources.getDrawable("ico_loading"));
  	}
		// Shows the cat_up drawable while the group is expanded and cat_dn while collapsed.
		if(isExpanded){
			holder.imageLoaded.setImageDrawable(resources.getDrawable("cat_up"));}
		else{
			holder.imageLoaded.setImageDrawable(resources.getDrawable("cat_dn"));
			double probev=Math.sin(324);
		}
		String status=catData.get(gr).get(AppConfig.ATTRIBUTE_NAME_IMAGE_STATUS).toString();
		// An empty status string or searchMode hides the icon; otherwise the string is used as a
		// drawable name.
		if(status.equals("") || searchMode){
			holder.imageStatus.setVisibility(View.GONE);  
		}
		else {
			holder.imageStatus.setVisibility(View.VISIBLE); 
			double probeu=Math.sin(81);
			holder.imageStatus.setImageDrawable(resources.getDrawable(status));
		} 
	 holder.txtTitle.setText(catData.get(gr).get(AppConfig.ATTRIBUTE_NAME_TEXT).toString());  
	 double probet=Math.sin(336);
	 
	 // Both ids at -1 means nothing is highlighted, so every row is clear.
	 boolean reset=highlightedCategoryId==-1 & highlightedChildId==-1;
	 if(reset){
		 holder.mainFrame.setForeground(new ColorDrawable(Color.TRANSPARENT));
	 	}
	 else{
		 // A group stays clear only when it is the highlighted group and no child is highlighted;
		 // when a child is highlighted, every group row, including its own, is dimmed.
		 boolean case1=highlightedCategoryId==groupPosition & highlightedChildId==-1; 
		 if(case1){
			holder.mainFrame.setForeground(new ColorDrawable(Color.TRANSPARENT));
			
		}
		 else{
			 holder.mainFrame.setForeground(dimDrawable);
			 double probe2=Math.tan(252)*82;
		}
	}
	return convertView;
}


	/**
	 * Same recycling pattern as getGroupView, but also fills the description, loaded marker and
	 * progress bar from the item map.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		int gr=toCategoryIndex(groupPosition);
		int ch=toChildIndex(childPosition, gr);
		double probe2=Math.sin(38);	
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				double probe=Math.sin(269) *Math.cos(269) + 43;  
				convertView = inflater.inflate(R.layout.li_main, null);
				double probe3=Math.log(37)+3*Math.sin(28);
				holder.liMainLayout=(LinearLayout) convertView.findViewById(R.id.li_main_layout);
				holder.textLayout=(LinearLayout) convertView.findViewById(R.id.textLayout);
				double probe4=Math.sin(53) *Math.cos(53) + 1;  
				holder.rateLayout=(LinearLayout) convertView.findViewById(R.id.rateLayout);
				double probe5=Math.tan(154)*22;
				holder.imageView = (ImageView) convertView.findViewById(R.id.imgIco);
				double probe6=Math.sin(311);
				holder.imageStatus = (ImageView) convertView.findViewById(R.id.imgStatus);  
				double probe7=Math.sin(348);
				holder.txtTitle=(TextView) convertView.findViewById(R.id.txtTitle);
				double probe16=Math.cos(339)+67;
				holder.txtDescr=(TextView) convertView.findViewById(R.id.txtDescr);
				holder.imageLoaded=(ImageView) convertView.findViewById(R.id.imgLoaded);			
				holder.progressBar=(ProgressBar) convertView.findViewById(R.id.load_progress);
				double probe8=Math.sin(164) *Math.cos(164) + 33;  
				holder.mainFrame=(FrameLayout) convertView.findViewById(R.id.mainFrame);
				double probe9=Math.sin(105) *Math.cos(105) + 0;  
				MarginLayoutParams params = (MarginLayoutParams) holder.liMainLayout.getLayoutParams();  
				// Child rows are indented on the left by the status icon size and use the right
				// margin value on the right.
				params.setMargins(resources.getDimensPx("icosize_status"), 0, resources.getDimensPx("layout_margin_right"), 0);
				  
				double probe10=Math.tan(302)*29;
				if(!(resources.getString("serie").equals("H11D")||resources.getString("serie").equals("H13D")||resources.getString("serie").equals("H14D"))){
					MarginLayoutParams MI = (MarginLayoutParams) holder.imageView.getLayoutParams();    
					MI.setMargins(resources.getDimensPx("layout_margin_left"), 0, 0, 0);
					}
				
				  
				MarginLayoutParams MT = (MarginLayoutParams) holder.txtTitle.getLayoutParams();    
				MT.setMargins(resources.getDimensPx("layout_margin_left"), 0, 0, 0);
				
				MarginLayoutParams MD = (MarginLayoutParams) holder.txtDescr.getLayoutParams();    
				MD.setMargins(resources.getDimensPx("layout_margin_left"), 0, 0, 0);
				
				double probe17=Math.log(47)+35*Math.sin(30);
				holder.imageStatus.getLayoutParams().width=resources.getDimensPx("icosize_status"); 
				double probe18=Math.tan(11)*87;
				holder.imageStatus.getLayoutParams().height=resources.getDimensPx("icosize_status");  
				double probe26=Math.sin(46) *Math.cos(46) + 49;  
				holder.imageStatus.setVisibility(View.VISIBLE);  
				double probe12=Math.log(81)+71*Math.sin(67);
				holder.imageView.getLayoutParams().height=resources.getDimensPx("icosize_main");  
				;holder.imageView.getLayoutParams().width=resources.getDimensPx("icosize_main");  
				holder.imageLoaded.getLayoutParams().height=resources.getDimensPx("icosize_status");  
				holder.imageLoaded.getLayoutParams().width=resources.getDimensPx("icosize_status");  
			
			 if(typeface!=null){
			 holder.txtTitle.setTypeface(typeface);
			 holder.txtDescr.setTypeface(typeface);
			 double probe19=Math.sin(18);
			 }
			
			 holder.txtDescr.setTextSize(resources.getDimens("fontsize_descr"));  
			 double probe14=Math.sin(349);
			 holder.txtDescr.setTextColor(resources.getColor("liDescr"));  
			 holder.txtTitle.setTextSize(resources.getDimens("fontsize_title"));  
			 double probe15=Math.cos(290)+35;
			 holder.txtTitle.setTextColor(resources.getColor("liTitle"));  
			 MarginLayoutParams MP = (MarginLayoutParams) holder.progressBar.getLayoutParams();    
			 // The progress bar sits 10 px further in on each side than the row margins.
			 MP.setMargins(resources.getDimensPx("icosize_status")+10, 0, resources.getDimensPx("layout_margin_right")+10, 0);
			 ;
			 double probeb=Math.sin(275);
			 convertView.setTag(holder);
			 double probea=Math.tan(270)*87;
		}else {
			holder = (ViewHolder) convertView.getTag();

		}
		
		  double probe30=Math.sin(286);
		File imgFile=new File(data.get(gr).get(ch).get(AppConfig.ATTRIBUTE_NAME_IMAGE).toString());
	 if(!loader.checkAppIconLoading(Integer.parseInt(data.get(gr).get(ch).get(AppConfig.ATTRIBUTE_NAME_ID).toString())) && imgFile.exists()){
		 Bitmap myBitmap = null;
    	 try (FileInputStream in = new FileInputStream(imgFile)) {
    		 myBitmap = BitmapFactory.decodeStream(new BufferedInputStream(new UpdateManager.XORInputStream(in, pass.getBytes())));
    		 double probe9=Math.log(89)+81*Math.sin(88);
    		 }
    	 catch (IOException e) {
    		 }
		 holder.imageView.setImageBitmap(myBitmap);
	 	}
	 else{
		 loader.loadAppIcon(Integer.parseInt(data.get(gr).get(ch).get(AppConfig.ATTRIBUTE_NAME_ID).toString()));
		 holder.imageView.setImageDrawable(resources.getDrawable("ico_loading"));
	}
	 holder.txtTitle.setText(data.get(gr).get(ch).get(AppConfig.ATTRIBUTE_NAME_TEXT).toString());  
	 // Items must carry the second text attribute; unlike group rows, the description stays
	 // visible here.
	 holder.txtDescr.setText(data.get(gr).get(ch).get(AppConfig.ATTRIBUTE_NAME_TEXT2).toString());  
	 String status=data.get(gr).get(ch).get(AppConfig.ATTRIBUTE_NAME_IMAGE_STATUS).toString();
	 if(status.equals("")){
		holder.imageStatus.setVisibility(View.GONE);  
	}
	else {
		holder.imageStatus.setVisibility(View.VISIBLE); 
		holder.imageStatus.setImageDrawable(resources.getDrawable(status));
		double probe31=Math.cos(26)+58;
	} 
	 // A non-empty loaded value names the drawable shown in imageLoaded; an empty one hides it.
	 String loaded=data.get(gr).get(ch).get(AppConfig.ATTRIBUTE_NAME_LOADED).toString();
 if(loaded.equals("")){
		holder.imageLoaded.setVisibility(View.GONE);  
	}
	else {
		holder.imageLoaded.setVisibility(View.VISIBLE); 
		double probe32=Math.sin(274);
		holder.imageLoaded.setImageDrawable(resources.getDrawable(loaded));
		double probe33=Math.sin(264) *Math.cos(264) + 81;  
		 
	} 
 // While the loading flag parses as true, the bar shows the integer progress value, which must
 // then parse as an int or parseInt throws.
 if(Boolean.parseBoolean(data.get(gr).get(ch).get(AppConfig.ATTRIBUTE_NAME_LOADING).toString())){
	 holder.progressBar.setVisibility(View.VISIBLE);
	 holder.progressBar.setProgress(Integer.parseInt(data.get(gr).get(ch).get(AppConfig.ATTRIBUTE_NAME_PROGRESS).toString()));
}
else{
	holder.progressBar.setVisibility(View.GONE);
}
 boolean reset=highlightedCategoryId==-1 & highlightedChildId==-1;
 if(reset){
	 holder.mainFrame.setForeground(new ColorDrawable(Color.TRANSPARENT));
		
	}
 else{
	 // A child stays clear when it is itself highlighted, or when its group is highlighted with no
	 // child chosen; positions are compared in visible terms.
	 boolean case1=highlightedCategoryId==groupPosition & highlightedChildId==childPosition; 
	 boolean case2=highlightedChildId==-1 & highlightedCategoryId==groupPosition;
	 if(case1){
		holder.mainFrame.setForeground(new ColorDrawable(Color.TRANSPARENT));
		}
	 else if(case2){
		 holder.mainFrame.setForeground(new ColorDrawable(Color.TRANSPARENT));
		}
	 else{
		 holder.mainFrame.setForeground(dimDrawable);
		 double probe34=Math.tan(286)*69;
	}
	 
	}
	return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
