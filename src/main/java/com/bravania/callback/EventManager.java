package com.bravania.callback;

import java.util.ArrayList;
import java.util.List;

public class EventManager {
	
	// Singleton
	private static EventManager ourInstance = null;
	
	// Lista degli eventi
	private List<EventNotifier> listEv;

	protected EventManager() {
	}

	/**
	 * Lazily creates the single instance and its list together, so every other method can assume
	 * listEv is non-null once getInstance has run; there is no locking around the null check.
	 */
	public static EventManager getInstance() {
		if (ourInstance == null) {
			ourInstance = new EventManager();
			ourInstance.listEv = new ArrayList<EventNotifier>();
		}
		return ourInstance;
	}

	/**
	 * Aggiunge un nuovo evento alla struttura, oppure rimuove e sostituisce un evento con la stessa TAG
	 *
	 * @param evn Evento da inserire
     */
	public boolean subcribeEventNotifier(EventNotifier evn)
	{
		boolean bEvFound = false;
		
		// Cerca nella lista
		// Se lo trova viene sostituito con l'evento corrente.
		for(int iCnt = 0; iCnt < listEv.size(); iCnt++)
		{
			// Matching is by tag only, and at most one entry per tag is kept, so the first match
			// is the only one.
			if(evn.getTagEvent().equals(listEv.get(iCnt).getTagEvent()))
			{
				bEvFound = true;
				// Elimina l'evento dalla lista
				listEv.remove(iCnt);
				// Removing and then re-adding moves the replaced notifier to the end of the list.
				break;
			}
		}

		// Inserisce l'evento nella lista
		listEv.add(evn);
		// True means an entry with the same tag was replaced, false means the notifier is new.
		return bEvFound;
	}


	/**
	 * Cerca se l'evento è presente nella lista delle gestioni
	 *
	 * @param sTagEvent TAG dell'evento
     * @return TRUE se esiste
     */
	public boolean isExist(String sTagEvent)
	{
		for(int iCnt = 0; iCnt < listEv.size(); iCnt++)
		{
			String tagEv = listEv.get(iCnt).getTagEvent();
			// A null sTagEvent throws here unless the list is empty.
			if(sTagEvent.equals(tagEv))
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Estrae l'oggetto gestore dell' evento dalla lista.
	 *
	 * @param sTagEvent TAG dell'evento
     * @return Oggetto gestore dell'evento
     */
	public EventNotifier getEventNotifier(String sTagEvent)
	{
		for(int iCnt = 0; iCnt < listEv.size(); iCnt++)
		{
			String tagEv = listEv.get(iCnt).getTagEvent();
			if(sTagEvent.equals(tagEv))
			{
				return listEv.get(iCnt);
			}
		}

		// Null when no notifier has this tag, so callers must check before sending events.
		return null;
	}

	/**
	 * Swaps the target of an existing notifier in place; an unknown tag is silently ignored and
	 * nothing is added.
	 */
	public void setEvInstance(SBSEvent activity, String tagEvent)
	{
		// Cerca sulla lista l'evento con quel TAG
		for(int iCnt = 0; iCnt < listEv.size(); iCnt++)
		{
			String tagEv = listEv.get(iCnt).getTagEvent();
			if(tagEvent.equals(tagEv))
			{
				listEv.get(iCnt).setIe(activity);
				break;
			}
		}

	}
}
