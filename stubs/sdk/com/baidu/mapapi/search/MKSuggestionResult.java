package com.baidu.mapapi.search;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's MKSuggestionResult: the suggestions of a place-name search.
 */
public class MKSuggestionResult {
	/**
	 * Nothing fills this list, so getSuggestionNum is always 0 here.
	 */
	private final List<MKSuggestionInfo> suggestions = new ArrayList<MKSuggestionInfo>();

	public int getSuggestionNum() {
		return suggestions.size();
	}

	public MKSuggestionInfo getSuggestion(int index) {
		return suggestions.get(index);
	}
}
