/*
 * Makes a held button change a NumberTextView again and again. On ACTION_DOWN a Runnable is posted
 * to run after 100 ms; it applies delta and reposts itself every interval ms. On release or cancel
 * the pending post is removed and the optional listener is notified.
 */
package de.cyletra.diaperfinder.custom;

import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

public final class RepeatingOnTouchListener implements View.OnTouchListener {

	private final NumberTextView targetView;
	private final OnButtonActionUpListener listener;
	private final Number delta;
	private final long interval;
	
	public RepeatingOnTouchListener(NumberTextView v, OnButtonActionUpListener l, Number d, long i) {
		targetView = v;
		listener = l;
		delta = d;
		interval = i;
	}
	
	/**
	 * new Handler() binds to the Looper of the thread that builds this listener, which is where
	 * mUpdateTask runs.
	 */
	private final Handler mHandler = new Handler();
	
	private final Runnable mUpdateTask = new Runnable() {
		@Override
		public void run() {
			targetView.changeValue(delta);
            // Reposts itself, so the value keeps changing every interval ms until ACTION_UP or
            // ACTION_CANCEL removes it.
            mHandler.postAtTime(this, SystemClock.uptimeMillis() + interval);
        }
    };
    
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Removing pending posts first keeps a repeated ACTION_DOWN from starting a second
				// repeat chain.
				mHandler.removeCallbacks(mUpdateTask);
				mHandler.postAtTime(mUpdateTask, SystemClock.uptimeMillis() + 100);
				break;
			case MotionEvent.ACTION_UP: 
			case MotionEvent.ACTION_CANCEL:
				mHandler.removeCallbacks(mUpdateTask);
				if(listener != null) listener.buttonActionUp();
				break;
		}
		
		// Returning false leaves the event unconsumed, so the view still handles its own touch
		// behaviour.
		return false;
	}
}
