/*
 * Stand-in for the game's native library (no library is loaded here): the state its shadows share.
 * Each native call is recorded with its arguments, and the role queries answer the role and server
 * that whoever plays the game's part sets here.
 */
package game.natives;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class NativeGame {
	/** The names of the native calls, in order; calls may come from any thread. */
	public static final List<String> calls = new CopyOnWriteArrayList<String>();
	private static final Map<String, Object[]> sLastArgs = new ConcurrentHashMap<String, Object[]>();

	public static String roleName = "";
	public static String roleId = "";
	public static String roleLevel = "";
	public static String serverId = "";
	public static String serverName = "";

	static void record(String name, Object... args) {
		sLastArgs.put(name, args);
		calls.add(name);
	}

	/** The arguments of the latest call of that name, or null when it was not called. */
	public static Object[] last(String name) {
		return sLastArgs.get(name);
	}

	public static void reset() {
		calls.clear();
		sLastArgs.clear();
	}
}
