/*
 * Rewarded video plugin that downloads a video file, marks itself prepared when the download
 * finishes, and plays the file in a separate activity on show. initPluginInActivity must run
 * first: it stores the listener and registers a receiver on the current activity for the
 * video-type finish-download broadcast and the finish-playing broadcast. loadAds clears the
 * prepared state and starts a download through DownloadService. The receiver then stores the
 * resulting FileInfo and sets mIsPrepared, which showAds and isAdsPrepared read. onDestroy
 * unregisters the receiver from the activity and stops the download service.
 */
package com.ixderia.sdk.ads.soulgameofficial;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.ixderia.sdk.ads.download.entities.FileInfo;
import com.ixderia.sdk.ads.download.services.DownloadService;
import com.ixderia.sdk.ads.download.tools.SDCacheUtils;
import com.ixderia.sdk.ads.listener.SGAdsListener;
import com.ixderia.sdk.ads.plugin.SGMediaAdsPluginAdapter;
import com.ixderia.sdk.ads.proxy.SGAdsProxy;
import com.ixderia.sdk.ads.soulgameofficial.vedio.activity.VedioPlayActivity;
import com.ixderia.sdk.ads.struct.AnalyseConstant;
import com.ixderia.sdk.ads.tools.SgAdsDataOper;
import com.ixderia.sdk.ads.util.Arrays;

import java.util.HashMap;
import java.util.Map;

public class IxdeRiaOfficialVedioAdsPlugin extends SGMediaAdsPluginAdapter {
    private SGAdsListener mAdsListener;
    private FileInfo mFileInfo;
    private BroadcastReceiver mReceiver;
    private String[] supportedMethods = {"initAds", "loadAds", "isAdsPrepared", "showAds", "onDestroy"};
    /**
     * Incremented on each download, so successive FileInfo objects get ids 0, 1, 2 and so on.
     */
    private int nVedioFileIndex = 0;

    /**
     * Left empty: the listener is taken only at activity init.
     */
    @Override
    public void initPluginInApplication(SGAdsListener listener) {
    }

    @Override
    public void initPluginInActivity(SGAdsListener listener) {
        this.mAdsListener = listener;
        this.mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("ACTION_FINISH_DOWNLOAD".equals(intent.getAction())) {
                    FileInfo tempFileInfo = (FileInfo) intent.getSerializableExtra("fileinfo");
                    // Downloads from other plugins share this action, so only video-type files
                    // change state here.
                    if (tempFileInfo.getPluginType() != FileInfo.PLUGIN_VEDIOS) {
                        return;
                    }
                    mFileInfo = (FileInfo) intent.getSerializableExtra("fileinfo");
                    mIsPrepared = true;
                    mAdsListener.onPrepared();
                }
                if ("ACTION_FINISH_PLAYING".equals(intent.getAction())) {
                    // The reward is signalled before the close.
                    mAdsListener.onIncentived();
                    mAdsListener.onClosed();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_FINISH_DOWNLOAD");
        filter.addAction("ACTION_FINISH_PLAYING");
        if (Build.VERSION.SDK_INT >= 33) {
            // The receiver is registered on the activity, so getActivity() must return that same
            // activity when onDestroy unregisters it.
            SGAdsProxy.getInstance().getActivity().registerReceiver(this.mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            SGAdsProxy.getInstance().getActivity().registerReceiver(this.mReceiver, filter);
        }
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(this.supportedMethods, methodName);
    }

    @Override
    public void onDestroy() {
        // mReceiver is assigned only in initPluginInActivity, so that method must have run first.
        SGAdsProxy.getInstance().getActivity().unregisterReceiver(this.mReceiver);
        Intent intent = new Intent(SGAdsProxy.getInstance().getActivity(), DownloadService.class);
        SGAdsProxy.getInstance().getActivity().stopService(intent);
    }

    @Override
    public void loadAds() {
        Map<String, String> properties = new HashMap<>();
        properties.put(AnalyseConstant.ADS_NETTYPE, "20");
        properties.put(AnalyseConstant.ADS_TYPENAME, "videos");
        SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.PLAY_ADS_BEGIN, AnalyseConstant.UMENG_PLAYADSBEGIN, null, properties);
        SgAdsDataOper dataOper = new SgAdsDataOper(SGAdsProxy.getInstance().getActivity());
        Map<String, String> paramMap = new HashMap<>();
        dataOper.makeVedioAdsRequestUrl(paramMap);
        // Cleared before the new download, so isAdsPrepared stays false until that file finishes.
        this.mFileInfo = null;
        this.mIsPrepared = false;
        loadAds("http://adstatic.ksyun.com/res/video/201612/4a3bba67-a9f4-4155-8c49-95040d7912c4.mp4");
    }

    public void loadAds(String url) {
        this.mFileInfo = null;
        this.mIsPrepared = false;
        FileInfo fileinfo = new FileInfo(this.nVedioFileIndex, url, 0, 0, FileInfo.PLUGIN_VEDIOS, "");
        this.nVedioFileIndex++;
        Intent intent = new Intent(SGAdsProxy.getInstance().getActivity(), DownloadService.class);
        intent.setAction("ACTION_START_DOWNLOAD");
        intent.putExtra("fileInfo", fileinfo);
        SGAdsProxy.getInstance().getActivity().startService(intent);
    }

    @Override
    public String showAds() {
        Map<String, String> propertiesShow = new HashMap<>();
        propertiesShow.put(AnalyseConstant.ADS_NETTYPE, "20");
        propertiesShow.put(AnalyseConstant.ADS_TYPENAME, "videos");
        SGAdsProxy.getInstance().reportAnalyse(AnalyseConstant.SHOW_ADS, AnalyseConstant.UEMNG_SHOWADS, getOneAnalyseData(AnalyseConstant.SENCES_NAME), propertiesShow);
        // The show event is reported even when nothing is ready; playback needs both the flag and
        // the stored file info.
        if (this.mIsPrepared && this.mFileInfo != null) {
            // For a cache path P and a local file name N, this plays P/N.
            String fileFullName = SDCacheUtils.getSDCardPath(SGAdsProxy.getInstance().getActivity().getApplicationContext()) + "/" + this.mFileInfo.getLocalFileName();
            playVedio(fileFullName);
        }
        return "";
    }

    @Override
    public boolean isAdsPrepared() {
        return this.mIsPrepared;
    }

    public void playVedio(String filename) {
        Intent intent = new Intent(SGAdsProxy.getInstance().getActivity(), VedioPlayActivity.class);
        intent.putExtra("filename", filename);
        SGAdsProxy.getInstance().getActivity().startActivity(intent);
    }
}
