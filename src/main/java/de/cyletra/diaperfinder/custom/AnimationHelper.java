package de.cyletra.diaperfinder.custom;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public final class AnimationHelper {

	/**
	 * Returns a dismiss animation which will make the target node invisible
	 * after animation is ended.
	 * 
	 * @param activity
	 *            to set the node invisible
	 * @param animation
	 *            id of the animation resource
	 * @param target
	 *            id of the target node
	 * @return the loaded animation
	 */
	public static final Animation getDismissAnimation(final Activity activity,
			int animation, final int target) {
		Animation anim = AnimationUtils.loadAnimation(activity.getBaseContext(),
				animation);

		// set view completely invisible when animation is over
		anim.setAnimationListener(new AnimationAdapter() {
			// Looks the view up by id on every end, so the target must still be in the activity's
			// layout.
			public final void onAnimationEnd(Animation arg0) {
				activity.findViewById(target).setVisibility(View.GONE);
			}
		});

		return anim;
	}

	/**
	 * Returns a fetch animation and makes the target node visible.
	 * 
	 * @param activity
	 *            containing the target node
	 * @param animation
	 *            id of the animation resource
	 * @param target
	 *            id of the target node
	 * @return the loaded animation
	 */
	public static final Animation getFetchAnimation(final Activity activity,
			int animation, final int target) {
		Animation anim = AnimationUtils.loadAnimation(activity.getBaseContext(),
				animation);

		// make view visible to enable the animation
		activity.findViewById(target).setVisibility(View.VISIBLE);

		return anim;
	}
}
