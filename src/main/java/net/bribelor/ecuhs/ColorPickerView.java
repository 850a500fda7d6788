/*
 * A hue ring drawn around a disc that is filled with the current colour, all kept as one HSV
 * triple. The SvBar joined by addSvBar reads and writes that triple directly. Touches on the ring
 * set the hue from their angle, while bar touches set saturation and value. Every change goes
 * through changed(), which repaints both views. A tap that starts and ends in the disc hands the
 * colour to the listener.
 */
package net.bribelor.ecuhs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A hue ring with the current colour in its centre. A touch on the ring moves the hue, a tap on
 * the centre reports the colour; the SvBar joined by addSvBar sets its saturation and value.
 */
public class ColorPickerView extends View {
	/**
	 * Hue is in degrees, saturation and value in 0..1; the field is package-visible because SvBar
	 * edits entries 1 and 2 in place.
	 */
	float[] hsv = { 0f, 1f, 1f };
	private SvBar svBar;
	private ColorPickerDialog.OnColorChangedListener listener;
	private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean downInCenter;

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
	}

	public void setOnColorChangedListener(ColorPickerDialog.OnColorChangedListener listener) {
		this.listener = listener;
	}

	public void setColor(int color) {
		Color.colorToHSV(color, hsv);
		changed();
	}

	public int getColor() {
		return Color.HSVToColor(hsv);
	}

	public void addSvBar(SvBar bar) {
		svBar = bar;
		bar.picker = this;
		changed();
	}

	/**
	 * Both views draw from hsv, and the bar's gradient follows the hue, so each change repaints
	 * the bar as well.
	 */
	void changed() {
		invalidate();
		if (svBar != null)
			svBar.invalidate();
	}

	private float outerRadius() {
		return Math.min(getWidth(), getHeight()) / 2f;
	}

	private float ringWidth() {
		return outerRadius() / 4;
	}

	/**
	 * The disc is half the outer radius while the ring starts at three quarters, leaving a gap: in
	 * a 400 px square the ring spans 150..200 and the disc 0..100, and a touch in the gap counts
	 * as the ring.
	 */
	private float centerRadius() {
		return outerRadius() - ringWidth() * 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		ringPaint.setShader(new SweepGradient(cx, cy, new int[] { Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
				Color.BLUE, Color.MAGENTA, Color.RED }, null));
		ringPaint.setStrokeWidth(ringWidth());
		canvas.drawCircle(cx, cy, outerRadius() - ringWidth() / 2, ringPaint);
		centerPaint.setColor(getColor());
		canvas.drawCircle(cx, cy, centerRadius(), centerPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
		boolean inCenter = Math.hypot(dx, dy) <= centerRadius();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Where the touch began decides the whole gesture, so a drag that starts in the disc
			// never moves the hue.
			downInCenter = inCenter;
			// a touch outside the centre moves the hue at once
		case MotionEvent.ACTION_MOVE:
			if (!downInCenter) {
				// On screen y points down, so the angle grows clockwise: right is 0, bottom 90,
				// left 180, and adding 360 turns the top's -90 into 270.
				hsv[0] = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
				changed();
			}
			break;
		case MotionEvent.ACTION_UP:
			// A report needs both the down and the up inside the disc; lifting off the ring after
			// a hue drag reports nothing.
			if (downInCenter && inCenter && listener != null)
				listener.onColorChanged(getColor());
			break;
		}
		return true;
	}
}
