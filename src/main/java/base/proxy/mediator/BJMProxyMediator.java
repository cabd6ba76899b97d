/*
 * Abstract base for SDK adapters. Static fields hold the context, application, current activity,
 * GL view, frame layout and main-thread handler that all adapters share. setInstance registers
 * adapters in sMediatorList, and BJMProxyReceiver calls the no-op lifecycle hooks on them in that
 * order. BJMProxyHandler calls the abstract InitHandler on message 0. onExitGame shows a default
 * exit dialog unless isUseSdkExit is set.
 */
package base.proxy.mediator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import base.proxy.BJMProxyDefine;
import base.proxy.BJMProxyHandler;
import base.proxy.utils.BJMProxyUtils;

import java.util.ArrayList;

public abstract class BJMProxyMediator {
	public final static String BJM_GF_STRING = "string";
	public final static String BJM_GF_LAYOUT = "layout";
	public final static String BJM_GF_DRAWABLE = "drawable";
	public final static String BJM_GF_STYLE = "style";
	public final static String BJM_GF_ID = "id";
	/**
	 * The config file name opened whenever setMainThreadHandler is called.
	 */
	public final static String BJM_SDK_XML = "sdk.xml";

	/**
	 * Always the mediator most recently passed to setInstance, even when it was already in the
	 * list.
	 */
	public static BJMProxyMediator sInstance;
	public static ArrayList<BJMProxyMediator> sMediatorList = new ArrayList<BJMProxyMediator>();

	protected static Bundle expandBundle;

	public static Context sContext;
	public static Application sApplication;
	public static Activity sCurActivity;
	protected static BJMProxyHandler sMainThreadHandler;

	protected static FrameLayout sFrameLayout;
	public static GLSurfaceView sGLView; // 当前GLsurfaceView
	/**
	 * Static, so one flag decides for every registered mediator whether the base exit dialog
	 * appears.
	 */
	public static boolean isUseSdkExit = false;

	/**
	 * 唤醒在该对象上等待的线程
	 */
	public static void notifyWaitThread(Object object) {
		// notify needs the object's monitor, hence the synchronized block. It wakes one waiter,
		// and a notify sent with no thread waiting is lost.
		synchronized (object) {
			object.notify();
		}
	}

	public static void setApplication(Application application) {
		sApplication = application;
	}

	public static void setContext(Context context) {
		sContext = context;
	}

	public static void setCurActivity(Activity curActivity) {
		sCurActivity = curActivity;
	}

	public static void setExpand(Bundle bundle) {
		expandBundle = bundle;
	}

	public static void setFrameLayout(FrameLayout fl) {
		sFrameLayout = fl;
	}

	public static void setGLView(GLSurfaceView GLView) {
		sGLView = GLView;
	}

	public static void setInstance(BJMProxyMediator mediator) {
		BJMProxyMediator.sInstance = mediator;
		// 多个BJMProxy （按顺序回调）
		int count = sMediatorList.size();
		BJMProxyUtils.Log("Mediator size = " + count);
		for (int i = 0; i < count; ++i) {
			BJMProxyMediator item = sMediatorList.get(i);
			if (item != null && item == mediator) {
				return;
			}
		}
		sMediatorList.add(sInstance);
	}

	public static void setMainThreadHandler(BJMProxyHandler handler) {
		BJMProxyMediator.sMainThreadHandler = handler;
		// Uses whatever sCurActivity holds at call time, so setCurActivity should run first.
		BJMProxyUtils.openSdkConfig(sCurActivity, BJM_SDK_XML);
	}

	/**
	 * 当前线程在该对象上等待，直到被 notifyWaitThread 唤醒
	 */
	public static void waitForOtherThread(Object object) {
		synchronized (object) {
			try {
				// wait releases the monitor until notified. On interruption the trace is printed
				// and the method returns anyway.
				object.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public static void clearInstances() {
		// sInstance is left as is, so afterwards BJMProxyReceiver falls back to calling sInstance
		// alone.
		sMediatorList.clear();
	}

	public void attachBaseContext(Context baseContext) {
	};

	/**
	 * Called by BJMProxyHandler on the handler's thread when it receives message 0 with this
	 * mediator as obj.
	 */
	public abstract void InitHandler();

	/**
	 * The lifecycle hooks below do nothing by default. Subclasses override the ones their SDK
	 * needs.
	 */
	public void onCreate() {
	};

	public void onInit() {
	};

	public void onStop() {
	};

	public void onDestroy() {
	};

	public void onResume() {
	};

	public void onPause() {
	};

	public void onNewIntent(Intent intent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onExitGame() {
		if (!isUseSdkExit) {
			Log.e("cocos2d-x", "onExitGame()");
			// The dialog needs sCurActivity to be a live Activity, since AlertDialog is bound to
			// that window.
			AlertDialog.Builder builder = new AlertDialog.Builder(sCurActivity);
			builder.setTitle(BJMProxyUtils.getResourceId(sCurActivity,
					BJMProxyDefine.str_zaltador_sys_info, BJM_GF_STRING));
			builder.setMessage(BJMProxyUtils.getResourceId(sCurActivity,
					BJMProxyDefine.str_zaltador_sys_tips, BJM_GF_STRING));

			// Confirming calls BJMProxyUtils.ExitGame. The Dialog returned by create() is not
			// kept, and builder.show() builds and shows the dialog that appears.
			builder.setPositiveButton(
					BJMProxyUtils.getResourceId(sCurActivity, BJMProxyDefine.str_zaltador_ok,
							BJM_GF_STRING),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							BJMProxyUtils.ExitGame(sCurActivity);
						}
					})
					.create();

			// Cancel has an empty listener, so pressing it only closes the dialog.
			builder.setNegativeButton(BJMProxyUtils.getResourceId(sCurActivity,
					BJMProxyDefine.str_zaltador_cancel, BJM_GF_STRING),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					})
					.create();

			builder.show();
		}
	}

};
