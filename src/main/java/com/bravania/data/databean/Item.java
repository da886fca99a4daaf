/*
 * A serializable record with public fields for one entry: an id, two names, a drawable id held as
 * a string, a longitude and latitude pair, and select and delete flags.
 */
package com.bravania.data.databean;

import java.io.Serializable;

public class Item implements Serializable {

	// cmq permette la modifica anche con una versione del dato precedente
	private static final long serialVersionUID = -2624388761165780334L;
	public int id;
	public String name;
	public String pers_name;
	public String drawableId;
	public double longitudine;
	public double latitudine;
	public boolean select = false;
	public boolean delete = false;
	 
	/**
	 * select is not a parameter, so it stays false.
	 */
	public Item (int id, String name, String pers_name, String drawableID, double longitutine, double latitudine, boolean delete) 
	{
		this.id = id;
		this.name = name;
		this.pers_name = pers_name;
		this.drawableId = drawableID;
		this.longitudine = longitutine;
		this.latitudine = latitudine;
		this.delete = delete;
	}
	 
}
