package de.mellavel.app.model;

/**
 * Data of one analytics event: category, action and a unique name sent as the event label.
 */
public class AnalyticsEventsTrackingData {

	/**
	 * Nothing is checked; every field is null until set.
	 */
	private String category;
	private String action;
	private String uniqueName;

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategory() {
		return category;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getAction() {
		return action;
	}

	public void setUniqueName(String uniqueName) {
		this.uniqueName = uniqueName;
	}

	public String getUniqueName() {
		return uniqueName;
	}

}
