/*
 * Runs the statistics, tools and settings screens under Robolectric against a real logBookDB and
 * checks what they show. The database is opened before each test, and tests that add dives close
 * it before starting a screen. The statistics test traces totals, extremes and averages. The tools
 * test goes through a failed restore, a backup, a change and a successful restore. The settings
 * test switches each unit choice and reads the labels that change.
 */
package it.ellerel.divinglogbook;

import static it.ellerel.divinglogbook.HomeTest.text;
import static it.ellerel.divinglogbook.LogScreensTest.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.ListPreference;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
	/**
	 * Opened fresh before each test by openDatabase; tests close and reopen it around screen
	 * launches and restores.
	 */
	private logBookDB db;

	@Before
	public void openDatabase() {
		db = new logBookDB(RuntimeEnvironment.getApplication());
		db.open();
	}

	/**
	 * Adds a dive with only number, time, depth, weight and the two temperatures set; every other
	 * field is empty or zero.
	 */
	private void dive(int divenum, int divetime, double maxdepth, double weight, double watertemp, double airtemp) {
		db.insertLog(divenum, "", "", "", "", "", "0.0", "0.0", "", divetime, maxdepth, 0, 0, 0, 0, 0, 0, weight, 0,
				watertemp, airtemp, 0, 0, 0, 0, "");
	}

	@Test
	public void statsSummariseTheDivesLeavingOutTemperaturesOfZeroOrBelow() {
		// Water temperature 0 on dive 1 and air temperature -2 on dive 2 are the values the screen
		// must leave out of its temperature figures.
		dive(1, 40, 30, 6, 0, 25);
		dive(2, 60, 20, 4, 18, -2);
		dive(3, 45, 12.5, 5, 24, 30);
		db.close();
		stats screen = Robolectric.setupActivity(stats.class);

		assertEquals("3", text(screen, R.id.STD_totaldive));
		// 40 + 60 + 45 = 145 minutes, shown as 2 hours 25 minutes.
		assertEquals("0d :2h :25m", text(screen, R.id.STD_tottime));
		// Average time 145 / 3 = 48.33, shown to one decimal.
		assertEquals(Arrays.asList("60", "40", "48.3"), Arrays.asList(text(screen, R.id.STD_maxtime),
				text(screen, R.id.STD_mintime), text(screen, R.id.STD_avgtime)));
		// Average depth (30 + 20 + 12.5) / 3 = 20.83 gives 20.8.
		assertEquals(Arrays.asList("30.0", "12.5", "20.8"), Arrays.asList(text(screen, R.id.STD_maxdepth),
				text(screen, R.id.STD_mindepth), text(screen, R.id.STD_avgdepth)));
		assertEquals(Arrays.asList("6.0", "4.0", "5.0"), Arrays.asList(text(screen, R.id.STD_maxweight),
				text(screen, R.id.STD_minweight), text(screen, R.id.STD_avgweight)));
		// The 0 water reading is dropped, so only 24 and 18 count, averaging 21.
		assertEquals(Arrays.asList("24.0", "18.0", "21.0"), Arrays.asList(text(screen, R.id.STD_maxwater),
				text(screen, R.id.STD_minwater), text(screen, R.id.STD_avgwater)));
		// The -2 air reading is dropped: max 30, min 25, average 27.5.
		assertEquals(Arrays.asList("30.0", "25.0", "27.5"), Arrays.asList(text(screen, R.id.STD_maxair),
				text(screen, R.id.STD_minair), text(screen, R.id.STD_avgair)));
		// With the default settings the labels carry metric units.
		assertEquals("Max depth m:", text(screen, R.id.STL_maxdepth));
		assertEquals("Average water temperature °C:", text(screen, R.id.STL_avgwater));
		assertEquals("Min weight kg:", text(screen, R.id.STL_minweight));
	}

	@Test
	public void restoreBringsBackWhatTheBackupHeld() {
		TestDives.insert(db, 1, "Malta", 40, 30);
		db.close();
		toolshed tools = Robolectric.setupActivity(toolshed.class);

		// Restore runs before any backup exists, reports that in a toast and leaves the single
		// dive in place.
		tools.findViewById(R.id.button_restore).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No backup found"));
		db.open();
		assertEquals(1, db.fetchLogsByDivenum().getCount());

		// The backup holds only dive 1. Dive 2 is then added and dive 1 deleted, so a working
		// restore must bring back exactly the backed-up state.
		tools.findViewById(R.id.button_backup).performClick();
		TestDives.insert(db, 2, "Egypt", 50, 20);
		db.deleteRow(LogScreensTest.idOfDive(db, 1));
		// The test's connection is closed before restoring and reopened after it to read the
		// restored rows.
		db.close();
		tools.findViewById(R.id.button_restore).performClick();
		assertEquals("Database restored", ShadowToast.getTextOfLatestToast());
		db.open();
		// One row again: dive 2 is gone and dive 1 is back.
		assertEquals(1, db.fetchLogsByDivenum().getCount());
		LogScreensTest.idOfDive(db, 1);

		// Last, the settings button must open the preferences screen as the next activity.
		tools.findViewById(R.id.prefsButton).performClick();
		assertEquals(preferences.class.getName(), nextScreen(tools));
	}

	@Test
	public void aChoiceInTheSettingsChangesTheUnitsAndTheDateFormat() {
		preferences settings = Robolectric.setupActivity(preferences.class);
		// Each unit choice and the date format choice starts at 1 and offers only 1 and 2; the
		// loop sets all of them to 2.
		for (String key : new String[] { "distance", "temperature", "pressure", "weight", "data" }) {
			ListPreference choice = (ListPreference) settings.findPreference(key);
			assertEquals("1", choice.getValue());
			assertEquals(Arrays.asList("1", "2"), Arrays.asList(choice.getEntryValues()));
			choice.setValue("2");
		}

		// Screens started after the change read the new choices, so feet, Fahrenheit, pounds and
		// psi replace the metric labels.
		stats summary = Robolectric.setupActivity(stats.class);
		assertEquals("Max depth ft:", text(summary, R.id.STL_maxdepth));
		assertEquals("Min air temperature °F:", text(summary, R.id.STL_minair));
		assertEquals("Average weight lb:", text(summary, R.id.STL_avgweight));
		new_log log = Robolectric.setupActivity(new_log.class);
		assertEquals("End pressure psi:", text(log, R.id.TV_endpres));
		// new_log and edit_log read the date format under this key
		assertEquals("2", PreferenceManager.getDefaultSharedPreferences(log).getString("data", "1"));
	}
}
