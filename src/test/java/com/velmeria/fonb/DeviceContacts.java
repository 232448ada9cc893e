/*
 * A test ContentProvider registered under the contacts authority. It keeps contacts as name,
 * number and type rows in a list and serves them through a MatrixCursor. Every query returns all
 * rows, except phone_lookup URIs, which filter on the URI's last path segment. insert and delete
 * notify observers of Contacts.CONTENT_URI.
 */
package com.velmeria.fonb;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Test helper: the phone's contacts provider (authority com.android.contacts), which the system
 * supplies on a phone. One number per contact; it answers the phone list, the contact list and
 * the phone lookup with the columns the app reads, and tells observers of each insert.
 */
public class DeviceContacts extends ContentProvider {
	/** Each contact: display name, number, phone type. */
	public final List<Object[]> rows = new ArrayList<>();

	public static DeviceContacts register(Object[]... contacts) {
		// setupContentProvider creates the provider and registers it under the authority, so
		// ContentResolver calls from the app reach it.
		DeviceContacts provider = Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
		for (Object[] contact : contacts)
			provider.rows.add(contact);
		return provider;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		// RowBuilder.add(column, value) ignores columns missing from the projection, so this one
		// builder chain serves every query shape; with no projection, the cursor has only _id.
		MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[] {"_id"});
		// Only phone_lookup URIs filter; any other URI path returns every row.
		boolean lookup = uri.getPath().startsWith("/phone_lookup/");
		for (int i = 0; i < rows.size(); i++) {
			Object[] row = rows.get(i);
			// The stored number must equal the last segment exactly: a lookup for 202 finds 202
			// but not 0202.
			if (lookup && !row[1].equals(uri.getLastPathSegment()))
				continue;
			MatrixCursor.RowBuilder builder = cursor.newRow();
			// _id and the lookup key come from the list position, so the third row gets _id 3 and
			// lookup key3.
			builder.add("_id", i + 1).add("display_name", row[0]).add("lookup", "key" + (i + 1));
			// data1 and number carry the same number, so phone-table and lookup columns read
			// alike; data2 holds the phone type.
			builder.add("data1", row[1]).add("number", row[1]).add("data2", row[2]);
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The name is taken from display_name and the number from data1, and the type is always
		// stored as 2, whatever the values hold.
		rows.add(new Object[] {values.getAsString("display_name"), values.getAsString("data1"), 2});
		getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
		return uri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		// The URI and selection are ignored: every row is removed, and the count removed is
		// returned.
		int count = rows.size();
		rows.clear();
		getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		// Updates change nothing and report zero rows.
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
