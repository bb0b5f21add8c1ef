/*
 * Records a voice clip while the record button is held down, lets the user cancel it by sliding
 * away, and then offers playback, save or cancel. A press starts a MediaRecorder writing a new
 * file in the Radiyo folder on external storage. The same press starts the chronometer, a pulsing
 * halo animation and a 45-second stop timer. Gesture callbacks record the slide direction in
 * check_option and cancel_recording. Releasing stops the recorder, measures the clip and either
 * deletes the file or shows the play, save and cancel controls. Saving opens Send_audio;
 * cancelling or destroying the screen deletes the file.
 */
package com.zenritor.radiyo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gc.materialdesign.views.LayoutRipple;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Acts as click listener for the play, save and cancel controls; the record button is driven by
 * its touch listener instead.
 */
public class Record_audio extends Activity implements View.OnClickListener {
	
	LayoutRipple save_lay,cancel_lay, button_send,button_cancel;
	ImageView alpha1_img, alpha2_img;
	/**
	 * Halo pulse step, cycling 0 to 3: grow inner halo, grow outer halo, shrink outer halo, shrink
	 * inner halo.
	 */
	int anim_flag = 0;
	/**
	 * A tension of 7 makes the button and halos overshoot visibly before settling back to normal
	 * size.
	 */
	OvershootInterpolator mOvershooter = new OvershootInterpolator(7);
	DecelerateInterpolator sDecelerator = new DecelerateInterpolator();
	ImageButton button_record, button_play;
	/**
	 * length is the playback position in milliseconds saved on pause, so the next play resumes
	 * from there.
	 */
	int width,height,length;
	Typeface tf_light, tf_bold;
	String font_light, font_bold;
	InputMethodManager imm;
	LinearLayout main_lay,options_lay;
	/**
	 * cancel_recording is reset to false on each press. show keeps the halo loop running.
	 * audio_limit_reached tells the release handler to keep the time measured by stop_rec.
	 */
	boolean cancel_recording = true,show,audio_limit_reached;
	/**
	 * Points at the file of the latest press. It is public and static, so other classes can reach
	 * it until onDestroy clears it.
	 */
	public static File audio_file;
	/**
	 * Created on the main thread; stop_rec is posted on it, so the timed stop runs on the UI
	 * thread.
	 */
	private Handler stop_record = new Handler();
	public static Context context;
	MediaRecorder mediaRecorder;
	GestureDetector gesture_record_btn;
	View.OnTouchListener gestureListener_record_btn;
	TextView text_save, text_msg, text_cancel;
	Chronometer time_record_chrono;
	/**
	 * Press point (x1, y1) from onDown and release point (x2, y2); their difference decides
	 * whether a slide cancels.
	 */
	float x1 = 0, x2 = 0, y1 = 0, y2 = 0;
	/**
	 * play_flag is 1 while playing and 0 otherwise. check_option is 0 for no slide, 1 up, 2 down,
	 * 3 left, 4 right and 5 for a fling.
	 */
	int play_flag = 0,check_option = 0;
	MediaPlayer mediaplayer;
	SharedPreferences shf_name;
	/**
	 * Clip length as "mm:ss", set on release or when the limit is reached.
	 */
	String show_audio_time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		// An empty BitmapDrawable draws nothing, so the window shows no background of its own
		// around main_lay.
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		wmlp.gravity = Gravity.CENTER;
		setContentView(R.layout.activity_record_audio);
		shf_name = getSharedPreferences("radiyo", Context.MODE_PRIVATE);
		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		context = this;
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		font_light = "fonts/Caecilia-LT-Std-45-Light.ttf";
		font_bold = "fonts/Caecilia-LT-Std-55-Roman.ttf";
		tf_light = Typeface.createFromAsset(getAssets(), font_light);
		tf_bold = Typeface.createFromAsset(getAssets(), font_bold);
		
		main_lay = (LinearLayout)findViewById(R.id.main_lay);
		// Dialog box sized from the screen: on a 1080 x 1920 display it is 1080-67=1013 px wide
		// and 1920/2.5=768 px tall.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width-width/16,(int)(height/2.5));
		main_lay.setLayoutParams(params);
		
		time_record_chrono = (Chronometer)findViewById(R.id.timer_listen_audio);
		time_record_chrono.setPadding(0, 0, 0, width/32);
		
		save_lay = (LayoutRipple)findViewById(R.id.save_lay);
		save_lay.setOnClickListener(this);
		
		cancel_lay = (LayoutRipple)findViewById(R.id.cancel_lay);
		cancel_lay.setOnClickListener(this);
		
		text_save = (TextView)findViewById(R.id.text_save);
		// Text size is 4.5% of the "width" preference: 1080 gives 48 px. If the preference is
		// missing the default 0 gives size 0.
		text_save.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(0.045*shf_name.getInt("width", 0)));
		text_save.setTypeface(tf_light);
		
		text_msg = (TextView)findViewById(R.id.text_msg);
		text_msg.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(0.045*shf_name.getInt("width", 0)));
		text_msg.setTypeface(tf_light);
		text_msg.setPadding(0, width/32, 0, 0);
		
		text_cancel = (TextView)findViewById(R.id.text_cancel);
		text_cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)(0.045*shf_name.getInt("width", 0)));
		text_cancel.setTypeface(tf_light);
		
		options_lay = (LinearLayout)findViewById(R.id.options_lay);
		options_lay.setVisibility(View.GONE);
		
		button_record = (ImageButton)findViewById(R.id.button_record);
		// Button is 20% of screen width, and the halos 30% and 40%, all centred, so the halos ring
		// the button. With width 1080 that is 216, 324 and 432 px.
		RelativeLayout.LayoutParams record_pams = new RelativeLayout.LayoutParams((int)(width*0.2),(int)(width*0.2));
		record_pams.addRule(RelativeLayout.CENTER_IN_PARENT);
		button_record.setLayoutParams(record_pams);
		
		alpha2_img = (ImageView)findViewById(R.id.alpha2_img);
		RelativeLayout.LayoutParams record_alpha2_pams = new RelativeLayout.LayoutParams((int)(width*0.4),(int)(width*0.4));
		record_alpha2_pams.addRule(RelativeLayout.CENTER_IN_PARENT);
		alpha2_img.setLayoutParams(record_alpha2_pams);
		alpha2_img.setBackgroundResource(R.drawable.red_circle_alpha2);
		alpha2_img.setVisibility(View.GONE);
		
		alpha1_img = (ImageView)findViewById(R.id.alpha1_img);
		RelativeLayout.LayoutParams record_alpha1_pams = new RelativeLayout.LayoutParams((int)(width*0.3),(int)(width*0.3));
		record_alpha1_pams.addRule(RelativeLayout.CENTER_IN_PARENT);
		alpha1_img.setLayoutParams(record_alpha1_pams);
		alpha1_img.setBackgroundResource(R.drawable.red_circle_alpha1);
		alpha1_img.setVisibility(View.GONE);
		
		button_play = (ImageButton)findViewById(R.id.button_play);
		button_play.setOnClickListener(this);
		
		gesture_record_btn = new GestureDetector(context,new Record_btn_Gesture());
		View.OnTouchListener gestureListener_record_btn  = new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	        	
	        	// onDown and onScroll return true, so presses and moves are consumed here. The
	        	// release usually falls through to the branch below, since onSingleTapUp and
	        	// onFling return false.
	        	if (gesture_record_btn.onTouchEvent(event)) {
	        		return true;
	        	}
	        	else {
	        		if (event.getAction() == MotionEvent.ACTION_UP) {
	        			// Clearing show before record_anim hides both halos and ends the pulse
	        			// chain.
	        			show = false;
	        			record_anim();
	        			time_record_chrono.setText("00.00");
	        			button_record.animate().setInterpolator(mOvershooter).scaleX(1.0f).scaleY(1.0f);
	        			
	        			// Releasing before 45 seconds cancels the pending stop_rec so it does not
	        			// stop a later recording.
	        			stop_record.removeCallbacks(stop_rec);
	        			try {
	        				if (mediaRecorder != null) {
	        					mediaRecorder.stop();
	        					mediaRecorder.release();
	        					mediaRecorder = null;
	        				}
	        			}
	        			catch (Exception e) {
	        				// stop throws when the button is let go at once; the recorder is released all the same.
	        				mediaRecorder.release();
	        				mediaRecorder = null;
						}
	        			
	        			// After stop_rec the chronometer is stopped but elapsed time keeps
	        			// growing, so the time is not measured again here.
	        			if (!audio_limit_reached) {
	        				time_record_chrono.stop();  
		        	        long millis = SystemClock.elapsedRealtime() - time_record_chrono.getBase();
		        	        // Minutes, then remaining seconds: 37,400 ms gives 0 minutes and 37 -
		        	        // 0 = 37 seconds, shown as "00:37".
		        	        show_audio_time = (String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
	        			}
	        			
	        			
	        			// A clip under one second, such as 800 ms, formats as "00:00" and is
	        			// discarded.
	        			if (show_audio_time.equals("00:00"))
	        				cancel_recording = true;
	        			
	        			// The final position is judged again here because the finger may have slid
	        			// back after the last onScroll.
	        			x2 = event.getX();
	        	        y2 = event.getY();
	        	        float delta_x = x2 - x1;
	        	        float delta_y = y2 - y1;
	        	        Log.e("deltax", ""+delta_x);
	        	        Log.e("deltay", ""+delta_y);
	        	        
	        	        // Sideways slides are judged on the horizontal distance, vertical slides on the vertical one
	        			if (check_option == 3 || check_option == 4) {
		        			// Example: pressed at x=300 and released at x=210 after a left slide,
		        			// delta_x is -90 and |-90| > 70 cancels; released at x=250 it is kept.
		        			// With check_option 0 or 5 the earlier value is left alone.
		        			if (Math.abs(delta_x) > 70)
								cancel_recording = true;
							else 
								cancel_recording = false;
	        			}
	        			else if (check_option == 1 || check_option == 2) {
	        				if (Math.abs(delta_y) > 70)
								cancel_recording = true;
							else 
								cancel_recording = false;
	        			}
	        			
	        			Log.e("action up", "and "+cancel_recording);
	        			
	        			// Deletes the partial file so only a kept recording stays in the Radiyo
	        			// folder. No file means the recorder did not start: nothing to keep.
	        			if (cancel_recording || !audio_file.exists()) {
	        				if (audio_file.exists())
	        					audio_file.delete();
	        				text_msg.setText("Tap & hold to record.");
	        			}
	        			else {
	        				// Keeping the clip swaps the record button for play and shows save and
	        				// cancel; the record button cannot be pressed again on this screen.
	        				options_lay.setVisibility(View.VISIBLE);
	        				button_record.setVisibility(View.GONE);
	        				button_play.setVisibility(View.VISIBLE);
	        				Log.e("show_audio_time", ""+show_audio_time);
	        				text_msg.setText("Tap on play to listen audio.");
	        				
	        				try {
		        				// Only the seconds part is stored: "00:37" stores "37" under
		        				// "time". Under the 45-second limit the minutes part stays 00.
		        				String time = show_audio_time.split(":")[1];
		        				shf_name.edit().putString("time", time).commit();
	        				}
	        				catch (Exception e) {
							}
	        			}
	        			
	        			return true;
	        		}
	        	    return false;
	        	  }
	        	}
	        };
		
		// With long press on, a long hold would make the detector stop reporting scrolls, ending
		// slide-to-cancel tracking during a normal hold.
		gesture_record_btn.setIsLongpressEnabled(false);
		button_record.setOnTouchListener(gestureListener_record_btn);
		
		
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.button_record:
			
			Intent ii = new Intent(context, Send_audio.class);
			startActivity(ii);
			break;
			
		case R.id.button_play:
			
			// If a player exists it was paused, so it resumes at length. If not, a new player is
			// built from the file and starts at the beginning.
			if (play_flag == 0) {
				if (mediaplayer != null) {
					mediaplayer.seekTo(length);
					mediaplayer.start();
				}
				else if (audio_file.exists()) {
					try {
						mediaplayer = new MediaPlayer();
						mediaplayer.setDataSource(audio_file.getAbsolutePath());
						mediaplayer.prepare();
						mediaplayer.start();
						// On completion the player is dropped and play_flag reset, so the next tap
						// builds a fresh player from the start.
						mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

		    				@Override
		    				public void onCompletion(MediaPlayer mp) {
		    					if (mediaplayer != null) {
		    						play_flag = 0;
		    						mediaplayer.pause();
		    						mediaplayer = null;
		    						button_play.setBackgroundResource(R.drawable.play_record);
		    					}
		    				}
		    			});
					} catch (Exception e) {
						mediaplayer.release();
						mediaplayer = null;
						Toast.makeText(context, "Cant play audio...", Toast.LENGTH_SHORT).show();
					}
				}
				// Set only when a player is playing; after a failed start the play icon stays.
				if (mediaplayer != null) {
					play_flag = 1;
					button_play.setBackgroundResource(R.drawable.stop_record);
				}
			}
			else {
				// Pausing saves the position so the next tap resumes there.
				play_flag = 0;
				mediaplayer.pause();
				length = mediaplayer.getCurrentPosition();
				button_play.setBackgroundResource(R.drawable.play_record);
			}
			break;
			
		case R.id.save_lay:
			// Playback is stopped only if it is running; a paused player is left as it is.
			if (mediaplayer != null && mediaplayer.isPlaying()) {
    			mediaplayer.pause();
    			mediaplayer.release();
    			mediaplayer = null;
    		}
			
			Intent ii1 = new Intent(context, Send_audio.class);
			startActivity(ii1);
			break;
			
		case R.id.cancel_lay:
			// Cancelling deletes the recording before closing the screen.
			if (audio_file.exists())
	        	audio_file.delete();
			if (mediaplayer != null && mediaplayer.isPlaying()) {
    			mediaplayer.pause();
    			mediaplayer.release();
    			mediaplayer = null;
    		}
			finish();
			break;
			
		default:
			break;
		}
		
	}
	
	/**
	 * Runs one halo step every 300 ms while show is true. A background thread sleeps, then posts
	 * the step to the main thread. The step changes the views and calls record_anim again to
	 * schedule the next one. Once show is false, the next call hides both halos instead of
	 * scheduling more.
	 */
	void record_anim() {
		Log.e("what is show", "is "+show);
		// The Handler belongs to the calling main thread, so the posted step may touch views even
		// though the sleep runs elsewhere.
		final Handler handler = new Handler();
		if (show) {
			
			new Thread(new Runnable() {

		        @Override
		        public void run() {
		        	int timeToBlink = 300;
		            try {
		                Thread.sleep(timeToBlink);
		            } catch (Exception e) {
		            }
		            handler.post(new Runnable() {

		                @Override
		                public void run() {
		                	// Starting from 0, four steps go 0→1→2→3→0: inner halo grows, outer
		                	// grows, outer shrinks, inner shrinks, and the pulse repeats.
		                	if (anim_flag == 0) {
			    				alpha1_img.setVisibility(View.VISIBLE);
			    				alpha1_img.animate().setInterpolator(sDecelerator).scaleX(1.5f).scaleY(1.5f);
			    				anim_flag = 1;
			    			}
			    			else if (anim_flag == 1) {
			    				alpha2_img.setVisibility(View.VISIBLE);
			    				alpha2_img.animate().setInterpolator(sDecelerator).scaleX(1.5f).scaleY(1.5f);
			    				anim_flag = 2;
			    			}
			    			else if (anim_flag == 2) {
			    				alpha2_img.animate().setInterpolator(mOvershooter).scaleX(1.0f).scaleY(1.0f);
			    				anim_flag = 3;
			    			}
			    			else if (anim_flag == 3) {
			    				alpha1_img.animate().setInterpolator(mOvershooter).scaleX(1.0f).scaleY(1.0f);
			    				anim_flag = 0;
			    			}
		                	record_anim();
		                }
		            });
		        }
		    }).start();
			
		}
		else {
			alpha1_img.setVisibility(View.GONE);
			alpha2_img.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// The recording is deleted whenever the screen is destroyed, and the shared static
		// reference is cleared.
		if (audio_file != null) {
			if (audio_file.exists())
	        	audio_file.delete();
			audio_file = null;
		}
		if (mediaplayer != null && mediaplayer.isPlaying()) {
			mediaplayer.pause();
			mediaplayer.release();
			mediaplayer = null;
		}
		
		super.onDestroy();
	}
	// Stops the recording once the maximum recording length is reached
	Runnable stop_rec = new Runnable() {
		
		@Override
		public void run() {
			
			try {
				if(mediaRecorder != null){
					mediaRecorder.stop();
					mediaRecorder.release();
					mediaRecorder = null;
				}
				
				time_record_chrono.stop();  
	        	long millis = SystemClock.elapsedRealtime() - time_record_chrono.getBase();
	        	show_audio_time = (String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
	        	
	        	// Set after the time is captured so the release keeps this length instead of the
	        	// still-growing elapsed time.
	        	audio_limit_reached = true;
        		text_msg.setText("Time Limit Reached, Release to Record");
            }
            catch(Exception ex){
			}
			
		}
	};
	
	private class Record_btn_Gesture extends GestureDetector.SimpleOnGestureListener {
	    private final int SWIPE_MAX_OFF_PATH = 70;
	    private final int SWIPE_MIN_DISTANCE = 70;
	    private final int SWIPE_THRESHOLD_VELOCITY = 5;

	    @Override
	    public boolean onDown(MotionEvent e) {
	    	
	    	// The press point is saved for the distance check made on release.
	    	x1 = e.getX();
	        y1 = e.getY();
	        
	        try {
				
	        	Log.e("action", "down");
	        	
	        	show = true;
	        	record_anim();
	        	text_msg.setText("Slide to cancel");
	        	alpha1_img.setBackgroundResource(R.drawable.red_circle_alpha1);
	        	alpha2_img.setBackgroundResource(R.drawable.red_circle_alpha2);
				
	        	// Each press starts fresh: no limit reached, not cancelled, no slide direction.
	        	audio_limit_reached = false;
				cancel_recording = false;
				check_option = 0;
				button_record.animate().setInterpolator(sDecelerator).scaleX(1.5f).scaleY(1.5f);
				
				String root = Environment.getExternalStorageDirectory().toString();
				
				File myDir = new File(root + "/Radiyo");    
			    // The folder is created on first use; mkdirs also creates any missing parent
			    // directories.
			    if (!myDir.isDirectory()) myDir.mkdirs();
			    
			    Calendar cal = Calendar.getInstance();
				// The name holds the current epoch milliseconds, so each press writes a new file.
				String fileName = "Sent"+cal.getTimeInMillis()+".mp3";
				audio_file = new File(myDir, fileName);
				Log.e("audio path", "is "+audio_file.getAbsolutePath());
				
				// MediaRecorder needs the audio source before the output format, the format before
				// the encoder and output file, and prepare before start. The clip is mono AAC at
				// 44,100 Hz and 64,000 bit/s in an MPEG-4 container.
				mediaRecorder = new MediaRecorder();
				mediaRecorder.setAudioChannels(1);
				mediaRecorder.setAudioSamplingRate(44100);
				mediaRecorder.setAudioEncodingBitRate(64000);
				mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
				mediaRecorder.setOutputFile(audio_file.getAbsolutePath());
				mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				mediaRecorder.prepare();
				mediaRecorder.start();
				// The chronometer base is set to now, so elapsed time on release is the recording
				// length.
				time_record_chrono.setBase(SystemClock.elapsedRealtime());
				time_record_chrono.start();
			    
				// Caps each recording at 45 seconds.
				stop_record.postDelayed(stop_rec, 45000);
	        } catch (Exception ex) {
	            
	        	Log.e("Recording Audio", "Failed to record()", ex);
	        	// The recorder did not start: it is released and its file removed, so letting go of
	        	// the button offers no recording.
	        	if (mediaRecorder != null) {
	        		mediaRecorder.release();
	        		mediaRecorder = null;
	        	}
	        	audio_file.delete();
	        }
	        return true;
	    }

	    @Override
	    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
	        float distanceY) {
	    	
	    	try {
	    		
	    		// Vertical slides are tested first, so moving 80 px up and 90 px left counts as
	    		// up, with check_option 1. Each test needs more than 70 px from the press point.
	    		if ((e1.getY() - e2.getY()) > SWIPE_MIN_DISTANCE) {
					Log.e("scroll", "up");
					cancel_recording = true;
					alpha1_img.setBackgroundResource(R.drawable.red_circle);
					alpha2_img.setBackgroundResource(R.drawable.red_circle);
					time_record_chrono.setVisibility(View.VISIBLE);
					text_msg.setVisibility(View.VISIBLE);
					text_msg.setText("Release to cancel");
					check_option = 1;
					return true;
				}
				
	    		else if ((e2.getY() - e1.getY()) > SWIPE_MIN_DISTANCE) {
					Log.e("scroll", "down");
					cancel_recording = true;
					alpha1_img.setBackgroundResource(R.drawable.red_circle);
					alpha2_img.setBackgroundResource(R.drawable.red_circle);
					time_record_chrono.setVisibility(View.VISIBLE);
					text_msg.setVisibility(View.VISIBLE);
					text_msg.setText("Release to cancel");
					check_option = 2;
					return true;
				}
				
				
				else if ((e1.getX() - e2.getX()) > SWIPE_MIN_DISTANCE) {
					Log.e("scroll", "left");
					cancel_recording = true;
					alpha1_img.setBackgroundResource(R.drawable.red_circle);
					alpha2_img.setBackgroundResource(R.drawable.red_circle);
					time_record_chrono.setVisibility(View.VISIBLE);
					text_msg.setVisibility(View.VISIBLE);
					text_msg.setText("Release to cancel");
					check_option = 3;
					return true;
				}
				
				
				else if ((e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE) {
					Log.e("scroll", "right");
					cancel_recording = true;
					alpha1_img.setBackgroundResource(R.drawable.red_circle);
					alpha2_img.setBackgroundResource(R.drawable.red_circle);
					time_record_chrono.setVisibility(View.VISIBLE);
					text_msg.setVisibility(View.VISIBLE);
					text_msg.setText("Release to cancel");
					check_option = 4;
					return true;
				}
				else {
					Log.e("scroll", "center");
					cancel_recording = false;
					alpha1_img.setBackgroundResource(R.drawable.red_circle_alpha1);
					alpha2_img.setBackgroundResource(R.drawable.red_circle_alpha2);
					time_record_chrono.setVisibility(View.VISIBLE);
					text_msg.setVisibility(View.VISIBLE);
					if (audio_limit_reached)
	        			text_msg.setText("Time Limit Reached, Release to Record");
	        		else
	        			text_msg.setText("Slide to cancel");
					check_option = 0;
					return true;
				}
	    	}
	    	catch (Exception e) {
			}
	    	
	    	return true;
	    }
	    
	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
	        float velocityY) {
	          Log.e("fling", "inside");
	        
	          try {
	        	// A fling cancels outright. check_option 5 matches neither distance test on
	        	// release, so cancel_recording stays true and the file is deleted.
	        	show = false;
		        cancel_recording = true;
		        check_option = 5;
		        alpha1_img.setBackgroundResource(R.drawable.red_circle_alpha1);
		        alpha2_img.setBackgroundResource(R.drawable.red_circle_alpha2);
				time_record_chrono.stop();
				time_record_chrono.setText("00.00");
	    		button_record.animate().setInterpolator(mOvershooter).scaleX(1.0f).scaleY(1.0f);
	    		text_msg.setVisibility(View.VISIBLE);
    			text_msg.setText("Tap & hold to record");
			}
			catch (Exception e) {
			}
	        
	        // Returning false lets the release fall through to the up handling, which stops the
	        // recorder and deletes the file.
	        return false;
	    }
	}

}
