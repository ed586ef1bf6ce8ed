/*
 * Bound service that listens for connectivity broadcasts and forwards each change to one listener
 * as a boolean. A client binds, gets the service through LocalBinder.getService(), and calls
 * setListener. After that, the receiver registered in onCreate calls onStateChanged(true) or
 * onStateChanged(false), depending on NetworkUtils.isNetworkAvailable. Broadcasts that arrive
 * before a listener is set are only logged. The receiver is unregistered in onDestroy, matching
 * its registration in onCreate.
 */
package com.eldero.android.product.application.control.receiver;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.eldero.android.platform.util.NetworkUtils;

/**
 * 网络状态的监听的服务
 *
 */
public class NetworkStateService extends Service {

    /**
     * Single listener slot: a later setListener replaces the earlier listener, and null silences
     * the callbacks.
     */
    private NetworkStateListener listener;

    /**
     * 需要监听的时候，必须注册监听
     * @param listener
     */
    public void setListener(NetworkStateListener listener) {
        this.listener = listener;
    }

    public final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {

        // Every bind returns the same binder instance.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
    }
    //定义BroadcastReceiver
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (listener == null) {
                Log.i("applog", "broadcast里的监听为空");
            } else if (!NetworkUtils.isNetworkAvailable(context)) {
                Log.i("applog", "BroadcastReceiver无网络！");
                listener.onStateChanged(false);
            }else{
                listener.onStateChanged(true);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(networkReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Start requests keep the base class behaviour unchanged.
        return super.onStartCommand(intent, flags, startId);
    }

    public class LocalBinder extends Binder {
        public NetworkStateService getService() {
            // Returns the outer service so an in-process client can call setListener on it
            // directly.
            return NetworkStateService.this;
        }
    }

    /**
     * 网络状态监听器
     */
    public interface NetworkStateListener {
        /**
         * 网络状态发生变化
         * @param isNetworkOk 网络是否是OK的
         */
        void onStateChanged(boolean isNetworkOk);
    }



}
