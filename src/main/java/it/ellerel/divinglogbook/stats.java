package it.ellerel.divinglogbook;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * Screen with logbook totals and max, min and average values; unit labels follow the user's
 * settings and the ad banner is hidden when the donation package is installed.
 */
public class stats extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//nasconde la barra del titolo
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must run after requestWindowFeature, because window features can no longer be requested
		// once content is set.
		setContentView(R.layout.stats);
		
    	// Create the adView
        AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        // Lookup the LinearLayout that hosts the ad
        LinearLayout layout = (LinearLayout)findViewById(R.id.advLayout);
        // Add the adView to it
        layout.addView(adView);
        // Initiate a generic request to load it with an ad
        adView.loadAd(new AdRequest());
    	

    
        //verifica se e' installato il pacchetto con le donazioni e nel caso elimina il link alla pubblicita'
    	PackageManager mPm = getPackageManager();
        try
        {
            // getPackageInfo throws NameNotFoundException when the package is missing instead of
            // returning null, so the catch below is the usual "not installed" path and the banner
            // stays visible.
            Boolean packageExists = (mPm.getPackageInfo("it.ellerel.donation", 0) != null);
            if (packageExists)
            {
                LinearLayout advLayout = (LinearLayout)findViewById(R.id.advLayout);
                // This is the same layout the adView was added to, so hiding it hides the banner
                // even though the ad request was already sent.
                advLayout.setVisibility(View.GONE);
            }
        }
        catch (PackageManager.NameNotFoundException nnfe)
        {
            nnfe.printStackTrace();
        }
        
		//apertura database
		logBookDB dbh = new logBookDB(getApplicationContext());
		// Must be opened before any query below and stays open until every cursor has been read.
		dbh.open();
		
		//prendi le impostazioni correnti
		SharedPreferences P_SP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// Unit settings are stored as strings; each must hold an integer or parseInt below throws
		// NumberFormatException. The default "1" gives the decimal units.
		String P_distance   = P_SP.getString("distance", "1");
		String P_temperature= P_SP.getString("temperature", "1");
		String P_pressure   = P_SP.getString("pressure", "1");
		String P_weight     = P_SP.getString("weight", "1");
		
		//carica i valori dei TextView per i valori massimi minimi e medi
		TextView L_maxdepth = (TextView)findViewById(R.id.STL_maxdepth);
		TextView L_mindepth = (TextView)findViewById(R.id.STL_mindepth);
		TextView L_avgdepth = (TextView)findViewById(R.id.STL_avgdepth);
		TextView L_maxweight= (TextView)findViewById(R.id.STL_maxweight);
		TextView L_minweight= (TextView)findViewById(R.id.STL_minweight);
		TextView L_avgweight= (TextView)findViewById(R.id.STL_avgweight);
		TextView L_maxwatertemp = (TextView)findViewById(R.id.STL_maxwater);
		TextView L_minwatertemp = (TextView)findViewById(R.id.STL_minwater);
		TextView L_avgwatertemp = (TextView)findViewById(R.id.STL_avgwater);
		TextView L_maxairtemp = (TextView)findViewById(R.id.STL_maxair);
		TextView L_minairtemp = (TextView)findViewById(R.id.STL_minair);
		TextView L_avgairtemp = (TextView)findViewById(R.id.STL_avgair);

		//imposta le still delle etichette in relazione alle preferenze
		//etichette profondita'
		String dist_unt;
		// Only "2" selects imperial labels; any other integer falls back to decimal.
		if (Integer.parseInt(P_distance) == 2){
			dist_unt = getResources().getString(R.string.dist_imp);
			L_maxdepth.setText(getResources().getString(R.string.lbl_maxdepth)+" "+dist_unt+":");
			L_mindepth.setText(getResources().getString(R.string.lbl_mindepth)+" "+dist_unt+":");
			L_avgdepth.setText(getResources().getString(R.string.lbl_avgdepth)+" "+dist_unt+":");
		}else{
			dist_unt = getResources().getString(R.string.dist_dec);
			L_maxdepth.setText(getResources().getString(R.string.lbl_maxdepth)+" "+dist_unt+":");
			L_mindepth.setText(getResources().getString(R.string.lbl_mindepth)+" "+dist_unt+":");
			L_avgdepth.setText(getResources().getString(R.string.lbl_avgdepth)+" "+dist_unt+":");
		}
		
		//etichette temperature
		String temp_unt;
		if (Integer.parseInt(P_temperature) == 2){
			temp_unt = getResources().getString(R.string.temp_imp);
			L_maxwatertemp.setText(getResources().getString(R.string.lbl_maxwater)+" "+temp_unt+":");
			L_minwatertemp.setText(getResources().getString(R.string.lbl_minwater)+" "+temp_unt+":");
			L_avgwatertemp.setText(getResources().getString(R.string.lbl_avgwater)+" "+temp_unt+":");
			L_maxairtemp.setText(getResources().getString(R.string.lbl_maxair)+" "+temp_unt+":");
			L_minairtemp.setText(getResources().getString(R.string.lbl_minair)+" "+temp_unt+":");
			L_avgairtemp.setText(getResources().getString(R.string.lbl_avgair)+" "+temp_unt+":");
		}else{
			temp_unt = getResources().getString(R.string.temp_dec);
			L_maxwatertemp.setText(getResources().getString(R.string.lbl_maxwater)+" "+temp_unt+":");
			L_minwatertemp.setText(getResources().getString(R.string.lbl_minwater)+" "+temp_unt+":");
			L_avgwatertemp.setText(getResources().getString(R.string.lbl_avgwater)+" "+temp_unt+":");
			L_maxairtemp.setText(getResources().getString(R.string.lbl_maxair)+" "+temp_unt+":");
			L_minairtemp.setText(getResources().getString(R.string.lbl_minair)+" "+temp_unt+":");
			L_avgairtemp.setText(getResources().getString(R.string.lbl_avgair)+" "+temp_unt+":");
		}
		
		//etichette pressione
		String pres_unt;
		if (Integer.parseInt(P_pressure) == 2){
			pres_unt = getResources().getString(R.string.pres_imp);
		}else{
			pres_unt = getResources().getString(R.string.pres_dec);
		}

		//etichette peso
		String peso_unt;
		if (Integer.parseInt(P_weight) == 2){
			peso_unt = getResources().getString(R.string.peso_imp);
			L_maxweight.setText(getResources().getString(R.string.lbl_maxweight)+" "+peso_unt+":");
			L_minweight.setText(getResources().getString(R.string.lbl_minweight)+" "+peso_unt+":");
			L_avgweight.setText(getResources().getString(R.string.lbl_avgweight)+" "+peso_unt+":");
		}else{
			peso_unt = getResources().getString(R.string.peso_dec);
			L_maxweight.setText(getResources().getString(R.string.lbl_maxweight)+" "+peso_unt+":");
			L_minweight.setText(getResources().getString(R.string.lbl_minweight)+" "+peso_unt+":");
			L_avgweight.setText(getResources().getString(R.string.lbl_avgweight)+" "+peso_unt+":");
		}		

		//imposta il numero totale delle immersioni
		int totalDive;
		// Total dives is the number of rows returned by this query, not a stored counter.
		Cursor allDives = dbh.fetchLogsByDivenum();
		totalDive = allDives.getCount();
		allDives.close();
		TextView TV_totalDive = (TextView)findViewById(R.id.STD_totaldive);
		TV_totalDive.setText(""+totalDive);
		
		//imposta il tempo totale di durata delle immersioni
		Cursor totalTime = dbh.totalDiveTime();
		// moveToFirst is false on an empty result, so the TextView keeps its layout text instead
		// of showing a value.
		if (totalTime.moveToFirst()) {
			TextView tottime = (TextView)findViewById(R.id.STD_tottime);
			int totalMinutes = totalTime.getInt(0);
			// Integer division splits the minutes: 1565 gives 1565/1440 = 1 d, 1565/60 = 26 and
			// 26%24 = 2 h, 1565%60 = 5 m, shown as "1d :2h :5m".
			tottime.setText("" + totalMinutes/24/60 + "d :" + totalMinutes/60%24 + "h :" + totalMinutes%60 + "m");
		}
		
		//imposta il tempo maggiore di durata di un'immersione
		Cursor maxDiveTime = dbh.maxDiveTime();
		if (maxDiveTime.moveToFirst()) {
			TextView maxdivetime = (TextView)findViewById(R.id.STD_maxtime);
			maxdivetime.setText(""+maxDiveTime.getInt(0));
		}

		//imposta il tempo minore di durata di un'immersione
		Cursor minDiveTime = dbh.minDiveTime();
		if (minDiveTime.moveToFirst()) {
			TextView mindivetime = (TextView)findViewById(R.id.STD_mintime);
			mindivetime.setText(""+minDiveTime.getInt(0));
		}
		
		//imposta il tempo medio di durata di un'immersione
		Cursor avgDiveTime = dbh.avgDiveTime();
		if (avgDiveTime.moveToFirst()) {
			TextView avgdivetime = (TextView)findViewById(R.id.STD_avgtime);
			// Averages go through decimale; max and min values are shown as the database returns
			// them.
			avgdivetime.setText(""+decimale(avgDiveTime.getDouble(0)));
		}
		
		//imposta la profondita' massima delle immersioni
		Cursor maxDepth = dbh.maxDepth();
		if (maxDepth.moveToFirst()) {
			TextView maxdepth = (TextView)findViewById(R.id.STD_maxdepth);
			maxdepth.setText(""+maxDepth.getDouble(0));
		}		

		//imposta la profondita' minima delle immersioni
		Cursor minDepth = dbh.minDepth();
		if (minDepth.moveToFirst()) {
			TextView mindepth = (TextView)findViewById(R.id.STD_mindepth);
			mindepth.setText(""+minDepth.getDouble(0));
		}		

		//imposta la profondita' media delle immersioni
		Cursor avgDepth = dbh.avgDepth();
		if (avgDepth.moveToFirst()) {
			TextView avgdepth = (TextView)findViewById(R.id.STD_avgdepth);
			avgdepth.setText(""+decimale(avgDepth.getDouble(0)));
		}
		
		//imposta il peso massimo
		Cursor maxWeight = dbh.maxWeight();
		if (maxWeight.moveToFirst()) {
			TextView maxweight = (TextView)findViewById(R.id.STD_maxweight);
			maxweight.setText(""+maxWeight.getDouble(0));
		}		

		//imposta il peso minimo
		Cursor minWeight = dbh.minWeight();
		if (minWeight.moveToFirst()) {
			TextView minweight = (TextView)findViewById(R.id.STD_minweight);
			minweight.setText(""+minWeight.getDouble(0));
		}		

		//imposta il peso medio
		Cursor avgWeight = dbh.avgWeight();
		if (avgWeight.moveToFirst()) {
			TextView avgweight = (TextView)findViewById(R.id.STD_avgweight);
			avgweight.setText(""+decimale(avgWeight.getDouble(0)));
		}
	
		//imposta la temperatura massima dell'acqua
		Cursor maxWaterTemp = dbh.maxWaterTemp();
		if (maxWaterTemp.moveToFirst()) {
			TextView maxwater = (TextView)findViewById(R.id.STD_maxwater);
			maxwater.setText(""+maxWaterTemp.getDouble(0));
		}		

		//imposta la temperatura minima dell'acqua
		Cursor minWaterTemp = dbh.minWaterTemp();
		if (minWaterTemp.moveToFirst()) {
			TextView minWater = (TextView)findViewById(R.id.STD_minwater);
			minWater.setText(""+minWaterTemp.getDouble(0));
		}		

		//imposta la temperatura media dell'acqua
		Cursor avgWaterTemp = dbh.avgWaterTemp();
		if (avgWaterTemp.moveToFirst()) {
			TextView avgWater = (TextView)findViewById(R.id.STD_avgwater);
			avgWater.setText(""+decimale(avgWaterTemp.getDouble(0)));
		}
		
		//imposta la temperatura massima dell'aria
		Cursor maxAirTemp = dbh.maxAirTemp();
		if (maxAirTemp.moveToFirst()) {
			TextView maxAir = (TextView)findViewById(R.id.STD_maxair);
			maxAir.setText(""+maxAirTemp.getDouble(0));
		}		

		//imposta la temperatura minima dell'aria
		Cursor minAirTemp = dbh.minAirTemp();
		if (minAirTemp.moveToFirst()) {
			TextView minAir = (TextView)findViewById(R.id.STD_minair);
			minAir.setText(""+minAirTemp.getDouble(0));
		}		

		//imposta la temperatura media dell'aria
		Cursor avgAirTemp = dbh.avgAirTemp();
		if (avgAirTemp.moveToFirst()) {
			TextView avgAir = (TextView)findViewById(R.id.STD_avgair);
			avgAir.setText(""+decimale(avgAirTemp.getDouble(0)));
		}		
		// The cursors above, then the helper, are closed only after all of them have been read.
		for (Cursor read : new Cursor[] {totalTime, maxDiveTime, minDiveTime, avgDiveTime, maxDepth, minDepth, avgDepth,
				maxWeight, minWeight, avgWeight, maxWaterTemp, minWaterTemp, avgWaterTemp, maxAirTemp, minAirTemp, avgAirTemp}) {
			read.close();
		}
		dbh.close();
	}
	
	//funzione per ridurre il numero valori decimali
	public double decimale (double numero){
		// Truncates toward zero to one decimal instead of rounding: 3.47 becomes 34.7, then 34,
		// then 3.4, and -2.57 becomes -2.5.
		return (int) (numero * 10) / 10.0;
	}

	
	@Override
	public void onBackPressed() {
		// Ends this activity so the previous screen is shown again.
		finish();
	}

	
}
