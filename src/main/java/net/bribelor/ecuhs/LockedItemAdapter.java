/*
 * Builds list rows from a list of maps, styling each row with a cycled palette of seven saved
 * colors and a font and corner radius chosen by the "serie" resource. The constructor loads the
 * palette, decrypts the font and sets the radius once. getView inflates and sizes a row only when
 * there is no view to reuse, storing its views in a ViewHolder tag. On every call it binds text, a
 * lock badge, an icon decrypted from a file and colors for the current position.
 */
package net.bribelor.ecuhs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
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
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LockedItemAdapter extends BaseAdapter {
    private Context context;
    /**
     * One map per row; getView reads the lock, id, text, text2 and image entries from it by their
     * AppConfig attribute names.
     */
    private List<? extends Map<String, ?>> mData;
    private ResourceHelper resources;
    String pass;
    /**
     * Exactly seven entries, indexed by position % 7, so rows repeat the palette every seven
     * positions.
     */
    ArrayList<Integer> colors;
    Map<Integer, Integer> mapLocks;
    Typeface myTypeface;
    /**
     * Stays 0, giving square corners, when the serie is neither H10D nor H12D.
     */
    int cornerRadius;
    private UpdateManager updateManager;
    /**
     * When true, the icon frame keeps the white background set when its view was created instead
     * of the row color.
     */
    boolean whiteBack;

    public LockedItemAdapter(Context context, List<? extends Map<String, ?>> data, int resource, Map<Integer, Integer> mapLocks, boolean whiteBack) {
        mData = data;
        this.context = context;
        this.mapLocks = mapLocks;
        pass = context.getPackageName();
        resources = new ResourceHelper(context);
        colors = new ArrayList<Integer>();
        // Colors missing from the "Colors" preferences read as 0, which Color treats as fully
        // transparent black.
        SharedPreferences settings = context.getSharedPreferences("Colors", 0);
        colors.add(settings.getInt("color1", 0));
        colors.add(settings.getInt("color2", 0));
        colors.add(settings.getInt("color3", 0));
        colors.add(settings.getInt("color4", 0));
        colors.add(settings.getInt("color5", 0));
        colors.add(settings.getInt("color6", 0));
        colors.add(settings.getInt("color7", 0));
        updateManager = new UpdateManager(context);

        // The font file is decrypted into a temporary file in the cache dir, loaded as a Typeface
        // and then deleted. On IOException the typeface stays null and the text views are given a
        // null typeface.
        if (resources.getString("serie").equals("H10D")) {
            try {
                File myFile = UpdateManager.decryptToTempTmp(resources.extStore.getAbsolutePath() + "/res/drawable/Font/BellGothicStd-Black.otf", pass, context.getCacheDir());
                myTypeface = Typeface.createFromFile(myFile);
                myFile.delete();
            } catch (IOException e) {
            }
            cornerRadius = 30;
        }
        if (resources.getString("serie").equals("H12D")) {
            try {
                File myFile = UpdateManager.decryptToTempTmp(resources.extStore.getAbsolutePath() + "/res/drawable/Font/TektonPro-Bold.otf", pass, context.getCacheDir());
                myTypeface = Typeface.createFromFile(myFile);
                myFile.delete();
            } catch (IOException e) {
            }
            cornerRadius = 15;
        }
        this.whiteBack = whiteBack;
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
        // Row ids are positions, so they are not stable across changes to mData.
        return position;
    }

    // ViewHolder pattern
    static class ViewHolder {
        ImageView imageView;
        ImageView imageLock;
        TextView txtTitle;
        TextView txtDescr;
        ImageView imageRate;
        TextView txtRate;
        LinearLayout textLayout, rateLayout, mainLayout;
        FrameLayout icoFrame;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        ViewHolder holder;

        // Both values must be integer text; a missing key or non-numeric value throws before any
        // view work is done.
        int LockID = Integer.parseInt(mData.get(position).get(AppConfig.ATTRIBUTE_NAME_LOCK).toString());
        int ID = Integer.parseInt(mData.get(position).get(AppConfig.ATTRIBUTE_NAME_ID).toString());

        // Sizes, fonts and margins are set only on new views. Recycled views keep them through the
        // holder.
        if (convertView == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.li, parent, false);

            holder.icoFrame = (FrameLayout) convertView.findViewById(R.id.icoFrame);
            holder.textLayout = (LinearLayout) convertView.findViewById(R.id.textLayout);
            holder.rateLayout = (LinearLayout) convertView.findViewById(R.id.rateLayout);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imgIco);
            holder.imageLock = (ImageView) convertView.findViewById(R.id.imgLock);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
            holder.txtDescr = (TextView) convertView.findViewById(R.id.txtDescr);
            holder.imageRate = (ImageView) convertView.findViewById(R.id.imgRate);
            holder.txtRate = (TextView) convertView.findViewById(R.id.txtRate);
            holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.mainLayout);

            ((ViewGroup.MarginLayoutParams) holder.textLayout.getLayoutParams()).setMargins(18, 0, 0, 0);
            ((ViewGroup.MarginLayoutParams) holder.rateLayout.getLayoutParams()).setMargins(0, 0, 8, 0);

            // The icon is square, and the row height matches the icon size.
            holder.imageView.getLayoutParams().height = resources.getDimensPx("icosize_main");
            holder.imageView.getLayoutParams().width = resources.getDimensPx("icosize_main");

            holder.imageLock.getLayoutParams().height = resources.getDimensPx("icosize_lock");
            holder.imageLock.getLayoutParams().width = resources.getDimensPx("icosize_lock");

            holder.mainLayout.getLayoutParams().height = resources.getDimensPx("icosize_main");
            ((ViewGroup.MarginLayoutParams) holder.mainLayout.getLayoutParams()).setMargins(8, 0, 0, 0);

            holder.txtTitle.setTextSize(resources.getDimens("fontsize_title"));
            holder.txtTitle.setTypeface(myTypeface);
            holder.txtDescr.setTextSize(resources.getDimens("fontsize_descr"));
            holder.txtDescr.setTypeface(myTypeface);
            holder.imageRate.getLayoutParams().height = resources.getDimensPx("icosize_lock");
            holder.txtRate.setVisibility(View.GONE);


            // Rounded backgrounds for the icon frame and the row
            RoundRectShape rect = new RoundRectShape(new float[] { cornerRadius, cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius }, null, null);
            ShapeDrawable bg = new ShapeDrawable(rect);
            ShapeDrawable bg_white = new ShapeDrawable(rect);
            bg_white.getPaint().setColor(Color.WHITE);
            // bg_white is applied only here, so a recycled view keeps whichever icon frame
            // background it got when first created.
            bg.getPaint().setColor(colors.get(position % 7));
            if (whiteBack) {
                holder.icoFrame.setBackgroundDrawable(bg_white);
            } else {
                holder.icoFrame.setBackgroundDrawable(bg);
            }

            holder.mainLayout.setBackgroundDrawable(bg);
            // Text color darkens the row color by subtracting 125 from each channel and clamping
            // at 0. For example, red 200, green 100 and blue 150 gives 75, 0 and 25, fully opaque.
            int RGBcolor = Color.red(colors.get(position % 7)) - 125;
            if (RGBcolor < 0)
                RGBcolor = 0;
            int RGBcolorb = Color.blue(colors.get(position % 7)) - 125;
            if (RGBcolorb < 0)
                RGBcolorb = 0;
            int RGBcolorg = Color.green(colors.get(position % 7)) - 125;
            if (RGBcolorg < 0)
                RGBcolorg = 0;
            int color = Color.argb(255, RGBcolor, RGBcolorg, RGBcolorb);
            holder.txtTitle.setTextColor(color);
            holder.txtDescr.setTextColor(color);

            // The holder is stored on the view so that a later call with this view skips the
            // findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtTitle.setText(mData.get(position)
                .get(AppConfig.ATTRIBUTE_NAME_TEXT).toString());
        holder.txtDescr.setText(mData.get(position)
                .get(AppConfig.ATTRIBUTE_NAME_TEXT2).toString());
        int alfa = 255;
        // Only lock ids 1 and 2 can show a badge; all other values hide it. The badge must be set
        // on every call because a recycled view may still show the previous row's badge.
        switch (LockID)
        {
            case 0:
                holder.imageRate.setVisibility(View.GONE);
                break;
            case 1:
                // The rate badge appears only when the rate state is 2 and AppConfig.isLocked is
                // true.
                if ((updateManager.getRateState() == 2) & (AppConfig.isLocked)) {
                    holder.imageRate.setImageDrawable(resources.getDrawable("ico_lock_rate"));
                    holder.imageRate.setVisibility(View.VISIBLE);
                } else {
                    holder.imageRate.setVisibility(View.GONE);
                }
                break;
            case 2: {
                holder.imageRate.setImageDrawable(resources.getDrawable("ico_lock_buy"));
                holder.imageRate.setVisibility(View.VISIBLE);
                break;
            }
            case 3: {
                holder.imageRate.setVisibility(View.GONE);
                break;
            }
            case 4:
                holder.imageRate.setVisibility(View.GONE);
                break;
            default:
                holder.imageRate.setVisibility(View.GONE);
                break;
        }

        try {
            // The icon path comes from the image entry, and the file bytes pass through an
            // XORInputStream keyed with the package name bytes before BitmapFactory decodes them.
            InputStream icon = new UpdateManager.XORInputStream(new FileInputStream(new File(mData.get(position)
                    .get(AppConfig.ATTRIBUTE_NAME_IMAGE).toString())), pass.getBytes());
            holder.imageView.setImageBitmap(BitmapFactory.decodeStream(new BufferedInputStream(icon)));
            icon.close();
            holder.imageView.setAlpha(alfa);
        } catch (Exception e) {
            holder.imageView.setImageDrawable(resources.getDrawable("icon_default"));
        }

        // Rounded backgrounds for the icon frame and the row
        RoundRectShape rect = new RoundRectShape(new float[] { cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius }, null, null);
        // Backgrounds are rebuilt on every call because a reused view may come from another
        // position. A view created at position 3 (color4) and reused at position 8 gets color2.
        ShapeDrawable bg = new ShapeDrawable(rect);
        ShapeDrawable bg_white = new ShapeDrawable(rect);
        bg_white.getPaint().setColor(Color.WHITE);
        bg.getPaint().setColor(colors.get(position % 7));

        // With whiteBack set, the white frame from creation is left as it is.
        if (!whiteBack) {
            holder.icoFrame.setBackgroundDrawable(bg);
        }
        holder.mainLayout.setBackgroundDrawable(bg);
        // Same derivation as at creation, so a reused view's text matches its new position's
        // color.
        int RGBcolor = Color.red(colors.get(position % 7)) - 125;
        if (RGBcolor < 0)
            RGBcolor = 0;
        int RGBcolorb = Color.blue(colors.get(position % 7)) - 125;
        if (RGBcolorb < 0)
            RGBcolorb = 0;
        int RGBcolorg = Color.green(colors.get(position % 7)) - 125;
        if (RGBcolorg < 0)
            RGBcolorg = 0;
        int color = Color.argb(255, RGBcolor, RGBcolorg, RGBcolorb);
        holder.txtTitle.setTextColor(color);
        holder.txtDescr.setTextColor(color);

        return convertView;
    }

}
