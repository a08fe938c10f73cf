/*
 * Robolectric tests of the dive log screens, log_list, new_log, show_log and edit_log, run against
 * a logBookDB opened before each test. The static helpers here are also used by HomeTest and
 * SiteScreensTest. They build an intent that carries a record id, find a dive's row id by its
 * number, fill fields, answer a delete confirmation, and check two lifecycle rules the forms keep:
 * managed cursors that still requery, and GPS updates only while shown. Each test seeds dives,
 * drives a screen by clicks and dialogs, then reads what was stored back from the database.
 */
package it.ellerel.divinglogbook;

import static it.ellerel.divinglogbook.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogScreensTest {
	/**
	 * Opened in openDatabase and used by each test both to seed rows and to read back what a
	 * screen saved.
	 */
	private logBookDB db;

	@Before
	public void openDatabase() {
		db = new logBookDB(RuntimeEnvironment.getApplication());
		db.open();
	}

	static Intent withId(Class<?> screen, long id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		// The key spells out the package name plus ".myID", the extra that edit_divesite reads as
		// getPackageName() + ".myID".
		return intent.putExtra("it.ellerel.divinglogbook.myID", id);
	}

	/**
	 * Walks the dives in fetchLogsByDivenum order and returns the _id of the first one with a
	 * matching divenum; an unknown number fails the test with an AssertionError naming it.
	 */
	static long idOfDive(logBookDB db, int divenum) {
		Cursor c = db.fetchLogsByDivenum();
		while (c.moveToNext()) {
			if (c.getInt(c.getColumnIndex("divenum")) == divenum) {
				return c.getLong(c.getColumnIndex("_id"));
			}
		}
		throw new AssertionError("no dive " + divenum);
	}

	private static List<String> column(ListView list, String name) {
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each adapter item is the list's Cursor moved to row i, so the values come out in the
			// order the list shows.
			Cursor row = (Cursor) list.getAdapter().getItem(i);
			values.add(row.getString(row.getColumnIndex(name)));
		}
		return values;
	}

	static void set(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	// taps delete, then the given button of the confirmation
	static void deleteAnswering(Activity a, int button) {
		a.findViewById(R.id.delete_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Runs the main looper's pending work so the answer's effects have happened before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// a restart requeries the cursors that the screen manages, so none may rest on a closed database
	static void survivesRestart(Activity a) {
		for (Cursor managed : shadowOf(a).getManagedCursors()) {
			// requery returns false if a managed cursor can no longer be refilled, and that fails
			// the assertion.
			assertTrue(managed.requery());
		}
	}

	// a screen that is left stops its GPS updates, and starts them again when it comes back
	static void gpsOnlyWhileShown(ActivityController<? extends Activity> run) {
		ShadowLocationManager gps = shadowOf((LocationManager) run.get().getSystemService(Activity.LOCATION_SERVICE));
		// Pause and then stop is the path a screen takes when it is left; edit_divesite removes
		// its listener in onStop.
		run.pause().stop();
		assertTrue(gps.getRequestLocationUpdateListeners().isEmpty());
		// Restart, start and resume bring the screen back, and exactly one listener must then be
		// registered again, as edit_divesite's onRestart does, so that neither none nor a
		// duplicate passes.
		run.restart().start().resume();
		assertEquals(1, gps.getRequestLocationUpdateListeners().size());
	}

	static String nextScreen(Activity a) {
		// Takes the next started intent that Robolectric recorded for the screen and returns its
		// target class name.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void logListSortsAndOpensTheTappedDive() {
		// Dive time sorts on the third argument and depth on the fourth: depth descending, 30, 20,
		// 10, gives dives 1, 2, 3, and time descending, 60, 40, 20, gives 2, 1, 3.
		TestDives.insert(db, 1, "Malta", 40, 30);
		TestDives.insert(db, 3, "Cuba", 20, 10);
		TestDives.insert(db, 2, "Egypt", 60, 20);
		log_list screen = Robolectric.setupActivity(log_list.class);
		ListView list = screen.getListView();

		// Before any tap the list is in descending dive number.
		assertEquals(List.of("3", "2", "1"), column(list, "divenum"));
		screen.findViewById(R.id.order_depth).performClick();
		assertEquals(List.of("1", "2", "3"), column(screen.getListView(), "divenum"));
		screen.findViewById(R.id.order_divetime).performClick();
		assertEquals(List.of("2", "1", "3"), column(screen.getListView(), "divenum"));
		screen.findViewById(R.id.order_country).performClick();
		// Country sorts the other way round, ascending.
		assertEquals(List.of("Cuba", "Egypt", "Malta"), column(screen.getListView(), "country"));
		screen.findViewById(R.id.order_divenum).performClick();
		list = screen.getListView();

		// Back in descending number order, row 1 holds dive 2, so the tap must open show_log with
		// dive 2's id.
		shadowOf(list).performItemClick(1);
		Intent shown = shadowOf(screen).getNextStartedActivity();
		assertEquals(show_log.class.getName(), shown.getComponent().getClassName());
		assertEquals(idOfDive(db, 2), shown.getLongExtra(screen.getPackageName() + ".myID", -1));
	}

	@Test
	public void newLogFillsItsFormAndSavesTheDive() {
		TestDives.insert(db, 1, "Malta", 40, 30);
		db.insertDivesite("Italy", "Portofino", "Cristo degli Abissi", "44.3", "9.2", "");
		// Date format "2" makes the form write dates as day-month-year followed by a space.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("data", "2").commit();
		ActivityController<new_log> run = Robolectric.buildActivity(new_log.class).setup();
		new_log screen = run.get();

		// With dive 1 already stored, the form proposes the next number, 2.
		assertEquals("2", text(screen, R.id.TE_divenum));
		Calendar now = Calendar.getInstance();
		// Calendar months count from 0, hence the +1 to match the form's day-month-year text.
		assertEquals(now.get(Calendar.DAY_OF_MONTH) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.YEAR) + " ",
				text(screen, R.id.TE_divedata));

		screen.findViewById(R.id.B_getdata).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 0 is January, so the picked date shows as "31-1-2025 ".
		date.updateDate(2025, 0, 31);
		date.getButton(Dialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("31-1-2025 ", text(screen, R.id.TE_divedata));
		screen.findViewById(R.id.B_gettime).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(7, 5);
		time.getButton(Dialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Hour and minute are padded to two digits, so 7 and 5 show as "07:05".
		assertEquals("07:05", text(screen, R.id.TE_time));

		screen.findViewById(R.id.button_divesite).performClick();
		// Picking the first row of the site dialog copies that stored site, here the only one,
		// into the form.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.divesite_dialog_list)).performItemClick(0);
		assertEquals("Portofino", text(screen, R.id.TE_city));
		assertEquals("44.3", text(screen, R.id.TE_latitude));
		survivesRestart(screen);

		// After this the GPS listener is registered again, so the simulated fix below reaches the
		// form.
		gpsOnlyWhileShown(run);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(36.5);
		fix.setLongitude(-4.25);
		shadowOf((LocationManager) screen.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(fix);
		// Running the looper delivers the fix to the listener before the GPS button is tapped.
		shadowOf(Looper.getMainLooper()).idle();
		screen.findViewById(R.id.B_getpos).performClick();
		assertEquals("36.5", text(screen, R.id.TE_latitude));
		assertEquals("-4.25", text(screen, R.id.TE_longitude));
		// Fills the "coordinates" preferences that log_maps writes from its copy button, which the
		// paste button reads.
		screen.getSharedPreferences("coordinates", 0).edit().putString("latitude", "1.5").putString("longitude", "2.5").commit();
		screen.findViewById(R.id.B_pastecoor).performClick();
		assertEquals("2.5", text(screen, R.id.TE_longitude));
		// Reset empties both coordinate fields, so the save below stores blank coordinates.
		screen.findViewById(R.id.B_resetpos).performClick();
		assertEquals("", text(screen, R.id.TE_latitude));

		set(screen, R.id.TE_maxdepth, "18.5");
		set(screen, R.id.TE_fo2, "32");
		// Only depth and fO2 are typed; the other number fields stay blank.
		screen.findViewById(R.id.button_save).performClick();
		assertEquals(log_list.class.getName(), nextScreen(screen));

		// The saved dive is found by the number the form proposed, 2.
		Cursor saved = db.fetchLogsByID(idOfDive(db, 2));
		saved.moveToFirst();
		assertEquals("31-1-2025 ", saved.getString(saved.getColumnIndex("divedata")));
		assertEquals("Cristo degli Abissi", saved.getString(saved.getColumnIndex("divesite")));
		assertEquals(18.5, saved.getDouble(saved.getColumnIndex("maxdepth")), 0);
		assertEquals(32, saved.getDouble(saved.getColumnIndex("fO2")), 0);
		// blank number fields are stored as 0, blank coordinates as 0.0
		assertEquals(0, saved.getDouble(saved.getColumnIndex("weight")), 0);
		assertEquals("0.0", saved.getString(saved.getColumnIndex("latitude")));
	}

	@Test
	public void showLogShowsEveryFieldAndDeletesAfterConfirming() {
		TestDives.insert(db, 7, "Malta", 40, 30);
		long id = idOfDive(db, 7);
		// Units "2" for distance and temperature switch those labels to feet and degrees
		// Fahrenheit; start pressure stays in bar, and the depth value shows as stored, 30.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("distance", "2").putString("temperature", "2").commit();
		show_log screen = Robolectric.buildActivity(show_log.class, withId(show_log.class, id)).setup().get();
		survivesRestart(screen);

		assertEquals("7", text(screen, R.id.SLD_divenum));
		// City and note carry the dive number, 7, as TestDives stores them.
		assertEquals("City7", text(screen, R.id.SLD_city));
		assertEquals("30", text(screen, R.id.SLD_maxdepth));
		assertEquals("Max depth ft:", text(screen, R.id.SLL_maxdepth));
		assertEquals("Water temperature °F:", text(screen, R.id.SLL_watertemp));
		assertEquals("Start pressure bar:", text(screen, R.id.SLL_startpres));
		assertEquals("Nitrox", text(screen, R.id.SLD_airtype));
		assertEquals("Rainy", text(screen, R.id.SLD_weather));
		assertEquals("Fresh water", text(screen, R.id.SLD_water));
		assertEquals("Poor", text(screen, R.id.SLD_visibility));
		assertEquals("note7", text(screen, R.id.SLD_note));

		screen.findViewById(R.id.button_editlog).performClick();
		assertEquals(id, shadowOf(screen).getNextStartedActivity().getLongExtra(screen.getPackageName() + ".myID", -1));

		// Answering no keeps the dive, while answering yes removes it and returns to log_list.
		deleteAnswering(screen, Dialog.BUTTON_NEGATIVE);
		assertEquals(1, db.fetchLogsByDivenum().getCount());
		deleteAnswering(screen, Dialog.BUTTON_POSITIVE);
		assertFalse(db.fetchLogsByID(id).moveToFirst());
		assertEquals(log_list.class.getName(), nextScreen(screen));
	}

	@Test
	public void editLogKeepsWhatWasNotChanged() {
		TestDives.insert(db, 4, "Malta", 40, 30);
		long id = idOfDive(db, 4);
		db.insertDivesite("Italy", "Portofino", "Cristo degli Abissi", "44.3", "9.2", "");
		ActivityController<edit_log> run = Robolectric.buildActivity(edit_log.class, withId(edit_log.class, id)).setup();
		edit_log screen = run.get();
		assertEquals("Malta", text(screen, R.id.TE_country));
		assertEquals("32", text(screen, R.id.TE_fo2));
		// Checked early, so the rest of the test runs on a form that has been stopped and
		// restarted.
		gpsOnlyWhileShown(run);

		screen.findViewById(R.id.button_divesite).performClick();
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.divesite_dialog_list)).performItemClick(0);
		assertEquals("Portofino", text(screen, R.id.TE_city));
		survivesRestart(screen);

		set(screen, R.id.TE_buddy, "Anna");
		// the default date format is month-day-year
		screen.findViewById(R.id.B_getdata).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(2025, 0, 31);
		date.getButton(Dialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		screen.findViewById(R.id.button_save).performClick();
		// Saving an edited dive returns to show_log, where saving a new dive returned to log_list.
		assertEquals(show_log.class.getName(), nextScreen(screen));

		Cursor saved = db.fetchLogsByID(id);
		saved.moveToFirst();
		assertEquals("Anna", saved.getString(saved.getColumnIndex("buddy")));
		// fO2, pO2, air type, visibility, time and start pressure come from TestDives and no tap
		// touches them, so these checks prove that the form reloads them and saves them back
		// unchanged.
		assertEquals(32, saved.getDouble(saved.getColumnIndex("fO2")), 0);
		assertEquals(1.4, saved.getDouble(saved.getColumnIndex("pO2")), 0);
		assertEquals(1, saved.getInt(saved.getColumnIndex("airtype")));
		assertEquals(2, saved.getInt(saved.getColumnIndex("visibility")));
		assertEquals("1-31-2025 ", saved.getString(saved.getColumnIndex("divedata")));
		assertEquals("10:30", saved.getString(saved.getColumnIndex("time")));
		assertEquals(200, saved.getDouble(saved.getColumnIndex("startpres")), 0);
	}
}
