/*
 * Saves the user's phone number when the keyboard's Next or Done action fires on the settings
 * field. Both actions hide the keyboard and bottom bar. Then, unless skipSave is set, they sort
 * the text three ways: empty clears the stored number, a valid number replaces it, and an invalid
 * one raises an alert. A save updates SharedPreferences and ServerClient first, then sends the
 * number through SaveNumberTask only when the network is up. The method always returns false, so
 * the TextView still runs its default handling of the action.
 */
package com.velmeria.fonb.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.velmeria.fonb.R;
import com.velmeria.fonb.singleton.ServerClient;
import com.velmeria.fonb.utils.DialogUtils;
import com.velmeria.fonb.utils.NetworkUtils;

class PhoneNumberEditorListener implements TextView.OnEditorActionListener {
    final Settings settings;

    PhoneNumberEditorListener(Settings activity) {
        this.settings = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        String userPhoneNumber;
        // The mask keeps the action bits, so flag bits above them do not change the comparison.
        // Next and Done run the same steps, and any other action returns false.
        int action = actionId & EditorInfo.IME_MASK_ACTION;
        if (action == EditorInfo.IME_ACTION_NEXT) {
            // Keyboard and bottom bar are hidden even when skipSave stops the save below.
            InputMethodManager imm = (InputMethodManager) this.settings.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.settings.phoneNumText.getWindowToken(), 0);
            this.settings.bottomBar.setVisibility(View.GONE);
            // skipSave skips the save for one action; it is cleared at the end of this branch
            // either way.
            if (!this.settings.skipSave) {
                userPhoneNumber = this.settings.phoneNumText.getText().toString();
                // Length is never negative, so this branch means the field is empty; "" then
                // clears the stored number and is sent to the server as "".
                if (this.settings.phoneNumText.getText().toString().length() <= 0) {
                    if (this.settings.phoneNumText.getText().toString().length() == 0) {
                        // The stored number is removed and then written again as "", so the pref
                        // ends as an empty string rather than missing.
                        if (!ServerClient.getInstance().isEmptyIgnoringSpaces(Settings.preferences.getString("UserPhoneNumber", ""))) {
                            Settings.preferences.edit().remove("UserPhoneNumber").commit();
                        }
                        Settings.preferences.edit().putString("UserPhoneNumber", "").commit();
                        ServerClient.setMobileNumber("");
                        // When offline, the local clear stands and only the server save is
                        // skipped, with an alert asking for a connection.
                        if (NetworkUtils.isNetworkAvailable(this.settings)) {
                            new SaveNumberTask(this.settings).execute(userPhoneNumber);
                        } else {
                            DialogUtils.showAlertDialog(this.settings, R.string.InternetConnectionDesc, R.string.InternetConnection);
                        }
                    }
                } else if (!(userPhoneNumber == null || ServerClient.getInstance().isEmptyIgnoringSpaces(userPhoneNumber) || userPhoneNumber.equals(""))) {
                    // Reached only for non-empty text for which isEmptyIgnoringSpaces is false;
                    // text it treats as blank, such as "   ", takes neither branch and nothing is
                    // saved.
                    if (ServerClient.isPhoneNumber(this.settings.phoneNumText.getText().toString())) {
                        if (!ServerClient.getInstance().isEmptyIgnoringSpaces(Settings.preferences.getString("UserPhoneNumber", ""))) {
                            Settings.preferences.edit().remove("UserPhoneNumber").commit();
                        }
                        Settings.preferences.edit().putString("UserPhoneNumber", userPhoneNumber).commit();
                        // Logs the number ServerClient still holds, which is the previous one,
                        // since setMobileNumber runs on the next line.
                        Log.d("getGlobalUsernumber", ServerClient.getMobileNumber());
                        ServerClient.setMobileNumber(userPhoneNumber);
                        // As in the empty case, prefs and ServerClient already hold the new number
                        // when the network check fails.
                        if (NetworkUtils.isNetworkAvailable(this.settings)) {
                            new SaveNumberTask(this.settings).execute(userPhoneNumber);
                        } else {
                            DialogUtils.showAlertDialog(this.settings, R.string.InternetConnectionDesc, R.string.InternetConnection);
                        }
                    } else {
                        // Validity is decided by ServerClient.isPhoneNumber; a rejected number
                        // leaves prefs and ServerClient unchanged and shows a non-cancelable
                        // alert.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this.settings);
                        builder.setMessage("Phone Number is not valid").setCancelable(false).setPositiveButton("OK", new PhoneInvalidCancelListener(this));
                        builder.create().show();
                    }
                }
            }
            // Runs on every Next action, including when skipSave was set, so each setting of
            // skipSave skips at most one save.
            this.settings.skipSave = false;
            return false;
        } else if (action != EditorInfo.IME_ACTION_DONE) {
            // Any other action, such as Go or Send, is not handled here and is left to the
            // TextView.
            return false;
        } else {
            // Follows the same steps as the Next branch; only the alert's button listener class
            // differs.
            InputMethodManager imm = (InputMethodManager) this.settings.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.settings.phoneNumText.getWindowToken(), 0);
            this.settings.bottomBar.setVisibility(View.GONE);
            if (!this.settings.skipSave) {
                userPhoneNumber = this.settings.phoneNumText.getText().toString();
                if (this.settings.phoneNumText.getText().toString().length() <= 0) {
                    if (this.settings.phoneNumText.getText().toString().length() == 0) {
                        if (!ServerClient.getInstance().isEmptyIgnoringSpaces(Settings.preferences.getString("UserPhoneNumber", ""))) {
                            Settings.preferences.edit().remove("UserPhoneNumber").commit();
                        }
                        Settings.preferences.edit().putString("UserPhoneNumber", "").commit();
                        ServerClient.setMobileNumber("");
                        if (NetworkUtils.isNetworkAvailable(this.settings)) {
                            new SaveNumberTask(this.settings).execute(userPhoneNumber);
                        } else {
                            DialogUtils.showAlertDialog(this.settings, R.string.InternetConnectionDesc, R.string.InternetConnection);
                        }
                    }
                } else if (!(userPhoneNumber == null || ServerClient.getInstance().isEmptyIgnoringSpaces(userPhoneNumber) || userPhoneNumber.equals(""))) {
                    if (ServerClient.isPhoneNumber(this.settings.phoneNumText.getText().toString())) {
                        if (!ServerClient.getInstance().isEmptyIgnoringSpaces(Settings.preferences.getString("UserPhoneNumber", ""))) {
                            Settings.preferences.edit().remove("UserPhoneNumber").commit();
                        }
                        Settings.preferences.edit().putString("UserPhoneNumber", userPhoneNumber).commit();
                        Log.d("getGlobalUsernumber", ServerClient.getMobileNumber());
                        ServerClient.setMobileNumber(userPhoneNumber);
                        if (NetworkUtils.isNetworkAvailable(this.settings)) {
                            new SaveNumberTask(this.settings).execute(userPhoneNumber);
                        } else {
                            DialogUtils.showAlertDialog(this.settings, R.string.InternetConnectionDesc, R.string.InternetConnection);
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this.settings);
                        builder.setMessage("Phone Number is not valid").setCancelable(false).setPositiveButton("OK", new PhoneInvalidOkListener(this));
                        builder.create().show();
                    }
                }
            }
            this.settings.skipSave = false;
            return false;
        }
    }
}
