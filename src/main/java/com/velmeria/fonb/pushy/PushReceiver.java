/*
 * Handles an incoming push broadcast. It reads the "FonB" extra, parses its JSON for the caller
 * and extension, which are only logged, and parses the "aps" extra for alert and badge text. It
 * requests a reconnect when ServerClient has no socket. Then, if ServerClient has preferences, it
 * acts on the first selected option in order: cancel all notifications, post an insistent
 * notification that opens AndroVoIP, or start AndroVoIP directly. The last two also wake the
 * screen with a wake lock that a timer task releases after 5000 ms.
 */
package com.velmeria.fonb.pushy;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.velmeria.fonb.GlobalPreferences;
import com.velmeria.fonb.R;
import com.velmeria.fonb.singleton.ServerClient;
import com.velmeria.fonb.ui.AndroVoIP;
import com.velmeria.fonb.utils.NetworkUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The PushReceiver class is the broadcast receiver which is invoked when a push notification
 * arrives. The onReceive method of the broadcast reciever is called when intent is received.
 * Depending upon the options set the incoming push notification is handled in the required manner.
 *
 */
public class PushReceiver extends BroadcastReceiver {

    /**
     * Context of the application.
     */
    private Context context;

    /**
     * Retrieve the IBinder that is currently being used to receive intents to the
     * intent sender.
     *
     * @param myContext The Context in which the receiver is running.
     * @param service The Intent being send to the caller.
     */
    @Override
    public IBinder peekService(Context myContext, Intent service) {
        Log.d("TAG1","On IBinder Callded");
        // Only logs; the lookup itself is left to BroadcastReceiver.peekService.
        return super.peekService(myContext, service);
    }

    /**
     * This method is called when the intent arrives. If the socket is not connected yet it is
     * connected first. Depending upon the notification option saved in the preferences it
     * cancels all notifications, shows a default notification, or starts the call screen
     * with the message passed in the intent.
     * @param context Context of the application.
     * @param intent Intent Passed.
     */
    @SuppressLint("ShowToast")
    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored so the branches below and the reconnect request all use the broadcast's context.
        this.context = context;
        // " " is the marker for no push message: without a "FonB" extra it stays " ", new
        // JSONObject(" ") throws, and the exception is caught below.
        String message = " ";
        String aps = "";

        if(intent.getStringExtra("FonB")!=null)
        {
            message = intent.getStringExtra("FonB");
            // These ServerClient flags are only changed when the push carries a "FonB" extra.
            ServerClient.initialized = true;

            ServerClient.keepCookie = true;
            aps = intent.getStringExtra("aps");
        }
        try{
            if(message == null || message.equals(""))
            {}
            else
            {
                JSONObject pushJson = new JSONObject(message);
                String callingParty="";
                String calledParty="";
                if(pushJson.has("Call"))
                {
                    callingParty = pushJson.getString("Call");
                }
                if(pushJson.has("Exten"))
                {
                    calledParty = pushJson.getString("Exten");
                }
                // callingParty and calledParty go no further than this log line; for example
                // {"Call":"100","Exten":"200"} only logs "100" and "200".
                Log.d("TAG1",callingParty+"Called Party Exten"+calledParty);
            }
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        String alert = " ";
        String badge = " ";
        try
        {
            // Any parse failure, including a missing "aps" extra, lands in the catch below and
            // leaves alert and badge at " ", which the notification branch treats as absent.
            JSONObject apsJson = new JSONObject(aps);
            if(apsJson.has("alert"))
            {
                alert = apsJson.getString("alert");
            }
            if(apsJson.has("badge"))
            {
                badge = apsJson.getString("badge");
            }
            else
            {
                badge = " ";
            }
            if(apsJson.has("sound"))
            {
                apsJson.getString("sound");
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // A missing socket re-enables reconnecting before asking NetworkUtils to reconnect, so a
        // push can restart the connection even after reconnecting was turned off.
        if(ServerClient.socket == null){
            GlobalPreferences.reconnectDisabled = false;
            NetworkUtils.requestReconnect(this.context);
        }


        // Without ServerClient preferences no option can be read and nothing is shown. Each option
        // key holds its own name as its value when selected, and only the first match in this
        // else-if chain runs.
        if(ServerClient.prefs!=null) {
            ServerClient.keepCookie= true;
            if(ServerClient.prefs.getString("No Notification", "").equals("No Notification"))
            {
                Log.d("No Notification",ServerClient.prefs.getString("No Notification", ""));
                NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The "No Notification" option removes every notification this app has posted,
                // including earlier incoming-call ones.
                notificationManager.cancelAll();
            }
            else if(ServerClient.prefs.getString("Default Notification", "").equals("Default Notification"))
            {
                Log.d("TAG1","Default Notification called");
                Intent notificationIntent = new Intent(this.context,AndroVoIP.class);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // CLEAR_TOP with SINGLE_TOP reuses a running AndroVoIP instead of stacking a new
                // one, and NEW_TASK is needed because a receiver context has no activity task.
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                // alert stays " " when aps is missing or has no alert: the push message goes instead.
                if(!alert.equals(" "))
                    notificationIntent.putExtra("message",alert);
                else
                {
                    if(message != null && !message.equals(""))
                        notificationIntent.putExtra("message",message);
                    else
                        notificationIntent.putExtra("message"," ");
                }
                // Request code 0 with FLAG_UPDATE_CURRENT means each push replaces the extras of
                // the one pending intent, so the notification always opens with the latest
                // message.
                PendingIntent contentIntent = PendingIntent.getActivity(this.context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                Notification notification = new Notification.Builder(this.context)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setWhen(System.currentTimeMillis()).setContentTitle("FonB Incoming Call").setContentText(alert)
                        .setContentIntent(contentIntent)
                        .getNotification();
                // AUTO_CANCEL removes the notification when tapped, and INSISTENT repeats its
                // sound until it is tapped or cancelled.
                notification.flags |= Notification.FLAG_AUTO_CANCEL|Notification.FLAG_INSISTENT;
                notification.sound = Uri.parse("android.resource://" + this.context.getPackageName() + "/" + R.raw.silent);
                notification.defaults |= Notification.DEFAULT_VIBRATE;
                // A badge of " " means no badge was found; otherwise its text becomes the count
                // shown, for example "3" gives 3.
                if(badge!=null && !badge.equals(" "))
                {
                    notification.number=Integer.parseInt(badge);
                }
                NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The fixed id R.string.app_name makes each new push replace the previous
                // notification instead of adding another.
                notificationManager.notify(R.string.app_name, notification);
                PowerManager pm = (PowerManager)this.context.getSystemService(Context.POWER_SERVICE);
                // ACQUIRE_CAUSES_WAKEUP with FULL_WAKE_LOCK turns the screen on when the push
                // arrives; the lock is released by WakeLockReleaseTask after 5000 ms.
                PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.FULL_WAKE_LOCK, "GCM_PUSH");
                wakeLock.acquire();
                Timer timer=new Timer();
                TimerTask task= new WakeLockReleaseTask(this, wakeLock);
                timer.schedule(task,5000);
            }
            else if(ServerClient.prefs.getString("FonB Handling Notification", "").equals("FonB Handling Notification"))
            {
                Intent dialogIntent = new Intent(this.context, AndroVoIP.class);
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The raw push message is passed on unchanged; the aps alert is not used in this
                // branch.
                dialogIntent.putExtra("message",message);
                this.context.startActivity(dialogIntent);
                PowerManager pm = (PowerManager)this.context.getSystemService(Context.POWER_SERVICE);
                PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.FULL_WAKE_LOCK, "GCM_PUSH");
                wakeLock.acquire();
                Timer timer=new Timer();
                TimerTask task= new HandlingWakeLockReleaseTask(this,wakeLock);
                // The same 5000 ms hold as the default branch, released by
                // HandlingWakeLockReleaseTask.
                timer.schedule(task,5000);
            }



        }

    }


}
