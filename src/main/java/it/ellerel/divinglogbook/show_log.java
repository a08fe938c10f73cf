/*
 * Shows one dive log entry read from the database by the ID passed in the launching intent, with a
 * banner ad that is hidden when a separate package is installed. onCreate labels the
 * unit-dependent fields from the user's preferences, copies the stored values into the text views,
 * and then closes its cursors and database. The buttons then route to the list, edit, new-entry
 * and delete flows, and the delete flow asks for confirmation first. The remaining static helpers
 * hash a string with SHA-1 and render the digest as lowercase hex.
 */
package it.ellerel.divinglogbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class show_log extends Activity {
	
	private static RelativeLayout mMenuPanel;
	
	final String SALT = "SALT_PLACEHOLDER";

		// divide val by coeff and round to two decimals
		public double conv(double val, double coeff) {
			// Math.round returns a long, and dividing it by 100.0 brings back the two decimals;
			// for example, val 10 and coeff 3 give 333.33 after scaling, which rounds to 333 and
			// returns 3.33.
			double valore = Math.round(val / coeff * 100.0) / 100.0;
			return valore;
		}

		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			// The no-title feature has to be requested before setContentView, or the window
			// rejects it.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			setContentView(R.layout.show_log);
			
			// presenza o meno di advertising
			String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";
		    // Create the adView
		    AdView adView = new AdView(this, AdSize.BANNER, MY_AD_UNIT_ID);
		       // Add the adView to it
		       LinearLayout layout = (LinearLayout)findViewById(R.id.advLayout);
		       // The banner is added and loaded before the package check, so hiding the container
		       // below is what removes it from view.
		       layout.addView(adView);
	    	       // Initiate a generic request to load it with an ad
		       AdRequest request = new AdRequest();
		       adView.loadAd(request);
	    	   PackageManager mPm = getPackageManager();
	    	    try {
	    	    	// When the package is absent, getPackageInfo throws NameNotFoundException
	    	    	// rather than returning null, so the catch below is the normal path in which
	    	    	// the ads stay visible.
	    	    	Boolean app_installed = (mPm.getPackageInfo("it.ellerel.donation",0)!=null);
	    	        if (app_installed) {
	    	        	// donation app installed: hide the ads
	    	        	layout = (LinearLayout)findViewById(R.id.advLayout);
	    				layout.setVisibility(View.GONE);
	    	        }
	    	    }catch (PackageManager.NameNotFoundException e) {
	    	    	e.printStackTrace();
	    	    }
	    	    
			Intent  intent = getIntent();
			// The extra key is the package name plus ".myID", the same key the edit button passes
			// on; if the extra is absent, ID 1 is used.
			final long _id = intent.getLongExtra(this.getPackageName() + ".myID", 1);
			logBookDB db = new logBookDB(this);
			db.open();
			Cursor c = db.fetchLogsByID(_id);
			// The activity manages this cursor until its values have been copied into the views.
			startManagingCursor(c);
			// If no row matches the ID, moveToFirst returns false and the column reads below throw
			// instead of showing an empty entry.
			c.moveToFirst();
			Cursor shareC = db.fetchLogsByID(_id);
			startManagingCursor(shareC);
			// A second cursor over the same row is opened and positioned, and it is closed
			// together with the first one further down.
			shareC.moveToFirst();
			
			//leggo i parametri delle unità di misura
			Resources res = getResources();			
			// These arrays turn the integer codes stored for air type, weather, water and
			// visibility into display text; the stored code is used directly as the array index.
			String[] A_airtype = res.getStringArray(R.array.opt_airtype);
			String[] A_weather = res.getStringArray(R.array.opt_weather);
			String[] A_water = res.getStringArray(R.array.opt_water);
			String[] A_visibility = res.getStringArray(R.array.opt_visibility);
		    
		    // Every unit preference defaults to "1" when it is unset, so a fresh install shows the
		    // decimal labels.
		    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		    String distancePref = prefs.getString("distance", "1");
		    String temperaturePref = prefs.getString("temperature", "1");
		    String pressurePref = prefs.getString("pressure", "1");
		    String weightPref = prefs.getString("weight", "1");
			
		    final TextView L_maxdepth = (TextView) findViewById(R.id.SLL_maxdepth);
		    final TextView L_startpres = (TextView) findViewById(R.id.SLL_startpres);
		    final TextView L_endpres = (TextView) findViewById(R.id.SLL_endpres);
		    final TextView L_altitude = (TextView) findViewById(R.id.SLL_altitude); 
		    final TextView L_airtemp = (TextView) findViewById(R.id.SLL_airtemp); 
		    final TextView L_weight = (TextView) findViewById(R.id.SLL_weight);
		    final TextView L_watertemp = (TextView) findViewById(R.id.SLL_watertemp);
		    
		    // Each unit preference is stored as a string. A non-numeric value makes parseInt throw
		    // NumberFormatException in the checks below.
		    // A value of 2 picks the imperial unit label and any other value picks the decimal
		    // one. Only the labels change, because the stored values are shown as they are.
		    if(Integer.parseInt(distancePref) == 2)
		    {
		      String dist_unt = getResources().getString(R.string.dist_imp);
		      // Each label is built as the field caption, a space, the unit string and a trailing
		      // colon.
		      L_maxdepth.setText(getResources().getString(R.string.lbl_maxdepth) + " " + dist_unt + ":");
		      L_altitude.setText(getResources().getString(R.string.lbl_altitude) + " " + dist_unt + ":");
		    }
		    else 
		    {
		      String dist_unt = getResources().getString(R.string.dist_dec);
		      L_maxdepth.setText(getResources().getString(R.string.lbl_maxdepth) + " " + dist_unt + ":");
		      L_altitude.setText(getResources().getString(R.string.lbl_altitude) + " " + dist_unt + ":");
		    }
		    // TEMPERATURA (watertemp ed airtemp)
		    if(Integer.parseInt(temperaturePref) == 2)
			    {
			      String temp_unt = getResources().getString(R.string.temp_imp);
			      L_watertemp.setText(getResources().getString(R.string.lbl_watertemp) + " " + temp_unt + ":");
			      L_airtemp.setText(getResources().getString(R.string.lbl_airtemp) + " " + temp_unt + ":");
			    }
			    else 
			    {
			      String temp_unt = getResources().getString(R.string.temp_dec);
			      L_watertemp.setText(getResources().getString(R.string.lbl_watertemp) + " " + temp_unt + ":");
			      L_airtemp.setText(getResources().getString(R.string.lbl_airtemp) + " " + temp_unt + ":");
			    }
		    // PRESSIONE (startpres ed endpres)
		    if(Integer.parseInt(pressurePref) == 2)
			    {
			      // Start and end pressure always share one unit, just as the two temperatures and
			      // the two distances do.
			      String pres_unt = getResources().getString(R.string.pres_imp);
			      L_startpres.setText(getResources().getString(R.string.lbl_startpres) + " " + pres_unt + ":");
			      L_endpres.setText(getResources().getString(R.string.lbl_endpres) + " " + pres_unt + ":");
			    }
			    else 
			    {
			      String pres_unt = getResources().getString(R.string.pres_dec);
			      L_startpres.setText(getResources().getString(R.string.lbl_startpres) + " " + pres_unt + ":");
			      L_endpres.setText(getResources().getString(R.string.lbl_endpres) + " " + pres_unt + ":");
			    }
		    // PESO (weight)
		    if(Integer.parseInt(weightPref) == 2)
			    {
			      String peso_unt = getResources().getString(R.string.peso_imp);
			      L_weight.setText(getResources().getString(R.string.lbl_weight) + " " + peso_unt + ":");
			    }
			    else 
			    {
			      String peso_unt = getResources().getString(R.string.peso_dec);
			      L_weight.setText(getResources().getString(R.string.lbl_weight) + " " + peso_unt + ":");
			    }
			
			final TextView divenum = (TextView) findViewById(R.id.SLD_divenum);
			final TextView country = (TextView) findViewById(R.id.SLD_country);
			final TextView city = (TextView) findViewById(R.id.SLD_city);
			final TextView divesite = (TextView) findViewById(R.id.SLD_divesite);
			final TextView data = (TextView) findViewById(R.id.SLD_data);
			final TextView time = (TextView) findViewById(R.id.SLD_time);
			final TextView latitude = (TextView) findViewById(R.id.SLD_latitude);
			final TextView longitude = (TextView) findViewById(R.id.SLD_longitude);
			final TextView buddy = (TextView) findViewById(R.id.SLD_buddy);
			final TextView divetime = (TextView) findViewById(R.id.SLD_divetime);
			final TextView maxdepth = (TextView) findViewById(R.id.SLD_maxdepth);
			final TextView tanksize = (TextView) findViewById(R.id.SLD_tanksize);
			final TextView airtype = (TextView) findViewById(R.id.SLD_airtype);
			final TextView fo2 = (TextView) findViewById(R.id.SLD_fo2);
			final TextView po2 = (TextView) findViewById(R.id.SLD_po2);
			final TextView startpres = (TextView) findViewById(R.id.SLD_startpres);
			final TextView endpres = (TextView) findViewById(R.id.SLD_endpres);
			final TextView weight = (TextView) findViewById(R.id.SLD_weight);
			final TextView suit = (TextView) findViewById(R.id.SLD_suit);
			final TextView watertemp = (TextView) findViewById(R.id.SLD_watertemp);
			final TextView airtemp = (TextView) findViewById(R.id.SLD_airtemp);
			final TextView weather = (TextView) findViewById(R.id.SLD_weather);
			final TextView altitude = (TextView) findViewById(R.id.SLD_altitude);
			final TextView water = (TextView) findViewById(R.id.SLD_water);
			final TextView visibility = (TextView) findViewById(R.id.SLD_visibility);
			final TextView note = (TextView) findViewById(R.id.SLD_note);
			
			// Prefixing "" turns a null column value into the literal text "null" rather than
			// leaving it null; the date on the line after skips this prefix.
			final String S_id = "" + c.getString(c.getColumnIndex("_id"));// <== Questo ID e' della tabella, non va utilizzato
			final String S_divenum = ""+c.getString(c.getColumnIndex("divenum"));
			final String S_country = ""+c.getString(c.getColumnIndex("country"));
			final String S_city = ""+c.getString(c.getColumnIndex("city"));
			final String S_divesite = ""+c.getString(c.getColumnIndex("divesite"));
			final String S_data = c.getString(c.getColumnIndex("divedata"));
			final String S_time = ""+c.getString(c.getColumnIndex("time"));
			final String S_latitude = ""+c.getString(c.getColumnIndex("latitude"));
			final String S_longitude = ""+c.getString(c.getColumnIndex("longitude"));
			final String S_buddy = ""+c.getString(c.getColumnIndex("buddy"));
			final String S_divetime = ""+c.getString(c.getColumnIndex("divetime"));
			final String S_maxdepth = ""+c.getString(c.getColumnIndex("maxdepth"));
			final String S_tanksize = ""+c.getString(c.getColumnIndex("tanksize"));
			// A stored code outside the bounds of its string array throws
			// ArrayIndexOutOfBoundsException here; the same holds for weather, water and
			// visibility.
			final String S_airtype = ""+A_airtype[c.getInt(c.getColumnIndex("airtype"))];
			final String S_fo2 = ""+c.getString(c.getColumnIndex("fO2"));
			final String S_po2 = ""+c.getString(c.getColumnIndex("pO2"));
			final String share_id = ""+c.getString(c.getColumnIndex("id_share"));
			final String is_shared = ""+c.getString(c.getColumnIndex("is_shared"));
			final String S_startpres = ""+c.getString(c.getColumnIndex("startpres"));
			final String S_endpres = ""+c.getString(c.getColumnIndex("endpres"));
			final String S_weight = ""+c.getString(c.getColumnIndex("weight"));
			final String S_suit = ""+c.getString(c.getColumnIndex("suit"));
			final String S_watertemp = ""+c.getString(c.getColumnIndex("watertemp"));
			final String S_airtemp = ""+c.getString(c.getColumnIndex("airtemp"));
			final String S_weather = ""+A_weather[c.getInt(c.getColumnIndex("weather"))];
			final String S_altitude = ""+c.getString(c.getColumnIndex("altitude"));
			final String S_water = ""+A_water[c.getInt(c.getColumnIndex("water"))];
			final String S_visibility = ""+A_visibility[c.getInt(c.getColumnIndex("visibility"))];
			final String S_note = ""+c.getString(c.getColumnIndex("note"));
			
			divenum.setText(S_divenum);
			country.setText(S_country);
			city.setText(S_city);
			divesite.setText(S_divesite);
			data.setText(S_data);
			time.setText(S_time);
			latitude.setText(S_latitude);
			longitude.setText(S_longitude);
			buddy.setText(S_buddy);
			divetime.setText(S_divetime);
			maxdepth.setText(S_maxdepth);
			tanksize.setText(S_tanksize);
			airtype.setText(S_airtype);
			startpres.setText(S_startpres);
			endpres.setText(S_endpres);
			weight.setText(S_weight);
			suit.setText(S_suit);
			watertemp.setText(S_watertemp);
			airtemp.setText(S_airtemp);
			fo2.setText(S_fo2);
			po2.setText(S_po2);
			weather.setText(S_weather);
			altitude.setText(S_altitude);
			water.setText(S_water);
			visibility.setText(S_visibility);
			note.setText(S_note);
			
		    // All values have already been copied into the views, so the cursors and the database
		    // can be closed before the listeners are set up. A cursor still managed would be
		    // requeried against the closed database when the activity restarts.
		    stopManagingCursor(c);
		    c.close();
		    stopManagingCursor(shareC);
		    shareC.close();
		    // The database is closed here, so the delete handler below has to open its own
		    // connection.
		    db.close();    

		    //log_list
			ImageView button_logbook = (ImageView) findViewById(R.id.button_logbook);
		    button_logbook.setOnClickListener(new View.OnClickListener() {
		    	public void onClick(View v) {
		    		// Every navigation button starts a new activity without finishing this one, so
		    		// the shown entry stays on the back stack.
		    		Intent intent_list = new Intent(show_log.this, log_list.class);
		    		startActivity(intent_list);
		       }
		    });
		    
		    //edit
			ImageView button_editlog = (ImageView) findViewById(R.id.button_editlog);
			button_editlog.setOnClickListener(new View.OnClickListener() {
		    	public void onClick(View v) {
	    	   Intent intent_edit = new Intent(getApplicationContext(), edit_log.class);
		       // The same ID that was read on entry is forwarded, so the editor loads this exact
		       // row.
		       intent_edit.putExtra(getPackageName() + ".myID", _id);
		       startActivity(intent_edit);
		    	}
		    });

			//new
			ImageView button_newlog = (ImageView) findViewById(R.id.button_newlog);
			button_newlog.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent_newlog = new Intent(show_log.this, new_log.class);
		    		startActivity(intent_newlog);
		    	}
		    });
			

			// One builder is shared by every press of delete; each press sets the message and both
			// buttons again before showing a new dialog.
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    ImageView delete_button = (ImageView) findViewById(R.id.delete_button);
		    delete_button.setOnClickListener(new View.OnClickListener() {
		    	public void onClick(View v) {
		    		// setCancelable(false) means the dialog can only be closed with the yes or no
		    		// button, not with back or an outside touch.
		    		builder.setMessage( getResources().getString(R.string.confirm) )
		    		    .setCancelable(false)
		    		    .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
		    		        public void onClick(DialogInterface dialog, int id) {
		    		        	// The application context is used for this short-lived connection,
		    		        	// which is opened, used for the single delete and closed again
		    		        	// straight away.
		    		        	logBookDB db = new logBookDB(getApplicationContext());
		    		        	db.open();
		    		        	db.deleteRow(_id);
		    		        	db.close();
		    		        	// After the row is deleted, the list is opened, because this
		    		        	// screen now refers to an entry that no longer exists.
		    		        	Intent intent_list = new Intent(show_log.this, log_list.class);
				    		    startActivity(intent_list);
		    		        }
		    		    })
		    		    .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
		    		        public void onClick(DialogInterface dialog, int id) {
		    		            // Cancelling the dialog just dismisses it and leaves the entry
		    		            // untouched.
		    		            dialog.cancel();
		    		        }
		    		    });
		    		builder.show();
		    	}
		    });
		}
		
		/* (non-Javadoc)
		 * @see android.app.Activity#onBackPressed()
		 */
		@Override
		public void onBackPressed() {
		  // super is not called, so the default back handling that would finish this activity does
		  // not run; back opens the log list instead.
		  Intent intent_list = new Intent(this, log_list.class);
	      startActivity(intent_list);
		}
		
		//verifica la connessione di rete veloce
		private boolean HaveNetworkConnection() {
        boolean HaveConnectedWifi = false;
        boolean HaveConnectedMobile = false;

	        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        // Every network the manager reports is checked, not only the active one, so a
	        // connected Wi-Fi or mobile network anywhere in the array is enough.
	        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
	        for (NetworkInfo ni : netInfo) {
	            // Type names are compared without regard to case, and network types other than
	            // these two are ignored.
	            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
	                if (ni.isConnected())
	                    HaveConnectedWifi = true;
	            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
	                if (ni.isConnected())
	                    HaveConnectedMobile = true;
	        }
	        // The result is false when neither kind is connected, including when the array is
	        // empty.
	        return HaveConnectedWifi || HaveConnectedMobile;
		}
		
		/**
		 * Each byte becomes exactly two lowercase hex characters, high nibble first, so a 20-byte
		 * SHA-1 digest becomes 40 characters.
		 */
		private static String convertToHex(byte[] data) { 
		    StringBuffer buf = new StringBuffer();
		    for (int i = 0; i < data.length; i++) { 
		        // The byte is sign-extended when it is promoted to int, and masking with 0x0F
		        // after the shift keeps only the high nibble; for 0xAF (-81) the int is
		        // 0xFFFFFFAF, >>> 4 gives 0x0FFFFFFA, and the mask leaves 0xA.
		        int halfbyte = (data[i] >>> 4) & 0x0F;
		        int two_halfs = 0;
		        do { 
		            // Values 0 to 9 map to the characters '0' to '9', and 10 to 15 map to 'a' to
		            // 'f'; for 0xA, 'a' + 0 gives 'a'.
		            if ((0 <= halfbyte) && (halfbyte <= 9)) 
		                buf.append((char) ('0' + halfbyte));
		            else 
		                buf.append((char) ('a' + (halfbyte - 10)));
		            // After the first pass, the low nibble is loaded for the second; for 0xAF this
		            // is 0xF, which becomes 'f', so the byte is written as "af".
		            halfbyte = data[i] & 0x0F;
		        } while(two_halfs++ < 1);
		    } 
		    return buf.toString();
		} 
		
		//funzione derivata dall'algoritmo SHA-1
		public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException  { 
		    MessageDigest md = MessageDigest.getInstance("SHA-1"); 
		    byte[] sha1hash = new byte[40]; 
		    // ISO-8859-1 encodes each character as one byte, so text.length() equals the byte
		    // count and the whole string is hashed; characters outside that charset are encoded as
		    // a replacement byte.
		    md.update(text.getBytes("iso-8859-1"), 0, text.length()); 
		    // digest() returns a new 20-byte array that replaces the 40-byte one allocated above,
		    // and it resets md.
		    sha1hash = md.digest(); 
		    return convertToHex(sha1hash); 
		} 		

}
