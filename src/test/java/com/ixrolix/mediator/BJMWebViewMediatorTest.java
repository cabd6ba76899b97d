/*
 * Tests BJMWebViewMediator's web view. Setup creates it while another thread races the mediator's
 * handler, sizes it 400 by 300, places it at 10,20 and loads URL. The tests then check its layout,
 * the JsToJava bridge, visibility and removal, which links stay in the view, and how file chooser
 * results come back.
 */
package com.ixrolix.mediator;

import static com.ixrolix.mediator.BJMWebViewMediator.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.TorriTro.MainActivity;
import com.TorriTro.TestApp;
import com.ixrolix.utils.JavaScriptToJava;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BJMWebViewMediatorTest {
	private static final String URL = "http://game.example/notice.html";
	private MainActivity activity;
	private BJMWebViewMediator web;
	private LinearLayout layout;
	private WebView webView;

	@Before
	public void showWebView() throws InterruptedException {
		activity = TestApp.start();
		web = new BJMWebViewMediator();
		// The create call runs on another thread held at sMainThreadHandler's lock while the
		// looper runs, so it must not hang waiting for a handler that was made before it could
		// wait. The size, position and load messages are queued after it.
		TestApp.callWhileLocked(sMainThreadHandler, () -> web.InvokeCreateWebViewMessage(CREATEWEBVIEW));
		web.InvokeSetSizeMessage(SETSIZE, 400, 300);
		web.InvokeSetPositionMessage(SETPOSITION, 10, 20);
		web.InvokeJumpToUrlMessage(JUMPTOURL, URL);
		TestApp.idle();
		ViewGroup frame = (ViewGroup) Cocos2dxActivity.mGLView.getParent();
		// The mediator adds a LinearLayout as the frame's last child, with the web view as that
		// layout's first child.
		layout = (LinearLayout) frame.getChildAt(frame.getChildCount() - 1);
		webView = (WebView) layout.getChildAt(0);
	}

	@Test
	public void webViewIsSizedPlacedLoadedAndRemoved() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView.getLayoutParams();
		assertEquals(400, params.width);
		assertEquals(300, params.height);
		assertEquals(10, params.leftMargin);
		assertEquals(20, params.topMargin);
		assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
		// JsToJava is the name under which the page's scripts reach JavaScriptToJava.
		assertTrue(shadowOf(webView).getJavascriptInterface("JsToJava") instanceof JavaScriptToJava);

		web.InvokeSetVisibleMessage(SETVISIBLE, false);
		TestApp.idle();
		assertEquals(View.INVISIBLE, webView.getVisibility());
		web.InvokeRemoveWebViewMessage(REMOVEWEBVIEW);
		TestApp.idle();
		// Removal detaches the layout from the frame and the web view from the layout.
		assertNull(layout.getParent());
		assertNull(webView.getParent());
	}

	@Test
	public void onlyTheGamesSiteStaysInTheView() {
		WebViewClient client = shadowOf(webView).getWebViewClient();
		// Both calls return true, so the view never follows a link by itself. A link on the first
		// page's host is loaded by the mediator into the same view, and any other host is handed
		// to a browser as ACTION_VIEW.
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://game.example/news.html"));
		assertTrue(client.shouldOverrideUrlLoading(webView, "http://other.example/"));
		assertEquals("http://game.example/news.html", shadowOf(webView).getLastLoadedUrl());
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Uri.parse("http://other.example/"), browser.getData());
	}

	@Test
	public void fileInputGetsTheChosenFileOrNull() {
		// Android's web view calls openFileChooser only for apps that target an SDK below 21.
		assertTrue(activity.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.LOLLIPOP);
		List<Uri> got = new ArrayList<Uri>();
		Uri image = Uri.parse("content://media/external/images/media/7");
		// openFileChooser starts a chooser with request code 1002. A successful result passes its
		// data Uri to the callback, and a cancel passes null.
		shadowOf(webView).getWebChromeClient().openFileChooser(got::add, "image/*", "");
		ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1002, chooser.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(image));

		shadowOf(webView).getWebChromeClient().openFileChooser(got::add, "image/*", "");
		chooser = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
		assertEquals(image, got.get(0));
		assertNull(got.get(1));
		// Exactly two entries show that each chooser answered its callback once, with none missed
		// or repeated.
		assertEquals(2, got.size());
	}
}
