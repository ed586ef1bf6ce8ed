/*
 * Turns the server's JSON replies into values that UserAccountManager sends to its handler. Each
 * method builds a JSONObject from the reply and copies only the keys that are present and not JSON
 * null. The message and result methods swallow parse errors, while the user method returns null
 * when parsing fails.
 */
package com.eldero.android.product.components.base.user.account;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * 用于解析返回的json数据
 */

public class UserResponseParser {
    private Context context;

    public UserResponseParser(Context context) {
        this.context = context;
    }

    //解析并绑定数据
    public Bundle parseMessageBundle(String result) {
        // On malformed JSON the empty Bundle is still returned, so callers get a Bundle rather
        // than null.
        Bundle bundle = new Bundle();
        try {
            //构造JSONObject对象
            JSONObject mjson = new JSONObject(result);
            if (!mjson.isNull("result")) {
                bundle.putString("result", mjson.getString("result"));
            }
            if (!mjson.isNull("message")) {
                bundle.putString("message", mjson.getString("message"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bundle;
    }

    //解析并绑定UserInfo返回
    public Bundle parseUserInfoBundle(String result) {
        // On success the Bundle always holds "userInfoEntity", even when the reply has no user
        // fields; the UserInfo is then left with its "" defaults.
        Bundle bundle = null;
        UserInfo userInfo = new UserInfo();
        try {
            bundle = new Bundle();
            //构造JSONObject对象
            JSONObject mjson = new JSONObject(result);
            if (!mjson.isNull("result")) {
                bundle.putString("result", mjson.getString("result"));
            }
            if (!mjson.isNull("message")) {
                bundle.putString("message", mjson.getString("message"));
            }
            if (!mjson.isNull("type")) {
                userInfo.setType(mjson.getString("type"));
            }
            if (!mjson.isNull("loginid")) {
                userInfo.setUserId(mjson.getString("loginid"));
            }
            if (!mjson.isNull("name")) {
                userInfo.setUserName(mjson.getString("name"));
            }
            if (!mjson.isNull("headurl")) {
                userInfo.setHeadUrl(mjson.getString("headurl"));
            }
            if (!mjson.isNull("phone")) {
                userInfo.setPhone(mjson.getString("phone"));
            }
            if (!mjson.isNull("email")) {
                userInfo.setEmail(mjson.getString("email"));
            }
            bundle.putSerializable("userInfoEntity", userInfo);
        } catch (Exception e) {
            // Any parse failure discards the partly filled Bundle, so callers must check for null.
            bundle = null;
            e.printStackTrace();
        }

        return bundle;
    }

    //解析并返回返回结果代码
    public String parseResultCode(String result) {
        // "" is returned when "result" is missing or the reply cannot be parsed.
        String messageStr = "";
        try {
            //构造JSONObject对象
            JSONObject mjson = new JSONObject(result);
            if (!mjson.isNull("result")) {
                messageStr = mjson.getString("result");
            }
            // The "code" value does not go into the return value; it is only shown as a long toast
            // through the stored context.
            if (!mjson.isNull("code")) {
                String mes = mjson.getString("code");
                Toast.makeText(context, mes, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return messageStr;
    }

}
