/*
 * Builds request parameter maps, with one static method for each kind of call. Each method creates
 * a fresh HashMap, puts its arguments under fixed key names and returns it. No value is checked or
 * converted beyond turning int arguments into text, so a null argument is stored as a null value.
 * Key names come from the private KEY_ fields, from Args, or from literals, and the same name,
 * such as page or userId, appears in more than one of these forms.
 */
package com.mirenex.android.network;

import android.content.Context;

import com.mirenex.android.config.WebServiceConfig;
import com.mirenex.android.globals.Args;

import java.util.HashMap;
import java.util.Map;

public final class ParameterFactory {

	/**
	 * These names must match what the receiving service reads, and some differ from the Args value
	 * for the same idea: KEY_CATEGORY is categoryId while Args.CATEGORY_ID is cateId.
	 */
	private static String KEY_TYPE = "type";
	private static String KEY_CATEGORY = "categoryId";
	private static String KEY_SUB_CATEGORY = "subCate";
	private static String KEY_CITY = "city";
	private static String KEY_TIME_OPTION = "time_option";
	private static String KEY_KEYWORD = "keyword";
	private static String KEY_DATE = "date";
	private static String KEY_PAGE = "page";
	private static String KEY_INDIVIDUAL = "individual";
	private static String KEY_SORT_BY = "sortBy";
	private static String KEY_SORT_TYPE = "sortType";
	private static String KEY_TITLE = "title";

	/**
	 * Produces 15 entries under 15 distinct keys. The int page becomes text by concatenation, so 3
	 * becomes "3". HashMap keeps no order, so the order of the arguments has no effect on the
	 * result.
	 */
	public static Map<String, String> createSearchParams(String distance,
														 String latitude, String longitude, String type, String category,
														 String subCate, String city, String individual, String keyword,
														 String date, String time_option, String userId, int page,
														 String sortBy, String sortType) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(KEY_TYPE, type);
		params.put(KEY_CATEGORY, category);
		params.put(KEY_SUB_CATEGORY, subCate);
		params.put(KEY_CITY, city);
		params.put(KEY_INDIVIDUAL, individual);
		params.put(KEY_KEYWORD, keyword);
		params.put(KEY_DATE, date);
		params.put(KEY_TIME_OPTION, time_option);
		params.put(KEY_PAGE, page + "");
		params.put(KEY_SORT_BY, sortBy);
		params.put(KEY_SORT_TYPE, sortType);
		params.put(Args.DISTANCE, distance);
		params.put("userId", userId);
		params.put(Args.LATITUDE, latitude);
		params.put(Args.LONGITUDE, longitude);
		return params;
	}

	public static Map<String, String> createRealEstateIdParams(
			Context context, String REId, String user_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", REId);
		params.put("userId", user_id);

		return params;
	}

	/**
	 * Both ints are turned into text, so start_index 20 and per_page 10 become "20" and "10".
	 */
	public static Map<String, String> createListRealEstateParams(
			Context context, int start_index, int per_page) {

		Map<String, String> params = new HashMap<String, String>();

		params.put("start_index", Integer.toString(start_index));
		params.put("items_per_page", Integer.toString(per_page));

		return params;
	}

	/**
	 * Unlike getMyAdsParams, page arrives here already as a String and is stored as given.
	 */
	public static Map<String, String> createRealEstateByAgentParams(
			Context context, String agentId, String type, String sortBy,
			String sortType, String userId, String page) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("id", agentId);
		params.put("type", type);
		params.put("userId", userId);
		params.put(KEY_PAGE, page);
		params.put(KEY_SORT_BY, sortBy);
		params.put(KEY_SORT_TYPE, sortType);
		return params;
	}

	public static Map<String, String> createAgentIdParams(Context context,
			String agentId, String user_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", agentId);
		params.put("userId", user_id);
		return params;
	}

	/**
	 * The type entry is always WebServiceConfig.LOGIN_NORMAL, whatever loginType is; loginType is
	 * sent as typeDevice instead.
	 */
	public static Map<String, String> createLoginParams(int loginType,
			String user, String password, String gcm, String ime) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("type", WebServiceConfig.LOGIN_NORMAL + "");
		params.put("user", user);
		params.put("pass", password);
		params.put("gcm_id", gcm);
		params.put("ime", ime);
		params.put("typeDevice", loginType + "");

		return params;
	}

	public static Map<String, String> createForgotParams(String email) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("email", email);
		return params;
	}

	/**
	 * Uses the same type key as createLoginParams but fills it with LOGIN_FACEBOOK.
	 */
	public static Map<String, String> createLoginWithFaceBookParams(
			String facebookName, String email, String facebookId, String picURL) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", WebServiceConfig.LOGIN_FACEBOOK + "");
		params.put("name", facebookName);
		params.put("email", email);
		params.put("facebookId", facebookId);
		params.put("image", picURL);
		return params;
	}

	/**
	 * Both passwords are stored as plain map values, with no hashing or checks here.
	 */
	public static Map<String, String> createResetPasswordParams(
			String currentPass, String newPass, String userId) {

		Map<String, String> params = new HashMap<String, String>();

		params.put("current_pass", currentPass);
		params.put("new_pass", newPass);
		params.put("userId", userId);
		return params;
	}

	/**
	 * The user id goes under id, not userId, and the int page is turned into text.
	 */
	public static Map<String, String> getMyAdsParams(String userID,
			String sortby, int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", userID);
		params.put(KEY_SORT_BY, sortby);
		params.put(KEY_PAGE, page + "");
		return params;
	}

	/**
	 * Get list messages
	 * 
	 * @param accountId
	 * @param pageIndex
	 * @return
	 */
	public static Map<String, String> getListMessageParams(String accountId,
			String pageIndex) {
		// The literal "page" is the same key as KEY_PAGE, and pageIndex is stored as given.
		Map<String, String> params = new HashMap<String, String>();
		params.put("accountId", accountId);
		params.put("page", pageIndex);
		return params;
	}

	public static Map<String, String> getBookmarkParams(String userId,
			String type, String realEstateId) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("userId", userId);
		params.put("type", type);
		// realEstateId is sent under adsId, the same name as Args.ADS_ID.
		params.put("adsId", realEstateId);

		return params;
	}

	public static Map<String, String> getMyBookmarkParams(String userId,
			String sortType, String sortBy, int pageIndex) {

		Map<String, String> params = new HashMap<String, String>();

		params.put("userId", userId);
		params.put("sortType", sortType);
		params.put("sortBy", sortBy);
		// The int pageIndex is converted with Integer.toString, so 0 becomes "0".
		params.put("page", Integer.toString(pageIndex));

		return params;
	}

	public static Map<String, String> getListSubscriptionParams(
			String accountId, String pageIndex) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("accountId", accountId);
		params.put("page", pageIndex);
		return params;
	}

	public static Map<String, String> createDeleteRealEstate(String REId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", REId);
		return params;
	}

	public static Map<String, String> createPaymentParams(String paidDate,
			String endDate, String duration, String value, String adsId,
			String payMethod) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("paidDate", paidDate);
		params.put("endDate", endDate);
		params.put("duration", duration);
		params.put("value", value);
		params.put("adsId", adsId);
		// payMethod is stored under payment, not payMethod.
		params.put("payment", payMethod);
		return params;
	}

	/**
	 * Create param for get facebook user info after user login via facebook
	 * 
	 * @param accessTokenValue
	 * @return
	 */
	public static Map<String, String> createGetFacebookUserInfoParam(
			String accessTokenValue) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", accessTokenValue);
		return params;
	}
	
	/**
	 * Create param for keyword search request
	 * 
	 * @param keyword
	 * @param sortBy
	 * @param sortType
	 * @param pageIndex
	 * @return
	 */
	public static Map<String, String> createParams(String keyword, String sortBy,
			String sortType, String pageIndex) {
		
		Map<String, String> params = new HashMap<String, String>();
		// The key is a literal that equals KEY_KEYWORD, and the paging and sort keys match
		// createSearchParams.
		params.put("keyword", keyword);
		params.put(KEY_SORT_BY, sortBy);
		params.put(KEY_SORT_TYPE, sortType);
		params.put("page", pageIndex);
		
		return params;
	}

	public static Map<String, String> createSendMessageParams(
			String idReceiver, String name, String phone, String mail,
			String title, String contents) {
		Map<String, String> params = new HashMap<String, String>();
		// The receiver id goes under accountId, the same key getListMessageParams uses for the
		// account whose messages are listed.
		params.put("accountId", idReceiver);
		params.put("name", name);
		params.put("phone", phone);
		params.put("email", mail);
		params.put("title", title);
		params.put("content", contents);
		return params;
	}
}
