/*
 * Runs downloads that are requested through start and stop intents. It keeps one task per URL in
 * an insertion-ordered map and gives each task an increasing id, which also serves as its
 * notification id. Progress and completion come back as ACTION_UPDATE and ACTION_FINISH_DOWNLOAD
 * broadcasts. A receiver, registered in onCreate and unregistered in onDestroy, turns these into
 * notification updates. When a finished file ends in .apk and exists on disk, the installer is
 * opened at once, or the job is handed to the install manager while it is locked.
 */
package com.ixderia.sdk.ads.download.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import com.ixderia.sdk.ads.download.entities.FileInfo;
import com.ixderia.sdk.ads.download.notification.NotificationUtil;
import com.ixderia.sdk.ads.download.tools.SDCacheUtils;
import com.ixderia.sdk.ads.proxy.SGAdsProxy;
import com.ixderia.sdk.ads.struct.AnalyseConstant;
import com.ixderia.sdk.ads.tools.SGAdsApkInstallManager;
import com.ixderia.sgsdkproject.sgtool.SGLog;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 文件下载服务
 */
public class DownloadService extends Service {
	/** 开始下载 */
	public static final String  ACTION_START_DOWNLOAD = "ACTION_START_DOWNLOAD";
	/** 停止下载 */
	public static final String  ACTION_STOP_DOWNLOAD = "ACTION_STOP_DOWNLOAD";
	/** 更新进度条 */
	public static final String  ACTION_UPDATE = "ACTION_UPDATE";
	/** 开始下载通知 */
	public static final String  ACTION_BEGIN_DOWNLOADNOTIFICATION = "ACTION_BEGIN_DOWNLOADNOTIFICATION";
	/** 下载完成 */
	public static final String  ACTION_FINISH_DOWNLOAD = "ACTION_FINISH_DOWNLOAD";
	/** 播放完成 */
	public static final String  ACTION_FINISH_PLAYING = "ACTION_FINISH_PLAYING";
	
	//通知栏栏相关工具类
	private NotificationUtil mNotificationUtil = null;
	//存储下载任务的map缓存
	private Map<String, DownloadTask> mTasksList = new LinkedHashMap<String, DownloadTask>();
	//下载任务的id，每次自增
	private int mTaskIndex = 0;
	
	/**
	 * The receiver registered here is unregistered in onDestroy. The two calls must stay paired.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		if(mNotificationUtil==null) 
		    mNotificationUtil = new NotificationUtil(SGAdsProxy.getInstance().getAdsApplicationContext());
		registBroadCast();
	}
	
	
	/**
	 * The map key is the download URL, so this answers whether that URL already has a running or
	 * paused task.
	 */
	public boolean isTaskExist(String taskUrl){
		if(mTasksList != null && mTasksList.get(taskUrl) != null){
			 return true;
		 }
		 return false;
	}
	
	 /**
	  * Only sets the task's isPause field. The entry stays in the map until removeOneTask is
	  * called.
	  */
	 public void stopOneTask(String taskUrl){
		 if(mTasksList != null && mTasksList.get(taskUrl) != null){
			 mTasksList.get(taskUrl).isPause = true;
		 }
	 }
	 
	 public void removeOneTask(String taskUrl){
		 if(mTasksList != null && mTasksList.get(taskUrl) != null){
			 mTasksList.remove(taskUrl);
		 }
	 }
	 
	
	/**
	 * Every path returns the default start mode given by the superclass.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		//服务被系统重启时intent可能为空
		if(intent == null){
			return super.onStartCommand(intent, flags, startId);
		}
		if(ACTION_START_DOWNLOAD.equals(intent.getAction())){
			//开始执行下载任务操作
			FileInfo fileInfo = (FileInfo)intent.getSerializableExtra("fileInfo");
			//校验，同一url任务如果已经存在，不要启动多个线程同时下载相同的任务，在这里过滤掉
			if(isTaskExist(fileInfo.getUrl())){
				// The duplicate request is dropped without a new id, notification or task.
				SGLog.i(AnalyseConstant.SGADSLOGTAG, "task is exist , not create new task!");
				return super.onStartCommand(intent, flags, startId);
			}
			
			//设置文件信息的下载任务id
			fileInfo.setId(mTaskIndex++);
			//广播开始下载
			Intent intActivity = new Intent();
			// The broadcast carries the FileInfo with the id just assigned. The first task gets 0,
			// the next 1, and so on.
			intActivity.setAction(ACTION_BEGIN_DOWNLOADNOTIFICATION);
			intActivity.putExtra("fileinfo", fileInfo);
			sendBroadcast(intActivity);
			//更新通知栏数据
			mNotificationUtil.showNotification(fileInfo.getId(), "开始下载"+fileInfo.getReadFileName());
			// These two updates depend on showNotification just above. Without it they would find
			// no entry and do nothing.
			mNotificationUtil.updateTitleText(fileInfo.getId(), "开始下载"+ fileInfo.getReadFileName());
			mNotificationUtil.updateProgress(fileInfo.getId(), 0);
			SGLog.i(AnalyseConstant.SGADSLOGTAG, "开始下载apk，文件名为："+fileInfo.getReadFileName()+" , adsType is "+fileInfo.getPluginType()+" , taskId is "+fileInfo.getId());
			DownloadTask task = new DownloadTask(DownloadService.this, fileInfo);
			// The task is started before it is put in the map. Both steps run in this one call, so
			// a later start for the same URL sees the entry.
			task.downLoad();
			// The entry stays until a stop intent or the finish broadcast removes it. Until then,
			// any repeat request for the URL is filtered out.
			mTasksList.put(fileInfo.getUrl(), task);
		}else if(ACTION_STOP_DOWNLOAD.equals(intent.getAction())){
			//停止下载操作
			if(!intent.hasExtra("fileInfo")){
				// A stop request without a FileInfo extra is ignored.
				return super.onStartCommand(intent, flags, startId);
			}
			FileInfo fileInfo = (FileInfo)intent.getSerializableExtra("fileInfo");
			stopOneTask(fileInfo.getUrl());
			// The task is paused first and then forgotten. After removal the service has no way to
			// reach it again.
			removeOneTask(fileInfo.getUrl());
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	
	@Override
	public void onDestroy() {
		// Entries are removed through the iterator because removing from the map directly inside
		// this loop would throw ConcurrentModificationException. stopOneTask only reads the map.
		Iterator<Map.Entry<String, DownloadTask>> it = mTasksList.entrySet().iterator();
		while (it.hasNext()) {
		   Map.Entry<String, DownloadTask> entry = it.next();
		   String taskUrl = entry.getKey();
		   stopOneTask(taskUrl);
		   it.remove();
		}
		mNotificationUtil = null;
		unRegistBroadCast();
		super.onDestroy();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so the service works only through start intents.
		return null;
	}

	private void registBroadCast(){
		//注册广播接受者
		IntentFilter downloadFilter = new IntentFilter();  
		downloadFilter.addAction(ACTION_UPDATE);
		downloadFilter.addAction(ACTION_FINISH_DOWNLOAD);
		//只接收本应用的广播，他应用伪造的下载完成广播不能启动安装
		if (Build.VERSION.SDK_INT >= 33) {
			// Android 13 (API 33) and above accept the not-exported flag. Older versions register
			// without it.
			SGAdsProxy.getInstance().getAdsApplicationContext().registerReceiver(mDownLoadReceiver, downloadFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			SGAdsProxy.getInstance().getAdsApplicationContext().registerReceiver(mDownLoadReceiver, downloadFilter);
		}
	}

	private void unRegistBroadCast(){
		//注销广播
		SGAdsProxy.getInstance().getAdsApplicationContext().unregisterReceiver(mDownLoadReceiver);
	}



	//广播接受者，用来处理通知栏更新
	BroadcastReceiver mDownLoadReceiver = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            if(ACTION_UPDATE.equals(intent.getAction())){
            	// A percentage that feeds the progress bar. If the extra is missing, it defaults
            	// to 0.
            	int finised = intent.getIntExtra("finished", 0);
            	FileInfo fileinfo = (FileInfo)intent.getSerializableExtra("fileinfo");
            	mNotificationUtil.updateProgress(fileinfo.getId(), finised);
    			// Bytes converted to megabytes. For example, 5242880 becomes "5.00".
    			double dTotal = fileinfo.getLength() / (1024.0 * 1024);
    			// Uses the byte count stored in the FileInfo extra, not the percentage read above.
    			double dFinish = fileinfo.getFinished() / (1024.0 * 1024);
            	mNotificationUtil.updateDownloadDescription(fileinfo.getId(), "已完成："+String.format("%.2f",dFinish)+"M，总大小："+String.format("%.2f",dTotal)+"M");
        	
            }
            if(ACTION_FINISH_DOWNLOAD.equals(intent.getAction())){
            	FileInfo fileinfo = (FileInfo)intent.getSerializableExtra("fileinfo");
            	//下载已结束，移出任务列表，同一url可再次下载
            	removeOneTask(fileinfo.getUrl());
            	mNotificationUtil.updateTitleText(fileinfo.getId(), "下载"+fileinfo.getReadFileName()+"完成!");
            	mNotificationUtil.updateProgress(fileinfo.getId(), 100);
            	double dTotal = fileinfo.getLength() / (1024.0 * 1024);
            	// The total size appears in both places, because the finished amount equals the
            	// whole file once the download is complete.
            	mNotificationUtil.updateDownloadDescription(fileinfo.getId(), "已完成："+String.format("%.2f",dTotal)+"M，总大小："+String.format("%.2f",dTotal)+"M");
            	
            	// Only URLs whose last segment ends in .apk keep that suffix in the local name, so
            	// only those reach the install step.
            	if(fileinfo.getLocalFileName().endsWith(".apk")){
                	// The file is looked up in the SD cache folder of the proxy's current
                	// activity, under its flattened local name.
                	String fileFullName = SDCacheUtils.getSDCardPath(SGAdsProxy.getInstance().getActivity()) + "/"+fileinfo.getLocalFileName();
                	File apkfile = new File(fileFullName);
            		if (apkfile.exists()){
            			mNotificationUtil.setClickOper(fileinfo.getId(), fileFullName);
                		//调用安装程序
                		if(!SGAdsApkInstallManager.getInstance().getLockStatus()){
                			Intent newIntent = new Intent(Intent.ACTION_VIEW);
                			newIntent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
                			SGAdsProxy.getInstance().getActivity().startActivity(newIntent);
                		}else{
                			SGAdsApkInstallManager.getInstance().addOneApkInstallTask(fileinfo);
                		}
            		}
            	}
            }
        }  
    };
}
