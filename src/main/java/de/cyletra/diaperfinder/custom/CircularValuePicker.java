/*
 * Gallery that scrolls through nine age labels as an endless ring. The adapter reports
 * Integer.MAX_VALUE items and folds each position onto a label by modulo, and the starting
 * selection lies near the middle so the user can scroll either way. On each selection the new item
 * gets wrap-content size and the hover background, while the previous item is reset.
 * setScrollingEnabled(false) sets the stuck flag, which makes the touch and left/right key
 * handlers swallow input.
 */
package de.cyletra.diaperfinder.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import de.cyletra.diaperfinder.R;

public class CircularValuePicker extends Gallery {

	public class ImageAdapterCircleGallery extends BaseAdapter {

		private Context mContext;

		private String[] mImageIds = { "1", "2", "3", "3+", "4", "4+", "5",
				"5+", "6" };

		public ImageAdapterCircleGallery(Context c) {
			mContext = c;
		}

		public int getCount() {
			/**
			 * That Integer.MAX_VALUE can be changed to a lesser value. It
			 * depends on the number of values that you want to retrieve but
			 * remember that the max allowed value is Integer.MAX_VALUE
			 */
			return Integer.MAX_VALUE;
		}

		public Object getItem(int position) {
			return getPosition(position);
		}

		public long getItemId(int position) {
			return getPosition(position);
		}

		/**
		 * convertView is reused through the ViewHolder stored in its tag; inflater is set in
		 * initiateAdapter before the adapter is attached, so it is ready here.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.circular_picker_row,
						null);

				holder.ageValueTextView = (GothamTextView) convertView
						.findViewById(R.id.circularPickerTextView);
				// Set the background resource here.
				convertView.findViewById(R.id.circularPickerTextView)
						.setBackgroundResource(
								R.drawable.circular_picker_cell_normal);

				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			// set data inside the view
			holder.ageValueTextView.setText(mImageIds[getPosition(position)]);

			return convertView;
		}

		public int checkPosition(int position) {
			return getPosition(position);
		}

		/**
		 * Positions of 9 or more wrap by modulo 9; for example, position 10 gives index 1, which
		 * is the label "2".
		 */
		int getPosition(int position) {
			// check that the index not pass the items size
			if (position >= this.mImageIds.length)
				return position % this.mImageIds.length;
			return position;
		}
	}

	private static class ViewHolder {
		GothamTextView ageValueTextView;
	}

	private LayoutInflater inflater;

	/**
	 * When true, touches and left/right keys are consumed before Gallery sees them, so the picker
	 * cannot move.
	 */
	private boolean stuck = false;

	/**
	 * Remembers the highlighted view so the next selection can restore its size and its normal
	 * background.
	 */
	View lastSelectedView = null;

	public CircularValuePicker(Context context) {
		super(context);
		initiateAdapter(context);
	}

	public CircularValuePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initiateAdapter(context);
	}

	public CircularValuePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initiateAdapter(context);
	}

	private void initiateAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		// Set an OnItemSelectedListener to change the size
		// of the currently selected item
		this.setOnItemSelectedListener(new OnItemSelectedListener() {
			// Resets the previous view to full size with the normal background, then gives the new
			// view wrap-content size with the hover background.
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {

				// Reset the size of previous view to the initial size
				if (lastSelectedView != null)
					lastSelectedView.setLayoutParams(new Gallery.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));

				v.setLayoutParams(new Gallery.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

				if (lastSelectedView != null) {
					lastSelectedView.findViewById(R.id.circularPickerTextView)
							.setBackgroundResource(
									R.drawable.circular_picker_cell_normal);
				}
				lastSelectedView = v;

				v.findViewById(R.id.circularPickerTextView)
						.setBackgroundResource(
								R.drawable.circular_picker_cell_hover);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		CircularValuePicker.ImageAdapterCircleGallery adapter = new ImageAdapterCircleGallery(
				context);
		this.setAdapter(adapter);
		// 1073741832 is 9 × 119304648, so getPosition maps it to index 0 and the label "1".
		setSelection(1073741832); // middle of the endless list, showing the
									// first value
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// If stuck is set, the || short-circuits, so super is never called and the event counts as
		// handled without scrolling.
		return (this.stuck || super.onTouchEvent(event));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean out;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// Only the left and right keys are blocked while stuck; every other key reaches
			// Gallery.
			out = this.stuck || super.onKeyDown(keyCode, event);
			break;
		default:
			out = super.onKeyDown(keyCode, event);
			break;
		}
		return out;
	}

	public void setScrollingEnabled(boolean enabled) {
		this.stuck = !enabled;
	}

}
