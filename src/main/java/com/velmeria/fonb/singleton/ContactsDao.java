/*
 * Static data-access helpers over the shared ContactDatabase instance. Every call opens the
 * database, delegates the SQL to ContactQueries, copies any cursor rows into plain list items and
 * closes what it opened in a finally block. The read and insert methods swallow errors and return
 * what they have, a partial list or -1. The table create and drop methods and the delete methods
 * let failures reach the caller. Every method except create and drop leaves the database open
 * while AppSettings.searchActive is set; those two always close it.
 */
package com.velmeria.fonb.singleton;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.velmeria.fonb.constants.AppSettings;
import com.velmeria.fonb.database.ContactDatabase;
import com.velmeria.fonb.database.ContactQueries;
import com.velmeria.fonb.database.ContactRecord;
import com.velmeria.fonb.database.ContactRow;
import com.velmeria.fonb.database.LabelValue;

import java.util.ArrayList;
import java.util.List;

public class ContactsDao {

	/**
	 * Reads the rows of ContactQueries.queryCopyBySource for one source into ContactRow objects,
	 * in cursor order; the other load methods repeat this same open, query, map and close pattern.
	 */
	public static List loadContactNames(Context context, String source)
	{
		Cursor c = null;
		List result = new ArrayList();
		ContactDatabase dbAdapter = ContactDatabase
				.getInstance(context);

		try {
			dbAdapter.openDatabase();

			// The mapping below depends on the query's column order: 0 id, 1 first name, 2 last
			// name, 3 company, 4 phone type, 5 label, 6 groups, 7 source, 8 phone number, 9
			// creation date.
			c = ContactQueries.queryCopyBySource(dbAdapter, source);
			while (c.moveToNext())
			{
				ContactRow item = new ContactRow();
				item.setContactId(c.getString(0));
				item.setFirstName(c.getString(1));
				item.setLastName(c.getString(2));
				item.setCompany(c.getString(3));
				item.setPhoneType(c.getString(4));
				item.setLabel(c.getString(5));
				item.setGroups(c.getString(6));
				item.setSource(c.getString(7));
				item.setPhoneNumber(c.getString(8));
				item.setCreationDate(c.getString(9));
				result.add(item);
			}
		} catch (Exception ex) {
			// Errors are only printed, so the caller gets the rows added before the failure, or an
			// empty list if the open or query threw.
			ex.printStackTrace();
		} finally {
			// Closed whenever a query was made, even after a failure while reading rows.
			if (c != null) { Log.i("c.close() ContactsNameBO", "Before");
			c.close();
			Log.i("c.close() ContactsNameBO", "After"); }
			// While AppSettings.searchActive is set the shared instance is left open; the cursor
			// above is closed in either case.
			if (dbAdapter != null && !AppSettings.searchActive) { Log.i("dbAdapter.close(); CompanyBL","Before");
			dbAdapter.close();
			Log.i("dbAdapter.close(); CompanyBL", "After"); }
		}
		return result;

	}

	/**
	 * Same mapping as loadContactNames but from queryCopyBySourceRecords into ContactRecord
	 * objects; failures are also logged under the ContactsDB tag.
	 */
	public static List loadContacts(Context context, String source)
	{
		Cursor c = null;
		List result = new ArrayList();
		ContactDatabase dbAdapter = ContactDatabase
				.getInstance(context);

		try {
			dbAdapter.openDatabase();

			c = ContactQueries.queryCopyBySourceRecords(dbAdapter, source);
			while (c.moveToNext())
			{
				ContactRecord item = new ContactRecord();
				item.setContactId(c.getString(0));
				item.setFirstName(c.getString(1));
				item.setLastName(c.getString(2));
				item.setCompany(c.getString(3));
				item.setPhoneType(c.getString(4));
				item.setLabel(c.getString(5));
				item.setGroups(c.getString(6));
				item.setSource(c.getString(7));
				item.setPhoneNumber(c.getString(8));
				item.setCreationDate(c.getString(9));
				result.add(item);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.d("ContactsDB", "" + ex.getMessage());
		} finally {
			if (c != null) { Log.i("c.close() ContactsNameBO", "Before");
			c.close();
			Log.i("c.close() ContactsNameBO", "After"); }
			if (dbAdapter != null && !AppSettings.searchActive) { Log.i("dbAdapter.close(); CompanyBL","Before");
			dbAdapter.close();
			Log.i("dbAdapter.close(); CompanyBL", "After"); }
		}
		return result;

	}

	/**
	 * Same pattern over queryContactsBySource, producing ContactRecord objects for one source.
	 */
	public static List loadContactsSearch(Context context, String source)
	{
		Cursor c = null;
		List result = new ArrayList();
		ContactDatabase dbAdapter = ContactDatabase
				.getInstance(context);

		try {
			dbAdapter.openDatabase();

			c = ContactQueries.queryContactsBySource(dbAdapter, source);
			while (c.moveToNext())
			{
				ContactRecord item = new ContactRecord();
				item.setContactId(c.getString(0));
				item.setFirstName(c.getString(1));
				item.setLastName(c.getString(2));
				item.setCompany(c.getString(3));
				item.setPhoneType(c.getString(4));
				item.setLabel(c.getString(5));
				item.setGroups(c.getString(6));
				item.setSource(c.getString(7));
				item.setPhoneNumber(c.getString(8));
				item.setCreationDate(c.getString(9));
				result.add(item);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.d("ContactsDB", "" + ex.getMessage());
		} finally {
			if (c != null) { Log.i("c.close() ContactsNameBO", "Before");
			c.close();
			Log.i("c.close() ContactsNameBO", "After"); }
			if (dbAdapter != null && !AppSettings.searchActive) { Log.i("dbAdapter.close(); CompanyBL","Before");
			dbAdapter.close();
			Log.i("dbAdapter.close(); CompanyBL", "After"); }
		}
		return result;

	}

	/**
	 * Same pattern over queryAllContacts with no source filter; an empty table gives an empty
	 * list.
	 */
	public static List loadAllContacts(Context context)
	{
		Cursor c = null;
		List result = new ArrayList();
		ContactDatabase dbAdapter = ContactDatabase
				.getInstance(context);

		try {
			dbAdapter.openDatabase();

			c = ContactQueries.queryAllContacts(dbAdapter);

			while (c.moveToNext())
			{
				ContactRecord item = new ContactRecord();
				item.setContactId(c.getString(0));
				item.setFirstName(c.getString(1));
				item.setLastName(c.getString(2));
				item.setCompany(c.getString(3));
				item.setPhoneType(c.getString(4));
				item.setLabel(c.getString(5));
				item.setGroups(c.getString(6));
				item.setSource(c.getString(7));
				item.setPhoneNumber(c.getString(8));
				item.setCreationDate(c.getString(9));
				result.add(item);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.d("ContactsDB", "" + ex.getMessage());
		} finally {
			if (c != null) { Log.i("c.close() ContactsNameBO", "Before");
			c.close();
			Log.i("c.close() ContactsNameBO", "After"); }
			if (dbAdapter != null && !AppSettings.searchActive) { Log.i("dbAdapter.close(); CompanyBL","Before");
			dbAdapter.close();
			Log.i("dbAdapter.close(); CompanyBL", "After"); }
		}
		return result;

	}

	/**
	 * Stores the given list through ContactQueries.insertContactRows and returns its result; -1 is
	 * returned when opening or inserting throws, and the error is only printed.
	 */
	public static long insertContactRows(Context context, List list)
	{
		long result = -1;
		ContactDatabase dbAdapter = ContactDatabase
				.getInstance(context);

		try {
			dbAdapter.openDatabase();

			result = ContactQueries.insertContactRows(dbAdapter, list);

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (dbAdapter != null && !AppSettings.searchActive) {

				dbAdapter.close();

			}
		}
		return result;

	}

	/**
	 * Like insertContactRows but through ContactQueries.insertContactRecords; -1 likewise marks a
	 * thrown failure.
	 */
	public static long insertContactRecords(Context context, List list)
	{
		long result = -1;
		ContactDatabase dbAdapter = ContactDatabase
				.getInstance(context);

		try {
			dbAdapter.openDatabase();

			result = ContactQueries.insertContactRecords(dbAdapter, list);

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (dbAdapter != null && !AppSettings.searchActive) {

				dbAdapter.close();

			}
		}
		return result;

	}

	/**
	 * Collects label and value pairs, cursor columns 0 and 1, from findNamesByPhoneNumber for one
	 * phone number; errors leave the list empty or partial.
	 */
	public static ArrayList loadContactGroups(Context context, String phoneNumber)
	{
		Cursor c = null;
		ArrayList result = new ArrayList();
		ContactDatabase dbAdapter = ContactDatabase
				.getInstance(context);

		try {
			dbAdapter.openDatabase();
			c = ContactQueries.findNamesByPhoneNumber(dbAdapter, phoneNumber);

			while (c.moveToNext())
			{
				LabelValue lv = new LabelValue();
				lv.setLabel(c.getString(0));
				lv.setValue(c.getString(1));
				result.add(lv);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.d("ContactsDB", "" + ex.getMessage());
		} finally {
			if (c != null) { Log.i("c.close() ContactsNameBO", "Before");
			c.close();
			Log.i("c.close() ContactsNameBO", "After"); }
			if (dbAdapter != null && !AppSettings.searchActive) { Log.i("dbAdapter.close(); CompanyBL","Before");
			dbAdapter.close();
			Log.i("dbAdapter.close(); CompanyBL", "After"); }
		}
		return result;

	}

	/**
	 * Has no catch, so any failure reaches the caller, and a returned false only means
	 * ContactQueries returned false. The database is closed even during a search.
	 */
	public static boolean createContactsCopyTable(Context context) {
		boolean result = false;
		ContactDatabase dbAdapter = ContactDatabase
				.getInstance(context);

		try {
			dbAdapter.openDatabase();

			result = ContactQueries.createContactsCopyTable(dbAdapter);

		} finally {
			if (dbAdapter != null) { Log.i("dbAdapter.close(); ContactsBL","before");
			dbAdapter.close();
			Log.i("dbAdapter.close(); ContactsBL","After"); }
		}
		return result;
	}

	/**
	 * Delegates to ContactQueries.dropContactsCopyTable with the same propagate-and-always-close
	 * handling as createContactsCopyTable.
	 */
	public static boolean dropContactsCopyTable(Context context) {
		boolean result = false;
		ContactDatabase dbAdapter = ContactDatabase
				.getInstance(context);

		try {
			dbAdapter.openDatabase();

			Log.i("dropping table if exists", "True");
			result = ContactQueries.dropContactsCopyTable(dbAdapter);

		} finally {
			if (dbAdapter != null) { Log.i("dbAdapter.close(); ContactsBL","before");
			dbAdapter.close();
			Log.i("dbAdapter.close(); ContactsBL","After"); }
		}
		return result;
	}

	/**
	 * Returns the result of deleteContactsBySource for the given source.
	 */
	public static boolean deleteContactsBySource(Context context, String source) throws Exception{
		ContactDatabase dbAdapter = ContactDatabase
				.getInstance(context);
		try {
			dbAdapter.openDatabase();
			return ContactQueries.deleteContactsBySource(dbAdapter, source);
		} catch (Exception ex) {
			// Rethrown as a plain Exception carrying only the original message, so callers see
			// neither its type nor its stack trace; the finally block still runs before it leaves
			// the method.
			throw new Exception(ex.getMessage());
		} finally {
			if (dbAdapter != null && !AppSettings.searchActive) {
				dbAdapter.close();
			}
		}
	}

	/**
	 * Same open, delegate, rethrow and close handling as deleteContactsBySource, through
	 * ContactQueries.deleteNonAndroidContacts.
	 */
	public static boolean deleteNonAndroidContacts(Context context) throws Exception{
		ContactDatabase dbAdapter = ContactDatabase
				.getInstance(context);
		try {
			dbAdapter.openDatabase();
			return ContactQueries.deleteNonAndroidContacts(dbAdapter);
		} catch (Exception ex) {
			throw new Exception(ex.getMessage());
		} finally {
			if (dbAdapter != null && !AppSettings.searchActive) {
				dbAdapter.close();
			}
		}
	}


}
