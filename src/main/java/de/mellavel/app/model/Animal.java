/*
 * Mutable holder of three int values for an animal, each stored and returned unchanged through its
 * own setter and getter.
 */
package de.mellavel.app.model;

public class Animal {

	/**
	 * All three fields read 0 until their setters are called.
	 */
	private int animalName;
	private int animalSound;
	private int imageSource;

	public void setImageSource(int imageSource) {
		this.imageSource = imageSource;
	}

	public int getImageSource() {
		return imageSource;
	}

	public void setAnimalName(int animalName) {
		this.animalName = animalName;
	}

	public int getAnimalName() {
		return animalName;
	}

	public void setAnimalSound(int animalSound) {
		this.animalSound = animalSound;
	}

	public int getAnimalSound() {
		return animalSound;
	}

}
