package com.velmeria.fonb.database;

import android.os.Environment;

import java.io.File;

// ****************************************************************************************************************************************************************
// *
// * StorageFolder
// * This class handles Folder/Directory Creation/Checking of Existence
// ****************************************************************************************************************************************************************
public class StorageFolder
{
    /**
     * The trailing slash makes appFolderPath end in "/", ready for appending file names.
     */
    private final String folderName = "FonBIAX/";
	/**
	 * Set only by createAppFolder, and null until then. It can be set even when creation fails.
	 */
	public static String appFolderPath;
    private static StorageFolder instance;

    public static synchronized StorageFolder getInstance()
    {
        if ( instance == null )
        {
            instance = new StorageFolder();
        }

        return instance;
    }

    private StorageFolder()
	{
	}
	
	public boolean ensureAppFolder()
	{
        return createAppFolder();
	}
	
	public boolean createAppFolder()
	{
		boolean result = false;

        try
		{
			appFolderPath = Environment.getExternalStorageDirectory().toString() + "/" + folderName;
			// Any exception, such as unavailable storage, leaves the result false.
			result = createDirectory(appFolderPath);
		}
		catch (Exception e)
		{

        }

        return result;
	}
	
	/*
	 * Creates a directory, returns true if it exists or was created
	 */
	public boolean createDirectory(String folderPath)
	{
		boolean created = false;

        try
		{
			// exists() is also true for a plain file, so a file at this path is reported as a
			// created directory.
			if (directoryExists(folderPath))
			{
				created = true;
			}
			else
			{
				// mkdirs also creates missing parent folders and returns false if any level fails.
				created = new File(folderPath).mkdirs();
			}
		}
		catch (Exception e)
		{

        }

        return created;
	}
	
	/*
	 * Returns true if a directory- specified by path- exists, false if not
	 */
	public boolean directoryExists(String root)
	{
		return new File(root).exists();
	}
	
	/*
	 * Returns true if the external storage is mounted, false if not
	 */
	public boolean isStorageMounted()
	{
		boolean result = false;

        try
		{
			String state = Environment.getExternalStorageState();
			
			// Only MEDIA_MOUNTED counts. A read-only mount has a different state and returns
			// false.
			if ( state.equals( Environment.MEDIA_MOUNTED ) )
			{
				result = true;
			}
		}
		catch (Exception e)
		{

		}

		return result;
	}
}
