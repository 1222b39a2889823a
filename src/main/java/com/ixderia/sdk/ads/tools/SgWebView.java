package com.ixderia.sdk.ads.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class SgWebView extends WebView {
	private OnTouchScreenListener onTouchScreenListener;

	public SgWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SgWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SgWebView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && null!=onTouchScreenListener) {
			onTouchScreenListener.onTouchScreen(event.getX(), event.getY());
		}
		if (event.getAction() == MotionEvent.ACTION_UP && null!=onTouchScreenListener) {
			onTouchScreenListener.onReleaseScreen(event.getX(), event.getY());
		}
		return super.onTouchEvent(event);
	}

	public void setOnTouchScreenListener(OnTouchScreenListener onTouchScreenListener) {
		this.onTouchScreenListener = onTouchScreenListener;
	}

	public interface OnTouchScreenListener {
		public void onTouchScreen(float x, float y);
		public void onReleaseScreen(float x, float y);
	}
}
