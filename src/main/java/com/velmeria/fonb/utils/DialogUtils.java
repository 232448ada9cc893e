/*
 * Shows short toasts and one-button alert dialogs. A toast is posted to the UI thread through
 * ToastRunnable, so the context must be an Activity or the cast throws. Both alert overloads show
 * a title, a message and an OK button that only dismisses. They swallow BadTokenException, which
 * is thrown when the target window is no longer valid.
 */
package com.velmeria.fonb.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.velmeria.fonb.R;
import com.velmeria.fonb.constants.AppSettings;
import com.velmeria.fonb.constants.UiStrings;

public class DialogUtils {

	public static void showToast(final Context context, final String message) 
	{
		((Activity)context).runOnUiThread(new ToastRunnable(context, message));
	}

	public static void showAlertDialog(Context context,int messageId,int titleId){
		try{
			AlertDialog alertDialog = new AlertDialog.Builder(context)
			.setTitle(titleId)
			.setMessage(messageId)
			.setPositiveButton(R.string.OkStr, null)
			.show();
			// The message view exists only once show() has run. So the right alignment for Arabic
			// is applied after the dialog is shown.
			if (AppSettings.language.equalsIgnoreCase(UiStrings.languageCodeArabic)) {
				TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
				textView.setGravity(Gravity.RIGHT);
			}
		}catch(WindowManager.BadTokenException e){}
	}
	public static void showAlertDialog(Context context,String message,String title){
		try{
			AlertDialog alertDialog = new AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(R.string.OkStr, null)
			.show();
			if (AppSettings.language.equalsIgnoreCase(UiStrings.languageCodeArabic)) {
				TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
				textView.setGravity(Gravity.RIGHT);
			}
		}catch(WindowManager.BadTokenException e){}
	}
}
