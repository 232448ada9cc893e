/*
 * Manages one SQLite contacts database file. On first run it copies a prebuilt database bundled in
 * the app assets into the app's databases folder, then hands out a single read-write connection
 * that the insert, query and exec methods use. getInstance keeps one shared instance. initialize
 * must run before openDatabase can find the file, and openDatabase must run before
 * insertContactRows, insertContactRecords, rawQuery or execSql, since all of them use the
 * connection it stores. Batch inserts run in one transaction and report progress to a static
 * listener.
 */
package com.velmeria.fonb.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.velmeria.fonb.singleton.ServerClient;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

// ****************************************************************************************************************************************************************
// *
// * ContactDatabase extends SQLiteOpenHelper
// * This class handles all physical actions that are performed on Phone B Sip Database.
// * It is a singleton holding one open connection at a time.
// * Creating it, Copying it, Querying it, Closing connection to it
// ****************************************************************************************************************************************************************
public class ContactDatabase extends SQLiteOpenHelper
{
    /**
     * Shared by every instance and checked on each insert call; while it is null, no progress is
     * reported.
     */
    public static ProgressListener progressListener;
    private static ContactDatabase instance;
    /**
     * Set by the constructor to the package's databases folder, ending in a slash; databaseExists,
     * copyDatabaseFromAssets and openDatabase all prefix the file name with it.
     */
    private static String databasePath = "";
    private Context context;
    /**
     * The connection opened by openDatabase; the insert, rawQuery and execSql methods use it
     * directly.
     */
    private SQLiteDatabase database;

    /**
     * Builds the instance on the first call only, so the context given then is kept and contexts
     * passed later are ignored; synchronized stops two threads from each building one.
     */
    public static synchronized ContactDatabase getInstance(Context context)
    {
        if ( instance == null )
        {
            instance = new ContactDatabase(context);
        }

        return instance;
    }
	
	public void setProgressListener(ProgressListener progressListener)
    {
        // A static field, so the listener applies to every insert, not only to this instance.
        ContactDatabase.progressListener = progressListener;
    }

    private ContactDatabase(Context context)
    {
        // Registers the file name and schema version 1 with the helper; because onCreate and
        // onUpgrade are empty, the helper only creates or opens the file.
        super(context, "PhoneBSip.sqlite", null, 1);
        this.context = context;
        Log.d("databasePath", context.getDatabasePath("PhoneBSip.sqlite").getPath());
        // The copy, the existence check and openDatabase use this path, not the one logged above.
        databasePath = "/data/data/" + context.getApplicationContext().getPackageName() + "/databases/";
    }

    /**
     * Runs the asset copy only when databaseExists finds no openable file, so an existing database
     * and its data are left alone; an IOException from the copy reaches the caller.
     */
    public void initialize() throws IOException
    {
        if (!databaseExists())
        {
            // Opening through the helper makes the databases folder and an empty file exist, so
            // the FileOutputStream in the copy has a folder to write into; closing at once frees
            // the file before it is overwritten.
            getReadableDatabase().close();
            copyDatabaseFromAssets();
        }
    }

    // The schema comes from the bundled asset database, so nothing is created or upgraded here.
    @Override
    public void onCreate(SQLiteDatabase db) {}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	
	// Checks whether the database file already exists in the app's databases folder and can be opened
	private boolean databaseExists()
	{
		// Stays null when opening throws, which is how a missing or unreadable file is told apart
		// from a good one.
		SQLiteDatabase checkDB = null;
		
		try
		{
			String myPath = databasePath + "PhoneBSip.sqlite";
			// Without the create flag, opening a file that does not exist throws SQLiteException
			// here.
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
			checkDB.setLockingEnabled(false);
		}
		catch (SQLiteException e)
		{
		}
		
		if (checkDB != null)
		{
			checkDB.close();
		}
		
		// True only if opening succeeded; the connection was already closed above, so the check
		// leaves nothing open.
		return checkDB != null;
	}

    // Copies the bundled database from the assets into the app's databases folder
    public void copyDatabaseFromAssets() throws IOException
    {
        // The copy overwrites any file at the target path. Both streams close even when a step
        // throws.
        String outFileName = databasePath + "PhoneBSip.sqlite";
        try (InputStream myInput = context.getAssets().open("PhoneBSip.sqlite");
                OutputStream myOutput = new FileOutputStream(outFileName))
        {
            byte[] buffer = new byte[1024];
            int length;

            // read returns -1 at end of stream, which ends the loop; each pass writes only the
            // bytes just read, so a final chunk of 300 bytes writes 300, not 1024.
            while ((length = myInput.read(buffer)) > 0)
            {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
        }
    }
	
	/**
	 * Opens the connection on first use or after it was closed, and otherwise returns the same
	 * object, so repeat calls share one connection.
	 */
	public SQLiteDatabase openDatabase()
	{
		if (database == null || !database.isOpen())
		{
            String myPath = databasePath + "PhoneBSip.sqlite";
            database = SQLiteDatabase.openDatabase(myPath , null, SQLiteDatabase.OPEN_READWRITE);
            database.setLockingEnabled(false);
		}

        return database;
	}

    /**
     * Closes the connection stored by openDatabase as well as any the helper opened; a later
     * openDatabase call opens a new one.
     */
    @Override
    public void close()
    {
        if (database != null && database.isOpen())
        {
            database.close();
        }

        super.close();
    }

    /**
     * Inserts every record that has a phone number into the named table within one transaction,
     * reusing a single compiled statement. The table must have exactly ten columns in the bind
     * order below, and each bound field must be non-null, since SQLiteStatement.bindString rejects
     * null.
     */
    public long insertContactRecords(String table, String nullColumnHack, List<ContactRecord> list)
    {
        // Only the ten values are bound as parameters; the table name becomes part of the SQL
        // text.
        String query = "INSERT INTO " + table + " VALUES (?,?,?,?,?,?,?,?,?,?);";
        SQLiteStatement statement = this.database.compileStatement(query);
        // Progress is reported as 1 before the loop and then once per list element, so a list of 3
        // gives 1, 2, 3, 4; skipped records still advance it.
        int counter = 1;

        if (ContactDatabase.progressListener != null)
        {
            ContactDatabase.progressListener.onProgress(counter);
        }

        // Everything executed inside the transaction is committed together at endTransaction, or
        // all of it is rolled back if an exception leaves the loop before
        // setTransactionSuccessful.
        database.beginTransaction();

        try
        {
            for (int i = 0; i < list.size(); i++)
            {
                ContactRecord contactRecord = list.get(i);

                // Records whose phone number ServerClient reports as empty when spaces are ignored
                // are not inserted.
                if(!ServerClient.getInstance().isEmptyIgnoringSpaces(contactRecord.getPhoneNumber()))
                {
                    // Clearing keeps values from the previous record out of this execution.
                    statement.clearBindings();
                    statement.bindString(1, contactRecord.getContactId());
                    statement.bindString(2, contactRecord.getFirstName());
                    statement.bindString(3, contactRecord.getLastName());
                    statement.bindString(4, contactRecord.getCompany());
                    statement.bindString(5, contactRecord.getPhoneType());
                    statement.bindString(6, contactRecord.getLabel());
                    statement.bindString(7, contactRecord.getGroups());
                    statement.bindString(8, contactRecord.getSource());
                    statement.bindString(9, contactRecord.getPhoneNumber());
                    statement.bindString(10, contactRecord.getCreationDate());
                    statement.execute();
                }

                counter++;

                if (ContactDatabase.progressListener != null)
                {
                    ContactDatabase.progressListener.onProgress(counter);
                }
            }

            database.setTransactionSuccessful();
        }
        finally
        {
            // Runs whether or not the loop threw, so the transaction ends and the compiled
            // statement is released in both cases.
            database.endTransaction();
            statement.close();
        }

        return 0;
    }

    /**
     * Same steps, progress numbers and column order as insertContactRecords, taking ContactRow
     * items instead.
     */
    public long insertContactRows(String table, String nullColumnHack, List<ContactRow> list)
    {
        String query = "INSERT INTO " + table + " VALUES (?,?,?,?,?,?,?,?,?,?);";
        SQLiteStatement statement = this.database.compileStatement(query);
        int counter = 1;

        if (ContactDatabase.progressListener != null)
        {
            ContactDatabase.progressListener.onProgress(counter);
        }

        database.beginTransaction();

        try
        {
            for (int i = 0; i < list.size(); i++)
            {
                ContactRow contactRecord = list.get(i);

                if(!ServerClient.getInstance().isEmptyIgnoringSpaces(contactRecord.getPhoneNumber()))
                {
                    statement.clearBindings();
                    statement.bindString(1, contactRecord.getContactId());
                    statement.bindString(2, contactRecord.getFirstName());
                    statement.bindString(3, contactRecord.getLastName());
                    statement.bindString(4, contactRecord.getCompany());
                    statement.bindString(5, contactRecord.getPhoneType());
                    statement.bindString(6, contactRecord.getLabel());
                    statement.bindString(7, contactRecord.getGroups());
                    statement.bindString(8, contactRecord.getSource());
                    statement.bindString(9, contactRecord.getPhoneNumber());
                    statement.bindString(10, contactRecord.getCreationDate());
                    statement.execute();
                }

                counter++;

                if (ContactDatabase.progressListener != null)
                {
                    ContactDatabase.progressListener.onProgress(counter);
                }
            }

            database.setTransactionSuccessful();
        }
        finally
        {
            database.endTransaction();
            statement.close();
        }

        return 0;
    }

    /**
     * Passes straight to the open connection; the caller receives the Cursor and is responsible
     * for closing it.
     */
    public Cursor rawQuery(String query, String[] args)
    {
        return this.database.rawQuery(query, args);
    }

    /**
     * Runs one statement that returns no rows on the open connection; SQL errors come back as
     * SQLException, which the ContactQueries methods catch.
     */
    public void execSql(String query)
    {
        this.database.execSQL(query);
    }
}
