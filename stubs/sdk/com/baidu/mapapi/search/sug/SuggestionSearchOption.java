// Stand-in for the Baidu search SDK's SuggestionSearchOption.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

public final class SuggestionSearchOption {
	String keyword;

	public SuggestionSearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	/**
	 * Ignored here, unlike the SDK.
	 */
	public SuggestionSearchOption city(String city) {
		return this;
	}

	public SuggestionSearchOption location(LatLng location) {
		return this;
	}
}
