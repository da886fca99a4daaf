/*
 * Keeps five parallel lists, one per item attribute (icon pattern, name, badge, check state and
 * tag), that line up by index, and getData zips them into ItemChoice objects. The lists start
 * empty, so getData returns an empty list until they are filled. The three set methods work on a
 * caller-supplied list instead: each finds the first item whose tag matches, updates one attribute
 * in place and logs whether the tag was found.
 */
package com.bravania.data.datahelper;

import static com.bravania.utility.Constant.TAG_LOG_APP;
import static com.bravania.utility.Constant.WRITE_LOG_ON_FILE;

import com.bravania.utility.MyLog;

import java.util.ArrayList;
import java.util.List;

public class DataManager implements IDataManager {
	 
	 protected List<String> listPkgIcone = null;
	 protected List<String> listPkgNomi = null;
	 protected List<String> listPkgBadge = null;
	 protected List<Boolean> listPkgCheck = null;
	 protected List<Integer> listPkgTAG = null;
	
	 //
	 // Constructor
	 //
	 public DataManager()
	 {
		 listPkgIcone = new ArrayList<String>();
		 listPkgNomi = new ArrayList<String>();
		 listPkgCheck = new ArrayList<Boolean>();
		 listPkgTAG = new ArrayList<Integer>();	
		 listPkgBadge = new ArrayList<String>();	
	 }
	 
	 //
	 // Create a List of items from the parallel lists
	 //
	 @Override
	 public List<ItemChoice> getData() 
	 {
		final List<ItemChoice> list = new ArrayList<ItemChoice>();
		
		// The icon list alone sets the count: with three icons and two names, items 0 and 1 are
		// built, index 2 throws, is logged and skipped, and extra entries in longer lists are
		// ignored.
		int size = listPkgIcone.size();
		ItemChoice itemChoice;
		
        for (int cnt = 0; cnt < size; cnt++) 
        {
        	try
        	{	String appNome;
    			appNome = listPkgNomi.get(cnt);
		    	Boolean check = listPkgCheck.get(cnt);
		    	String iconaPattern = listPkgIcone.get(cnt);
		    	Integer tag = listPkgTAG.get(cnt);
		    	String badge = listPkgBadge.get(cnt);
		    	
        		itemChoice = new ItemChoice(appNome, iconaPattern, check, tag, badge);        		
        		list.add(itemChoice);
        	}
        	catch (Exception e)
        	{
        		MyLog.appendLog(TAG_LOG_APP, e.getMessage(), WRITE_LOG_ON_FILE);
        	}
        }
	
        return list;
	 }
	 
	 //
	 // Update Check of the Item given its Tag
	 //
	 @Override
	 public void setCheckItemFromTAG(int Tag, boolean check, List<ItemChoice> items) 
	 {
			boolean bTagFound = false;
			
			int countPos = items.size();
			
			// The loop breaks at the first match, so later items sharing the tag keep their old
			// check state.
			for (int indx = 0; indx < countPos; indx++)
			{
				ItemChoice item = items.get(indx);
				
				if ( Tag == item.getTag())
				{
					item.setCheck(check);
					items.set(indx, item);
					bTagFound = true;
					break;
				}			
			}
			
			// A log line is written on every call, whether the tag was found or not.
			MyLog.appendLog(TAG_LOG_APP, "Tag [" + Tag + "] " + (bTagFound ? "trovato" : "non trovato"), WRITE_LOG_ON_FILE);
	 }
	 
	 //
	 // Update Active state of the Item given its Tag
	 //
	 @Override
	 public void setActiveItemFromTAG(int Tag, boolean active, List<ItemChoice> items) 
	 {
			boolean bTagFound = false;
			
			int countPos = items.size();
			
			for (int indx = 0; indx < countPos; indx++)
			{
				ItemChoice item = items.get(indx);
				
				if ( Tag == item.getTag())
				{
					item.setActive(active);
					items.set(indx, item);
					bTagFound = true;
					break;
				}			
			}
			
			MyLog.appendLog(TAG_LOG_APP, "Tag [" + Tag + "] " + (bTagFound ? "trovato" : "non trovato"), WRITE_LOG_ON_FILE);
	 }
	 
	 /**
	  * Same first-match scan as the two methods above, here replacing the badge string.
	  */
	 @Override
	 public void setBadgeItemFromTAG(int Tag, String badge, List<ItemChoice> items) 
	 {
			boolean bTagFound = false;
			
			int countPos = items.size();
			
			for (int indx = 0; indx < countPos; indx++)
			{
				ItemChoice item = items.get(indx);
				
				if ( Tag == item.getTag())
				{
					item.setBadge(badge);
					items.set(indx, item);
					bTagFound = true;
					break;
				}			
			}
			
			MyLog.appendLog(TAG_LOG_APP, "Tag [" + Tag + "] " + (bTagFound ? "trovato" : "non trovato"), WRITE_LOG_ON_FILE);
	 }
	 
	 
	 
}
