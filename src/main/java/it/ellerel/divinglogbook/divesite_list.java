/*
 * Shows every row returned by fetchDivesite in a list and routes the user to the other screens.
 * onCreate builds the banner, hides it when the donation package is installed, wires the toolbar
 * buttons, then opens the database, binds the cursor to a SimpleCursorAdapter and closes the
 * database. The cursor field stays open until onDestroy. Tapping a row opens edit_divesite with
 * that row's database id.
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

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

// class used to show dive site list on a table view
public class divesite_list extends ListActivity {

	private static RelativeLayout mMenuPanel;
	private CursorAdapter adapter;
	/**
	 * Kept for the activity's lifetime because the adapter reads its rows from it; it is closed in
	 * onDestroy.
	 */
	private Cursor cursor;
	/**
	 * Column names and view ids pair up by index (country to LR_country, city to LR_city, divesite
	 * to LR_divesite), so both arrays must keep the same length and order.
	 */
	public String[] FROMS = {"country", "city", "divesite"};
	public int[] TOS = { R.id.LR_country,R.id.LR_city,R.id.LR_divesite};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.divesite_list);
        
        AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
        LinearLayout layout = (LinearLayout)findViewById(R.id.advLayout);
        layout.addView(adView);
        adView.loadAd(new AdRequest());
  
        String FREE="it.ellerel.donation";
        Boolean freeInstalled;

        PackageManager mPm = getPackageManager();
        try {
        	// getPackageInfo throws NameNotFoundException when the package is absent, so the catch
        	// below is the usual path and the ad layout then stays visible.
        	PackageInfo info = mPm.getPackageInfo(FREE, 0);
        	freeInstalled = info != null;
        	if (freeInstalled) {
        		final LinearLayout layout_advView = (LinearLayout) findViewById(R.id.advLayout);
        		layout_advView.setVisibility(View.GONE);
        	}
        }
        catch (PackageManager.NameNotFoundException e) {   
        	e.printStackTrace();
        }
        
    	// The new-site button uses the button_newlog id from this layout.
    	ImageView button_newsite = (ImageView) findViewById(R.id.button_newlog);
    	button_newsite.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			Intent intent_newsite = new Intent(divesite_list.this,new_divesite.class);
    			startActivity(intent_newsite);
    		}
    	});
    	ImageView button_stats = (ImageView) findViewById(R.id.button_stats);
    	button_stats.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			Intent intent_stats = new Intent(divesite_list.this,stats.class);
    			startActivity(intent_stats);
    		}
    	});
    	ImageView button_maps = (ImageView) findViewById(R.id.button_maps);
    	button_maps.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			Intent intent_maps = new Intent(divesite_list.this,log_maps.class);
    			startActivity(intent_maps);
    		}
    	});
    	ImageView button_home = (ImageView) findViewById(R.id.button_home);
    	button_home.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			Intent intent_home = new Intent(divesite_list.this,diving_log_book.class);
    			startActivity(intent_home);
    		}
    	});

        // open the database
        logBookDB db = new logBookDB(getApplicationContext());
        db.open();
 
        cursor = db.fetchDivesite();

        // SimpleCursorAdapter expects the cursor to include an _id column, and that column
        // supplies the ids handed to the item click listener.
        adapter = new SimpleCursorAdapter(this,R.layout.divesite_row, cursor,FROMS, TOS);
        ListView lista_divesite = getListView();
        lista_divesite.setAdapter(adapter);
        registerForContextMenu(lista_divesite);
        
        // closing DB connection
        db.close();
        
        
        lista_divesite.setOnItemClickListener(new AdapterView.OnItemClickListener() {            
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 

				// getItemId returns the _id of the row at this position, so the edit screen
				// receives the database key rather than the list index.
				long _id  = adapter.getItemId(position);
		 
		        // Fill intent with data for edit_divesite, then prepare activity
		        Intent intent_editsite = new Intent(divesite_list.this.getApplicationContext(), edit_divesite.class);     
				String pkg = divesite_list.this.getPackageName();

				// The extra key is the app package name followed by .myID, and the value is a
				// long; the receiving screen must read it with the same key and type.
				intent_editsite.putExtra(pkg+".myID", _id);	
				startActivity(intent_editsite);
            }
        });
	}
	
	// the list's cursor is released with the screen
	@Override
	protected void onDestroy() {
		cursor.close();
		super.onDestroy();
	}

	// force to call controlled activity when system back button is pressed
    @Override
    public void onBackPressed() {
    	// Starting the home screen and then finishing keeps this list from staying on the back
    	// stack behind it.
    	Intent intent_home = new Intent(getApplicationContext(), diving_log_book.class);
    	startActivity(intent_home);
	    finish();
    }
	
}
