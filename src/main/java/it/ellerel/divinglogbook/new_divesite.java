/*
 * Form for a new dive site: city, country, site name, coordinates and a note, written to the
 * database on Save, after which the dive site list opens. Coordinates can be typed, filled from
 * the latest GPS fix kept in latitude_pos and longitude_pos, pasted from the pair the map screen
 * copied into the "coordinates" preferences, or cleared. The GPS listener is registered in
 * onCreate, removed in onStop and registered again in onRestart. An ad banner is added and then
 * hidden when a given package is found.
 */
package it.ellerel.divinglogbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class new_divesite extends Activity {
	private static RelativeLayout mMenuPanel;
	/**
	 * Written by the location listener; both stay 0.0 until the first fix arrives.
	 */
	public double latitude_pos;
	public double longitude_pos;
	/**
	 * Kept in a field so onStop and onRestart remove and re-add the same listener object.
	 */
	private LocationListener locationListener;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.new_divesite);

		// Ads
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		LinearLayout layout = (LinearLayout)findViewById(R.id.advLayout);
		layout.addView(adView);
		adView.loadAd(new AdRequest());

		// Check if donation app is installed (ads: on/off)
		PackageManager mPm = getPackageManager();

		try 
		{
			// When the package is absent, getPackageInfo throws NameNotFoundException and the
			// catch leaves the banner visible; only a found package hides it.
			PackageInfo info = mPm.getPackageInfo("it.ellerel.donation", 0) ;
			Boolean installed;
			
			if(info != null) 
			{
				installed = true;
			}
			else 
			{
				installed = false;
			}
			if(installed)
			{
				LinearLayout advLayout = (LinearLayout)findViewById(R.id.advLayout);
				advLayout.setVisibility(View.GONE);
			}
		} 

		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();     
		}		


		// ********************
		// *   BUTTONS      *
		// ********************
		
		// Cancel Button
        ImageView button_cancel = (ImageView) findViewById(R.id.button_cancel);
        button_cancel.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
        	 
        	// The list starts without finishing this activity, so the form stays on the back
        	// stack.
        	Intent intent_list = new Intent(getApplicationContext(), divesite_list.class);
 			startActivity(intent_list);
          }
            });	

		
     // Save Button
		ImageView button_save = (ImageView) findViewById(R.id.button_save);
		button_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
		    	// Open the database connection
				logBookDB db = new logBookDB(getApplicationContext());
				db.open();

				
		        // ****************************
		        // Get the values from the GUI
		        // ****************************

				EditText TE_city = (EditText) findViewById(R.id.TE_city);
				EditText TE_country = (EditText) findViewById(R.id.TE_country);
				EditText TE_divesite = (EditText) findViewById(R.id.TE_divesite);
				EditText TE_latitude = (EditText) findViewById(R.id.TE_latitude);
				EditText TE_longitude = (EditText) findViewById(R.id.TE_longitude);
				EditText TE_note = (EditText) findViewById(R.id.TE_note);
		        
		        // Convert Values into Strings
				String country = TE_country.getText().toString();
				String city = TE_city.getText().toString();
		        String divesite = TE_divesite.getText().toString();
		        
		        // Check that Latitude and Longitude are double , if not set them to zero
		        String latitude = "" + checkDouble(TE_latitude.getText().toString());
		        String longitude = "" + checkDouble(TE_longitude.getText().toString()); 
		        String note = "" + TE_note.getText().toString();
		        
		        // Insert the values into the DB
		        db.insertDivesite(country,city,divesite,latitude,longitude,note);
		        
				// Close the database
		        db.close();
		        
				// Open Table
				Intent intent_list = new Intent(new_divesite.this, divesite_list.class);
				startActivity(intent_list);
				}
			});   
		

		
		
		//************************************************
		// LOCATION SERVICES
		//************************************************
		//
		// Acquire a reference to the system Location Manager
	    LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

	    // Define a listener that responds to location updates
	    locationListener = new LocationListener() {
	        public void onLocationChanged(Location location) {
	        	latitude_pos = location.getLatitude();
	        	longitude_pos = location.getLongitude();
	        }

	        public void onStatusChanged(String provider, int status, Bundle extras) {}

	        public void onProviderEnabled(String provider) {}

	        public void onProviderDisabled(String provider) {}
	      };

	   // Register the listener with the Location Manager to receive location updates
	      locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
	      
		    // ***************
		    //Position save
		    // ***************
			Button B_getpos = (Button) findViewById(R.id.B_getpos);
			B_getpos.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					
					TextView latitude = (TextView) findViewById(R.id.TE_latitude);
					// Shows the last fix received, or 0.0 and 0.0 if none has come yet.
					latitude.setText(""+latitude_pos);
					TextView longitude = (TextView) findViewById(R.id.TE_longitude);
					longitude.setText(""+longitude_pos);
						
					}
			});

		    // ***************
		    //Position paste
		    // ***************
			Button B_pastecoor = (Button) findViewById(R.id.B_pastecoor);
			B_pastecoor.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					SharedPreferences prefs = getSharedPreferences("coordinates",MODE_PRIVATE);
					// "0.0" is the fallback when nothing has been copied on the map screen yet.
					// Otherwise this is the text saved there.
					String latitude_pos = prefs.getString("latitude", "0.0");
					String longitude_pos = prefs.getString("longitude", "0.0");
					    
					TextView latitude = (TextView) findViewById(R.id.TE_latitude);
					latitude.setText(""+latitude_pos);
					TextView longitude = (TextView) findViewById(R.id.TE_longitude);
					longitude.setText(""+longitude_pos);
						
					}
			});
			
		    // ***************
		    //Position open map
		    // ***************
			Button button_maps = (Button) findViewById(R.id.B_openmap);
			button_maps.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The map returns no result; coordinates come back only through its copy
					// button and the paste button here.
					Intent intent_maps = new Intent(new_divesite.this, log_maps.class);
					startActivity(intent_maps);
				}
			});
				
			
			// ReSet Button
			Button B_resetpos = (Button) findViewById(R.id.B_resetpos);
			B_resetpos.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					TextView latitude = (TextView) findViewById(R.id.TE_latitude);
					latitude.setText("");
					TextView longitude = (TextView) findViewById(R.id.TE_longitude);
					longitude.setText("");
		         }
		            });	
	
	}
	
	// The GPS runs only while the form is shown: it stops when the form is left and starts again on return
	@Override
	protected void onStop() {
		super.onStop();
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
	}

	@Override
	protected void onRestart() {
		// onRestart is not called on first creation, so onCreate's registration covers that case
		// and this one covers each return after onStop.
		super.onRestart();
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
	}

	
	// ********************
	// Methods *
	// ********************
	public int checkInt(String numero)
	{
		// For example, "12" gives 12, while "1.5", "" or null give 0. A parsed "0" and a failed
		// parse look the same to the caller.
		int CheckNum = 0;
		try{
			// Se non è un numero viene generata un eccezione dal metodo
			CheckNum = Integer.parseInt(numero);
		}
		catch (NumberFormatException e){
			// if I'm here there was an error
			CheckNum = 0;
		}
		return CheckNum;
	}
	
	public double checkDouble(String numero)
	{
		// parseDouble ignores surrounding spaces and accepts exponents, so " 3.5 " gives 3.5 and
		// "1e3" gives 1000.0. Text that fails to parse gives 0.
		double CheckNum = 0;
		try{
			// Se non è un numero viene generata un eccezione dal metodo
			CheckNum = Double.parseDouble(numero);
		}
		catch (NumberFormatException e){
			// if I'm here there was an error
			CheckNum = 0;
		}
		return CheckNum;
	}
	
	
	public double conv (double val, double coeff) {
		// Divides and rounds to two decimals: conv(10, 3) gives 3.3333, then 333.33, rounded to
		// 333, giving 3.33.
		double valore =  Math.round(((val/coeff)*(100)))/100.;
		return valore;
		}
	
	public double convInv (double val, double coeff) {
		// Multiplies and rounds to two decimals: convInv(3.333, 3) gives 9.999, then 999.9,
		// rounded to 1000, giving 10.0.
		double valore =  Math.round(((val*coeff)*(100)))/100.;
		return valore;
		}

}
