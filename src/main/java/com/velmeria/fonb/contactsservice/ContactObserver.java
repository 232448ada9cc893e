/*
 * Reacts to changes in the device contacts by recounting them through ContactService.countContacts
 * and comparing the result with the static lastContactCount. It then sets the Insert, Update and
 * Delete booleans in the service's shared preferences. A drop in the count leaves only Delete
 * true, a rise leaves only Insert true, and an unchanged count leaves all three as they were. The
 * stored count is replaced after each change, so the next comparison starts from it.
 */
package com.velmeria.fonb.contactsservice;

import android.database.ContentObserver;
import android.os.Handler;
import android.util.Log;

// ****************************************************************************************************************************************************************
// *
// * ContactObserver extends ContentObserver
// * This Observer counts the contacts and compares the count when a change is triggered to flag DELETE and INSERT
// * This class handles the change in the Contacts provider and processes it
// ****************************************************************************************************************************************************************

class ContactObserver extends ContentObserver
{
    final ContactService service;

    ContactObserver(ContactService service, Handler handler)
    {
        // The handler decides which thread onChange is delivered on.
        super(handler);
        this.service = service;
    }

    @Override
    public void onChange(boolean selfChange)
    {
        super.onChange(selfChange);
        int currentCount = this.service.countContacts();       

        if (currentCount < ContactService.lastContactCount)
        {
            Log.d("Contact Service", String.valueOf(currentCount));
            Log.d("Delete Happens", "YES");
            // Example: a stored count of 10 and a current count of 9 land here, leaving only
            // Delete true after the three commits.
            this.service.preferences.edit().putBoolean("Insert", false).commit();
            this.service.preferences.edit().putBoolean("Update", false).commit();
            this.service.preferences.edit().putBoolean("Delete", true).commit();
        }
        else if (currentCount == ContactService.lastContactCount)
        {
            Log.d("Contact Service", String.valueOf(currentCount));
        }
        else if (currentCount > ContactService.lastContactCount)
        {
            Log.d("Contact Service", String.valueOf(currentCount));
            Log.d("Insert Happens", "YES");
            this.service.preferences.edit().putBoolean("Delete", false).commit();
            this.service.preferences.edit().putBoolean("Update", false).commit();
            this.service.preferences.edit().putBoolean("Insert", true).commit();
        }

        // Stored on every call, including an unchanged count, so after a rise from 10 to 12 the
        // next change is compared against 12.
        ContactService.lastContactCount = currentCount;
    }
}
