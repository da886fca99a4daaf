package com.bravania.data.databean;

/**
 * Tag di un pulsante con il suo stato di check.
 */
public class ButtonCheckState {

	/**
	 * No setters: id and checked keep the values given to the constructor.
	 */
	private int id;
	private boolean checked;

	public ButtonCheckState(int id, boolean checked) {
		this.id = id;
		this.checked = checked;
	}

	public int getId() {
		return id;
	}

	public boolean isChecked() {
		return checked;
	}
}
