/*
 * Shows and saves the form for one new dive log entry. onCreate builds everything: it hides the ad
 * banner when a donation package is installed, prefills the dive number as the stored log count
 * plus one, puts the unit chosen in the default preferences into each measurement label, and wires
 * the buttons. The dive-site dialog copies a stored site into the location fields, and a GPS
 * listener keeps the last fix in two public fields that the position button reads. The date and
 * time pickers write the shared mYear..mMinute fields, which dataDisplay and timeDisplay render.
 * Saving turns each field into a number through checkInt/checkDouble, which give zero for bad
 * input, inserts one row and opens the log list.
 */
package it.ellerel.divinglogbook;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Calendar;

public class new_log extends Activity {

	/**
	 * Last GPS fix, written only by onLocationChanged and read by the position button; both stay
	 * 0.0 until the first fix arrives, so pressing the button before then fills in 0.0.
	 */
	public double latitude_pos, longitude_pos;
	/**
	 * Kept as a field so onStop can unregister the same listener object and onRestart can register
	 * it again.
	 */
	private LocationListener locationListener;
	private Button mPickDate, mPickTime;
	private TextView mDateDisplay, mTimeDisplay;
	/**
	 * Date and time shown on the form, shared by onCreate, the picker listeners and the display
	 * methods; mMonth is zero-based as Calendar gives it, so 0 means the first month.
	 */
	private int mYear, mMonth, mDay, mHour, mMinute;
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog; they must stay distinct.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int TIME_DIALOG_ID = 1;

	
	/**
	 * Cursor, dialog and adapter live in fields because the dive-site button creates them and the
	 * item-click and dismiss listeners use them later; each press of the button replaces all
	 * three.
	 */
	private Cursor cursor;
	private Dialog dialog;
	private CursorAdapter adapter;
	/**
	 * Count of stored logs plus one, the number suggested for the new dive.
	 */
	private int numRecord;
    /**
     * Paired by index with TOS: column country fills LR_country, city fills LR_city, divesite
     * fills LR_divesite; both arrays must keep the same length and order.
     */
    public String[] FROMS = {"country","city","divesite"};
    public int[] TOS = {R.id.LR_country,R.id.LR_city,R.id.LR_divesite};
	private static RelativeLayout mMenuPanel;
	
	
		
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, as the window feature can only be requested before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// carica la struttura
 		setContentView(R.layout.new_log);
		
	 	

 		
/***********************************   ADS         *******************************************************************/      
 		
        AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
        // The banner is added to advLayout first; when the donation check below succeeds, the
        // whole layout is hidden rather than the banner removed.
        LinearLayout layout = (LinearLayout)findViewById(R.id.advLayout);
        layout.addView(adView);
        adView.loadAd(new AdRequest());
 		
        // prova se esiste l'app di donazione se esiste cancella il layout pubblicitario
        PackageManager mPm = getPackageManager();
		try {

			//Fetching package information
			Boolean appInstalled = (mPm.getPackageInfo("it.ellerel.donation",0) != null);
			// getPackageInfo throws NameNotFoundException when the package is absent, so without
			// the donation package control goes to the catch and the ad stays visible.
			if(appInstalled){

				LinearLayout advLayout = (LinearLayout)findViewById(R.id.advLayout);
				// 8 is View.GONE, so the ad area also stops taking space in the layout.
				advLayout.setVisibility(8);

			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        
/***********************************   DATABASE        *******************************************************************/      
 
		//carica il database e apri il database
		logBookDB db = new logBookDB(getApplicationContext());
		db.open();
		TextView divenum = (TextView) findViewById(R.id.TE_divenum);		
		
 		// conteggio dei dati dei logs nel database
 		Cursor allDives = db.fetchLogsByDivenum();
 		// Counting the rows returned by fetchLogsByDivenum: with 12 stored logs the form suggests
 		// dive 13, and with none it suggests 1. The user can still edit the number before saving.
 		numRecord = allDives.getCount()+1;
 		allDives.close();
 		divenum.setText(""+numRecord);
 		
 		//chiudi db
 		db.close();
		
 		
/***********************************   PREFERENCES     *******************************************************************/      
 		
		//carica e applica le preferenze
		
     	// prende i valori delle preferenze
     	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
     	// Each unit preference is stored as a string "1" or "2" and parsed with Integer.parseInt
     	// below; a missing key counts as "1", the metric choice.
     	String distancePref = prefs.getString("distance", "1");		// m (1) - (2)   ft
     	String temperaturePref = prefs.getString("temperature", "1"); // celsius (1) - (2) fahrenheit
     	String pressurePref = prefs.getString("pressure", "1");		// bar (1) - (2) psi
     	String weightPref = prefs.getString("weight", "1");			// kg (1) - (2) lb
     	
 		
		TextView L_maxdepth = (TextView) findViewById(R.id.TV_maxdepth);
		TextView L_startpres = (TextView) findViewById(R.id.TV_stratpres);
		TextView L_endpres = (TextView) findViewById(R.id.TV_endpres);
		TextView L_altitude = (TextView) findViewById(R.id.TV_altitude);
		TextView L_airtemp = (TextView) findViewById(R.id.TV_airtemp);
		TextView L_weight = (TextView) findViewById(R.id.TV_weight);
		TextView L_watertemp = (TextView) findViewById(R.id.TV_watertemp);
		
		
		
		//carica i dati impostati nelle preferenze per le profondità
		if (Integer.parseInt(distancePref) == 2){
			// Only the value 2 picks the imperial unit; every other number falls to the else
			// branch, so labels show metric units by default. Each label reads as name, space,
			// unit, colon.
			String dist_unt = getResources().getString(R.string.dist_imp);
			
			L_maxdepth.setText(getResources().getString(R.string.lbl_maxdepth) + " " + dist_unt  + ":");
			L_altitude.setText(getResources().getString(R.string.lbl_altitude)+ " " + dist_unt + ":");
		}else{
			String dist_unt = getResources().getString(R.string.dist_dec);
			L_maxdepth.setText(getResources().getString(R.string.lbl_maxdepth)+ " " + dist_unt + ":");
			L_altitude.setText(getResources().getString(R.string.lbl_altitude)+ " " + dist_unt + ":");
		}
		
		//carica i dati impostati nelle preferenze per le temperature
		if (Integer.parseInt(temperaturePref) == 2){
			String temp_unt = getResources().getString(R.string.temp_imp);
			
			L_watertemp.setText(getResources().getString(R.string.lbl_watertemp)+ " " + temp_unt + ":");			
			L_airtemp.setText(getResources().getString(R.string.lbl_airtemp)+ " " + temp_unt + ":");	
		}else{
			String temp_unt = getResources().getString(R.string.temp_dec);
			
			L_watertemp.setText(getResources().getString(R.string.lbl_watertemp)+ " " + temp_unt + ":");
			L_airtemp.setText(getResources().getString(R.string.lbl_airtemp)+ " " + temp_unt + ":");
		}

		//carica i dati impostati nelle preferenze per le pressioni 
		if (Integer.parseInt(pressurePref) == 2){
			String pres_unt = getResources().getString(R.string.pres_imp);
			
			L_startpres.setText(getResources().getString(R.string.lbl_startpres)+ " " + pres_unt+ ":");					
			L_endpres.setText(getResources().getString(R.string.lbl_endpres)+ " " + pres_unt + ":");		
			
		}else{
			String pres_unt = getResources().getString(R.string.pres_dec);
			L_startpres.setText(getResources().getString(R.string.lbl_startpres)+ " " + pres_unt + ":");					
			L_endpres.setText(getResources().getString(R.string.lbl_endpres)+ " " + pres_unt + ":");	
			
		}

		//carica i dati impostati nelle preferenze per il peso 
		if (Integer.parseInt(weightPref) == 2){
			String peso_unt = getResources().getString(R.string.peso_imp);
			L_weight.setText(getResources().getString(R.string.lbl_weight)+ " " + peso_unt + ":");			
		}else{
			String peso_unt = getResources().getString(R.string.peso_dec);
			L_weight.setText(getResources().getString(R.string.lbl_weight)+ " " + peso_unt + ":");					
			
		}
		
		
		
	
/***********************************   BOTTONI         *******************************************************************/      
 		
		// bottone indietro
		ImageView button_cancel = (ImageView) findViewById(R.id.button_cancel);
		
		// Goes to the log list without saving anything typed on the form.
		button_cancel.setOnClickListener(new OnClickListener() {
		 	public void onClick(View v) {
				
		 		// attiva read log
		 		Intent intent_list = new Intent(getApplicationContext(), log_list.class);
				startActivity(intent_list);
		 
    		}
		});
		

		
		// bottone scelta dive site
 		ImageView button_divesite = (ImageView) findViewById(R.id.button_divesite);
		
 		button_divesite.setOnClickListener(new OnClickListener() {
		 	public void onClick(View v) {
		 		
		 		//lancia la finestra per selezione dive sites divesite_dialog
     			dialog = new Dialog(new_log.this,R.style.FullHeightDialog);        
    		    dialog.setContentView(R.layout.divesite_dialog);
    		    // carica il database e apri il database 
        		logBookDB db = new logBookDB(getApplicationContext());
        		db.open();
        		
        		cursor = db.fetchDivesite();
        		// The adapter reads rows straight from the cursor, so the cursor has to stay open
        		// as long as the list is shown, even though db is closed a few lines down.
        		adapter = new SimpleCursorAdapter (new_log.this, 
    		       			R.layout.divesite_row, // Row view resource
    		       			cursor,                  // Cursor returned by database query
    		       			FROMS,                  // Name of the column returned by the db
    		       			TOS);                   // View to show the above column

    		    ListView lista_divesite = (ListView) dialog.findViewById(R.id.divesite_dialog_list);
    		     
    		    lista_divesite.setAdapter( adapter );

    		    // Registers the list for context menus with this activity, so a long press on a
    		    // row goes through the activity's context-menu callbacks.
    		    new_log.this.registerForContextMenu(lista_divesite);
    			db.close();
    			// the list's cursor is released with the dialog
    			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
    				public void onDismiss(DialogInterface d) {
    					cursor.close();
    				}
    			});
    			
    			dialog.show();
    			
    			// The listener is set after show(); this works because no click can be handled
    			// before this click handler returns.
    			lista_divesite.setOnItemClickListener(new OnItemClickListener(){
    				
    				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    					
    					// prende l'ID della riga selezionata e sposta il cursore alla prima posizione
    					long _id = adapter.getItemId(position);

    		        	logBookDB db = new logBookDB(new_log.this);
    		        	db.open();
    		        	Cursor cursor = db.fetchDivesiteByID(_id);
    		        	
    		        	// The activity manages the cursor until it has been read, after db.close().
    		        	startManagingCursor(cursor);
    		        	cursor.moveToFirst();
    		        	db.close();
    		        
    		        	// trova i dati
    		        	EditText TE_city = (EditText) findViewById(R.id.TE_city);
    		        	EditText TE_country = (EditText) findViewById(R.id.TE_country);
    		        	EditText TE_divesite = (EditText) findViewById(R.id.TE_divesite);
    		        	EditText TE_latitude = (EditText) findViewById(R.id.TE_latitude);
    		        	EditText TE_longitude = (EditText) findViewById(R.id.TE_longitude);
    		        	// immette i dati
    		        	TE_country.setText(""+cursor.getString(cursor.getColumnIndex("country")));
    		        	TE_city.setText(""+cursor.getString(cursor.getColumnIndex("city")));
    		        	TE_divesite.setText(""+cursor.getString(cursor.getColumnIndex("divesite")));
    		        	TE_latitude.setText(""+cursor.getString(cursor.getColumnIndex("latitude")));
    		        	TE_longitude.setText(""+cursor.getString(cursor.getColumnIndex("longitude")));    		        
    		        	// Hands the cursor back from the activity before closing it, so the
    		        	// activity does not try to manage a closed cursor later.
    		        	stopManagingCursor(cursor);
    		        	cursor.close();
    					// Dismissing runs the dismiss listener, which closes the list cursor held
    					// in the field.
    					dialog.dismiss();
    				}	
    				
    			});
		 
    		}
		});
		
 		
		// bottone save
 		ImageView button_save = (ImageView) findViewById(R.id.button_save);
		
 		button_save.setOnClickListener(new OnClickListener() {
		 	public void onClick(View v) {
		 		
		 		// aprie il database per l'inserimento dati
		 		logBookDB db = new logBookDB(getApplicationContext());
	 			db.open();
		 		
		 		// trova i valori dei controlli
		 		EditText TE_airtemp = (EditText) findViewById(R.id.TE_airtemp);
		 		EditText TE_altitude = (EditText) findViewById(R.id.TE_altitude);
		 		EditText TE_buddy = (EditText) findViewById(R.id.TE_buddy);
		 		EditText TE_city = (EditText) findViewById(R.id.TE_city);
		 		EditText TE_country = (EditText) findViewById(R.id.TE_country);
		 		EditText TE_divesite = (EditText) findViewById(R.id.TE_divesite);
		 		TextView TE_divedata = (TextView) findViewById(R.id.TE_divedata);
		 		EditText TE_divenum = (EditText) findViewById(R.id.TE_divenum);
		 		EditText TE_divetime = (EditText) findViewById(R.id.TE_divetime);
		 		EditText TE_endpres = (EditText) findViewById(R.id.TE_endpres);
		 		EditText TE_latitude = (EditText) findViewById(R.id.TE_latitude);
		 		EditText TE_longitude = (EditText) findViewById(R.id.TE_longitude);
		 		EditText TE_maxdepth = (EditText) findViewById(R.id.TE_maxdepth);
		 		EditText TE_note = (EditText) findViewById(R.id.TE_note);
		 		EditText TE_startpres = (EditText) findViewById(R.id.TE_startpres);
		 		EditText TE_suit = (EditText) findViewById(R.id.TE_suit);
		 		EditText TE_tanksize = (EditText) findViewById(R.id.TE_tanksize);
		 		TextView TE_time = (TextView) findViewById(R.id.TE_time);
		 		EditText TE_watertemp = (EditText) findViewById(R.id.TE_watertemp);
		 		EditText TE_weight = (EditText) findViewById(R.id.TE_weight);
		 		EditText TE_fo2 = (EditText) findViewById(R.id.TE_fo2);
		 		EditText TE_po2 = (EditText) findViewById(R.id.TE_po2);
		 		
		 		// spinner
		 		Spinner  S_airtype = (Spinner) findViewById(R.id.S_airtype);
		 		Spinner  S_visibility = (Spinner) findViewById(R.id.S_visibility);
		 		Spinner  S_water = (Spinner) findViewById(R.id.S_water);
		 		Spinner  S_weather = (Spinner) findViewById(R.id.S_weather);
	 			
		 		// input di stringa
		 		int divenum = checkInt(TE_divenum.getText().toString());							// divenum
		 		String divedata = TE_divedata.getText().toString();									// divedata
		 		String time = TE_time.getText().toString();											// time
		 		String country = TE_country.getText().toString();									// country
		 		String city = TE_city.getText().toString();											// city    
		 		String divesite = TE_divesite.getText().toString();									// divesite
		 		// Latitude and longitude are stored as text made from the parsed double: an empty
		 		// field is saved as "0.0", and "45,3" with a comma is also saved as "0.0".
		 		String latitude = ""+checkDouble(TE_latitude.getText().toString());					// latitude
		 		String longitude = ""+checkDouble(TE_longitude.getText().toString());				// longitude
		 		String buddy = TE_buddy.getText().toString();										// buddy
		 		int divetime = checkInt(TE_divetime.getText().toString());				// divetime
		 		double fO2 = checkDouble(TE_fo2.getText().toString());					// fO2
		 		double pO2 = checkDouble(TE_po2.getText().toString());					// pO2
		 		double maxdepth = checkDouble(TE_maxdepth.getText().toString());		// maxdepth
		 		double tanksize = checkDouble(TE_tanksize.getText().toString());		// tanksize
		 		// Spinners store the index of the selected item, not its label, so reordering the
		 		// spinner's entries changes what saved values mean.
		 		int airtype = S_airtype.getSelectedItemPosition();									// airtype dalla selezione generata da spinner
		 		double startpres = checkDouble(TE_startpres.getText().toString());			// startpres
		 		double endpres = checkDouble(TE_endpres.getText().toString());				// endpres
		 		double weight = checkDouble(TE_weight.getText().toString());			// weight
		 		double suit = checkDouble(TE_suit.getText().toString());				// suit
		 		double watertemp = checkDouble(TE_watertemp.getText().toString());		// watertemp
		 		double airtemp = checkDouble(TE_airtemp.getText().toString());			// airtemp
		 		int weather = S_weather.getSelectedItemPosition();									// weater generato da spinner
		 		double altitude = checkDouble(TE_altitude.getText().toString());		// altitude
		 		int water = S_water.getSelectedItemPosition();										// water da spinner
		 		int visibility = S_visibility.getSelectedItemPosition();
		 		String note = TE_note.getText().toString();											// note
		 		
		 		
		 		// The argument order has to match the insertLog parameter list exactly, since many
		 		// neighbouring parameters share the same type and a swap would still compile.
		 		db.insertLog(divenum, divedata, time, country, city, divesite, latitude, longitude, buddy, divetime, maxdepth, tanksize, airtype, fO2,pO2,startpres,endpres, weight, suit, watertemp, airtemp, weather, altitude, water, visibility, note);	
		 		
		 		db.close();
		 		
		 		// apri log_list
		 		Intent intent_list = new Intent(new_log.this, log_list.class);
		 		startActivity(intent_list);
		 		
		 		
		 		
		 }
		});
		
		
/***********************************   GESTIONE DATA   *******************************************************************/      
 		
		// capture our View elements
        mDateDisplay = (TextView) findViewById(R.id.TE_divedata);
        mPickDate = (Button) findViewById(R.id.B_getdata);
        
        mPickDate.setOnClickListener(new OnClickListener() {
                                  public void onClick(View v) {
                                          showDialog(DATE_DIALOG_ID);
                                  }
                          });
        // One Calendar snapshot seeds both the date and the time, so the form opens showing the
        // moment it was created.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        // display the current date
        dataDisplay();

		
		
		 /***********************************   GESTIONE ORA   *******************************************************************/      
 		
	    mTimeDisplay = (TextView) findViewById(R.id.TE_time);
		mPickTime = (Button) findViewById(R.id.B_gettime);
	         
		mPickTime.setOnClickListener(new OnClickListener() {
			                                 // onCreateDialog builds the picker for this id the
			                                 // first time; later presses reuse that same managed
			                                 // dialog.
			                                 public void onClick(View v) {showDialog(TIME_DIALOG_ID);}
		  												});
	         
	    // HOUR_OF_DAY gives 0 to 23, the range that timeDisplay pads and the time picker expects.
	    mHour = c.get(Calendar.HOUR_OF_DAY);
	    mMinute = c.get(Calendar.MINUTE);
	    // display the current time
	    timeDisplay();

		 
/***********************************   GESTIONE GPS   *******************************************************************/      
		 LocationManager locationManager;
		 
		 // acquire a reference to the system Location Manager
		 locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		 // Define a listener that responds to location updates
		 locationListener = new LocationListener() {
			 // Called on each GPS update; it only stores the coordinates, and the text fields
			 // change only when the position button is pressed.
			 public void onLocationChanged(Location location) {
					// Called when a new location is found by the GPS provider.
				 	// coordinate in globale
				 	latitude_pos = location.getLatitude();
				 	longitude_pos = location.getLongitude();
			 }
		
		
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}
		
			public void onProviderEnabled(String provider) {
			}
		
			
			public void onProviderDisabled(String provider) {
			}
		 	
		 };
 
 
		// registra l'aggiornamento della posizione
	    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener); 
		
		// ottieni le coordinate da GPS
		Button B_getpos = (Button) findViewById(R.id.B_getpos);
		        
		B_getpos.setOnClickListener(new OnClickListener() {
		                                  public void onClick(View v) {
		                                	  	TextView latitude = (TextView) findViewById(R.id.TE_latitude);
		             							// Copies whatever the latest fix was; latitude_pos
		             							// and longitude_pos are the fields, not the TextView
		             							// locals declared here.
		             							latitude.setText(""+latitude_pos);
		             							TextView longitude = (TextView) findViewById(R.id.TE_longitude);
		             							longitude.setText(""+longitude_pos);
		                                  }
		                          });
	    

		
		// incolla le coordinate dalle preferenze
		Button B_pastecoor = (Button) findViewById(R.id.B_pastecoor);
		        
		B_pastecoor.setOnClickListener(new OnClickListener() {
		                                  public void onClick(View v) {
		                                	    // Pasted coordinates come from a separate
		                                	    // "coordinates" preference file, not the default
		                                	    // preferences. Missing keys paste "0.0".
		                                	    SharedPreferences prefs = getSharedPreferences("coordinates", MODE_PRIVATE);
		                         		 		// These locals hide the GPS fields of the same name,
		                         		 		// so this button never reads the live fix.
		                         		 		String latitude_pos = prefs.getString("latitude", "0.0");
		                         		 		String longitude_pos = prefs.getString("longitude", "0.0");
		             			 		
		             			 		
		             							TextView latitude = (TextView) findViewById(R.id.TE_latitude);
		             							latitude.setText(""+latitude_pos);
		             							TextView longitude = (TextView) findViewById(R.id.TE_longitude);
		             							longitude.setText(""+longitude_pos);
		                                  }
		                          });
		

		
		
		// mappa le coordinate
		Button button_maps = (Button) findViewById(R.id.B_openmap);
		        
		button_maps.setOnClickListener(new OnClickListener() {
	                                  public void onClick(View v) {
	        
	                                		// apre la mappa
	                              		 	Intent intent_maps = new Intent(new_log.this, log_maps.class);
	                          				startActivity(intent_maps);	
	                                  }
	                          });
		
		

		
		// reset delle coordinate
		Button B_resetpos = (Button) findViewById(R.id.B_resetpos);
		        
		// Clearing the fields leaves them empty, and on save checkDouble turns empty text into
		// 0.0.
		B_resetpos.setOnClickListener(new OnClickListener() {
		                                  public void onClick(View v) {
		             							TextView latitude = (TextView) findViewById(R.id.TE_latitude);
		             							latitude.setText("");
		             							TextView longitude = (TextView) findViewById(R.id.TE_longitude);
		             							longitude.setText("");
		                                  }
		                          });
	    
	    
		

} // end onCreate

// the GPS runs only while the form is shown: it stops when the form is left and starts again on return
@Override
protected void onStop() {
	// Updates stop whenever the activity is no longer visible, so no GPS fix is taken while
	// another screen is shown.
	super.onStop();
	((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
}

@Override
protected void onRestart() {
	// onRestart runs only when the activity comes back after onStop, not after the first onCreate,
	// so the listener is never registered twice.
	super.onRestart();
	((LocationManager) getSystemService(Context.LOCATION_SERVICE)).requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
}

private void dataDisplay() {
	
	// prende i valori delle preferenze
 	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
 	// "1" gives month-day-year and "2" gives day-month-year. Any other number matches neither
 	// check and leaves the text unchanged.
 	String dataPref = prefs.getString("data", "1");				// mm-dd-yyyy (1) dd-mm-yyyy (2)
 	
	if (Integer.parseInt(dataPref) == 1){
	// Month is printed plus one because mMonth is zero-based: mMonth 0, mDay 5 shows as "1-5-"
	// then the year and a trailing space. Numbers are not zero-padded.
	mDateDisplay.setText(new StringBuilder().append(mMonth + 1).append("-")
		                                    .append(mDay).append("-")
		                                    .append(mYear).append(" "));
	}
	if (Integer.parseInt(dataPref) == 2){
			mDateDisplay.setText(new StringBuilder().append(mDay).append("-")
                                    .append(mMonth + 1).append("-")
                                    .append(mYear).append(" "));
	}
 }
	
	
private void timeDisplay() {
		 
	 // Hour 9 and minute 5 show as "09:05"; the hour is always printed in 24-hour form whatever
	 // the picker shows.
	 mTimeDisplay.setText(new StringBuilder().append(pad(mHour)).append(":")
	                                 .append(pad(mMinute)));
}
	 
private static String pad(int c) {
	  // Adds one leading zero below 10: pad(7) gives "07" and pad(10) gives "10". A negative value
	  // would also get the zero prefix, as in "0-1".
	  if (c >= 10)
		  return String.valueOf(c);
	  else
		  return "0" + String.valueOf(c);
	 }

@Override
protected Dialog onCreateDialog(int id) {
			  Dialog dialog = null;
			  // Any id other than the two constants returns null, which tells the dialog mechanism
			  // there is nothing to show.
			  switch(id) {
			    case DATE_DIALOG_ID:
			      dialog = new DatePickerDialog(this,
			                mDateSetListener,
			                mYear, mMonth, mDay);
			      break;
			    case TIME_DIALOG_ID:
			      // false asks for a 12-hour picker; the listener still receives hourOfDay from 0
			      // to 23.
			      dialog = new TimePickerDialog(this,
			                mTimeSetListener,
			                mHour, mMinute, false);
			      break;
			  }
			  return dialog;
	  }

		 
		 /** Listener for the dataDisplay() method call. */
		 private DatePickerDialog.OnDateSetListener mDateSetListener =
		            new DatePickerDialog.OnDateSetListener() {
					   @Override
		             	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		                	// The picker's month is zero-based like Calendar, so it can be stored
		                	// as is and dataDisplay adds one when printing.
		                	mYear = year;
		                	mMonth = monthOfYear;
		                	mDay = dayOfMonth;
		                	dataDisplay();
		             	 }
					 };
					 
		 /** Listener for the timeDisplay() method call. */
			private TimePickerDialog.OnTimeSetListener mTimeSetListener =
		            new TimePickerDialog.OnTimeSetListener() {
		       			@Override
		       			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		                	// The new values also become the starting point for anything that
		                	// later reads these fields, such as a picker built afterwards by
		                	// onCreateDialog.
		                	mHour = hourOfDay;
		                	mMinute = minute;
		                	timeDisplay();
		              		}
		            };


/*******CHECK   CHEK  INTERI E DOUBLE PER INPUT DATA***********/
public int checkInt (String numero){
	
	int CheckNum = 0;
	try {
		// Any text that is not a whole number in int range gives 0: "7" gives 7, while "", "7.5"
		// and "99999999999" all give 0, as does a null argument.
		CheckNum = Integer.parseInt(numero);
	} catch (NumberFormatException e) {
	  
	}
	
	return CheckNum;
}
	 
	 
public double checkDouble (String numero){
	double CheckNum = 0;
	try {
		// Parsing uses a dot as the decimal mark: "2.5" gives 2.5, while "2,5" and "" give 0.0. A
		// null argument would throw NullPointerException, which the catch does not handle.
		CheckNum = Double.parseDouble(numero);
	} catch (NumberFormatException e) {
	  
	}
	
	return CheckNum;
}	 


	/* formule convertitori
	 * 
	 *********************** ALTRE FUNZIONI *********************/
public double conv (double val, double coeff){
	// divide per il coefficiente e arrotonda a due decimali
	double valore = Math.round((val/coeff)*100)/100.0d;
	return valore;
	       
}

public double convInv (double val, double coeff){
	// moltiplica per il coefficiente e arrotonda a due decimali
	double valore = Math.round((val*coeff)*100)/100.0d;
	return valore;
	       
}

} // END ACTIVITY
