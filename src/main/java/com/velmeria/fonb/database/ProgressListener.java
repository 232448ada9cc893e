package com.velmeria.fonb.database;

// ****************************************************************************************************************************************************************
// *
// * ProgressListener
// * This Interface lets any class implement it to "listen" to the progress of batch inserts into the Contact Database
// ****************************************************************************************************************************************************************
public interface ProgressListener
{
    /**
     * Receives a running count that starts at 1 and ends one above the list size. Calls happen
     * synchronously on the inserting thread.
     */
    void onProgress(long progressValue);
}
