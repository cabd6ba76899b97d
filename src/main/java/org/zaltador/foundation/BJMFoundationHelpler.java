/*
 * Static bridge between a native layer and the Android platform, with every member static and
 * shared across the process. init must run first: it keeps a weak reference to the activity,
 * caches system services and hands the context and assets to native code, and almost every other
 * method dereferences sActivity without checking it. Some methods return values directly. Longer
 * jobs (installed apps, location) run on worker threads and report back as JSON strings through
 * native callbacks. Voice recording and playback share the static recorder, player, visualizer and
 * equalizer fields, so the start and stop calls must be paired.
 */
package org.zaltador.foundation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BJMFoundationHelpler {
	private static final int END = -1;
	private static final int MAX_VALUMN = 10;
	private static final int SPACE = 200;
	/**
	 * Names of string resources in the app package; getString resolves them at run time for the
	 * update dialogs.
	 */
	public static final String STRING_CANCEL = "bjm_cancel";
	public static final String STRING_CHOOSE_BROWSER = "bjm_choose_browser";
	public static final String STRING_FORCE_UPDATE = "bjm_force_update";
	public static final String STRING_NO = "bjm_no";
	public static final String STRING_NORMAL_UPDATE = "bjm_normal_update";
	public static final String STRING_OK = "bjm_ok";
	public static final String STRING_UPDATE_MESSAGE = "bjm_update_message";
	public static final String STRING_YES = "bjm_yes";
	/**
	 * Filled lazily by getAllApps or queryAppInfo from the activity; extractAppIcon and
	 * getInstalledApps read it afterwards.
	 */
	private static PackageManager pm = null;
	private static ActivityManager activityManager = null;
	private static ConnectivityManager connectivityManager = null;
	private static String sFileDirectory = null;
	private static MediaRecorder mRecorder;
	private static MediaPlayer mPlayer = null;
	private static TelephonyManager telephonyManager = null;
	private static WifiManager wifiManager = null;
	/**
	 * Null until init; exitApp sets it back to null, and init never replaces a non-null value.
	 */
	static WeakReference<Activity> sActivity = null;
	static LocationManager locationManager = null;
	static AudioManager audioManager=null;
	/**
	 * Result slot for getLocation: written by the location listener or by the fallback, and read
	 * by the worker thread after it waits on block.
	 */
	static String locationStr = null;
	
	static SoundPool mSoundPool =null;
	static boolean playBeep=true;
	/**
	 * Monitor the location listener notifies to wake the worker thread in getLocation early.
	 */
	static Object block = new Object();
	private static Visualizer mVisualizer;
	private static Equalizer mEqualizer;
	/**
	 * Last scaled recorder amplitude, or -1 when no recorder exists; getMicVolumn returns it plus
	 * one.
	 */
	private static int micVolumn;
	/**
	 * Level derived from the playback waveform: 0 to 10 while playing, -1 after stopVoicePlaying.
	 */
	private static int mPoint;

	/**
	 * Fills the shared memoryInfo and sums private and shared dirty pages; Debug.MemoryInfo
	 * reports these in kilobytes.
	 */
	public static int GetCurrentProcessMemory() {
		Debug.getMemoryInfo(memoryInfo);
		return memoryInfo.getTotalPrivateDirty()
				+ memoryInfo.getTotalSharedDirty();
	}

	private static Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();

	/**
	 * Returns 0 until init has cached activityManager; otherwise availMem is in bytes.
	 */
	public static long GetSystemAvailableMemory() {
		if (activityManager == null) {
			return 0;
		}
		ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(outInfo);
		return outInfo.availMem;
	}

	/**
	 * Reads this process's memory map line by line and takes the text after the last space, which
	 * is the full mapped path. The comparison ignores case but needs the whole path, so a bare
	 * "libfoo.so" never matches a line ending ".../libfoo.so". Read errors and a missing file both
	 * give false.
	 */
	public static boolean IsLibLoaded(String libName) {
		String line;
		 try {
		 BufferedReader reader = new BufferedReader(new
		 FileReader("/proc/"+
		 android.os.Process.myPid()+"/maps"
		 ));
		 while ((line = reader.readLine()) != null) {
		 if(line.endsWith(".so")) {
		 String name = line.substring(line.lastIndexOf(" ") + 1);
		 BJMFoundationDefine.LogD("Lib Loaded: " + name);
		 
		 if (name.equalsIgnoreCase(libName)) {
		 reader.close();
		 return true;
		 }
		 }
		 }
		 reader.close();
		 } catch (FileNotFoundException e) {

		 } catch (IOException e) {

		 }

		return false;
	}

	private static String packageToFileStem(String packageName) {
		// Turns a package name into a file stem, for example "com.a.b" into "com_a_b";
		// extractAppIcon and getInstalledApps both append ".png", so their icon names agree.
		return packageName.replace('.', '_');
	}
	@SuppressLint("NewApi")
	public static void copyToClipboard(final String str){
		// The clipboard is touched on the handler's looper thread, not on the caller's thread.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				ClipboardManager clipboard = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(str);
			}
		});
	}

	/**
	 * Deletes depth first: each child is emptied by recursion before its own delete. A missing
	 * path counts as success, and the result is always true whether or not the deletes worked.
	 */
	public static boolean deleteDirectoryAndFiles(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return true;
		}
		if (file.isFile() || file.list().length == 0) {
			file.delete();
		} else {
			File[] files = file.listFiles();
			for (File f : files) {
				deleteDirectoryAndFiles(f.toString());
				f.delete();
			}
		}
		file.delete();
		return true;
	}

	private static Bitmap drawable2Bitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	public static void exitApp() {
		Log.e("cocos2d-x", "exit app ............................3");
		// The activity is finished before the process is killed, so its finish starts before the
		// process goes away.
		sActivity.get().finish();
		sActivity = null;
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Finds the first launcher entry for the package and writes its icon as
	 * <filesDir>/gamecache/public/gameimg/<package with dots as underscores>.png. An existing file
	 * is never rewritten, so a cached icon stays as it is. Nothing happens if the package has no
	 * launcher activity.
	 */
	public static void extractAppIcon(String packageName) {
		List<ResolveInfo> resolveList = queryAppInfo();
		Log.i("packageName", packageName);
		for (ResolveInfo reInfo : resolveList) {
			if (!reInfo.activityInfo.packageName.equals(packageName)) {
				continue;
			}
			String dir = getActivity().getFilesDir().getAbsolutePath()
					+ "/gamecache/public/gameimg";
			String cname = packageToFileStem(packageName) + ".png";
			File d = new File(dir);
			if (!d.exists()) {
				d.mkdirs();
			}
			File cf = new File(dir + "/" + cname);
			if (!cf.exists()) {
				Drawable dl = reInfo.loadIcon(pm);

				saveDrawableToFile(dl, cf.getPath());
			}
			break;
		}
	}

	public static Activity getActivity() {
		return sActivity.get();
	}

	private static List<PackageInfo> getAllApps() {
		List<PackageInfo> res = new ArrayList<PackageInfo>();
		if (pm == null) {
			pm = getActivity().getPackageManager();
		}
		List<PackageInfo> packs = pm.getInstalledPackages(0);
		for (int i = 0; i < packs.size(); i++) {
			PackageInfo p = packs.get(i);
			// FLAG_SYSTEM is a single bit, so the masked value is 0 exactly when the app is not a
			// system app; only those are kept.
			if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				res.add(p);
			}
		}
		return res;
	}

	private static int getAndroidOSVersion() {
		int osVersionInt;
		try {
			// Parses the legacy string form of the API level; an unparsable value counts as 0.
			osVersionInt = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException nfe) {
			osVersionInt = 0;
		}
		return osVersionInt;
	}

	/**
	 * Prepares the shared player only to read the length, then releases it through
	 * stopVoicePlaying, which also ends any playback already in progress. Milliseconds are
	 * truncated to whole seconds, for example 2500 becomes 2. Any failure returns 0.
	 */
	public static int getDuration(String path) {
		int duration = 0;
		try {
			initMediaPlayer(path);
			duration = mPlayer.getDuration();
			stopVoicePlaying();
		} catch (Exception e) {
			e.printStackTrace();
		}
		duration = duration / 1000;
		return duration;
	}

	public static void getInstalledApps() {
		Log.i("bjm", "installapp!!!");
		// Runs off the calling thread because querying and labelling every launcher activity can
		// be slow. The result goes to nativeAfterSearchInstalledApps instead of being returned.
		new Thread() {
			public void run() {
				try {
					JSONArray array = new JSONArray();
					List<ResolveInfo> resolveList = queryAppInfo();
					List<PackageInfo> packageList = getAllApps();
					for (ResolveInfo reInfo : resolveList) {
						JSONObject p = new JSONObject();
						p.put("icon", packageToFileStem(reInfo.activityInfo.packageName)
								+ ".png");
						p.put("packageName", reInfo.activityInfo.packageName);
						p.put("activity", reInfo.activityInfo.name);
						p.put("name", reInfo.loadLabel(pm));
						// Adds "version" only when the package is among the non-system apps from
						// getAllApps, so entries for system apps have no version key.
						for (PackageInfo pInfo : packageList) {
							if (reInfo.activityInfo.packageName
									.equals(pInfo.packageName)) {
								p.put("version", pInfo.versionName);
								break;
							}
						}
						array.put(p);
					}
					String retStr = array.toString();

					nativeAfterSearchInstalledApps(retStr);
					Log.i("retStr", retStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Reports a position within about ten seconds, in order: GPS, then the network provider, then
	 * the passive provider's last known fix. Each request is posted to the handler because
	 * requestLocationUpdates without a looper argument needs a looper thread. The worker then
	 * waits up to 5 s for the listener to fill locationStr and notify. If the listener fires
	 * before the wait starts, the notify is lost, but locationStr is already set, so the network
	 * step is skipped once the timeout ends.
	 */
	public static void getLocation() {
		locationStr = null;
		locationManager = (LocationManager) sActivity.get().getSystemService(
				Context.LOCATION_SERVICE);
		new Thread() {
			public void run() {

				JSONObject location = new JSONObject();
				JSONArray arr = new JSONArray();
				try {
					handler.post(new Runnable() {
						@Override
						public void run() {
							locationManager
									.requestLocationUpdates(
											LocationManager.GPS_PROVIDER,
											1000, 0, listener);
						}
					});
					synchronized (block) {
						block.wait(5000);
						
					}
					if (locationStr == null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								locationManager
										.requestLocationUpdates(
												LocationManager.NETWORK_PROVIDER,
												1000, 0,
												listener);

							}
						});
						synchronized (block) {
							block.wait(5000);
							
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Fallback when neither provider answered in time; the entry is labelled
					// "NETWORK" whatever provider the passive fix came from. With no fix at all,
					// the string is "[]".
					if (locationStr == null) {
						Location loc = locationManager
								.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
						if (loc != null) {
							try {
								location.put("Latitude", loc.getLatitude());
								location.put("Longitude", loc.getLongitude());
								location.put("provider", "NETWORK");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							arr.put(location);
						}
						locationStr = arr.toString();
						
					}
					// Native code always gets exactly one callback per call, even when an
					// exception occurred, and the shared listener is unregistered after it.
					nativeGpsLocation(locationStr);
					locationManager.removeUpdates(listener);
				}
			};
		}.start();
	}

	public static int getMicVolumn() {
		try {
			if (mRecorder != null) {
				// Scales getMaxAmplitude's 0 to 32767 range to 0 to 9. For example 16384 times 10
				// is 163840, and divided by 32768 that gives 5, so the caller gets 6. Without a
				// recorder micVolumn is -1 and the caller gets 0.
				micVolumn = mRecorder.getMaxAmplitude() * MAX_VALUMN;
				micVolumn=(micVolumn/32768);
				
				Log.i("bjm", "录音音量"+micVolumn);
			}else
				micVolumn=-1;
			

		} catch (Exception e) {
			e.printStackTrace();
		}
		return micVolumn+1;
	}

	/**
	 * Returns a JSON array of {contactName, contactNumber}; a null argument gives "[]". On API 18
	 * and up, an empty string fetches every contact, and a number is read as seconds and turned
	 * into milliseconds: "1400000000" filters on last update after 1400000000000. A non-numeric
	 * string throws NumberFormatException out of this method. Below API 18 the argument is ignored
	 * and all contacts are returned.
	 */
	public static String getPhoneContacts(String timestr) {
		String[] columns = new String[] { Phone.DISPLAY_NAME, Phone.NUMBER };
		ContentResolver cr = getActivity().getContentResolver();
		String retstr = null;
		if (timestr == null) {
			retstr = "[]";
		} else {
			Cursor cur = null;
			if (getAndroidOSVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				if (("").equals(timestr)) {
					cur = cr.query(Phone.CONTENT_URI, columns, null, null, null);
				} else {
					long lTime = Long.parseLong(timestr) * 1000;
					cur = cr.query(Phone.CONTENT_URI, columns,
							Phone.CONTACT_LAST_UPDATED_TIMESTAMP + ">" + lTime,
							null, null);
				}
			} else {
				cur = cr.query(Phone.CONTENT_URI, columns, null, null, null);
			}
			JSONArray arr = new JSONArray();
			try {
				if (cur != null) {
					while (cur.moveToNext()) {
						JSONObject json = new JSONObject();
						String name = null;
						String number = null;
						number = cur.getString(1);

						// Rows without a phone number are dropped, so the array can be shorter
						// than the cursor.
						if (!TextUtils.isEmpty(number)) {
							name = cur.getString(0);

							json.put("contactName", name);
							json.put("contactNumber", number);
							arr.put(json);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cur != null) {
					cur.close();
				}
			}

			retstr = arr.toString();
		}
		return retstr;
	}

	/**
	 * Keys match case-insensitively. An unknown key, a service not cached by init, or a null
	 * platform value all give an empty string instead of null.
	 */
	public static String getPhoneInfo(String key) {
		String value = "";
		if (key.equalsIgnoreCase("DeviceImei")) {
			if (telephonyManager != null)
				value = telephonyManager.getDeviceId();
		} else if (key.equalsIgnoreCase("DeviceModel")) {
			value = Build.MODEL;
		} else if (key.equalsIgnoreCase("DeviceMac")) {
			if (wifiManager != null)
				value = wifiManager.getConnectionInfo().getMacAddress();
		} else if (key.equalsIgnoreCase("SystemVersion")) {
			value = android.os.Build.VERSION.RELEASE;
		} else if (key.equalsIgnoreCase("PhoneNumber")) {
			if (telephonyManager != null)
				value = telephonyManager.getLine1Number();
		}
		if (value == null || value.length() == 0)
			value = "";
		return value;
	}

	public static int getSdkVersion() {
		int osVersionInt = Build.VERSION.SDK_INT;
		BJMFoundationDefine.LogD("sdk version is " + osVersionInt);
		return osVersionInt;
	}

	/**
	 * A missing resource name makes getIdentifier return 0, and getString then throws
	 * Resources.NotFoundException.
	 */
	public static String getString(String key) {
		int value = sActivity.get().getResources().getIdentifier(key, "string",
				sActivity.get().getPackageName());
		return sActivity.get().getResources().getString(value);
	}

	/**
	 * Returns 0 when no string resource has that name.
	 */
	public static int getStringID(String name) {
		return sActivity.get().getResources().getIdentifier(name, "string",
				sActivity.get().getPackageName());
	}

	/**
	 * Returns 0 if the own package somehow cannot be found.
	 */
	public static int getVersionCode() {
		int versionCode = 0;
		try {
			versionCode = sActivity
					.get()
					.getPackageManager()
					.getPackageInfo(
							sActivity.get().getApplication().getPackageName(),
							0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * Returns null if the own package cannot be found.
	 */
	public static String getVersionName() {
		String versionName = null;
		try {
			versionName = sActivity
					.get()
					.getPackageManager()
					.getPackageInfo(
							sActivity.get().getApplication().getPackageName(),
							0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	/**
	 * Reads the level the visualizer callback last wrote; it is not computed here.
	 */
	public static int getVolumn() {
			return  mPoint;
	}

	/**
	 * Created during class initialization, so it binds to the looper of whichever thread first
	 * loads this class; every posted Runnable runs there.
	 */
	static Handler handler = new Handler();
	/**
	 * Shared by the GPS and network registrations in getLocation. Each fix overwrites locationStr
	 * with a one-element array, or with "[]" for a null location, and wakes the waiting worker.
	 */
	static LocationListener listener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			Log.i("Location", "-----onLocationChanged-----");
			JSONObject p = new JSONObject();
			JSONArray array = new JSONArray();
			if (location != null) {
				try {
					p.put("Latitude", location.getLatitude());
					p.put("Longitude", location.getLongitude());
					p.put("provider", location.getProvider());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				array.put(p);
			}
			locationStr = array.toString();
			synchronized (block) {
				block.notify();
			}
		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	};

	/**
	 * Null until init has stored the activity's files directory.
	 */
	public static String getWriteablePath() {
		return sFileDirectory;
	}

	/**
	 * Only the first call has any effect; later calls, even with a new activity after the first
	 * was destroyed, leave the cached services and reference as they are.
	 */
	public static void init(Activity activity) {
		if (sActivity == null) {
			sActivity = new WeakReference<Activity>(activity);
			if (sActivity != null) {
				// 电话服务
				telephonyManager = (TelephonyManager) sActivity.get()
						.getSystemService(Context.TELEPHONY_SERVICE);
				// wifi服务
				wifiManager = (WifiManager) sActivity.get().getSystemService(
						Context.WIFI_SERVICE);
				// 运行管理服务
				activityManager = (ActivityManager) sActivity.get()
						.getSystemService(Context.ACTIVITY_SERVICE);
				// 网络服务
				connectivityManager = (ConnectivityManager) sActivity.get()
						.getSystemService(Context.CONNECTIVITY_SERVICE);

				// 可写目录
				sFileDirectory = activity.getFilesDir().getAbsolutePath();

				nativeSetContext(activity);
				nativeSetAssetManager(activity.getAssets());
			}
		}
	}

	public static void installApp(String apk) {
		try {
			// The APK must be readable by other apps for the package installer to open it from app
			// storage; a failure is logged and the install still starts.
			new File(apk).setReadable(true, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// install apk
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apk)),
				"application/vnd.android.package-archive");
		getActivity().startActivity(intent);
	}

	/**
	 * Reuses the existing player if there is one, reset first, so a call during playback ends that
	 * playback. stopVoicePlaying nulls mPlayer, so a call after a stop always starts with a new
	 * instance. The player keeps its own copy of the file descriptor, so the stream is closed.
	 */
	private static void initMediaPlayer(String path) throws Exception {
		FileInputStream inputer = new FileInputStream(path);
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
		}
		mPlayer.reset();
		try {
			mPlayer.setDataSource(inputer.getFD());
		} finally {
			inputer.close();
		}
		mPlayer.prepare();
	}

	public static boolean isNetworkAvailable() {
		boolean ret = false;

		if (connectivityManager == null)
			return ret;

		NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
		if (netInfo == null)
			return ret;

		// True as soon as any network, not only the active one, reports CONNECTED.
		for (int i = 0; i < netInfo.length; ++i) {
			if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * True whenever a player object exists, which includes the moment after getDuration prepares
	 * it; completion, error and stopVoicePlaying all set it back to null.
	 */
	public static boolean isVoicePlaying() {

		return mPlayer != null;
	}

	public static boolean isWifiAvailable() {
		boolean ret = false;
		if (connectivityManager == null)
			return ret;
		NetworkInfo wifiNetWorkInfo = connectivityManager
				.getActiveNetworkInfo();

		if (wifiNetWorkInfo == null)
			return ret;
		// Only the active network's type is checked; its connection state is not.
		if (wifiNetWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			ret = true;
		}
		return ret;
	}

	public static void moveAppToBack() {

		if (sActivity != null) {
			sActivity.get().moveTaskToBack(true);
		}
	}

	private static native void nativeAfterSearchInstalledApps(
			String strAppInfos);

	static native void nativeGpsLocation(String location);

	private static native void nativeSetAssetManager(
			AssetManager mgr);

	private static native void nativeSetContext(Context context);

	/**
	 * Posted to the handler and started in a new task, so the target app opens on its own task
	 * stack.
	 */
	public static void openApp(final String packagename,
			final String activityname) {		
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(packagename,
							activityname));
					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivity().startActivity(intent);
				}
			});
		
	}

	/**
	 * When exitApp is 1 the app exits right after the browser intent is sent. Any failure, such as
	 * no activity handling the URL, is only logged, and in that case the app does not exit.
	 */
	public static void openIE(String url, int exitApp) {
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setDataAndType(uri, "text/html");

			sActivity.get().startActivity(intent);

			if (exitApp == 1) {
				exitApp();
			}

		} catch (Exception e) {
			BJMFoundationDefine.LogE("open ie error: " + e.getMessage());
		}
	}

	/**
	 * Lists every launcher activity, sorted by display label, using the cached package manager,
	 * which it sets if needed.
	 */
	private static List<ResolveInfo> queryAppInfo() {
		if (pm == null)
			pm = getActivity().getPackageManager();
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		// 通过查询，获得所有ResolveInfo对象.
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(mainIntent,
				PackageManager.GET_UNINSTALLED_PACKAGES);
		// 调用系统排序 ， 根据name排序
		Collections.sort(resolveInfos, new ResolveInfo.DisplayNameComparator(
				pm));
		return resolveInfos;
	}

	private static boolean saveBitmapToFile(Bitmap bitmap, String fileName) {
		File file = new File(fileName);
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
			fout.flush();
			fout.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	private static boolean saveDrawableToFile(Drawable drawable, String fileName) {
		return saveBitmapToFile(drawable2Bitmap(drawable), fileName);
	}

	/**
	 * Inserts the decoded image into MediaStore with the file name as both title and description,
	 * then asks the media scanner to index the original file.
	 */
	public static void saveImageToGallery(String url) {
		File file = new File(url);
		Bitmap bmap = BitmapFactory.decodeFile(url);
		MediaStore.Images.Media.insertImage(getActivity()
				.getContentResolver(), bmap, file.getName(), file.getName());
		getActivity()
				.sendBroadcast(
						new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
								.fromFile(file)));
	}

	public static void sendExitAppMsg(String appUrl) {
		Message m = new Message();
		// The what code and bundle keys are the contract with BJMFoundationHandler.sHandler; this
		// message uses code 1 with "app_url", the same as sendUpdateAppMsg.
		m.what = 1;
		Bundle b = new Bundle();
		b.putString("app_url", appUrl);
		m.setData(b);
		BJMFoundationHandler.sHandler.sendMessage(m);
	}

	public static void sendOpenIEMsg(String url, int exitApp) {
		Message m = new Message();
		// Code 5 carries the "url" and "exitapp_flag" extras, the same arguments openIE takes.
		m.what = 5;
		Bundle b = new Bundle();
		b.putString("url", url);
		b.putInt("exitapp_flag", exitApp);
		m.setData(b);
		BJMFoundationHandler.sHandler.sendMessage(m);
	}

	/**
	 * Sends an ordered broadcast with the given action and one string extra.
	 * 
	 * @param activity
	 *            the activity sending the broadcast
	 * @param str
	 *            the extra's value
	 * @param id
	 *            the extra's key
	 * @param action
	 *            the broadcast action
	 */
	public static void sendOrderedBroadcast(Activity activity, String str,
			String id, String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra(id, str);
		activity.sendOrderedBroadcast(intent, null);

	}

	public static void sendSMS(String contact, String message) {
		try {
			SmsManager smsManager = SmsManager.getDefault();
			Intent i = new Intent("SENT_SMS_ACTION");

			// The sent-status result is broadcast as "SENT_SMS_ACTION"; no delivery report is
			// requested, and any failure is only logged.
			PendingIntent mPI = PendingIntent.getBroadcast(getActivity(), 0, i,
					0);

			smsManager.sendTextMessage(contact, null, message, mPI, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void sendShowAppForceUpdateMsg(String appUrl,
			String newVersion) {
		Message m = new Message();
		// Code 4 with "app_url" and "app_new_version" asks for the forced update dialog.
		m.what = 4;
		Bundle b = new Bundle();
		b.putString("app_url", appUrl);
		b.putString(
				"app_new_version",
				newVersion);
		m.setData(b);
		BJMFoundationHandler.sHandler.sendMessage(m);
	}

	public static void sendShowAppNormalUpdateMsg(String appUrl,
			String newVersion) {
		Message m = new Message();
		// Code 3 with the same keys asks for the optional update dialog.
		m.what = 3;
		Bundle b = new Bundle();
		b.putString("app_url", appUrl);
		b.putString(
				"app_new_version",
				newVersion);
		m.setData(b);
		BJMFoundationHandler.sHandler.sendMessage(m);
	}

	public static void sendUpdateAppMsg(String appUrl) {
		Message m = new Message();
		m.what = 1;
		Bundle b = new Bundle();
		b.putString("app_url", appUrl);
		m.setData(b);
		BJMFoundationHandler.sHandler.sendMessage(m);
	}

	/**
	 * 跳频效果。
	 * */
	private static void setupEqualizeFxAndUi() {
		// Create the Equalizer object (an AudioEffect subclass) and attach it
		// to our media player,
		if (mEqualizer==null) {
			// Needs mPlayer to exist because it attaches to the player's audio session; it is
			// created once per playback and released in stopVoicePlaying.
			mEqualizer = new Equalizer(0, mPlayer.getAudioSessionId());	
		}
		mEqualizer.setEnabled(true);
		Log.i("bjm", "打开均衡器");
	}

	/**
	 * 此函数功能：获得播放音量。为可视化 效果做准备。
	 * */
	private static void setupVisualizerFxAndUi() {
		if (mVisualizer==null) {
			// wait for the play thread to initialize;
			try {
				// The sleep runs only when a new Visualizer is about to be created.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Create the Visualizer object and attach it to our media player.
			mVisualizer = new Visualizer(mPlayer.getAudioSessionId());
		}		
		// Uses the largest capture size the device allows, and asks for waveform data only, at the
		// maximum capture rate.
		mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
		mVisualizer.setDataCaptureListener(
				new Visualizer.OnDataCaptureListener() {
					public void onWaveFormDataCapture(Visualizer visualizer,
							byte[] bytes, int samplingRate) {
						// Uses only the first sample of each capture. For example bytes[0] = -128
						// gives 0, then 0*50/128+50 = 50, which is in 45..55, so the level is
						// 55-50 = 5. bytes[0] = -100 gives 28 and 60, which is above 55, so the
						// level is 10. bytes[0] = 20 gives (byte)148 = -108 and -42+50 = 8, which
						// is below 45, so the level is 0.
						mPoint = (byte) (bytes[0] + 128);
						mPoint = (mPoint * 50) / 128 + 50;
						if (mVisualizer!=null) {
							
							if (mPoint < 45) {
								mPoint = 0;
							}
							else if (mPoint <= 55) {
								mPoint = 55 - mPoint;
							}
							else {
								mPoint = MAX_VALUMN;
							}
							Log.i("bjm", "实时获取音量");
						}
						else {
							// A callback arriving after stopVoicePlaying has nulled the visualizer
							// reports -1, the same as a stopped player.
							mPoint = -1;
							Log.i("bjm", "mVisualizer已释放");
							
						}
					}
					
					public void onFftDataCapture(Visualizer visualizer,
							byte[] bytes, int samplingRate) {
					}
				}, Visualizer.getMaxCaptureRate(), true, false);
	}

	/**
	 * The message resource is used as a format string with newVersion as its argument. The dialog
	 * cannot be cancelled, so the user must choose: No exits the app and Yes opens the URL and
	 * exits. Building an AlertDialog requires a looper thread.
	 */
	public static void showAppForceUpdateDialog(final String appUrl,
			String newVersion) {
		Dialog mDialog = null;
		String message = String.format(getString(STRING_UPDATE_MESSAGE),
				newVersion);
		mDialog = new AlertDialog.Builder(sActivity.get()).setTitle(
				getString(STRING_FORCE_UPDATE)).setMessage(message)
				.setNegativeButton(getString(STRING_NO),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								exitApp();
							}
						})
				.setPositiveButton(getString(STRING_YES),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								updateApp(appUrl);
							}
						}).create();

		mDialog.setCancelable(false);
		mDialog.show();
	}

	/**
	 * Same dialog as the forced one except that No only dismisses it, so the app keeps running.
	 */
	public static void showAppNormalUpdateDialog(final String appUrl,
			String newVersion) {
		Dialog mDialog = null;
		String message = String.format(getString(STRING_UPDATE_MESSAGE),
				newVersion);
		mDialog = new AlertDialog.Builder(sActivity.get()).setTitle(
				getString(STRING_NORMAL_UPDATE)).setMessage(message)
				.setNegativeButton(getString(STRING_NO),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						})
				.setPositiveButton(getString(STRING_YES),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								updateApp(appUrl);
							}
						}).create();
		mDialog.setCancelable(false);
		mDialog.show();
	}

	/**
	 * Order matters: the player must be prepared before its audio session id can be read, and the
	 * visualizer is enabled last, after its listener is set. Completion and error both release
	 * everything and set mPoint to -1. onError returns true, so completion is not also reported.
	 * Any exception leaves whatever parts were already created.
	 */
	public static void startVoicePlaying(String path) {

		try {
			initMediaPlayer(path);
			mPlayer.start();
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				public void onCompletion(MediaPlayer p) {
					stopVoicePlaying();
					mPoint = -1;
					Log.i("bjm", "播放完成");
				}
			});
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer p, int what, int extra) {
					stopVoicePlaying();
					mPoint = -1;
					Log.i("bjm", "播放出错");
					return true;
				}
			});
			// 获得播放音量
			setupVisualizerFxAndUi();
			// 跳频效果
			setupEqualizeFxAndUi();
			mVisualizer.setEnabled(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The recorder is configured only when it is created, as mic input encoded as AMR-WB at 16
	 * kHz; once stopVoiceRecord releases it, the next call configures a new one. Returns 1 on
	 * success and -1 on any exception.
	 */
	public static int startVoiceRecord(String path) {
		MediaRecorder recording = mRecorder;
		try {
			if (mRecorder == null) {
				mRecorder = new MediaRecorder();
				mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mRecorder
						.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
				mRecorder.setAudioSamplingRate(16000);
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
				
				Log.i("bjm", "new Recorder");
			}
			mRecorder.setOutputFile(path);
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			// A recorder that failed to start can't be used again, so the next call makes a new
			// one; a recording already running goes on.
			if (mRecorder != null && mRecorder != recording) {
				mRecorder.release();
				mRecorder = null;
			}
			return -1;
		}
		return 1;
	}

	public static void stopVoicePlaying() {
		try {
			// The visualizer and equalizer are attached to the player's audio session, so they are
			// released before the player.
			if (mVisualizer!=null) {
				mVisualizer.setEnabled(false);
				mVisualizer.release();
				Log.i("bjm", "释放mVisualizer");
				mVisualizer=null;
			}
			if (mEqualizer!=null) {
				// 释放Equalizer对象，以免多次获取多个对象。
				mEqualizer.release();
				Log.i("bjm", "释放mEqualizer");
				mEqualizer=null;
			}
			if (mPlayer != null) {
				if (mPlayer.isPlaying()) {
					mPlayer.stop();
				}
				mPlayer.reset();
				mPlayer.release();
				mPlayer = null;
				Log.i("bjm", "释放mPlayer，设为空");
			}
			// Set on both paths so getVolumn reports -1 after any stop, including when nothing was
			// playing.
			mPoint=-1;
		} catch (Exception e) {
			mPoint=-1;
			e.printStackTrace();
		}
	}

	public static void stopVoiceRecord() {
		try {
			if (mRecorder != null) {
				// stop throws when no audio came in yet; the recorder is released all the same.
				try {
					mRecorder.stop();
				} finally {
					mRecorder.release();
					mRecorder = null;
				}
			}
			// Makes getMicVolumn return 0 until a new recording starts.
			micVolumn=-1;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void updateApp(String appUrl) {
		Uri uri = Uri.parse(appUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setDataAndType(uri, "text/html");

		// The app always exits after sending the intent, whatever the user does in the browser.
		sActivity.get().startActivity(intent);

		// 退出应用
		exitApp();
	}
	/**
	 * 本地传递过来的音频文件播放。
	 * 震动。
	 * **/
	public static void vibrateSoundPlay(final String vibrate,final String voice, final String soundPath){
		// 初播放声音对象。
		 if (audioManager==null) {
			 audioManager = (AudioManager) sActivity.get()
						.getSystemService(Context.AUDIO_SERVICE);
		}
		if (mSoundPool==null) {
			mSoundPool =  new SoundPool(1, AudioManager.STREAM_MUSIC,100);
		}
		
		handler.post(new Runnable() {				
			@Override
			public void run() {
				Vibrator vibrator = (Vibrator) sActivity.get()
						.getSystemService(Context.VIBRATOR_SERVICE);
				playBeep = audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL; // 静音||震动时不响。
				
				if ("1".equals(vibrate)) {
					vibrator.vibrate(500);
				}
				mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener(){
					@Override
					public void onLoadComplete(SoundPool soundPool,int sampleId, int status) {
						//参数：（资源名称，左音量，右音量，优先级，循环，回放速度）
						if (playBeep && "1".equals(voice)) {
							mSoundPool.play(sampleId, 1, 1, 1, 0, 1);
						}
					}
				});
				// Loaded only once the listener is set, so a short sound can't finish loading first.
				mSoundPool.load(soundPath, 1);
				
			}
		});
	}
}
