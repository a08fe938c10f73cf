/*
 * Wraps an SQLite database of two tables, dive log entries and dive sites, behind methods that
 * build ContentValues or SQL strings and hand back Cursors. A caller constructs the object, which
 * only prepares DbHelper, and must call open() before any insert, update, delete or fetch, since
 * each of them goes through mDb; close() releases it afterwards. DbHelper creates both tables on a
 * fresh install and upgrades databases stored at versions 1 or 2. Table and column names come from
 * NewLogMetaData, which the CREATE strings, every statement here and the list screen's column
 * mapping all share, so a renamed constant changes schema and queries together.
 */
package it.ellerel.divinglogbook;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Building an instance opens no file; the database is created or upgraded only when open() first
 * asks the helper for it.
 */
public class logBookDB {
	// Context
	Context mContext;
	/**
	 * Null until open() assigns it, so any data method called before open() dereferences null.
	 */
	SQLiteDatabase mDb;
	/**
	 * Owns schema creation and upgrade for DB_NAME at DB_VERSION.
	 */
	DbHelper mDbHelper;
	
	// Database Name
	static final String DB_NAME = "logbook";
	
	// Database Version
	private static final int DB_VERSION = 3;
	
	// Log table creation
	private static final String LOG_TABLE_CREATE=
			"CREATE TABLE IF NOT EXISTS " +
			NewLogMetaData.LOGBOOK_TABLE + " (" +
			NewLogMetaData.ID + " integer primary key autoincrement, " +
			NewLogMetaData.DIVE_NUM_KEY + " integer not null, " +
			NewLogMetaData.DIVE_DATA_KEY + " text, " +
			NewLogMetaData.TIME_KEY + " text, " +
			NewLogMetaData.COUNTRY_KEY + " text, " +
			NewLogMetaData.CITY_KEY + " text, " +
			NewLogMetaData.DIVESITE_KEY + " text, " +
			NewLogMetaData.LATITUDE_KEY + " text, " +
			NewLogMetaData.LONGITUDE_KEY + " text, " +
			NewLogMetaData.BUDDY_KEY + " text, " +
			NewLogMetaData.DIVETIME_KEY + " integer, " +
			NewLogMetaData.MAXDEPTH_KEY + " NUMERIC, " +
			NewLogMetaData.TANKSIZE_KEY + " NUMERIC, " +
			NewLogMetaData.AIRTYPE_KEY + " integer, " +
			NewLogMetaData.STARTPRES_KEY + " NUMERIC, " +
			NewLogMetaData.fO2_KEY + " NUMERIC, " +
			NewLogMetaData.pO2_KEY + " NUMERIC, " +
			NewLogMetaData.ENDPRES_KEY + " NUMERIC, " +
			NewLogMetaData.WEIGHT_KEY + " NUMERIC, " +
			NewLogMetaData.SUIT_KEY + " NUMERIC, " +
			NewLogMetaData.WATERTEMP_KEY + " NUMERIC, " +
			NewLogMetaData.AIRTEMP_KEY + " NUMERIC, " +
			NewLogMetaData.WEATHER_KEY + " integer, " +
			NewLogMetaData.IS_SHARED_KEY + " integer DEFAULT 0, " +
			NewLogMetaData.ID_SHARE_KEY + " varchar(40) DEFAULT '0', " +
			NewLogMetaData.ALTITUDE_KEY + " NUMERIC, " +
			NewLogMetaData.WATER_KEY + " integer, " +
			NewLogMetaData.VISIBILITY_KEY + " integer, " +
			NewLogMetaData.NOTE_KEY + " text);";
	
	// Divesite table creation
	private static final String DIVESITE_TABLE_CREATE=
			"CREATE TABLE IF NOT EXISTS " +
			NewLogMetaData.DIVESITE_TABLE + " (" +
			NewLogMetaData.ID + " integer primary key autoincrement, " +
			NewLogMetaData.COUNTRY_KEY + " text, " +
			NewLogMetaData.CITY_KEY + " text, " +
			NewLogMetaData.DIVESITE_KEY + " text, " +
			NewLogMetaData.LATITUDE_KEY + " text, " +
			NewLogMetaData.LONGITUDE_KEY + " text, " +
			NewLogMetaData.IS_SHARED_KEY + " integer DEFAULT 0, " +
			NewLogMetaData.ID_SHARE_KEY + " varchar(40) DEFAULT '0', " +
			NewLogMetaData.NOTE_KEY + " text);";
	
	public logBookDB(Context ctx){
		mContext = ctx;
		// The CursorFactory is null, so SQLite's default cursor type is used.
		mDbHelper = new DbHelper(ctx, DB_NAME, null, DB_VERSION);
	}
	
	public void open(){
		// SQLiteOpenHelper compares the stored version with DB_VERSION here, running onCreate for
		// a new file or onUpgrade for an older one before returning the handle.
		mDb = mDbHelper.getWritableDatabase();
	}
	
	public void deleteRow(long _ID){
		// The id is concatenated into the WHERE clause with no bind arguments; an id with no
		// matching row deletes nothing, and the returned row count is discarded.
		mDb.delete(NewLogMetaData.LOGBOOK_TABLE, NewLogMetaData.ID+"="+_ID, null);
	}
	
	public void deleteDivesiteRow(long _ID){
		// Same id-based delete as deleteRow, applied to the divesite table.
		mDb.delete(NewLogMetaData.DIVESITE_TABLE, NewLogMetaData.ID+"="+_ID, null);
	}
	
	public void close(){
		mDb.close();
	}
	
	/**
	 * Takes every user-editable log column as an argument, so each call stores a complete entry.
	 */
	public void insertLog(	int divenum, 		String divedata, 	String time,
							String country, 	String city, 		String divesite,
							String latitude,	String longitude,	String buddy,
							int divetime, 		double maxdepth,	double tanksize,
							int airtype, 		double fO2,			double pO2,
							double startpres, 	double endpres, 	double weight,
							double suit, 		double watertemp, 	double airtemp,
							int weather,		double altitude,	int water,
							int visibility,		String note){
		// _id, is_shared and id_share are not put, so SQLite assigns the autoincrement key and the
		// new row gets the column defaults, is_shared 0 and id_share '0'.
		ContentValues cv = new ContentValues();
		cv.put(NewLogMetaData.DIVE_NUM_KEY, divenum);
		cv.put(NewLogMetaData.DIVE_DATA_KEY, divedata);
		cv.put(NewLogMetaData.TIME_KEY, time);
		cv.put(NewLogMetaData.COUNTRY_KEY, country);
		cv.put(NewLogMetaData.CITY_KEY, city);
		cv.put(NewLogMetaData.DIVESITE_KEY, divesite);
		cv.put(NewLogMetaData.LATITUDE_KEY, latitude);
		cv.put(NewLogMetaData.LONGITUDE_KEY, longitude);
		cv.put(NewLogMetaData.BUDDY_KEY, buddy);
		cv.put(NewLogMetaData.DIVETIME_KEY, divetime);
		cv.put(NewLogMetaData.MAXDEPTH_KEY, maxdepth);
		cv.put(NewLogMetaData.TANKSIZE_KEY, tanksize);
		cv.put(NewLogMetaData.AIRTYPE_KEY, airtype);
		cv.put(NewLogMetaData.fO2_KEY, fO2);
		cv.put(NewLogMetaData.pO2_KEY, pO2);
		cv.put(NewLogMetaData.STARTPRES_KEY, startpres);
		cv.put(NewLogMetaData.ENDPRES_KEY, endpres);
		cv.put(NewLogMetaData.WEIGHT_KEY, weight);
		cv.put(NewLogMetaData.SUIT_KEY, suit);
		cv.put(NewLogMetaData.WATERTEMP_KEY, watertemp);
		cv.put(NewLogMetaData.AIRTEMP_KEY, airtemp);
		cv.put(NewLogMetaData.WEATHER_KEY, weather);
		cv.put(NewLogMetaData.ALTITUDE_KEY, altitude);
		cv.put(NewLogMetaData.WATER_KEY, water);
		cv.put(NewLogMetaData.VISIBILITY_KEY, visibility);
		cv.put(NewLogMetaData.NOTE_KEY, note);
		// insert returns the new row id, or -1 on failure, but the value is dropped, so a caller
		// cannot learn the new entry's _id from this method.
		mDb.insert(NewLogMetaData.LOGBOOK_TABLE, null, cv);
	}

	/**
	 * Same pattern as insertLog for the divesite table; the share columns again take their
	 * defaults of 0 and '0'.
	 */
	public void insertDivesite(String country, String city, String divesite, String latitude, String longitude, String note){
		ContentValues cv = new ContentValues();
		cv.put(NewLogMetaData.COUNTRY_KEY, country);
		cv.put(NewLogMetaData.CITY_KEY, city);
		cv.put(NewLogMetaData.DIVESITE_KEY, divesite);
		cv.put(NewLogMetaData.LATITUDE_KEY, latitude);
		cv.put(NewLogMetaData.LONGITUDE_KEY, longitude);
		cv.put(NewLogMetaData.NOTE_KEY, note);
		mDb.insert(NewLogMetaData.DIVESITE_TABLE, null, cv);
	}
	
	public void updateDivesite(long _id, String country, String city, String divesite, String latitude, String longitude, String note){
		ContentValues cv = new ContentValues();
		cv.put(NewLogMetaData.COUNTRY_KEY, country);
		cv.put(NewLogMetaData.CITY_KEY, city);
		cv.put(NewLogMetaData.DIVESITE_KEY, divesite);
		cv.put(NewLogMetaData.LATITUDE_KEY, latitude);
		cv.put(NewLogMetaData.LONGITUDE_KEY, longitude);
		cv.put(NewLogMetaData.NOTE_KEY, note);
		// All six descriptive columns are overwritten; the share columns keep whatever updateShare
		// last wrote.
		mDb.update(NewLogMetaData.DIVESITE_TABLE, cv, NewLogMetaData.ID+"="+_id, null);
	}
	
	/**
	 * Writes only the two share columns, and only on a row of the divesite table, matched by _id.
	 */
	public void updateShare(long _id, String id_share, int is_shared){
		ContentValues cv = new ContentValues();
		cv.put(NewLogMetaData.ID_SHARE_KEY, id_share);
		cv.put(NewLogMetaData.IS_SHARED_KEY, is_shared);
		mDb.update(NewLogMetaData.DIVESITE_TABLE, cv, NewLogMetaData.ID+"="+_id, null);
	}
	
	public void updateLog(	long _id, 			int divenum, 		String divedata, 		String time,
							String country, 	String city, 		String divesite,
							String latitude,	String longitude,	String buddy,
							int divetime, 		double maxdepth,	double tanksize,
							int airtype, 		double fO2,			double pO2,
							double startpres, 	double endpres, 	double weight,
							double suit, 		double watertemp, 	double airtemp,
							int weather,		double altitude,	int water,
							int visibility,		String note){
		// Every column except _id and the two share columns is overwritten, so a caller changing
		// one field must pass the current values of all the others.
		ContentValues cv = new ContentValues();
		cv.put(NewLogMetaData.DIVE_NUM_KEY, divenum);
		cv.put(NewLogMetaData.DIVE_DATA_KEY, divedata);
		cv.put(NewLogMetaData.TIME_KEY, time);
		cv.put(NewLogMetaData.COUNTRY_KEY, country);
		cv.put(NewLogMetaData.CITY_KEY, city);
		cv.put(NewLogMetaData.DIVESITE_KEY, divesite);
		cv.put(NewLogMetaData.LATITUDE_KEY, latitude);
		cv.put(NewLogMetaData.LONGITUDE_KEY, longitude);
		cv.put(NewLogMetaData.BUDDY_KEY, buddy);
		cv.put(NewLogMetaData.DIVETIME_KEY, divetime);
		cv.put(NewLogMetaData.MAXDEPTH_KEY, maxdepth);
		cv.put(NewLogMetaData.TANKSIZE_KEY, tanksize);
		cv.put(NewLogMetaData.AIRTYPE_KEY, airtype);
		cv.put(NewLogMetaData.fO2_KEY, fO2);
		cv.put(NewLogMetaData.pO2_KEY, pO2);
		cv.put(NewLogMetaData.STARTPRES_KEY, startpres);
		cv.put(NewLogMetaData.ENDPRES_KEY, endpres);
		cv.put(NewLogMetaData.WEIGHT_KEY, weight);
		cv.put(NewLogMetaData.SUIT_KEY, suit);
		cv.put(NewLogMetaData.WATERTEMP_KEY, watertemp);
		cv.put(NewLogMetaData.AIRTEMP_KEY, airtemp);
		cv.put(NewLogMetaData.WEATHER_KEY, weather);
		cv.put(NewLogMetaData.ALTITUDE_KEY, altitude);
		cv.put(NewLogMetaData.WATER_KEY, water);
		cv.put(NewLogMetaData.VISIBILITY_KEY, visibility);
		cv.put(NewLogMetaData.NOTE_KEY, note);
		// A missing id updates no rows, and the returned count is discarded.
		mDb.update(NewLogMetaData.LOGBOOK_TABLE, cv, NewLogMetaData.ID+"="+_id, null);
	}
	
	public Cursor fetchDivesite(){
		// Null column and selection arguments return all columns of every site, ordered by country
		// name A to Z.
		return mDb.query(NewLogMetaData.DIVESITE_TABLE, null, null, null, null, null, NewLogMetaData.COUNTRY_KEY+" ASC");
	}
	
	public Cursor fetchDivesiteByID(long _id){
		// Because _id is the primary key, the cursor holds zero or one row; the caller must move
		// to it before reading.
		return mDb.rawQuery("SELECT * FROM "+NewLogMetaData.DIVESITE_TABLE+" WHERE _id="+_id, null);
	}
	
	/**
	 * Highest dive number first; the three methods below differ only in the ORDER BY column or
	 * direction.
	 */
	public Cursor fetchLogsByDivenum(){
		return mDb.query(NewLogMetaData.LOGBOOK_TABLE, null, null, null, null, null, NewLogMetaData.DIVE_NUM_KEY+" DESC");
	}
	
	public Cursor fetchLogsByDepth(){
		// Deepest dive first.
		return mDb.query(NewLogMetaData.LOGBOOK_TABLE, null, null, null, null, null, NewLogMetaData.MAXDEPTH_KEY+" DESC");
	}
	
	public Cursor fetchLogsByDivetime(){
		// Longest dive first.
		return mDb.query(NewLogMetaData.LOGBOOK_TABLE, null, null, null, null, null, NewLogMetaData.DIVETIME_KEY+" DESC");
	}
	
	public Cursor fetchLogsByCountry(){
		// Country names A to Z.
		return mDb.query(NewLogMetaData.LOGBOOK_TABLE, null, null, null, null, null, NewLogMetaData.COUNTRY_KEY+" ASC");
	}
	
	public Cursor fetchLogsByID(long id){
		// Same single-row lookup as fetchDivesiteByID, on the log table.
		return mDb.rawQuery("SELECT * FROM "+NewLogMetaData.LOGBOOK_TABLE+" WHERE _id="+id, null);
	}
	
	public Cursor totalDiveTime(){
		// The cursor has one row and one column; with divetimes 40 and 55 it holds 95, and on an
		// empty table SQLite's SUM gives NULL.
		return mDb.rawQuery("SELECT SUM("+NewLogMetaData.DIVETIME_KEY+") FROM "+NewLogMetaData.LOGBOOK_TABLE, null);
	}
	
	public Cursor minDiveTime(){
		return mDb.rawQuery("SELECT MIN("+NewLogMetaData.DIVETIME_KEY+") FROM "+NewLogMetaData.LOGBOOK_TABLE, null);
	}
	
	public Cursor maxDiveTime(){
		return mDb.rawQuery("SELECT MAX("+NewLogMetaData.DIVETIME_KEY+") FROM "+NewLogMetaData.LOGBOOK_TABLE, null);
	}
	
	public Cursor avgDiveTime(){
		// AVG ignores NULL divetimes; rows 30, 45 and 60 give 45.0.
		return mDb.rawQuery("SELECT AVG("+NewLogMetaData.DIVETIME_KEY+") FROM "+NewLogMetaData.LOGBOOK_TABLE, null);
	}
	
	public Cursor minDepth(){
		return mDb.rawQuery("SELECT MIN("+NewLogMetaData.MAXDEPTH_KEY+") FROM "+NewLogMetaData.LOGBOOK_TABLE, null);
	}
	
	public Cursor maxDepth(){
		return mDb.rawQuery("SELECT MAX("+NewLogMetaData.MAXDEPTH_KEY+") FROM "+NewLogMetaData.LOGBOOK_TABLE, null);
	}
	
	public Cursor avgDepth(){
		// With maxdepths 12, 18 and 30 the result is 20.0.
		return mDb.rawQuery("SELECT AVG("+NewLogMetaData.MAXDEPTH_KEY+") FROM "+NewLogMetaData.LOGBOOK_TABLE, null);
	}
	
	public Cursor minWeight(){
		return mDb.rawQuery("SELECT MIN("+NewLogMetaData.WEIGHT_KEY+") FROM "+NewLogMetaData.LOGBOOK_TABLE, null);
	}
	
	public Cursor maxWeight(){
		return mDb.rawQuery("SELECT MAX("+NewLogMetaData.WEIGHT_KEY+") FROM "+NewLogMetaData.LOGBOOK_TABLE, null);
	}
	
	public Cursor avgWeight(){
		return mDb.rawQuery("SELECT AVG("+NewLogMetaData.WEIGHT_KEY+") FROM "+NewLogMetaData.LOGBOOK_TABLE, null);
	}
	
	public Cursor minWaterTemp(){
		// Only rows above zero count, so temperatures 0, 18 and 24 give a minimum of 18 rather
		// than 0.
		return mDb.rawQuery("SELECT MIN("+NewLogMetaData.WATERTEMP_KEY+") FROM "+NewLogMetaData.LOGBOOK_TABLE+" WHERE "+NewLogMetaData.WATERTEMP_KEY+">0", null);
	}
	
	public Cursor maxWaterTemp(){
		// No filter is needed for the maximum, since a zero never exceeds a positive reading.
		return mDb.rawQuery("SELECT MAX("+NewLogMetaData.WATERTEMP_KEY+") FROM "+NewLogMetaData.LOGBOOK_TABLE, null);
	}
	
	public Cursor avgWaterTemp(){
		// The same filter as minWaterTemp: 0, 18 and 24 average to 21 instead of 14.
		return mDb.rawQuery("SELECT AVG("+NewLogMetaData.WATERTEMP_KEY+") FROM "+NewLogMetaData.LOGBOOK_TABLE+" WHERE "+NewLogMetaData.WATERTEMP_KEY+">0", null);
	}
	
	public Cursor minAirTemp(){
		// Air temperature uses the same above-zero filter as water temperature for its minimum.
		return mDb.rawQuery("SELECT MIN("+NewLogMetaData.AIRTEMP_KEY+") FROM "+NewLogMetaData.LOGBOOK_TABLE+" WHERE "+NewLogMetaData.AIRTEMP_KEY+">0", null);
	}
	
	public Cursor maxAirTemp(){
		return mDb.rawQuery("SELECT MAX("+NewLogMetaData.AIRTEMP_KEY+") FROM "+NewLogMetaData.LOGBOOK_TABLE, null);
	}
	
	public Cursor avgAirTemp(){
		// Above-zero filter again, so zero readings do not pull the average down.
		return mDb.rawQuery("SELECT AVG("+NewLogMetaData.AIRTEMP_KEY+") FROM "+NewLogMetaData.LOGBOOK_TABLE+" WHERE "+NewLogMetaData.AIRTEMP_KEY+">0", null);
	}
	
	/**
	 * An inner class that reads only the outer class's static CREATE strings and table names.
	 */
	private class DbHelper extends SQLiteOpenHelper {
		
		public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase _db) {
			// Both CREATE statements carry IF NOT EXISTS, so repeating them on an existing table
			// does nothing.
			_db.execSQL(LOG_TABLE_CREATE);
			_db.execSQL(DIVESITE_TABLE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion) {
			// A version-1 database lacks the divesite table and four log columns; ALTER TABLE ADD
			// COLUMN fills existing rows with each column's default, 0 and '0' for the share
			// columns and NULL for fO2 and pO2.
			if(oldVersion == 1){
				_db.execSQL(DIVESITE_TABLE_CREATE);
				_db.execSQL("ALTER TABLE "+NewLogMetaData.LOGBOOK_TABLE+" ADD COLUMN "+NewLogMetaData.fO2_KEY+" NUMERIC");
				_db.execSQL("ALTER TABLE "+NewLogMetaData.LOGBOOK_TABLE+" ADD COLUMN "+NewLogMetaData.pO2_KEY+" NUMERIC");
				_db.execSQL("ALTER TABLE "+NewLogMetaData.LOGBOOK_TABLE+" ADD COLUMN "+NewLogMetaData.IS_SHARED_KEY+" INTEGER DEFAULT 0");
				_db.execSQL("ALTER TABLE "+NewLogMetaData.LOGBOOK_TABLE+" ADD COLUMN "+NewLogMetaData.ID_SHARE_KEY+" VARCHAR(40) DEFAULT '0'");
			}
			// The branches test exact old versions and do not chain, so a version-1 database never
			// enters this one; a version-2 database only needs the divesite table.
			if(oldVersion == 2){
				_db.execSQL(DIVESITE_TABLE_CREATE);
			}
		}
		
	}
	
	/**
	 * The ID constant is "_id", the column name Android's CursorAdapter requires for row ids.
	 */
	static class NewLogMetaData{
		// Log Tables
		static final String LOGBOOK_TABLE = "logbook";
		/**
		 * Both tables use the same column-name constants, so COUNTRY_KEY, CITY_KEY, DIVESITE_KEY,
		 * LATITUDE_KEY, LONGITUDE_KEY and NOTE_KEY each name a column in both tables.
		 */
		static final String DIVESITE_TABLE = "divesite";
		
		// Log Column Names
		static final String ID = "_id";
		static final String DIVE_NUM_KEY = "divenum";
		static final String DIVE_DATA_KEY = "divedata";
		static final String TIME_KEY = "time";
		static final String COUNTRY_KEY = "country";
		static final String CITY_KEY = "city";
		static final String DIVESITE_KEY = "divesite";
		static final String LATITUDE_KEY = "latitude";
		static final String LONGITUDE_KEY = "longitude";
		static final String BUDDY_KEY = "buddy";
		static final String DIVETIME_KEY = "divetime";
		static final String MAXDEPTH_KEY = "maxdepth";
		static final String TANKSIZE_KEY = "tanksize";
		static final String AIRTYPE_KEY = "airtype";
		static final String STARTPRES_KEY = "startpres";
		static final String fO2_KEY = "fO2";
		static final String pO2_KEY = "pO2";
		static final String ENDPRES_KEY = "endpres";
		static final String WEIGHT_KEY = "weight";
		static final String SUIT_KEY = "suit";
		static final String WATERTEMP_KEY = "watertemp";
		static final String AIRTEMP_KEY = "airtemp";
		static final String WEATHER_KEY = "weather";
		static final String IS_SHARED_KEY = "is_shared";
		static final String ID_SHARE_KEY = "id_share";
		static final String ALTITUDE_KEY = "altitude";
		static final String WATER_KEY = "water";
		static final String VISIBILITY_KEY = "visibility";
		static final String NOTE_KEY = "note";
	}
}
