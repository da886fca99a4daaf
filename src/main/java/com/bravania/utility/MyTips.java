/*
 * A dialog that shows tips drawn from the R.array.tips string array. onCreate inflates
 * custom_tips, wires all three buttons to this class's onClick and fills the text with a random
 * tip. The button fields stay null until the dialog is created. Next swaps in another random tip
 * and close dismisses the dialog. The "don't show again" button stores false under tips_checkbox
 * in the default SharedPreferences, then dismisses.
 */
package com.bravania.utility;

import static com.bravania.utility.Constant.TIPS_DEFAULT;
import static com.bravania.utility.Constant.TIPS_RANDOM;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bravania.geophoto.R;

public class MyTips extends Dialog implements View.OnClickListener {
  /**
   * Its application context supplies the resources that getTips reads.
   */
  public Activity activity;
  public Dialog dialog;
  public TextView txTips;
  public Button prossimo;
  public Button chiudi;
  public Button nmp;
  
  public MyTips(Activity a) {
    super(a);
    this.activity = a;
  }

  @Override
  public void onClick(View v) {
    // Dispatches on the clicked view's id; the three ids are the buttons registered in onCreate.
    switch (v.getId()) {
    case R.id.btn_prossimo:
      txTips.setText(getTips(TIPS_RANDOM));
      break;
    case R.id.btn_chiudi:
      dismiss();
      break;
    case R.id.btn_non_mostrare_piu:
    	
    	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getContext());
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("tips_checkbox", false);
		// commit writes synchronously, so the flag is stored before the dialog closes.
		editor.commit();
		
    	dismiss();
     default:
      break;
    }
    
  }

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// Must come before setContentView, because window features cannot be requested once content is
	// set.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	
	setContentView(R.layout.custom_tips);
	
	txTips = (TextView) findViewById(R.id.id_text_tips);
    
    prossimo = (Button) findViewById(R.id.btn_prossimo);
    chiudi =  (Button) findViewById(R.id.btn_chiudi);
    nmp =  (Button) findViewById(R.id.btn_non_mostrare_piu);
    prossimo.setOnClickListener(this);
    chiudi.setOnClickListener(this);
    nmp.setOnClickListener(this);
    
    // Uses TIPS_RANDOM, so even the first tip shown is a random one and not tips[0].
    txTips.setText(getTips(TIPS_RANDOM));
	
}

/**
 * TIPS_DEFAULT returns the first tip; any other value returns a random one.
 */
private String getTips(int tipoRicerca)
{
	String tip = "";
	String[] tips;
	int posTip = 0;
	Resources res;
	
	// The array is loaded again on every call, so each click rereads the resources.
	res =  activity.getApplicationContext().getResources(); 
	tips = res.getStringArray(R.array.tips);
	
	
	if (tipoRicerca == TIPS_DEFAULT)  // tip iniziale
		tip = tips[0];
	else {
		int iNumTips = tips.length;
		// The index is floor(random * n). With 5 tips it is 0 to 4, so every tip can be picked.
		posTip = (int) (Math.random() * iNumTips);
		tip = tips[posTip];
	}
   return tip;
}

}
