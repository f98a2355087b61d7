/*
 * Plays a full-screen credits view, optionally with background music, and closes itself after 130
 * seconds or as soon as it is paused. onResume and onPause read the same musica preference,
 * default true, to create and release the player. onDestroy cancels the timer.
 */
package com.jallevio.plantasalicante;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import java.util.Timer;
import java.util.TimerTask;

public class CreditosActivity extends FragmentActivity {

	private Creditos creditos;
	private MediaPlayer musica;
	private Context context;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
        
		setContext(getApplicationContext());
		creditos= new Creditos(this);
		setContentView(creditos);
		// Keeps the display from sleeping while the credits run.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		
		//Temporizador que cierra los creditos pasados 130 segundos
	    TimerTask timerTask= new TimerTask(){

	        @Override
	        public void run(){
	        	// Runs on the timer's own background thread, not the UI thread.
	        	finish();
	        }
	    };
	     
	    timer= new Timer();
	    // Fixed-rate schedule with a first run after 130000 ms (130 s) and repeats every 130 s
	    // after that, until the screen is destroyed.
	    timer.scheduleAtFixedRate(timerTask, 130000, 130000);
				
	}
	
	private void setContext(Context context) {
		
		this.context= context;
		
	}
	
	@Override
    protected void onResume() {
		
        Boolean esmusica= PreferenceManager.getDefaultSharedPreferences(this).getBoolean("musica", true);

		if(esmusica) {
			
			musica= MediaPlayer.create(context, R.raw.evergreen);
			musica.start();
			
		}
	    
		super.onResume();
		
    }// onResume
 
    @Override
    protected void onPause() {

		Boolean esmusica= PreferenceManager.getDefaultSharedPreferences(this).getBoolean("musica", true);

		if(esmusica) {
			
			musica.stop();
			musica.release();
			
		}
		
        super.onPause();
        // Leaving the screen ends it, so opening the credits again creates a new instance with a
        // fresh timer.
        finish();
        
    }// onPause

    @Override
    protected void onDestroy() {

        // Stops the timer thread so it cannot call finish() again after destruction.
        timer.cancel();
        super.onDestroy();

    }// onDestroy
  
}//CreditosActivity
