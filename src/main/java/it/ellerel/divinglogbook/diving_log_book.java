/*
 * Home screen: on creation it shows a changelog once per new version code, sets up the banner and
 * donation button, reads summary figures from the database and wires the navigation buttons. If
 * the donation package is installed, both the donation button and the banner are hidden. The
 * figures come from three queries (row count of fetchLogsByDivenum, total minutes and average
 * depth), and every cursor and the database are closed before the buttons are wired. Back asks for
 * confirmation instead of finishing. The last version shown is kept in private shared preferences
 * under VERSION_KEY.
 */
package it.ellerel.divinglogbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class diving_log_book extends Activity {

	private static RelativeLayout mMenuPanel;
	private static TextView click_here;

	// Key for the shared preference
	private static final String PRIVATE_PREF = "myapp";
	// Key for the stored version number 
	private static final String VERSION_KEY = "version_number";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        //Call to initial setup
        init();
        
        AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
        LinearLayout layout = (LinearLayout)findViewById(R.id.advLayout);
        layout.addView(adView);
        adView.loadAd(new AdRequest());
        
        
        String FREE="it.ellerel.donation";
        Boolean freeInstalled;

        PackageManager mPm = getPackageManager();
        try {
        	// A missing package raises NameNotFoundException, so the views stay visible through
        	// the catch branch rather than through a false check.
        	PackageInfo info = mPm.getPackageInfo(FREE, 0);
        	freeInstalled = info != null;
        	if (freeInstalled) {
        		// hide donation button and ads
        		final Button donation = (Button) findViewById(R.id.donation);
        		donation.setVisibility(View.GONE);
        		final LinearLayout layout_advView = (LinearLayout) findViewById(R.id.advLayout);
        		layout_advView.setVisibility(View.GONE);
        	}
        }
        catch (PackageManager.NameNotFoundException e) {   
        	e.printStackTrace();
        }
        
   
        // Call google play
        Button donation = (Button) findViewById(R.id.donation);
        donation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // The store URI is tried first; if no installed app handles the market scheme,
                    // ActivityNotFoundException falls back to the same listing over https.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=it.ellerel.donation")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=it.ellerel.donation")));    
                }  
            }
        });
        
        
        // open the database
        logBookDB db = new logBookDB(getApplicationContext());
        db.open();
 
        // Only the row count is needed, so the cursor is closed straight away; the count shown is
        // the number of rows this query returns.
        Cursor allDives = db.fetchLogsByDivenum();
        int mRowCount = allDives.getCount();
        allDives.close();

		TextView home_tot_dive = (TextView) findViewById(R.id.home_tot_dive);

		home_tot_dive.setText(getString(R.string.lbl_totaldive)+" "+mRowCount);

        // Inizialize cursor with results of totalDiveTime query
		Cursor totalTime = db.totalDiveTime();

		// check if Cursor is valid
        if(totalTime.moveToFirst())
        {
        	TextView home_tot_dive_time = (TextView) findViewById(R.id.home_tot_dive_time);
        	int totMinutes = totalTime.getInt(0); 
    		// Integer division splits the minutes: for 1565, 1565/24/60 gives 1 day, 1565/60%24
    		// gives 2 hours and 1565%60 gives 5 minutes, shown as 1d :2h :5m.
    		home_tot_dive_time.setText(getString(R.string.lbl_tottime)+" "+totMinutes/24/60+"d :"+totMinutes/60%24+"h :"+totMinutes%60+"m");
		}

        // Inizialize cursor with results of AvgDepth query
		Cursor avgDepth = db.avgDepth();

		// check if Cursor is valid
        if(avgDepth.moveToFirst())
        {
        	TextView home_avg_depth = (TextView) findViewById(R.id.home_avg_depth);
        	// The double is concatenated without formatting, so every digit of the average appears
        	// in the label.
        	double avgdepth = avgDepth.getDouble(0); 
    		home_avg_depth.setText(getString(R.string.lbl_avgdepth)+" "+avgdepth);
		}

        // closing the cursors and the DB connection
        totalTime.close();
        avgDepth.close();
        // Both cursors are closed before the connection so nothing stays open once onCreate moves
        // on to the buttons.
        db.close();
		
    	ImageView button_toolshed = (ImageView) findViewById(R.id.button_toolshed);
    	button_toolshed.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			Intent intent_toolshed = new Intent(diving_log_book.this,toolshed.class);
    			startActivity(intent_toolshed);
    		}
    	});

    	ImageView button_logbook = (ImageView) findViewById(R.id.button_logbook);
    	button_logbook.setOnClickListener(new View.OnClickListener(){
    		public void onClick(View v) {
    			Intent intent_loglist = new Intent(diving_log_book.this, log_list.class);
    			startActivity(intent_loglist);
    		}
    	});

    	ImageView button_divesite = (ImageView) findViewById(R.id.button_divesite);
    	button_divesite.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			Intent intent_sitelist = new Intent(diving_log_book.this,divesite_list.class);
    			startActivity(intent_sitelist);
    		}
    	});
    	ImageView button_stats = (ImageView) findViewById(R.id.button_stats);
    	button_stats.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			Intent intent_stats = new Intent(diving_log_book.this,stats.class);
    			startActivity(intent_stats);
    		}
    	});

    	ImageView button_maps = (ImageView) findViewById(R.id.button_maps);
    	button_maps.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			Intent intent_maps = new Intent(diving_log_book.this,log_maps.class);
    			startActivity(intent_maps);
    		}
    	});

	}

	// ask for confirmation before closing the app when system back button is pressed
    @Override
    public void onBackPressed() {
    // setCancelable(false) means the dialog can only be closed through its two buttons.
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(getResources().getString(R.string.closeapp))
        .setCancelable(false)
        .setPositiveButton(getResources().getString(R.string.yes),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                	// Yes sends the task to the background and then kills this process, ending the
                	// app without finishing the activities one by one.
                	moveTaskToBack(true);
                	android.os.Process.killProcess(android.os.Process.myPid());
                	}
                
            	})
            .setNegativeButton(getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    	// No just cancels the dialog and leaves the home screen as it was.
                    	dialog.cancel();
                    }
                });
    AlertDialog alert = builder.create();
    alert.show();
    }
    
    /**
     * Called at app startup
     * Initial setup
     * 
     */
    private void init() {
              
        SharedPreferences mPrefs = getSharedPreferences(PRIVATE_PREF, MODE_PRIVATE);
        // Get stored version number
        int storedVersionNumber = mPrefs.getInt(VERSION_KEY, 0);
        
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            int currentVersionNumber = pi.versionCode;
            // After an install or an update, show the changelog once and remember this version
            if (currentVersionNumber > storedVersionNumber) {
                showWhatsNewDialog();
                // commit writes synchronously; without saving the new code the dialog would
                // reappear on every launch.
                mPrefs.edit().putInt(VERSION_KEY, currentVersionNumber).commit();
            }
        } catch(Exception e) {
        }
    }
    
    /**
     * Builds and shows the "What's New" dialog.
     */
    private void showWhatsNewDialog() {        
        //Inflate the layout for the dialog
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent because the dialog supplies its own container for the view.
        View layout = inflater.inflate(R.layout.notification, null);
        //Create the dialog itself
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Title and button label are fixed strings rather than resources, so they are not
        // translated.
        builder.setView(layout)
               .setTitle("Changelog")
               .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
               });
        //Show the dialog!
        builder.create().show();
    }
	
}
