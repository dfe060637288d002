/*
 * Plays a chant clip a chosen number of times (11, 21, 51 or 108) while a slideshow cycles through
 * 24 images with matching titles, shows an ad banner, and can show the mantra text read from a raw
 * resource. onCreate wires the views, registers a call-state listener that pauses audio during
 * calls, and starts a chain of SlideTimer countdowns, each of which advances one slide. The play
 * button either resumes a paused player or calls play_music, which builds a new MediaPlayer for
 * every repetition and replays from its completion listener until playCount reaches the selected
 * count. The count, play counter and slide timing are static fields, so every instance in the
 * process shares them, and onDestroy tears down the timers, call listener and player.
 */
package com.pelravel.navkardhun;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

public class DhunAudioActivity extends SherlockActivity implements View.OnClickListener
{
	/**
	 * Replaced by a new player on every repetition in play_music, so the call listener and button
	 * handlers always act on whichever player is current.
	 */
	private MediaPlayer mediaPlayer;
	ImageButton play_push,stop;
	TextView button4,button8,button16,button20,countText,mantraText,godName;
	/**
	 * Number of repetitions for the next run. The default of 11 matches button4, which onCreate
	 * highlights.
	 */
	static int count=11;
	/**
	 * Milliseconds each slide stays up. It is used as both the length and the tick interval of
	 * each SlideTimer.
	 */
	static int displayTime=3000;
	/**
	 * playCount counts the clips started in the current run. play_music increments it and its
	 * completion listener compares it with the selected count.
	 */
	static int playCount=0,currentCount=1;
	static LinearLayout layoutMatra;
	static ScrollView scrollView;
	/**
	 * Epoch seconds when the last slide appeared. It starts at 0, so the first log line prints the
	 * full epoch seconds.
	 */
	static long time=0;
	
	/*
	 * Defining the values of all images to be used in slide show
	 */
	private int[] IMAGE_IDS = {
			R.drawable.adinath, R.drawable.ajithnath,R.drawable.sambhavnath,
			R.drawable.abhinandan, R.drawable.sumatinath,R.drawable.padmaprabhu,
			R.drawable.suparshvanath, R.drawable.chandraprabhu,R.drawable.suvidhinath,
			R.drawable.shitalnath, R.drawable.shreyanshnath,R.drawable.vasupujya,
			R.drawable.vimalnath, R.drawable.anantnath,R.drawable.dharmanath,
			R.drawable.shantinath, R.drawable.kunthunath,R.drawable.arnath,
			R.drawable.mallinath, R.drawable.munisuvrata,R.drawable.naminath,
			R.drawable.neminath, R.drawable.parshvanath,R.drawable.mahavira};
	
	/**
	 * Holds 24 titles in the same order as the 24 IMAGE_IDS, so index i names image i and one
	 * modulo index serves both arrays.
	 */
	private String[] GOD_NAME = {"01 Shree Adinath bhagvan Shatrunjay Mahatirth",
			"02 Shree Ajitnath Bhagvan Taranga Tirth",
			"03 Shree Sambhavnath Bhagvan Savatthi Tirth",
			"04 Shree Abhinandan Swami Kampilyapur Tirth",
			"05 Shree Sumatinath Bhagvan Taldhvaj Tirth",
			"06 Shree PadmaPrabh Swami Laxmani Jain Tirth",
			"07 Shree Suparshavanath bhagavan Mandap Durga Jain Tirth",
			"08 Shree ChandraPrabhSwami Yashnagar",
			"09 Shree Suvidhinath Bhagvan Kakandi Jain Tirth",
			"10 Shree Shitalnath Bhagvan Vanthali Jain Tirth",
			"11 Shree Shreyanshnath Bhagvan Sinhpuri Jain Tirth",
			"12 ShreeVasupujyaSwami Bhagvan Hoshiyarpur Jain Tirth",
			"13 Shree Vimalnath Bhagvan Balsana Jain Tirth",
			"14 Shree Anantnath Bhagvan Khambhat Jain Tirth",
			"15 Shree Dharmanath Bhagvan Ahmedabad Jain Tirth",
			"16 Shree Shantinath Bhagvan Jakodaji Jain Tirth",
			"17 Shree Kunthunath Bhagvan Satara Jain Tirth",
			"18 Shree Aranath bhagvan Khambhat Jain Tirth",
			"19 Shree Mallinath Bhagvan Bhoyani Jain Tirth",
			"20 Shree Munisuvrat Swami Samadivihar JAin Tirth",
			"21 Shree Naminath Bhagvan Bharuch Jain tirth",
			"22 Shree Neminath Bhagavn Paroli Jain Tirth",
			"23 Shree Parshwanath Bhagvan ShankheshwarJainTirth",
			"24 Shree Mahaveer Swami Bhagvan Hatthundi Jain Tirth"
	} ;  //Array that will contain god name titles
	
	private ImageView slidingimage;
	
	/**
	 * Only grows. AnimateandSlideShow reduces it modulo 24 when it reads the arrays.
	 */
	public int currentimageindex = 0;	//  control variable to display next image
	/**
	 * True only after the user paused with the play button, so the next press resumes the same
	 * clip instead of starting a new run.
	 */
	boolean pause=false;
	boolean callPaused=false;
	PhoneStateListener phoneStateListener;

	   @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_main);
	        getSupportActionBar().show();
	        
	        // Look up the AdView as a resource and load a request.
	        AdView mAdView = (AdView) this.findViewById(R.id.adView);
	        AdRequest adRequest = new AdRequest.Builder().build();
	        mAdView.loadAd(adRequest);
	        
	        layoutMatra=(LinearLayout)findViewById(R.id.layout_matra);
	        mantraText=(TextView)findViewById(R.id.tv_mantra);
	        scrollView=(ScrollView)findViewById(R.id.scrolvisible);
	        
	        // A new player has no data source and reports not playing, so the play button's first
	        // press takes the play_music path, which replaces it.
	        mediaPlayer = new MediaPlayer();
	        
	        // Pause playback while a call rings or is active, and resume when idle only what a call
	        // paused
	        phoneStateListener = new PhoneStateListener() {
	            @Override
	            public void onCallStateChanged(int state, String incomingNumber) {
	               
	                if(state==TelephonyManager.CALL_STATE_RINGING){
	                    if(mediaPlayer.isPlaying()){ mediaPlayer.pause(); callPaused=true; }

	                }else if(state==TelephonyManager.CALL_STATE_IDLE){
	                    if(callPaused) mediaPlayer.start();
	                    callPaused=false;

	                }else if(state==TelephonyManager.CALL_STATE_OFFHOOK){
	                    if(mediaPlayer.isPlaying()){ mediaPlayer.pause(); callPaused=true; }
	                }
	                
	                super.onCallStateChanged(state, incomingNumber);
	            }
	        };

	        // The listener is kept in a field because onDestroy must pass the same object to
	        // unregister it.
	        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
	        if(telephonyManager!= null)
	           telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE); 
	       stop=(ImageButton)findViewById(R.id.stop);
	       play_push=(ImageButton)findViewById(R.id.play_stop);
	       countText=(TextView)findViewById(R.id.tv_count);
	        button4=(TextView)findViewById(R.id.but4);
	         button8=(TextView)findViewById(R.id.but8);
	          button16=(TextView)findViewById(R.id.but16);
	           button20=(TextView)findViewById(R.id.but20);
	        
	           
	           button4.setOnClickListener(this);
	           button8.setOnClickListener(this);
	           button16.setOnClickListener(this);
	           button20.setOnClickListener(this);
	           play_push.setOnClickListener(this);
	           stop.setOnClickListener(this);
	       
	        // Marks the default count of 11 as selected.
	        button4.setTextColor(Color.YELLOW);
	         
	         displayTime =getDisplayTime();
	         System.out.println("on create Display time is ::"+displayTime);
	         
			mTimer = new Timer();

			task = new TimerTask() {
				public void run() {

				}
			};
			
			mTimer.scheduleAtFixedRate(task, 1000, 2000);
			
			// The constructor already shows the first slide, so the image and title appear at once
			// rather than after displayTime.
			timer= new SlideTimer(displayTime, displayTime);
			timer.start();
	    }
	   
	   
	   /*
		 * updating text to display Animated texts
		 */

		private void AnimateandSlideShow() {
			
			godName=(TextView) findViewById(R.id.godName);
			// Example: after 25 slides currentimageindex is 25, and 25 % 24 = 1 selects the second
			// title and image.
			godName.setText(GOD_NAME[currentimageindex % GOD_NAME.length]);

			slidingimage = (ImageView) findViewById(R.id.imageView1);
			slidingimage.setImageResource(IMAGE_IDS[currentimageindex%IMAGE_IDS.length]);

			currentimageindex++;

			// Load the slide in animation
			Animation slide_in = AnimationUtils.loadAnimation(this,R.anim.custom_anim);
			slidingimage.startAnimation(slide_in);
		}
	   
		/*
		 * reading text file for mantra
		 */
		
		private StringBuilder readMantra(Context aContext) throws IOException {
			// Opens the raw text resource a1. The finally block closes the reader even if a read
			// throws.
			BufferedReader myreader = new BufferedReader(new InputStreamReader(aContext.getResources().openRawResource(R.raw.a1)));
			StringBuilder inText = new StringBuilder();
			String line;
			try {
				while ((line=myreader.readLine()) != null) {
					// readLine strips line breaks and lines are appended without separators, so
					// only blank lines produce breaks. Example: lines "A", "B", "", "C" give
					// "AB\n\nC".
					if (line.length()==0) line+= "\n" + "\n";

					inText.append(line);
				}
			}  finally {
				myreader.close();
			}
			return inText;
		}	
		
		/**
		 * Read by play_music at each repetition, so a count picked mid-run applies from the next
		 * clip.
		 */
		private int getCount(){
			return count;
		}
		void showPlayIcon(){
			
			play_push.setBackgroundResource(R.drawable.play);
			
		
		}
		void showPauseIcon(){
			
			
			play_push.setBackgroundResource(R.drawable.pause);
		
		}
	   
	    @Override
	    public void onClick(View v) {
	    	if(v.getId()==R.id.play_stop){
	    		
	    		try {
					// Three cases: playing means pause; paused by the user means resume; otherwise
					// start a new run from playCount.
					if(mediaPlayer.isPlaying()){
						mediaPlayer.pause();
						showPlayIcon();
						pause=true;
					}else{
					
						if(pause){
							showPauseIcon();
							mediaPlayer.start();
							pause=false;
							
						}else{
							showPauseIcon();
							// Passes the selected count. play_music itself reads the count again
							// through getCount.
							play_music(count);
							
							 
						}
						} 
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
	    	}
	    	else if(v.getId()==R.id.stop){
	    		
	    		// Resetting playCount and pause makes the next play start a new count. The selected
	    		// count itself is kept.
	    		playCount=0;
	    		pause=false;
	    		mediaPlayer.stop();
	    		showPlayIcon();
	    		button4.setTextColor(Color.WHITE);
	    		button8.setTextColor(Color.WHITE);
	    		button16.setTextColor(Color.WHITE);
	    		button20.setTextColor(Color.WHITE);
	    	}
	    	else if (v.getId()==R.id.but4){
	    		button4.setTextColor(Color.YELLOW);
	    		button8.setTextColor(Color.WHITE);
	    		button16.setTextColor(Color.WHITE);
	    		button20.setTextColor(Color.WHITE);
	    		// Only sets the count. A run in progress keeps going and applies the new count at
	    		// its next repetition.
	    		count=11;
	    	}else if (v.getId()==R.id.but8){
	    		button8.setTextColor(Color.YELLOW);
	    		button4.setTextColor(Color.WHITE);
	    		button16.setTextColor(Color.WHITE);
	    		button20.setTextColor(Color.WHITE);
	    		count=21;
	    	}else if (v.getId()==R.id.but16){
	    		button16.setTextColor(Color.YELLOW);
	    		button8.setTextColor(Color.WHITE);
	    		button4.setTextColor(Color.WHITE);
	    		button20.setTextColor(Color.WHITE);
	    		count=51;
		    	}else if (v.getId()==R.id.but20){
	    		button20.setTextColor(Color.YELLOW);
	    		button8.setTextColor(Color.WHITE);
	    		button16.setTextColor(Color.WHITE);
	    		button4.setTextColor(Color.WHITE);
	    		count=108;
	    	}
	    	
	    	System.out.println(" on click Display time is ::"+displayTime);
	    }


	    public boolean onCreateOptionsMenu(Menu menu) {
			SubMenu subMenu1 = menu.addSubMenu(Menu.NONE, 1, Menu.NONE, "WiFi").setIcon(R.drawable.ic_menu);
			subMenu1.add(Menu.NONE, 2, Menu.NONE,"Show Navkar Mantra").setIcon(R.drawable.ic_menu_goto);
			subMenu1.add(Menu.NONE, 3, Menu.NONE,"Email Feedback").setIcon(R.drawable.ic_menu_compose);
			subMenu1.add(Menu.NONE, 3, Menu.NONE,"Share App").setIcon(android.R.drawable.ic_menu_share);
			
			// getItem returns the submenu's parent item, which is pinned to the action bar with
			// its text.
			MenuItem subMenu1Item = subMenu1.getItem();
			subMenu1Item.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT|
			MenuItem.SHOW_AS_ACTION_ALWAYS);
			
			
	       
			return super.onCreateOptionsMenu(menu);
	    }
	    public boolean onOptionsItemSelected(MenuItem item) {

			// Dispatch compares titles, so these strings must match the menu titles exactly. The top
			// "WiFi" item, which only opens the submenu, matches none.
			if(item.getTitle().equals("Show Navkar Mantra")){
			layoutMatra.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			
			try {
				mantraText.setText(readMantra(getApplicationContext()));
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// Renaming the item makes the next tap match the "Hide Navkar Mantra" branch below, so
			// one menu entry toggles between the two views.
			item.setTitle("Hide Navkar Mantra");
			}else if(item.getTitle().equals("Email Feedback")){
				
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				// The address, subject and body come from string resources, so changing them needs
				// no code change.
				String[] reciver = new String[]{getString(R.string.TechEmailAddress)};
				i.putExtra(Intent.EXTRA_EMAIL, reciver);
				i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.TechEmailSubject));
				i.putExtra(Intent.EXTRA_TEXT, getString(R.string.TechEmailText));
				startActivity(Intent.createChooser(i, "Send your email in..."));
			}
			else if(item.getTitle().equals("Share App")){
				
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				// Shares the store link as plain text for the user to pick a target app.
				sendIntent.putExtra(Intent.EXTRA_TEXT, "market://details?id=com.pelravel.navkardhun");
				sendIntent.setType("text/plain");
				startActivity(Intent.createChooser(sendIntent, "Share..."));
			}
			else if(item.getTitle().equals("Hide Navkar Mantra")){
			scrollView.setVisibility(View.GONE);
			layoutMatra.setVisibility(View.VISIBLE);
			item.setTitle("Show Navkar Mantra");
			}
			return super.onOptionsItemSelected(item);
		}
		
		

	@Override
	protected void onResume() {
		
		super.onResume();
		
		// Resets the button to the play icon whenever the screen returns to the foreground.
		showPlayIcon();
	}
	
	TimerTask task ;
	Timer mTimer;
	SlideTimer timer;

	/*
	 * Releasing what onCreate started, so a screen recreated on rotation leaves no player, slide
	 * timer, timer thread or call listener behind; the next play starts a new count
	 */
	@Override
	protected void onDestroy() {
		timer.cancel();
		mTimer.cancel();
		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		if(telephonyManager!= null)
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		mediaPlayer.release();
		playCount=0;
		super.onDestroy();
	}

	void play_music(final int total) throws IllegalStateException, IOException{
        
		currentCount=total;
		// This local shadows the static field and is captured by the completion listener below,
		// which passes it to the next call.
		final int count=getCount();
		// Incremented before playback, so it counts clips started. The first clip of a run sets it
		// to 1.
		playCount=playCount+1;
		if (mediaPlayer != null) {
			
	        // Frees the previous player, including the unprepared one from onCreate, before
	        // replacing it, so only one player holds audio resources.
	        mediaPlayer.release();
	    }

	    // MediaPlayer.create returns an already prepared player, so start can follow directly.
	    mediaPlayer = MediaPlayer.create(getApplicationContext(),R.raw.navkar);

	    mediaPlayer.start();
    	mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
            	
            		// Replay until the selected repetition count is reached
            		if(playCount < count){
            			try {
            				play_music(count);
            			} catch (IllegalStateException e) {
            				e.printStackTrace();
            			} catch (IOException e) {
            				e.printStackTrace();
            			}
            		
            		}else{
            			// Example with count 11: the first press sets playCount to 1. After the
            			// 11th clip ends, playCount is 11, which is not below 11, so the run stops
            			// here. The reset lets the next press start again from 1.
            			playCount=0;
            			showPlayIcon();
            		}    
        }
            
    });

	
	
	
}
	
	/**
	 * Returns the shared static value, so onCreate reassigns displayTime to itself.
	 */
	int getDisplayTime(){
		return displayTime;
	}
	
	/*
	 * Adding functionality to exit the application when user push the back key
	 * and adding suitable message for the same
	 */

	public void onBackPressed() {

		// Prompt the user to rate the application
		new AlertDialog.Builder(this)
		.setTitle("Rate Us!")
		.setMessage("If you liked Navkar Mahamantra Dhoon app,Please take a moment to rate it. Thanks for your support!")
		.setCancelable(false)
		.setPositiveButton("Rate Now",new DialogInterface.OnClickListener() {
			// Opens the store page for this package through a market URI.
			public void onClick(DialogInterface dialog, int id) {
				Intent marketIntent = new Intent(Intent.ACTION_VIEW);
				marketIntent.setData(Uri.parse("market://details?id=com.pelravel.navkardhun"));
				startActivity(marketIntent);	}
		})
		.setNegativeButton("No Thanks!",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// Stops and releases the player, then finishes and ends the process. The exit also
				// discards the static counters and selected count.
				mediaPlayer.stop();
				mediaPlayer.release();
				DhunAudioActivity.this.finish();
				
				System.exit(0);
			}
		}).show();
	}

	/**
	 * Each new SlideTimer advances one slide in its constructor, so the slideshow moves on once per
	 * timer created. It also logs the seconds since the previous slide, using the shared static
	 * time.
	 */
	class SlideTimer extends CountDownTimer {

		public SlideTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			AnimateandSlideShow();
			// Example: slides at epoch seconds 1000 and 1003 log "Sec 3".
			System.out.println("Sec     "+((System.currentTimeMillis()/1000)-(time)));
			time=System.currentTimeMillis()/1000;
		}

		@Override
		public void onFinish() {
			
			// Each finished timer starts the next one, so slides change every displayTime ms (3000
			// by default) until onDestroy cancels the chain.
			timer= new SlideTimer(displayTime, displayTime);
			timer.start();
		}

		/**
		 * Left empty. With the interval equal to the duration, only onFinish does work.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
		}
	}
	

	
}
