/*
 * Shows a satellite map with one flag marker per logged dive read from the database, and turns a
 * tap on the map into latitude and longitude text in two fields. The copy button saves those two
 * texts under the "coordinates" preferences, which new_divesite's paste button reads back. The
 * overlay loads every marker once in its constructor and then calls populate, after which the map
 * fetches items through size and createItem.
 */
package it.ellerel.divinglogbook;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.LinkedList;
import java.util.List;

public class log_maps extends MapActivity {
	private MapView mapView;
	MapController mapController;
	LocationManager locationManager;

		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.log_maps);

		mapView = (MapView) findViewById(R.id.mapView); 
		mapController = mapView.getController();
		mapView.setClickable(true);
        mapView.setSatellite(true);
		mapView.setBuiltInZoomControls(true);
		mapController.setZoom(5);
        
		Drawable flagImg = getResources().getDrawable(R.drawable.flag);
		log_maps_overlay overlay = new log_maps_overlay(flagImg);
		mapView.getOverlays().add(overlay);
		
		Button B_copy_coo = (Button) findViewById(R.id.B_copy_coo);
		B_copy_coo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Get the values
				TextView T_latitude = (TextView) findViewById(R.id.T_latitude);
				TextView T_longitude = (TextView) findViewById(R.id.T_longitude);

				// The "coordinates" file and the "latitude" and "longitude" keys must match what
				// the paste button in new_divesite reads. The text is stored exactly as the fields
				// show it.
				SharedPreferences prefs = getSharedPreferences("coordinates",MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				CharSequence latitude = T_latitude.getText();
				CharSequence longitude = T_longitude.getText();
				editor.putString("latitude", latitude.toString());
				editor.putString("longitude", longitude.toString());
				
				// commit writes synchronously, so the values are saved before the form can read
				// them.
				editor.commit();
					
				}
			});
		}


	/**
	 * Inner, not static, so it can reach the activity's getApplicationContext and findViewById.
	 */
	public class log_maps_overlay extends ItemizedOverlay<OverlayItem> {
		
		    private List<OverlayItem> dive = new LinkedList<OverlayItem>();
		    private Drawable defaultMarker;

		    public log_maps_overlay(Drawable defaultMarker) {
		        super(defaultMarker);
		        this.defaultMarker = defaultMarker;
		        logBookDB db = new logBookDB(getApplicationContext());

		    	db.open();
		        Cursor cursor = db.fetchLogsByDivenum();
				if (cursor.moveToFirst()) {
					do{
			            // GeoPoint takes microdegrees, so 12.345678 becomes 12345678, with the
			            // cast truncating toward zero. Columns are looked up by name, so the
			            // cursor must hold longitude, latitude, city and country.
			            int longitude = (int) (cursor.getDouble(cursor.getColumnIndex("longitude")) * 1E6);
			            int latitude = (int) (cursor.getDouble(cursor.getColumnIndex("latitude")) * 1E6);
			            String city_name = cursor.getString(cursor.getColumnIndex("city"));
			            String country_name = cursor.getString(cursor.getColumnIndex("country"));
			            // City becomes the marker title and country its snippet.
			            dive.add(new OverlayItem(new GeoPoint(latitude, longitude),city_name,country_name));
		        		
					} while(cursor.moveToNext());
				}
				cursor.close();
				db.close();
		        
		        // populate has to run after the list is filled, since it reads the items through
		        // size and createItem.
		        populate();

		    }

		    @Override
		    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		        super.draw(canvas, mapView, shadow);                   
		        // Moves the shared marker's bounds so its bottom centre sits on the point. It runs
		        // after super.draw, so it takes effect on later draws.
		        boundCenterBottom(defaultMarker);
		    }

		    @Override
		    protected OverlayItem createItem(int i) {
		      return dive.get(i);
		    }

		    @Override
		    public int size() {
		      return dive.size();
		    }


		    @Override
		    public boolean onTouchEvent(MotionEvent event, MapView mapView)
		    {   
		        //---when user lifts his finger---
		    	
		        if (event.getAction() == MotionEvent.ACTION_UP) {                
		            // The pixel position is turned into map coordinates and then divided by 1e6
		            // back to degrees.
		            GeoPoint p = mapView.getProjection().fromPixels(
		            (int) event.getX(),
		            (int) event.getY());
		            
		            // For example, a latitudeE6 of 45123456 is shown as 45.123456.
		            TextView T_latitude = (TextView) findViewById(R.id.T_latitude);
		            T_latitude.setText(""+p.getLatitudeE6()/1e6);
		            
		            TextView T_longitude = (TextView) findViewById(R.id.T_longitude);
		            T_longitude.setText(""+p.getLongitudeE6()/1e6);
		        }                            
		        // Returning false leaves the event to the map, so panning and zoom controls keep
		        // working after a tap.
		        return false;
		    }
		    
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

}
