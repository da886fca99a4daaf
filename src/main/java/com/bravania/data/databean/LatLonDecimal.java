package com.bravania.data.databean;

/**
 * Coordinate in gradi decimali; both start at 0, which the app reads as "no position".
 */
public class LatLonDecimal {

	/**
	 * Any double is stored as given, with no clamping to -90..90 or -180..180.
	 */
	private double latitudine = 0;
	private double longitudine = 0;

	public double getLatitudine() {
		return latitudine;
	}

	public void setLatitudine(double latitudine) {
		this.latitudine = latitudine;
	}

	public double getLongitudine() {
		return longitudine;
	}

	public void setLongitudine(double longitudine) {
		this.longitudine = longitudine;
	}
}
