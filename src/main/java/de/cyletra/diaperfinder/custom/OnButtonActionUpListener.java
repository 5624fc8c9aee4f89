/*
 * Called by RepeatingOnTouchListener when a touch ends with ACTION_UP or ACTION_CANCEL.
 */
package de.cyletra.diaperfinder.custom;

public interface OnButtonActionUpListener {
	public void buttonActionUp();
}
