package de.cyletra.diaperfinder.custom;

import android.content.Context;
import android.util.AttributeSet;

import de.cyletra.diaperfinder.Utils;

public class NumberTextView extends MuseoTextView {

	/**
	 * the number format of the shown value
	 */
	public static enum FORMAT {
		INTEGER, DOUBLE;
	}
	/**
	 * keeps the current value as either double or int (double always evaluates
	 * to 1 fraction)
	 */
	private double doubleValue = 0;
	private OnValueChangedListener listener;
	private int intValue = 0;

	/**
	 * Inclusive lower and upper limit; the default 0 to 0 wraps every change back to 0.
	 */
	private int[] boundaries = { 0, 0 };

	private FORMAT format = FORMAT.INTEGER;

	public NumberTextView(Context context) {
		super(context);
	}

	public NumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NumberTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * changes the value shown in the Number Text View with the given delta
	 * 
	 * @param delta
	 */
	public final void changeValue(Number delta) {
		// The type of delta selects the field changed, independent of format; a value past one
		// limit wraps to the other, e.g. 6 with range 1 to 5 becomes 1.
		if (delta instanceof Integer) {
			intValue += ((Integer) delta).intValue();
			if (intValue < boundaries[0]) {
				intValue = boundaries[1];
			} else if (intValue > boundaries[1]) {
				intValue = boundaries[0];
			}
			setText(String.valueOf(intValue));
			if (listener != null) {
				listener.valueChanged(intValue);
			}
		} else if (delta instanceof Double) {
			doubleValue += ((Double) delta).doubleValue();
			if (doubleValue < boundaries[0]) {
				doubleValue = boundaries[1];
			} else if (doubleValue > boundaries[1]) {
				doubleValue = boundaries[0];
			}
			setText(Utils.getOneFraction(doubleValue));
			if (listener != null) {
				listener.valueChanged(doubleValue);
			}
		}
	}

	/**
	 * force a call to the value changed listener of this view
	 * (useful for initial start values and the like)
	 */
	public final void forceListenerCall() {
		if (listener != null) {
			listener.valueChanged(getCurrentValue());
		}
	}

	public final Number getCurrentValue() {
		// In integer format the value is returned as a Double, so listeners always receive a
		// double.
		return format == FORMAT.INTEGER ? (double) intValue : doubleValue;
	}

	/**
	 * Boundaries make sure the starting value is set to the Lower value
	 * 
	 * @param lower
	 * @param upper
	 */
	public final void setBoundaries(int lower, int upper) {
		this.boundaries = new int[] { lower, upper };
		// Only an empty text is initialised, so a value set before the boundaries is kept.
		if (this.getText().equals("")) {
			this.setText(String.valueOf(lower));
			if (format == FORMAT.INTEGER) {
				intValue = lower;
			} else {
				doubleValue = lower;
			}
		}
	}

	public final void setFormat(FORMAT format) {
		this.format = format;
	}

	/**
	 * Sets the value changed listener
	 * 
	 * @param listener
	 */
	public final void setOnValueChangedListener(OnValueChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * sets the numeric value of this textview by taking self.format into
	 * account
	 * 
	 * @param value
	 */
	public final void setValue(Number value) {
		if (format == FORMAT.INTEGER) {
			intValue = value.intValue();
			setText(String.valueOf(intValue));
		} else if (format == FORMAT.DOUBLE) {
			doubleValue = value.doubleValue();
			setText(Utils.getOneFraction(doubleValue));
		}
	}

}
