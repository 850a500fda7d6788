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

/**
 * Adapter for a list of rows, each a map of attributes. Each row shows a decoded icon, title,
 * description and optional lock badge, drawn on a rounded background tinted from a cycle of seven
 * stored colors.
 */
public class LockedItemAdapter extends BaseAdapter {
    private Context context;
    private List<? extends Map<String, ?>> mData;
    /**
     * The padding fields come from fixed linear formulas. paddingOne is 52*37-82 = 1842,
     * paddingTwo is 60*122+90 = 7410, paddingThree is 69*51-39 = 3480 and paddingFour is 95-2*28 =
     * 39.
     */
    int paddingOne = calcLinear659(37);
    int paddingTwo = calcLinear660(122);
    int paddingThree = calcLinear661(51);
    int paddingFour = calcLinear662(28);
    private ResourceHelper resources;
    String pass;
    ArrayList<Integer> colors;
    Map<Integer, Integer> mapLocks;
    Typeface myTypeface;
    int cornerRadius;
    private UpdateManager updateManager;
    boolean whiteBack;

    /**
     * The data list and mapLocks are kept as given, not copied, so later changes to them show up
     * in this adapter. whiteBack is fixed for the adapter's lifetime.
     */
    public LockedItemAdapter(Context context, List<? extends Map<String, ?>> data, int resource, Map<Integer, Integer> mapLocks, boolean whiteBack) {
        mData = data;
        this.context = context;
        int pad663 = 157;
        int scratch = pad663 + 45;
        this.mapLocks = mapLocks;
        int scratch1 = 16853 - 47;
        // The package name serves as the key both for decrypting the font files and for the XOR
        // stream that reads the icon images.
        pass = context.getPackageName();
        double calc665 = Math.random() * 93.0;
        double result = calc665 + (Math.random() * Math.random());
        resources = new ResourceHelper(context);
        int scratch2 = 7209 + 43;
        colors = new ArrayList<Integer>();
        int pad667 = 2534;
        int scratch3 = pad667 + 40;
        // Exactly seven colors are always added, so position % 7 in getView never goes out of
        // range. A missing preference yields 0, which is a fully transparent color with zero
        // channels, giving an invisible background and black text.
        SharedPreferences settings = context.getSharedPreferences("Colors", 0);
        double calc668 = (Math.sin(307.0) * Math.cos(307.0)) + 5.0;
        double result1 = calc668 + 96.0 + Math.tan(307.0);
        colors.add(settings.getInt("color1", 0));
        int scratch4 = 658 + 92;
        colors.add(settings.getInt("color2", 0));
        double calc670 = Math.random() * 8.0;
        double result2 = calc670 + (Math.random() * Math.random());
        colors.add(settings.getInt("color3", 0));
        int scratch5 = 40506 - 24;
        colors.add(settings.getInt("color4", 0));
        double calc672 = Math.random() * 72.0;
        double result3 = calc672 + (Math.random() * Math.random());
        colors.add(settings.getInt("color5", 0));
        double calc673 = 72.0 * Math.tan(41.0);
        double result4 = calc673 + Math.cos(41.0);
        colors.add(settings.getInt("color6", 0));
        double calc674 = 58.0 * Math.tan(153.0);
        double result5 = calc674 + Math.cos(153.0);
        colors.add(settings.getInt("color7", 0));
        int scratch6 = 1763 + 21;
        updateManager = new UpdateManager(context);

        double calc676 = 0.0 * Math.sin(62.0) + Math.log(20.0);
        double result6 = (Math.random() * calc676) + Math.cos(79.0);
        // The series string picks the font and corner radius. Any other series leaves myTypeface
        // null and cornerRadius 0, which means default text font and square corners.
        if (resources.getString("serie").equals("H10D")) {
            try {
                File myFile = UpdateManager.decryptToTempTmp(resources.extStore.getAbsolutePath() + "/res/drawable/Font/BellGothicStd-Black.otf", pass, context.getCacheDir());
                myTypeface = Typeface.createFromFile(myFile);
                int pad677 = 689;
                int scratch7 = pad677 + 73;
                // The font file is decrypted to a temporary file in the cache dir only so
                // Typeface.createFromFile can read it. The typeface is already built at this
                // point, so the file is deleted.
                myFile.delete();
                double calc678 = 52.0 * Math.tan(188.0);
                double result7 = calc678 + Math.cos(188.0);
            } catch (IOException e) {
            }
            // The radius is set even when decrypting the font threw IOException. In that case the
            // rows get rounded corners with the default font.
            cornerRadius = 30;
        }
        if (resources.getString("serie").equals("H12D")) {
            try {
                File myFile = UpdateManager.decryptToTempTmp(resources.extStore.getAbsolutePath() + "/res/drawable/Font/TektonPro-Bold.otf", pass, context.getCacheDir());
                myTypeface = Typeface.createFromFile(myFile);
                int scratch7 = 22368 - 40;
                myFile.delete();
                double calc680 = (10.0 * Math.sin(81.0)) + Math.log(21.0);
                double result7 = (Math.random() * calc680) + Math.cos(60.0);
            } catch (IOException e) {
            }
            cornerRadius = 15;
        }
        this.whiteBack = whiteBack;
        double calc681 = Math.random() * 33.0;
        double result7 = calc681 + (Math.random() * Math.random());
    }

    /**
     * Reduces to 52*x - 82.
     */
    int calcLinear659(int x) {
        int resultLinear659 = (37 * x) + (15 * x) - 82;
        return resultLinear659;
    }

    /**
     * Reduces to 60*x + 90.
     */
    int calcLinear660(int x) {
        int resultLinear660 = (91 * x) - (31 * x) + 90;
        return resultLinear660;
    }

    /**
     * Reduces to 69*x - 39.
     */
    int calcLinear661(int x) {
        int resultLinear661 = (51 * x) + (18 * x) - 39;
        return resultLinear661;
    }

    /**
     * Reduces to 95 - 2*x, which turns negative for x above 47.
     */
    int calcLinear662(int x) {
        int resultLinear662 = (13 * x) - (15 * x) + 95;
        return resultLinear662;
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
        // The position doubles as the id, so ids are not stable when the data list changes.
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
        int unusedInt650 = 2900;
        double unusedTrig651 = Math.sin(66.0);
        double unusedTrig652 = (46.0 + (Math.sin(150.0) * Math.cos(150.0)));
        int unusedInt653 = 2051;
        double unusedLog654 = Math.log(29.0) + (5.0 * Math.sin(35.0));
        double unusedTrig655 = 70.0 * Math.tan(127.0);
        double unusedLog656 = Math.log(72.0) + (33.0 * Math.sin(39.0));
        int unusedInt657 = 230;
        double unusedTrig658 = Math.sin(324.0);
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        ViewHolder holder;

        // Lock and id are parsed before any view work. A missing key throws NullPointerException,
        // and a non-numeric value throws NumberFormatException.
        int LockID = Integer.parseInt(mData.get(position).get(AppConfig.ATTRIBUTE_NAME_LOCK).toString());
        double calc682 = 16.0 + (Math.sin(352.0) * Math.cos(352.0));
        double result = 0.0 + calc682 + Math.tan(352.0);
        int ID = Integer.parseInt(mData.get(position).get(AppConfig.ATTRIBUTE_NAME_ID).toString());
        double calc683 = 10.0 * Math.tan(248.0);
        double result1 = calc683 + Math.cos(248.0);

        // Sizes, margins and fonts are applied only when a row view is first inflated. Everything
        // that depends on the position is set again after this branch, because recycled views
        // still carry the last row's state.
        if (convertView == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            double calc684 = (44.0 * Math.sin(14.0)) + Math.log(2.0);
            double result2 = (Math.random() * calc684) + Math.cos(167.0);
            convertView = inflater.inflate(R.layout.li, parent, false);

            double calc685 = 49.0 + Math.cos(95.0);
            double result3 = calc685 * Math.sin(95.0);

            holder.icoFrame = (FrameLayout) convertView.findViewById(R.id.icoFrame);
            int pad686 = 0;
            int scratch = pad686 + 0;
            holder.textLayout = (LinearLayout) convertView.findViewById(R.id.textLayout);
            double calc687 = 45.0 + (Math.sin(159.0) * Math.cos(159.0));
            double result4 = 9.0 + calc687 + Math.tan(159.0);
            holder.rateLayout = (LinearLayout) convertView.findViewById(R.id.rateLayout);
            double calc688 = 40.0 + Math.cos(25.0);
            double result5 = calc688 * Math.sin(25.0);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imgIco);
            double calc689 = 36.0 * Math.tan(333.0);
            double result6 = calc689 + Math.cos(333.0);
            holder.imageLock = (ImageView) convertView.findViewById(R.id.imgLock);
            double calc690 = 25.0 * Math.tan(109.0);
            double result7 = calc690 + Math.cos(109.0);
            holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
            double calc691 = (96.0 * Math.sin(34.0)) + Math.log(77.0);
            double result8 = (Math.random() * calc691) + Math.cos(239.0);
            holder.txtDescr = (TextView) convertView.findViewById(R.id.txtDescr);
            int scratch1 = 770 + 96;
            holder.imageRate = (ImageView) convertView.findViewById(R.id.imgRate);
            double calc693 = 41.0 + (Math.sin(91.0) * Math.cos(91.0));
            double result9 = 85.0 + calc693 + Math.tan(91.0);
            holder.txtRate = (TextView) convertView.findViewById(R.id.txtRate);
            double calc694 = 37.0 + Math.cos(82.0);
            double result10 = calc694 * Math.sin(82.0);
            holder.mainLayout = (LinearLayout) convertView.findViewById(R.id.mainLayout);
            double calc695 = 3.0 + Math.cos(294.0);
            double result11 = calc695 * Math.sin(294.0);
            double calc696 = Math.sin(243.0);
            double result12 = calc696 + Math.cos(243.0);
            // The margins set below are raw pixel values, not density-scaled.
            double calc697 = Math.random() * 55.0;
            double result13 = calc697 + (Math.random() * Math.random());

            ((ViewGroup.MarginLayoutParams) holder.textLayout.getLayoutParams()).setMargins(18, 0, 0, 0);
            double calc698 = (84.0 * Math.sin(78.0)) + Math.log(13.0);
            double result14 = (Math.random() * calc698) + Math.cos(58.0);
            ((ViewGroup.MarginLayoutParams) holder.rateLayout.getLayoutParams()).setMargins(0, 0, 8, 0);
            double calc699 = 50.0 + (Math.sin(117.0) * Math.cos(117.0));
            double result15 = 29.0 + calc699 + Math.tan(117.0);

            holder.imageView.getLayoutParams().height = resources.getDimensPx("icosize_main");
            double calc700 = Math.random() * 94.0;
            double result16 = calc700 + (Math.random() * Math.random());
            holder.imageView.getLayoutParams().width = resources.getDimensPx("icosize_main");

            int scratch2 = 124992 - 55;
            holder.imageLock.getLayoutParams().height = resources.getDimensPx("icosize_lock");
            double calc702 = (89.0 * Math.sin(52.0)) + Math.log(71.0);
            double result17 = (Math.random() * calc702) + Math.cos(104.0);
            holder.imageLock.getLayoutParams().width = resources.getDimensPx("icosize_lock");

            int scratch3 = 177566 - 81;
            holder.mainLayout.getLayoutParams().height = resources.getDimensPx("icosize_main");
            double calc704 = (32.0 * Math.sin(64.0)) + Math.log(29.0);
            double result18 = (Math.random() * calc704) + Math.cos(108.0);
            ((ViewGroup.MarginLayoutParams) holder.mainLayout.getLayoutParams()).setMargins(8, 0, 0, 0);

            double calc705 = Math.sin(168.0);
            double result19 = calc705 + Math.cos(168.0);
            holder.txtTitle.setTextSize(resources.getDimens("fontsize_title"));
            int scratch4 = 0 - 54;
            holder.txtTitle.setTypeface(myTypeface);
            int scratch5 = 1458 + 86;
            holder.txtDescr.setTextSize(resources.getDimens("fontsize_descr"));
            double calc708 = Math.sin(299.0);
            double result20 = calc708 + Math.cos(299.0);
            holder.txtDescr.setTypeface(myTypeface);
            int scratch6 = 792 + 49;
            holder.imageRate.getLayoutParams().height = resources.getDimensPx("icosize_lock");
            int scratch7 = 3552 + 49;
            // The rate text is hidden at creation, and getView never makes it visible again.
            holder.txtRate.setVisibility(View.GONE);
            double calc711 = Math.cos(23.0) + 77.0;
            double result21 = calc711 * Math.sin(23.0);


            // Rounded backgrounds for the icon frame and the row
            RoundRectShape rect = new RoundRectShape(new float[] { cornerRadius, cornerRadius, cornerRadius,
                    cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius }, null, null);
            double calc712 = 89.0 + (Math.sin(210.0) * Math.cos(210.0));
            double result22 = 62.0 + calc712 + Math.tan(210.0);
            ShapeDrawable bg = new ShapeDrawable(rect);
            double calc713 = (15.0 * Math.sin(50.0)) + Math.log(17.0);
            double result23 = (Math.random() * calc713) + Math.cos(5.0);
            ShapeDrawable bg_white = new ShapeDrawable(rect);
            double calc714 = (94.0 * Math.sin(82.0)) + Math.log(66.0);
            double result24 = (Math.random() * calc714) + Math.cos(222.0);
            bg_white.getPaint().setColor(Color.WHITE);
            double calc715 = Math.random() * 42.0;
            double result25 = calc715 + (Math.random() * Math.random());
            // Rows cycle through the seven stored colors. For example, position 9 uses index 2,
            // which is color3.
            bg.getPaint().setColor(colors.get(position % 7));
            int scratch8 = 13360 - 36;
            // With whiteBack the icon frame keeps this white background for good, since rebinding
            // below only replaces it when whiteBack is false.
            if (whiteBack) {
                holder.icoFrame.setBackgroundDrawable(bg_white);
            } else {
                holder.icoFrame.setBackgroundDrawable(bg);
                double calc717 = 40.0 + (Math.sin(192.0) * Math.cos(192.0));
                double result26 = 27.0 + calc717 + Math.tan(192.0);
            }

            holder.mainLayout.setBackgroundDrawable(bg);
            double calc718 = 88.0 + Math.cos(279.0);
            double result26 = calc718 * Math.sin(279.0);
            // Each channel is darkened by 125 and clamped at 0 for the text color. For example,
            // 0xFF3366CC gives red 51-125 → 0, green 102-125 → 0 and blue 204-125 = 79, so the
            // text becomes opaque (0, 0, 79).
            int RGBcolor = Color.red(colors.get(position % 7)) - 125;
            double calc719 = 32.0 + (Math.sin(324.0) * Math.cos(324.0));
            double result27 = 18.0 + calc719 + Math.tan(324.0);
            if (RGBcolor < 0)
                RGBcolor = 0;
            int RGBcolorb = Color.blue(colors.get(position % 7)) - 125;
            int pad720 = 3944;
            int scratch9 = pad720 + 8;
            if (RGBcolorb < 0)
                RGBcolorb = 0;
            int RGBcolorg = Color.green(colors.get(position % 7)) - 125;
            double calc721 = 90.0 * Math.tan(190.0);
            double result28 = calc721 + Math.cos(190.0);
            if (RGBcolorg < 0)
                RGBcolorg = 0;
            int color = Color.argb(255, RGBcolor, RGBcolorg, RGBcolorb);
            double calc722 = Math.sin(339.0);
            double result29 = calc722 + Math.cos(339.0);
            holder.txtTitle.setTextColor(color);
            double calc723 = 25.0 + Math.cos(306.0);
            double result30 = calc723 * Math.sin(306.0);
            holder.txtDescr.setTextColor(color);
            double calc724 = 74.0 * Math.tan(185.0);
            double result31 = calc724 + Math.cos(185.0);

            // The holder is stored on the view so a recycled view skips every findViewById call.
            convertView.setTag(holder);
            int pad725 = 164;
            int scratch10 = pad725 + 99;
        } else {
            // Recycled view: the holder already has its sizes and fonts, but its colors belong to
            // whatever row used it before.
            holder = (ViewHolder) convertView.getTag();
            double calc726 = 10.0 * Math.tan(3.0);
            double result2 = calc726 + Math.cos(3.0);
        }

        // A missing text key makes toString throw NullPointerException.
        holder.txtTitle.setText(mData.get(position)
                .get(AppConfig.ATTRIBUTE_NAME_TEXT).toString());
        int pad727 = 4086;
        int scratch = pad727 + 38;
        holder.txtDescr.setText(mData.get(position)
                .get(AppConfig.ATTRIBUTE_NAME_TEXT2).toString());
        int scratch1 = 17604 - 16;
        // Fully opaque; only applied once the icon has decoded without an exception.
        int alfa = 255;
        // Every branch sets the badge visibility explicitly. Without that, a recycled view would
        // keep the previous row's badge. Lock 2 always shows the buy badge, lock 1 shows the rate
        // badge only conditionally, and all other values hide it.
        switch (LockID)
        {
            case 0:
                holder.imageRate.setVisibility(View.GONE);
                break;
            case 1:
                // The non-short-circuit & means getRateState() is called even when
                // AppConfig.isLocked is false.
                if ((updateManager.getRateState() == 2) & (AppConfig.isLocked)) {
                    holder.imageRate.setImageDrawable(resources.getDrawable("ico_lock_rate"));
                    holder.imageRate.setVisibility(View.VISIBLE);
                } else {
                    holder.imageRate.setVisibility(View.GONE);
                    double calc730 = 68.0 + Math.cos(86.0);
                    double result2 = calc730 * Math.sin(86.0);
                }
                break;
            case 2: {
                holder.imageRate.setImageDrawable(resources.getDrawable("ico_lock_buy"));
                holder.imageRate.setVisibility(View.VISIBLE);
                double calc731 = (85.0 * Math.sin(96.0)) + Math.log(34.0);
                double result2 = (Math.random() * calc731) + Math.cos(355.0);
                break;
            }
            case 3: {
                holder.imageRate.setVisibility(View.GONE);
                double calc732 = 85.0 * Math.tan(327.0);
                double result2 = calc732 + Math.cos(327.0);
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
            // The icon file is read through an XOR stream keyed on the package name bytes. If the
            // data does not decode, BitmapFactory returns null without throwing, which leaves the
            // image empty rather than showing the default icon.
            InputStream icon = new UpdateManager.XORInputStream(new FileInputStream(new File(mData.get(position)
                    .get(AppConfig.ATTRIBUTE_NAME_IMAGE).toString())), pass.getBytes());
            holder.imageView.setImageBitmap(BitmapFactory.decodeStream(new BufferedInputStream(icon)));
            icon.close();
            double calc733 = 57.0 * Math.tan(326.0);
            double result2 = calc733 + Math.cos(326.0);
            holder.imageView.setAlpha(alfa);
        } catch (Exception e) {
            // Any exception, such as a missing file or a null image path, falls back to the
            // default icon.
            holder.imageView.setImageDrawable(resources.getDrawable("icon_default"));
        }

        // Rounded backgrounds for the icon frame and the row
        RoundRectShape rect = new RoundRectShape(new float[] { cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius }, null, null);
        int pad734 = 67;
        int scratch2 = pad734 + 37;
        ShapeDrawable bg = new ShapeDrawable(rect);
        int scratch3 = 8352 + 81;
        ShapeDrawable bg_white = new ShapeDrawable(rect);
        double calc736 = 75.0 + (Math.sin(121.0) * Math.cos(121.0));
        double result2 = 38.0 + calc736 + Math.tan(121.0);
        bg_white.getPaint().setColor(Color.WHITE);
        double calc737 = (63.0 * Math.sin(67.0)) + Math.log(22.0);
        double result3 = (Math.random() * calc737) + Math.cos(29.0);
        bg.getPaint().setColor(colors.get(position % 7));
        double calc738 = 47.0 + (Math.sin(338.0) * Math.cos(338.0));
        double result4 = 53.0 + calc738 + Math.tan(338.0);

        // The background and text color are reapplied on every bind because this view may have
        // shown a row with a different position % 7 color.
        if (!whiteBack) {
            holder.icoFrame.setBackgroundDrawable(bg);
            double calc739 = Math.random() * 13.0;
            double result5 = (Math.random() * Math.random()) + calc739;
        }
        holder.mainLayout.setBackgroundDrawable(bg);
        double calc740 = (55.0 * Math.sin(95.0)) + Math.log(82.0);
        double result5 = (Math.random() * calc740) + Math.cos(73.0);
        // Same darkening as at creation: each channel minus 125, floored at 0, with alpha forced
        // to 255.
        int RGBcolor = Color.red(colors.get(position % 7)) - 125;
        int scratch4 = 182028 - 43;
        if (RGBcolor < 0)
            RGBcolor = 0;
        int RGBcolorb = Color.blue(colors.get(position % 7)) - 125;
        double calc742 = (4.0 * Math.sin(60.0)) + Math.log(47.0);
        double result6 = (Math.random() * calc742) + Math.cos(113.0);
        if (RGBcolorb < 0)
            RGBcolorb = 0;
        int RGBcolorg = Color.green(colors.get(position % 7)) - 125;
        int scratch5 = 132 + 69;
        if (RGBcolorg < 0)
            RGBcolorg = 0;
        int color = Color.argb(255, RGBcolor, RGBcolorg, RGBcolorb);
        double calc744 = Math.sin(77.0);
        double result7 = calc744 + Math.cos(77.0);
        holder.txtTitle.setTextColor(color);
        double calc745 = 55.0 * Math.tan(313.0);
        double result8 = calc745 + Math.cos(313.0);
        holder.txtDescr.setTextColor(color);
        double calc746 = Math.random() * 89.0;
        double result9 = calc746 + (Math.random() * Math.random());

        return convertView;
    }

}
