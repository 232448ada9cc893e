/*
 * Tests ContactQueries against the real ContactDatabase file. Each test starts from a freshly
 * initialized database at the device path, inserts ContactRecords built by record, and checks
 * counts and lookups through the returned cursors, closing each one.
 */
package com.velmeria.fonb.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.database.Cursor;

@RunWith(RobolectricTestRunner.class)
public class ContactDatabaseTest {
	ContactDatabase db;

	/** The code keeps its database at the device's fixed path: on this host the folder is made here. */
	@Before
	public void copyTheAsset() throws Exception {
		// The instance is closed before its file is deleted, then initialized and reopened, so
		// each test starts from a new copy.
		db = ContactDatabase.getInstance(RuntimeEnvironment.getApplication());
		db.close();
		File folder = new File("/data/data/com.velmeria.fonb/databases");
		folder.mkdirs();
		// On the first run there is no file; delete then returns false, which is ignored.
		new File(folder, "PhoneBSip.sqlite").delete();
		db.initialize();
		db.openDatabase();
	}

	/**
	 * Name, company, type, label, groups and creation date are fixed; only the id, first name,
	 * source and number vary.
	 */
	static ContactRecord record(String id, String first, String source, String number) {
		ContactRecord r = new ContactRecord();
		r.setContactId(id);
		r.setFirstName(first);
		r.setLastName("");
		r.setCompany("");
		r.setPhoneType("mobile");
		r.setLabel("Mobile");
		r.setGroups("");
		r.setSource(source);
		r.setPhoneNumber(number);
		r.setCreationDate("2026/12/01");
		return r;
	}

	@Test
	public void insertFindAndDeleteBySource() throws Exception {
		List<ContactRecord> list = new ArrayList<ContactRecord>();
		list.add(record("1", "Ann", "android", "07700900001"));
		list.add(record("2", "Ben", "internal", "202"));
		// A blank number is skipped.
		list.add(record("3", "Cat", "android", "  "));
		// The whole list goes in one call; rows are checked only through queries afterwards.
		ContactQueries.insertContactRecords(db, list);

		Cursor all = ContactQueries.queryAllContacts(db);
		// Three records went in and two are stored: the blank-number one is left out.
		assertEquals(2, all.getCount());
		all.close();
		Cursor names = ContactQueries.findNamesByPhoneNumber(db, "202");
		assertTrue(names.moveToFirst());
		// Column 0 of the lookup holds the first name of the record stored under that number.
		assertEquals("Ben", names.getString(0));
		names.close();

		// Only the android rows stay.
		ContactQueries.deleteNonAndroidContacts(db);
		Cursor left = ContactQueries.queryAllContacts(db);
		// The internal row is removed, and the one android row remains.
		assertEquals(1, left.getCount());
		left.close();
	}

	@Test
	public void copyTableHoldsTheRowsUntilDropped() throws Exception {
		List<ContactRecord> list = new ArrayList<ContactRecord>();
		list.add(record("1", "Ann", "android", "07700900001"));
		ContactQueries.insertContactRecords(db, list);
		// createContactsCopyTable reports success as true.
		assertTrue(ContactQueries.createContactsCopyTable(db));
		// queryCopyBySource reads the copy, which holds the one android row inserted above.
		Cursor copy = ContactQueries.queryCopyBySource(db, "android");
		assertEquals(1, copy.getCount());
		copy.close();
		// Dropping the copy also reports true.
		assertTrue(ContactQueries.dropContactsCopyTable(db));
	}
}
