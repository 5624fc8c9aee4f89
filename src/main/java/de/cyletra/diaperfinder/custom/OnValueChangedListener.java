package de.cyletra.diaperfinder.custom;

/**
 * Objects implementing this interface can listen to changes in the value of
 * specific views (such as NumberTextView).
 */
public interface OnValueChangedListener {
	/**
	 * The value is a Double from NumberTextView even in integer format.
	 */
	public void valueChanged(Number value);
}
