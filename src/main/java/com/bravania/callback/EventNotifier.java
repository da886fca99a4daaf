/*
 * Pairs a tag string with an SBSEvent receiver and forwards each sendEvent call, with the same
 * arguments, to the matching SBSEvent method. EventManager finds notifiers by this tag and can
 * swap the receiver through setIe, so later sends reach the new receiver.
 */
package com.bravania.callback;

import com.bravania.data.databean.ButtonCheckState;

import java.util.ArrayList;

public class EventNotifier {

	private String tagEvent	= "";
	private SBSEvent ie;

	/**
	 * Leaves ie null, so any send method throws NullPointerException until setIe supplies a
	 * receiver.
	 */
	public EventNotifier()
	{
		
	}
	
	public EventNotifier(SBSEvent ie, String tagEvent)
	{
		this.ie = ie;
		this.tagEvent = tagEvent;
	}
	
	public String getTagEvent()
	{
		return tagEvent;
	}
	
	 public void sendEvent_finish30()
	 {
		 ie.SBSEvent_finish30();
	 }

	 public void sendEvent_finish60()
	 {
		 ie.SBSEvent_finish60();
	 }

	 public void sendEvent_clear()
	 {
		 ie.SBSEvent_clear();
	 }

	public void sendEvent_setCheck(int id, boolean bCheck)
	{
		ie.SBSEvent_setCheck(id, bCheck);
	}

	public void sendEvent_setActive(int id, boolean bActive)
	{
		ie.SBSEvent_setActive(id, bActive);
	}

	public void sendEvent_setCheck(ArrayList<Integer> elencoTag, boolean bCheck)
	{
		ie.SBSEvent_setCheck(elencoTag, bCheck);
	}

	public void sendEvent_setCheck(ArrayList<ButtonCheckState> elencoTag)
	{
		ie.SBSEvent_setCheck(elencoTag);
	}

	public void sendEvent_setActive(ArrayList<Integer> elencoTag, boolean bActive)
	{
		ie.SBSEvent_setActive(elencoTag, bActive);
	}

	public void sendEvent_setBadge(int id, String badge)
	{
		ie.SBSEvent_setBadge(id, badge);
	}

	public void sendEvent(int id)
	{
		ie.SBSEvent_send(id);
	}

	public SBSEvent getIe() {
		return ie;
	}

	public void setIe(SBSEvent ie) {
		this.ie = ie;
	}

}
