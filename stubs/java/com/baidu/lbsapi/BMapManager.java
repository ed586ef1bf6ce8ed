/* Stand-in for the Baidu panorama SDK (com.baidu.lbsapi.BMapManager): the panorama engine's manager; there is no engine here, so it only keeps what it is given. */
package com.baidu.lbsapi;

import android.content.Context;

public class BMapManager {

    private final Context context;
    private MKGeneralListener listener;

    public BMapManager(Context context) {
        this.context = context;
    }

    public boolean init(MKGeneralListener listener) {
        this.listener = listener;
        return true;
    }
}
