/*
 * Mutable holder of three int values for a machine, its name, sound and image source, each stored
 * and returned unchanged.
 */
package de.mellavel.app.model;

public class Machine {

	/**
	 * Every field reads 0 until its setter runs.
	 */
	private int machineName;
	private int machineSound;
	private int imageSource;

	public void setMachineSound(int machineSound) {
		this.machineSound = machineSound;
	}

	public int getMachineSound() {
		return machineSound;
	}

	public void setMachineName(int machineName) {
		this.machineName = machineName;
	}

	public int getMachineName() {
		return machineName;
	}

	public void setImageSource(int imageSource) {
		this.imageSource = imageSource;
	}

	public int getImageSource() {
		return imageSource;
	}

}
