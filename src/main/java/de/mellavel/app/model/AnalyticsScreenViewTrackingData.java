package de.mellavel.app.model;

/**
 * Data of one analytics screen view: the name of the screen shown.
 */
public class AnalyticsScreenViewTrackingData {

	/**
	 * Null until setScreenName is called.
	 */
	private String screenName;

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public String getScreenName() {
		return screenName;
	}

}
