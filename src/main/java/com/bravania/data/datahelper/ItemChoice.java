package com.bravania.data.datahelper;

/**
 * Un pulsante della griglia: nome, pattern dell'icona, check, tag, badge e stato attivo.
 * The icon pattern is completed with "premuto" or "rilasciato" by ImageAdapter.
 */
public class ItemChoice {

	private String name;
	private String iconaIdPattern;
	private boolean check;
	/**
	 * ImageGallery switches on this value to pick the command, so it must be unique in a grid.
	 */
	private int tag;
	private String badge;
	// Every button starts active, since clicks on inactive ones are ignored.
	private boolean active = true;

	/**
	 * check and tag are unboxed here, so a null for either throws NullPointerException; badge may
	 * be null.
	 */
	public ItemChoice(String name, String iconaIdPattern, Boolean check, Integer tag, String badge)
	{
		this.name = name;
		this.iconaIdPattern = iconaIdPattern;
		this.check = check;
		this.tag = tag;
		this.badge = badge;
	}

	public String getName() {
		return name;
	}

	public String getIconaIdPattern() {
		return iconaIdPattern;
	}

	public void setIconaIdPattern(String iconaIdPattern) {
		this.iconaIdPattern = iconaIdPattern;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public int getTag() {
		return tag;
	}

	public String getBadge() {
		return badge;
	}

	public void setBadge(String badge) {
		this.badge = badge;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
