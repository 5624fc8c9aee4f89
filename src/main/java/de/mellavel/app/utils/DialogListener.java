package de.mellavel.app.utils;

/**
 * Callbacks of a {@link MellavelDialog}: one per button of its layout (ids yes, nope and never).
 */
public interface DialogListener {

	/**
	 * Each is called before the dialog closes, and only if its button is in the layout.
	 */
	public void onYes();

	public void onNope();

	public void onNever();
}
