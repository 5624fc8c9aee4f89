package de.cyletra.diaperfinder.custom;

import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * AnimationListener doing nothing, so subclasses override only the callbacks they need.
 */
public abstract class AnimationAdapter implements AnimationListener {

	/**
	 * The bodies are empty rather than abstract, so a subclass compiles without overriding any
	 * callback.
	 */
	public void onAnimationStart(Animation animation) {
	}

	public void onAnimationEnd(Animation animation) {
	}

	public void onAnimationRepeat(Animation animation) {
	}
}
