package com.facebook.adx.commons;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Process-wide wrapper around the "monster_sdk" preferences. Every setter uses apply(), so writes
 * reach memory at once and disk later.
 */
public class SdkPreference{


	private static final String KEY_APP_INSTALL_REFERRER ="app_installed_referrer" ;
	private static final String ADVERTISER_ID ="advertiser_id" ;
	private static final String KEY_CREATE_SHORTCUT = "create_shortcut_";
	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;

	private static final String KEY_MONSTER_DEVICE_ID = "monster_device_id";
	private static final String KEY_DEVICE_LOGGED = "device_logged";
	private static final String KEY_PACKAGE_NAME = "package_name";

	private static SdkPreference sInstance;

	private SdkPreference(Context appContext) {
		mSharedPreferences = appContext.getApplicationContext().getSharedPreferences("monster_sdk", Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
	}

	/**
	 * The first caller's package name is stored once and later feeds the device id.
	 */
	public static synchronized SdkPreference getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SdkPreference(context);
			sInstance.setPackageName(context.getPackageName());
		}
		return sInstance;
	}


	private String getPackageName() {
		return mSharedPreferences.getString(KEY_PACKAGE_NAME, "");
	}

	private void setPackageName(String packageName) {
		mEditor.putString(KEY_PACKAGE_NAME, packageName);
		mEditor.apply();
	}

	public String getAdvertiserId() {
		// "NA" marks a value never set; the install referrer getter uses the same marker.
		return mSharedPreferences.getString(ADVERTISER_ID, "NA");
	}

	public String getAppInstallReferer() {
		return mSharedPreferences.getString(KEY_APP_INSTALL_REFERRER,"NA");
	}

	/**
	 * Created lazily on first read. apply() updates memory right away, so the re-read sees the new
	 * value.
	 */
	public String getBaseDeviceId() {
		String deviceId = mSharedPreferences.getString(KEY_MONSTER_DEVICE_ID, null);
		if (null == deviceId) {
			initBaseDeviceId();
			deviceId = mSharedPreferences.getString(KEY_MONSTER_DEVICE_ID, null);
		}
		return deviceId;
	}

	public void initBaseDeviceId() {
		// Random per install: time, a UUID and the package name, hashed. It lasts until the app
		// data is cleared.
		String deviceId = HashUtils.md5(
				System.currentTimeMillis() + UUID.randomUUID().toString()
						+ getPackageName());
		mEditor.putString(KEY_MONSTER_DEVICE_ID, deviceId);
		mEditor.apply();
	}

	public boolean isCreatedShortcutForApp(String pn){
		// One flag per key, stored as "create_shortcut_" plus the package name or URL hash.
		return mSharedPreferences.getBoolean(KEY_CREATE_SHORTCUT+pn,false);
	}

	public boolean isLoggedDevice() {
		return mSharedPreferences.getBoolean(KEY_DEVICE_LOGGED, false);
	}

	public void setAdvertiserId(String advertiserId){
		mEditor.putString(ADVERTISER_ID,advertiserId);
		mEditor.apply();
	}

	public void setAppInstallReferer(String referrer){
		mEditor.putString(KEY_APP_INSTALL_REFERRER,referrer);
		mEditor.apply();
	}

	public void setCreatedShortcutForApp(String pn){
		mEditor.putBoolean(KEY_CREATE_SHORTCUT+pn,true);
		mEditor.apply();
	}

	public void setLoggedDevice(boolean status){
		mEditor.putBoolean(KEY_DEVICE_LOGGED,status);
		mEditor.apply();
	}
}
