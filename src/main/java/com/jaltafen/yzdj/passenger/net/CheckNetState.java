/*
 * Asks NetCheckTool.isNetworkAvailable about the given Activity, prints whether the network is up,
 * and shows a short Toast on that Activity when it is not.
 */
package com.jaltafen.yzdj.passenger.net;

import android.app.Activity;
import android.widget.Toast;

/**
 * 检测网络状态工具类
 */

public class CheckNetState {

    public void NetChecked(Activity ac) {
        NetCheckTool.isNetworkAvailable(ac);
        if (NetCheckTool.isNetworkAvailable(ac)) {
            System.out.println("网络服务已开启\n");
        }
        else {
            System.out.println("网络服务未开启\n");
            Toast.makeText(ac, "网络未开启请检测网络状态",Toast.LENGTH_SHORT).show();
        }
    }
}
