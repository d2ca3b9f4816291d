/*
 * Process-wide mutable state kept in public static fields, so any class can read or overwrite it
 * without synchronization, and values last only as long as the app process. The fields cover
 * account, location, vehicle, profile, counters and call details, and none has accessors. A few
 * start at values other than the Java defaults, so readers can compare against those starting
 * values.
 */
package com.jaltafen.yzdj.passenger.global;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.jaltafen.yzdj.passenger.bo.CarMsg;

import java.util.ArrayList;
import java.util.List;

public class Variable {
	// 登录账号
	public static String account;
	public static int width_btn = 0;
	public static int width_menu = 0;
	/**
	 * Static list of Activity objects; each one stays reachable, and so stays in memory, until it
	 * is removed from the list.
	 */
	public static List<Activity> listac = new ArrayList<Activity>();
	/**
	 * Coordinates here are ints, while slat, slng, sdlat and sdlng below hold coordinates as
	 * strings.
	 */
	public static int lat = 0;
	public static int lng = 0;
	public static ViewGroup.LayoutParams lp = null;
	
	
	// 当前城市
	public static String city = "";
	public static String loc = "";
	public static String models = "";
	public static String CarAge = "";
	public static String CariNumber = "";
	public static String Color = "";
	public static String RealName = "";
	public static int MID = 0;
	public static String key = "";
	/**
	 * Starts at -2, and Sex, SuccessCount and MemberStates start at -1, so a read before any
	 * assignment sees these values instead of 0.
	 */
	public static int cardstate = -2;
	public static int Sex = -1;
	// 存储上传
	public static String slat;
	public static String slng;
	// 目的经纬度
	public static String sdlat;
	public static String sdlng;
	// 目的地
	public static String sdloc;
	// 成功拨打 次数
	public static int SuccessCount = -1;
	public static Drawable imgHead = null;
	// 记录条数
	public static int recordsum = 0;
	// 成功载客条数
	public static int recsuccess = 0;
	// 头像高和宽
	public static int headheight = 0;
	public static int headwidth = 0;
	
	public static int security=0;
	public static int MemberStates=-1;
	public static String isLoged=null;
	
	public static String headPath;
	
	public static int voicesucess=0;

	public static List<CarMsg> lcmsg = new ArrayList<CarMsg>();
	
	public static String voiceCall = null;
	public static int instype=0;
	public static String inssdate="";
	public static String insedate="";
	
	public static String voicexmppName = null;
	public static String voicexmppTid = null;
	public static String voicexmppTaxiNum = null;
	public static String voicexmppDriNum = null;
	public static String voicexmppColor = null;
	public static String voicexmppIcon = null;
	public static String voicexmppLat = null;
	public static String voicexmppLon = null;
	
	 //优结币
	public static int Currency;
	//空座共享信息
	public static int FreeRide;
	
	//生日
	public static String Birthday = null;
	
	//邮箱
	public static String Email = null;
	
	
}
