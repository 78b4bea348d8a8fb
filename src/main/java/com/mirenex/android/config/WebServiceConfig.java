/*
 * Collects the app's web service settings: the keys read from JSON responses, endpoint names, and
 * full endpoint URLs built by appending each name to APP_DOMAIN. The static URL fields are
 * computed once, in declaration order, when the class loads. The two instance methods instead
 * build a query URL at call time, store it in webService and fetch it through the instance's
 * JSONParser.
 */
package com.mirenex.android.config;

import com.mirenex.android.uitil.JSONParser;

import org.json.JSONObject;

public class WebServiceConfig {
	public static final String KEY_JSON_STATUS = "status";
	public static final String KEY_JSON_DATA = "data";
	public static final String KEY_MESSAGE = "message";
	public static final String JSON_STATUS_ERROR = "error";
	public static final String JSON_STATUS_SUCCESS = "success";
	/**
	 * Request timeout in milliseconds.
	 */
	public static final int REQUEST_TIME_OUT = 20000;// 20 s
	/**
	 * These int flags are not final, so any code can reassign them at run time.
	 */
	public static int RESULT_OK = 1;
	public static int LOGIN_NORMAL = 0;
	public static int LOGIN_FACEBOOK = 1;
	/**
	 * contains method name of webservice
	 */
	private static final String SERVICE_LATEST_DEALS = "showAds";
	/**
	 * The base URL comes from the "mirenex.api" system property, with a fallback when it is unset.
	 * It must end with a slash, because endpoint names are appended to it with no separator. Every
	 * URL field below is copied from it at class load, so changing APP_DOMAIN later alters only
	 * what realDetail and latestRealestate build.
	 */
	public static String APP_DOMAIN = System.getProperty("mirenex.api", "http://realestate.example/backend/api/");
	/**
	 * REGISTER, UPDATE_PROFILE and REGISTER_DEVICE already hold full URLs. Most other fields
	 * without a URL_ prefix hold bare endpoint names that are joined to APP_DOMAIN further down.
	 */
	public static String REGISTER = APP_DOMAIN + "register";
	public static String UPDATE_PROFILE = APP_DOMAIN + "updateProfile";
	public static String NEARBY = "nearby";
	public static String GET_ALL_REALESTATE = "showAllAds";
	public static String REGISTER_DEVICE = APP_DOMAIN + "registerDevice";
	public static String GET_AGENT_LIST = "showAccountList";
	public static String GET_LIST_FOLLOW = "listSellerFollowed";
	public static String FOLLOW = "follow";
	public static String GET_DETAIL_REALESTATE = "showAdsDetail";
	/**
	 * GET_NEWS and GET_ALL_NEWS hold the same name, so URL_GET_NEWS and URL_LIST_NEWS are equal.
	 */
	public static String GET_NEWS = "showNews";
	public static String GET_DETAIL_AGENT = "showAccountDetail";
	public static String GET_ALL_NEWS = "showNews";
	public static String SEARCH_ADS = "searchAds";
	public static String SEARCH_ADS_BY_CATE = "adsByCategory";
	public static String GET_CITIES = "showCity";
	/**
	 * LIST_PROPERTY below holds the same name, so URL_GET_LIST_REAL_BY_AGENT and
	 * URL_GET_LIST_PROPERTY point at one endpoint.
	 */
	public static String GET_REALESTATE_BY_AGENT = "showAdsByAccount";
	public static String GET_BOOKMARK_BY_ID = "myBookmark";
	public static String STORE_BOOKMARK_BY_ID = "bookmark";
	public static String GET_SUBSCRIPTION_TYPES = "subscriptionType";
	public static String UPLOAD_FILES = "uploadFile";
	/**
	 * Files use their own base, read from the "mirenex.files" system property, so this base does
	 * not follow changes to APP_DOMAIN.
	 */
	public static String FILES_API = System.getProperty("mirenex.files", "http://realestate.example/uploads/files/");
	public static String SENDTOIPHONE = "sendMessage";
	// ------API web service
	public static String URL_LIST_NEARBY = APP_DOMAIN + NEARBY;
	public static String URL_LIST_REALESTATE = APP_DOMAIN + GET_ALL_REALESTATE;
	public static String URL_LIST_AGENT = APP_DOMAIN + GET_AGENT_LIST;
	public static String URL_LIST_FOLLOW = APP_DOMAIN + GET_LIST_FOLLOW;
	public static String URL_FOLLOW_AGENT = APP_DOMAIN + FOLLOW;
	public static String URL_DETAIL_REALESTATE = APP_DOMAIN + GET_DETAIL_REALESTATE;
	public static String URL_LIST_NEWS = APP_DOMAIN + GET_ALL_NEWS;
	public static String URL_DETAIL_AGENT = APP_DOMAIN + GET_DETAIL_AGENT;
	public static String URL_SEARCH_ADS = APP_DOMAIN + SEARCH_ADS;
	public static String URL_SEARCH_ADS_BY_CATE = APP_DOMAIN + SEARCH_ADS_BY_CATE;
	public static String URL_GET_CITIES = APP_DOMAIN + GET_CITIES;
	public static String URL_GET_NEWS = APP_DOMAIN + GET_NEWS;
	public static String URL_GET_LIST_REAL_BY_AGENT = APP_DOMAIN + GET_REALESTATE_BY_AGENT;
	/**
	 * Built from the private SERVICE_LATEST_DEALS, which is the same endpoint that
	 * latestRealestate queries with paging parameters.
	 */
	public static String URL_GET_LIST_PROPERTIES = APP_DOMAIN + SERVICE_LATEST_DEALS;
	public static String URL_GET_LIST_BOOKMARK = APP_DOMAIN + GET_BOOKMARK_BY_ID;
	public static String URL_STORE_BOOKMARK = APP_DOMAIN + STORE_BOOKMARK_BY_ID;
	public static String URL_GET_SUBSCRIPTION_TYPES = APP_DOMAIN + GET_SUBSCRIPTION_TYPES;
	public static String URL_UPLOADFILE = APP_DOMAIN + UPLOAD_FILES;
	public static String SENDTOIP = APP_DOMAIN + SENDTOIPHONE;
	public static String LOGIN = "login";
	public static String URL_LOGIN = APP_DOMAIN + LOGIN;
	public static String RESET_PASSWORD = "changePassword";
	public static String URL_RESET_PASSWORD = APP_DOMAIN + RESET_PASSWORD;
	public static String LIST_PROPERTY = "showAdsByAccount";
	public static String URL_GET_LIST_PROPERTY = APP_DOMAIN + LIST_PROPERTY;
	public static String DELETE_ESTATE = "deleteAds";
	public static String URL_DELETE_ESTATE = APP_DOMAIN + DELETE_ESTATE;
	public static String PAYMENT = "addSubscription";
	public static String FORGOT_PASSWORD = "forgetPassword";
	public static String URL_PAYMENT = APP_DOMAIN + PAYMENT;
	public static String LIST_MY_MESSAGE = "messages";
	public static String URL_GET_LIST_MY_MESSAGE = APP_DOMAIN + LIST_MY_MESSAGE;
	public static String LIST_MY_SUBSCRIPTION = "showSubscriptionByAccount";
	public static String URL_GET_LIST_MY_SUBSCRIPTION = APP_DOMAIN + LIST_MY_SUBSCRIPTION;
	public static String URL_FORGOT_PASSWORD = APP_DOMAIN + FORGOT_PASSWORD;
	public static String SEND_MESSAGE = "addMessages";
	public static String URL_SEND_MESSAGE = APP_DOMAIN + SEND_MESSAGE;
	public static String SEND_CONTACT = "contact";
	public static String URL_SEND_CONTACT = APP_DOMAIN + SEND_CONTACT;
	public static String SETTING_APP = "settingApp";
	public static String URL_SETTING_APP = APP_DOMAIN + SETTING_APP;
	public static String SHOW_CATEGORY = "category";
	public static String URL_SHOW_CATEGORY = APP_DOMAIN + SHOW_CATEGORY;
	public static String SHOW_CITY = "city";
	public static String URL_SHOW_CITY = APP_DOMAIN + SHOW_CITY;
	public static String SEARCH_AGENT = "searchAccount";
	public static String URL_SEARCH_AGENT = APP_DOMAIN + SEARCH_AGENT;
	public static String SEARCH_NEWS = "searchNews";
	public static String URL_SEARCH_NEWS = APP_DOMAIN + SEARCH_NEWS;
	public static String COUNT_VIEWED_ADS = "viewAds";
	public static String URL_COUNT_VIEWED_ADS = APP_DOMAIN + COUNT_VIEWED_ADS;
	/**
	 * The Android account and ad URLs use inline names, so ADD_ESTATE and UPDATE_ESTATE are not
	 * part of URL_ADD_NEW_ESTATE or URL_UPDATE_ESTATE.
	 */
	public static String URL_REGISTER_ACCOUNT = APP_DOMAIN + "registerAndroid";
	public static String URL_UPDATE_ACCOUNT = APP_DOMAIN + "updateProfileAndroid";
	public static String ADD_ESTATE = "addAds";
	public static String URL_ADD_NEW_ESTATE = APP_DOMAIN + "addAdsAndroid";
	public static String UPDATE_ESTATE = "updateAds";
	public static String URL_UPDATE_ESTATE = APP_DOMAIN + "updateAdsAndroid";
	
	public static String URL_LIKE_ACTION = APP_DOMAIN + "like";
	public static String URL_LIST_COMMENT = APP_DOMAIN + "showComment";
	public static String URL_POST_COMMENT = APP_DOMAIN + "comment";
	
	
	private String webService;
	/**
	 * Each prefix already ends in "=", so the value is appended directly after it.
	 */
	private final String param_real_id= "id=";
	private final String param_start_index= "start_index=";
	private final String param_items_per_page= "items_per_page=";

	/**
	 * Fixed page size, sent as items_per_page by latestRealestate.
	 */
	public final int valueItemsPerPage = 3;
	private JSONParser jsonParser = new JSONParser();
	
	/**
	 * For example, realId "42" builds APP_DOMAIN + "showAdsDetail?id=42". The result is whatever
	 * JSONParser.getJSONFromUrl returns for that URL.
	 */
	public JSONObject realDetail(String realId){
		webService = APP_DOMAIN + GET_DETAIL_REALESTATE + "?" + param_real_id  + realId;
		return jsonParser.getJSONFromUrl(webService);
		
	}
	
	/**
	 * The caller chooses the offset, while the page size always comes from valueItemsPerPage.
	 */
	public JSONObject latestRealestate(int startIndex){
		// Example: startIndex 6 gives "showAds?start_index=6&items_per_page=3" appended to
		// APP_DOMAIN.
		webService = APP_DOMAIN + SERVICE_LATEST_DEALS + "?" + param_start_index + startIndex + "&" + param_items_per_page + valueItemsPerPage ;
		return jsonParser.getJSONFromUrl(webService);
		
	}
		
}
