/*
 * Checks JSONParser and WebServiceConfig against real replies from the test backend: a page of
 * recent ads, one ad's details and an error reply.
 */
package com.mirenex.android.uitil;

import com.mirenex.android.AppTest;
import com.mirenex.android.config.WebServiceConfig;
import com.mirenex.android.object.AdsObj;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app's parsers on replies as the backend sends them. */
public class JSONParserTest extends AppTest {

	@Test
	public void listWithPagingDetailAndError() throws Exception {
		String list = api("showAds?screenType=recent&sortBy=&sortType=&userId=&page=1");
		assertTrue(JSONParser.isSuccess(list));
		// The first page holds ten ads and reports two pages in all, and WebServiceConfig's own
		// fetch with 0 also returns ten rows.
		assertEquals(10, JSONParser.getListAds(list).size());
		assertEquals(2, JSONParser.getAllPage(list));
		assertEquals(10, new WebServiceConfig().latestRealestate(0).getJSONArray("data").length());

		AdsObj ad = JSONParser.getOneAds(api("showAdsDetail?id=1&userId="));
		assertEquals("1", ad.getId());
		assertEquals(2, ad.getListImage().size() - 1);
		assertEquals("1", new WebServiceConfig().realDetail("1").getJSONArray("data").getJSONObject(0).getString("id"));

		// An unknown ad id gives a reply that isSuccess rejects and that carries a non-empty error
		// message.
		String error = api("showAdsDetail?id=999&userId=");
		assertFalse(JSONParser.isSuccess(error));
		assertFalse(JSONParser.getMessageError(error).isEmpty());
	}
}
