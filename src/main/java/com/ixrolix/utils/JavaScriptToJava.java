package com.ixrolix.utils;

import android.app.Activity;

/**
 * The object that BJMWebViewMediator adds to its web view as "JsToJava" for the page's scripts.
 */
public class JavaScriptToJava {
	public JavaScriptToJava(Activity activity) {
	}
}
