/*
 * A serializable record with public fields for an id, two names, a drawable id string and
 * coordinates, plus a select flag; unlike Item it has no delete flag.
 */
package com.bravania.data.databean;

import java.io.Serializable;

public class ItemUserInfo implements Serializable {

	// cmq permette la modifica anche con una versione del dato precedente
	private static final long serialVersionUID = -2624388761165780334L;
	public int id;
	public String name;
	public String pers_name;
	public String drawableId;
	public double longitudine;
	public double latitudine;
	public boolean select = false;
	 
	/**
	 * select starts false here.
	 */
	public ItemUserInfo (int id, String name, String pers_name, String drawableID, double longitutine, double latitudine) 
	{
		this.id = id;
		this.name = name;
		this.pers_name = pers_name;
		this.drawableId = drawableID;
		this.longitudine = longitutine;
		this.latitudine = latitudine;
	}
	 
}
