/*
 * Computes the great-circle distance in metres between two latitude/longitude points using the
 * haversine formula on a sphere with a radius of 6378137 m; getRad converts degrees to radians for
 * it.
 */
package com.jaltafen.yzdj.passenger.xmpp.jepush.core.parser;

public class CalculateLocation {
    
    private static final double PI = 3.14159265358979323;
    private static final double EARTH_RADIUS = 6378137;
        
        /**计算两点间的距离（米，保留四位小数）*/
	    public static double location(double lat1,double lng1,double lat2,double lng2){
	    	double radLat1 = getRad(lat1);
	    	double radLat2 = getRad(lat2);
	    	double a = radLat1-radLat2;
	    	double b = getRad(lng1) - getRad(lng2);
	    	
	    	// a and b are the latitude and longitude differences in radians; asin of the root
	    	// gives half the central angle.
	    	double s = 2*Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) + Math.cos(radLat1)*Math.cos(radLat2)*Math.pow(Math.sin(b/2),2)));
	    		    	s = s*EARTH_RADIUS;
	    	s = Math.round(s*10000)/10000.0;
	    	return s;
	    }
	    
	    
	    public static double getRad(double d){
	        return d*PI/180.00;
	    }
	    
}
