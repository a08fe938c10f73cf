package it.ellerel.divinglogbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * Form of one stored dive site, opened from divesite_list: save updates it, delete removes it after
 * a confirmation. Coordinates can be typed, taken from the last GPS fix, pasted from the map
 * screen, or cleared, as in new_divesite.
 */
public class edit_divesite extends Activity {
	public double latitude_pos;
	public double longitude_pos;
	private LocationListener locationListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_divesite);

		// The site id travels under the package name plus ".myID", as divesite_list puts it.
		final long _id = getIntent().getLongExtra(getPackageName() + ".myID", 1);

		final EditText TE_country = (EditText) findViewById(R.id.TE_country);
		final EditText TE_city = (EditText) findViewById(R.id.TE_city);
		final EditText TE_divesite = (EditText) findViewById(R.id.TE_divesite);
		final EditText TE_latitude = (EditText) findViewById(R.id.TE_latitude);
		final EditText TE_longitude = (EditText) findViewById(R.id.TE_longitude);
		final EditText TE_note = (EditText) findViewById(R.id.TE_note);

		// Fill the form from the database
		logBookDB db = new logBookDB(getApplicationContext());
		db.open();
		Cursor cursor = db.fetchDivesiteByID(_id);
		if (cursor.moveToFirst()) {
			TE_country.setText(cursor.getString(cursor.getColumnIndex("country")));
			TE_city.setText(cursor.getString(cursor.getColumnIndex("city")));
			TE_divesite.setText(cursor.getString(cursor.getColumnIndex("divesite")));
			TE_latitude.setText(cursor.getString(cursor.getColumnIndex("latitude")));
			TE_longitude.setText(cursor.getString(cursor.getColumnIndex("longitude")));
			TE_note.setText(cursor.getString(cursor.getColumnIndex("note")));
		}
		cursor.close();
		db.close();

		// Cancel Button
		ImageView button_cancel = (ImageView) findViewById(R.id.button_cancel);
		button_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openList();
			}
		});

		// Save Button
		ImageView button_save = (ImageView) findViewById(R.id.button_save);
		button_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				logBookDB db = new logBookDB(getApplicationContext());
				db.open();
				// Latitude and longitude that are not numbers are stored as zero, as new_divesite does
				db.updateDivesite(_id, TE_country.getText().toString(), TE_city.getText().toString(),
						TE_divesite.getText().toString(), "" + checkDouble(TE_latitude.getText().toString()),
						"" + checkDouble(TE_longitude.getText().toString()), TE_note.getText().toString());
				db.close();
				openList();
			}
		});

		// Delete Button, after a confirmation
		ImageView delete_button = (ImageView) findViewById(R.id.delete_button);
		delete_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(edit_divesite.this)
					.setMessage(getResources().getString(R.string.confirm))
					.setCancelable(false)
					.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							logBookDB db = new logBookDB(getApplicationContext());
							db.open();
							db.deleteDivesiteRow(_id);
							db.close();
							openList();
						}
					})
					.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					})
					.show();
			}
		});

		// Keep the latest GPS fix; until the first one arrives both stay at 0.0
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener = new LocationListener() {
			public void onLocationChanged(Location location) {
				latitude_pos = location.getLatitude();
				longitude_pos = location.getLongitude();
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {}

			public void onProviderEnabled(String provider) {}

			public void onProviderDisabled(String provider) {}
		});

		// Position from the GPS
		Button B_getpos = (Button) findViewById(R.id.B_getpos);
		B_getpos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TE_latitude.setText("" + latitude_pos);
				TE_longitude.setText("" + longitude_pos);
			}
		});

		// Position pasted from what log_maps copied
		Button B_pastecoor = (Button) findViewById(R.id.B_pastecoor);
		B_pastecoor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences prefs = getSharedPreferences("coordinates", MODE_PRIVATE);
				TE_latitude.setText(prefs.getString("latitude", "0.0"));
				TE_longitude.setText(prefs.getString("longitude", "0.0"));
			}
		});

		// Open the map
		Button button_maps = (Button) findViewById(R.id.B_openmap);
		button_maps.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(edit_divesite.this, log_maps.class));
			}
		});

		// Reset the position
		Button B_resetpos = (Button) findViewById(R.id.B_resetpos);
		B_resetpos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TE_latitude.setText("");
				TE_longitude.setText("");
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
		super.onRestart();
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
	}

	private void openList() {
		startActivity(new Intent(getApplicationContext(), divesite_list.class));
	}

	public double checkDouble(String numero) {
		// Any input that does not parse gives 0
		try {
			return Double.parseDouble(numero);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
