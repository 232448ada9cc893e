package com.velmeria.fonb.contactsservice;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.util.Log;

import com.velmeria.fonb.singleton.ServerClient;

// ****************************************************************************************************************************************************************
// *
// * ContactService
// * This service is used to listen to changes in the Android's Contact provider
// * It counts the contacts and compares the count when a change is triggered to flag DELETE and INSERT
// * This class handles the initialization of the Service
// ****************************************************************************************************************************************************************
public class ContactService extends Service
{
    /**
     * The no-argument Handler binds to the thread that builds the service, so onChange runs on
     * that thread.
     */
    private ContentObserver contactObserver = new ContactObserver(this, new Handler());
    SharedPreferences preferences;
    /**
     * This is static so ContactObserver can read and advance it. It is the baseline that tells
     * inserts from deletes.
     */
    public static int lastContactCount;

    @Override
    public IBinder onBind(Intent intent)
    {
        // The service is started, never bound.
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Reuse ServerClient's preferences when present so both write the same flags; otherwise
        // open the "CurrentUser" file.
        if(ServerClient.prefs != null)
        {
            this.preferences = ServerClient.prefs;
        }
        else
        {
            this.preferences = this.getSharedPreferences("CurrentUser", MODE_PRIVATE);
        }

        // Take the baseline before registering the observer, so the first change compares against
        // the count at start.
        lastContactCount = countContacts();

        // Every service start clears all three flags. Each commit writes synchronously.
        this.preferences.edit().putBoolean("Insert", false).commit();
        this.preferences.edit().putBoolean("Update", false).commit();
        this.preferences.edit().putBoolean("Delete", false).commit();

        Log.d("Contact Service", String.valueOf(lastContactCount));

        // Passing true also reports changes to descendant URIs, so an edit to any single contact
        // triggers onChange.
        this.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, this.contactObserver);
    }

    // Count The contacts in the Android Contacts Provider database
    final int countContacts()
    {
        Cursor cursor = null;

        try
        {
            cursor = this.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

            if (cursor != null)
            {
                return cursor.getCount();
            }
            else
            {
                return 0;
            }
        }
        catch (Exception e)
        {
            // A failed query keeps the last count, so the observer flags no change.
            return lastContactCount;
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // With START_STICKY, a killed service is recreated. onCreate runs again, which resets the
        // flags and the baseline.
        return START_STICKY;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        this.getContentResolver().unregisterContentObserver(this.contactObserver);
    }
}
