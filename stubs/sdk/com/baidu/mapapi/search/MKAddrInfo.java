package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK's MKAddrInfo (an address search result). The app only names the type in its
 * MKSearchListener, so it has no members.
 */
public class MKAddrInfo {
}
