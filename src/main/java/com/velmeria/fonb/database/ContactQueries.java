/*
 * Wraps ContactDatabase with fixed SQL for the Contacts table and a Contacts_COPY snapshot table:
 * batch inserts, lookups by phone number or source, deletes by source, and creating or dropping
 * the copy. Text values are placed in the SQL after each single quote is doubled, so a value like
 * O'Neil becomes 'O''Neil' and stays one literal. Each method needs the connection already opened
 * by openDatabase.
 */
package com.velmeria.fonb.database;

import android.database.Cursor;
import android.database.SQLException;

import java.util.List;

// ****************************************************************************************************************************************************************
// *
// * ContactQueries
// * This class holds the queries that are applied on the Contacts tables.
// ****************************************************************************************************************************************************************

public class ContactQueries
{

	public static long insertContactRows( ContactDatabase db, List<ContactRow> rowList )
	{
		return db.insertContactRows("Contacts", null, rowList);
	}
	
	public static long insertContactRecords( ContactDatabase db, List<ContactRecord> rowList )
	{
		return db.insertContactRecords("Contacts", null, rowList);
	}
	
	public static Cursor findNamesByPhoneNumber( ContactDatabase db, String number )
	{
		// String.valueOf turns a null number into the text null, so a null argument matches only
		// rows that hold that text.
		String query = "Select FirstName , LastName from Contacts where PhoneNumber = '" + String.valueOf(number).replace("'", "''") + "'";
		return db.rawQuery( query, null );
	}
	
	public static Cursor queryCopyBySource( ContactDatabase db, String source )
	{
		String query = "Select * from Contacts_COPY where Source = '" + String.valueOf(source).replace("'", "''") + "'";
		return db.rawQuery( query, null );
	}
	
	/**
	 * Runs the same query as queryCopyBySource.
	 */
	public static Cursor queryCopyBySourceRecords( ContactDatabase db, String source )
	{
		String query = "Select * from Contacts_COPY where Source = '" + String.valueOf(source).replace("'", "''") + "'";
		return db.rawQuery( query, null );
	}
	
	public static Cursor queryContactsBySource( ContactDatabase db, String source )
	{
		String query = "Select * from Contacts where Source = '" + String.valueOf(source).replace("'", "''") + "'";
		return db.rawQuery( query, null );
	}
	
	public static Cursor queryAllContacts( ContactDatabase db )
	{
		String query = "Select * from Contacts;";
        return db.rawQuery(query, null);
	}

    /**
     * Returns true once the delete has run; a SQLException is rethrown as a plain Exception with
     * the same message, so false is never returned.
     */
    public static boolean deleteContactsBySource(ContactDatabase db, String source) throws Exception
    {
        boolean isDeleteSuccessful = false;

        String query = "Delete from Contacts WHERE Source = '" + String.valueOf(source).replace("'", "''") + "'";

        try
        {
            db.execSql(query);
            isDeleteSuccessful = true;
        }
        catch (SQLException e)
        {
            throw new Exception(e.getMessage());
        }

        return isDeleteSuccessful;
    }

    public static boolean deleteNonAndroidContacts(ContactDatabase db) throws Exception
    {
        boolean isDeleteSuccessful = false;

        // Removes rows whose Source differs from the literal android; rows with a NULL Source
        // stay, because != against NULL is not true in SQL.
        String query = "Delete from Contacts" + " WHERE Source != '" + "android" + "'";

        try
        {
            db.execSql(query);
            isDeleteSuccessful = true;
        }
        catch (SQLException e)
        {
            throw new Exception(e.getMessage());
        }

        return isDeleteSuccessful;
    }
	
	/**
	 * Copies the ten contact columns into a new Contacts_COPY table. If that table already exists,
	 * the SQLException is caught and false is returned, so dropContactsCopyTable has to run first
	 * to take a fresh copy.
	 */
	public static boolean createContactsCopyTable( ContactDatabase db )
	{
		boolean result;
		
		String query = "CREATE TABLE Contacts_COPY AS " + "SELECT Contact_Id, FirstName, LastName, Company, PhoneType, "
				+ "Label, Groups, Source, PhoneNumber, CreationDate" + " FROM Contacts";
		
		try
		{
			db.execSql( query );
			result = true;
		}
		catch ( SQLException e )
		{
			result = false;
			e.printStackTrace();
		}

        return result;
	}
	
	public static boolean dropContactsCopyTable( ContactDatabase db )
	{
        boolean isDropSuccessful = false;

		// IF EXISTS turns a missing table into a no-op, so this also returns true when there is no
		// copy to drop.
		String sql = "DROP TABLE IF EXISTS Contacts_COPY";
		
		try
		{
			db.execSql(sql);
            isDropSuccessful = true;
		}
		catch ( SQLException e)
		{
            isDropSuccessful = false;
		}

        return isDropSuccessful;
	}
	
}
