package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK's MKPoiResult (a point-of-interest search result). The app only names the type in its
 * MKSearchListener, so it has no members.
 */
public class MKPoiResult {
}
