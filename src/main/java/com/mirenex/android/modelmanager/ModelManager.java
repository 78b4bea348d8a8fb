/*
 * Wraps each server endpoint the app calls in a static method. Each method picks a URL from
 * WebServiceConfig (or Constant), builds a string-to-string parameter map inline or through
 * ParameterFactory, and hands both to a new HttpGet or HttpPost along with a waiting-dialog flag.
 * Results come back through two callbacks: a non-null response is turned into a string and passed
 * to ModelManagerListener.onSuccess, a null response becomes onError(null), and a VolleyError goes
 * to onError as is. Bitmaps for account and ad uploads are encoded by convertBitmapListToArrayJson
 * into JSON arrays of Base64 PNG strings. upLoadFile instead sends a multipart form with OkHttp
 * and blocks until the reply arrives.
 */
package com.mirenex.android.modelmanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Log;

import com.mirenex.android.config.Constant;
import com.mirenex.android.config.PreferencesManager;
import com.mirenex.android.config.WebServiceConfig;
import com.mirenex.android.facebook.UtilityFacebook;
import com.mirenex.android.network.HttpError;
import com.mirenex.android.network.HttpGet;
import com.mirenex.android.network.HttpListener;
import com.mirenex.android.network.HttpPost;
import com.mirenex.android.network.ParameterFactory;
import com.mirenex.android.object.AdsObj;
import com.mirenex.android.object.ImageObj;
import com.mirenex.android.object.UserObj;
import com.mirenex.android.uitil.ImageUtil;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no state besides the log tag, so calls share nothing but the
 * listener objects their callers pass in.
 */
public class ModelManager {
	
	/**
	 * Log tag; only countViewAds uses it, the other log calls pass literal tags.
	 */
	private static String TAG = "ModelManager";

	/**
	 * Requests the real-estate list with an empty parameter map. The listener gets the body as a
	 * string, onError(null) if the response object is null, or the VolleyError on transport
	 * failure; most methods below repeat this same three-way mapping.
	 */
	public static void getListRealEstate(Context context, boolean waitingDiaog,
			final ModelManagerListener listener) {
		String url = WebServiceConfig.URL_LIST_REALESTATE;

		HashMap<String, String> postParams = new HashMap<String, String>();

		// The new HttpGet is not kept in any variable, so this method cannot cancel or inspect the
		// request after creating it.
		new HttpGet(context, url, postParams, waitingDiaog,
				new HttpListener() {

					@Override
					public void onHttpRespones(Object object) {
						// A null response is reported as an error with a null argument, so a
						// listener must accept onError(null) as distinct from a network failure,
						// which carries a VolleyError.
						if (object != null) {
							listener.onSuccess(object.toString());
						} else {
							listener.onError(null);
						}
					}
				}, new HttpError() {

					@Override
					public void onHttpError(VolleyError error) {
						listener.onError(error);
					}
				});
	}
	
	/**
	 * Sends the push registration id, the device identifier and the user id; the type value is a
	 * fixed "1" and is not taken from the caller.
	 */
	public static void registerDevice(Context context, boolean waitingDiaog,String GCM_ID,String IMEI,String userId,
			final ModelManagerListener listener) {
		String url = WebServiceConfig.REGISTER_DEVICE;
		
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("gcm_id", GCM_ID);
		postParams.put("type", "1");
		postParams.put("ime", IMEI);
		postParams.put("userId", userId);
		new HttpGet(context, url, postParams, waitingDiaog,
				new HttpListener() {

					@Override
					public void onHttpRespones(Object object) {
						if (object != null) {
							listener.onSuccess(object.toString());
						} else {
							listener.onError(null);
						}
					}
				}, new HttpError() {

					@Override
					public void onHttpError(VolleyError error) {
						listener.onError(error);
					}
				});
	}

	/**
	 * Fetches listings near a point; latitude and longitude travel as the caller's strings,
	 * unparsed, and page is turned into decimal text, so page 3 is sent as "3".
	 */
	public static void getListNearby(Context context, String lat, String lng,
			boolean waitingDiaog, String userId, int page, final ModelManagerListener listener) {
		String url = WebServiceConfig.URL_LIST_NEARBY;
		
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("latitude", lat);
		postParams.put("longitude", lng);
		postParams.put("userId", userId);
		postParams.put("page", page + "");
		new HttpGet(context, url, postParams, waitingDiaog,
				new HttpListener() {

					@Override
					public void onHttpRespones(Object object) {
						if (object != null) {
							listener.onSuccess(object.toString());
						} else {
							listener.onError(null);
						}
					}
				}, new HttpError() {

					@Override
					public void onHttpError(VolleyError error) {
						listener.onError(error);
					}
				});
	}

	/**
	 * Lists properties with sorting and paging; the screen argument is sent under the key
	 * screenType, so the wire key differs from the parameter name.
	 */
	public static void getAllEstate(Context context, String sortBy,
			String sortType, String userId, String screen, int page, boolean waitingDialog,
			final ModelManagerListener listener) {
		String url = WebServiceConfig.URL_GET_LIST_PROPERTIES;
		
		
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("sortBy", sortBy);
		postParams.put("sortType", sortType);
		postParams.put("userId", userId);
		postParams.put("page", page + "");
		postParams.put("screenType", screen);
		
		new HttpGet(context, url, postParams, waitingDialog,
				new HttpListener() {

					@Override
					public void onHttpRespones(Object object) {
						if (object != null) {
							listener.onSuccess(object.toString());
						} else {
							listener.onError(null);
						}
					}
				}, new HttpError() {

					@Override
					public void onHttpError(VolleyError error) {
						listener.onError(error);
					}
				});
	}
	
	/**
	 * Sends a message from one user id to another; the keys sender_id and receive_id use
	 * underscores, unlike the camel-case keys used by most other methods.
	 */
	public static void sendMessageIPhone(Context context,String senderId,String message,String receiveId, boolean waitingDialog,
			final ModelManagerListener listener) {
		String url = WebServiceConfig.SENDTOIP;
		
		
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("sender_id", senderId);
		postParams.put("message", message);
		postParams.put("receive_id", receiveId);
		
		new HttpGet(context, url, postParams, waitingDialog,
				new HttpListener() {

					@Override
					public void onHttpRespones(Object object) {
						if (object != null) {
							listener.onSuccess(object.toString());
						} else {
							listener.onError(null);
						}
					}
				}, new HttpError() {

					@Override
					public void onHttpError(VolleyError error) {
						listener.onError(error);
					}
				});
	}

	/**
	 * Lists agents filtered by keyword with sort and page; all five values are put into the map
	 * even when null, since HashMap accepts null values.
	 */
	public static void getListAgent(Context context, String sortBy,
			String sortType, String userId, String keyword, int page, boolean waitingDialog,
			final ModelManagerListener listener) {
		String url = WebServiceConfig.URL_LIST_AGENT;
		
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("sortBy", sortBy);
		postParams.put("sortType", sortType);
		postParams.put("page", page + "");
		postParams.put("userId", userId);
		postParams.put("keyword", keyword);
		
		new HttpGet(context, url, postParams, waitingDialog,
				new HttpListener() {

					@Override
					public void onHttpRespones(Object object) {
						if (object != null) {
							listener.onSuccess(object.toString());
						} else {
							listener.onError(null);
						}
					}
				}, new HttpError() {

					@Override
					public void onHttpError(VolleyError error) {
						listener.onError(error);
					}
				});
	}

	/**
	 * Lists followed entries for userId, paged and sorted like getListAgent but without a keyword.
	 */
	public static void getListFollow(Context context, String sortBy,
			String sortType, String userId, int page, boolean waitingDialog,
			final ModelManagerListener listener) {
		String url = WebServiceConfig.URL_LIST_FOLLOW;
		
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("userId", userId);
		postParams.put("sortBy", sortBy);
		postParams.put("sortType", sortType);
		postParams.put("page", page + "");
		
		new HttpGet(context, url, postParams, waitingDialog,
				new HttpListener() {

					@Override
					public void onHttpRespones(Object object) {
						if (object != null) {
							listener.onSuccess(object.toString());
						} else {
							listener.onError(null);
						}
					}
				}, new HttpError() {

					@Override
					public void onHttpError(VolleyError error) {
						listener.onError(error);
					}
				});
	}

	/**
	 * Sends userId, agentId and the caller's type string unchanged to the follow endpoint; nothing
	 * here checks type against a set of values.
	 */
	public static void followAgent(Context context, String userId,
			String agentId, String type, boolean waitingDialog,
			final ModelManagerListener listener) {
		String url = WebServiceConfig.URL_FOLLOW_AGENT;
		
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("userId", userId);
		postParams.put("agentId", agentId);
		postParams.put("type", type);
		
		new HttpGet(context, url, postParams, waitingDialog,
				new HttpListener() {

					@Override
					public void onHttpRespones(Object object) {
						if (object != null) {
							listener.onSuccess(object.toString());
						} else {
							listener.onError(null);
						}
					}
				}, new HttpError() {

					@Override
					public void onHttpError(VolleyError error) {
						listener.onError(error);
					}
				});
	}



	/**
	 * Uploads a file as multipart form data and returns the response body, or an empty string when
	 * the status is not 2xx or an IOException occurs. execute() blocks the calling thread, and
	 * Android rejects network calls on the main thread, so this must run on a worker thread.
	 * Unlike the other methods it takes no listener and does not use context.
	 */
	public static String upLoadFile(Context context, String userId, File file) {

		String result = "";
		String url = WebServiceConfig.URL_UPLOADFILE;
		// Every file part is labelled image/png, whatever the file actually holds.
		MediaType MEDIA_IMG = MediaType.parse("image/png");
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		builder.addFormDataPart("userId", userId);
		// A null file still sends the request, with only the userId field in the form.
		if (file != null) {
			builder.addFormDataPart("file", file.getName(),RequestBody.create(MEDIA_IMG, file));
		}
		MultipartBody body = builder.build();
		Request request = new Request.Builder().url(url).post(body).build();
		// A new client is built for each call, so no connection pool or settings carry over
		// between uploads.
		OkHttpClient client = new OkHttpClient();
		try {
			Response respone = client.newCall(request).execute();
			// isSuccessful covers codes 200 to 299 only; any other status leaves result as the
			// empty string.
			if (respone.isSuccessful()) {
				result = respone.body().string();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// The caller sees the same "" here as for a non-2xx reply.
			return "";
		}
		return result;

	}


	/**
	 * Pages through comments on one ad; page 1 is sent as "1".
	 */
	public static void getListComments(Context context, String adsId, int page,boolean waitingDialog,final ModelManagerListener listener) {
		String url = WebServiceConfig.URL_LIST_COMMENT;
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("adsId", adsId);
		postParams.put("page", page+"");
		
		new HttpGet(context, url, postParams, waitingDialog,
				new HttpListener() {

					@Override
					public void onHttpRespones(Object object) {
						if (object != null) {
							listener.onSuccess(object.toString());
						} else {
							listener.onError(null);
						}
					}
				}, new HttpError() {

					@Override
					public void onHttpError(VolleyError error) {
						listener.onError(error);
					}
				});
	}
	
	/**
	 * Sends the comment text, ad id and user id through HttpGet, in the same map style as the read
	 * requests; content goes in as given.
	 */
	public static void postComments(Context context,String userId,String adsId,String content, boolean waitingDialog,final ModelManagerListener listener) {
		String url = WebServiceConfig.URL_POST_COMMENT;
		
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("adsId", adsId);
		postParams.put("userId", userId);
		postParams.put("content", content);
		
		new HttpGet(context, url, postParams, waitingDialog,
				new HttpListener() {

					@Override
					public void onHttpRespones(Object object) {
						if (object != null) {
							listener.onSuccess(object.toString());
						} else {
							listener.onError(null);
						}
					}
				}, new HttpError() {

					@Override
					public void onHttpError(VolleyError error) {
						listener.onError(error);
					}
				});
	}
	
	
	/**
	 * Searches news with a map from ParameterFactory.createParams; pageIndex is already a string
	 * here, unlike the int page elsewhere. searchNews further down hits the same URL with a
	 * hand-built map of keyword and page only.
	 */
	public static void getListNews(Context context, String keyword,String sortBy, String sortType,boolean waitingDiaog,String pageIndex,
			final ModelManagerListener listener) {
		Map<String, String> postParams = ParameterFactory.createParams(keyword, sortBy, sortType, pageIndex);
		String url = WebServiceConfig.URL_SEARCH_NEWS;
		new HttpGet(context, url, postParams, waitingDiaog,
				new HttpListener() {

					@Override
					public void onHttpRespones(Object object) {
						if (object != null) {
							listener.onSuccess(object.toString());
						} else {
							listener.onError(null);
						}
					}
				}, new HttpError() {

					@Override
					public void onHttpError(VolleyError error) {
						listener.onError(error);
					}
				});
	}

	/**
	 * Loads one ad's detail; the map, built from context, adsId and userId, comes from
	 * ParameterFactory.
	 */
	public static void getRealEstateById(Context context, String adsId,String userId,
			boolean waitingDiaog, final ModelManagerListener listener) {
		String url = WebServiceConfig.URL_DETAIL_REALESTATE;
		Map<String, String> postParams = ParameterFactory
				.createRealEstateIdParams(context, adsId,userId);

		new HttpGet(context, url, postParams, waitingDiaog,
				new HttpListener() {

					@Override
					public void onHttpRespones(Object object) {
						if (object != null) {
							listener.onSuccess(object.toString());
						} else {
							listener.onError(null);
						}
					}
				}, new HttpError() {

					@Override
					public void onHttpError(VolleyError error) {
						listener.onError(error);
					}
				});

	}

	/**
	 * Lists one agent's ads. The factory receives userId before page, the reverse of this method's
	 * own order, so changing either signature needs care.
	 */
	public static void getRealEstateByAgent(Context context, String agentId,
			String type, String sortBy, String sortType, String page,String userId, boolean waitingDiaog,
			final ModelManagerListener listener) {
		String url = WebServiceConfig.URL_GET_LIST_REAL_BY_AGENT;
		
		Map<String, String> postParams = ParameterFactory
				.createRealEstateByAgentParams(context, agentId, type, sortBy,sortType,userId,page);

		new HttpGet(context, url, postParams, waitingDiaog,
				new HttpListener() {

					@Override
					public void onHttpRespones(Object object) {
						if (object != null) {
							listener.onSuccess(object.toString());
						} else {
							listener.onError(null);
						}
					}
				}, new HttpError() {

					@Override
					public void onHttpError(VolleyError error) {
						listener.onError(error);
					}
				});

	}

	/**
	 * Loads one agent's detail for the viewing userId through the factory's agent parameters.
	 */
	public static void getAgentById(Context context, String agentId,String userId,
			boolean waitingDiaog, final ModelManagerListener listener) {
		String url = WebServiceConfig.URL_DETAIL_AGENT;
		
		Map<String, String> postParams = ParameterFactory.createAgentIdParams(
				context, agentId,userId);
		
		new HttpGet(context, url, postParams, waitingDiaog,
				new HttpListener() {

					@Override
					public void onHttpRespones(Object object) {
						if (object != null) {
							listener.onSuccess(object.toString());
						} else {
							listener.onError(null);
						}
					}
				}, new HttpError() {

					@Override
					public void onHttpError(VolleyError error) {
						listener.onError(error);
					}
				});
	}

	/**
	 * Full ad search with fifteen filter values, all passed to createSearchParams; the factory
	 * takes userId, page, sortBy, sortType in that order after timeOption, not in this method's
	 * order.
	 */
	public static void getListSearch(Context context, String distance,String latitude, String longitude,
			String type,String category, String subCate, String city,
			String individual, String keyword, String date, String timeOption,
			String sortBy,String sortType,String userId,int page, boolean waitingDiaog,
			final ModelManagerListener listener) {
		String url = WebServiceConfig.URL_SEARCH_ADS;
		
		Map<String, String> postParams = ParameterFactory.createSearchParams(distance, latitude, longitude, type, category, subCate, city, individual, keyword, date, timeOption,userId ,page,sortBy,sortType);

		new HttpGet(context, url, postParams, waitingDiaog,
				new HttpListener() {

					@Override
					public void onHttpRespones(Object object) {
						if (object != null) {
							listener.onSuccess(object.toString());
						} else {
							listener.onError(null);
						}
					}
				}, new HttpError() {

					@Override
					public void onHttpError(VolleyError error) {
						listener.onError(error);
					}
				});
	}


	/**
	 * Requests the city list with no parameters; getCities further down uses URL_SHOW_CITY instead
	 * of URL_GET_CITIES.
	 */
	public static void getListCity(Context context, boolean waitingDiaog,
			final ModelManagerListener listener) {
		String url = WebServiceConfig.URL_GET_CITIES;

		HashMap<String, String> postParams = new HashMap<String, String>();

		new HttpGet(context, url, postParams, waitingDiaog,
				new HttpListener() {

					@Override
					public void onHttpRespones(Object object) {
						if (object != null) {
							listener.onSuccess(object.toString());
						} else {
							listener.onError(null);
						}
					}
				}, new HttpError() {

					@Override
					public void onHttpError(VolleyError error) {
						listener.onError(error);
					}
				});
	}

	/**
	 * Fetches app settings with an empty parameter map.
	 */
	public static void getSettingApp(Context context, boolean waitingDiaog,
			final ModelManagerListener listener) {
		String url = WebServiceConfig.URL_SETTING_APP;

		HashMap<String, String> postParams = new HashMap<String, String>();

		new HttpGet(context, url, postParams, waitingDiaog,
				new HttpListener() {

					@Override
					public void onHttpRespones(Object object) {
						if (object != null) {
							listener.onSuccess(object.toString());
						} else {
							listener.onError(null);
						}
					}
				}, new HttpError() {

					@Override
					public void onHttpError(VolleyError error) {
						listener.onError(error);
					}
				});
	}

	/**
	 * Submits a contact form through HttpPost rather than HttpGet; type is an int sent as decimal
	 * text, so 2 becomes "2". The 0 argument is passed to HttpPost unchanged.
	 */
	public static void getContact(Context context, String name, String email,
			int type, String subject,String content, boolean waitingDialog,
			final ModelManagerListener listener) {
		String url = WebServiceConfig.URL_SEND_CONTACT;
		
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("name", name);
		postParams.put("email", email);
		postParams.put("type", type + "");
		postParams.put("subject", subject);
		postParams.put("content", content);
		
		new HttpPost(context, url, postParams, 0,
				waitingDialog, new HttpListener() {

					@Override
					public void onHttpRespones(Object object) {
						if (object != null) {
							listener.onSuccess(object.toString());
						} else {
							listener.onError(null);
						}
					}
				}, new HttpError() {

					@Override
					public void onHttpError(VolleyError error) {
						listener.onError(error);
					}
				});
	}

	/**
	 * Logs in with account and password plus the push id and device id, all assembled by
	 * createLoginParams.
	 */
	public static void login(Context context, int type, String account,
			String password, String gcmId, String IMEI, boolean waitingDialog,
			final ModelManagerListener listener) {
		String url = WebServiceConfig.URL_LOGIN;
		
		Map<String, String> postParams = ParameterFactory.createLoginParams(type, account, password,gcmId,IMEI);
		
		new HttpGet(context, url, postParams, waitingDialog,
				new HttpListener() {

					@Override
					public void onHttpRespones(Object object) {
						if (object != null) {
							listener.onSuccess(object.toString());
						} else {
							listener.onError(null);
						}
					}
				}, new HttpError() {

					@Override
					public void onHttpError(VolleyError error) {
						listener.onError(error);
					}
				});
	}

	/**
	 * Sends the email to the forgot-password endpoint; the map comes from createForgotParams.
	 */
	public static void forgotPassword(Context context, String email,
			boolean waitingDialog, final ModelManagerListener listener) {
		String url = WebServiceConfig.URL_FORGOT_PASSWORD;

		Map<String, String> postParams = ParameterFactory
				.createForgotParams(email);

		new HttpGet(context, url, postParams, waitingDialog,
				new HttpListener() {

					@Override
					public void onHttpRespones(Object object) {
						if (object != null) {
							listener.onSuccess(object.toString());
						} else {
							listener.onError(null);
						}
					}
				}, new HttpError() {

					@Override
					public void onHttpError(VolleyError error) {
						listener.onError(error);
					}
				});
	}

	/**
	 * Shares URL_LOGIN with login; on the client side only the map differs, built here from the
	 * Facebook name, email, id and picture URL.
	 */
	public static void loginWithFaceBook(Context context, String facebookName,
			String email, String facebookId, String picURL, boolean waitingDiaog,
			final ModelManagerListener listener) {
		String url = WebServiceConfig.URL_LOGIN;
		

		Map<String, String> postParams = ParameterFactory
				.createLoginWithFaceBookParams(facebookName, email, facebookId, picURL);

		new HttpGet(context, url, postParams, waitingDiaog,
				new HttpListener() {

					@Override
					public void onHttpRespones(Object object) {
						if (object != null) {
							listener.onSuccess(object.toString());
						} else {
							listener.onError(null);
						}
					}
				}, new HttpError() {

					@Override
					public void onHttpError(VolleyError error) {
						listener.onError(error);
					}
				});
	}

	/**
	 * Registers a user: an optional avatar is resized and sent in the image field, and the profile
	 * goes as one JSON string in data, both through HttpPost.
	 */
	public static void registerAccount(Context context, Bitmap bm,
			UserObj user, boolean waitingDiaog,
			final ModelManagerListener listener) {
		String url = WebServiceConfig.URL_REGISTER_ACCOUNT;

		Map<String, String> postParams = new HashMap<String, String>();
		// The avatar is scaled to 200 by 200 before encoding, so image holds a one-element JSON
		// array; with bm null the field is left out.
		if(bm != null){
			postParams.put("image", convertBitmapListToArrayJson(200, 200,bm).toString());
		}
		
		JSONObject obj = new JSONObject();
		// If any put throws, the fields already added stay, and the partial object is still sent
		// as data because the catch only prints the trace.
		try {
			obj.put("user_name", user.getUser_name());
			obj.put("password", user.getPassword());
			obj.put("email",  user.getEmail());
			obj.put("name",  user.getName());
			obj.put("address",  user.getAddress());
			obj.put("phone",  user.getPhone());
			obj.put("skype",  user.getSkype());
			// The boolean sex flag is sent as the string "1" for true and "0" for false.
			obj.put("sex",  user.isSex()?"1":"0");
			obj.put("individual",  user.getType());
			obj.put("website",  user.getWebsite());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postParams.put("data",obj.toString());
		new HttpPost(context, url, postParams, 0,
				waitingDiaog, new HttpListener() {

					@Override
					public void onHttpRespones(Object object) {
						if (object != null) {
							listener.onSuccess(object.toString());
							Log.e("response",object.toString());
						} else {
							listener.onError(null);
						}
					}
				}, new HttpError() {

					@Override
					public void onHttpError(VolleyError error) {
						listener.onError(error);
					}
				});

	}

	/**
	 * Updates the profile of user.getUser_id(); unlike registerAccount it sends no user_name,
	 * password or email, only the editable fields.
	 */
	public static void updateProfile(final Context context, Bitmap bm,
			UserObj user, boolean waitingDiaog,
			final ModelManagerListener listener) {
		String url = WebServiceConfig.URL_UPDATE_ACCOUNT;

		Map<String, String> postParams = new HashMap<String, String>();
		// Same 200 by 200 avatar encoding as in registerAccount.
		if(bm != null){
			postParams.put("image", convertBitmapListToArrayJson(200, 200,bm).toString());
		}
		JSONObject obj = new JSONObject();
		try {
			obj.put("userId", user.getUser_id());
			obj.put("name",  user.getName());
			obj.put("phone",  user.getPhone());
			obj.put("address",  user.getAddress());
			obj.put("skype",  user.getSkype());
			obj.put("individual",  user.getType());
			obj.put("sex",  user.isSex()?"1":"0");
			obj.put("website", user.getWebsite());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postParams.put("data",obj.toString());
		new HttpPost(context, url, postParams, 0,
				waitingDiaog, new HttpListener() {

					@Override
					public void onHttpRespones(Object object) {
						if (object != null) {
							listener.onSuccess(object.toString());
							Log.e("response",object.toString());
						} else {
							listener.onError(null);
						}
					}
				}, new HttpError() {

					@Override
					public void onHttpError(VolleyError error) {
						NetworkResponse respon = error.networkResponse;
						
						listener.onError(error);
					}
				});
	}

	/**
	 * Changes the password for userId, sending current and new values through
	 * createResetPasswordParams; in this signature waitingDiaog comes before the passwords.
	 */
	public static void resetPassword(Context context, boolean waitingDiaog,
			String currentPass, String newPass, String userId,
			final ModelManagerListener listener) {
		String url = WebServiceConfig.URL_RESET_PASSWORD;

		Map<String, String> postParams = ParameterFactory
				.createResetPasswordParams(currentPass, newPass, userId);

		new HttpGet(context, url, postParams, waitingDiaog,
				new HttpListener() {

					@Override
					public void onHttpRespones(Object object) {
						if (object != null) {
							listener.onSuccess(object.toString());
						} else {
							listener.onError(null);
						}
					}
				}, new HttpError() {

					@Override
					public void onHttpError(VolleyError error) {
						listener.onError(error);
					}
				});
	}

	/**
	 * Creates an ad. An optional cover bitmap becomes image, each gallery entry that holds a
	 * bitmap goes into gallery, and the ad fields go as a JSON string in data.
	 */
	public static void addNewAds(Context context, AdsObj ads,Bitmap imageAds,boolean waitingDiaog,
			final ModelManagerListener listener) {
		String url = WebServiceConfig.URL_ADD_NEW_ESTATE;

		Map<String, String> postParams = new HashMap<String, String>();
		if(imageAds != null){
			// Width and height of 0 skip resizing, so the cover is encoded at its full size.
			postParams.put("image", convertBitmapListToArrayJson(0, 0,imageAds).toString());
		}
		ArrayList<Bitmap> unSavedImages = new ArrayList<Bitmap>();
		// Entries without a bitmap are skipped, and with none left no gallery field is sent;
		// ads.getListImage() must not be null or the loop throws.
		for(ImageObj image : ads.getListImage()){
			if(image.getBitmap() != null){
				unSavedImages.add(image.getBitmap());
			}
		}
		
		if(unSavedImages.size() > 0){
			postParams.put("gallery", convertBitmapListToArrayJson(0,0,unSavedImages).toString());
		}
		JSONObject obj = new JSONObject();
		try {
			obj.put("title", ads.getName());
			obj.put("description", ads.getDescription());
			obj.put("price", ads.getPriceType());
			obj.put("price_value", ads.getPriceValue());
			obj.put("price_unit", ads.getPriceUnit());
			obj.put("forRent", ads.getForRent());
			obj.put("forSale", ads.getForSale());
			obj.put("accountId", ads.getAccountId());
			obj.put("categoryId", ads.getCate());
			obj.put("subCate", ads.getSubCate());
			obj.put("city", ads.getCity());
			// Coordinates are added only when latitude is not exactly 0; a latitude of 0 leaves
			// out both fields, longitude included.
			if(ads.getLatitude() != 0){
				obj.put("latitude", ads.getLatitude());
				obj.put("longitude", ads.getLongitude());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// data is sent in every case, even if the catch above left the object only partly filled.
		postParams.put("data", obj.toString());
		new HttpPost(context, url, postParams, 0,
				waitingDiaog, new HttpListener() {

					@Override
					public void onHttpRespones(Object object) {
						if (object != null) {
							listener.onSuccess(object.toString());
							Log.e("response",object.toString());
						} else {
							listener.onError(null);
						}
					}
				}, new HttpError() {

					@Override
					public void onHttpError(VolleyError error) {
						listener.onError(error);
					}
				});

	}

	/**
	 * Edits an ad. Gallery entries with a non-empty id count as already stored and go as a comma
	 * list in oldGallery, while the rest that hold a bitmap are uploaded as new images in gallery.
	 */
	public static void updateAds(Context context, AdsObj ads,Bitmap imageAds,boolean waitingDiaog,
			final ModelManagerListener listener) {
		String url = WebServiceConfig.URL_UPDATE_ESTATE;

		Map<String, String> postParams = new HashMap<String, String>();
		if(imageAds != null){
			postParams.put("image", convertBitmapListToArrayJson(0, 0,imageAds).toString());
		}
		String uploadedImages = "";
		ArrayList<Bitmap> unSavedImages = new ArrayList<Bitmap>();
		for(ImageObj image : ads.getListImage()){
			// getId() must not be null, because isEmpty() is called on it directly; an entry with
			// an empty id and no bitmap is dropped from both lists.
			if(!image.getId().isEmpty()){
				uploadedImages += image.getId()+",";
			}else{
				if(image.getBitmap() != null){
					unSavedImages.add(image.getBitmap());
				}
			}
		}
		
		if(unSavedImages.size() > 0){
			postParams.put("gallery", convertBitmapListToArrayJson(0,0,unSavedImages).toString());
		}
		if(!uploadedImages.isEmpty()){
			// Strips the trailing comma: ids "5" and "9" build "5,9," and are sent as "5,9".
			postParams.put("oldGallery", uploadedImages.substring(0, uploadedImages.length()-1));
		}
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", ads.getId());
			obj.put("title", ads.getName());
			obj.put("description", ads.getDescription());
			obj.put("price", ads.getPriceType());
			obj.put("price_value", ads.getPriceValue());
			obj.put("price_unit", ads.getPriceUnit());
			obj.put("forRent", ads.getForRent());
			obj.put("forSale", ads.getForSale());
			obj.put("accountId", ads.getAccountId());
			obj.put("categoryId", ads.getCate());
			obj.put("subCate", ads.getSubCate());
			obj.put("city", ads.getCity());
			// Unlike addNewAds, coordinates are sent here even when they are 0.
			obj.put("latitude", ads.getLatitude());
			obj.put("longitude", ads.getLongitude());
			// isAvailable is sent as text by appending an empty string.
			obj.put("isAvailable", ads.getIsAvailable()+"");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postParams.put("data", obj.toString());
		Log.e("DATA_UPDATE", obj.toString());
		// Logs the whole map at error level, including any Base64 image data it holds.
		Log.e("DATA_UPDATE", postParams.toString());
		new HttpPost(context, url, postParams, 0,
				waitingDiaog, new HttpListener() {

					@Override
					public void onHttpRespones(Object object) {
						if (object != null) {
							listener.onSuccess(object.toString());
							Log.e("response",object.toString());
						} else {
							listener.onError(null);
						}
					}
				}, new HttpError() {

					@Override
					public void onHttpError(VolleyError error) {
						listener.onError(error);
					}
				});
	}

	/**
	 * Lists the user's own ads via getMyAdsParams with a sort key and an int page; no sort
	 * direction is passed.
	 */
	public static void getListProperty(Context context, String userId,String sortBy,int page,
			boolean waitingDiaog, final ModelManagerListener listener) {
		
		String url = WebServiceConfig.URL_GET_LIST_PROPERTY;

		Map<String, String> postParams = ParameterFactory.getMyAdsParams(userId, sortBy,page);

		new HttpGet(context, url, postParams, waitingDiaog,
				new HttpListener() {

					@Override
					public void onHttpRespones(Object object) {
						if (object != null) {
							listener.onSuccess(object.toString());
						} else {
							listener.onError(null);
						}
					}
				}, new HttpError() {

					@Override
					public void onHttpError(VolleyError error) {
						listener.onError(error);
					}
				});

	}

	/**
	 * Pages the message list for accountId; pageIndex is passed as a string built by the caller.
	 */
	public static void getListMessage(Context context,String accountId,String pageIndex,
			boolean showWaitingDialogForRequest, final ModelManagerListener listener) {
		String url = WebServiceConfig.URL_GET_LIST_MY_MESSAGE;

		Map<String, String> postParams = ParameterFactory.getListMessageParams(accountId, pageIndex);

		new HttpGet(context, url, postParams, showWaitingDialogForRequest,
				new HttpListener() {

					@Override
					public void onHttpRespones(Object object) {
						if (object != null) {
							listener.onSuccess(object.toString());
						} else {
							listener.onError(null);
						}
					}
				}, new HttpError() {

					@Override
					public void onHttpError(VolleyError error) {
						listener.onError(error);
					}
				});
	}

	/**
	 * Deletes an ad by id through createDeleteRealEstate, using HttpGet like the read requests.
	 */
	public static void deleteAds(Context context, String adsId,boolean showWaitingDialogForRequest,final ModelManagerListener listener) {
		String url = WebServiceConfig.URL_DELETE_ESTATE;
		
		Map<String, String> postParams = ParameterFactory.createDeleteRealEstate(adsId);
		new HttpGet(context, url, postParams, showWaitingDialogForRequest, new HttpListener() {
			
			@Override
			public void onHttpRespones(Object object) {
				if (object != null) {
					listener.onSuccess(object.toString());
				} else {
					listener.onError(null);
				}
				
			}
		}, new HttpError() {
			
			@Override
			public void onHttpError(VolleyError error) {
				listener.onError(error);
			}
		});
		
	}

	/**
	 * Sends payment details (package, method, price, duration and from) as strings through
	 * createPaymentParams; nothing here checks their values.
	 */
	public static void payment(Context context, String userId, String packageId,
			String paymentMethod, String price, String duration,String from,boolean showWaitingDialogForRequest,final ModelManagerListener listener) {
		String url = WebServiceConfig.URL_PAYMENT;
		
		Map<String, String> postParams = ParameterFactory.createPaymentParams(userId, packageId, paymentMethod, price, duration,from);
		
		new HttpGet(context, url, postParams, showWaitingDialogForRequest, new HttpListener() {
			
			@Override
			public void onHttpRespones(Object object) {
				if (object != null) {
					listener.onSuccess(object.toString());
				} else {
					listener.onError(null);
				}
				
			}
		}, new HttpError() {
			
			@Override
			public void onHttpError(VolleyError error) {
				listener.onError(error);
				
			}
		});
	}

	/**
	 * Sends type, userId and adsId to the bookmark endpoint; type passes through unchanged, and
	 * the URL is logged before the request.
	 */
	public static void saveBooknark(Context context, String userId,
			String type, String adsId, boolean showWaitingDialogForRequest,final ModelManagerListener listener) {
		String url = WebServiceConfig.URL_STORE_BOOKMARK;
		Log.e("HTTP_GET", url);
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("type", type);
		postParams.put("userId", userId);
		postParams.put("adsId", adsId);
		
		new HttpGet(context, url, postParams, showWaitingDialogForRequest, new HttpListener() {
			
			@Override
			public void onHttpRespones(Object object) {
				if (object != null) {
					listener.onSuccess(object.toString());
				} else {
					listener.onError(null);
				}
				
			}
		}, new HttpError() {
			
			@Override
			public void onHttpError(VolleyError error) {
				listener.onError(error);
			}
		});
	}
	
	/**
	 * Same parameter set and flow as saveBooknark, but against URL_LIKE_ACTION.
	 */
	public static void likeAction(Context context, String userId,
			String type, String adsId, boolean showWaitingDialogForRequest,final ModelManagerListener listener) {
		String url = WebServiceConfig.URL_LIKE_ACTION;
		Log.e("HTTP_GET", url);
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("type", type);
		postParams.put("userId", userId);
		postParams.put("adsId", adsId);
		
		new HttpGet(context, url, postParams, showWaitingDialogForRequest, new HttpListener() {
			
			@Override
			public void onHttpRespones(Object object) {
				if (object != null) {
					listener.onSuccess(object.toString());
				} else {
					listener.onError(null);
				}
				
			}
		}, new HttpError() {
			
			@Override
			public void onHttpError(VolleyError error) {
				listener.onError(error);
			}
		});
	}

	/**
	 * Lists the user's bookmarks; the signature takes sortType before sortBy, the reverse of
	 * getListAgent and getListFollow.
	 */
	public static void getMyBooknark(Context context, String userId,String sortType,String sortBy,int page,
			boolean showWaitingDialogForRequest, final ModelManagerListener listener) {
		String url = WebServiceConfig.URL_GET_LIST_BOOKMARK;
		Log.e("HTTP_GET", url);
		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("sortBy", sortBy);
		postParams.put("userId", userId);
		postParams.put("sortType", sortType);
		postParams.put("page", page+"");
		
		new HttpGet(context, url, postParams, showWaitingDialogForRequest, new HttpListener() {
			
			@Override
			public void onHttpRespones(Object object) {
				if (object != null) {
					listener.onSuccess(object.toString());
				} else {
					listener.onError(null);
				}
				
			}
		}, new HttpError() {
			
			@Override
			public void onHttpError(VolleyError error) {
				listener.onError(error);
			}
		});
	}

	/**
	 * Pages the user's subscriptions; pageIndex is a string built by the caller.
	 */
	public static void getListSubscription(Context context, String userId,
			String pageIndex, boolean showWaitingDialogForRequest,final ModelManagerListener listener) {
		String url = WebServiceConfig.URL_GET_LIST_MY_SUBSCRIPTION;

		Map<String, String> postParams = ParameterFactory.getListSubscriptionParams(userId, pageIndex);

		new HttpGet(context, url, postParams, showWaitingDialogForRequest,
				new HttpListener() {

					@Override
					public void onHttpRespones(Object object) {
						if (object != null) {
							listener.onSuccess(object.toString());
						} else {
							listener.onError(null);
						}
					}
				}, new HttpError() {

					@Override
					public void onHttpError(VolleyError error) {
						listener.onError(error);
					}
				});
	}
	
	/**
	 * Fetches the Facebook profile for an access token from Constant.URL_GET_PROFILE_FACEBOOK
	 * without a waiting dialog. It stores the profile in PreferencesManager and the id in the
	 * static UtilityFacebook.userUID, then passes the raw body to the listener.
	 */
	public static void getFacebookInfo(final Activity activity, final String accessToken,final ModelManagerListener listener) {
		
		Map<String, String> params = ParameterFactory.createGetFacebookUserInfoParam(accessToken);
		 // The preferences object is obtained before the request so the callback can write the
		 // profile into it.
		 final PreferencesManager pre = PreferencesManager.getInstance(activity);
		 new HttpGet(activity, Constant.URL_GET_PROFILE_FACEBOOK, params, false, new HttpListener() {
			
			@Override
			public void onHttpRespones(Object response) {
				if(response != null){
					try {
						// Any missing field makes getString throw; userUID may already be set by
						// then while setFbAccount is skipped.
						JSONObject obj = new JSONObject(response.toString());
						String name = obj.getString("name");
						
						UtilityFacebook.userUID = obj.getString("id");
						String provider_uid = obj.getString("id");
						String first_name = obj.getString("first_name");
						String last_name = obj.getString("last_name");
						String email= obj.getString("email");
						// The picture URL is built from the id rather than read from the response,
						// using the public Graph API picture path.
						String img = "https://graph.facebook.com/"+provider_uid+"/picture?type=normal";
						pre.setFbAccount(name, first_name, last_name, email, provider_uid, img);
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
					
					
					// Runs after the try block, so onSuccess fires whether or not parsing
					// succeeded.
					listener.onSuccess(response.toString());
				}else{
					listener.onError(null);
				}
				
			}
		}, new HttpError() {
			
			@Override
			public void onHttpError(VolleyError error) {
				listener.onError(error);
			}
		});
	}
	
	/**
	 * Sends a message to receiverId with the sender's name, phone, email, title and content, all
	 * assembled by createSendMessageParams.
	 */
	public static void sendMessage(Context context,String receiverId,String name,
			String phone, String email,String title,String content,final boolean showWaitingDialogForRequest, final ModelManagerListener listener) {
		String url = WebServiceConfig.URL_SEND_MESSAGE;
		
		Map<String, String> postParams = ParameterFactory
				.createSendMessageParams(receiverId, name, phone, email,title,content);
		
		new HttpGet(context, url, postParams, showWaitingDialogForRequest,
				new HttpListener() {

					@Override
					public void onHttpRespones(Object object) {
						if (object != null) {
							listener.onSuccess(object.toString());
						} else {
							listener.onError(null);
						}
					}
				}, new HttpError() {

					@Override
					public void onHttpError(VolleyError error) {
						listener.onError(error);	
					}
				});
	}
	
	/**
	 * Encodes each bitmap as an object {"image": base64} in a JSONArray, keeping input order.
	 * Resizing happens only when both height and width are above 0; otherwise each bitmap is
	 * encoded at its own size. Passing no bitmaps gives an empty array.
	 */
	public static JSONArray convertBitmapListToArrayJson(int height,int width,Bitmap... pics) {

		JSONArray arr = new JSONArray();
		int size = pics.length;
		for (int i = 0; i < size; i++) {
			JSONObject obj ;
			try {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				obj = new JSONObject();
				Bitmap img = pics[i];
				if(height >0 && width > 0){
					// getResizedBitmap receives width then height, the reverse of this method's
					// own parameter order.
					img = ImageUtil.getResizedBitmap(pics[i],width,height );
				}
				// PNG is lossless, so Android ignores the quality value 90 for this format.
				img.compress(Bitmap.CompressFormat.PNG, 90, stream);
				// Base64.DEFAULT inserts line breaks into long output, so the encoded string
				// contains newlines.
				String encodeImgBase64 = Base64.encodeToString(
						stream.toByteArray(), Base64.DEFAULT);
				obj.put("image", encodeImgBase64);
			} catch (JSONException e) {
				// On a JSON failure an empty object is still added, keeping the array the same
				// length as the input.
				obj = new JSONObject();
			}
			arr.put(obj);
		}

		return arr;

	}
	
	/**
	 * Same encoding as the varargs overload, but for a list, so both bodies must change together.
	 * A null list throws on size().
	 */
	public static JSONArray convertBitmapListToArrayJson(int height,int width,ArrayList<Bitmap> pics) {

		JSONArray arr = new JSONArray();
		int size = pics.size();
		for (int i = 0; i < size; i++) {
			JSONObject obj ;
			try {
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				obj = new JSONObject();
				Bitmap img = pics.get(i);
				if(height >0 && width > 0){
					img = ImageUtil.getResizedBitmap(pics.get(i),width,height );
				}
				img.compress(Bitmap.CompressFormat.PNG, 90, stream);
				String encodeImgBase64 = Base64.encodeToString(
						stream.toByteArray(), Base64.DEFAULT);
				obj.put("image", encodeImgBase64);
			} catch (JSONException e) {
				obj = new JSONObject();
			}
			arr.put(obj);
		}

		return arr;

	}
	
	/**
	 * Loads the category list with no parameters.
	 */
	public static void getCategory(Context context, boolean showWaiting,final ModelManagerListener listener){
		String url = WebServiceConfig.URL_SHOW_CATEGORY;
		HashMap<String, String> postParam = new HashMap<String, String>();
		new HttpGet(context, url, postParam, showWaiting, new HttpListener(){

			@Override
			public void onHttpRespones(Object response) {
				if(response != null){
					listener.onSuccess(response.toString());
				}else{
					listener.onError(null);
				}
			}
		}, new HttpError() {
			@Override
			public void onHttpError(VolleyError error) {
				listener.onError(error);
			}
		});
	}
	
	/**
	 * Loads cities from URL_SHOW_CITY with no parameters, a different endpoint from getListCity.
	 */
	public static void getCities(Context context, boolean showWaiting,final ModelManagerListener listener){
		String url = WebServiceConfig.URL_SHOW_CITY;
		HashMap<String, String> postParam = new HashMap<String, String>();
		new HttpGet(context, url, postParam, showWaiting, new HttpListener(){

			@Override
			public void onHttpRespones(Object response) {
				if(response != null){
					listener.onSuccess(response.toString());
				}else{
					listener.onError(null);
				}
			}
		}, new HttpError() {
			@Override
			public void onHttpError(VolleyError error) {
				listener.onError(error);
			}
		});
	}
	
	/**
	 * Searches agents by keyword and page only, without the sort fields getListAgent sends.
	 */
	public static void searchAgent(Context context,String keyword,int page, boolean showWaiting,final ModelManagerListener listener){
		String url = WebServiceConfig.URL_SEARCH_AGENT;
		Map<String, String> postParam = new HashMap<String, String>();
		postParam.put("keyword", keyword);
		postParam.put("page", page+"");
		new HttpGet(context, url, postParam, showWaiting, new HttpListener(){

			@Override
			public void onHttpRespones(Object response) {
				if(response != null){
					listener.onSuccess(response.toString());
				}else{
					listener.onError(null);
				}
			}
		}, new HttpError() {
			@Override
			public void onHttpError(VolleyError error) {
				listener.onError(error);
			}
		});
	}
	
	/**
	 * Uses the news search URL with only keyword and page, while getListNews builds its map for
	 * the same URL with createParams.
	 */
	public static void searchNews(Context context,String keyword,int page, boolean showWaiting,final ModelManagerListener listener){
		String url = WebServiceConfig.URL_SEARCH_NEWS;
		Map<String, String> postParam = new HashMap<String, String>();
		postParam.put("keyword", keyword);
		postParam.put("page", page+"");
		new HttpGet(context, url, postParam, showWaiting, new HttpListener(){

			@Override
			public void onHttpRespones(Object response) {
				if(response != null){
					listener.onSuccess(response.toString());
				}else{
					listener.onError(null);
				}
			}
		}, new HttpError() {
			@Override
			public void onHttpError(VolleyError error) {
				listener.onError(error);
			}
		});
	}
	
	/**
	 * Lists ads in a category and subcategory; the category goes under the key cateId and the
	 * subcategory under subCate.
	 */
	public static void searchAdsByCate(Context context,String cateId,String subCateId,String userId,int page, boolean showWaiting,final ModelManagerListener listener){
		String url = WebServiceConfig.URL_SEARCH_ADS_BY_CATE;
		Map<String, String> postParam = new HashMap<String, String>();
		postParam.put("cateId", cateId);
		postParam.put("subCate", subCateId);
		postParam.put("userId", userId);
		postParam.put("page", page+"");
		new HttpGet(context, url, postParam, showWaiting, new HttpListener(){

			@Override
			public void onHttpRespones(Object response) {
				if(response != null){
					listener.onSuccess(response.toString());
				}else{
					listener.onError(null);
				}
			}
		}, new HttpError() {
			@Override
			public void onHttpError(VolleyError error) {
				listener.onError(error);
			}
		});
	}
	
	/**
	 * Records a view of an ad: no listener, no dialog, and an empty error callback, so a failure
	 * never reaches the caller.
	 */
	public static void countViewAds(Context context, String adsId) {
		String url = WebServiceConfig.URL_COUNT_VIEWED_ADS;
		Map<String,String> params = new HashMap<String, String>();
		params.put("id", adsId);
		new HttpGet(context, url, params, false, new HttpListener() {
			
			@Override
			public void onHttpRespones(Object response) {
				// Only logs the reply; nothing is returned to the caller.
				Log.d(TAG,response.toString());
			}
		}, new HttpError() {
			
			@Override
			public void onHttpError(VolleyError error) {
				
			}
		});
		
	}

	/**
	 * Fetches subscription types with no parameters and no dialog. Unlike the other methods, it
	 * passes the response object to onSuccess as it arrives, without turning it into a string or
	 * checking for null.
	 */
	public static void getSubscriptionTypes(Context context,final ModelManagerListener listener) {
		String url = WebServiceConfig.URL_GET_SUBSCRIPTION_TYPES;
		Map<String,String> params = new HashMap<String, String>();
		new HttpGet(context, url, params, false, new HttpListener() {
			
			@Override
			public void onHttpRespones(Object response) {
				listener.onSuccess(response);				
			}
		}, new HttpError() {
			
			@Override
			public void onHttpError(VolleyError error) {
				listener.onError(error);
			}
		});
		
	}
	
	
	
}
