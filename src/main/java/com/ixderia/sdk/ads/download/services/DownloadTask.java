package com.ixderia.sdk.ads.download.services;

import android.content.Context;
import android.content.Intent;

import com.ixderia.sdk.ads.download.db.ThreadDAO;
import com.ixderia.sdk.ads.download.db.ThreadDAOImpl;
import com.ixderia.sdk.ads.download.entities.FileInfo;
import com.ixderia.sdk.ads.download.entities.ThreadInfo;
import com.ixderia.sdk.ads.download.tools.SDCacheUtils;
import com.ixderia.sdk.ads.struct.AnalyseConstant;
import com.ixderia.sgsdkproject.sgtool.SGLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 单线程断点续传下载任务：进度保存在数据库中，通过广播通知DownloadService
 */
public class DownloadTask {
    private static final int TIMEOUT = 10000;
    private static final long UPDATE_INTERVAL = 500;

    private Context mContext;
    private FileInfo mFileInfo;
    private ThreadDAO mDao;
    /** 置为true时保存进度并停止下载 */
    public volatile boolean isPause = false;

    public DownloadTask(Context context, FileInfo fileInfo) {
        mContext = context;
        mFileInfo = fileInfo;
        mDao = new ThreadDAOImpl(context);
    }

    /** 在后台线程开始（或继续）下载 */
    public void downLoad() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                runDownload();
            }
        }).start();
    }

    private void runDownload() {
        String url = mFileInfo.getUrl();
        HttpURLConnection conn = null;
        RandomAccessFile raf = null;
        InputStream in = null;
        ThreadInfo thread = null;
        int finished = 0;
        int length = 0;
        try {
            //获取文件长度
            conn = open(url);
            length = conn.getContentLength();
            conn.disconnect();
            if (length <= 0) {
                SGLog.e(AnalyseConstant.SGADSLOGTAG, "DownloadTask::unknown file length, url is " + url);
                return;
            }
            mFileInfo.setLength(length);
            //读取上次保存的进度
            List<ThreadInfo> threads = mDao.getThreads(url);
            if (threads.isEmpty()) {
                thread = new ThreadInfo(0, url, 0, length, 0);
                mDao.insertThread(thread);
            } else {
                thread = threads.get(0);
            }
            finished = thread.getFinished();
            conn = open(url);
            conn.setRequestProperty("Range", "bytes=" + (thread.getStart() + finished) + "-");
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {  //服务器不支持Range，从头下载
                finished = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                SGLog.e(AnalyseConstant.SGADSLOGTAG, "DownloadTask::bad response " + code + ", url is " + url);
                return;
            }
            raf = new RandomAccessFile(SDCacheUtils.getSDCardPath(mContext) + "/" + mFileInfo.getLocalFileName(), "rw");
            raf.setLength(length);
            raf.seek(thread.getStart() + finished);
            in = conn.getInputStream();
            byte[] buffer = new byte[8 * 1024];
            long time = System.currentTimeMillis();
            int len;
            while ((len = in.read(buffer)) != -1) {
                raf.write(buffer, 0, len);
                finished += len;
                if (isPause) {
                    mDao.updateThread(url, thread.getId(), finished, length);
                    SGLog.i(AnalyseConstant.SGADSLOGTAG, "DownloadTask::paused at " + finished + "/" + length + ", url is " + url);
                    return;
                }
                if (System.currentTimeMillis() - time > UPDATE_INTERVAL) {
                    time = System.currentTimeMillis();
                    sendUpdate(thread.getStart() + finished, length);
                }
            }
            sendUpdate(thread.getStart() + finished, length);
            mDao.deleteThread(url, thread.getId());
            SGLog.i(AnalyseConstant.SGADSLOGTAG, "DownloadTask::finished, file is " + mFileInfo.getLocalFileName());
            Intent intent = new Intent(DownloadService.ACTION_FINISH_DOWNLOAD);
            intent.putExtra("fileinfo", mFileInfo);
            mContext.sendBroadcast(intent);
        } catch (Exception e) {
            SGLog.e(AnalyseConstant.SGADSLOGTAG, "DownloadTask::download failed, url is " + url + " , " + e);
            if (thread != null) {  //保存进度，下次继续
                mDao.updateThread(url, thread.getId(), finished, length);
            }
        } finally {
            close(in);
            close(raf);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** 广播下载进度：finished为百分比，fileinfo带已完成字节数 */
    private void sendUpdate(int bytes, int length) {
        mFileInfo.setFinished(bytes);
        Intent intent = new Intent(DownloadService.ACTION_UPDATE);
        intent.putExtra("finished", (int) (bytes * 100L / length));
        intent.putExtra("fileinfo", mFileInfo);
        mContext.sendBroadcast(intent);
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setRequestProperty("Accept-Encoding", "identity");  //保证Content-Length有效
        return conn;
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                //ignore
            }
        }
    }
}
