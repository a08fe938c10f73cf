/*
 * Robolectric tests of the dive site screens, divesite_list, new_divesite and edit_divesite, and
 * of log_maps, whose copied point the forms' paste buttons read. Each test seeds rows through a
 * logBookDB opened before it, works the screen by clicks, GPS fixes and touches, and reads the
 * result back from the database or the fields. The id extra, delete answers, GPS lifecycle check
 * and next-screen lookup come from LogScreensTest.
 */
package it.ellerel.divinglogbook;

import static it.ellerel.divinglogbook.HomeTest.text;
import static it.ellerel.divinglogbook.LogScreensTest.deleteAnswering;
import static it.ellerel.divinglogbook.LogScreensTest.gpsOnlyWhileShown;
import static it.ellerel.divinglogbook.LogScreensTest.nextScreen;
import static it.ellerel.divinglogbook.LogScreensTest.set;
import static it.ellerel.divinglogbook.LogScreensTest.withId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.google.android.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SiteScreensTest {
	private logBookDB db;

	@Before
	public void openDatabase() {
		db = new logBookDB(RuntimeEnvironment.getApplication());
		db.open();
	}

	/**
	 * Fetches one site by id and moves to its row; each call makes a new cursor, so reads after a
	 * save see the stored values.
	 */
	private Cursor site(long id) {
		Cursor c = db.fetchDivesiteByID(id);
		c.moveToFirst();
		return c;
	}

	@Test
	public void siteListShowsEverySiteAndOpensTheTappedOne() {
		db.insertDivesite("Malta", "Gozo", "Blue Hole", "36.05", "14.19", "");
		db.insertDivesite("Egypt", "Dahab", "Canyon", "28.5", "34.5", "");
		divesite_list screen = Robolectric.setupActivity(divesite_list.class);
		ListView list = screen.getListView();
		assertEquals(2, list.getAdapter().getCount());
		Cursor first = (Cursor) list.getAdapter().getItem(0);
		// Egypt, inserted second, is the list's first row, and tapping it sends that row's own _id
		// to edit_divesite.
		assertEquals("Egypt", first.getString(first.getColumnIndex("country")));

		shadowOf(list).performItemClick(0);
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals(edit_divesite.class.getName(), opened.getComponent().getClassName());
		assertEquals(first.getLong(first.getColumnIndex("_id")), opened.getLongExtra(screen.getPackageName() + ".myID", -1));
	}

	@Test
	public void newSiteTakesItsCoordinatesAndIsStored() {
		ActivityController<new_divesite> run = Robolectric.buildActivity(new_divesite.class).setup();
		new_divesite screen = run.get();
		// Run first, so the fix below reaches the listener registered again after the restart.
		gpsOnlyWhileShown(run);
		set(screen, R.id.TE_country, "Malta");
		set(screen, R.id.TE_city, "Gozo");
		set(screen, R.id.TE_divesite, "Blue Hole");

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(36.05);
		fix.setLongitude(14.19);
		shadowOf((LocationManager) screen.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		screen.findViewById(R.id.B_getpos).performClick();
		assertEquals("14.19", text(screen, R.id.TE_longitude));
		screen.findViewById(R.id.B_resetpos).performClick();
		assertEquals("", text(screen, R.id.TE_longitude));
		// typed coordinates that are not numbers are stored as 0.0
		set(screen, R.id.TE_latitude, "north");

		screen.findViewById(R.id.button_save).performClick();
		assertEquals(divesite_list.class.getName(), nextScreen(screen));
		Cursor sites = db.fetchDivesite();
		assertEquals(1, sites.getCount());
		sites.moveToFirst();
		assertEquals("Blue Hole", sites.getString(sites.getColumnIndex("divesite")));
		assertEquals("0.0", sites.getString(sites.getColumnIndex("latitude")));
	}

	@Test
	public void editSiteUpdatesCancelsAndDeletes() {
		db.insertDivesite("Malta", "Gozo", "Blue Hole", "36.05", "14.19", "windy");
		Cursor sites = db.fetchDivesite();
		sites.moveToFirst();
		long id = sites.getLong(sites.getColumnIndex("_id"));

		ActivityController<edit_divesite> run = Robolectric.buildActivity(edit_divesite.class, withId(edit_divesite.class, id)).setup();
		edit_divesite screen = run.get();
		gpsOnlyWhileShown(run);
		assertEquals("Gozo", text(screen, R.id.TE_city));
		assertEquals("36.05", text(screen, R.id.TE_latitude));
		assertEquals("windy", text(screen, R.id.TE_note));
		set(screen, R.id.TE_divesite, "Inland Sea");
		// Cancel only opens the list: the changed name stays in the field but not in the database.
		screen.findViewById(R.id.button_cancel).performClick();
		assertEquals(divesite_list.class.getName(), nextScreen(screen));
		assertEquals("Blue Hole", site(id).getString(site(id).getColumnIndex("divesite")));

		// Save then writes the name that is still typed, while the untouched longitude goes
		// through Double parsing and back, 14.19 to "14.19", and reads the same.
		screen.findViewById(R.id.button_save).performClick();
		assertEquals(divesite_list.class.getName(), nextScreen(screen));
		assertEquals("Inland Sea", site(id).getString(site(id).getColumnIndex("divesite")));
		assertEquals("14.19", site(id).getString(site(id).getColumnIndex("longitude")));

		deleteAnswering(screen, Dialog.BUTTON_NEGATIVE);
		assertEquals(1, db.fetchDivesite().getCount());
		deleteAnswering(screen, Dialog.BUTTON_POSITIVE);
		assertFalse(db.fetchDivesiteByID(id).moveToFirst());
		assertEquals(divesite_list.class.getName(), nextScreen(screen));
	}

	@Test
	public void mapFlagsTheDivesAndCopiesATappedPointForThePasteButtons() {
		// Dive 2 is stored with latitude "45" and longitude "90"; dive 1 takes its coordinates
		// from TestDives.
		TestDives.insert(db, 1, "Malta", 40, 30);
		db.insertLog(2, "", "", "Egypt", "Dahab", "Canyon", "45", "90", "", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, "");
		log_maps map = Robolectric.setupActivity(log_maps.class);
		MapView mapView = (MapView) map.findViewById(R.id.mapView);
		int width = mapView.getWidth();
		int height = mapView.getHeight();

		// the flags stand where the dives were: the whole world is spread over the map
		final List<String> flags = new ArrayList<String>();
		// Records every translate the map's drawing makes, truncated to ints; the expected list
		// holds exactly two, one for each dive.
		mapView.draw(new Canvas() {
			@Override
			public void translate(float dx, float dy) {
				flags.add((int) dx + "," + (int) dy);
			}
		});
		// Longitude maps linearly onto x over 360 degrees starting at -180, and latitude onto y
		// over 180 degrees starting at +90. Dive 2 at 45, 90 lands at (90+180)/360 = 0.75 of the
		// width and (90-45)/180 = 0.25 of the height, ahead of dive 1 at 45.5, 12.25.
		assertEquals(List.of((int) (width * 0.75) + "," + (int) (height * 0.25),
				(int) ((12.25 + 180) * width / 360) + "," + (int) ((90 - 45.5) * height / 180)), flags);

		long now = SystemClock.uptimeMillis();
		// A tap on the top-left pixel reads back through the same mapping as latitude 90 and
		// longitude -180.
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals("90.0", text(map, R.id.T_latitude));
		assertEquals("-180.0", text(map, R.id.T_longitude));
		// Copy stores the tapped point in the "coordinates" preferences, which edit_divesite's
		// paste button also reads.
		map.findViewById(R.id.B_copy_coo).performClick();

		new_divesite site = Robolectric.setupActivity(new_divesite.class);
		// Paste, both in a new site's form and in an existing dive's form, fills in the point
		// copied on the map.
		site.findViewById(R.id.B_pastecoor).performClick();
		assertEquals("90.0", text(site, R.id.TE_latitude));
		assertEquals("-180.0", text(site, R.id.TE_longitude));
		edit_log log = Robolectric.buildActivity(edit_log.class, withId(edit_log.class, LogScreensTest.idOfDive(db, 1))).setup().get();
		log.findViewById(R.id.B_pastecoor).performClick();
		assertEquals("-180.0", text(log, R.id.TE_longitude));
	}
}
