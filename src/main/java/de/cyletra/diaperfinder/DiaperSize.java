/*
 * Holds a diaper size number together with a flag marking a plus size, through plain getters and
 * setters.
 */
package de.cyletra.diaperfinder;

public class DiaperSize {
	
	private int diaperSize;
	private boolean isPlusSize;
	
	
	public int getDiaperSize() {
		return diaperSize;
	}
	public void setDiaperSize(int diaperSize) {
		this.diaperSize = diaperSize;
	}
	
	public boolean isPlusSize() {
		return isPlusSize;
	}
	public void setPlusSize(boolean isPlusSize) {
		this.isPlusSize = isPlusSize;
	}
	
	
}
