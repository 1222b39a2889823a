/*
 * Plays a downloaded video ad (intent extra "filename") full screen with MediaPlayer on a
 * SurfaceView, shows the seconds left in tvRemainTime, and broadcasts
 * DownloadService.ACTION_FINISH_PLAYING once when the video completes. btnCloseAds finishes.
 */
package com.ixderia.sdk.ads.soulgameofficial.vedio.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixderia.sdk.ads.download.services.DownloadService;
import com.ixderia.sdk.ads.soulgameofficial.R;
import com.ixderia.sdk.ads.struct.AnalyseConstant;
import com.ixderia.sgsdkproject.sgtool.SGLog;

public class VedioPlayActivity extends Activity implements SurfaceHolder.Callback {

    private MediaPlayer mPlayer;
    private TextView tvRemainTime;
    private String mFileName;
    private boolean mHasFinished = false;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTickRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null) {
                tvRemainTime.setText(String.valueOf((mPlayer.getDuration() - mPlayer.getCurrentPosition()) / 1000));
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_playvedio);

        mFileName = getIntent().getStringExtra("filename");
        tvRemainTime = findViewById(R.id.tvRemainTime);
        ((SurfaceView) findViewById(R.id.SurfaceView01)).getHolder().addCallback(this);
        findViewById(R.id.btnCloseAds).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releasePlayer();
                finish();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mHasFinished) {
            return;
        }
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(mFileName);
            mPlayer.setDisplay(holder);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    onPlayFinished();
                }
            });
            mPlayer.prepare();
            mPlayer.start();
            mHandler.post(mTickRunnable);
        } catch (Exception e) {
            SGLog.e(AnalyseConstant.SGADSLOGTAG, "VedioPlayActivity::play error , filename is " + mFileName + " , errmsg is " + e.getMessage());
            releasePlayer();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releasePlayer();
    }

    private void onPlayFinished() {
        tvRemainTime.setText("0");
        releasePlayer();
        if (!mHasFinished) {
            mHasFinished = true;
            Intent intent = new Intent(DownloadService.ACTION_FINISH_PLAYING);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        }
    }

    private void releasePlayer() {
        mHandler.removeCallbacks(mTickRunnable);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }
}
