// Stand-in for the kankan android-wheel library's AbstractWheelTextAdapter: the base of wheel
// adapters whose items are texts, shown in TextViews.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Subclasses give the number of items and each item's text; an item's view is a TextView, either
 * made here or found in the inflated item resource.
 */
public abstract class AbstractWheelTextAdapter {

	/** Item resource meaning: make a plain TextView for each item. */
	public static final int TEXT_VIEW_ITEM_RESOURCE = -1;

	/** Item text resource meaning: the item view itself is the TextView. */
	protected static final int NO_RESOURCE = 0;

	protected Context context;
	protected LayoutInflater inflater;
	protected int itemResourceId;
	protected int itemTextResourceId;

	private int textSize = 24;
	private int padding = 5;

	protected AbstractWheelTextAdapter(Context context) {
		this(context, TEXT_VIEW_ITEM_RESOURCE, NO_RESOURCE);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		itemResourceId = itemResource;
		itemTextResourceId = itemTextResource;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public abstract int getItemsCount();

	/**
	 * @return the text of the item at index
	 */
	protected abstract CharSequence getItemText(int index);

	/**
	 * Text size (sp) of the TextViews made here.
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * Padding (px) above and below the text of the TextViews made here.
	 */
	public void setPadding(int padding) {
		this.padding = padding;
	}

	/**
	 * @return the view of the item at index with its text, or null for an index out of range
	 */
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
				// Unlike the library, no text color or bold sans-serif typeface is set.
				TextView textView = new TextView(context);
				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(textSize);
				textView.setPadding(0, padding, 0, padding);
				textView.setLines(1);
				convertView = textView;
			} else {
				convertView = inflater.inflate(itemResourceId, parent, false);
			}
		}
		// A non-TextView throws ClassCastException here; the library throws IllegalStateException.
		TextView textView = (TextView) (itemTextResourceId == NO_RESOURCE ? convertView : convertView.findViewById(itemTextResourceId));
		CharSequence text = getItemText(index);
		textView.setText(text == null ? "" : text);
		return convertView;
	}
}
