/*
 * Cancels the given FileDownloadTask when the dialog it is attached to is cancelled.
 */
package com.velmeria.fonb.ui;

import android.content.DialogInterface;

import com.velmeria.fonb.singleton.FileDownloadTask;

/**
 * Cancels the download task when the dialog is cancelled.
 * 
 */

class DetailCancelListener implements DialogInterface.OnCancelListener
{
	final CallHistDetail detail;
	private final FileDownloadTask task;
	
	DetailCancelListener(CallHistDetail detail, FileDownloadTask task)
	{
		this.detail = detail;
		this.task = task;
	}

	public void onCancel(DialogInterface dialog) {

		// true lets the task's worker thread be interrupted if the task is already running.
		task.cancel(true);
		
	}
}
