/*
 * Lists the stored dive log entries, binding each row through a SimpleCursorAdapter that maps
 * every column in FROMS to the view at the same index in TOS. The list starts in dive-number
 * order; four sort labels each swap in a fresh cursor and adapter ordered by depth, dive number,
 * dive time or country. Tapping an entry opens show_log with that row's _id, and toolbar images
 * open the new-entry, stats, map and home screens. The cursor field always holds the query
 * currently shown and is closed before it is replaced and when the screen is destroyed.
 */
package it.ellerel.divinglogbook;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class log_list extends ListActivity {

	/**
	 * Parallel to TOS: entry i names the column shown in view TOS[i], e.g. MAXDEPTH_KEY at index 6
	 * fills LR_maxdepth, so both arrays must be reordered together.
	 */
	public String[] FROMS = {	logBookDB.NewLogMetaData.DIVE_NUM_KEY,
								logBookDB.NewLogMetaData.COUNTRY_KEY,
								logBookDB.NewLogMetaData.CITY_KEY,
								logBookDB.NewLogMetaData.DIVESITE_KEY,
								logBookDB.NewLogMetaData.DIVE_DATA_KEY,
								logBookDB.NewLogMetaData.TIME_KEY,
								logBookDB.NewLogMetaData.MAXDEPTH_KEY,
								logBookDB.NewLogMetaData.DIVETIME_KEY};
	
	public int[] TOS = {R.id.LR_divenum, R.id.LR_country, R.id.LR_city, 
						R.id.LR_divesite, R.id.LR_data, R.id.LR_time,
						R.id.LR_maxdepth, R.id.LR_divetime};
	
	/**
	 * Reassigned by every sort; the item-click listener reads this field at click time, so it
	 * always works against the adapter currently on screen.
	 */
	private CursorAdapter adapter;
	private Cursor cursor;
	private static RelativeLayout mMenuPanel;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.log_list);
	
		/* ADMOB */
		AdView adView = new AdView(this, AdSize.BANNER, "ADMOB_PUBLISHER_ID");
		LinearLayout layout = (LinearLayout)findViewById(R.id.advLayout);
		layout.addView(adView);
		adView.loadAd(new AdRequest());
		/* ADMOB */
		
		/* DONATION */
        PackageManager mPm = this.getPackageManager();
        PackageInfo  info;
		try {
			// getPackageInfo throws NameNotFoundException when the named package is absent, so the
			// catch is the usual path and the banner stays visible; only when the package is
			// installed is the ad layout hidden.
			info = mPm.getPackageInfo("it.ellerel.donation", 0);
			Boolean installed = (info != null);
			if(installed)
	        	((LinearLayout)findViewById(R.id.advLayout)).setVisibility(View.GONE);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		/* DONATION */
		
		ImageView button_newlog = (ImageView)findViewById(R.id.button_newlog);
        button_newlog.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	Intent intent_newlog = new Intent(log_list.this, new_log.class);
	        	startActivity(intent_newlog);
	        }
	    });
        
		ImageView button_stats = (ImageView)findViewById(R.id.button_stats);
        button_stats.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	Intent intent_stats = new Intent(log_list.this, stats.class);
	        	startActivity(intent_stats);
	        }
	    });
        
        ImageView button_maps = (ImageView)findViewById(R.id.button_maps);
        button_maps.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	Intent intent_maps = new Intent(log_list.this, log_maps.class);
	        	startActivity(intent_maps);
	        }
	    });
        
        ImageView button_home = (ImageView)findViewById(R.id.button_home);
        button_home.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	Intent intent_home = new Intent(log_list.this, diving_log_book.class);
	        	startActivity(intent_home);
	        }
	    });
        
        // The first load uses dive-number order, matching the order_divenum label.
        logBookDB db = new logBookDB(getApplicationContext());
        db.open();
    	cursor = db.fetchLogsByDivenum();
    	adapter = new SimpleCursorAdapter(log_list.this, R.layout.log_row, cursor, FROMS, TOS);
    	
    	ListView lista_log = getListView();
        lista_log.setAdapter(adapter);
        registerForContextMenu(lista_log);
        db.close();
        
        lista_log.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// A CursorAdapter's item id is the row's _id column, so this is the database key
				// of the tapped entry.
				long _id = adapter.getItemId(position);
				Intent intent_showlog = new Intent(getApplicationContext(), show_log.class);
				String pkg = getPackageName();
				// The extra's key is the package name plus ".myID" and its value is a long, so
				// show_log must read it with that same key and type.
				intent_showlog.putExtra(pkg + ".myID", _id);
				startActivity(intent_showlog);
			}
        });
        
        TextView order_depth = (TextView)findViewById(R.id.order_depth);
        order_depth.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	// Each sort opens its own logBookDB, queries, and closes it once the new adapter
	        	// is installed.
	        	logBookDB db = new logBookDB(getApplicationContext());
	        	db.open();
	        	// Each sort closes the cursor it replaces and installs a new adapter on the same list.
	        	cursor.close();
	        	cursor = db.fetchLogsByDepth();
	        	adapter = new SimpleCursorAdapter(log_list.this, R.layout.log_row, cursor, FROMS, TOS);
	        	getListView().setAdapter(adapter);
	        	// Registration is repeated after each adapter swap, as in onCreate.
	        	registerForContextMenu(getListView());
	        	db.close();
	        }
	    });
        
        TextView order_divenum = (TextView)findViewById(R.id.order_divenum);
        order_divenum.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	logBookDB db = new logBookDB(getApplicationContext());
	        	db.open();
	        	cursor.close();
	        	// Returns to the starting order, highest dive number first.
	        	cursor = db.fetchLogsByDivenum();
	        	adapter = new SimpleCursorAdapter(log_list.this, R.layout.log_row, cursor, FROMS, TOS);
	        	getListView().setAdapter(adapter);
	        	registerForContextMenu(getListView());
	        	db.close();
	        }
	    });
        
        TextView order_divetime = (TextView)findViewById(R.id.order_divetime);
        order_divetime.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	logBookDB db = new logBookDB(getApplicationContext());
	        	db.open();
	        	cursor.close();
	        	// Longest dive first.
	        	cursor = db.fetchLogsByDivetime();
	        	adapter = new SimpleCursorAdapter(log_list.this, R.layout.log_row, cursor, FROMS, TOS);
	        	getListView().setAdapter(adapter);
	        	registerForContextMenu(getListView());
	        	db.close();
	        }
	    });
        
        TextView order_country = (TextView)findViewById(R.id.order_country);
        order_country.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	logBookDB db = new logBookDB(getApplicationContext());
	        	db.open();
	        	cursor.close();
	        	// Country names A to Z.
	        	cursor = db.fetchLogsByCountry();
	        	adapter = new SimpleCursorAdapter(log_list.this, R.layout.log_row, cursor, FROMS, TOS);
	        	getListView().setAdapter(adapter);
	        	registerForContextMenu(getListView());
	        	db.close();
	        }
	    });
	}
	
	// the list's cursor is released with the screen
	@Override
	protected void onDestroy() {
		cursor.close();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
	   // Back always leads to the home screen, and finish() ends this one so it is not left
	   // beneath it.
	   Intent intent_home = new Intent(getApplicationContext(), diving_log_book.class);
	   startActivity(intent_home);
	   finish();
	}
}
