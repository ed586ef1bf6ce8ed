/*
 * Manages the signed-in user. It keeps UserInfo rows in a local xUtils database and sends account
 * requests to the server: login, register, password change, SMS code and email code. Login,
 * register and password change put shared site and client fields, a timestamp and an MD5 token
 * into the request body; the two code requests put the account into the URL instead. Every request
 * goes through postRequest, which parses the reply with UserResponseParser and sends it to the
 * caller's Handler as a Message whose what is the request code. getCurrentUser picks its row from
 * the "login_type" preference and UserGroupLogin.loginInProgress.
 */
package com.eldero.android.product.components.base.user.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.eldero.android.R;
import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.config.ApiUrls;
import com.eldero.android.product.config.AppConfig;
import com.eldero.android.product.components.base.user.activity.UserGroupLogin;

import java.util.Date;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.util.MD5;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 用于处理用户登陆状态的信息
 */

public class UserAccountManager {
    private Handler handler;
    private Context context;
    private DbManager db;
    private DbManager.DaoConfig daoConfig;
    private String loginType;
    public static boolean enabled = false;
    //定义请求码
    public static int REQUEST_REGISTER = 111;//注册
    /**
     * These codes are also used as Message.what for successful replies, so the handler tells
     * replies apart by them; failures arrive under AppConfig.MSG_REQUEST_FAILED instead.
     */
    public static int REQUEST_LOGIN = 222;//登陆
    public static int REQUEST_SMS_CODE = 333;//获取短信验证码
    public static int REQUEST_EMAIL_CODE = 444;//获取邮箱验证码
    public static int REQUEST_CHANGE_PASSWORD = 555;//修改密码
    /**
     * Assigned on every getCurrentUser call and null before the first one.
     */
    public  static SharedPreferences sharedPrefs;

    /**
     * The handler receives every request result; the context is used for preferences, ShareSDK,
     * toasts and the parser. x.getDb opens "jmportal.db" at version 3 with no upgrade listener.
     */
    public UserAccountManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.daoConfig = new DbManager.DaoConfig()
                .setDbName("jmportal.db").setDbVersion(3).setAllowTransaction(true).setDbUpgradeListener(null);
        this.db = x.getDb(daoConfig);
    }

    //从本地数据库中取出用户数据
    public UserInfo getCurrentUser() {
        // Preferences are read again on each call, so a changed login_type takes effect at once; a
        // missing value counts as "4".
        sharedPrefs = context.getSharedPreferences("config_info", Context.MODE_PRIVATE);
        loginType = sharedPrefs.getString("login_type", "4");
        try {
            // The login type decides which row comes back: "1" matches rows of type 1, "2" matches
            // type 0, "3" matches any of 2 to 5, and "4" matches 2 to 5 unless a login is in
            // progress, when it matches 1. Example: with no saved login_type and loginInProgress
            // false, the first row of type 2, 3, 4 or 5 is returned.
            if ("1".equals(loginType)) {//手机注册
                return db.selector(UserInfo.class).where("type", "=", loginType).findFirst();
            } else if ("2".equals(loginType)) {
                return db.selector(UserInfo.class).where("type", "=", 0).findFirst();
            } else if ("3".equals(loginType)) {
                return db.selector(UserInfo.class).where("type", "in", new int[]{2, 3, 4, 5}).findFirst();
            } else if ("4".equals(loginType)) {
                Log.i("fpp123", "UserGroupLogin.loginInProgress==" + UserGroupLogin.loginInProgress);
                if (!UserGroupLogin.loginInProgress) {//第三方账号
                    return db.selector(UserInfo.class).where("type", "in", new int[]{2, 3, 4, 5}).findFirst();
                } else {//手机账号
                    return db.selector(UserInfo.class).where("type", "=", 1).findFirst();
                }

            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Null is returned when no row matches, when the query fails, or when login_type is any
        // value other than "1" to "4".
        return null;
    }

    //保存用户信息到本地数据库
    public void saveUser(UserInfo entity) {
        // A database error is printed and swallowed, so the caller gets no sign that the save
        // failed.
        try {
            db.save(entity);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //清除用户数据
    public void clearUserByType(String type) {
        try {
            // Every row of the given type is removed first. After that, only types 2 to 5 map to a
            // ShareSDK platform, so for any other type the call does nothing more than the delete.
            db.delete(UserInfo.class, WhereBuilder.b("type", "=",type));
            Platform plat = null;
            if ("3".equals(type)) {//新浪微博
                plat = ShareSDK.getPlatform(context, SinaWeibo.NAME);
            } else if ("4".equals(type)) {//腾讯微博
                plat = ShareSDK.getPlatform(context, TencentWeibo.NAME);
            } else if ("2".equals(type)) {//QQ
                plat = ShareSDK.getPlatform(context, QQ.NAME);
            } else if ("5".equals(type)) {//微信
                plat = ShareSDK.getPlatform(context, Wechat.NAME);
            }


            // Cookie removal is switched on only when the matched platform currently holds a valid
            // authorization.
            if (plat != null && plat.isValid()) {
                ShareSDK.removeCookieOnAuthorize(true);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    //用户登陆
    public void login(String userId, String password, String type) {
        //获取请求链接
        String url = ApiUrls.getInstance().getLoginUrl();
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("siteid", AppConfig.SITE_ID);
        params.addBodyParameter("clienttype", AppConfig.CLIENT_TYPE);
        params.addBodyParameter("uuid", AppConfig.UUID);
        params.addBodyParameter("version", AppConfig.VERSION);
        // The login id is trimmed and its spaces are removed, and the password is sent as its MD5
        // hash rather than as typed.
        params.addBodyParameter("loginid", normalizeAccount(userId));
        params.addBodyParameter("password", MD5.md5(password));
        params.addBodyParameter("type", type);

        // One Date feeds both fields, so the token matches the uniquecode: the token is the MD5 of
        // the millisecond time, a fixed string and the device UUID.
        Date d = new Date();
        params.addBodyParameter("uniquecode", d.getTime() + "");
        params.addBodyParameter("tokenuuid", MD5.md5(d.getTime() + "YOUR_TOKEN_SALT" + AppConfig.UUID));

        postRequest(params, REQUEST_LOGIN);
    }

    //用户注册
    public void register(UserInfo userInfo) {
        //获取请求链接
        String url = ApiUrls.getInstance().getRegisterUrl();
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("siteid", AppConfig.SITE_ID);
        params.addBodyParameter("clienttype", AppConfig.CLIENT_TYPE);
        params.addBodyParameter("uuid", AppConfig.UUID);
        params.addBodyParameter("version", AppConfig.VERSION);

        // Unlike login, userId and password are sent just as they are held in userInfo, with no
        // normalizing or hashing here.
        params.addBodyParameter("loginid", userInfo.getUserId());
        params.addBodyParameter("type", userInfo.getType());
        params.addBodyParameter("name", userInfo.getUserName());
        params.addBodyParameter("headurl", userInfo.getHeadUrl());
        params.addBodyParameter("phone", userInfo.getPhone());
        params.addBodyParameter("password", userInfo.getPassword());
        params.addBodyParameter("phonecode", userInfo.getPhoneCode());
        params.addBodyParameter("email", userInfo.getEmail());

        Date d = new Date();
        params.addBodyParameter("uniquecode", d.getTime() + "");
        params.addBodyParameter("tokenuuid", MD5.md5(d.getTime() + "YOUR_TOKEN_SALT" + AppConfig.UUID));

        postRequest(params, REQUEST_REGISTER);
    }

    //修改密码
    public void updateUserInfo(UserInfo userInfo) {
        //获取请求链接
        String url = ApiUrls.getInstance().getChangePasswordUrl();
        // The body matches register field for field; only the URL and the request code differ, so
        // the reply is parsed as a message bundle.
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("siteid", AppConfig.SITE_ID);
        params.addBodyParameter("clienttype", AppConfig.CLIENT_TYPE);
        params.addBodyParameter("uuid", AppConfig.UUID);
        params.addBodyParameter("version", AppConfig.VERSION);

        params.addBodyParameter("loginid", userInfo.getUserId());
        params.addBodyParameter("type", userInfo.getType());
        params.addBodyParameter("name", userInfo.getUserName());
        params.addBodyParameter("headurl", userInfo.getHeadUrl());
        params.addBodyParameter("phone", userInfo.getPhone());
        params.addBodyParameter("password", userInfo.getPassword());
        params.addBodyParameter("phonecode", userInfo.getPhoneCode());
        params.addBodyParameter("email", userInfo.getEmail());

        Date d = new Date();
        params.addBodyParameter("uniquecode", d.getTime() + "");
        params.addBodyParameter("tokenuuid", MD5.md5(d.getTime() + "YOUR_TOKEN_SALT" + AppConfig.UUID));

        postRequest(params, REQUEST_CHANGE_PASSWORD);
    }

    //获取手机验证码
    public void sendPhoneCode(String phone) {
        // The normalized phone number is built into the URL, and the request carries no body
        // fields.
        String url = ApiUrls.getInstance().getPhoneCodeUrl(normalizeAccount(phone));
        Log.i("fpp123", "手机验证码" + url);
        RequestParams params = new RequestParams(url);
        postRequest(params, REQUEST_SMS_CODE);
    }

    //获取邮箱验证码
    public void sendEmailCode(String phone) {
        // The account is normalized and placed in the URL, the same way as for the SMS code.
        String url = ApiUrls.getInstance().getEmailCodeUrl(normalizeAccount(phone));
        Log.i("fpp123", "邮箱验证码" + url);
        RequestParams params = new RequestParams(url);
        postRequest(params, REQUEST_EMAIL_CODE);
    }

    /**
     * The post runs asynchronously and this method returns at once; results reach the caller only
     * through the handler. Cancellation and finishing send nothing.
     */
    public void postRequest(RequestParams params, final int requestCode) {
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException cancelledException) {

            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                Log.i("fpp123", "usersuccessJson" + result);
                // A new parser is made for each reply. Register and password change yield a
                // result/message Bundle, and login yields a Bundle with "userInfoEntity", or null
                // if parsing failed. The code requests yield the result string, which may be "". A
                // request code not listed here sends no message.
                UserResponseParser mParserTask = new UserResponseParser(context);
                if (requestCode == REQUEST_REGISTER) {//注册
                    Bundle bundle = mParserTask.parseMessageBundle(result);
                    Message msg = new Message();
                    msg.what = REQUEST_REGISTER;
                    msg.obj = bundle;
                    handler.sendMessage(msg);
                } else if (requestCode == REQUEST_LOGIN) {//登陆
                    Bundle bundle = mParserTask.parseUserInfoBundle(result);
                    Message msg = new Message();
                    msg.what = REQUEST_LOGIN;
                    msg.obj = bundle;
                    handler.sendMessage(msg);
                } else if (requestCode == REQUEST_SMS_CODE) {//手机验证码
                    String mes1 = mParserTask.parseResultCode(result);
                    Message msg = new Message();
                    msg.what = REQUEST_SMS_CODE;
                    msg.obj = mes1;
                    handler.sendMessage(msg);
                } else if (requestCode == REQUEST_EMAIL_CODE) {//邮箱验证码
                    String mailResultCode = mParserTask.parseResultCode(result);
                    Log.i("fpp123", "USER_MAILCODE" + mailResultCode);
                    Message msg = new Message();
                    msg.what = REQUEST_EMAIL_CODE;
                    msg.obj = mailResultCode;
                    handler.sendMessage(msg);
                } else if (requestCode == REQUEST_CHANGE_PASSWORD) {//修改密码
                    Log.i("fpp123", "改密结果" + result);
                    Bundle bundle = mParserTask.parseMessageBundle(result);
                    Message msg = new Message();
                    msg.what = REQUEST_CHANGE_PASSWORD;
                    msg.obj = bundle;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A toast is shown only for register and login failures. Every failure then sends
                // MSG_REQUEST_FAILED with no obj, so the handler cannot tell which request failed.
                if (requestCode == REQUEST_REGISTER) {
                    ToastHelper.getInstance().showToast(context.getString(R.string.user_register_fail), context);
                } else if (requestCode == REQUEST_LOGIN) {
                    ToastHelper.getInstance().showToast(context.getString(R.string.user_login_fail), context);
                }
                Message msg = new Message();
                msg.what = AppConfig.MSG_REQUEST_FAILED;
                handler.sendMessage(msg);
            }
        });
    }

    //规范登陆名，去除空格
    public String normalizeAccount(String account) {
        // A null account throws here. trim strips whitespace at both ends, but replaceAll removes
        // only inner plain spaces, so an inner tab stays. Example: " 138 0013 " becomes "138
        // 0013", then "1380013".
        String tempLoginId = account.trim();
        tempLoginId = tempLoginId.replaceAll(" ", "");
        return tempLoginId;
    }

}
