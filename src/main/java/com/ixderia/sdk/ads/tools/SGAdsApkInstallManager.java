package com.ixderia.sdk.ads.tools;

import android.content.Intent;
import android.net.Uri;

import com.ixderia.sdk.ads.download.entities.FileInfo;
import com.ixderia.sdk.ads.download.tools.SDCacheUtils;
import com.ixderia.sdk.ads.proxy.SGAdsProxy;
import com.ixderia.sdk.ads.struct.AnalyseConstant;
import com.ixderia.sgsdkproject.sgtool.SGLog;

import java.io.File;
import java.util.ArrayList;

public class SGAdsApkInstallManager {

	private static SGAdsApkInstallManager instance = null;
	
	private boolean mLockStatus = false;
	private ArrayList<FileInfo>  mApkInstallTaskList = null;
	private SGAdsApkInstallManager ()
	{
		mLockStatus = false;
		mApkInstallTaskList = new ArrayList<FileInfo> ();
	}
	public static SGAdsApkInstallManager getInstance() {
		
		
		synchronized(SGAdsApkInstallManager.class)
        {
			if (instance == null) {
				instance = new SGAdsApkInstallManager ();
			}
			
        }
			return instance;
	}
	
	public void addGameLock ()
	{
		mLockStatus = true;
	}
	public void releaseGameLock ()
	{
		mLockStatus = false;
		if (mApkInstallTaskList.size () != 0)
		{
			for (int i = 0; i < mApkInstallTaskList.size (); i ++)
			{
				FileInfo fileinfo = mApkInstallTaskList.get (i);
	            if (fileinfo.getLocalFileName().endsWith(".apk")) {
	            	String fileFullName = SDCacheUtils.getSDCardPath(SGAdsProxy.getInstance ().getActivity ())
	            			+ "/" + fileinfo.getLocalFileName();
	    			final File apkfile = new File(fileFullName);
	    			if (!apkfile.exists()) {
	    				return;
	    			}
	    			SGLog.i(AnalyseConstant.SGADSLOGTAG, "准备安装apk: " + fileinfo.getReadFileName());
	    			Intent newIntent = new Intent(Intent.ACTION_VIEW);
	    			newIntent.setDataAndType(Uri.parse("file://" + apkfile.toString()),"application/vnd.android.package-archive");
	    			SGAdsProxy.getInstance ().getActivity ().startActivity(newIntent);
	            }
			}
			mApkInstallTaskList.clear ();
		}
	}
	
	public boolean getLockStatus ()
	{
		return mLockStatus ;
	}
	
	public void addOneApkInstallTask (FileInfo fileinfo)
	{
		FileInfo newInstallTask = new FileInfo (fileinfo.getId(),
				fileinfo.getUrl(), fileinfo.getLength(), fileinfo.getFinished(),
				fileinfo.getPluginType(), fileinfo.getPackageName());
		mApkInstallTaskList.add(newInstallTask);
	}
	
	public void onDestroy ()
	{
		if (instance != null)
		{
			mApkInstallTaskList.clear ();
			mApkInstallTaskList = null;
			mLockStatus = false;
			instance = null;
		}
	}
}
