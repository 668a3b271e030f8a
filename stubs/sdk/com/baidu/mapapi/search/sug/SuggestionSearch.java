// Stand-in for the Baidu search SDK's SuggestionSearch: place names from places.txt, later on the main thread.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.Places;

public class SuggestionSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetSuggestionResultListener listener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public boolean requestSuggestion(SuggestionSearchOption option) {
		if (option.keyword == null || option.keyword.isEmpty()) {
			return false;
		}
		final SuggestionResult result = new SuggestionResult();
		for (Places.Place place : Places.PLACES) {
			// Any place whose name or address contains the keyword matches, in places.txt order,
			// with no ranking.
			if (place.name.contains(option.keyword) || place.address.contains(option.keyword)) {
				SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
				info.key = place.name;
				info.city = place.city;
				info.district = place.district;
				result.suggestions.add(info);
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetSuggestionResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
