package de.mellavel.app.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import de.mellavel.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup menu listing its action items one below the other next to an anchor view (the "more" tab).
 * Choosing an item reports it to the {@link OnActionItemClickListener} and closes the menu.
 */
public class QuickAction implements PopupWindow.OnDismissListener {

	/**
	 * Called when an item is chosen; pos is its index in the menu.
	 */
	public interface OnActionItemClickListener {
		public void onItemClick(QuickAction source, int pos, int actionId);
	}

	/**
	 * Called when the menu is closed, whether an item was chosen or not.
	 */
	public interface OnDismissListener {
		public void onDismiss();
	}

	private Context context;
	private LayoutInflater inflater;
	private PopupWindow window;
	private View rootView;
	private ViewGroup track;
	private List<ActionItem> actionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener itemClickListener;
	private OnDismissListener dismissListener;

	public QuickAction(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Inflated without a parent; the popup window gives it its size.
		rootView = inflater.inflate(R.layout.popup_vertical, null);
		track = (ViewGroup) rootView.findViewById(R.id.tracks);

		window = new PopupWindow(context);
		window.setContentView(rootView);
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background is needed for touches outside the menu to close it.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setTouchable(true);
		// Focusable lets the back key close the menu.
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setOnDismissListener(this);
	}

	public void addActionItem(ActionItem action) {
		actionItems.add(action);
		// The index is fixed when the item is added and matches getActionItem(pos).
		final int pos = actionItems.size() - 1;
		final int actionId = action.getActionId();

		// Not attached here, so the track's layout params apply; it is added after the listener is
		// set.
		View container = inflater.inflate(R.layout.action_item_vertical, track, false);
		((TextView) container.findViewById(R.id.tv_title)).setText(action.getTitle());
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(QuickAction.this, pos, actionId);
				}
				// Closes even without a listener; closing also reaches the OnDismissListener.
				window.dismiss();
			}
		});
		track.addView(container);
	}

	public ActionItem getActionItem(int pos) {
		return actionItems.get(pos);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		dismissListener = listener;
	}

	/**
	 * Shows the menu above the anchor, or below it when there is more room there; it is centred on
	 * the anchor and kept on screen.
	 */
	public void show(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// Screen coordinates, so they can be compared with the display size.
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
				+ anchor.getHeight());

		// Unspecified specs give the menu's full natural size, before any cut to the room left.
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		rootView.measure(unspecified, unspecified);
		int popupWidth = rootView.getMeasuredWidth();
		int popupHeight = rootView.getMeasuredHeight();
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;

		// Centred, then kept on screen: anchor centre 100 and popup width 300 give -50, clamped to
		// 0. A popup wider than the screen also starts at 0.
		int x = Math.min(Math.max(anchorRect.centerX() - popupWidth / 2, 0), Math.max(screenWidth - popupWidth, 0));

		int spaceAbove = anchorRect.top;
		int spaceBelow = screenHeight - anchorRect.bottom;
		// On a tie the menu goes below.
		boolean above = spaceAbove > spaceBelow;
		int space = above ? spaceAbove : spaceBelow;
		// A menu taller than the room left is cut to it; its scroll view then scrolls.
		if (popupHeight > space) {
			window.setHeight(space);
			popupHeight = space;
		}
		// Above, the menu's bottom meets the anchor's top: top 1200 and height 400 give y 800.
		int y = above ? anchorRect.top - popupHeight : anchorRect.bottom;

		// With NO_GRAVITY, x and y are measured from the top left of the screen.
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}

	@Override
	public void onDismiss() {
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
	}
}
