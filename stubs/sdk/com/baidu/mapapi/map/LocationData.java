package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's LocationData (a located position). The app only declares a
 * field of this type, so it has no members.
 */
public class LocationData {
}
