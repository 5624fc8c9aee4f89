package de.mellavel.app.model;

/**
 * Data of one analytics user timing: category, time in milliseconds, and the name and label of the
 * timing.
 */
public class AnalyticsUserTimingTrackingData {

	private String category;
	/**
	 * In milliseconds and 0 until set; the strings stay null until set.
	 */
	private long timing;
	private String name;
	private String label;

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategory() {
		return category;
	}

	public void setTiming(long timing) {
		this.timing = timing;
	}

	public long getTiming() {
		return timing;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

}
