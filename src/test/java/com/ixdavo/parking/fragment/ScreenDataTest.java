/*
 * Feeds three parking lots parsed from JSON through ScreenData. It checks the image URLs and the
 * three filters by joining the kept names in their returned order.
 */
package com.ixdavo.parking.fragment;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import com.ixdavo.parking.bean.SearchParkingList;
import com.ixdavo.parking.bean.SearchParkingList.Data;
import com.ixdavo.parking.response.GsonTools;

public class ScreenDataTest {

	private static final SearchParkingList LOTS = GsonTools.getPerson("{code:1,baseURL:'http://img/',data:["
			+ "{parkingId:1,name:'A',distance:1500,price:8,remainParkNum:30,images:'a.jpg#b.jpg'},"
			+ "{parkingId:2,name:'B',distance:400,price:5,remainParkNum:10,images:''},"
			+ "{parkingId:3,name:'C',distance:1000,price:12,remainParkNum:0}]}", SearchParkingList.class);

	private static String names(List<Data> list) {
		StringBuilder names = new StringBuilder();
		for (Data data : list) {
			names.append(data.getName());
		}
		return names.toString();
	}

	@Test
	public void imagesArePrefixedWithTheBaseUrl() {
		List<Data> list = ScreenData.GetIxdavoInfo(LOTS);
		assertEquals("ABC", names(list));
		// The base URL and "!" go before non-empty images, and an empty or missing images field
		// yields "".
		assertEquals("http://img/!a.jpg#b.jpg", list.get(0).getImages());
		assertEquals("", list.get(1).getImages());
		assertEquals("", list.get(2).getImages());
	}

	@Test
	public void filtersKeepTheBoundAndSortAscending() {
		// Bounds are inclusive and results sort ascending by that field. Distance at most 1000
		// keeps B (400) and C (1000). Price at most 8 keeps B (5) and A (8). At least 10 free
		// spaces keeps B (10) and A (30).
		assertEquals("BC", names(ScreenData.ConditionDistanceData(LOTS, 1000)));
		assertEquals("BA", names(ScreenData.ConditionPriceData(LOTS, 8)));
		assertEquals("BA", names(ScreenData.ConditionParkNumData(LOTS, 10)));
	}
}
