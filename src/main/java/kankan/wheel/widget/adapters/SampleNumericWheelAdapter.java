package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Numeric Wheel adapter.
 */
public class SampleNumericWheelAdapter extends AbstractWheelTextAdapter {
	
    /** The default min value */
    private static final int DEFAULT_MIN_VALUE = 0;
    
    /** The default max value */
    public static final int DEFAULT_MAX_VALUE = 9;

    // Values
    private int minValue;
    /**
     * Bounds are inclusive; getItemsCount returns maxValue - minValue + 1, so 0..9 gives 10 items.
     */
    private int maxValue;
    
    // format
    private String format;
    private String unit;
    
    /**
     * Constructor
     * @param context the current context
     */
    public SampleNumericWheelAdapter(Context context) {
        this(context, DEFAULT_MIN_VALUE, DEFAULT_MAX_VALUE);
    }

    /**
     * Constructor
     * @param context the current context
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     */
    public SampleNumericWheelAdapter(Context context, int minValue, int maxValue) {
        // Shorter constructors pass a null unit; their items are the bare numbers.
        this(context, minValue, maxValue, null, null, 10, 18);
    }
    
    
    
    /**
     * Constructor
     * @param context the current context
     * @param minValue the wheel min value
     * @param maxValue the wheel max value
     * @param format the format string
     * @param unit the unit appended to each item
     * @param padding the item padding
     * @param fontsize the item text size
     */
    public SampleNumericWheelAdapter(Context context,
    		int minValue, int maxValue, String format, String unit, int padding, int fontsize ) {
        super(context);
        
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
        this.unit = unit;
        
        setPadding(padding);
        setTextSize(fontsize);
    }
    
    @Override
    public CharSequence getItemText(int index) {
    	String val = null;
    	
        // "Mon." and "kg" items ignore minValue and are derived from the index alone.
        if ("Mon.".equalsIgnoreCase(unit)) {
            if (index >= 0 && index < getItemsCount()) {
                int value = index;
                // The label is one-based: index 0 shows "1 Mon.".
                val = value+1+" "+unit;
            }
    	}
        else if ("kg".equalsIgnoreCase(unit)) {
            if (index >= 0 && index < getItemsCount()) {
                // Half steps from zero with a decimal comma: index 3 gives 1.5, shown as "1,5 kg".
                float value = (float) (index * 0.5);
                val = (""+value).replace(".", ",");
                val = val+" "+unit;
            }
    	}
        else {
        	// Out-of-range indices fall through and return null.
        	if (index >= 0 && index < getItemsCount()) {
                int value = minValue + index;
                // Offset from minValue: with minValue 5, index 2 shows "7" plus the unit, if any.
                val = unit == null ? String.valueOf(value) : value + " " + unit;
            }
        }
        
        return val;
    }

    @Override
    public int getItemsCount() {
        // A maxValue below minValue gives zero or a negative count.
        return maxValue - minValue + 1;
    }
}
