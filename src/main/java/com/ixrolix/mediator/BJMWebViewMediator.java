/*
 * Lets native code host an Android WebView by message passing: Invoke* methods post commands to
 * mWebViewHandler, and its handleMessage creates, sizes, positions, loads, shows or removes a
 * WebView wrapped in a LinearLayout on sFrameLayout. Setup is coordinated through
 * waitForOtherThread and notifyWaitThread: InvokeCreateWebViewMessage blocks until InitHandler has
 * assigned the handler, and CreateBJMAndroidWebView notifies on mWebViewHandler so that
 * SetPosition can wait for the view. JumpToUrl records mHomeHost, which decides which links stay
 * in the view with the JsToJava bridge and which are handed to another activity. File-chooser
 * requests store the page's callback in Cocos2dxActivity and start a picker activity.
 */
package com.ixrolix.mediator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.ixrolix.BJMHandler;
import com.ixrolix.utils.JavaScriptToJava;

import org.cocos2dx.lib.Cocos2dxActivity;

public class BJMWebViewMediator extends BJMMediator {

	/**
	 * Command codes for this handler; they reuse the same numbers as the video mediator's codes,
	 * so each code only has meaning for its own handler.
	 */
	public static final int CREATEWEBVIEW = 0;
	public static final int SETSIZE = 1;
	public static final int SETPOSITION = 2;
	public static final int JUMPTOURL = 3;
	public static final int SETVISIBLE = 4;
	public static final int REMOVEWEBVIEW = 5;

	/**
	 * Marked volatile because InvokeCreateWebViewMessage reads it in a loop on another thread
	 * while InitHandler assigns it.
	 */
	private volatile BJMHandler mWebViewHandler;
	private WebView mWebView;
	private LinearLayout mLinearLayout;
	/**
	 * Null until the first JumpToUrl call; shouldOverrideUrlLoading compares link hosts against
	 * it.
	 */
	private String mHomeHost;

	public BJMWebViewMediator() {

		sMainThreadHandler.obtainMessage(CREATEWEBVIEW, this).sendToTarget();
	}

	public void InitHandler() {
		// Unknown codes are ignored; each known case reads the Bundle keys written by the matching
		// Invoke* method.
		mWebViewHandler = new BJMHandler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case CREATEWEBVIEW:
					CreateBJMAndroidWebView();
					break;
				case SETSIZE:
					SetSize(msg.getData().getFloat("fWidth"), msg.getData()
							.getFloat("fHeight"));
					break;
				case SETPOSITION:
					SetPosition(msg.getData().getFloat("fPosX"), msg.getData()
							.getFloat("fPosY"));
					break;
				case JUMPTOURL:
					JumpToUrl(msg.getData().getString("strUrl"));
					break;
				case SETVISIBLE:
					SetVisible(msg.getData().getBoolean("bVisible"));
					break;
				case REMOVEWEBVIEW:
					RemoveWebView();
				default:
					break;
				}
			}
		};

		// Wakes callers waiting in InvokeCreateWebViewMessage now that mWebViewHandler is set.
		notifyWaitThread(sMainThreadHandler);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void CreateBJMAndroidWebView() {

		// The back key steps back through the page history while there is one; otherwise the
		// default key handling runs.
		mWebView = new WebView(sCurActivity) {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				boolean ret;
				if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
					mWebView.goBack();
					ret = true;
				} else {
					ret = super.onKeyDown(keyCode, event);
				}
				return ret;
			}
		};

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		mWebView.setHorizontalScrollbarOverlay(true);
		mWebView.getSettings().setSupportZoom(false);

		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.getSettings().setUseWideViewPort(true);

		DisplayMetrics outMetrics = new DisplayMetrics();
		((WindowManager) sCurActivity.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getMetrics(outMetrics);
		int nDisWidth = outMetrics.widthPixels;
		int nDisHeight = outMetrics.heightPixels;
		float fRatio = (float) nDisWidth / nDisHeight;
		// For example, a 1920x1080 display gives a ratio of 1.777…, (int)177.7 = 177, plus 1 =
		// 178, so the initial scale is 178 percent; a 1080x1920 display gives 56 + 1 = 57.
		int nDisInitialScale = (int) (fRatio * 100) + 1;

		Log.i("display width", nDisWidth + "");
		Log.i("display height", nDisHeight + "");

		Log.i("nDisInitialScale", nDisInitialScale + "");

		mWebView.setInitialScale(nDisInitialScale);

		// Exposes a JavaScriptToJava instance to page scripts under the name "JsToJava"; scripts
		// can reach it only because JavaScript is enabled above.
		mWebView.addJavascriptInterface(new JavaScriptToJava(sCurActivity),
				"JsToJava");

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only the site the game opened keeps the JsToJava bridge; other links go to the browser.
				Uri uri = Uri.parse(url);
				// After JumpToUrl opens a page on host A, links on host A load in place, while a
				// link to any other host opens an ACTION_VIEW intent instead; while mHomeHost is
				// null, only URLs without a host stay in the view.
				if (!TextUtils.equals(uri.getHost(), mHomeHost)) {
					sCurActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
					return true;
				}
				view.loadUrl(url);
				return true;
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			// All three overloads store the callback in Cocos2dxActivity and start an
			// ACTION_GET_CONTENT chooser with request code 1002; only the two-argument form allows
			// any type, the others allow images only, and acceptType and capture are not used.
			public void openFileChooser(ValueCallback<Uri> valueCallback) {
				Cocos2dxActivity.setWebUploadMessage(valueCallback);
				
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				sCurActivity.startActivityForResult(
						Intent.createChooser(i, "File Chooser"), 1002);
			}

			public void openFileChooser(ValueCallback<Uri> valueCallback,
					String acceptType) {
				Cocos2dxActivity.setWebUploadMessage(valueCallback);
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				sCurActivity.startActivityForResult(
						Intent.createChooser(i, "File Browser"), 1002);
			}

			public void openFileChooser(ValueCallback<Uri> valueCallback,
					String acceptType, String capture) {
			
				Cocos2dxActivity.setWebUploadMessage(valueCallback);
				
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				sCurActivity.startActivityForResult(
						Intent.createChooser(i, "File Chooser"), 1002);

			}
		});

		mWebView.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				// Downloads are handed by URL to an external activity instead of being fetched by
				// the WebView.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				sCurActivity.startActivity(intent);
			}

		});

		// The wrapper gives the WebView LinearLayout.LayoutParams, whose margins and size
		// SetPosition and SetSize change; SetSize is what attaches the wrapper to sFrameLayout.
		mLinearLayout = new LinearLayout(sCurActivity);
		mLinearLayout.addView(mWebView);

		// Releases a SetPosition call that is waiting on mWebViewHandler for mWebView to exist.
		notifyWaitThread(mWebViewHandler);
	}

	private void SetPosition(float x, float y) {
		if (mWebView == null)
			waitForOtherThread(mWebViewHandler);

		// The parameters come from the LinearLayout parent; casting the floats truncates them, so
		// 12.9 becomes a 12-pixel margin.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mWebView.getLayoutParams();

		if (params != null) {
			params.leftMargin = (int) x;
			params.topMargin = (int) y;
			mWebView.setLayoutParams(params);
		}
	}

	private void SetSize(float width, float height) {
		// The page becomes part of the layout only on the first SETSIZE; the getParent check keeps
		// later calls from adding the wrapper twice.
		if (sFrameLayout != null && mLinearLayout.getParent() == null)
			sFrameLayout.addView(mLinearLayout);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mWebView.getLayoutParams();

		if (params != null) {
			params.width = (int) width;
			params.height = (int) height;
			mWebView.setLayoutParams(params);
		}
	}

	private void RemoveWebView() {
		// Clears any stored upload callback before the view is torn down.
		Cocos2dxActivity.setWebUploadMessage(null);
		if (sFrameLayout != null && mLinearLayout != null) {
			// The WebView is detached from its wrapper before destroy() is called, and the wrapper
			// is then removed from sFrameLayout.
			mLinearLayout.removeView(mWebView);
			mWebView.destroy();
			sFrameLayout.removeView(mLinearLayout);
			
			mLinearLayout.destroyDrawingCache();
		}

	}

	private void JumpToUrl(String strUrl) {
		// Records the host before loading, so the page's first link is already checked against it.
		mHomeHost = Uri.parse(strUrl).getHost();
		mWebView.loadUrl(strUrl);
	}

	private void SetVisible(boolean bVisible) {
		if (bVisible)
			mWebView.setVisibility(View.VISIBLE);
		else
			mWebView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Holds sMainThreadHandler's monitor while waiting until InitHandler sets mWebViewHandler; the
	 * other Invoke* methods do not wait, so this one must be called first.
	 */
	public void InvokeCreateWebViewMessage(int iMessage) {
		synchronized (sMainThreadHandler) {
			while (mWebViewHandler == null)
				waitForOtherThread(sMainThreadHandler);
		}

		mWebViewHandler.obtainMessage(iMessage).sendToTarget();
	}

	/**
	 * Width and height travel under "fWidth" and "fHeight", the keys the SETSIZE case reads.
	 */
	public void InvokeSetSizeMessage(int iMessage, float fWidth, float fHeight) {
		Message msg = new Message();
		msg.what = iMessage;

		Bundle bundle = new Bundle();
		bundle.putFloat("fWidth", fWidth);
		bundle.putFloat("fHeight", fHeight);
		msg.setData(bundle);

		mWebViewHandler.sendMessage(msg);
	}

	public void InvokeSetPositionMessage(int iMessage, float fPosX, float fPosY) {
		Message msg = new Message();
		msg.what = iMessage;

		Bundle bundle = new Bundle();
		bundle.putFloat("fPosX", fPosX);
		bundle.putFloat("fPosY", fPosY);
		msg.setData(bundle);

		mWebViewHandler.sendMessage(msg);
	}

	public void InvokeJumpToUrlMessage(int iMessage, String strUrl) {
		Message msg = new Message();
		msg.what = iMessage;

		Bundle bundle = new Bundle();
		bundle.putString("strUrl", strUrl);
		msg.setData(bundle);

		mWebViewHandler.sendMessage(msg);
	}

	public void InvokeSetVisibleMessage(int iMessage, boolean bVisible) {
		Message msg = new Message();
		msg.what = iMessage;

		Bundle bundle = new Bundle();
		bundle.putBoolean("bVisible", bVisible);
		msg.setData(bundle);

		mWebViewHandler.sendMessage(msg);
	}

	public void InvokeRemoveWebViewMessage(int iMessage) {
		mWebViewHandler.obtainMessage(iMessage).sendToTarget();
	}
}
