/*
 * Stand-in for the game engine's GL view: there is no GL thread here, so queued events run at
 * once on the caller's thread.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private final Cocos2dxRenderer mRenderer = new Cocos2dxRenderer();

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	@Override
	public void queueEvent(Runnable r) {
		r.run();
	}

	public Cocos2dxRenderer getCurRenderer() {
		return mRenderer;
	}
}
