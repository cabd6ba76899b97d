/*
 * Application base class that gives the base context and the application object to
 * BJMProxyMediator's static fields as soon as Android supplies them. Subclasses call setExpand to
 * publish an extra Bundle.
 */
package base.proxy.application;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import base.proxy.mediator.BJMProxyMediator;

/**
 *SDK的Application 基类
 */
public class BJMProxyApplication extends Application {
	protected static Bundle expandBundle;
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// attachBaseContext runs before onCreate, so sContext is set before sApplication.
		BJMProxyMediator.setContext(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		BJMProxyMediator.setApplication(this);
	}
	
	protected void setExpand(Bundle bundle){
		expandBundle = bundle;
		// The bundle is stored both here and in the mediator's own static field.
		BJMProxyMediator.setExpand(bundle);
	}
}
