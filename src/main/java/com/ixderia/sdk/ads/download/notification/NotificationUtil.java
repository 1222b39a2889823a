/*
 * Manages progress notifications for downloads, each keyed by an int id. showNotification builds a
 * Notification from a custom RemoteViews layout and remembers it. Each later update finds that
 * same object, changes its views, ticker or click intent, and posts it again under the same id.
 * The update methods and setClickOper do nothing for an id that was never shown or was cancelled,
 * so showNotification has to run first.
 */
package com.ixderia.sdk.ads.download.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.ixderia.sdk.ads.soulgameofficial.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 通知栏工具
 */
public class NotificationUtil {
	private Context mContext;
	private NotificationManager manager;
	/**
	 * Holds the live Notification for each id, so that updates change one object instead of
	 * building a new one.
	 */
	private Map<Integer, Notification> map =null; 
	
	public NotificationUtil(Context context){
		mContext = context;
		manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		map = new HashMap<Integer, Notification>();
	}
	
	/**
	 * 显示通知栏
	 */
    public void showNotification(int notificationId, String tickerText) {
    	// A second call for an id that is already shown is ignored, along with its ticker text.
    	if(!map.containsKey(notificationId)){
    		Notification notification = new Notification();
            notification.tickerText=tickerText;
            notification.when = System.currentTimeMillis();
            //通知栏显示所用到的图标
            notification.icon = R.drawable.ic_launcher;
            //通知栏的Flag
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // This layout must contain the pBar, tvTitle and tvDownloadRate views that the update
            // methods write to.
            RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.notification_contentview);  //通知栏布局
            notification.contentView = remoteViews;
            manager.notify(notificationId, notification);  
            // Stored only after the first post. All later changes go through this stored instance.
            map.put(notificationId, notification);
    	}
    }
     
     /**
      * 取消通知栏
      * @param notificationId
      */
     public void cancel(int notificationId){
         manager.cancel(notificationId);
         // After this, every update call for the id is a no-op until showNotification is called
         // again.
         map.remove(notificationId);
     }
     
     public void updateTickerText(int notificationId, String text){
    	 Notification notify = map.get(notificationId);
    	 if(notify != null){
    		 notify.tickerText = text;
    		 // Changing the object alone does not change what is on screen, so it is posted again
    		 // under the same id.
    		 manager.notify(notificationId, notify);
    	 }
     }
	 
	 /**
	  * 更新通知栏进度条
	  * @param notificationId
	  * @param progress
	  */
     public void updateProgress(int notificationId, int progress){
         Notification notify = map.get(notificationId);
         if(notify != null){
        	 // The maximum is fixed at 100, so progress is a percentage. For example, 37 fills 37
        	 // of 100.
        	 notify.contentView.setProgressBar(R.id.pBar, 100, progress, false);
        	 manager.notify(notificationId, notify);
         }
     }
     
     /**
      * 更新通知栏标题
      * @param notificationId
      * @param text
      */
     public void updateTitleText(int notificationId, String text){
         Notification notify = map.get(notificationId);
         if(notify != null){
        	 notify.contentView.setTextViewText(R.id.tvTitle, text);
        	 manager.notify(notificationId, notify);
         }
     }
     
     /**
      * 更新通知栏内容
      * @param notificationId
      * @param text
      */
     public void updateDownloadDescription(int notificationId, String text){
         Notification notify = map.get(notificationId);
         if(notify != null){
        	 notify.contentView.setTextViewText(R.id.tvDownloadRate, text);
        	 manager.notify(notificationId, notify);
         }
     }
     
     /**
      * 设置点击响应（安装app）
      * @param notificationId
      * @param filename
      */
     public void setClickOper(int notificationId, String filename){
    	 Notification notify = map.get(notificationId);
    	 if(notify != null){
    		 // 下载完成后点击通知栏，自动进行安装apk
    		 File apkfile = new File(filename);
    		 // If the file is missing, the notification is left without a click action.
    		 if (!apkfile.exists()) {
    			 return;
    		 }
    		 Intent intent = new Intent(Intent.ACTION_VIEW);
    		 intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
    		 PendingIntent pIntent = PendingIntent.getActivity(mContext, 0, intent, 0);
    		 // The notification was created with FLAG_AUTO_CANCEL, so tapping it opens the
    		 // installer and also dismisses it.
    		 notify.contentIntent = pIntent;
        	 manager.notify(notificationId, notify);
    	 }
     }
}
