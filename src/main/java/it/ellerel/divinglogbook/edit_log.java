/*
 * Edits one stored dive log. onCreate reads the row whose id arrives in the launching Intent,
 * fills the form, and labels the measure fields with units chosen from the default preferences,
 * then closes the cursor and the database. Listeners registered in onCreate then act on the form:
 * save parses the fields and writes them back through updateLog before opening show_log with the
 * same id, while cancel opens show_log without writing anything. A dive-site dialog, a
 * stored-coordinates button and a GPS listener can each fill the location fields. The date and
 * time buttons open dialogs built in onCreateDialog, whose callbacks store the picked values in
 * the m-fields and rewrite the date or time text.
 */
package it.ellerel.divinglogbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

public class edit_log extends Activity {

	// data variables
	private int mYear;
	/**
	 * Month is zero-based, as Calendar and DatePicker give it; dataDisplay adds one only when
	 * writing the text, so mMonth 2 shows as 3.
	 */
	private int mMonth;
	private int mDay;

	// time variables
	private int mHour;
	/**
	 * mHour holds 0 to 23 (HOUR_OF_DAY); timeDisplay writes both values zero-padded.
	 */
	private int mMinute;

	// control button variables
	private Button mPickDate;
	private Button mPickTime;

	/**
	 * These are the same views as TE_time and TE_divedata, so a picked date or time replaces the
	 * loaded text and is then saved as plain text.
	 */
	private TextView mTimeDisplay;
	private TextView mDateDisplay;

	/**
	 * Keys passed to showDialog by the date and time buttons and matched in onCreateDialog; they
	 * must stay distinct.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int TIME_DIALOG_ID = 1;

	/**
	 * Kept in fields because the divesite button listener creates them and the nested item-click
	 * and dismiss listeners read them later.
	 */
	private CursorAdapter adapter;
	private Cursor cursor_divesite;
	/**
	 * Column FROMS[i] is shown in view TOS[i] of each divesite_row, so the two arrays must keep
	 * the same length and order.
	 */
	public String[] FROMS = { "country", "city", "divesite" };
	public int[] TOS = { R.id.LR_country, R.id.LR_city, R.id.LR_divesite };

	/**
	 * Shared so the item-click listener inside the dialog can dismiss the dialog that contains it.
	 */
	private Dialog dialog;

	private static RelativeLayout mMenuPanel;

	/**
	 * Last GPS fix written by locationListener; both stay 0.0 until a first fix arrives, and
	 * B_getpos copies them as they stand.
	 */
	public double latitude_pos;
	public double longitude_pos;
	/**
	 * removeUpdates matches by instance, so the listener is kept here for onStop and onRestart to
	 * pass the very object registered in onCreate.
	 */
	private LocationListener locationListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// requestWindowFeature must come before setContentView; once content is set Android
		// rejects the call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.edit_log);

		//
		// GET ID
		// Receive the id of the log to edit

		Intent intent = getIntent();
		String pkg = getPackageName();
		// The key is the package name plus ".myID", the same key that save and cancel put back for
		// show_log; a missing extra falls back to id 1.
		final long _id = intent.getLongExtra(pkg + ".myID", 1);

		//
		// LOG EXTRACTION FROM THE DATABASE
		// Extract the log from the db and show the info

		logBookDB db = new logBookDB(this);
		db.open();

		Cursor cursor = db.fetchLogsByID(_id);
		startManagingCursor(cursor);
		// Only the first row of the result is read.
		cursor.moveToFirst();

		//
		// LAYOUT FORMATTING BASED ON PREFERENCES
		// Defining the measure system based on the system's preferences

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());

		// Each preference is a numeric string: "2" selects the _imp string resources below and any
		// other number the _dec ones. Only the labels change; the numbers loaded into and saved
		// from the fields are not converted here.
		String distancePref = prefs.getString("distance", "1");
		String temperaturePref = prefs.getString("temperature", "1");
		String pressurePref = prefs.getString("pressure", "1");
		String weightPref = prefs.getString("weight", "1");

		// labels showing the measure unit
		TextView L_maxdepth = (TextView) findViewById(R.id.TV_maxdepth);
		TextView L_startpres = (TextView) findViewById(R.id.TV_stratpres);
		TextView L_endpres = (TextView) findViewById(R.id.TV_endpres);
		TextView L_altitude = (TextView) findViewById(R.id.TV_altitude);
		TextView L_airtemp = (TextView) findViewById(R.id.TV_airtemp);
		TextView L_weight = (TextView) findViewById(R.id.TV_weight);
		TextView L_watertemp = (TextView) findViewById(R.id.TV_watertemp);

		String dist_unt;

		// Example: distance "2" gives the lbl_maxdepth text, a space, the dist_imp text and a
		// colon, and the same unit is used for altitude.
		if (Integer.parseInt(distancePref) == 2) {
			dist_unt = getResources().getString(R.string.dist_imp);
			L_maxdepth.setText(getResources().getString(R.string.lbl_maxdepth)
					+ " " + dist_unt + ":");
			L_altitude.setText(getResources().getString(R.string.lbl_altitude)
					+ " " + dist_unt + ":");
		} else {
			dist_unt = getResources().getString(R.string.dist_dec);
			L_maxdepth.setText(getResources().getString(R.string.lbl_maxdepth)
					+ " " + dist_unt + ":");
			L_altitude.setText(getResources().getString(R.string.lbl_altitude)
					+ " " + dist_unt + ":");
		}

		String temp_unt;

		if (Integer.parseInt(temperaturePref) == 2) {
			temp_unt = getResources().getString(R.string.temp_imp);
			L_watertemp.setText(getResources().getString(
					R.string.lbl_watertemp)
					+ " " + temp_unt + ":");
			L_airtemp.setText(getResources().getString(R.string.lbl_airtemp)
					+ " " + temp_unt + ":");
		} else {
			temp_unt = getResources().getString(R.string.temp_dec);
			L_watertemp.setText(getResources().getString(
					R.string.lbl_watertemp)
					+ " " + temp_unt + ":");
			L_airtemp.setText(getResources().getString(R.string.lbl_airtemp)
					+ " " + temp_unt + ":");
		}

		String pres_unt;

		// Start and end pressure share one unit, chosen by the same "2" test.
		if (Integer.parseInt(pressurePref) == 2) {
			pres_unt = getResources().getString(R.string.pres_imp);
			L_startpres.setText(getResources().getString(
					R.string.lbl_startpres)
					+ " " + pres_unt + ":");
			L_endpres.setText(getResources()
					.getString(R.string.lbl_endpres)
					+ " " + pres_unt + ":");
		} else {
			pres_unt = getResources().getString(R.string.pres_dec);
			L_startpres.setText(getResources().getString(
					R.string.lbl_startpres)
					+ " " + pres_unt + ":");
			L_endpres.setText(getResources()
					.getString(R.string.lbl_endpres)
					+ " " + pres_unt + ":");
		}

		String peso_unt;

		// Weight has a single labelled field.
		if (Integer.parseInt(weightPref) == 2) {
			peso_unt = getResources().getString(R.string.peso_imp);
			L_weight.setText(getResources().getString(R.string.lbl_weight)
					+ " " + peso_unt + ":");
		} else {
			peso_unt = getResources().getString(R.string.peso_dec);
			L_weight.setText(getResources().getString(R.string.lbl_weight)
					+ " " + peso_unt + ":");
		}

		//
		// INITIALIZATION OF THE LAYOUT INFO
		// Initialize and fill xml widgets

		EditText TE_airtemp = (EditText) findViewById(R.id.TE_airtemp);
		EditText TE_altitude = (EditText) findViewById(R.id.TE_altitude);
		EditText TE_buddy = (EditText) findViewById(R.id.TE_buddy);
		EditText TE_city = (EditText) findViewById(R.id.TE_city);
		EditText TE_country = (EditText) findViewById(R.id.TE_country);
		EditText TE_divedata = (EditText) findViewById(R.id.TE_divedata);
		EditText TE_divenum = (EditText) findViewById(R.id.TE_divenum);
		EditText TE_divesite = (EditText) findViewById(R.id.TE_divesite);
		EditText TE_divetime = (EditText) findViewById(R.id.TE_divetime);
		EditText TE_endpres = (EditText) findViewById(R.id.TE_endpres);
		EditText TE_latitude = (EditText) findViewById(R.id.TE_latitude);
		EditText TE_longitude = (EditText) findViewById(R.id.TE_longitude);
		EditText TE_maxdepth = (EditText) findViewById(R.id.TE_maxdepth);
		EditText TE_note = (EditText) findViewById(R.id.TE_note);
		EditText TE_startpres = (EditText) findViewById(R.id.TE_startpres);
		EditText TE_suit = (EditText) findViewById(R.id.TE_suit);
		EditText TE_tanksize = (EditText) findViewById(R.id.TE_tanksize);
		EditText TE_time = (EditText) findViewById(R.id.TE_time);
		EditText TE_watertemp = (EditText) findViewById(R.id.TE_watertemp);
		EditText TE_weight = (EditText) findViewById(R.id.TE_weight);

		// Spinners hold codes as item positions: the stored integer is selected as a position
		// here, and save writes getSelectedItemPosition back, so an untouched spinner keeps its
		// code.
		Spinner S_airtype = (Spinner) findViewById(R.id.S_airtype);
		Spinner S_visibility = (Spinner) findViewById(R.id.S_visibility);
		Spinner S_water = (Spinner) findViewById(R.id.S_water);
		Spinner S_weather = (Spinner) findViewById(R.id.S_weather);

		// fill the fields with the values from the database

		TE_divenum.setText("" + cursor.getString(cursor.getColumnIndex("divenum")));
		TE_country.setText("" + cursor.getString(cursor.getColumnIndex("country")));
		TE_city.setText("" + cursor.getString(cursor.getColumnIndex("city")));
		TE_divesite.setText("" + cursor.getString(cursor.getColumnIndex("divesite")));
		TE_divedata.setText("" + cursor.getString(cursor.getColumnIndex("divedata")));
		TE_time.setText("" + cursor.getString(cursor.getColumnIndex("time")));
		TE_latitude.setText("" + cursor.getString(cursor.getColumnIndex("latitude")));
		TE_longitude.setText("" + cursor.getString(cursor.getColumnIndex("longitude")));
		TE_buddy.setText("" + cursor.getString(cursor.getColumnIndex("buddy")));
		TE_divetime.setText("" + cursor.getString(cursor.getColumnIndex("divetime")));
		TE_maxdepth.setText("" + cursor.getString(cursor.getColumnIndex("maxdepth")));
		TE_tanksize.setText("" + cursor.getString(cursor.getColumnIndex("tanksize")));
		((EditText) findViewById(R.id.TE_fo2)).setText("" + cursor.getString(cursor.getColumnIndex("fO2")));
		((EditText) findViewById(R.id.TE_po2)).setText("" + cursor.getString(cursor.getColumnIndex("pO2")));
		S_airtype.setSelection(cursor.getInt(cursor.getColumnIndex("airtype")));
		TE_startpres.setText("" + cursor.getString(cursor.getColumnIndex("startpres")));
		TE_endpres.setText("" + cursor.getString(cursor.getColumnIndex("endpres")));
		TE_weight.setText("" + cursor.getString(cursor.getColumnIndex("weight")));
		TE_suit.setText("" + cursor.getString(cursor.getColumnIndex("suit")));
		TE_watertemp.setText("" + cursor.getString(cursor.getColumnIndex("watertemp")));
		TE_airtemp.setText("" + cursor.getString(cursor.getColumnIndex("airtemp")));
		S_weather.setSelection(cursor.getInt(cursor.getColumnIndex("weather")));
		TE_altitude.setText("" + cursor.getString(cursor.getColumnIndex("altitude")));
		S_water.setSelection(cursor.getInt(cursor.getColumnIndex("water")));
		S_visibility.setSelection(cursor.getInt(cursor.getColumnIndex("visibility")));
		TE_note.setText("" + cursor.getString(cursor.getColumnIndex("note")));

		// Every field has been copied out of the cursor before it and the database are closed.
		stopManagingCursor(cursor);
		cursor.close();
		db.close();

		//
		// BUTTON DEFINITION/FORMATTING
		// Define the buttons and associate them with an onClick action

		// SAVE BUTTON
		// Action of the save button
		ImageView button_save = (ImageView) findViewById(R.id.button_save);
		// Reads every field, parses the numeric ones, overwrites the row with id _id and opens its
		// view.
		button_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A new helper is opened for each click, since the one used in onCreate has
				// already been closed.
				logBookDB db = new logBookDB(getApplicationContext());
				db.open();

				EditText TE_airtemp = (EditText) findViewById(R.id.TE_airtemp);
				EditText TE_altitude = (EditText) findViewById(R.id.TE_altitude);
				EditText TE_buddy = (EditText) findViewById(R.id.TE_buddy);
				EditText TE_city = (EditText) findViewById(R.id.TE_city);
				EditText TE_country = (EditText) findViewById(R.id.TE_country);
				EditText TE_divedata = (EditText) findViewById(R.id.TE_divedata);
				EditText TE_divenum = (EditText) findViewById(R.id.TE_divenum);
				EditText TE_divesite = (EditText) findViewById(R.id.TE_divesite);
				EditText TE_divetime = (EditText) findViewById(R.id.TE_divetime);
				EditText TE_endpres = (EditText) findViewById(R.id.TE_endpres);
				EditText TE_latitude = (EditText) findViewById(R.id.TE_latitude);
				EditText TE_longitude = (EditText) findViewById(R.id.TE_longitude);
				EditText TE_maxdepth = (EditText) findViewById(R.id.TE_maxdepth);
				EditText TE_note = (EditText) findViewById(R.id.TE_note);
				EditText TE_startpres = (EditText) findViewById(R.id.TE_startpres);
				EditText TE_suit = (EditText) findViewById(R.id.TE_suit);
				EditText TE_tanksize = (EditText) findViewById(R.id.TE_tanksize);
				EditText TE_time = (EditText) findViewById(R.id.TE_time);
				EditText TE_watertemp = (EditText) findViewById(R.id.TE_watertemp);
				EditText TE_weight = (EditText) findViewById(R.id.TE_weight);
				EditText TE_fo2 = (EditText) findViewById(R.id.TE_fo2);
				EditText TE_po2 = (EditText) findViewById(R.id.TE_po2);

				Spinner S_airtype = (Spinner) findViewById(R.id.S_airtype);
				Spinner S_visibility = (Spinner) findViewById(R.id.S_visibility);
				Spinner S_water = (Spinner) findViewById(R.id.S_water);
				Spinner S_weather = (Spinner) findViewById(R.id.S_weather);

				// checkInt and checkDouble turn empty or malformed text into 0 instead of
				// throwing; for example divenum "12a" is saved as 0.
				int divenum = checkInt(TE_divenum.getText().toString());
				String divedata = TE_divedata.getText().toString();
				String time = TE_time.getText().toString();
				String country = TE_country.getText().toString();
				String city = TE_city.getText().toString();
				String divesite = TE_divesite.getText().toString();
				// Coordinates are parsed and turned back into text, so an empty field is stored as
				// "0.0" and "45.50" as "45.5".
				String latitude = "" + checkDouble(TE_latitude.getText().toString());
				String longitude = "" + checkDouble(TE_longitude.getText().toString());
				String buddy = TE_buddy.getText().toString();
				int divetime = checkInt(TE_divetime.getText().toString());
				double maxdepth = checkDouble(TE_maxdepth.getText().toString());
				double fO2 = checkDouble(TE_fo2.getText().toString());
				double pO2 = checkDouble(TE_po2.getText().toString());
				double tanksize = checkDouble(TE_tanksize.getText().toString());
				// The spinner position, not the item label, is stored.
				int airtype = S_airtype.getSelectedItemPosition();
				double startpres = checkDouble(TE_startpres.getText().toString());
				double endpres = checkDouble(TE_endpres.getText().toString());
				double weight = checkDouble(TE_weight.getText().toString());
				double suit = checkDouble(TE_suit.getText().toString());
				double watertemp = checkDouble(TE_watertemp.getText().toString());
				double airtemp = checkDouble(TE_airtemp.getText().toString());
				int weather = S_weather.getSelectedItemPosition();
				double altitude = checkDouble(TE_altitude.getText().toString());
				int water = S_water.getSelectedItemPosition();
				int visibility = S_visibility.getSelectedItemPosition();
				String note = TE_note.getText().toString();

				// Arguments follow updateLog's own order, where tanksize and airtype come before
				// fO2 and pO2, unlike the order the values were read above.
				db.updateLog(_id, divenum, divedata, time, country, city,
						divesite, latitude, longitude, buddy, divetime,
						maxdepth, tanksize, airtype, fO2, pO2, startpres,
						endpres, weight, suit, watertemp, airtemp, weather,
						altitude, water, visibility, note);

				db.close();

				// Same extra key that onCreate read, so show_log receives the id just saved.
				Intent intent_show = new Intent(getApplicationContext(),
						show_log.class);
				String pkg = getPackageName();
				intent_show.putExtra(pkg + ".myID", _id);
				startActivity(intent_show);

			}
		});

		// ADD DIVESITE BUTTON
		// Opens a dialog window with the list of stored dive sites
		// Contains list of countries, cities and divesites that are connected
		// to a gps location

		ImageView button_divesite = (ImageView) findViewById(R.id.button_divesite);
		// Lists stored dive sites in a dialog; picking one copies its place and coordinates into
		// the form.
		button_divesite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// define the subdialog screen

				dialog = new Dialog(edit_log.this,
						R.style.FullHeightDialog);
				// A new Dialog is built on every click and stored in the field before its
				// listeners are set.
				dialog.setContentView(R.layout.divesite_dialog);

				// extraction of the records from the logbook DB

				logBookDB db = new logBookDB(getApplicationContext());
				db.open();

				// This cursor stays open for the adapter after db.close below; the dismiss
				// listener closes it.
				cursor_divesite = db.fetchDivesite();
				// SimpleCursorAdapter needs an _id column in the cursor, and getItemId later
				// returns that column's value.
				adapter = new SimpleCursorAdapter(edit_log.this,
						R.layout.divesite_row, cursor_divesite, FROMS, TOS);

				ListView lista_divesite = (ListView) dialog
						.findViewById(R.id.divesite_dialog_list);
				lista_divesite.setAdapter(adapter);
				registerForContextMenu(lista_divesite);

				db.close();
				// the list's cursor is released with the dialog
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface d) {
						// Runs however the dialog ends, whether by item click or by being
						// cancelled.
						cursor_divesite.close();
					}
				});

				// show the sub-dialog and when click assign info to the
				// relative fields

				dialog.show();

				lista_divesite.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The row's _id, not the list position, keys the second lookup; this local
						// shadows the log id, which the save button still captures from onCreate.
						long _id = adapter.getItemId(position);

						logBookDB db = new logBookDB(edit_log.this);
						db.open();

						// Fetches the full record of the chosen site, including the coordinates
						// the list does not show.
						Cursor cursor = db.fetchDivesiteByID(_id);
						// The activity manages this cursor until its values are copied into the
						// fields, right away, before the dialog closes.
						startManagingCursor(cursor);
						cursor.moveToFirst();

						db.close();

						EditText TE_city = (EditText) findViewById(R.id.TE_city);
						EditText TE_country = (EditText) findViewById(R.id.TE_country);
						EditText TE_divesite = (EditText) findViewById(R.id.TE_divesite);
						EditText TE_latitude = (EditText) findViewById(R.id.TE_latitude);
						EditText TE_longitude = (EditText) findViewById(R.id.TE_longitude);

						// Only the five location fields are overwritten; latitude and longitude
						// arrive as their stored text.
						TE_country.setText("" + cursor.getString(cursor.getColumnIndex("country")));
						TE_city.setText("" + cursor.getString(cursor.getColumnIndex("city")));
						TE_divesite.setText("" + cursor.getString(cursor.getColumnIndex("divesite")));
						TE_latitude.setText("" + cursor.getString(cursor.getColumnIndex("latitude")));
						TE_longitude.setText("" + cursor.getString(cursor.getColumnIndex("longitude")));
						stopManagingCursor(cursor);
						cursor.close();

						// Dismissing runs onDismiss, which closes the list cursor.
						dialog.dismiss();
					}
				});

			}
		});

		// CANCEL BUTTON
		// Action of the cancel button
		ImageView button_cancel = (ImageView) findViewById(R.id.button_cancel);
		// Leaves the row as stored: show_log is opened for the same id without writing the form.
		button_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_show = new Intent(getApplicationContext(),
						show_log.class);
				String pkg = getPackageName();
				intent_show.putExtra(pkg + ".myID", _id);
				startActivity(intent_show);

			}
		});

		//
		// DATA SELECTION
		// Manage the data with the respect the preferences

		// capture our View elements
		mDateDisplay = (TextView) findViewById(R.id.TE_divedata);
		// B_getdata opens DATE_DIALOG_ID, which onCreateDialog builds from mYear, mMonth and mDay.
		mPickDate = (Button) findViewById(R.id.B_getdata);

		// add a click listener to the button
		mPickDate.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}

		});

		// get the current date
		final Calendar c = Calendar.getInstance();
		// The pickers start at the current date and time, not at the values loaded from the log;
		// the loaded text stays until a new value is picked.
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		//
		// TIME SELECTION
		// Manage the time

		// capture our View elements
		mTimeDisplay = (TextView) findViewById(R.id.TE_time);
		mPickTime = (Button) findViewById(R.id.B_gettime);

		// add a click listener to the button
		mPickTime.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				showDialog(TIME_DIALOG_ID);
			}
		});

		// get the current time

		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);

		//
		// GPS DATA EXTRACTION
		// Active the GPS system and extract the available locations

		final LocationManager locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		// Minimum time 0 and distance 0 ask for every GPS fix; the listener is assigned to the
		// field inside the call so later code can remove this same instance.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0,
				0, locationListener = new LocationListener() {

					@Override
					public void onLocationChanged(Location location) {
						// Only the fields change; the form shows the fix only when B_getpos is
						// pressed.
						latitude_pos = location.getLatitude();
						longitude_pos = location.getLongitude();
					}

					@Override
					public void onProviderDisabled(String provider) {
					}

					@Override
					public void onProviderEnabled(String provider) {
					}

					@Override
					public void onStatusChanged(String provider, int status,
							Bundle extras) {
					}

				});

		// BUTTON PASTE COORDINATE
		// The button copies the coordinates stored in the "coordinates"
		// preference file
		
		Button B_pastecoor = (Button) findViewById(R.id.B_pastecoor);
		
		// Reads the private preferences file named coordinates; an absent key pastes the default
		// "0.0". These locals shadow the GPS fields, so this button never uses the live fix.
		B_pastecoor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences prefs = getSharedPreferences("coordinates", MODE_PRIVATE);
				String latitude_pos = prefs.getString("latitude","0.0");
				String longitude_pos = prefs.getString("longitude","0.0");
				
				TextView latitude = (TextView) findViewById(R.id.TE_latitude);					
			    latitude.setText("" + latitude_pos);							
				TextView longitude = (TextView) findViewById(R.id.TE_longitude);					
				longitude.setText("" + longitude_pos);
			}			 
		});
		
		//
		// MAP BUTTONS
		// In order to see the location and set the coordinates

		// Button to access the maps 
		// The button will open the map view screen for selecting a location on a map
		Button button_maps = (Button) findViewById(R.id.B_openmap);
		// Opens log_maps with no extras and without asking for a result.
		button_maps.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent_maps = new Intent(edit_log.this,
						log_maps.class);
				startActivity(intent_maps);
			}

		});

		// Button to extract the position
		// Retrieve the gps information and assign to GUI element
		Button B_getpos = (Button) findViewById(R.id.B_getpos);
		// Copies the latest fix into the form; before any fix this writes 0.0 into both fields.
		B_getpos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TextView latitude = (TextView) findViewById(R.id.TE_latitude);					
			    latitude.setText("" + latitude_pos);							
				TextView longitude = (TextView) findViewById(R.id.TE_longitude);					
				longitude.setText("" + longitude_pos);
			}

		});

		// Button to reset the states
		Button B_resetpos = (Button) findViewById(R.id.B_resetpos);
		// Clears both fields; saved empty, they become "0.0", because checkDouble turns empty text
		// into 0.
		B_resetpos.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TextView latitude = (TextView) findViewById(R.id.TE_latitude);					
			    latitude.setText("");				
				TextView longitude = (TextView) findViewById(R.id.TE_longitude);					
				longitude.setText("");
			}

		});

	}

	// GPS updates run only while the form is shown: they stop when it is left and start again on
	// return
	@Override
	protected void onStop() {
		super.onStop();
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
	}

	@Override
	protected void onRestart() {
		// onRestart runs only after onStop, not on the first start, so this does not duplicate
		// onCreate's registration.
		super.onRestart();
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).requestLocationUpdates(
				LocationManager.GPS_PROVIDER, 0, 0, locationListener);
	}

	//
	// DATE MANAGEMENT
	// Set the date information into the variable

	// updates the date in the the TextView
	private void dataDisplay() {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		// The "data" preference sets the date order: "1" gives month-day-year, "2" gives
		// day-month-year, and any other number leaves the text unchanged. Example: mMonth 2, mDay
		// 7 with "2" gives "7-3-", then the year and a trailing space.
		String dataPref = prefs.getString("data", "1");

		if (Integer.parseInt(dataPref) == 1) {
			mDateDisplay.setText(new StringBuilder().append(mMonth + 1)
					.append("-").append(mDay).append("-").append(mYear)
					.append(" "));
		}

		if (Integer.parseInt(dataPref) == 2) {
			mDateDisplay.setText(new StringBuilder().append(mDay).append("-")
					.append(mMonth + 1).append("-").append(mYear).append(" "));
		}
	}

	// the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener = 	new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			// monthOfYear is zero-based like Calendar.MONTH, so it is stored as given and shifted
			// only for display.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			dataDisplay();
		}
	};

	// updates the time in the TextView
	private void timeDisplay() {
		// Example: hour 9, minute 5 gives "09:05"; the 24-hour value is written even though the
		// picker shows a 12-hour view.
		mTimeDisplay.setText(new StringBuilder().append(pad(mHour)).append(":")
				.append(pad(mMinute)));
	}

	// adds a zero before a number "<10"
	private static String pad(int c) {
		// pad(7) returns "07" and pad(12) returns "12"; only values below 10 get the leading zero.
		if (c >= 10) {
			return String.valueOf(c);
		} else {
			return "0" + String.valueOf(c);
		}
	}

	// the callback received when the user "sets" the time in the dialog
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			mHour = hourOfDay;
			mMinute = minute;
			timeDisplay();
		}
	};

	// calling the date and time selection dialog screen

	@Override
	protected Dialog onCreateDialog(int id) {

		AlertDialog alert;

		// showDialog calls this only the first time an id is shown and reuses the returned dialog
		// afterwards, so each picker starts from the m-fields as they were at that first call.
		switch (id) {
		case DATE_DIALOG_ID:
			alert = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		case TIME_DIALOG_ID:
			// false asks for a 12-hour picker; onTimeSet still delivers hourOfDay as 0 to 23.
			alert = new TimePickerDialog(this, mTimeSetListener, mHour,
					mMinute, false);
			break;

		default:
			// Any other id gets no dialog.
			alert = null;
			break;
		}

		return alert;
	}

	//
	// VALUES COMPUTATIONS AND CONVERSIONS
	// Transform the data from the international to the relative measure
	// system selected and switch according to the preferences

	// Integer value control
	public int checkInt(String numero) {
		// Returns 0 for text parseInt rejects: "", "abc" and "3.5" all give 0, while "42" gives
		// 42.
		int CheckNum = 0;
		try {
			CheckNum = Integer.parseInt(numero);
		} catch (NumberFormatException e) {
		}
		return CheckNum;
	}

	// Double variable control
	public double checkDouble(String numero) {
		// Returns 0.0 for text parseDouble rejects, such as "" or "4,5"; "4.5" gives 4.5.
		double CheckNum = 0;
		try {
			CheckNum = Double.parseDouble(numero);
		} catch (NumberFormatException e) {
		}
		return CheckNum;
	}

	// Conversion subroutine
	public double conv(double val, double coeff) {
		// Divides and rounds to two decimals: val 10 with coeff 3 gives 3.333…, times 100 is
		// 333.33, rounded to 333, so 3.33.
		double valore = (double) Math.round((val / coeff) * 100) / 100;
		return valore;
	}

	// Converse-invert subroutine
	public double convInv(double val, double coeff) {
		// Multiplies and rounds to two decimals: val 1.234 with coeff 2 gives 2.468, times 100 is
		// 246.8, rounded to 247, so 2.47.
		double valore = (double) Math.round((val * coeff) * 100) / 100;
		return valore;
	}
}
