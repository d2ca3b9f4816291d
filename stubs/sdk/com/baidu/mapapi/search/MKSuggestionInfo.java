package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK's MKSuggestionInfo: one suggested place name and its city.
 */
public class MKSuggestionInfo {
	public String key;
	public String city;
}
