/*
 * Robolectric tests of the lesson screen's drawing tools, each run on the Sitting cat lesson that
 * App.openLesson opens with the content server up. The helpers synthesise touch events and read
 * pixels from the view's drawing cache. The checks therefore see what DrawingView renders after
 * its matrix, stroke layer and eraser. Buttons are pressed as a user would press them, and dialogs
 * are answered through App.press.
 */
package net.bribelor.ecuhs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Drawing over a lesson's step: strokes, eraser, drag, colour, save and share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest {
	@Rule
	public App.Server server = new App.Server();
	DrawLessonActivity lesson;
	DrawingView canvas;

	@Before
	public void openLesson() throws Exception {
		lesson = App.openLesson();
		canvas = lesson.findViewById(R.id.imgMain);
	}

	/**
	 * Down and event times are 0 with no meta state, and dispatchTouchEvent routes the event
	 * through the view's normal touch handling to onTouchEvent.
	 */
	static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * The two moves mark the gesture as moved, so it is stored as a path; a down and up alone
	 * would leave a dot.
	 */
	static void drag(View view, float x0, float y0, float x1, float y1) {
		touch(view, MotionEvent.ACTION_DOWN, x0, y0);
		touch(view, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
		touch(view, MotionEvent.ACTION_MOVE, x1, y1);
		touch(view, MotionEvent.ACTION_UP, x1, y1);
	}

	/**
	 * The cache is rebuilt on every read so it shows the state after the latest invalidate rather
	 * than an earlier snapshot.
	 */
	static int pixel(View view, int x, int y) {
		view.destroyDrawingCache();
		view.buildDrawingCache();
		return view.getDrawingCache().getPixel(x, y);
	}

	@Test
	public void strokesUndoRedoClearAndDragMovesThePicture() {
		drag(canvas, 20, 20, 100, 20);
		// The default brush is black and 12 px wide, so the middle of the line at (60, 20) is
		// black.
		assertEquals(Color.BLACK, pixel(canvas, 60, 20));
		lesson.findViewById(R.id.btnUndo).performClick();
		assertNotEquals(Color.BLACK, pixel(canvas, 60, 20));
		lesson.findViewById(R.id.btnRedo).performClick();
		assertEquals(Color.BLACK, pixel(canvas, 60, 20));

		lesson.findViewById(R.id.btnDrag).performClick();
		// In drag mode this drag shifts everything by (0, 50): the stroke moves to y 70, and
		// nothing is drawn along the drag itself.
		drag(canvas, 150, 150, 150, 200);
		assertEquals(Color.BLACK, pixel(canvas, 60, 70));
		assertNotEquals(Color.BLACK, pixel(canvas, 60, 20));
		assertNotEquals(Color.BLACK, pixel(canvas, 150, 175));
		lesson.findViewById(R.id.btnMagnifier).performClick();
		// After the magnifier button the stroke is back at (60, 20), so that button drops the
		// drag's offset.
		assertEquals(Color.BLACK, pixel(canvas, 60, 20));

		// Pressing drag a second time leaves drag mode, so the tap below draws a dot.
		lesson.findViewById(R.id.btnDrag).performClick();
		touch(canvas, MotionEvent.ACTION_DOWN, 200, 20);
		touch(canvas, MotionEvent.ACTION_UP, 200, 20);
		assertEquals(Color.BLACK, pixel(canvas, 200, 20));
		lesson.findViewById(R.id.btnClear).performClick();
		// Clear asks first, and only the positive button empties the strokes.
		App.press(DialogInterface.BUTTON_POSITIVE);
		assertNotEquals(Color.BLACK, pixel(canvas, 60, 20));
		assertNotEquals(Color.BLACK, pixel(canvas, 200, 20));
	}

	@Test
	public void theEraserRubsOutStrokesButNotThePicture() {
		// The middle of the view, where the picture is sampled before any stroke covers it.
		int x = canvas.getWidth() / 2, y = canvas.getHeight() / 2;
		int picture = pixel(canvas, x, y);
		drag(canvas, x - 50, y, x + 50, y);
		assertEquals(Color.BLACK, pixel(canvas, x, y));
		lesson.findViewById(R.id.btnEraser).performClick();
		// The eraser uses the same 12 px width, so this vertical stroke crosses the line only near
		// x. At x the picture shows again, because the eraser clears only the stroke layer, while
		// at x - 40 the line stays black.
		drag(canvas, x, y - 20, x, y + 20);
		assertEquals(picture, pixel(canvas, x, y));
		assertEquals(Color.BLACK, pixel(canvas, x - 40, y));
	}

	@Test
	public void theColourPickerSetsTheBrush() {
		lesson.findViewById(R.id.btnColor).performClick();
		App.idle(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ColorPickerView picker = dialog.findViewById(R.id.picker);
		assertEquals(canvas.mPaint.getColor(), picker.getColor());
		int w = picker.getWidth(), h = picker.getHeight();
		// the bottom of the ring is hue 90, a quarter of the bar is half saturation at full value
		touch(picker, MotionEvent.ACTION_DOWN, w / 2f, h - 2);
		// The touch began on the ring, so this up reports nothing and the dialog stays open.
		touch(picker, MotionEvent.ACTION_UP, w / 2f, h - 2);
		View bar = dialog.findViewById(R.id.svbar);
		// A quarter of the bar's width is position 0.25 in SvBar, which gives saturation 0.5 and
		// value 1.
		touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 4f, 5);
		touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 4f, 5);
		int shown = picker.getColor();
		assertEquals(Color.HSVToColor(new float[] { 90, 0.5f, 1 }), shown);
		// A tap that starts and ends in the disc sends the colour to the listener, which closes
		// the dialog and sets the brush.
		touch(picker, MotionEvent.ACTION_DOWN, w / 2f, h / 2f);
		touch(picker, MotionEvent.ACTION_UP, w / 2f, h / 2f);
		assertFalse(dialog.isShowing());
		assertEquals(shown, canvas.mPaint.getColor());
	}

	/**
	 * Saves through the dialog, whose text field starts with the lesson title, and returns where
	 * the file is expected. That is Pictures when external storage is mounted and the files dir
	 * otherwise. Spaces and a line break in the name both become underscores.
	 */
	File save(String name) {
		lesson.findViewById(R.id.btnSave).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText input = (EditText) shadowOf(dialog).getView();
		assertEquals("Sitting cat", input.getText().toString());
		input.setText(name);
		App.press(DialogInterface.BUTTON_POSITIVE);
		return new File(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
				: lesson.getFilesDir(), "My_cat_drawing.png");
	}

	@Test
	public void saveWritesTheDrawingToPicturesOrTheFilesDir() {
		drag(canvas, 20, 20, 100, 20);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File saved = save("My cat\ndrawing");
		assertTrue(saved.getParent().endsWith(Environment.DIRECTORY_PICTURES));
		Bitmap png = BitmapFactory.decodeFile(saved.getPath());
		// The saved image keeps view coordinates, so the stroke's pixel at (60, 20) is black in
		// the file.
		assertEquals(Color.BLACK, png.getPixel(60, 20));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// With storage unmounted, the save falls back to the app's files dir.
		assertTrue(save("My cat drawing").getParentFile().equals(lesson.getFilesDir()));
		assertTrue(new File(lesson.getFilesDir(), "My_cat_drawing.png").exists());
		// a name whose folder is missing can't be written, and isn't reported saved
		save("cats/My cat drawing");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not save"));
	}

	@Test
	public void shareSendsTheDrawingWithTheStoreLinkAndToFacebookBeforeTheLastStep() {
		// Recorded as installed from com.android.vending, the app shares the store details URL for
		// its own package.
		lesson.getPackageManager().setInstallerPackageName(lesson.getPackageName(), "com.android.vending");
		String store = "https://play.google.com/store/apps/details?id=" + lesson.getPackageName();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		lesson.findViewById(R.id.btnShare).performClick();
		Intent chooser = shadowOf(lesson).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual send intent in EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(store, share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("image/*", share.getType());
		Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// The image goes out as a content: URI rather than a file path.
		assertEquals("content", image.getScheme());

		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		// Once a package of that name is installed, moving to the next step adds one view to the
		// painter layout. A click on that view sends the store link straight to the package.
		shadowOf(lesson.getPackageManager()).installPackage(facebook);
		RelativeLayout painter = lesson.findViewById(R.id.painter_layout);
		int views = painter.getChildCount();
		lesson.findViewById(R.id.btnNext).performClick();
		assertEquals(views + 1, painter.getChildCount());
		painter.getChildAt(views).performClick();
		Intent toFacebook = shadowOf(lesson).getNextStartedActivity();
		assertEquals("com.facebook.katana", toFacebook.getPackage());
		assertEquals(store, toFacebook.getStringExtra(Intent.EXTRA_TEXT));
	}
}
