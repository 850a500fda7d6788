/*
 * Shows a color picker in a dialog whose content is built in onCreate from the color_picker
 * layout, linking the picker to its SvBar and starting at the color given to the constructor. A
 * color reported by the picker goes to the caller's listener, and then the dialog closes.
 */
package net.bribelor.ecuhs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class ColorPickerDialog extends Dialog {
    private ColorPickerView picker;
    private SvBar svBar;
    private OnColorChangedListener mListener;
    int initialColor;
    ResourceHelper resources;

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    public ColorPickerDialog(Context context, OnColorChangedListener listener,
                             int initialColor) {
        super(context);
        resources = new ResourceHelper(context);
        mListener = listener;
        this.initialColor = initialColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Wraps the caller's listener so that one report forwards the color, sets the picker to
        // its own current color and dismisses the dialog.
        OnColorChangedListener l = new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                mListener.onColorChanged(color);
                picker.setColor(picker.getColor());
                dismiss();
            }
        };

        setContentView(R.layout.color_picker);
        picker = (ColorPickerView) findViewById(R.id.picker);
        svBar = (SvBar) findViewById(R.id.svbar);

        picker.setOnColorChangedListener(l);
        picker.setColor(initialColor);
        picker.addSvBar(svBar);
        setTitle(resources.getString("pick_color"));
    }
}
