/*
 * Draws the step picture through ImageView and the user's strokes over it, with both under one
 * transform matrix. Finished strokes sit in a list, and a second list holds the ones taken off for
 * redo. The stroke in progress is the path field; it is drawn live and becomes a stroke on lift.
 * In drag mode, touches go to drag(), which changes only the matrix. Otherwise touches are mapped
 * back through the inverse matrix, so strokes stay fixed to the picture.
 */
package net.bribelor.ecuhs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The lesson's step picture with the user's strokes over it. A tap leaves a dot, a drag a path;
 * eraser strokes rub out strokes, not the picture. In drag mode one finger moves the picture with
 * the drawing and two fingers zoom it.
 */
public class DrawingView extends ImageView {
	public Paint mPaint;
	private ArrayList<Stroke> strokes = new ArrayList<Stroke>();
	/**
	 * Strokes taken off by Undo, most recent last. Any new stroke and clear empty this list, so
	 * Redo only restores an unbroken run of undos.
	 */
	private ArrayList<Stroke> undone = new ArrayList<Stroke>();
	/**
	 * Non-null only from a down to its up; onDraw paints it with the current brush until it is
	 * stored.
	 */
	private Path path;
	private float startX, startY;
	private boolean moved;
	private boolean erase;
	private boolean dragMode;
	private Matrix matrix = new Matrix();
	/**
	 * The matrix as it was when the current gesture or pointer change began. Each move rebuilds
	 * matrix from it, so the offset is applied once rather than summed over events.
	 */
	private Matrix savedMatrix = new Matrix();
	private float startDistance;

	public DrawingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.BLACK);
		mPaint.setStrokeWidth(12);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setColor(int color) {
		mPaint.setColor(color);
	}

	public void setWidht(int width) {
		mPaint.setStrokeWidth(width);
	}

	public void paintMode() {
		erase = false;
	}

	public void eraserMode() {
		erase = true;
	}

	public void enableDragMode() {
		dragMode = true;
	}

	public void disableDragMode() {
		dragMode = false;
	}

	/** Back to the picture unmoved and unzoomed. */
	public void reset() {
		matrix.reset();
		invalidate();
	}

	public void Undo() {
		if (!strokes.isEmpty()) {
			undone.add(strokes.remove(strokes.size() - 1));
			invalidate();
		}
	}

	public void Redo() {
		if (!undone.isEmpty()) {
			strokes.add(undone.remove(undone.size() - 1));
			invalidate();
		}
	}

	public void clear() {
		strokes.clear();
		undone.clear();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.concat(matrix);
		super.onDraw(canvas);
		// Strokes go into their own layer so that an eraser's CLEAR blanks only stroke pixels. The
		// picture drawn just before stays intact and shows through when restoreToCount merges the
		// layer.
		int layer = canvas.saveLayer(null, null);
		for (Stroke s : strokes)
			drawStroke(canvas, s);
		if (path != null)
			drawStroke(canvas, new Stroke(path, mPaint.getColor(), mPaint.getStrokeWidth(), erase));
		canvas.restoreToCount(layer);
		canvas.restore();
	}

	private void drawStroke(Canvas canvas, Stroke s) {
		// Copying mPaint keeps its round cap, join and stroke style; with the round cap, drawPoint
		// gives a dot as wide as the stroke.
		Paint p = new Paint(mPaint);
		p.setColor(s.color);
		p.setStrokeWidth(s.width);
		if (s.erase)
			p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		if (s.hasPath())
			canvas.drawPath(s.path, p);
		else
			canvas.drawPoint(s.point.x, s.point.y, p);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (dragMode)
			return drag(event);
		// Strokes are kept in the picture's coordinates, so they move and zoom with it
		float[] xy = { event.getX(), event.getY() };
		Matrix inverse = new Matrix();
		matrix.invert(inverse);
		// Example: after a drag of (0, 50), a touch at (60, 70) maps to (60, 20), which is where
		// an earlier stroke lies in picture coordinates.
		inverse.mapPoints(xy);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			path = new Path();
			path.moveTo(xy[0], xy[1]);
			startX = xy[0];
			startY = xy[1];
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			path.lineTo(xy[0], xy[1]);
			moved = true;
			break;
		case MotionEvent.ACTION_UP:
			// A down and up with no move between them becomes a dot at the down point, truncated
			// to whole pixels.
			if (moved)
				strokes.add(new Stroke(path, mPaint.getColor(), mPaint.getStrokeWidth(), erase));
			else
				strokes.add(new Stroke(new Point((int) startX, (int) startY), mPaint.getColor(), mPaint.getStrokeWidth(), erase));
			undone.clear();
			path = null;
			break;
		}
		invalidate();
		return true;
	}

	private boolean drag(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			startX = event.getX();
			startY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			savedMatrix.set(matrix);
			startDistance = distance(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger left on the screen goes on moving the picture from where it is now
			savedMatrix.set(matrix);
			// With two fingers down, whichever index lifts, the other is the finger left to keep
			// dragging.
			int other = event.getActionIndex() == 0 ? 1 : 0;
			startX = event.getX(other);
			startY = event.getY(other);
			break;
		case MotionEvent.ACTION_MOVE:
			matrix.set(savedMatrix);
			if (event.getPointerCount() > 1) {
				// Scale is relative to the finger gap at the second finger's down: fingers going
				// from 100 to 150 px apart zoom 1.5 times about their midpoint.
				float scale = distance(event) / startDistance;
				matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
			} else {
				// Example: a down at (150, 150) and a move to (150, 200) shift the picture and its
				// strokes by (0, 50).
				matrix.postTranslate(event.getX() - startX, event.getY() - startY);
			}
			invalidate();
			break;
		}
		return true;
	}

	private float distance(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
