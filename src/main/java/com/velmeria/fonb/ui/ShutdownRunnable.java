/*
 * Leaves the dialer. It marks the activity invisible and shows a toast naming the screen on top of
 * the current task when that screen is one of a fixed set. It then closes the active-calls screen
 * and restarts the app at MasterView in a fresh task. The two halves sit in separate try blocks,
 * so a failure while inspecting tasks still lets the restart run.
 */
package com.velmeria.fonb.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import java.util.List;

class ShutdownRunnable implements Runnable {

    public void run() {
        try {
            // Set first so the flag changes even if everything after it fails.
            AndroVoIP.activityVisible = false;

            ActivityManager am = (ActivityManager) AndroVoIP.instance
                    .getSystemService(Context.ACTIVITY_SERVICE);
            // get the info from the currently running task
            List<ActivityManager.RunningTaskInfo> taskInfo = am
                    .getRunningTasks(1);

            // getRunningTasks(1) asks for at most one task, the most recent, so this loop body
            // runs once or not at all.
            for (ActivityManager.RunningTaskInfo current : taskInfo) {
                // Each check compares the top activity's full class name; only the active-calls
                // match uses a long toast, and the others use a short one.
                if (current.topActivity.getClassName().equals(
                        "com.velmeria.fonb.ui.ActiveCallsView")) {
                    Toast.makeText(AndroVoIP.instance, "Active Call Screen.",
                            Toast.LENGTH_LONG).show();

                }

                if (current.topActivity.getClassName().equals(
                        "com.velmeria.fonb.ui.RewriteRules")) {
                    Toast.makeText(AndroVoIP.instance, "RewriteRules Screen.",
                            Toast.LENGTH_SHORT).show();

                }

                if (current.topActivity.getClassName().equals(
                        "com.velmeria.fonb.ui.AddActiveCalls")) {
                    Toast.makeText(AndroVoIP.instance, "AddActiveCalls Screen.",
                            Toast.LENGTH_SHORT).show();

                }

                if (current.topActivity.getClassName().equals(
                        "com.velmeria.fonb.ui.TransferActiveCalls")) {
                    Toast.makeText(AndroVoIP.instance, "TransferActiveCalls Screen.",
                            Toast.LENGTH_SHORT).show();

                }

                if (current.topActivity.getClassName().equals(
                        "com.velmeria.fonb.ui.CallHistDateView")) {
                    Toast.makeText(AndroVoIP.instance, "CallHistDateView Screen.",
                            Toast.LENGTH_SHORT).show();

                }

                if (current.topActivity.getClassName().equals(
                        "com.velmeria.fonb.ui.CallHistDirectionView")) {
                    Toast.makeText(AndroVoIP.instance,
                            "CallHistDirectionView Screen.",
                            Toast.LENGTH_SHORT).show();

                }

                if (current.topActivity.getClassName().equals(
                        "com.velmeria.fonb.ui.CallHistSettingUsers")) {
                    Toast.makeText(AndroVoIP.instance,
                            "CallHistSettingUsers Screen.",
                            Toast.LENGTH_SHORT).show();

                }

                if (current.topActivity.getClassName().equals(
                        "com.velmeria.fonb.ui.CallHistDetail")) {
                    Toast.makeText(AndroVoIP.instance, "CallHistDetail Screen.",
                            Toast.LENGTH_SHORT).show();

                }

                if (current.topActivity.getClassName().equals(
                        "com.velmeria.fonb.ui.CallHistory")) {
                    Toast.makeText(AndroVoIP.instance, "CallHistory Screen.",
                            Toast.LENGTH_SHORT).show();

                }
            }
        } catch (Throwable t) {
            // Catching Throwable here keeps even errors from the task lookup away from the restart
            // below.
            Log.i("TAG", "Throwable caught: " + t.getMessage(), t);

        }

        try {
            // The active-calls screen is finished only if it was launched through
            // activeCallsIntent and its instance is still set.
            if (AndroVoIP.activeCallsIntent != null) {
                if (ActiveCallsView.instance != null) {
                    ActiveCallsView.instance.finish();

                }
            }

            Intent intent = new Intent(AndroVoIP.instance, MasterView.class);
            // CLEAR_TASK together with NEW_TASK wipes the existing task before MasterView starts,
            // so back navigation cannot return to the screens it held.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AndroVoIP.instance.startActivity(intent);
        } catch (Exception e) {
            Log.i("TAG",
                    "Throwable caught: from Shuttdown function "
                            + e.getMessage(), e);

        }
    }

}
