/*
 * Binds a list of string-keyed maps to rows of a list widget: each map supplies title,
 * description, rating image and text, icon file path, lock mode and id. The constructor sets up
 * the resource and update helpers and, for series H11D, H13D and H14D, loads a custom typeface
 * once. getView inflates and styles each new row once, then fills it with the data for the current
 * position. Lock mode and the update helper's rate state decide whether a lock badge shows and
 * whether the icon is dimmed.
 */
package net.bribelor.ecuhs;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class ItemListAdapter extends BaseAdapter { 
	/**
	 * Both fields come from linear formulas: computeSpacing(14) gives 14*52-50 = 678, and
	 * computeRowHeight(129) gives 129*(39-90)+1 = -6578.
	 */
	int spacing = computeSpacing(14);
	Typeface typeface = null;
	/**
	 * Holds the package name, which is the key both for decrypting the font file and for the XOR
	 * icon stream.
	 */
	String pass;
	int rowHeight = computeRowHeight(129);
	/**
	 * The list is held by reference, so getCount, getItem and getView read whatever the caller's
	 * list holds at the time.
	 */
	private List<? extends Map<String, ?>> mData; 
    private Context context; 
    Map<Integer,Integer> mapLocks;
	private ResourceHelper resources;
	private UpdateManager updateManager;
    public ItemListAdapter(Context context, List<? extends Map<String, ?>> data, 
            int resource, Map<Integer,Integer> mapLocks) { 
        this.mData = data; 
        this.context = context;
        this.mapLocks=mapLocks;
        resources = new ResourceHelper(context);
        updateManager = new UpdateManager(context);
        pass=context.getPackageName();
        // If decryption or loading throws IOException, typeface stays null and rows keep the
        // layout's default font.
        if(resources.getString("serie").equals("H11D") || resources.getString("serie").equals("H13D") || resources.getString("serie").equals("H14D")){
        	try {
        		// the font is stored encrypted; decrypt it to a temporary file, load it, then remove the file
        		File file=UpdateManager.decryptToTempTmp(""+resources.extStore.getAbsolutePath()+"/res/drawable/Font/FUT_RD.TTF", pass, context.getCacheDir());
			   typeface=Typeface.createFromFile(file);
			   file.delete();
			} catch (IOException e) {
			}
        }
    } 

    int computeSpacing(int itemcount){
    	// Equals 52*itemcount-50; for 14 that is 678.
    	return itemcount*14+itemcount*38-50;
    }
    int computeRowHeight(int itemcount){
    	// Equals 1-51*itemcount; for 129 that is -6578.
    	return itemcount*39-itemcount*90+1;
    }
    
    /**
     * Caches the child views of one inflated row. It is stored as the row's tag, so recycled rows
     * skip findViewById.
     */
    static class ViewHolder { 
        ImageView imageView,imageLock,imageRate; 
        TextView  txtTitle,txtDescr,txtRate; 
        LinearLayout mainLayout,textLayout,rateLayout; 
        FrameLayout icoFrame;
    } 
    
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	
    	// Both values are parsed from the entry's string form. A missing key throws
    	// NullPointerException, and a non-numeric value throws NumberFormatException.
    	int lockMode = Integer.parseInt(mData.get(position).get(AppConfig.ATTRIBUTE_NAME_LOCK).toString());
    	int myId = Integer.parseInt(mData.get(position).get(AppConfig.ATTRIBUTE_NAME_ID).toString());
    	ViewHolder holder; 
        // Sizes, margins, fonts and colors depend only on resources, not on position. They are
        // applied once when a row is inflated, and recycled rows keep them.
        if (convertView == null) { 
            holder = new ViewHolder(); 
            convertView = ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
            		inflate(R.layout.li, parent,false);
            holder.icoFrame= ((FrameLayout) convertView.findViewById(R.id.icoFrame));
            holder.textLayout= ((LinearLayout) convertView.findViewById(R.id.textLayout));
            holder.rateLayout= ((LinearLayout) convertView.findViewById(R.id.rateLayout));
            holder.imageView  = ((ImageView) convertView.findViewById(R.id.imgIco)); 
            holder.imageLock  = ((ImageView) convertView.findViewById(R.id.imgLock)); 
            holder.txtTitle   = ((TextView)  convertView.findViewById(R.id.txtTitle)); 
            holder.txtDescr   = ((TextView)  convertView.findViewById(R.id.txtDescr)); 
            holder.imageRate  = ((ImageView) convertView.findViewById(R.id.imgRate)); 
            holder.txtRate   = ((TextView)  convertView.findViewById(R.id.txtRate)); 
            holder.mainLayout = ((LinearLayout) convertView.findViewById(R.id.mainLayout));
            holder.mainLayout.getLayoutParams().height=(int) resources.getDimensPx("icosize_main");
            // Other series get a left margin on the icon frame. The three listed series, which
            // also use the custom font, keep the layout's margin.
            if(!(resources.getString("serie").equals("H11D") || resources.getString("serie").equals("H13D") || resources.getString("serie").equals("H14D"))){
            	((ViewGroup.MarginLayoutParams) holder.icoFrame.getLayoutParams()).setMargins((int) resources.getDimensPx("layout_margin_left"), 0, 0, 0);
            }
            ((ViewGroup.MarginLayoutParams) holder.textLayout.getLayoutParams()).setMargins((int) resources.getDimensPx("layout_margin_left"), 0, 0, 0);
            ((ViewGroup.MarginLayoutParams) holder.rateLayout.getLayoutParams()).setMargins(0, 0, (int) resources.getDimensPx("layout_margin_right"), 0);
            holder.imageView.getLayoutParams().height=(int) resources.getDimensPx("icosize_main");
            holder.imageView.getLayoutParams().width=(int) resources.getDimensPx("icosize_main");
            holder.imageLock.getLayoutParams().height=(int) resources.getDimensPx("icosize_lock");
            holder.imageLock.getLayoutParams().width=(int) resources.getDimensPx("icosize_lock");
            
            if(typeface!=null){
            	holder.txtTitle.setTypeface(typeface);
            	holder.txtDescr.setTypeface(typeface);
            	holder.txtRate.setTypeface(typeface);
	        } 
            holder.txtTitle.setTextSize(resources.getDimens("fontsize_title"));
            holder.txtTitle.setTextColor(resources.getColor("liTitle"));
	   		holder.txtDescr.setTextSize(resources.getDimens("fontsize_descr"));
	   		holder.txtDescr.setTextColor(resources.getColor("liDescr"));
	   		holder.txtRate.setTextSize(resources.getDimens("fontsize_descr"));
            holder.txtRate.setTextColor(resources.getColor("liDescr"));
	   		
            holder.imageRate.getLayoutParams().height=(int) resources.getDimensPx("icosize_rate");
            
	   		convertView.setTag(holder); 
        } else holder = (ViewHolder) convertView.getTag(); 
        
        
	    	// Content is set on every call, because a recycled row still shows the previous item's
	    	// values.
	    	holder.txtTitle .setText(mData.get(position).get(AppConfig.ATTRIBUTE_NAME_TEXT).toString());
	    	holder.txtDescr .setText(mData.get(position).get(AppConfig.ATTRIBUTE_NAME_TEXT2).toString());
	    	holder.imageRate.setImageDrawable(resources.getDrawable(mData.get(position).get(AppConfig.ATTRIBUTE_NAME_RATE).toString()));
	    	holder.txtRate .setText(mData.get(position).get(AppConfig.ATTRIBUTE_NAME_RATE2).toString());
	    	// Icon opacity: 255 is fully opaque, and the locked branches lower it to 100 to dim
	    	// the icon.
	    	int alfa=255;
	    	// Only modes 1 and 2 can show a badge; 0, 3, 4 and any other value hide it. Every
	    	// branch sets visibility, because a recycled row may still show an earlier badge.
	    	switch(lockMode) {
	    	case 0:
	    		holder.imageLock.setVisibility(View.GONE);
	    		break;
	    	case 1:
	    		// The single & evaluates both sides, so getRateState() runs even when
	    		// AppConfig.isLocked is false.
	    		if (updateManager.getRateState() == 2 & AppConfig.isLocked) {
	    			holder.imageLock.setImageDrawable(resources.getDrawable("ico_lock_rate"));
	    			holder.imageLock.setVisibility(View.VISIBLE);
	    			alfa=100;
	    		}else{
	    			holder.imageLock.setVisibility(View.GONE);
	    		}
	    		break;
	    	case 2:
	    		// Mode 2 shows the buy lock regardless of rate state or AppConfig.isLocked.
	    		holder.imageLock.setImageDrawable(resources.getDrawable("ico_lock_buy"));
				holder.imageLock.setVisibility(View.VISIBLE);
				alfa=100;
	    		break;
	    	case 3:
	    		holder.imageLock.setVisibility(View.GONE);
	    		break;
	    	case 4:
	    		holder.imageLock.setVisibility(View.GONE);
	    		break;
	    	default:
	    		holder.imageLock.setVisibility(View.GONE);
	    		break;
	    	}

	    	// Try-with-resources closes the file. A missing file, a missing path entry or a read
	    	// failure all fall through to the default icon.
	    	try (FileInputStream in = new FileInputStream(new File(mData.get(position).get(AppConfig.ATTRIBUTE_NAME_IMAGE).toString()))) { 
	    		// item icons are XOR-encoded with the package name
	    		holder.imageView.setImageBitmap(BitmapFactory.decodeStream(new BufferedInputStream( new UpdateManager.XORInputStream(in,pass.getBytes()))));
	    		holder.imageView.setAlpha(alfa);
	    	}catch(Exception e) {
	    		holder.imageView.setImageDrawable(resources.getDrawable("icon_default")); 
    		} 
    
        return convertView; 
    } 
	
    @Override 
    public int getCount() { 
        return mData.size(); 
    } 

    @Override 
    public Object getItem(int position) { 
        return mData.get(position); 
    } 

    @Override 
    public long getItemId(int position) { 
        // The position doubles as the id, so an item's id changes if the list is reordered.
        return position; 
    } 
}
