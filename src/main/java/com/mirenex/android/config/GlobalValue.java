package com.mirenex.android.config;

import com.google.android.gms.maps.model.LatLng;
import com.mirenex.android.object.AdsObj;
import com.mirenex.android.object.MyMessagesObj;
import com.mirenex.android.object.SettingAppObj;

import java.util.ArrayList;

/**
 * State shared between screens.
 */
public class GlobalValue {
	/**
	 * All fields here are static process state. After Android kills and recreates the process,
	 * each one is back at its initial value, and screens reading it must handle that.
	 */
	public static boolean DEBUG_MODE = false;
	public static boolean DEBUG_DB = false;
	/**
	 * True when MainActivity is resumed after a location was picked on the map.
	 */
	public static boolean fromGetLocation = false;
	/**
	 * The location picked on the map for the ad being added or edited.
	 */
	public static LatLng addLatLng;
	/**
	 * The ad opened for editing from My ads.
	 */
	public static AdsObj currentAdsObj;
	public static AdsObj realObj;
	/**
	 * First page of search results, handed to ResultSearchActvity.
	 */
	public static ArrayList<AdsObj> listRealEstate = new ArrayList<AdsObj>();
	/**
	 * The message opened in MessageDetailActivity.
	 */
	public static MyMessagesObj currentMessage;
	public static SettingAppObj settingObj;
}
