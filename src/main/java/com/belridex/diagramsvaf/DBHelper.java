/*
 * Defines and migrates the SQLite table that stores up to three vector sets per row, each with
 * voltage, per-phase current, angle and load values plus selection flags and legend labels.
 * SQLiteOpenHelper calls onCreate when no database file exists yet, and calls onUpgrade when the
 * stored schema version is lower than DATABASE_VERSION. onCreate builds the version-2 layout in
 * one statement. onUpgrade brings a version-1 table to that same layout in two transactions: first
 * it adds the missing columns, then it fills them on existing rows. The column list in onCreate
 * and the column list in onUpgrade must be kept in step.
 */
package com.belridex.diagramsvaf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{

	/**
	 * Database file name, opened by SQLiteOpenHelper in the context's database directory.
	 */
	private static final String DATABASE_NAME = "diagramsVAF.db";
	/**
	 * Schema version stored in the database file; when it rises, opening the helper runs onUpgrade
	 * with the stored and new numbers.
	 */
	private static final int DATABASE_VERSION = 2;
	/**
	 * The only stored version onUpgrade knows how to migrate from.
	 */
	private static final int DATABASE_PREV_VERSION = 1;
	
	/**
	 * An instance field, not static, so code needs a DBHelper object to read the table name; it is
	 * pasted unquoted into every SQL string, so it must stay a plain identifier.
	 */
	public final String DATABASE_TABLE = "diagramsVAFTable";
	
	public DBHelper(Context context){
		// A null cursor factory makes queries return the default cursor type.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Runs only when the database file is first created, and builds the final version-2 schema
	 * directly, so a fresh install never goes through onUpgrade.
	 */
	@Override
	public void onCreate(SQLiteDatabase db){
			
		// Layout is id, Fider, then three blocks of 18 columns each, in the same order. Vector 1's
		// measurement columns have no suffix but its selection and legend columns end in One. No
		// column has a DEFAULT, so a field left out of an insert reads back as NULL.
		db.execSQL("create table " + DATABASE_TABLE + " " +
				"(" +
					"id integer primary key autoincrement," +
					
					"Fider text," +
		
			//Vector 1
					// For calculator analyze
					"VoltageBase real, " +
					"VoltageBasePhase integer," +
					
					// For calculator analyze
					"CurrentA real," +
					"DegreesA real," +
					"LoadA integer," +
					
					"CurrentB real," +
					"DegreesB real," +
					"LoadB integer," +
					
					"CurrentC real," +
					"DegreesC real," +
					"LoadC integer," +
					
					// For UI selection
					"VoltageCurrentBaseOne integer," +
					"VoltageLinearPhaseOne integer," +
					"IsVoltageOne integer," +
					
					// For UI legend view
					"VoltageCurrentBaseNameOne text," +
					"CurrentANameOne text," +
					"CurrentBNameOne text," +
					"CurrentCNameOne text," +
						
			// Vector 2
					"VoltageBaseTwo real, " +
					"VoltageBasePhaseTwo integer," +
					
					"CurrentATwo real," +
					"DegreesATwo real," +
					"LoadATwo integer," +
					
					"CurrentBTwo real," +
					"DegreesBTwo real," +
					"LoadBTwo integer," +
					
					"CurrentCTwo real," +
					"DegreesCTwo real," +
					"LoadCTwo integer," +
					
					"VoltageCurrentBaseTwo integer," +
					"VoltageLinearPhaseTwo integer," +
					"IsVoltageTwo integer," +
					
					"VoltageCurrentBaseNameTwo text," +
					"CurrentANameTwo text," +
					"CurrentBNameTwo text," +
					"CurrentCNameTwo text," +
						
			// Vector 3
					"VoltageBaseThree real, " +
					"VoltageBasePhaseThree integer," +
					
					"CurrentAThree real," +
					"DegreesAThree real," +
					"LoadAThree integer," +
					
					"CurrentBThree real," +
					"DegreesBThree real," +
					"LoadBThree integer," +
					
					"CurrentCThree real," +
					"DegreesCThree real," +
					"LoadCThree integer," +
					
					"VoltageCurrentBaseThree integer," +
					"VoltageLinearPhaseThree integer," +
					"IsVoltageThree integer," +
					
					"VoltageCurrentBaseNameThree text," +
					"CurrentANameThree text," +
					"CurrentBNameThree text," +
					"CurrentCNameThree text" +
					
				");");
	}
	
	/**
	 * Only the exact pair oldVersion 1 and newVersion 2 changes anything; for any other pair
	 * nothing runs, yet the helper still records the new version.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion){
		// Example: an app holding a version-1 file opens it with DATABASE_VERSION 2, so
		// onUpgrade(db, 1, 2) is called and this branch runs.
		if (oldVersion == DATABASE_PREV_VERSION && newVersion == DATABASE_VERSION){
			//1
			db.beginTransaction();
			// Step one adds the 43 missing columns, one ALTER TABLE each, because SQLite adds a
			// single column per statement. Vector 1 gets only its seven selection and legend
			// columns; its measurement columns are not added here.
			try {
				// Vector 1
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column VoltageCurrentBaseOne integer;");
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column VoltageLinearPhaseOne integer;");
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column IsVoltageOne integer;");
				
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column VoltageCurrentBaseNameOne text;");
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column CurrentANameOne text;");
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column CurrentBNameOne text;");
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column CurrentCNameOne text;");

				
				// Vector 2
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column VoltageBaseTwo real;");
				// Vectors 2 and 3 get all 18 columns each, with the same names and types as in
				// onCreate, so an upgraded table matches a freshly created one.
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column VoltageBasePhaseTwo integer;");
				
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column CurrentATwo real;");
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column DegreesATwo real;");
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column LoadATwo integer;");
				
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column CurrentBTwo real;");
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column DegreesBTwo real;");
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column LoadBTwo integer;");
				
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column CurrentCTwo real;");
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column DegreesCTwo real;");
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column LoadCTwo integer;");
				
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column VoltageCurrentBaseTwo integer;");
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column VoltageLinearPhaseTwo integer;");
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column IsVoltageTwo integer;");
				
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column VoltageCurrentBaseNameTwo text;");
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column CurrentANameTwo text;");
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column CurrentBNameTwo text;");
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column CurrentCNameTwo text;");

				
				// Vector 3
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column VoltageBaseThree real;");
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column VoltageBasePhaseThree integer;");
				
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column CurrentAThree real;");
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column DegreesAThree real;");
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column LoadAThree integer;");
				
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column CurrentBThree real;");
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column DegreesBThree real;");
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column LoadBThree integer;");
				
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column CurrentCThree real;");
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column DegreesCThree real;");
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column LoadCThree integer;");
				
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column VoltageCurrentBaseThree integer;");
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column VoltageLinearPhaseThree integer;");
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column IsVoltageThree integer;");
				
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column VoltageCurrentBaseNameThree text;");
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column CurrentANameThree text;");
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column CurrentBNameThree text;");
				db.execSQL("alter table " + DATABASE_TABLE + " " +
						"add column CurrentCNameThree text;");
				
				// Without this call, endTransaction rolls back every column added above.
				db.setTransactionSuccessful();
			} finally {
				// In finally so that the transaction is closed even when an execSQL throws; the
				// exception still propagates to the caller.
				db.endTransaction();
			}
			//2
			db.beginTransaction();
			// Step two must run after step one because these updates name the new columns. ALTER
			// TABLE ADD COLUMN leaves existing rows NULL, so each new column is set here: integers
			// to 0, reals to 0.0 and text to the empty string.
			try {
				// Vector 1
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set VoltageCurrentBaseOne = 0;");
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set VoltageLinearPhaseOne = 0;");
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set IsVoltageOne = 0;");
				
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set VoltageCurrentBaseNameOne = '';");
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set CurrentANameOne = '';");
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set CurrentBNameOne = '';");
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set CurrentCNameOne = '';");

				
				// Vector 2
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set VoltageBaseTwo = 0.0;");
				// Vector 2 measurement columns are reset as well, since the whole block is new;
				// the Vector 1 measurement columns are left as they were.
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set VoltageBasePhaseTwo = 0;");
				
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set CurrentATwo = 0.0;");
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set DegreesATwo = 0.0;");
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set LoadATwo = 0;");
				
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set CurrentBTwo = 0.0;");
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set DegreesBTwo = 0.0;");
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set LoadBTwo = 0;");
				
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set CurrentCTwo = 0.0;");
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set DegreesCTwo = 0.0;");
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set LoadCTwo = 0;");
				
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set VoltageCurrentBaseTwo = 0;");
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set VoltageLinearPhaseTwo = 0;");
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set IsVoltageTwo = 0;");
				
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set VoltageCurrentBaseNameTwo = '';");
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set CurrentANameTwo = '';");
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set CurrentBNameTwo = '';");
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set CurrentCNameTwo = '';");

				
				// Vector 3
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set VoltageBaseThree = 0.0;");
				// Vector 3 follows the same pattern, with the same defaults per type as Vector 2.
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set VoltageBasePhaseThree = 0;");
				
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set CurrentAThree = 0.0;");
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set DegreesAThree = 0.0;");
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set LoadAThree = 0;");
				
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set CurrentBThree = 0.0;");
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set DegreesBThree = 0.0;");
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set LoadBThree = 0;");
				
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set CurrentCThree = 0.0;");
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set DegreesCThree = 0.0;");
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set LoadCThree = 0;");
				
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set VoltageCurrentBaseThree = 0;");
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set VoltageLinearPhaseThree = 0;");
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set IsVoltageThree = 0;");
				
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set VoltageCurrentBaseNameThree = '';");
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set CurrentANameThree = '';");
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set CurrentBNameThree = '';");
				db.execSQL("update "  + DATABASE_TABLE + " " +
						"set CurrentCNameThree = '';");

				// Commits the defaults; without it endTransaction discards all the updates in this
				// block.
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}
}
