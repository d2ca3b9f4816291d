/*
 * Keeps an unbound Android service logged in to an XMPP server for the account stored in the
 * "user" preferences. onCreate makes one login attempt, then starts a thread that polls the shared
 * connection from JePushConnection and logs in again when it is down. onDestroy clears the running
 * flag and disconnects that same connection.
 */
package com.jaltafen.yzdj.passenger.view;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.jaltafen.yzdj.passenger.xmpp.jepush.core.xmpp.connection.JePushConnection;
import com.jaltafen.yzdj.passenger.xmpp.jepush.login.xmpp.LoginXmpp;

import org.jivesoftware.smack.XMPPConnection;

public class XmppService extends Service {
    SharedPreferences.Editor userEditor;
    private SharedPreferences userInfo;
    /**
     * Volatile so the reconnect thread sees the false written by onDestroy; without it the loop
     * could keep running.
     */
    volatile Boolean running = true;
    Thread reconnectThread = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service only works when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.userInfo = getSharedPreferences("user", MODE_PRIVATE);
        this.userEditor = this.userInfo.edit();
        System.out.println("OrderMsg.m_account" + this.userInfo.getString("M_Account", null) + " :xmpp.server.example:5222");
        // With no stored account only the server is set; the loop below logs in once one is stored.
        String account = this.userInfo.getString("M_Account", null);
        // The login username is the stored account with a fixed suffix appended.
        LoginXmpp.loginMain(account == null ? null : account + "_APP_ID_PLACEHOLDER", "xmpp.server.example", "5222", this);
        // Every 15 seconds, log in again while the connection is down and an account is stored
        this.reconnectThread = new Thread() {
            @Override
            public void run() {
                while (XmppService.this.running) {
                    XMPPConnection connection = JePushConnection.getConnection();
                    if (!connection.isConnected() && XmppService.this.userInfo.getString("M_Account", null) != null) {
                        // Disconnects the dropped connection before login is called again on it.
                        connection.disconnect();
                        LoginXmpp.loginMain(XmppService.this.userInfo.getString("M_Account", null) + "_APP_ID_PLACEHOLDER", "xmpp.server.example", "5222", XmppService.this);
                    }
                    try {
                        // The running flag is checked only after this sleep, so the loop can take
                        // up to 15 seconds to stop after onDestroy.
                        Thread.sleep(15000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        this.reconnectThread.start();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        // Cleared before disconnecting so that, on its next check, the loop stops instead of
        // treating this disconnect as a dropped connection.
        this.running = false;
        XMPPConnection connection = JePushConnection.getConnection();
        connection.disconnect();
        stopSelf();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
