/*
 * Feeds fixed bodies, wrapped in StringEntity, to three of the app's parsers and checks what they
 * return. GsonParser fills one PromotionItem. GsonArrayParser fills a list through a TypeToken.
 * RegisterParser gives code 200 for exactly "ok" and null once a trailing space is added.
 */
package com.veltavel.flyelephant.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.reflect.TypeToken;
import com.veltavel.flyelephant.model.PromotionItem;

import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.junit.Test;

public class ParserTest {

	@Test
	public void parsersTurnAnEntityIntoTheirModel() throws Exception {
		PromotionItem item = new GsonParser<PromotionItem>(PromotionItem.class)
				.parse(new StringEntity("{\"masterName\":\"鲜橙\",\"couponFee\":1250}", "UTF-8"));
		assertEquals("鲜橙", item.masterName);
		assertEquals(1250, item.couponFee);

		// The anonymous TypeToken subclass keeps the generic list type, which a plain class
		// literal would lose to erasure.
		ArrayList<PromotionItem> items = new GsonArrayParser<PromotionItem>(new TypeToken<ArrayList<PromotionItem>>() {})
				.parse(new StringEntity("[{\"saleCount\":3},{\"saleCount\":5}]", "UTF-8"));
		assertEquals(5, items.get(1).saleCount);

		assertEquals(200, new RegisterParser().parse(new StringEntity("ok")).getCode());
		assertNull(new RegisterParser().parse(new StringEntity("ok ")));
	}
}
