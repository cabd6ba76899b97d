/*
 * Stand-in for the game engine's renderer: it keeps the videos whose end was reported, in order,
 * where the engine would pass them to the game.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxRenderer {
	public final List<Integer> finishedVideos = new ArrayList<Integer>();

	public void handleOnOnVideoFinish(int ptrDir) {
		finishedVideos.add(ptrDir);
	}
}
