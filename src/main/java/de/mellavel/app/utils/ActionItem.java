package de.mellavel.app.utils;

/**
 * One entry of a {@link QuickAction} menu.
 */
public class ActionItem {

	/**
	 * actionId is passed to the click listener; title is the text shown.
	 */
	private int actionId;
	private String title;

	public ActionItem(int actionId, String title) {
		this.actionId = actionId;
		this.title = title;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}
}
