/*
 * Prepares the contact database at startup by calling ContactDatabase's initialize, and turns any
 * exception from it into an IaxException that carries the app's error_create_database string
 * resource.
 */
package com.velmeria.fonb.startup;

import android.content.Context;

import com.velmeria.fonb.R;
import com.velmeria.fonb.database.ContactDatabase;
import com.velmeria.fonb.e.IaxException;

public class DatabaseInitializer
{
    public static void createDatabase(Context context) throws IaxException
    {
        try
        {
            ContactDatabase.getInstance(context).initialize();
        }
        catch (Exception e)
        {
            throw new IaxException(context.getString(R.string.error_create_database));
        }
    }
}
