/*
 * Robolectric checks of the home screen, diving_log_book. They cover the totals it computes from
 * seeded dives, that its banner and totals fit a phone-sized layout, where its buttons lead, and
 * its close confirmation. They also check that a changelog dialog appears on the first launch
 * only, and that the banner and donation button hide once a package named it.ellerel.donation is
 * installed. Its text helper is shared with the other screen tests, and nextScreen comes from
 * LogScreensTest.
 */
package it.ellerel.divinglogbook;

import static it.ellerel.divinglogbook.LogScreensTest.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void homeShowsTotalsOpensScreensAndAsksBeforeClosing() {
		logBookDB db = new logBookDB(RuntimeEnvironment.getApplication());
		db.open();
		// The dives are stored before the screen starts, so its totals come from exactly these
		// two.
		TestDives.insert(db, 1, "Italy", 1000, 10);
		TestDives.insert(db, 2, "Egypt", 500, 20);
		db.close();

		diving_log_book home = Robolectric.setupActivity(diving_log_book.class);

		assertEquals("Total dives: 2", text(home, R.id.home_tot_dive));
		// 1500 minutes are one day, one hour and no minutes
		assertEquals("Total dive time: 1d :1h :0m", text(home, R.id.home_tot_dive_time));
		// The two depths, 10 and 20, average 15.0, while the dive times 1000 and 500 make the 1500
		// minutes above.
		assertEquals("Average depth 15.0", text(home, R.id.home_avg_depth));

		// at a phone's size the banner keeps to a banner's height and the totals stay on the screen
		View screen = ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
		// Measuring and laying out by hand at 360 by 640 pixels gives the views real sizes to
		// compare.
		screen.measure(MeasureSpec.makeMeasureSpec(360, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(640, MeasureSpec.EXACTLY));
		screen.layout(0, 0, 360, 640);
		View banner = home.findViewById(R.id.advLayout);
		// The ceiling is 50 density-independent pixels turned into pixels, so at density 1.5 the
		// banner may be up to 75 pixels high.
		assertTrue(banner.getHeight() > 0 && banner.getHeight() <= 50 * home.getResources().getDisplayMetrics().density);
		assertTrue(home.findViewById(R.id.home_avg_depth).getBottom() <= 640);

		home.findViewById(R.id.button_logbook).performClick();
		assertEquals(log_list.class.getName(), nextScreen(home));
		home.findViewById(R.id.button_toolshed).performClick();
		assertEquals(toolshed.class.getName(), nextScreen(home));

		home.findViewById(R.id.donation).performClick();
		// Without the donation package installed, the donation button opens that package's store
		// page through a market URI.
		assertEquals("market://details?id=it.ellerel.donation", shadowOf(home).getNextStartedActivity().getDataString());

		home.onBackPressed();
		assertEquals("Close the app?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void changelogShowsOnceAfterAnUpdate() {
		Robolectric.setupActivity(diving_log_book.class);
		AlertDialog changelog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(changelog);
		assertEquals("Changelog", shadowOf(changelog).getTitle().toString());

		// A second launch adds no dialog: the shown-dialog list still holds only the first
		// changelog.
		Robolectric.setupActivity(diving_log_book.class);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void theDonationPackageHidesTheBannerAndTheDonationButton() {
		diving_log_book before = Robolectric.setupActivity(diving_log_book.class);
		assertEquals(View.VISIBLE, before.findViewById(R.id.advLayout).getVisibility());

		PackageInfo donation = new PackageInfo();
		donation.packageName = "it.ellerel.donation";
		// After this install a new launch hides both views, while the launch before it showed the
		// banner.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(donation);
		diving_log_book after = Robolectric.setupActivity(diving_log_book.class);
		assertEquals(View.GONE, after.findViewById(R.id.advLayout).getVisibility());
		assertEquals(View.GONE, after.findViewById(R.id.donation).getVisibility());
	}

	/**
	 * Returns the shown text of the TextView with this id as a plain String for assertEquals.
	 */
	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
