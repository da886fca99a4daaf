/*
 * Creates and upgrades the local SQLite database GeoPhotoDB through Android's SQLiteOpenHelper,
 * which calls onCreate on first open and onUpgrade when the stored version is lower than the
 * requested one. onCreate builds four tables, each with CREATE TABLE IF NOT EXISTS, and every
 * create step logs an SQLException instead of throwing it, so one failing table does not stop the
 * others. onUpgrade relies on existsColumnInTable to add the GEO_LOCALITY column to GEO_PHOTO only
 * when it is absent.
 */
package com.bravania.data.datahelper;

import static com.bravania.utility.Constant.TAG_LOG_APP;
import static com.bravania.utility.Constant.WRITE_LOG_ON_FILE;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravania.utility.MyLog;

public class DbHelper extends SQLiteOpenHelper {

	 /**
	  * Raising this number makes existing installs run onUpgrade, which only adds GEO_LOCALITY, so
	  * any further schema change has to be added there too.
	  */
	 private static final int    DATABASE_VERSION = 2; 
	 private static final String DATABASE_NAME = "GeoPhotoDB";
	 
	 public DbHelper(Context context) 
	 {
	        super(context, DATABASE_NAME, null, DATABASE_VERSION );
	    }

	 public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			 int version, DatabaseErrorHandler errorHandler) {
		 
		 super(context, name, factory, version, errorHandler);
	}

	 /**
	  * With the two longer constructors the caller picks the name and version, so DATABASE_NAME
	  * and DATABASE_VERSION are not used.
	  */
	 public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			 int version) {
		 
		 	super(context, name, factory, version);
	}



	@Override
	    public void onCreate(SQLiteDatabase db) 
	 {
	        // No table declares a FOREIGN KEY clause, so SQLite does not enforce this creation
	        // order or check the ID columns that point across tables.
	        createTable_GEO_GROUP(db);
	        createTable_GEO_GROUP__PHOTO__REL(db);
	        createTable_GEO_PHOTO(db);
	        createTable_GEO_USER_INFO(db);
	     }

	 public void createTable_GEO_USER_INFO(SQLiteDatabase mDb) 
	 {
	        String query = "CREATE TABLE IF NOT EXISTS [GEO_USER_INFO] "
	                      + "(ID integer NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,"
	                      + "ID_PHOTO integer NOT NULL,"
	                      + "COMMENT text,"
	                      + "ABSTRACT text,"
	                      + "TAG text,"
	                      + "CATEGORY text,"
	                      + "DATA_MODIFY text NOT NULL)";
	        try{
	            mDb.execSQL(query);
	        } catch (SQLException e) 
	        {
	        	MyLog.appendLog(TAG_LOG_APP, e.getMessage(), WRITE_LOG_ON_FILE);
	        }
	 }
	 
	 public void createTable_GEO_PHOTO(SQLiteDatabase mDb) 
	 {
	        // SQLite has no date or boolean storage type; columns declared date or boolean get
	        // NUMERIC affinity and double gets REAL. New databases get GEO_LOCALITY here, older
	        // ones through alterTable_GEO_PHOTO.
	        String query = "CREATE TABLE IF NOT EXISTS [GEO_PHOTO] "
	                      + "(ID integer NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,"
	                      + "PHOTO_NAME text NOT NULL,"
	                      + "PHOTO_PERS_NAME text,"
	                      + "LONGITUDE double,"
	                      + "LATITUDE double,"
	                      + "FLAG_DELETE boolean NOT NULL,"
	                      + "DATA_MODIFY date NOT NULL,"
	                      + "DATA_PHOTO date NOT NULL,"
	                      + "GEO_LOCALITY text)";
	        try
	        {
	            mDb.execSQL(query);
	        } 
	        catch (SQLException e) 
	        {
	        	MyLog.appendLog(TAG_LOG_APP, e.getMessage(), WRITE_LOG_ON_FILE);
	        }
	   }

	 public void createTable_GEO_GROUP__PHOTO__REL(SQLiteDatabase mDb) 
	 {
	        String query = "CREATE TABLE IF NOT EXISTS [GEO_GROUP__PHOTO__REL] "
	                      + "(ID integer NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,"
	                      + "ID_GROUP integer NOT NULL," //ID in relazione alla tabella GEO_GROUP
	                      + "ID_GEO_USER_INFO integer NOT NULL," 
	                      + "DATA_GROUP date NOT NULL)";
	        try{
	            mDb.execSQL(query);
	        } catch (SQLException e) {
	        	MyLog.appendLog(TAG_LOG_APP, e.getMessage(), WRITE_LOG_ON_FILE);
	        }
	    }
	 
	 public void createTable_GEO_GROUP(SQLiteDatabase mDb) 
	 {
	        // ID here has no UNIQUE keyword, but as an INTEGER PRIMARY KEY it is unique anyway.
	        String query = "CREATE TABLE IF NOT EXISTS [GEO_GROUP] "
	                      + "(ID integer NOT NULL PRIMARY KEY AUTOINCREMENT,"
	                      + "ID_GROUP integer NOT NULL," 
	                      + "ID_PHOTO integer NOT NULL)";
	        try{
	            mDb.execSQL(query);
	        } catch (SQLException e) 
	        {
	        	MyLog.appendLog(TAG_LOG_APP, e.getMessage(), WRITE_LOG_ON_FILE);
	        }
	   }

	 @Override
	 public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	 {
	        MyLog.appendLog(TAG_LOG_APP, "Upgrading database from version " + oldVersion + " to "
	                			         + newVersion + " and which will destroy all old data", WRITE_LOG_ON_FILE);
	        // The check ignores oldVersion and newVersion; when the column is added, existing rows
	        // keep their data and hold NULL in GEO_LOCALITY.
	        if( !existsColumnInTable( db , "GEO_PHOTO", "GEO_LOCALITY"))
	        	alterTable_GEO_PHOTO(db);
	 }

	 /**
	  * Returns false both when the column is missing and when the query fails; for a missing table
	  * the exception is logged, false comes back, and the ALTER that follows in onUpgrade then
	  * fails and is logged too.
	  */
	 public boolean existsColumnInTable(SQLiteDatabase inDatabase, String inTable, String columnToCheck) 
	 {
		  boolean bColumnExist = false;
		  
		  try 
		  {
			  // query no rows, only the column layout
			  Cursor mCursor = inDatabase.rawQuery("SELECT * FROM " + inTable + " LIMIT 0", null );
			  // getColumnIndex gives us the index (0 to ...) of the column - otherwise we get a -1
		  
			  if (mCursor.getColumnIndex(columnToCheck) != -1)
		    		bColumnExist = true;
			  mCursor.close();
		    	
		  }catch ( Exception Exp )
		  {
			  MyLog.appendLog(TAG_LOG_APP, "When checking whether a column exists in the table, an error occurred: " + Exp.getMessage(), WRITE_LOG_ON_FILE);
		  }
		  
		  return bColumnExist;
	}
	 
	 private void alterTable_GEO_PHOTO(SQLiteDatabase mDb) 
	 {
	        // Lowercase geo_photo still names GEO_PHOTO because SQLite identifiers are
	        // case-insensitive.
	        String query = "alter table geo_photo add column GEO_LOCALITY text";
	        try{
	            mDb.execSQL(query);
	        } catch (SQLException e) 
	        {
	            MyLog.appendLog(TAG_LOG_APP, e.getMessage(), WRITE_LOG_ON_FILE);
	           
	        }
	 }
}
