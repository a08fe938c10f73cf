package it.ellerel.divinglogbook;

/** Puts dives into the database as the new log form does. */
final class TestDives {

	static void insert(logBookDB db, int divenum, String country, int divetime, double maxdepth) {
		db.insertLog(divenum, "3-5-2026 ", "10:30", country, "City" + divenum, "Site" + divenum, "45.5", "12.25",
				"Buddy", divetime, maxdepth, 12, 1, 32, 1.4, 200, 50, 6, 5, 20, 25, 2, 0, 1, 2, "note" + divenum);
	}
}
