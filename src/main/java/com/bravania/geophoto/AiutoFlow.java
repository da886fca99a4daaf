/*
 * Shows the help pages as a swipeable image flow with a dot indicator. The device language picks
 * the image set: each name pattern in ids_Name gets its "%" replaced by a language code, and the
 * result is resolved to a drawable id. The ids are collected in order and handed to an
 * ImageFlowAdapter on the ViewFlow, which the CircleFlowIndicator then tracks.
 */
package com.bravania.geophoto;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.bravania.utility.Utility;
import com.bravania.view.ImageFlowAdapter;

import java.util.ArrayList;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class AiutoFlow extends Activity {
	
	private ViewFlow viewFlow;
	private ArrayList<Integer> ids = new ArrayList<Integer>();
	/**
	 * Twenty-one patterns, one per help page; their order is the page order in the flow.
	 */
	private String[] ids_Name = new String[]{"g1_%", "g2_%", "g3_%", "g4_%", "g5_%", "g6_%", "g7_%", "g8_%", "g9_%", "g10_%", "g11_%", "g12_%", "g13_%", "g14_%", "g15_%", "g16_%", "g17_%", "g18_%", "g19_%", "g20_%", "g21_%"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.app_name);
        setContentView(R.layout.aiuto_flow);
        String sLocale = getApplicationContext().getResources().getConfiguration().locale.getLanguage();
        String sLocaleOut = "en";
        // Only it, fr, pt and en keep their own code; any other language, for example "de", stays
        // on "en", so "g1_%" becomes "g1_en".
        if((sLocale.equalsIgnoreCase("it")) || (sLocale.equalsIgnoreCase("fr")) || (sLocale.equalsIgnoreCase("pt")) || (sLocale.equalsIgnoreCase("en"))){
        	sLocaleOut = sLocale;
        }
        
        // Aggiunge le immagini con il suffisso della lingua (inglese se non supportata)
        int ids_Name_len = ids_Name.length;
        for(int indx = 0; indx < ids_Name_len; indx++){
        	String sNameResource = ids_Name[indx].replace("%", sLocaleOut);
        	int id = Utility.getResIdFromString(sNameResource, "drawable", getApplicationContext());
        	ids.add(id);
        }
        
        viewFlow = (ViewFlow) findViewById(R.id.viewflow);
        
        // The list must be filled before the adapter is built; the flow opens on page 0.
        viewFlow.setAdapter(new ImageFlowAdapter(this, ids), 0);

        //Set the circle indicator
        CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
        // Brought to the front so the dots stay visible over the page images.
        indic.bringToFront();
        viewFlow.setFlowIndicator(indic);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig){
       super.onConfigurationChanged(newConfig);
       // The new configuration is passed on to the flow view as well.
       viewFlow.onConfigurationChanged(newConfig);
    }
}
