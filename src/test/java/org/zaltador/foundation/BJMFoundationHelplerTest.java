/*
 * Tests BJMFoundationHelpler's device and system helpers against Robolectric shadows, after
 * TestApp.start has run its init. The areas are phone info keys, memory and loaded-library lookup,
 * network state, clipboard, recursive delete, the installed-app list with icons, launching and
 * installing apps, location with its passive fallback, contacts as JSON, strings by name, saving
 * to the gallery, and SMS. Results produced on other threads are read through TestApp.awaitNative,
 * which runs the looper while it waits.
 */
package org.zaltador.foundation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.TorriTro.MainActivity;
import com.TorriTro.R;
import com.TorriTro.TestApp;

import game.natives.NativeGame;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class BJMFoundationHelplerTest {
	private MainActivity activity;

	@Before
	public void start() {
		activity = TestApp.start();
	}

	@Test
	public void initHandsContextAndAssetsToNativeCode() {
		// init passes the activity and its AssetManager to native code, and the writeable path is
		// the app's files directory.
		assertEquals(activity, NativeGame.last("nativeSetContext")[0]);
		assertEquals(activity.getAssets(), NativeGame.last("nativeSetAssetManager")[0]);
		assertEquals(activity.getFilesDir().getAbsolutePath(), BJMFoundationHelpler.getWriteablePath());
	}

	@Test
	public void phoneInfoByKey() {
		// Reading the IMEI and the line number needs READ_PHONE_STATE to be granted. A key the
		// helper does not know returns an empty string.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDeviceId("860000000000001");
		shadowOf(telephony).setLine1Number("13800000000");
		assertEquals("860000000000001", BJMFoundationHelpler.getPhoneInfo("deviceimei"));
		assertEquals("13800000000", BJMFoundationHelpler.getPhoneInfo("PhoneNumber"));
		assertEquals(Build.MODEL, BJMFoundationHelpler.getPhoneInfo("DeviceModel"));
		assertEquals(Build.VERSION.RELEASE, BJMFoundationHelpler.getPhoneInfo("SystemVersion"));
		assertEquals("", BJMFoundationHelpler.getPhoneInfo("Unknown"));
		// 35 is the SDK level this test runs under, and 1 and 1.0 are the app's version code and
		// name.
		assertEquals(35, BJMFoundationHelpler.getSdkVersion());
		assertEquals(1, BJMFoundationHelpler.getVersionCode());
		assertEquals("1.0", BJMFoundationHelpler.getVersionName());
	}

	@Test
	public void memoryAndLoadedLibraries() throws Exception {
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.availMem = 123456789L;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
		// The system figure is the availMem set on the shadow ActivityManager; the process figure
		// is only checked to be non-negative.
		assertEquals(123456789L, BJMFoundationHelpler.GetSystemAvailableMemory());
		assertTrue(BJMFoundationHelpler.GetCurrentProcessMemory() >= 0);

		// The shadow pid is set to this JVM's real pid so that a maps lookup by process id reads
		// the same mappings as /proc/self/maps read here.
		ShadowProcess.setPid((int) ProcessHandle.current().pid());
		String lib = null;
		BufferedReader maps = new BufferedReader(new FileReader("/proc/self/maps"));
		// Takes the first mapped path ending in .so, which is the last space-separated field on
		// its line.
		for (String line; (line = maps.readLine()) != null && lib == null;) {
			if (line.endsWith(".so")) {
				lib = line.substring(line.lastIndexOf(' ') + 1);
			}
		}
		maps.close();
		// The full path matches even when upper-cased, so the comparison ignores case, but a bare
		// file name does not match.
		assertTrue(BJMFoundationHelpler.IsLibLoaded(lib.toUpperCase()));
		assertFalse(BJMFoundationHelpler.IsLibLoaded(new File(lib).getName()));
	}

	@Test
	public void networkState() {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(manager).setActiveNetworkInfo(wifi);
		// A connected wifi network counts for both checks, and with no active network both checks
		// are false.
		assertTrue(BJMFoundationHelpler.isNetworkAvailable());
		assertTrue(BJMFoundationHelpler.isWifiAvailable());

		shadowOf(manager).clearAllNetworks();
		shadowOf(manager).setActiveNetworkInfo(null);
		assertFalse(BJMFoundationHelpler.isNetworkAvailable());
		assertFalse(BJMFoundationHelpler.isWifiAvailable());
	}

	@Test
	public void copyToClipboard() {
		// The clipboard is read only after the looper has run.
		BJMFoundationHelpler.copyToClipboard("invite 42");
		TestApp.idle();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("invite 42", clipboard.getText().toString());
	}

	@Test
	public void deleteDirectoryAndFiles() throws Exception {
		File root = new File(activity.getFilesDir(), "cache/a");
		new File(root, "b").mkdirs();
		new File(root, "b/c.txt").createNewFile();
		new File(root, "d.txt").createNewFile();
		// Deletion is recursive: the nested directory with its file, the top-level file and then
		// the root itself are all gone.
		assertTrue(BJMFoundationHelpler.deleteDirectoryAndFiles(root.getPath()));
		assertFalse(root.exists());
	}

	@Test
	public void installedAppsIconsAndIntents() throws Exception {
		// getInstalledApps reports from another thread, as a JSON array string passed to
		// nativeAfterSearchInstalledApps. Its first entry is this app, whose icon name is the
		// package with dots turned into underscores plus .png.
		BJMFoundationHelpler.getInstalledApps();
		JSONObject app = new JSONArray((String) TestApp.awaitNative("nativeAfterSearchInstalledApps")[0])
				.getJSONObject(0);
		assertEquals("com.TorriTro", app.getString("packageName"));
		assertEquals("com.TorriTro.MainActivity", app.getString("activity"));
		assertEquals("TorriTro", app.getString("name"));
		assertEquals("com_TorriTro.png", app.getString("icon"));
		assertEquals("1.0", app.getString("version"));

		// extractAppIcon writes the PNG under files/gamecache/public/gameimg. The other package is
		// found through a launcher ResolveInfo added to the shadow package manager, and its icon
		// becomes com_other_game.png.
		BJMFoundationHelpler.extractAppIcon("com.TorriTro");
		assertTrue(new File(activity.getFilesDir(), "gamecache/public/gameimg/com_TorriTro.png").length() > 0);
		ResolveInfo other = new ResolveInfo();
		other.activityInfo = new ActivityInfo();
		other.activityInfo.packageName = "com.other.game";
		other.activityInfo.name = "com.other.game.Main";
		other.activityInfo.applicationInfo = new ApplicationInfo();
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), other);
		BJMFoundationHelpler.extractAppIcon("com.other.game");
		assertTrue(new File(activity.getFilesDir(), "gamecache/public/gameimg/com_other_game.png").length() > 0);

		// openApp starts the given class with the launcher category; the start happens once the
		// looper runs.
		BJMFoundationHelpler.openApp("com.other.game", "com.other.game.Main");
		TestApp.idle();
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.other.game.Main", open.getComponent().getClassName());
		assertTrue(open.hasCategory(Intent.CATEGORY_LAUNCHER));

		// installApp builds a file Uri from the path and sets the package-archive MIME type.
		BJMFoundationHelpler.installApp("/sdcard/update.apk");
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file:///sdcard/update.apk", install.getDataString());
	}

	/**
	 * Every provider gets a fix at the same coordinates, so awaitLocation can check them and only
	 * the provider name differs.
	 */
	private Location fix(String provider) {
		Location fix = new Location(provider);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		return fix;
	}

	/**
	 * nativeGpsLocation receives a JSON array whose first object holds Latitude, Longitude and
	 * provider.
	 */
	private JSONArray awaitLocation() throws Exception {
		JSONArray got = new JSONArray((String) TestApp.awaitNative("nativeGpsLocation")[0]);
		assertEquals(39.9, got.getJSONObject(0).getDouble("Latitude"), 1e-9);
		assertEquals(116.4, got.getJSONObject(0).getDouble("Longitude"), 1e-9);
		return got;
	}

	@Test
	public void locationFromGps() throws Exception {
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		BJMFoundationHelpler.getLocation();
		// Runs the looper until the helper has registered a GPS listener, because getLocation sets
		// it up from another thread; only then can the simulated fix reach that listener.
		TestApp.runUntil(500, () -> !shadowOf(manager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
		shadowOf(manager).simulateLocation(fix(LocationManager.GPS_PROVIDER));
		assertEquals("gps", awaitLocation().getJSONObject(0).getString("provider"));
	}

	@Test
	public void locationFallsBackToThePassiveFix() throws Exception {
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// Only a last known passive fix exists, and no GPS fix ever arrives. The 10.5 second sleep
		// covers the time the helper waits for GPS, after which the passive fix is reported under
		// provider NETWORK.
		shadowOf(manager).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, fix(LocationManager.PASSIVE_PROVIDER));
		BJMFoundationHelpler.getLocation();
		Thread.sleep(10500);
		assertEquals("NETWORK", awaitLocation().getJSONObject(0).getString("provider"));
	}

	/** Answers the phone-number query with two rows, one without a number. */
	public static class Contacts extends ContentProvider {
		static String selection;

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// Keeps the selection of the last query so a test can check the filter the helper
			// built.
			Contacts.selection = selection;
			MatrixCursor cursor = new MatrixCursor(columns);
			// Ann has a number and Bob has an empty one, so the helper's JSON shows whether empty
			// numbers are dropped.
			cursor.addRow(new Object[] { "Ann", "13900000000" });
			cursor.addRow(new Object[] { "Bob", "" });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void phoneContacts() {
		// Registering under the com.android.contacts authority puts this provider behind the
		// contacts URIs the helper queries.
		Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
		// An empty argument gives a list without Bob, whose number is empty.
		assertEquals("[{\"contactName\":\"Ann\",\"contactNumber\":\"13900000000\"}]",
				BJMFoundationHelpler.getPhoneContacts(""));
		BJMFoundationHelpler.getPhoneContacts("1400000000");
		// A timestamp in seconds becomes milliseconds, 1400000000 × 1000 = 1400000000000, in a
		// contact_last_updated_timestamp filter. A null argument gives an empty array.
		assertEquals("contact_last_updated_timestamp>1400000000000", Contacts.selection);
		assertEquals("[]", BJMFoundationHelpler.getPhoneContacts(null));
	}

	@Test
	public void stringsByName() {
		// Strings are looked up by resource name: bjm_yes reads Yes, and an unknown name gives id
		// 0.
		assertEquals("Yes", BJMFoundationHelpler.getString("bjm_yes"));
		assertEquals(R.string.bjm_update_message, BJMFoundationHelpler.getStringID("bjm_update_message"));
		assertEquals(0, BJMFoundationHelpler.getStringID("no_such_string"));
	}

	@Test
	public void saveImageToGallery() throws Exception {
		File image = new File(activity.getFilesDir(), "shot.png");
		FileOutputStream out = new FileOutputStream(image);
		// An 8 by 8 PNG is written so the helper has a real image file to insert.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		BJMFoundationHelpler.saveImageToGallery(image.getPath());
		// The image is inserted into the external images table, and the latest broadcast is a
		// media-scanner request for the file's Uri.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(image), scan.getData());
	}

	@Test
	public void sendSms() {
		// The SMS goes through the default SmsManager, whose shadow records the last destination
		// and text.
		BJMFoundationHelpler.sendSMS("10086", "hello");
		assertEquals("10086", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("hello", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
	}
}
