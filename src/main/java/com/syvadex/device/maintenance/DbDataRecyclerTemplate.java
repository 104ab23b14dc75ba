package com.syvadex.device.maintenance;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.syvadex.utility.library.Logging;

import java.util.ArrayList;
import java.util.List;

/**
 * Template class to recycle data, i.e. to re-encrypt the data of a database
 * with a new key.
 * 
 * How to extend?
 * --------------
 * 1) All subclasses should override addTableStrategies(). 
 * 		a) Sub classes that are to be recycled should take care of adding appropriate decryptors/encryptors to all the 
 * 		recycleable tables. Decryptors decrypt data with a given key and return data decrypted data. Encryptors take decrypted data
 * 		and encrypts this with the key passed
 *  2) createDBConnection() should be overridden by subclasses in-order to 
 *  	populate the appropriate database
 *  	
 */
public abstract class DbDataRecyclerTemplate {

	// Tag for logging purposes
	private static final String TAG = "CS:DbDataRecyclerTemplate";

	private final Context context;
	private SQLiteDatabase db;	 


	/**
	 * This is responsible for decrypting/encrypting portions of database
	 *
	 */
	public interface ICipherTableStrategy{
		Cursor query(final SQLiteDatabase db);
		List<Pair<String, ContentValues>> processFirstTime(final Cursor cursor, final CipherHelper newCipherHelper);
		List<Pair<String, ContentValues>> process(final Cursor cursor, final CipherHelper newCipherHelper, final CipherHelper oldCipherHelper);
		boolean update(final SQLiteDatabase db, List<Pair<String,ContentValues>> updates);

		// Seed of the legacy key
		final String LEGACY_SEED = "LEGACY_SEED_PLACEHOLDER";
	}

	/**
	 * c'tor
	 * @param context
	 */
	protected DbDataRecyclerTemplate(final Context context) {
		this.context = context;
		addTableStrategies(tableStrategies);
	}

	protected abstract void addTableStrategies(List<ICipherTableStrategy> tableStrategies);

	/**
	 * Opens the database, starts a transaction and re-encrypts the data of
	 * all table strategies within it. The transaction is ended again if no
	 * table had any data.
	 * 
	 * @return True if database read and processed else false
	 */
	@SuppressLint("LongLogTag")
	final boolean beginTransaction(final boolean isFirstTime){
		boolean retVal = false;
		db = createDBConnection(context);
		if(db!=null){
			db.beginTransaction();
			isTransactionOpen = true;
			List<Pair<String, ContentValues>> updates = null;
			Cursor cursor = null;
			final CipherHelper newCipherHelper = new CipherHelper(this.newKey);
			if(isFirstTime){
				retVal = false;
				for(ICipherTableStrategy s : tableStrategies){		
					cursor = s.query(db);
					if(cursor!=null){
						if(cursor.getCount()>0){
							updates = s.processFirstTime(cursor, newCipherHelper);
							cursor.close();
							if(!s.update(db, updates)){
								throw new IllegalStateException(this.getClass().getSimpleName() + " update failed");
							}
							retVal = true;
						}else{
							cursor.close();
							Logging.log("d", TAG, this.getClass().getSimpleName() + " NO DATA");
						}
					}
				}
			}else{
				retVal = false;
				for(ICipherTableStrategy s : tableStrategies){
					cursor = s.query(db);
					if(cursor!=null){
						final CipherHelper oldCipherHelper = new CipherHelper(this.oldKey);
						if(cursor.getCount()>0){
							updates = s.process(cursor, newCipherHelper, oldCipherHelper);
							cursor.close();
							if(!s.update(db, updates)){
								throw new IllegalStateException(this.getClass().getSimpleName() + " update failed");
							}
							retVal = true;
						}else{
							cursor.close();
							Logging.log("d", TAG, this.getClass().getSimpleName() + " NO DATA");
						}
					}
				}
			}
			if(!retVal){
				endTransaction();
			}
		}
		return retVal;
	}

	/**
	 * Commits all the changes done to the database during processing
	 * 
	 */
	void setTransactionSuccess(){		
		if(db!=null){
			db.setTransactionSuccessful();			
		}
		Logging.log("d", TAG, "Recycler = Successful "  + this.getClass().getSimpleName());
	}

	/**
	 * Closes the open database connection. 
	 */
	void endTransaction(){
		Logging.log("d",TAG,"Recycler = " + this.getClass().getSimpleName());
		if(db!=null && db.isOpen()){
			if(isTransactionOpen){
				isTransactionOpen=false;
				db.endTransaction();
			}

			db.close();
			Logging.log("d", TAG, "closed ");
		}
	}

	// Wrapper strategies for decrypting/encrypting tables
	private List<ICipherTableStrategy> tableStrategies = new ArrayList<DbDataRecyclerTemplate.ICipherTableStrategy>();

	/**
	 * Sub classes should open their database and return reference to the opened database
	 * @param context
	 * @return the opened database, or null if none could be opened
	 */
	protected abstract SQLiteDatabase createDBConnection(final Context context);

	// ================================================================
	// Data 

	private byte[] oldKey;
	private byte[] newKey; 
	private boolean isTransactionOpen;

	void setNewKey(final byte[] newKey) {
		this.newKey = newKey;
	}

	void setOldKey(final byte[] oldKey) {
		this.oldKey = oldKey;
	}

}
