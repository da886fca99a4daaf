package com.bravania.data.database;

import static com.bravania.utility.Constant.ID_NULL;
import static com.bravania.utility.Constant.TAG_LOG_APP;
import static com.bravania.utility.Constant.WRITE_LOG_ON_FILE;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.bravania.data.datahelper.DbHelper;
import com.bravania.utility.MyLog;
import com.bravania.utility.Utility;

import java.util.Date;
import java.util.Locale;

/**
 * Gestisce l'accesso al Database
 * @file GestoreDatabase.java
 */
public class GestoreDatabase {
	
	SQLiteDatabase mDb;
	DbHelper mDbHelper;
	Context mContext;
	
	/**
	 * Costruttore del Gestore del Database
	 * 
	 * @param ctx Contesto di esecuzione
	 */
	public GestoreDatabase(Context ctx)
	{
		mContext = ctx;
		mDbHelper = new DbHelper(mContext);
	}
	
	/**
	 * Every call reopens the connection, so a Cursor returned by an earlier query on this object
	 * may be closed underneath its reader.
	 */
	private void open()
	{
		if(mDb == null)
			mDb = mDbHelper.getWritableDatabase();
		else
		{
			close();
			mDb = mDbHelper.getWritableDatabase();
		}
	}
	
	/**
	 * Estrae il PATH del Database
	 * @return Path del Database
	 */
	public String getPathDatabase()
	{
		// Opens only if not already open, then closes anyway, so mDb keeps a closed handle and the
		// next open() closes it again.
		if(mDb == null)
			mDb = mDbHelper.getWritableDatabase();
		
		String sPathDatabase = mDb.getPath();
		mDb.close();

		return sPathDatabase;
	}
	
	public void close()
	{
		if(mDb!=null)
		mDb.close();
		mDb = null;		
	}
	
	/**
	 * Upgrade del Database se necessario
	 */
	public void upgradeDatabase()
	{
		// Opening a writable database triggers the DbHelper create/upgrade step; closing right
		// after releases it.
		open();
		close();
	}
	
	/**
	 * Cancella la fotografia
	 * @param id_photo ID della fotografia
	 * @return TRUE se ok
	 */
	public boolean deletePhoto(int id_photo)
	{
		boolean bDelete = false;
		
		open();
		
		try
		{
			// Reports success only if execSQL does not throw; deleting an id that does not exist
			// still returns true.
			mDb.execSQL("delete from GEO_PHOTO where ID=" + id_photo);
			bDelete = true;
		}catch(SQLException se)
		{
			
			se.printStackTrace();
		}
		
		return bDelete;
	}
	
	/**
	 * Rinomina la fotografia 
	 * @param id_photo ID della fotografia
	 * @param newPhotoPersName Nuovo nome personalizzato della fotografia
	 * @return TRUE se ok
	 */
	public boolean renamePhoto(int id_photo, String newPhotoPersName)
	{
		boolean bRename = false;
		
		open();
		
		ContentValues initialValues = new ContentValues();
        initialValues.put("PHOTO_PERS_NAME", newPhotoPersName);

        try{

            // The update result is not checked, so a missing id still returns true.
            mDb.update("GEO_PHOTO", initialValues, "ID = " + id_photo, null);
            bRename = true;
        }
        catch(SQLException se)
        {
            MyLog.appendLog(TAG_LOG_APP, se.getMessage(), WRITE_LOG_ON_FILE);
        }
		return bRename;
	}

	/**
	 * Inserisce e-o modifica i dati sulla fotografia
	 * 
	 * @param id ID della fotografia
	 * @param photoname Nome della fotografia
	 * @param photopersname Nome personalizzato della fotografia
	 * @param longitute Longitudine
	 * @param latitude Latitudine
	 * @param flagdelete  TRUE se eliminare
	 * @param data Data di modifica in formato dd/MM/yyyy
	 * @param sGeoLocality Informazioni localita'
	 */
	public void insertOrUpdatePhoto(int id, String photoname, String photopersname, double longitute, double latitude, boolean flagdelete, String data, String sGeoLocality)
	{	
		
		open();
		
		// A null date becomes today in dd/MM/yyyy, the format the date queries compare against as
		// text.
		if(data == null)
			data = Utility.dateToString(new Date(),"dd/MM/yyyy");
				
		try
		{
			ContentValues args = new ContentValues();			
			
			// A null or empty custom name falls back to the file name, so PHOTO_PERS_NAME is never
			// left empty.
			if(photopersname == null || photopersname.length()==0)
			{
				photopersname = photoname;
			}
			
			args.put("PHOTO_NAME", photoname);
			args.put("PHOTO_PERS_NAME", photopersname);
			args.put("LONGITUDE", longitute);
			args.put("LATITUDE", latitude);
			args.put("FLAG_DELETE", flagdelete);
			args.put("DATA_MODIFY", data);
			args.put("GEO_LOCALITY", sGeoLocality);
			
			// An id of ID_NULL means insert; only new rows get DATA_PHOTO, so updates keep the
			// original capture date.
			if(id == ID_NULL)
			{
				args.put("DATA_PHOTO", data);
				
				mDb.insert("GEO_PHOTO", null, args);

			}else
			{
				mDb.update("GEO_PHOTO", args,"ID = " + id, null);
			}
			
		}catch(SQLException se)
		{
			MyLog.appendLog(TAG_LOG_APP, se.getMessage(), WRITE_LOG_ON_FILE);
		}
		
	}

	/**
	 * Inserisce e-o modifica le informazioni utente sulla fotografia
	 * 
	 * @param id ID della relazione
	 * @param idPhoto ID della fotografia
	 * @param sComment Commento
	 * @param sAbstract Abstract
	 * @param sTag Tag
	 * @param sCategory Categoria
	 * @return TRUE se ok
	 */
	public boolean insertOrUpdateUserInfo(int id, int idPhoto, String sComment, String sAbstract, String sTag, String sCategory)
	{	
		boolean bInsert = false;
		
		open();

		ContentValues args = new ContentValues();
			
		args.put("ID_PHOTO", idPhoto);
		args.put("COMMENT", sComment);
		args.put("ABSTRACT", sAbstract);
		args.put("TAG", sTag);
		args.put("CATEGORY", sCategory);
		
		String data = Utility.dateToString(new Date(),"dd/MM/yyyy");
		args.put("DATA_MODIFY", data);
		
		try
		{
			// The same ID_NULL convention as for photos; true only means no SQLException was
			// thrown, since insert returns -1 on failure without throwing.
			if(id == ID_NULL)
			{
				mDb.insert("GEO_USER_INFO", null, args);

			}else
			{
				mDb.update("GEO_USER_INFO",args,"ID = " + id, null);
			}
			bInsert = true;
			
		}catch(SQLException se)
		{
			MyLog.appendLog(TAG_LOG_APP, se.getMessage(), WRITE_LOG_ON_FILE);
		}
		
		return bInsert;
	}

	/**
	 * Inserisce il gruppo
	 * 
	 * @param id ID della relazione
	 * @param groupid ID del gruppo
	 * @param photoid ID della fotografia
	 */
	public void insertOrUpdateGroup(int id, int groupid, int photoid)
	{
		open();

		ContentValues args = new ContentValues();

		args.put("ID_GROUP", groupid);
		args.put("ID_PHOTO", photoid);

		try
		{
			if(id == ID_NULL)
			{
				mDb.insert("GEO_GROUP", null, args);

			}else
			{
				mDb.update("GEO_GROUP", args,"ID = " + id, null);
			}

		}catch(SQLException se)
		{
			MyLog.appendLog(TAG_LOG_APP, se.getMessage(), WRITE_LOG_ON_FILE);
		}

	}

	/**
	 * Inserisce la relazione Gruppo-Fotografia
	 *
	 * @param id ID della relazione
	 * @param groupid ID del gruppo
	 * @param userinfoid ID del GEO_USER_INFO
	 */
	public void insertOrUpdateGroupPhotoRel(int id, int groupid, int userinfoid)
	{
		open();

		String data = Utility.dateToString(new Date(),"dd/MM/yyyy");

		ContentValues args = new ContentValues();

		args.put("ID_GROUP", groupid);
		args.put("ID_GEO_USER_INFO", userinfoid);
		// The relation date is always today and cannot be passed in.
		args.put("DATA_GROUP", data);

		try
		{
			if(id == ID_NULL)
			{
				mDb.insert("GEO_GROUP__PHOTO__REL", null, args);

			}else
			{
				mDb.update("GEO_GROUP__PHOTO__REL", args,"ID = " + id, null);
			}

		}catch(SQLException se)
		{
			MyLog.appendLog(TAG_LOG_APP, se.getMessage(), WRITE_LOG_ON_FILE);
		}
	}

	/**
	 * Preleva le informazioni GEO_USER_INFO di una determinata fotografia
	 *
	 * @param idPhoto ID della fotografia
	 * @return Record selezionato (ID, ID_PHOTO, COMMENT, ABSTRACT, TAG, CATEGORY)
	 */
	public Cursor getUserInfoByPhoto(int idPhoto)
	{
		open();
		String cursorString =
				"select " +
				"B.ID, B.ID_PHOTO, B.COMMENT, B.ABSTRACT, B.TAG, B.CATEGORY " +
				"FROM GEO_USER_INFO B " +
				"where B.ID_PHOTO = " + idPhoto;

		// The caller owns the returned cursor, which stays valid only until the next call on this
		// object reopens the database.
		return mDb.rawQuery(cursorString, null);
	}

	/**
	 * Preleva le relazioni gruppo-fotografia in base alla data
	 *
	 * @param sData Data
	 * @return Record selezionato (ID, ID_GEO_USER_INFO, DATA_GROUP, ID_PHOTO, ID_GROUP)
	 */
	public Cursor getElencoGruppiFromData(String sData)
	{
		open();
		String cursorString =
				"select " +
				"B.ID, B.ID_GEO_USER_INFO, B.DATA_GROUP, C.ID_PHOTO, C.ID_GROUP " +
				"FROM GEO_GROUP__PHOTO__REL B, GEO_GROUP C " +
				"where B.DATA_GROUP = ? and B.ID_GROUP = C.ID_GROUP";

		// The date is bound as a parameter and must match DATA_GROUP text exactly.
		return mDb.rawQuery(cursorString, new String[] { String.valueOf(sData) });
	}

	/**
	 * Preleva l'elenco delle fotografie di un determinato gruppo
	 *
	 * @param group gruppo da cercare
	 * @return Record selezionato (ID_PHOTO, ID_GROUP, PHOTO_NAME, LONGITUDE, LATITUDE, DATA_PHOTO)
	 */
	public Cursor getElencoFotoFromGroup(int group)
	{
		open();
		String cursorString =
				"select " +
				" C.ID_PHOTO, C.ID_GROUP, A.PHOTO_NAME, A.LONGITUDE, A.LATITUDE, A.DATA_PHOTO " +
				"FROM " +
				" GEO_GROUP C, GEO_PHOTO A " +
				"where C.ID_GROUP = " + group + " and A.ID = C.ID_PHOTO";
		return mDb.rawQuery(cursorString, null);
	}

	/**
	 * Preleva le informazioni utente di un determinato gruppo
	 *
	 * @param group gruppo da cercare
	 * @return Record selezionato (ID_GROUP, COMMENT, ABSTRACT, TAG, CATEGORY)
	 */
	public Cursor getUserInfoFromGroup(int group)
	{
		open();
		String cursorString =
				"select " +
				" C.ID_GROUP, A.COMMENT, A.ABSTRACT, A.TAG, A.CATEGORY " +
				"FROM " +
				" GEO_GROUP__PHOTO__REL C, GEO_USER_INFO A " +
				"where C.ID_GROUP = " + group + " and A.ID = C.ID_GEO_USER_INFO";
		return mDb.rawQuery(cursorString, null);
	}

	/**
	 * Preleva l'elenco delle fotografie in base alla data
	 *
	 * @param date Data da cercare in formato dd/MM/yyyy
	 * @return Record selezionato (ID, PHOTO_PERS_NAME, PHOTO_NAME, LONGITUDE, LATITUDE, GEO_LOCALITY)
	 */
	public Cursor getPhotoByDate(String date)
	{
		open();
		String cursorString =
				"select " +
				"ID, PHOTO_PERS_NAME, PHOTO_NAME, LONGITUDE, LATITUDE, GEO_LOCALITY " +
				"FROM " +
				" GEO_PHOTO where DATA_PHOTO = ?";
		return mDb.rawQuery(cursorString, new String[] { String.valueOf(date) });
	}

	/**
	 * Preleva la fotografia in base all'ID
	 *
	 * @param id ID da cercare
	 * @return Record selezionato (ID, PHOTO_PERS_NAME, PHOTO_NAME, LONGITUDE, LATITUDE, DATA_MODIFY, GEO_LOCALITY)
	 */
	public Cursor getPhotoById(int id)
	{
		open();
		String cursorString =
				"select " +
				"ID, PHOTO_PERS_NAME, PHOTO_NAME, LONGITUDE, LATITUDE, DATA_MODIFY, GEO_LOCALITY " +
				"FROM " +
				" GEO_PHOTO where ID = " + id;
		return mDb.rawQuery(cursorString, null);
	}

	/**
	 * Preleva l'elenco di tutte le fotografie
	 *
	 * @return Record selezionato (ID, PHOTO_NAME, LONGITUDE, LATITUDE, GEO_LOCALITY)
	 */
	public Cursor getAllPhoto()
	{
		open();
		String cursorString =
				"select " +
				"ID, PHOTO_NAME, LONGITUDE, LATITUDE, GEO_LOCALITY " +
				"FROM " +
				" GEO_PHOTO";
		return mDb.rawQuery(cursorString, null);
	}

	/**
	 *  Ritorna l'elenco dell esistenza delle foto nei vari giorni del mese e dell'anno.
	 * @param month Mese da esaminare (1-12)
	 * @param year Anno da cercare
	 * @return Array che descrive se esistono foto in quel giorno 0=no. 1, 2,... numero di foto trovate
	 */
	public int[] getPhotoByMonthAndYear(int month, int year)
	{
		// Index day-1 holds the photo count for that day; for example, 3 photos on 5/3 give
		// bExistDay[4] = 3. Days past maxDay stay 0.
		int bExistDay[] = new int[31];
		int maxDay;

		switch(month)
		{
			case 2:
				// February always gets 29 days; in a non-leap year day 29 simply finds no rows.
				maxDay = 29;
				break;

			case 4:
			case 6:
			case 9:
			case 11:
				maxDay = 30;
				break;

			default:
				maxDay = 31;
				break;
		}

		for(int iCntDay  = 1; iCntDay <= maxDay; iCntDay++)
		{
			Cursor cursor;

			// This builds the same dd/MM/yyyy text stored in DATA_PHOTO; for example, day 5, month
			// 3, year 2020 gives 05/03/2020. It uses the default locale, so the digits depend on
			// it.
			String sDateStart = String.format(Locale.getDefault(), "%02d/%02d/%04d", iCntDay, month, year);

			String cursorString =
				"select " +
				"ID, PHOTO_PERS_NAME, PHOTO_NAME, LONGITUDE, LATITUDE, GEO_LOCALITY " +
				"FROM " +
				" GEO_PHOTO where DATA_PHOTO = '" + sDateStart + "'";

			// The database is opened and closed once per day, which means up to 31 open/close
			// cycles; each cursor is closed before its database.
			open();
			cursor = mDb.rawQuery(cursorString, null);
			if(cursor.getCount() > 0)
			{
				bExistDay[iCntDay-1] = cursor.getCount();
			}
			cursor.close();
			close();
		}

		return(bExistDay);
	}
}
