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
        this.context = context;
        String mesg = " ";
        String aps = "";

        if(intent.getStringExtra("FonB")!=null)
        {
            mesg = intent.getStringExtra("FonB");
            ServerClient.initialized = true;

            ServerClient.keepCookie = true;
            aps = intent.getStringExtra("aps");
        }
        try{
            if(mesg == null || mesg.equals(""))
            {}
            else
            {
                JSONObject CMessage = new JSONObject(mesg);
                String callingParty="";
                String calledParty="";
                if(CMessage.has("Call"))
                {
                    callingParty = CMessage.getString("Call");
                }
                if(CMessage.has("Exten"))
                {
                    calledParty = CMessage.getString("Exten");
                }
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
            JSONObject notificationdata = new JSONObject(aps);
            if(notificationdata.has("alert"))
            {
                alert = notificationdata.getString("alert");
            }
            if(notificationdata.has("badge"))
            {
                badge = notificationdata.getString("badge");
            }
            else
            {
                badge = " ";
            }
            if(notificationdata.has("sound"))
            {
                notificationdata.getString("sound");
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        if(ServerClient.socket == null){
            GlobalPreferences.reconnectDisabled = false;
            NetworkUtils.initialize(this.context);
        }


        if(ServerClient.prefs!=null) {
            ServerClient.keepCookie= true;
            if(ServerClient.prefs.getString("No Notification", "").equals("No Notification"))
            {
                Log.d("No Notification",ServerClient.prefs.getString("No Notification", ""));
                NotificationManager mNotificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.cancelAll();
            }
            else if(ServerClient.prefs.getString("Default Notification", "").equals("Default Notification"))
            {
                Log.d("TAG1","Default Notification called");
                Intent notificationIntent = new Intent(this.context,AndroVoIP.class);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                // alert stays " " when aps is missing or has no alert: the push message goes instead.
                if(!alert.equals(" "))
                    notificationIntent.putExtra("message",alert);
                else
                {
                    if(mesg != null && !mesg.equals(""))
                        notificationIntent.putExtra("message",mesg);
                    else
                        notificationIntent.putExtra("message"," ");
                }
                PendingIntent intent2 = PendingIntent.getActivity(this.context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                Notification noti = new Notification.Builder(this.context)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setWhen(System.currentTimeMillis()).setContentTitle("FonB Incoming Call").setContentText(alert)
                        .setContentIntent(intent2)
                        .getNotification();
                noti.flags |= Notification.FLAG_AUTO_CANCEL|Notification.FLAG_INSISTENT;
                noti.sound = Uri.parse("android.resource://" + this.context.getPackageName() + "/" + R.raw.silent);
                noti.defaults |= Notification.DEFAULT_VIBRATE;
                if(badge!=null && !badge.equals(" "))
                {
                    noti.number=Integer.parseInt(badge);
                }
                NotificationManager mNotificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.notify(R.string.app_name, noti);
                PowerManager pm = (PowerManager)this.context.getSystemService(Context.POWER_SERVICE);
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.FULL_WAKE_LOCK, "GCM_PUSH");
                wl.acquire();
                Timer timer=new Timer();
                TimerTask task= new WakeLockReleaseTask(this, wl);
                timer.schedule(task,5000);
            }
            else if(ServerClient.prefs.getString("FonB Handling Notification", "").equals("FonB Handling Notification"))
            {
                Intent dialogIntent = new Intent(this.context, AndroVoIP.class);
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
                dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                dialogIntent.putExtra("message",mesg);
                this.context.startActivity(dialogIntent);
                PowerManager pm = (PowerManager)this.context.getSystemService(Context.POWER_SERVICE);
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.FULL_WAKE_LOCK, "GCM_PUSH");
                wl.acquire();
                Timer timer=new Timer();
                TimerTask task= new HandlingWakeLockReleaseTask(this,wl);
                timer.schedule(task,5000);
            }



        }

    }


}
