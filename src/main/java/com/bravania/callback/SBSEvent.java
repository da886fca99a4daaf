package com.bravania.callback;

import com.bravania.data.databean.ButtonCheckState;

import java.util.ArrayList;

/**
 * Callback target for the button screens; id values are button tags such as those in the
 * DataManager lists.
 */
public interface SBSEvent {
	
	/**
	 * The finish30 and finish60 callbacks carry no parameters; the suffixes stand as they are.
	 */
	public void SBSEvent_finish30();

	 public void SBSEvent_finish60();

	 /**
	  * Pulisce tutti i check
	  */
	 public void SBSEvent_clear();

	 /**
	  * Setta il check passato.
	  *
	  * @param id Tag del pulsante
      * @param bCheck TRUE/FALSE
     */
	public void SBSEvent_setCheck(int id, boolean bCheck);

	/**
	 * Setta l'abilitazione sul pulsante passato
	 *
	 * @param id Tag del pulsante
	 * @param bActive TRUE/FALSE
	 */
	public void SBSEvent_setActive(int id, boolean bActive);

	/**
	 * Setta il check sui Tag di pulsanti passati.
	 *
	 * @param elencoTag Lista dei tag dei pulsanti
	 * @param bCheck TRUE/FALSE
	 */
	public void SBSEvent_setCheck(ArrayList<Integer> elencoTag, boolean bCheck);

	/**
	 * Setta il status sui pulsanti passati.
	 *
	 * @param elencoTag Lista dei tag con relativo status
	 */
	public void SBSEvent_setCheck(ArrayList<ButtonCheckState> elencoTag);

	/**
	 * Imposta l'abilitazione per i tag sulla lista
	 *
	 * @param elencoTag lista dei Tag da trattare
	 * @param bActive TRUE/FALSE
	 */
	public void SBSEvent_setActive(ArrayList<Integer> elencoTag, boolean bActive);

	/**
	 * Imposta il badge sul pulsante
	 *
	 * @param id ID del pulsante
 	 * @param badge Nome del badge
     */
	public void SBSEvent_setBadge(int id, String badge);

	/**
	 * Uscita con il tag selezionato
	 *
 	 * @param id ID del pulsante*/
	public void SBSEvent_send(int id);
}
