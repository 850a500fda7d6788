package net.bribelor.ecuhs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar from white through the picker's hue to black. A touch on its left half sets the
 * saturation of the picker's colour, on its right half the value.
 */
public class SvBar extends View {
	ColorPickerView picker;
	private Paint barPaint = new Paint();
	private Paint markPaint = new Paint();

	public SvBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		markPaint.setColor(Color.GRAY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (picker == null)
			return;
		int hue = Color.HSVToColor(new float[] { picker.hsv[0], 1f, 1f });
		barPaint.setShader(new LinearGradient(0, 0, getWidth(), 0, new int[] { Color.WHITE, hue, Color.BLACK }, null,
				Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, getWidth(), getHeight(), barPaint);
		float x = getWidth() * (picker.hsv[2] < 1f ? 0.5f + (1f - picker.hsv[2]) / 2 : picker.hsv[1] / 2);
		canvas.drawRect(x - 2, 0, x + 2, getHeight(), markPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float pos = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
		if (pos <= 0.5f) {
			picker.hsv[1] = pos * 2;
			picker.hsv[2] = 1f;
		} else {
			picker.hsv[1] = 1f;
			picker.hsv[2] = (1f - pos) * 2;
		}
		picker.changed();
		return true;
	}
}
