package com.bravania.data.databean;

/**
 * Dimensione di una risoluzione della camera, in pixel.
 */
public class CameraSize {

	private int width;
	private int heigth;

	/**
	 * Any int is accepted for width and heigth, zero and negatives included.
	 */
	public CameraSize(int width, int heigth) {
		this.width = width;
		this.heigth = heigth;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeigth(int heigth) {
		this.heigth = heigth;
	}
}
