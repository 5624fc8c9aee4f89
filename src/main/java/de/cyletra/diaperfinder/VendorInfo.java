/*
 * Mutable holder for a vendor's name, image ID and vendor ID, read and written through plain
 * getters and setters.
 */
package de.cyletra.diaperfinder;

public class VendorInfo {
	
	/**
	 * The name starts empty and both IDs start at -1 until set.
	 */
	private String vendorName = "";
	
	private int imageID = -1;
	
	private int vendorID = -1;
	
	public String getVendorName() {
		return vendorName;
	}
	
	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}

	public int getImageID() {
		return imageID;
	}

	public void setImageID(int imageID) {
		this.imageID = imageID;
	}

	public int getVendorID() {
		return vendorID;
	}

	public void setVendorID(int vendorID) {
		this.vendorID = vendorID;
	}

	
		
}
