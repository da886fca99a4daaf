/*
 * A serializable record of a found entry: id, name, coordinates and a float distance, plus a
 * comment reached through a getter and setter.
 */
package com.bravania.data.databean;

import java.io.Serializable;

public class ItemFoundProximity implements Serializable 
{

	private static final long serialVersionUID = 7699912102534599084L;
	public int id;
	public String name;
	public String commento;
	public double longitudine;
	public double latitudine;
	public float distanza = 0;
	 
	
	/**
	 * commento is not a parameter, so it stays null until setCommento is called.
	 */
	public ItemFoundProximity (int id, String name, double longitutine, double latitudine, float distanza) 
	{
		this.id = id;
		this.name = name;
		this.longitudine = longitutine;
		this.latitudine = latitudine;
		this.distanza = distanza;
	}
	 
	
	public String getCommento() {
		return commento;
	}
	public void setCommento(String commento) {
		this.commento = commento;
	}
	
}
