/*
 * Runs one step-by-step drawing lesson: it loads encoded step images from external storage, shows
 * them one at a time on a drawing view the user paints over, and offers tools for color, width,
 * opacity, erase, drag, undo/redo, clear, save and share. onCreate reads the app and lesson ids
 * from the intent, builds the ordered list of step paths, decodes step 0, and wires each toolbar
 * button with a pressed-image touch listener plus a click action. Next and previous change
 * `position` and call loadPage, which decodes that step and cross-fades it in through animatePage
 * using the `back` image view. Ads go through the shared BaseLoaderActivity instance, and only
 * when online. The drag and erase flags are kept here and mirrored to the drawing view through its
 * mode calls.
 */
package net.bribelor.ecuhs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DrawLessonActivity extends Activity implements
		ColorPickerDialog.OnColorChangedListener {
	/**
	 * Index of the step on screen, where 0 is the first entry of mStrings; the next and previous
	 * handlers change it and then pass it to loadPage.
	 */
	int position = 0;
	/**
	 * Screen size in pixels, read once in onCreate; width sizes the share banner added by the next
	 * handler.
	 */
	int width;
	int height;

	/**
	 * True once onCreate has attached the ad; onResume checks it so it does not attach the ad a
	 * second time.
	 */
	boolean hasAd = false;

	
	/**
	 * Set in onCreate to the package name; its bytes are passed to the XOR stream every time a
	 * step image is decoded.
	 */
	String pass;
		
	/**
	 * Static so that the static setWidht can reach it; each onCreate overwrites it, so it refers
	 * to the view of the most recently created instance.
	 */
	static DrawingView imgMain;
	int lesson;
	int app;
	String title;
	/**
	 * Number of step files found for the lesson, png and jpg together; it also bounds position and
	 * the "n / total" title.
	 */
	int imgCount;	

	RelativeLayout painter;			
	BaseLoaderActivity activity;
	ImageView back;
	LinearLayout list; 
	
	ResourceHelper resources;	
	/**
	 * Absolute path of each step image, indexed by step number; for each index the png is used if
	 * it exists, otherwise the jpg path.
	 */
	private String[] mStrings;
	UpdateManager updateManager;
	/**
	 * One-shot flag: the unlock prompt or fullscreen ad on wrapping past the last step happens
	 * only the first time.
	 */
	boolean showAdOnLastLesson = true;
	ImageView btnEraser, btnDrag, btnSave, btnFB, btnUndo, btnRedo;

	
	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	
	/**
	 * Back is always consumed. On its down event the ad, if there is one, is destroyed before
	 * finishing, and the other actions are swallowed.
	 */
	@Override
	public boolean onKeyDown(int intKeyCode, KeyEvent event) {
		boolean blnEventHandled = false;

		if (intKeyCode == KeyEvent.KEYCODE_BACK) {
			switch (event.getAction()) {
			case KeyEvent.ACTION_DOWN:
				if (activity != null)
					activity.destroyAd();
								
				finish();
				
				break;
			default:
				break;
			}
			blnEventHandled = true;
		}

		return blnEventHandled;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		// hasAd is set only when onCreate attached the ad, so this attaches it on each resume
		// after an onCreate that was offline, as long as there is an activity to show it.
		if (!hasAd && activity != null && updateManager.isOnline()){
					
			list = (LinearLayout) findViewById(R.id.canvas);
			activity.setAdView(list);
					
		}
			
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_canvas);

		// Kept in a field because the anonymous listeners and toggleEraseMode build their toasts
		// from it.
		context = this;
	
		pass = getPackageName();	
		resources = new ResourceHelper(this);
		updateManager = new UpdateManager(this);

		
				imgMain = (DrawingView) findViewById(R.id.imgMain);
		
				back = (ImageView) findViewById(R.id.imgMain_back);

		
				list = (LinearLayout) findViewById(R.id.canvas);		

		painter = (RelativeLayout) findViewById(R.id.painter_layout);
		
		Display display = getWindowManager().getDefaultDisplay(); 
		width = display.getWidth();
		height = display.getHeight();
		
		// Shared static instance that may be null; each use below checks it before showing or
		// destroying an ad.
		activity = BaseLoaderActivity.activity;
		
		// The "serie" string picks the layout styling. H10D and H12D put a background on the
		// painter layout and give it equal left and right margins from one dimension; H11D, H4D,
		// H13D and H14D put a background on the canvas instead. Any other series keeps the layout
		// defaults.
		if (resources.getString("serie").equals("H10D") || resources.getString("serie").equals("H12D")){
			
			painter = (RelativeLayout) findViewById(R.id.painter_layout);
	
			painter.setBackgroundDrawable(resources.getDrawable("bg_3"));
			ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) painter
					.getLayoutParams();
			margins.setMargins(resources.getDimensPx("layout_margin_left"), 0, resources.getDimensPx("layout_margin_left"), 0);
			
		} else if (resources.getString("serie").equals("H11D") || resources.getString("serie").equals("H4D") || resources.getString("serie").equals("H13D") || resources.getString("serie").equals("H14D")){
			
			list = (LinearLayout) findViewById(R.id.canvas);		
			list.setBackgroundDrawable(resources.getDrawable("bg_canvas"));
	
		}
	
		// The ad is attached only when online. Recording hasAd here keeps onResume from attaching
		// it again; if offline now, onResume retries on each resume.
		if (activity!=null & list!=null){
		
			if (updateManager.isOnline())
			{
				hasAd = true; 
				activity.setAdView(list);
				
			}
		}
		
		
		// The launching intent must carry "appid", "lessonid" and "title"; getExtras returns null
		// when an intent has no extras at all.
		Bundle extras = getIntent().getExtras();
		app = extras.getInt("appid");
		lesson = extras.getInt("lessonid");
		title = extras.getString("title");
		
		setTitle (title);
		
		
		
		// Zero-padded folder names, for example app 3 and lesson 7 give "app03/lesson07", and
		// steps are looked up as step_00, step_01 and so on inside it.
		String locPath = String.format("app%02d/lesson%02d", app, lesson);  
		
		// The total is the sum of the two countFiles calls for the "step_" prefix, one for ".png"
		// and one for ".jpg".
		imgCount = updateManager.countFiles(resources.extStore.getAbsolutePath()+"/assets/"+ locPath + "/", ".png", "step_");
		imgCount += updateManager.countFiles(resources.extStore.getAbsolutePath()+"/assets/"+ locPath + "/", ".jpg", "step_");
		
		mStrings = new String[imgCount];
		// Paths are built from the index, so step files are expected to be numbered from 00
		// without gaps; a missing png falls back to the jpg name whether or not that file exists.
		for(int i=0; i<imgCount; i++){
			
			if (new File(resources.extStore.getAbsolutePath()+"/assets/" +locPath + "/" + String.format("step_%02d.png", i)).exists()) mStrings[i] = resources.extStore.getAbsolutePath()+"/assets/" +locPath + "/" + String.format("step_%02d.png", i);
			else mStrings[i] = resources.extStore.getAbsolutePath()+"/assets/" +locPath + "/" + String.format("step_%02d.jpg", i);

			
		}
	

		try {
			// step images are stored XOR-encoded with the package name as key
			InputStream istr = new UpdateManager.XORInputStream(new FileInputStream(mStrings[0]), pass.getBytes());
			
			// A decode or read failure here is swallowed by the empty catch and leaves whatever
			// the layout shows.
			imgMain.setImageBitmap(BitmapFactory.decodeStream(new BufferedInputStream(istr)));
			istr.close();
		}
		catch (IOException iex)  {}
	
		// One eighth of the screen width, for example 1080 pixels gives 135; only next, previous,
		// undo, redo and save are sized with it, the other buttons keep their layout size.
		int button_size = getResources().getDisplayMetrics().widthPixels / 8;

		
		ImageView btnNext = (ImageView) findViewById(R.id.btnNext);		
		btnNext.setScaleType(ScaleType.FIT_CENTER);
		btnNext.setImageBitmap(resources.getBitmap("tl_next"));
		btnNext.getLayoutParams().width = button_size;
		btnNext.getLayoutParams().height = button_size;
		
		// Swaps to the "_on" image while pressed and back on release. Returning false leaves the
		// event unconsumed, so the click listener set later still fires; every toolbar button
		// below follows the same pattern.
		btnNext.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				
				case MotionEvent.ACTION_DOWN:

					btnNext.setImageBitmap(resources.getBitmap("tl_next_on"));
					break;

				case MotionEvent.ACTION_UP:

					btnNext.setImageBitmap(resources.getBitmap("tl_next"));
					break;
					
				}
				return false;
			}
		});

		
		ImageView btnPrev  = (ImageView) findViewById(R.id.btnPrev); 
		btnPrev.setScaleType(ScaleType.FIT_CENTER);
		btnPrev.setImageBitmap(resources.getBitmap("tl_back"));
		btnPrev.getLayoutParams().width = button_size;
		btnPrev.getLayoutParams().height = button_size;
		
		btnPrev.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				
				case MotionEvent.ACTION_DOWN:

					btnPrev.setImageBitmap(resources.getBitmap("tl_back_on"));
					break;

				case MotionEvent.ACTION_UP:

					btnPrev.setImageBitmap(resources.getBitmap("tl_back"));
					break;
					
				}
				return false;
			}
		});
		
		
		ImageView btnColor = (ImageView) findViewById(R.id.btnColor); 		
		btnColor.setScaleType(ScaleType.FIT_CENTER);
		btnColor.setImageBitmap(resources.getBitmap("tl_colorpick"));
		
		
		btnColor.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				
				case MotionEvent.ACTION_DOWN:

					btnColor.setImageBitmap(resources.getBitmap("tl_colorpick_on"));
					break;

				case MotionEvent.ACTION_UP:

					btnColor.setImageBitmap(resources.getBitmap("tl_colorpick"));
					
					break;
					
				}
				return false;
			}
		});
		
		ImageView btnClear = (ImageView) findViewById(R.id.btnClear); 		
		btnClear.setScaleType(ScaleType.FIT_CENTER);
		btnClear.setImageBitmap(resources.getBitmap("tl_clear"));
		
		
		btnClear.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				
				case MotionEvent.ACTION_DOWN:

					btnClear.setImageBitmap(resources.getBitmap("tl_clear_on"));
					break;

				case MotionEvent.ACTION_UP:

					btnClear.setImageBitmap(resources.getBitmap("tl_clear"));
					
					break;
					
				}
				return false;
			}
		});
		
		ImageView btnOpacity = (ImageView) findViewById(R.id.btnOpacity); 		
		btnOpacity.setScaleType(ScaleType.FIT_CENTER);
		btnOpacity.setImageBitmap(resources.getBitmap("tl_trans"));
		
		btnOpacity.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				
				case MotionEvent.ACTION_DOWN:

					btnOpacity.setImageBitmap(resources.getBitmap("tl_trans_on"));
					break;

				case MotionEvent.ACTION_UP:

					btnOpacity.setImageBitmap(resources.getBitmap("tl_trans"));
					
					break;
					
				}
				return false;
			}
		});

		
		ImageView btnWidth = (ImageView) findViewById(R.id.btnWidth); 		
		btnWidth.setScaleType(ScaleType.FIT_CENTER);
		btnWidth.setImageBitmap(resources.getBitmap("tl_brush"));

		
		btnWidth.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				
				case MotionEvent.ACTION_DOWN:

					btnWidth.setImageBitmap(resources.getBitmap("tl_brush_on"));
					break;

				case MotionEvent.ACTION_UP:

					btnWidth.setImageBitmap(resources.getBitmap("tl_brush"));
					
					break;
					
				}
				return false;
			}
		});

		
		btnEraser = (ImageView) findViewById(R.id.btnEraser); 		
		btnEraser.setScaleType(ScaleType.FIT_CENTER);
		btnEraser.setImageBitmap(resources.getBitmap("tl_erase"));

		
		btnEraser.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				
				case MotionEvent.ACTION_DOWN:

					btnEraser.setImageBitmap(resources.getBitmap("tl_erase_on"));
					break;

				case MotionEvent.ACTION_UP:

					btnEraser.setImageBitmap(resources.getBitmap("tl_erase"));
					
					break;
					
				}
				return false;
			}
		});
		
		ImageView btnShare = (ImageView) findViewById(R.id.btnShare); 		
		btnShare.setScaleType(ScaleType.FIT_CENTER);
		btnShare.setImageBitmap(resources.getBitmap("tl_share"));
		
		btnShare.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				
				case MotionEvent.ACTION_DOWN:

					btnShare.setImageBitmap(resources.getBitmap("tl_share_on"));
					break;

				case MotionEvent.ACTION_UP:

					btnShare.setImageBitmap(resources.getBitmap("tl_share"));
					
					break;
					
				}
				return false;
			}
		});

		btnDrag = (ImageView) findViewById(R.id.btnDrag); 		
		btnDrag.setScaleType(ScaleType.FIT_CENTER);
		btnDrag.setImageBitmap(resources.getBitmap("tl_edit"));
		
		btnDrag.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				
				case MotionEvent.ACTION_DOWN:

					btnDrag.setImageBitmap(resources.getBitmap("tl_edit_on"));
					break;

				case MotionEvent.ACTION_UP:

					btnDrag.setImageBitmap(resources.getBitmap("tl_edit"));
					
					break;
					
				}
				return false;
			}
		});

		
		// Both bars start in whatever visibility the layout gives them; the tool buttons toggle
		// them, and they are hidden whenever another tool is chosen.
		final SeekBar opacityBar = (SeekBar) findViewById(R.id.seekBar);
		
		final SeekBar widthBar = (SeekBar) findViewById(R.id.widthBar);
		// Set before the width listener is attached further down, so this initial value moves the
		// bar but does not reach the drawing view.
		widthBar.setProgress(15);

		
		final ImageView magnifier = (ImageView) findViewById(R.id.btnMagnifier);
		magnifier.setScaleType(ScaleType.FIT_CENTER);

		
		magnifier.setImageBitmap(resources.getBitmap("tl_zoom"));
		magnifier.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()){
				case MotionEvent.ACTION_DOWN:
					magnifier.setImageBitmap(resources.getBitmap("tl_zoom_on"));
					break;
				case MotionEvent.ACTION_UP:
					magnifier.setImageBitmap(resources.getBitmap("tl_zoom"));
					break;
				}
				return false;
			}
		});
		
		btnUndo = (ImageView) findViewById(R.id.btnUndo);
		btnUndo.setScaleType(ScaleType.FIT_CENTER);
		btnUndo.setImageBitmap(resources.getBitmap("tl_undo"));
		btnUndo.getLayoutParams().width = button_size;
		btnUndo.getLayoutParams().height = button_size;

		btnUndo.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()){
				case MotionEvent.ACTION_DOWN:
					btnUndo.setImageBitmap(resources.getBitmap("tl_undo_on"));
					break;
				case MotionEvent.ACTION_UP:
					btnUndo.setImageBitmap(resources.getBitmap("tl_undo"));
					break;
				}
				return false;
			}
		});

		btnRedo = (ImageView) findViewById(R.id.btnRedo);
		btnRedo.setScaleType(ScaleType.FIT_CENTER);
		btnRedo.setImageBitmap(resources.getBitmap("tl_redu"));
		btnRedo.getLayoutParams().width = button_size;
		btnRedo.getLayoutParams().height = button_size;

		btnRedo.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()){
				case MotionEvent.ACTION_DOWN:
					btnRedo.setImageBitmap(resources.getBitmap("tl_redu_on"));
					break;
				case MotionEvent.ACTION_UP:
					btnRedo.setImageBitmap(resources.getBitmap("tl_redu"));
					break;
				}
				return false;
			}
		});

		
		btnSave = (ImageView) findViewById(R.id.btnSave);
		btnSave.setScaleType(ScaleType.FIT_CENTER);
		btnSave.setImageBitmap(resources.getBitmap("tl_save"));
		btnSave.getLayoutParams().width = button_size;
		btnSave.getLayoutParams().height = button_size;

		btnSave.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()){
				case MotionEvent.ACTION_DOWN:
					btnSave.setImageBitmap(resources.getBitmap("tl_save_on"));
					break;
				case MotionEvent.ACTION_UP:
					btnSave.setImageBitmap(resources.getBitmap("tl_save"));
					break;
				}
				return false;
			}
		});

		
		
		// Hides both bars, shows a hint toast and calls the view's reset.
		magnifier.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				opacityBar.setVisibility(View.GONE);
				widthBar.setVisibility(View.GONE);
				Toast toast = Toast.makeText(context, resources.getString("toast_magnifier"), Toast.LENGTH_SHORT);
				toast.show();
				imgMain.reset();
				}
			});
		
		// Advances one step. From the last step it wraps to step 1 rather than 0, and on the first
		// such wrap it may unlock or show an ad.
		btnNext.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if (position == imgCount-1){
					position = 1;
					
					if (showAdOnLastLesson){
						showAdOnLastLesson = false; 
						
						// When locked, about half the time the unlock dialog is shown; if it
						// returns true the app is marked unlocked, the setting is saved and the
						// store page opens. The other half, and whenever the app is not locked, a
						// fullscreen ad is shown if an activity is available.
						if (AppConfig.isLocked){
							if (Math.random()>0.5){
								String dlg_title = resources.getString("dlg_unlock_title");
								String dlg_msg = resources.getString("dlg_unlock_msg");
								boolean result = updateManager.showConfirmDialog(dlg_title, dlg_msg);
								
								if (result){
									if (AppConfig.isLocked){
										AppConfig.isLocked = false;
										AppConfig.SaveSettings();
									}
									updateManager.openStorePage();
									
								}
								
							} else if (activity != null) {
								
								activity.showAdFullscreen();
							}
							
						}
						else if (activity != null) {
							activity.showAdFullscreen();
						}
						
					
					}
					
				}
				else position++;

				
				boolean facebookInstalled = updateManager.isPackageInstalled("com.facebook.katana");
				
				// The share banner is added once, on the first visit to the step before the last
				// one, and only when the Facebook app is installed. It is 70% of the screen width
				// wide with a 0.193 height ratio; for example, a width of 1080 gives 756 by 145 pixels.
				if (position == imgCount-2 & facebookInstalled & btnFB == null){
					btnFB = new ImageView(context);
					btnFB.setImageBitmap(resources.getBitmap("btn_fb_share"));
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							(int) (width * 0.7),(int) (width * 0.7 * 0.193));
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);  
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);
					btnFB.setLayoutParams(params);
					
					btnFB.setOnClickListener(new OnClickListener() {
						public void onClick(View view) {
							
							shareToFacebook();
						        
							}
						});
					
					painter.addView(btnFB);
					
				}
				
				loadPage(position);

			}

			
		});

		// From the first step, or below it, the activity closes instead of moving back.
		btnPrev.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				if (position <= 0) {
					finish();
				} else {
					position--;
					loadPage(position);

				}
			}
		});

		// After opening the picker the drag and erase modes are left, so both flags are cleared
		// and the view gets its disable-drag and paint-mode calls.
		btnColor.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				opacityBar.setVisibility(View.GONE);
				widthBar.setVisibility(View.GONE);
		
				showColorPicker();
				
				if (dragMode)
					exitDragMode();
				if (eraseMode)
					toggleEraseMode();
			}
		});

		// Toggles between drag mode and paint mode; both bars are hidden first.
		btnDrag.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				opacityBar.setVisibility(View.GONE);
				widthBar.setVisibility(View.GONE);
				
				if (dragMode)
					exitDragMode();
				else
					enterDragMode();
				
			}
		});

		// Shows a hint on every press, then toggles the width bar and hides the opacity bar when
		// showing it; choosing width also leaves drag mode.
		btnWidth.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Toast toast = Toast.makeText(context, resources.getString("toast_width"), Toast.LENGTH_SHORT);
				toast.show();
				
				if (widthBar.getVisibility() == View.GONE) {
					widthBar.setVisibility(View.VISIBLE);
					opacityBar.setVisibility(View.GONE);
				} else
					widthBar.setVisibility(View.GONE);

				if (dragMode)
					exitDragMode();
			}
		});

		btnClear.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				opacityBar.setVisibility(View.GONE);
				widthBar.setVisibility(View.GONE);
				
				confirmClear();

			}
		});

		btnOpacity.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Toast toast = Toast.makeText(context, resources.getString("toast_opacity"), Toast.LENGTH_SHORT);
				toast.show();
				// VISIBLE is 0 while INVISIBLE is 4 and GONE is 8, so any hidden state counts as
				// greater than 0 and shows the bar; a visible bar gets hidden.
				if (opacityBar.getVisibility() > 0 ) {
					opacityBar.setVisibility(View.VISIBLE);
					widthBar.setVisibility(View.GONE);
					
				} else
					opacityBar.setVisibility(View.GONE);
			}
		});

		// Toggles eraser mode and leaves drag mode, so erasing always happens in paint rather than
		// drag mode.
		btnEraser.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				opacityBar.setVisibility(View.GONE);
				widthBar.setVisibility(View.GONE);		
				
				toggleEraseMode();

				if (dragMode)
					exitDragMode();

			}
		});

		btnShare.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				shareImage();
				
			}
		});

		btnUndo.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				imgMain.Undo();

			}
		});

		btnRedo.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				imgMain.Redo();

			}
		});

		btnSave.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				saveDrawing();

			}
		});

		opacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress runs opposite to alpha: 0 gives full opacity, 100 gives 0, and 50 gives
				// (50 * 2.55) = 127.
				imgMain.setAlpha((int)((100-progress)*2.55));
			}
		});

		widthBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Maps progress 0 to 100 onto a width of 0 to 80, for example 50 gives 40.
				imgMain.setWidht((int) (progress/100.0 * 80.0));
			}
		});


	}

	/**
	 * Asks for a file name, which starts out as the lesson title, and writes the current drawing
	 * as a PNG when OK is pressed.
	 */
	protected void saveDrawing() {		
				
		// Destroying and rebuilding the cache takes a fresh snapshot of what the view shows now.
		// The bitmap is taken here, when save is pressed, not when the dialog is confirmed.
		imgMain.destroyDrawingCache();
		imgMain.buildDrawingCache();
		final Bitmap toSave;
		
		toSave = imgMain.getDrawingCache();
		
		
		
		AlertDialog.Builder editalert = new AlertDialog.Builder(this); 
		editalert.setTitle(resources.getString("dlg_save"));

		// Set an EditText view to get user input 
		final EditText input = new EditText(this);
		input.setText(title);
		input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		editalert.setView(input);
		editalert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String result = input.getText().toString();
				  // Only spaces and newlines are replaced, for example "Cat Lesson" becomes
				  // "Cat_Lesson.png"; other characters pass into the file name unchanged.
				  result=result.replace(" ", "_");
				  result=result.replace("\n", "_");
				   FileOutputStream fileOutputStream = null;
				   File path;
				   // The public Pictures folder is used when external storage is mounted,
				   // otherwise the app's private files folder.
				   if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					   path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				    
				    } else {
				    	
				       path = getFilesDir();
				    }

				    if (!path.exists()) {
				        path.mkdir();
				    }
				    File file;
				    file = new File(path + "/" + result + ".png");          
				    // A file with the same name is deleted first, so saving under an existing name
				    // replaces it.
				    if (file.exists()){
				    	
				    	file.delete();
				    	
				    }
				    // A failed createNewFile is only logged; opening the stream below is what
				    // decides success and shows the failure toast with the path.
				    try {
				        file.createNewFile(); 
				    } catch (IOException e1) {
				        e1.printStackTrace();
				    }
				    try {
				        fileOutputStream = new FileOutputStream(file);
				    } catch (FileNotFoundException e) {
				        e.printStackTrace();
				        Toast.makeText(getApplicationContext(), resources.getString("toast_save_fail") + file.toString(), Toast.LENGTH_LONG).show();
				        return;
				    }
				    BufferedOutputStream bos = new BufferedOutputStream(
				            fileOutputStream);
				    // For PNG the quality argument is ignored by Bitmap.compress, since the format
				    // is lossless.
				    toSave.compress(Bitmap.CompressFormat.PNG, 80,
				            bos);
				    try {
				        bos.close();
				    } catch (Exception ignored) {} 

				  Toast toast = Toast.makeText(getApplicationContext(), resources.getString("toast_save") + file.toString(), Toast.LENGTH_LONG);
				  toast.show();
				  }
		});

		editalert.show();
	
			}

	

	
/**
 * Writes the current drawing to a fixed file name, overwriting the previous one, then shares a
 * media store copy through the system chooser.
 */
protected void shareImage() {		
		
		// Forces a fresh snapshot, as in saveDrawing; the same cache bitmap is used both for the
		// file and for the media store insert.
		imgMain.destroyDrawingCache();
		imgMain.buildDrawingCache();
	
		
	    Intent share = new Intent(Intent.ACTION_SEND);
	    share.setType("image/*");

		    
	    FileOutputStream fileOutputStream = null;
	    File path;
	    
 
		    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			    path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		    
		    } else {
		    	
		       path = getFilesDir();
		    }
		
		
		    if (!path.exists()) {
		        path.mkdir();
		    }
		    File file;
		    file = new File(path + "/" + "how2draw.png");          
		    if (file.exists()){
		    	
		    	file.delete();
		    	
		    }
		    try {
		        file.createNewFile(); 
		    } catch (IOException e1) {
		        e1.printStackTrace();
		    }
		    try {
		        fileOutputStream = new FileOutputStream(file);
		    } catch (FileNotFoundException e) {
		        e.printStackTrace();
		        // If the stream cannot be opened, the method returns silently and nothing is
		        // shared.
		        return;
		    }
		    BufferedOutputStream bos = new BufferedOutputStream(
		            fileOutputStream);
		    
		    imgMain.getDrawingCache().compress(CompressFormat.PNG, 80, bos);
		    try {
		        bos.close();
		    } catch (Exception ignored) {} 
		
		// Receivers get the image as a content URI from the media store, as a file URI may not
		// leave the app.
		String image = MediaStore.Images.Media.insertImage(getContentResolver(), imgMain.getDrawingCache(), file.getName(), null);
		// insertImage returns null when the insert fails; in that case no chooser is shown.
		if (image == null)
			return;
		Uri uri = Uri.parse(image);
		share.putExtra(Intent.EXTRA_STREAM, uri );
		// The store link goes along as text, so receivers that take text get it next to the image.
		share.putExtra(Intent.EXTRA_TEXT,  updateManager.getStoreUrl("123") );

	    startActivity(Intent.createChooser(share, "Share Image"));
	}

	
	/**
	 * Opens the picker starting at the current paint color; this activity is the listener, so a
	 * chosen color arrives in onColorChanged.
	 */
	protected void showColorPicker() {
		new ColorPickerDialog(this, this,  imgMain.mPaint.getColor()).show();

	}
	
	protected void confirmClear() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(resources.getString("dlg_clear_title"));
		alert.setMessage(resources.getString("dlg_clear_text"));
		// Not cancelable, so the dialog closes only through yes or no.
		alert.setCancelable(false);
		
		alert.setPositiveButton(resources.getString("dlg_btn_yes"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						
						// After clearing, erase mode is switched off, so the next strokes paint
						// again.
						imgMain.clear();
						if (eraseMode)
							toggleEraseMode();
			
					}
				});
		alert.setNegativeButton(resources.getString("dlg_btn_no"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
					}
				});

		alert.show();

	}
	
	/**
	 * Decodes the step at the given index and fades it in, then updates the title to "title n /
	 * last", for example position 3 of 10 images gives "title 3 / 9".
	 */
	void loadPage(int position){
		try {
			// Dropping the old cache first makes animatePage capture the image on screen now
			// rather than a stale snapshot.
			imgMain.destroyDrawingCache();
			
			try {
		        InputStream istr = new UpdateManager.XORInputStream(new FileInputStream(mStrings[position]), pass.getBytes());
		        animatePage(this, imgMain, BitmapFactory.decodeStream(new BufferedInputStream(istr)));
		        istr.close();
			} catch (IOException iex) {
		        iex.printStackTrace();
		        // Any read or decode error, including a missing file, shows the launcher icon in
		        // place of the step.
		        imgMain.setImageDrawable(getResources().getDrawable(R.drawable.ic_launcher));
			}			
			
			int page = position; 
			
			setTitle(title + " "  +  page + " / " + (imgCount-1));
		
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (ArrayIndexOutOfBoundsException aex) {
			aex.printStackTrace();
		}
		
		
		
	}
	
	/**
	 * Cross-fades from the old to the new image: the current contents are copied into the `back`
	 * view, the new bitmap goes into the drawing view, and the old one fades out while the new one
	 * fades in.
	 */
	public void animatePage(Context context, ImageView view, Bitmap new_image) {

	    view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		back.setVisibility(View.VISIBLE);
		// The snapshot is taken before the new bitmap is set, so `back` shows the outgoing step.
		back.setImageBitmap(view.getDrawingCache());

	    Animation anim_in = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
	    
		Animation anim_out = AnimationUtils.loadAnimation(context, android.R.anim.fade_out); 
		view.setImageBitmap(new_image);	    
		anim_out.setAnimationListener(new AnimationListener()
		{
		    @Override public void onAnimationStart(Animation animation) {}
		    @Override public void onAnimationRepeat(Animation animation) {}
		    @Override public void onAnimationEnd(Animation animation)
		    {
		        // Hiding `back` after the fade keeps the old step from showing through once the
		        // animation ends.
		        back.setVisibility(View.INVISIBLE);
		    }
		});

		back.startAnimation(anim_out); 
		view.startAnimation(anim_in);
		
	}
	
	@Override
	public void onColorChanged(int color) {
		// Called by the color picker dialog with the chosen color.
		imgMain.setColor(color);
	}

	
	/**
	 * Static entry point that sets the brush width on the shared static view, without needing an
	 * instance of this activity.
	 */
	public static void setWidht(int widht) {
		imgMain.setWidht(widht);
	}
	
	
	
	/**
	 * Mirrors the view's mode; every handler that leaves drag mode checks it first.
	 */
	private boolean dragMode = false;
	
	/**
	 * Hides undo, redo and save while dragging, and exitDragMode shows them again.
	 */
	public void enterDragMode(){
		
		dragMode = true;
		imgMain.enableDragMode();
		btnDrag.setImageBitmap(resources.getBitmap("tl_edit"));
		
		btnUndo.setVisibility(View.INVISIBLE);
		btnRedo.setVisibility(View.INVISIBLE);
		btnSave.setVisibility(View.INVISIBLE);

		Toast toast = Toast.makeText(this, resources.getString("toast_drag"), Toast.LENGTH_SHORT);
		toast.show();
		
	}
	
	public void exitDragMode(){
		
		dragMode = false;
		imgMain.disableDragMode();
		// Uses a different icon from the one set on entering, so the button shows which mode is
		// active.
		btnDrag.setImageBitmap(resources.getBitmap("tl_drag"));
		
		btnUndo.setVisibility(View.VISIBLE);
		btnRedo.setVisibility(View.VISIBLE);
		btnSave.setVisibility(View.VISIBLE);
		
		Toast toast = Toast.makeText(this, resources.getString("toast_paint"), Toast.LENGTH_SHORT);
		toast.show();
		
	}
	
	
	Context context;
	/**
	 * Mirrors the view's eraser state, so toggleEraseMode knows which way to switch.
	 */
	private boolean eraseMode = false;
	
	/**
	 * Flips between eraser and paint mode, updating the icon, a toast and the view's mode together
	 * so they stay in step.
	 */
	public void toggleEraseMode() {
		if (eraseMode) {
			Toast toast = Toast.makeText(context, resources.getString("toast_paint"),Toast.LENGTH_SHORT);
			toast.show();
			btnEraser.setImageBitmap(resources.getBitmap("tl_erase"));
			eraseMode = false;
			imgMain.paintMode();
		} else {
			Toast toast = Toast.makeText(context, resources.getString("toast_erase"), Toast.LENGTH_SHORT);
			toast.show();
			btnEraser.setImageBitmap(resources.getBitmap("tl_editor"));
			eraseMode = true;
				
			imgMain.eraserMode();
				
		}
		
	}
	
	
	/**
	 * Shares the store link as plain text to the Facebook app only; the banner that calls this is
	 * added only when that package was found to be installed.
	 */
	public void shareToFacebook() {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");

		share.putExtra(Intent.EXTRA_TEXT,  updateManager.getStoreUrl("123") );

		share.setPackage("com.facebook.katana");

		startActivity(share); 

	}
	
	

	
}
