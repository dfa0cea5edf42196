/*
 * Posts a notification that opens the given activity class when tapped, and cancels notifications
 * by id. Both the intent extras and the sound and vibration choice come from the optional data
 * map. The builder depends on the API level: NotificationCompat with a fixed channel id on Oreo
 * and later, the platform builder below that. The long ID is cast to int and used as both the
 * PendingIntent request code and the notification id, so posting again with the same ID replaces
 * the shown notification and its extras.
 */
package com.calvaria.sisa.com.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.calvaria.sisa.com.ybm_b2b.R;

import java.util.HashMap;

public class NotificationHelper {


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setNotification(Context context, final Class<?> cls, final long ID, final int max, final String ticket,
            final String title, final String message, final long when, final HashMap<String, String> data) {

        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        final Intent intent = new Intent(context, cls);
        // Only these two keys are copied. A key missing from the map is put as a null extra.
        if (null != data) {
            intent.putExtra("conIndex", data.get("conIndex"));
            intent.putExtra("freeYN", data.get("freeYN"));
        }

        boolean push_sound = false;
        boolean push_vibration = false;
        
        
        // push_effect: first digit = sound, second digit = vibration
        if(null != data)
		{
			String push_effect = data.get("push_effect");
			if("00".equals(push_effect))
			{
				push_sound = false;
				push_vibration = false;
			}
			else if("01".equals(push_effect))
			{
				push_sound = false;
				push_vibration = true;
			}
			else if("10".equals(push_effect))
			{
				push_sound = true;
				push_vibration = false;				
			}
			else
			{
				push_sound = true;
				push_vibration = true;
			}
		}

        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	        // FLAG_UPDATE_CURRENT makes an existing pending intent with the same request code take
	        // the new extras instead of keeping the old ones.
	        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	        // On Oreo and later the notification only appears if a channel with this id is already
	        // registered with the NotificationManager.
	        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "B2B_channel")
	            .setSmallIcon(R.drawable.icon_72)
	            .setContentTitle(title)
	            .setContentText(message)
	            .setContentIntent(pendingIntent)
	            .setAutoCancel(true);
	        
	        
			int defaults = 0;
			if(push_sound)
			{
				defaults |= Notification.DEFAULT_SOUND;
			}
			
			if(push_vibration)
			{
				defaults |= Notification.DEFAULT_VIBRATE;
			}
			
			// setDefaults is skipped when neither effect is chosen, leaving the builder's own
			// defaults in place.
			if(defaults != 0)
			{
				builder.setDefaults(defaults);
			}
	        
	        notificationManager.notify((int) ID, builder.build());
        
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Notification noti = new Notification.Builder(context)
            .setContentTitle(title)
            .setContentText(message)
            .setSmallIcon(R.drawable.icon_72)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true).build();
            // Sets auto-cancel again on the built object's flags; the effect flags below are also
            // applied after build, directly on defaults.
            noti.flags |= Notification.FLAG_AUTO_CANCEL;
            
    		if(push_sound)
    		{
                noti.defaults |= Notification.DEFAULT_SOUND;
    		}
    		
    		if(push_vibration)
    		{
    		    noti.defaults |= Notification.DEFAULT_VIBRATE;
    		}

            notificationManager.notify((int) ID, noti);
            
        }
        else {

            PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            
            Notification.Builder builder = new Notification.Builder(context);
            
            builder.setSmallIcon(R.drawable.icon_72);
            builder.setContentTitle(title);
            builder.setContentText(message);
            builder.setContentIntent(pendingIntent);
            builder.setAutoCancel(true);
            
    		int defaults = 0;
    		if(push_sound)
    		{
    		    defaults |= Notification.DEFAULT_SOUND;
    		}
    		
    		if(push_vibration)
    		{
    		    defaults |= Notification.DEFAULT_VIBRATE;
    		}
    		
    		if(defaults != 0)
    		{
    		    builder.setDefaults(defaults);
    		}
            
            // getNotification is the older name for build, used on the lowest API branch.
            Notification notification = builder.getNotification();
            
            notificationManager.notify((int) ID, notification);
        }
    }

    /**
     * notifyId should be the (int) ID that was passed to setNotification, since that is the id the
     * notification was posted under.
     */
    public static void cancelNotification(Context context, final int notifyId) {
        final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notifyId);
    }

}
