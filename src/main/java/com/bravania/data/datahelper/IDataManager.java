/*
 * Contract implemented by DataManager: build the ItemChoice list, and set the check, active or
 * badge value of the item with a given tag in a supplied list.
 */
package com.bravania.data.datahelper;

import java.util.List;

public interface IDataManager {

	public List<ItemChoice> getData();
	public void setCheckItemFromTAG(int Tag, boolean check, List<ItemChoice> items);
	public void setActiveItemFromTAG(int Tag, boolean active, List<ItemChoice> items);
	public void setBadgeItemFromTAG(int Tag, String badge, List<ItemChoice> items);
	
}
