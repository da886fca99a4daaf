/*
 * Holds a selection-mode flag and a selection count, starting at false and 0; the setters are
 * independent, so leaving the mode does not reset the count.
 */
package com.bravania.data.databean;

public class Select {

	private boolean selectMode = false;
	private int numeroSelezioni = 0;
	
	public boolean isSelectMode() {
		return selectMode;
	}
	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
	}
	public int getNumeroSelezioni() {
		return numeroSelezioni;
	}
	public void setNumeroSelezioni(int numeroSelezioni) {
		this.numeroSelezioni = numeroSelezioni;
	}
	
}
