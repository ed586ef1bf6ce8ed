/* Stand-in for the Baidu LBS SDK (com.baidu.lbsapi.auth.LBSAuthManagerListener): receives the key check's result. */
package com.baidu.lbsapi.auth;

public interface LBSAuthManagerListener {

    void onAuthResult(int status, String message);
}
