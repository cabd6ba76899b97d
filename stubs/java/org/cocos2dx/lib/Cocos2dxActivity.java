/*
 * Stand-in for the game engine's activity (the engine itself is not part of this project): it
 * shows a frame holding the engine's GL view and hands the web view's file chooser result on.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
	/** Request code of the web view's file chooser. */
	public static final int WEB_UPLOAD_REQUEST = 1002;

	public static Cocos2dxGLSurfaceView mGLView;
	private static ValueCallback<Uri> sWebUploadMessage;

	protected FrameLayout mFrameLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFrameLayout = new FrameLayout(this);
		mGLView = new Cocos2dxGLSurfaceView(this);
		mFrameLayout.addView(mGLView);
		setContentView(mFrameLayout);
	}

	public static void setWebUploadMessage(ValueCallback<Uri> message) {
		sWebUploadMessage = message;
	}

	/** Gives the chosen file, or null when none was chosen, to the waiting page once. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == WEB_UPLOAD_REQUEST && sWebUploadMessage != null) {
			sWebUploadMessage.onReceiveValue(
					data == null || resultCode != RESULT_OK ? null : data.getData());
			sWebUploadMessage = null;
		}
	}
}
