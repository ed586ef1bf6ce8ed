/* Stand-in for Tencent XG push (com.tencent.android.tpush): the app only receives this type and reads none of its members. */
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
