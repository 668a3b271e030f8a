/*
 * Checks the search-history store end to end. One inserted record is found by its key, is read
 * back with key, city and area by a second instance over the same application, and is gone after
 * deleteRecord.
 */
package com.ixdavo.parking.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.ixdavo.parking.bean.SuggestionInfobean;

@RunWith(RobolectricTestRunner.class)
public class SearchRecoreDataTest {

	@Test
	public void searchHistoryIsKeptFoundByKeyAndCleared() {
		SearchRecoreData recoreData = new SearchRecoreData(RuntimeEnvironment.getApplication());
		SuggestionInfobean info = new SuggestionInfobean();
		info.setKey("市民中心");
		info.setCity("深圳市");
		info.setArea("福田区");
		recoreData.insertRecord(info);

		assertTrue(recoreData.getRecordRepert("市民中心"));
		assertFalse(recoreData.getRecordRepert("会展中心"));
		// A fresh instance shows the record was stored, not only held in the first object. The
		// expected size of 1 assumes the store starts empty.
		List<SuggestionInfobean> records = new SearchRecoreData(RuntimeEnvironment.getApplication()).getRecord();
		assertEquals(1, records.size());
		assertEquals("市民中心", records.get(0).getKey());
		assertEquals("深圳市", records.get(0).getCity());
		assertEquals("福田区", records.get(0).getArea());

		recoreData.deleteRecord();
		assertTrue(recoreData.getRecord().isEmpty());
	}
}
