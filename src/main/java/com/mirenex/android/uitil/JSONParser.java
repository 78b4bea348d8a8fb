/*
 * Turns the JSON text of server replies into the app's model objects and small values, and also
 * offers one blocking helper that fetches JSON over HTTP. Most parsers follow one pattern: build a
 * JSONObject from the reply, require a "status" equal to success ignoring case, then read the
 * "data" member as an array or object and copy named keys into setters. None of the parsers
 * throws, because each catches every exception, so failure shows up as an empty or shortened list,
 * null, zero, "" or a partly filled object, depending on the method. Server dates go through
 * StringUtility.parseDateServer to get a display form, and the raw value is usually kept as well.
 * The class keeps no state beyond its key constants, so its methods can be called in any order.
 */
package com.mirenex.android.uitil;

import android.util.Log;

import com.mirenex.android.object.AdsObj;
import com.mirenex.android.object.AgentObj;
import com.mirenex.android.object.BookmarkObj;
import com.mirenex.android.object.CategoryObj;
import com.mirenex.android.object.CityObj;
import com.mirenex.android.object.CommentObj;
import com.mirenex.android.object.ImageObj;
import com.mirenex.android.object.MessageObj;
import com.mirenex.android.object.MyMessagesObj;
import com.mirenex.android.object.NewsObj;
import com.mirenex.android.object.SettingAppObj;
import com.mirenex.android.object.SubsTypeObj;
import com.mirenex.android.object.SubscriptionObj;
import com.mirenex.android.object.UserObj;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Everything here is static except getJSONFromUrl, so an instance is needed only to fetch over the
 * network.
 */
public class JSONParser {

	/**
	 * Public so callers can use the same key; getMessageError and getMessageStatus both read it
	 * from the top level of a reply.
	 */
	public static final String KEY_MESSAGE = "message";
	/**
	 * Envelope keys: a reply carries "status" and "message" at the top, and the payload sits under
	 * "data".
	 */
	private static final String KEY_DATA = "data";
	private static final String KEY_STATUS = "status";
	/**
	 * Compared ignoring case, so "success", "Success" and "SUCCESS" all pass; the literal
	 * "success" used in the other parsers gives the same result.
	 */
	private static final String KEY_SUCCESS = "SUCCESS";
	private static final String KEY_ERROR = "ERROR";

	/**
	 * Gives false, never an exception, when the reply is not JSON, has no "status", or has any
	 * other status such as "ERROR".
	 */
	public static boolean isSuccess(String response) {
		try {
			JSONObject json = new JSONObject(response);
			String status = json.getString(KEY_STATUS);
			if (status.equalsIgnoreCase(KEY_SUCCESS)) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * Reads the top-level "message" whatever the status, so it also returns the server text of a
	 * success reply; gives "" when the text can't be parsed or the key is absent.
	 */
	public static String getMessageError(String respone) {
		try {
			JSONObject json = new JSONObject(respone);
			return json.getString(KEY_MESSAGE);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Builds one AdsObj for each element of the "data" array. Every key read through getString,
	 * getInt or getDouble is required: a missing key throws, the catch ends the loop, and the
	 * returned list holds only the elements before the bad one. Example: with three elements where
	 * the second lacks "views", the result has one item.
	 */
	public static ArrayList<AdsObj> getListAds(String response) {
		ArrayList<AdsObj> arr = new ArrayList<AdsObj>();
		try {
			JSONObject json = new JSONObject(response);
			// Any other status, or an error while parsing, returns the empty list created above
			// rather than null.
			if (json.getString(KEY_STATUS).equalsIgnoreCase("success")) {
				JSONArray array = json.getJSONArray(KEY_DATA);

				// An empty array skips the loop and gives an empty list, the same result as a
				// non-success status.
				if (array.length() > 0)
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						AdsObj adsObj = new AdsObj();
						adsObj.setId(jsonObject.getString("id"));
						adsObj.setImage(jsonObject.getString("image"));
						adsObj.setName(jsonObject.getString("title"));
						adsObj.setDescription(jsonObject.getString("description"));
						// The integer under "price" is stored as the price type, while the amount
						// itself comes as text from "priceValue".
						adsObj.setPriceType(jsonObject.getInt("price"));
						adsObj.setPriceValue(jsonObject.getString("priceValue"));
						adsObj.setPriceUnit(jsonObject.getString("priceUnit"));
						adsObj.setCity(jsonObject.getString("city"));
						adsObj.setForRent(jsonObject.getString("forRent"));
						adsObj.setForSale(jsonObject.getString("forSale"));
						adsObj.setStatus(jsonObject.getString("status"));
						// The raw server date is kept next to the display text built from it, so
						// both forms stay available.
						String dateCreated = jsonObject.getString("dateCreated");
						adsObj.setDateCreatedText(StringUtility.parseDateServer(dateCreated));
						adsObj.setDateCreated(dateCreated);
						// getInt also accepts a numeric string, so 1 and "1" both read as 1; any
						// other text throws and ends the loop at this element.
						adsObj.setIsAvailable(jsonObject.getInt("isAvailable"));
						adsObj.setAccountId(jsonObject.getString("accountId"));
						adsObj.setAccountImage(jsonObject.getString("accountImage"));
						adsObj.setAccountName(jsonObject.getString("accountName"));
						adsObj.setAccountType(jsonObject.getString("accountType"));
						adsObj.setCate(jsonObject.getString("category"));
						adsObj.setSubCate(jsonObject.getString("subCate"));
						adsObj.setView(jsonObject.getInt("views"));
						adsObj.setSubCateId(jsonObject.getString("subCateId"));
						adsObj.setCateId(jsonObject.getString("categoryId"));
						adsObj.setCityId(jsonObject.getString("cityId"));
						adsObj.setCountLike(jsonObject.getString("countLike"));
						adsObj.setBookmark(jsonObject.getString("bookmark"));
						adsObj.setCountComent(jsonObject.getString("countComment"));

						adsObj.setCountBookmark(jsonObject.getString("countBookmark"));

						// isNull is true when "like" is absent or JSON null, so such an item is
						// still added and its like value keeps the AdsObj default.
						if (!jsonObject.isNull("like")) {
							adsObj.setLike(jsonObject.getString("like"));
						}

						arr.add(adsObj);

					}

			}

		} catch (Exception e) {
			// The stack trace is printed and the list built so far is returned.
			e.printStackTrace();
		}

		return arr;
	}

	/**
	 * Reads exactly the same keys as getListAds, only in a different order, so a reply that one of
	 * them accepts is accepted by the other.
	 */
	public static ArrayList<AdsObj> getListAdsForSearch(String response) {
		ArrayList<AdsObj> arr = new ArrayList<AdsObj>();
		try {
			JSONObject json = new JSONObject(response);
			if (json.getString(KEY_STATUS).equalsIgnoreCase("success")) {
				JSONArray array = json.getJSONArray(KEY_DATA);
				if (array.length() > 0)
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						AdsObj adsObj = new AdsObj();
						adsObj.setId(jsonObject.getString("id"));
						adsObj.setImage(jsonObject.getString("image"));
						adsObj.setName(jsonObject.getString("title"));
						adsObj.setDescription(jsonObject.getString("description"));
						adsObj.setPriceType(jsonObject.getInt("price"));
						adsObj.setPriceValue(jsonObject.getString("priceValue"));
						adsObj.setPriceUnit(jsonObject.getString("priceUnit"));
						adsObj.setCity(jsonObject.getString("city"));
						adsObj.setForRent(jsonObject.getString("forRent"));
						adsObj.setForSale(jsonObject.getString("forSale"));
						adsObj.setStatus(jsonObject.getString("status"));
						String dateCreated = jsonObject.getString("dateCreated");
						adsObj.setDateCreatedText(StringUtility.parseDateServer(dateCreated));
						adsObj.setDateCreated(dateCreated);
						adsObj.setIsAvailable(jsonObject.getInt("isAvailable"));
						adsObj.setAccountId(jsonObject.getString("accountId"));
						adsObj.setAccountImage(jsonObject.getString("accountImage"));
						adsObj.setAccountName(jsonObject.getString("accountName"));
						adsObj.setAccountType(jsonObject.getString("accountType"));
						adsObj.setCate(jsonObject.getString("category"));
						adsObj.setSubCate(jsonObject.getString("subCate"));
						adsObj.setView(jsonObject.getInt("views"));
						adsObj.setSubCateId(jsonObject.getString("subCateId"));
						adsObj.setCateId(jsonObject.getString("categoryId"));
						adsObj.setCityId(jsonObject.getString("cityId"));
						adsObj.setCountLike(jsonObject.getString("countLike"));
						adsObj.setCountComent(jsonObject.getString("countComment"));
						adsObj.setBookmark(jsonObject.getString("bookmark"));
						adsObj.setCountBookmark(jsonObject.getString("countBookmark"));
						if (!jsonObject.isNull("like")) {
							adsObj.setLike(jsonObject.getString("like"));
						}
						arr.add(adsObj);
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return arr;
	}

	/**
	 * Same as getListAds, except that each element must also carry coordinates.
	 */
	public static ArrayList<AdsObj> getListAdsForNearby(String response) {
		ArrayList<AdsObj> arr = new ArrayList<AdsObj>();
		try {
			JSONObject json = new JSONObject(response);
			if (json.getString(KEY_STATUS).equalsIgnoreCase("success")) {
				JSONArray array = json.getJSONArray(KEY_DATA);
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						AdsObj adsObj = new AdsObj();
						adsObj.setId(jsonObject.getString("id"));
						adsObj.setImage(jsonObject.getString("image"));
						adsObj.setName(jsonObject.getString("title"));
						adsObj.setDescription(jsonObject.getString("description"));
						adsObj.setPriceType(jsonObject.getInt("price"));
						adsObj.setPriceValue(jsonObject.getString("priceValue"));
						adsObj.setPriceUnit(jsonObject.getString("priceUnit"));
						adsObj.setCity(jsonObject.getString("city"));
						adsObj.setForRent(jsonObject.getString("forRent"));
						adsObj.setForSale(jsonObject.getString("forSale"));
						adsObj.setStatus(jsonObject.getString("status"));
						String dateCreated = jsonObject.getString("dateCreated");
						adsObj.setDateCreatedText(StringUtility.parseDateServer(dateCreated));
						adsObj.setDateCreated(dateCreated);
						adsObj.setIsAvailable(jsonObject.getInt("isAvailable"));
						adsObj.setAccountId(jsonObject.getString("accountId"));
						adsObj.setAccountImage(jsonObject.getString("accountImage"));
						adsObj.setAccountName(jsonObject.getString("accountName"));
						adsObj.setAccountType(jsonObject.getString("accountType"));
						adsObj.setCate(jsonObject.getString("category"));
						adsObj.setSubCate(jsonObject.getString("subCate"));
						adsObj.setView(jsonObject.getInt("views"));
						adsObj.setSubCateId(jsonObject.getString("subCateId"));
						adsObj.setCateId(jsonObject.getString("categoryId"));
						adsObj.setCityId(jsonObject.getString("cityId"));
						adsObj.setCountLike(jsonObject.getString("countLike"));
						adsObj.setCountComent(jsonObject.getString("countComment"));
						adsObj.setBookmark(jsonObject.getString("bookmark"));
						adsObj.setCountBookmark(jsonObject.getString("countBookmark"));
						// getDouble throws when "latitude" or "longitude" is missing, null or not
						// numeric, which ends the loop at that element. parseListProperties, by
						// contrast, skips null coordinates.
						adsObj.setLatitude(jsonObject.getDouble("latitude"));
						adsObj.setLongitude(jsonObject.getDouble("longitude"));
						if (!jsonObject.isNull("like")) {
							adsObj.setLike(jsonObject.getString("like"));
						}
						arr.add(adsObj);
					} // End for
				} // End if
			} // End if (status = success)
		} catch (Exception e) {
			e.printStackTrace();
		}

		return arr;
	}

	/**
	 * Builds one CommentObj per element of "data"; each comment carries its author's name, type,
	 * image and account creation date next to its own fields.
	 */
	public static ArrayList<CommentObj> getListComments(String response) {
		ArrayList<CommentObj> arr = new ArrayList<CommentObj>();
		try {
			JSONObject json = new JSONObject(response);
			if (json.getString(KEY_STATUS).equalsIgnoreCase("success")) {
				JSONArray array = json.getJSONArray(KEY_DATA);
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						CommentObj commentObj = new CommentObj();
						commentObj.setId(jsonObject.getString("id"));
						commentObj.setAccountId(jsonObject.getString("accountId"));
						commentObj.setAdsId(jsonObject.getString("adsId"));
						commentObj.setContent(jsonObject.getString("content"));
						commentObj.setStatus(jsonObject.getString("status"));
						String dateCreated = jsonObject.getString("dateCreated");
						// Only the comment's own date is turned into display text; the account
						// creation date is stored raw.
						commentObj.setDateCreatedText(StringUtility.parseDateServer(dateCreated));
						commentObj.setDateCreated(dateCreated);
						commentObj.setAccountName(jsonObject.getString("accountName"));
						commentObj.setAccountType(jsonObject.getString("accountType"));
						commentObj.setAccountDateCreated(jsonObject.getString("accountDateCreated"));
						commentObj.setAccountImage(jsonObject.getString("accountImage"));

						arr.add(commentObj);
					} // End for
				} // End if
			} // End if (status = success)
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arr;
	}

	/**
	 * Follows the same pattern as getListAds but reads fewer keys: no account name, image or type,
	 * no view or like counts, and no bookmark state.
	 */
	public static ArrayList<BookmarkObj> getListBookmarks(String response) {
		ArrayList<BookmarkObj> arr = new ArrayList<BookmarkObj>();
		try {
			JSONObject json = new JSONObject(response);
			if (json.getString(KEY_STATUS).equalsIgnoreCase("success")) {
				JSONArray array = json.getJSONArray(KEY_DATA);
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						BookmarkObj bookmarkObj = new BookmarkObj();
						bookmarkObj.setId(jsonObject.getString("id"));
						bookmarkObj.setImage(jsonObject.getString("image"));
						bookmarkObj.setName(jsonObject.getString("title"));
						bookmarkObj.setDescription(jsonObject.getString("description"));
						bookmarkObj.setPriceType(jsonObject.getInt("price"));
						bookmarkObj.setPriceValue(jsonObject.getString("priceValue"));
						bookmarkObj.setPriceUnit(jsonObject.getString("priceUnit"));
						// The city name is read from "cityName" here, not from "city" as in the ad
						// parsers.
						bookmarkObj.setCity(jsonObject.getString("cityName"));
						bookmarkObj.setForRent(jsonObject.getString("forRent"));
						bookmarkObj.setForSale(jsonObject.getString("forSale"));
						bookmarkObj.setStatus(jsonObject.getString("status"));

						String dateCreated = jsonObject.getString("dateCreated");
						bookmarkObj.setDateCreatedText(StringUtility.parseDateServer(dateCreated));
						bookmarkObj.setDateCreated(dateCreated);
						bookmarkObj.setIsAvailable(jsonObject.getInt("isAvailable"));
						bookmarkObj.setAccountId(jsonObject.getString("accountId"));
						bookmarkObj.setCate(jsonObject.getString("category"));
						bookmarkObj.setSubCate(jsonObject.getString("subCate"));
						bookmarkObj.setSubCateId(jsonObject.getString("subCateId"));
						bookmarkObj.setCateId(jsonObject.getString("categoryId"));
						bookmarkObj.setCityId(jsonObject.getString("cityId"));

						arr.add(bookmarkObj);
					} // End for
				} // End if
			} // End if (status = success)
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arr;
	}

	/**
	 * Reads "id" as an int, so an element with a non-numeric id ends parsing; only the display
	 * form of the date is stored, not the raw text.
	 */
	public static ArrayList<NewsObj> getListNews(String response) {
		ArrayList<NewsObj> arr = new ArrayList<NewsObj>();
		try {
			JSONObject json = new JSONObject(response);
			if (json.getString(KEY_STATUS).equalsIgnoreCase("success")) {
				JSONArray array = json.getJSONArray(KEY_DATA);
				if (array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						NewsObj newsObj = new NewsObj();
						newsObj.setId(jsonObject.getInt("id"));
						newsObj.setImage(jsonObject.getString("image"));
						newsObj.setTitle(jsonObject.getString("title"));
						newsObj.setDesc(jsonObject.getString("description"));
						newsObj.setUrl(jsonObject.getString("url"));
						newsObj.setDateCreatedText(StringUtility.parseDateServer(jsonObject.getString("dateCreated")));
						arr.add(newsObj);
					} // End for
				} // End if
			} // End if (status = success)
		} catch (Exception e) {
			// On failure, the exception text goes to Logger under an empty tag and the partial
			// list is returned.
			Logger.d("", e.getMessage());
		}
		return arr;
	}

	/**
	 * Returns null when the status is not success, when "data" is empty, or when parsing fails
	 * before the object is created. Once adsObj exists, a later failure returns it partly filled,
	 * because the catch does not reset it.
	 */
	public static AdsObj getOneAds(String response) {
		AdsObj adsObj = null;
		try {
			JSONObject json = new JSONObject(response);
			if (json.getString(KEY_STATUS).equalsIgnoreCase("success")) {
				JSONArray array = json.getJSONArray(KEY_DATA);

				if (array.length() > 0)
					for (int i = 0; i < 1; i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						adsObj = new AdsObj();
						adsObj.setId(jsonObject.getString("id"));
						adsObj.setImage(jsonObject.getString("image"));

						adsObj.setName(jsonObject.getString("title"));
						adsObj.setDescription(jsonObject.getString("description"));
						adsObj.setPriceType(jsonObject.getInt("price"));
						adsObj.setPriceValue(jsonObject.getString("priceValue"));
						adsObj.setPriceUnit(jsonObject.getString("priceUnit"));
						adsObj.setCity(jsonObject.getString("city"));
						adsObj.setForRent(jsonObject.getString("forRent"));
						adsObj.setForSale(jsonObject.getString("forSale"));
						// Only the raw date is set here; unlike the list parsers, no display text
						// is derived from it.
						adsObj.setDateCreated(jsonObject.getString("dateCreated"));
						adsObj.setStatus(jsonObject.getString("status"));

						adsObj.setAccountId(jsonObject.getString("accountId"));
						adsObj.setIsAvailable(jsonObject.getInt("isAvailable"));
						adsObj.setCate(jsonObject.getString("category"));
						// Coordinates are required here: a missing or null value throws and leaves
						// every later field unset.
						adsObj.setLatitude(jsonObject.getDouble("latitude"));
						adsObj.setLongitude(jsonObject.getDouble("longitude"));
						adsObj.setSubCate(jsonObject.getString("subCate"));
						adsObj.setView(jsonObject.getInt("views"));
						adsObj.setSubCateId(jsonObject.getString("subCateId"));
						adsObj.setCateId(jsonObject.getString("categoryId"));
						adsObj.setCityId(jsonObject.getString("cityId"));
						adsObj.setBookmark(jsonObject.getString("bookmark"));
						adsObj.setCountBookmark(jsonObject.getString("countBookmark"));
						// Read without an isNull check, so a missing "like" leaves the like count,
						// comment count and image list unset on the returned object.
						adsObj.setLike(jsonObject.getString("like"));
						adsObj.setCountLike(jsonObject.getString("countLike"));
						adsObj.setCountComent(jsonObject.getString("countComment"));
						// The image list starts with the cover taken from "image" under an empty
						// id, followed by the gallery entries. A gallery of two therefore gives
						// three images, with the cover at index 0.
						ArrayList<ImageObj> listImage = new ArrayList<>();
						// If "gallery" is missing or is not an array, this throws, and the object
						// comes back without any image list set.
						JSONArray jsonArrayGallerys = jsonObject.getJSONArray("gallery");
						ImageObj mainImage = new ImageObj();
						mainImage.setId("");
						mainImage.setImageURL(jsonObject.getString("image"));
						listImage.add(mainImage);
						if (jsonArrayGallerys.length() > 0) {
							for (int j = 0; j < jsonArrayGallerys.length(); j++) {
								JSONObject jsonObjItem = jsonArrayGallerys.getJSONObject(j);
								ImageObj image = new ImageObj();
								image.setId(jsonObjItem.getString("id"));
								image.setImageURL(jsonObjItem.getString("image"));
								listImage.add(image);
							}
						}
						adsObj.setListImage(listImage);
					}
			}
		} catch (Exception e) {
			Log.e("Error Data", e.toString());
		}
		return adsObj;
	}

	/**
	 * Expects "data" to be a single object, not an array. Returns null when parsing fails, the
	 * status is not success, or "data" is not an object.
	 */
	public static MessageObj getMessage(String response) {
		MessageObj msgObj = null;
		try {
			JSONObject json = new JSONObject(response);
			if (json.getString(KEY_STATUS).equalsIgnoreCase("success")) {
				JSONObject jsonObject = json.getJSONObject(KEY_DATA);
				// The object is created before the inner try, so a missing key returns a partly
				// filled message: a reply without "email" still yields id, title, content and
				// name.
				msgObj = new MessageObj();
				try {
					msgObj.setmId(jsonObject.getString("id"));
					msgObj.setmQuestion(jsonObject.getString("title"));
					msgObj.setmContent(jsonObject.getString("content"));
					msgObj.setmNameSub(jsonObject.getString("name"));
					msgObj.setmEmailSub(jsonObject.getString("email"));
					// Read as text, so a leading zero and every digit of a long number stay.
					msgObj.setmPhoneSub(jsonObject.getString("phone"));
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
		return msgObj;
	}

	/**
	 * Uses the same two-level catch as getMessage: a missing key leaves the later settings unset
	 * on a non-null object, while a failure of the envelope gives null.
	 */
	public static SettingAppObj getSettingApp(String response) {
		SettingAppObj settingObj = null;
		try {
			JSONObject json = new JSONObject(response);
			if (json.getString(KEY_STATUS).equalsIgnoreCase("success")) {
				JSONObject jsonObject = json.getJSONObject(KEY_DATA);
				settingObj = new SettingAppObj();
				try {
					settingObj.setTermCondition(jsonObject.getString("termCondition"));
					settingObj.setPrivacy(jsonObject.getString("privacy"));
					settingObj.setFaq(jsonObject.getString("faq"));
					// The comparison is exact, so "0", "true" or "yes" all give false.
					settingObj.setIsSubscription(jsonObject.getString("subscription").equals("1"));
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
		return settingObj;
	}

	/**
	 * Builds one AgentObj per element of "data". The first missing or mistyped key ends the loop
	 * and keeps the agents already added.
	 */
	public static ArrayList<AgentObj> getListAgent(String response) {
		ArrayList<AgentObj> arr = new ArrayList<AgentObj>();
		try {
			JSONObject json = new JSONObject(response);
			if (json.getString(KEY_STATUS).equalsIgnoreCase("success")) {
				JSONArray array = json.getJSONArray(KEY_DATA);
				if (array.length() > 0)
					for (int i = 0; i < array.length(); i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						AgentObj agentObj = new AgentObj();
						agentObj.setmAgentId(jsonObject.getString("id"));
						agentObj.setmImgAgent(jsonObject.getString("image"));
						agentObj.setmNamAgent(jsonObject.getString("name"));
						agentObj.setmAddress(jsonObject.getString("address"));
						agentObj.setMdescription(jsonObject.getString("description"));
						agentObj.setmPhone(jsonObject.getString("phone"));
						agentObj.setmEmail(jsonObject.getString("email"));
						agentObj.setmSkype(jsonObject.getString("skype"));
						agentObj.setIsVerified(jsonObject.getInt("isVerified"));
						// The member-since value stores only the display form of "dateCreated".
						agentObj.setSince(StringUtility.parseDateServer(jsonObject.getString("dateCreated")));
						// The agent's type is read from the "individual" key and stored as text.
						agentObj.setType(jsonObject.getString("individual"));
						agentObj.setWebsite(jsonObject.getString("website"));
						agentObj.setNumberOfAds(jsonObject.getInt("numberAds"));
						agentObj.setIsFollowed(jsonObject.getInt("isFollowed"));
						arr.add(agentObj);
					}
			}
		} catch (Exception e) {
			Log.e("Error Data", e.toString());
		}
		return arr;
	}

	/**
	 * Reads one "data" object and fewer keys than getListAgent, leaving description and website
	 * unset. Returns null on a non-success status; if a key is missing after creation, the object
	 * comes back partly filled.
	 */
	public static AgentObj getDetailAgent(String response) {
		AgentObj agentObj = null;
		try {
			JSONObject json = new JSONObject(response);
			if (json.getString(KEY_STATUS).equalsIgnoreCase("success")) {
				JSONObject jsonObject = json.getJSONObject(KEY_DATA);
				agentObj = new AgentObj();
				agentObj.setmAgentId(jsonObject.getString("id"));
				agentObj.setmImgAgent(jsonObject.getString("image"));
				agentObj.setmNamAgent(jsonObject.getString("name"));
				agentObj.setmAddress(jsonObject.getString("address"));
				agentObj.setmPhone(jsonObject.getString("phone"));
				agentObj.setmEmail(jsonObject.getString("email"));
				agentObj.setmSkype(jsonObject.getString("skype"));
				agentObj.setIsVerified(jsonObject.getInt("isVerified"));
				agentObj.setSince(StringUtility.parseDateServer(jsonObject.getString("dateCreated")));
				agentObj.setType(jsonObject.getString("individual"));
				agentObj.setNumberOfAds(jsonObject.getInt("numberAds"));
				agentObj.setIsFollowed(jsonObject.getInt("isFollowed"));
			}
		} catch (Exception e) {
			Log.e("Error Data", e.toString());
		}
		return agentObj;
	}

	/**
	 * Returns only the "city" text of each element, keeping duplicates and server order; a failure
	 * returns the names read so far, without logging.
	 */
	public static ArrayList<String> getCities(String response) {
		ArrayList<String> citiesList = new ArrayList<String>();
		try {
			JSONObject json = new JSONObject(response);
			if (json.getString(KEY_STATUS).equalsIgnoreCase("success")) {
				JSONArray data = json.getJSONArray(KEY_DATA);
				if (data.length() > 0)
					for (int i = 0; i < data.length(); i++) {
						JSONObject jsonObj = data.getJSONObject(i);
						String cityItem = jsonObj.getString("city");
						citiesList.add(cityItem);
					}
			}
		} catch (Exception e) {

		}
		return citiesList;
	}

	/**
	 * Never returns null. On failure or a non-success status, the caller gets a fresh UserObj
	 * holding whatever fields were set before the error, which may be none.
	 */
	public static UserObj parseUserProfile(String response) {
		UserObj user = new UserObj();
		try {
			JSONObject json = new JSONObject(response);
			if (json.getString(KEY_STATUS).equalsIgnoreCase("success")) {
				JSONObject jsonObject = json.getJSONObject(KEY_DATA);
				user.setUser_id(jsonObject.getString("id"));
				user.setUser_name(jsonObject.getString("user_name"));
				user.setEmail(jsonObject.getString("email"));
				user.setName(jsonObject.getString("name"));
				user.setPhone(jsonObject.getString("phone"));
				user.setAddress(jsonObject.getString("address"));
				user.setSkype(jsonObject.getString("skype"));
				// The sex flag is true only for the exact text "1".
				user.setSex(jsonObject.getString("sex").equals("1"));
				user.setImage(jsonObject.getString("image"));
				user.setType(jsonObject.getString("individual"));
				user.setWebsite(jsonObject.getString("website"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * Performs the same test as isSuccess and returns it boxed; the result is never null, because
	 * the primitive starts as false.
	 */
	public static Boolean getStatus(String response) {
		boolean success = false;

		try {
			JSONObject json = new JSONObject(response);
			success = json.getString(KEY_STATUS).equalsIgnoreCase(KEY_SUCCESS);
		} catch (Exception e) {
		}
		return success;
	}

	/**
	 * Reads "bankInfo" from the top level, not from "data", and ignores the status; gives "" when
	 * the key is absent or the text is not JSON.
	 */
	public static String getBankInfor(String response) {
		String bankInfor = "";
		try {
			JSONObject json = new JSONObject(response);
			bankInfor = json.getString("bankInfo");
		} catch (Exception e) {

		}

		return bankInfor;
	}

	/**
	 * Behaves like getMessageError: it returns the top-level "message" whatever the status, or ""
	 * on any failure.
	 */
	public static String getMessageStatus(String response) {
		String message = "";
		try {
			JSONObject json = new JSONObject(response);
			message = json.getString(KEY_MESSAGE);
		} catch (Exception e) {

		}

		return message;
	}

	/**
	 * Unlike getListAdsForNearby, coordinates are optional here, but "gallery" is required.
	 * Gallery images are appended to the list the AdsObj already holds, without the cover image
	 * that getOneAds puts first.
	 */
	public static ArrayList<AdsObj> parseListProperties(String response) {
		ArrayList<AdsObj> arr = new ArrayList<AdsObj>();
		try {
			JSONObject jsonObj = new JSONObject(response);
			if (jsonObj.getString(KEY_STATUS).equalsIgnoreCase("success")) {
				JSONArray array = jsonObj.getJSONArray(KEY_DATA);
				// No length check is needed: the loop does not run for an empty array.
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					AdsObj adsObj = new AdsObj();
					adsObj.setId(jsonObject.getString("id"));
					adsObj.setImage(jsonObject.getString("image"));
					adsObj.setName(jsonObject.getString("title"));
					adsObj.setDescription(jsonObject.getString("description"));
					adsObj.setPriceType(jsonObject.getInt("price"));
					adsObj.setPriceValue(jsonObject.getString("priceValue"));
					adsObj.setPriceUnit(jsonObject.getString("priceUnit"));
					adsObj.setCity(jsonObject.getString("city"));
					adsObj.setForRent(jsonObject.getString("forRent"));
					adsObj.setForSale(jsonObject.getString("forSale"));
					adsObj.setStatus(jsonObject.getString("status"));
					String dateCreated = jsonObject.getString("dateCreated");
					adsObj.setDateCreatedText(StringUtility.parseDateServer(dateCreated));
					adsObj.setDateCreated(dateCreated);
					adsObj.setIsAvailable(jsonObject.getInt("isAvailable"));
					adsObj.setCate(jsonObject.getString("category"));
					adsObj.setSubCate(jsonObject.getString("subCate"));
					adsObj.setAccountId(jsonObject.getString("accountId"));
					adsObj.setView(jsonObject.getInt("views"));
					adsObj.setSubCateId(jsonObject.getString("subCateId"));
					adsObj.setCateId(jsonObject.getString("categoryId"));
					adsObj.setCityId(jsonObject.getString("cityId"));
					if (!jsonObject.isNull("latitude")) {
						adsObj.setLatitude(jsonObject.getDouble("latitude"));
					}
					if (!jsonObject.isNull("longitude")) {
						adsObj.setLongitude(jsonObject.getDouble("longitude"));
					}
					// A missing "gallery" ends parsing at this element, after its fields have been
					// set but before it is added.
					JSONArray jsonArrayGallerys = jsonObject.getJSONArray("gallery");
					for (int j = 0; j < jsonArrayGallerys.length(); j++) {
						JSONObject jsonObjItem = jsonArrayGallerys.getJSONObject(j);
						ImageObj image = new ImageObj();
						image.setId(jsonObjItem.getString("id"));
						image.setImageURL(jsonObjItem.getString("image"));
						adsObj.getListImage().add(image);
					}
					arr.add(adsObj);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arr;
	}

	/**
	 * Reads the top-level "allpage" without checking the status; gives 0 when parsing fails or the
	 * key is missing. getTotalBookPage does the same read, but only after a success status.
	 */
	public static int getAllPage(String response) {
		int numpage = 0;
		try {
			JSONObject jsonObj = new JSONObject(response);
			numpage = jsonObj.getInt("allpage");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return numpage;
	}

	/**
	 * Builds one MyMessagesObj per element of "data"; the first bad element ends the loop and
	 * keeps the messages already parsed.
	 */
	public static ArrayList<MyMessagesObj> parseListMyMessages(String response) {
		ArrayList<MyMessagesObj> arr = new ArrayList<MyMessagesObj>();
		try {
			JSONObject jsonObj = new JSONObject(response);
			if (jsonObj.getString(KEY_STATUS).equalsIgnoreCase("success")) {
				JSONArray array = jsonObj.getJSONArray(KEY_DATA);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					MyMessagesObj myMessagesObj = new MyMessagesObj();
					myMessagesObj.setId(jsonObject.getString("id"));
					myMessagesObj.setTitle(jsonObject.getString("title"));
					myMessagesObj.setContent(jsonObject.getString("content"));
					myMessagesObj.setName(jsonObject.getString("name"));
					myMessagesObj.setEmail(jsonObject.getString("email"));
					myMessagesObj.setPhone(jsonObject.getString("phone"));
					// The ad id is stored as the estate id, and "accountId" is stored as the host
					// agent id.
					myMessagesObj.setEstateId(jsonObject.getString("adsId"));
					myMessagesObj.setHostagentId(jsonObject.getString("accountId"));
					myMessagesObj.setStatus(jsonObject.getString("status"));
					String dateCreated = jsonObject.getString("dateCreated");
					myMessagesObj.setDateCreatedText(StringUtility.parseDateServer(dateCreated));
					myMessagesObj.setDateCreated(dateCreated);
					myMessagesObj.setImage(jsonObject.getString("image"));
					arr.add(myMessagesObj);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arr;
	}

	/**
	 * Builds one SubscriptionObj per element of "data"; the titles come from "titleAds".
	 */
	public static ArrayList<SubscriptionObj> parseListSubscription(String response) {
		ArrayList<SubscriptionObj> arr = new ArrayList<SubscriptionObj>();
		try {
			JSONObject jsonObj = new JSONObject(response);
			if (jsonObj.getString(KEY_STATUS).equalsIgnoreCase("success")) {
				JSONArray array = jsonObj.getJSONArray(KEY_DATA);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					// Every raw element is logged at debug level before it is parsed.
					Log.d("PARSER", jsonObject.toString());
					SubscriptionObj subscriptionObj = new SubscriptionObj();
					// The value is read as a long and turned back into decimal text, so both 1700
					// and "1700" are stored as "1700"; a non-numeric value throws and ends the
					// loop.
					subscriptionObj.setPaidDate(Long.toString(jsonObject.getLong("paidDate")));
					subscriptionObj.setEndDate(Long.toString(jsonObject.getLong("endDate")));
					subscriptionObj.setValue(jsonObject.getString("value"));
					subscriptionObj.setDuration(jsonObject.getString("duration"));
					subscriptionObj.setEstateId(jsonObject.getString("estateId"));
					subscriptionObj.setImage(jsonObject.getString("image"));
					subscriptionObj.setTitleEstate(jsonObject.getString("titleAds"));
					arr.add(subscriptionObj);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return arr;
	}

	/**
	 * Each element must carry "id", "name" and "parent", which are passed to the CategoryObj
	 * constructor in that order. A failure returns the categories added so far, without logging.
	 */
	public static ArrayList<CategoryObj> parseCategories(String response) {
		ArrayList<CategoryObj> arr = new ArrayList<CategoryObj>();
		try {
			JSONObject jsonObj = new JSONObject(response);
			if (jsonObj.getString(KEY_STATUS).equalsIgnoreCase("success")) {
				JSONArray array = jsonObj.getJSONArray(KEY_DATA);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					arr.add(new CategoryObj(jsonObject.getString("id"), jsonObject.getString("name"),
							jsonObject.getString("parent")));
				}
			}
		} catch (Exception e) {

		}
		return arr;
	}

	/**
	 * Each element must carry "id" and "name"; a failure returns the cities added so far, without
	 * logging.
	 */
	public static ArrayList<CityObj> parseCities(String response) {
		ArrayList<CityObj> arr = new ArrayList<CityObj>();
		try {
			JSONObject jsonObj = new JSONObject(response);
			if (jsonObj.getString(KEY_STATUS).equalsIgnoreCase("success")) {
				JSONArray array = jsonObj.getJSONArray(KEY_DATA);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					arr.add(new CityObj(jsonObject.getString("id"), jsonObject.getString("name")));
				}
			}
		} catch (Exception e) {

		}
		return arr;
	}

	/**
	 * Reads the top-level "numpage" (not "allpage") without checking the status; gives 0 on any
	 * failure.
	 */
	public static int getPage(String response) {
		int numberPage = 0;
		try {
			JSONObject json = new JSONObject(response);
			numberPage = json.getInt("numpage");
		} catch (Exception e) {

		}
		return numberPage;
	}

	/**
	 * Gives 0 for a non-success status as well as for a missing "allpage" key or unparseable text.
	 */
	public static int getTotalBookPage(String respone) {
		int total = 0;
		try {
			JSONObject jsonObject = new JSONObject(respone);
			String status = jsonObject.getString(KEY_STATUS);
			if (KEY_SUCCESS.equalsIgnoreCase(status)) {
				total = jsonObject.getInt("allpage");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return total;
	}

	/**
	 * Price and duration are kept as text together with the currency symbol, and each item gets a
	 * selected flag.
	 */
	public static ArrayList<SubsTypeObj> parseSubsTypes(String response) {
		ArrayList<SubsTypeObj> arr = new ArrayList<SubsTypeObj>();

		try {

			JSONObject jsonObj = new JSONObject(response);
			if (jsonObj.getString(KEY_STATUS).equalsIgnoreCase("success")) {
				JSONArray array = jsonObj.getJSONArray(KEY_DATA);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					// the first subscription type is pre-selected
					boolean isChoosen = (i == 0);
					arr.add(new SubsTypeObj(jsonObject.getString("id"), jsonObject.getString("duration"),
							jsonObject.getString("price"), jsonObject.getString("currencySymbol"), isChoosen));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return arr;
	}

	/**
	 * Returns the "data" string of a reply (the uploaded file's URL), or "" on failure.
	 */
	public static String getData(String response) {
		try {
			// The status is not checked, so an error reply that still carries "data" returns that
			// value.
			return new JSONObject(response).getString(KEY_DATA);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Blocking GET of url, parsed as a JSON object; null on failure.
	 */
	public JSONObject getJSONFromUrl(String url) {
		try {
			// Issues a plain GET with the connection defaults. The caller has to run this off the
			// main thread, because Android rejects network access there and that exception would
			// surface here as null.
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// The "\A" delimiter makes the whole stream one token, decoded as UTF-8 whatever
			// charset the server declares. For an HTTP error status, getInputStream throws, so
			// those replies also come back as null.
			Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
			// An empty body gives "", which the JSONObject constructor rejects, so the method
			// returns null.
			String text = scanner.hasNext() ? scanner.next() : "";
			scanner.close();
			connection.disconnect();
			// A body that is a JSON array rather than an object also fails here and returns null.
			return new JSONObject(text);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
