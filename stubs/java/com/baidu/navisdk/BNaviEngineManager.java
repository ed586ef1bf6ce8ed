/* Stand-in for the Baidu navigation SDK (com.baidu.navisdk.BNaviEngineManager): only its engine start-up listener is used. */
package com.baidu.navisdk;

public class BNaviEngineManager {

    public interface NaviEngineInitListener {
        void engineInitSuccess();

        void engineInitStart();

        void engineInitFail();
    }
}
