/*
 * Turns JSON text from the contacts endpoints into ClassifyInfo or ContactInfo objects and reports
 * the outcome by sending a Message to the Handler passed in. The three list parsers behave alike:
 * a non-empty array gives what 888 with the list in obj, and an empty array or a JSONException
 * gives what 0 with no obj. The detail parser reads one object and sends 888 carrying either a
 * filled ContactInfo or null when result is "false". Each method logs the raw JSON at info level
 * before parsing.
 */
package com.eldero.android.product.components.independent.numList.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.eldero.android.product.components.independent.numList.model.ClassifyInfo;
import com.eldero.android.product.components.independent.numList.model.ContactInfo;

/**
 * 通讯录相关json解析类
 * @ClassName: ContactsParser
 */
public class ContactsParser {

    private Context context;

    public ContactsParser(Context context) {
        this.context = context;
    }

    /**
     * 解析通讯录分类列表
     */
    public void parseContactsClassifyInfo(String json, Handler handler) {
        Log.i("devtag", "parserContactsClassifyInfo" + json);
        // Filled in array order, so receivers get entries in the order the server sent them.
        List<ClassifyInfo> results = new ArrayList<>();
        Message message = new Message();
        try {
            JSONArray jsonArray = new JSONArray(json);
            // An empty array is reported as code 0 rather than as an empty 888 list, so receivers
            // treat no rows the same way as a parse failure.
            if (jsonArray == null || jsonArray.length() <= 0) {
                message.what = 0;
                handler.sendMessage(message);
                return;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                ClassifyInfo classifyInfo = new ClassifyInfo();
                // A missing key reads as an empty string, so every field set here is non-null;
                // haschild is kept as a string, not a boolean.
                classifyInfo.setClassId(obj.optString("classid", ""));
                classifyInfo.setClassName(obj.optString("classname", ""));
                classifyInfo.setClassPic(obj.optString("classpic", ""));
                classifyInfo.setHasChild(obj.optString("haschild", ""));
                results.add(classifyInfo);
            }
            message.what = 888;
            message.obj = results;
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
            message.what = 0;
            handler.sendMessage(message);
        }
    }

    /**
     * 解析联系人列表
     */
    public void parseContactsList(String json, Handler handler) {
        Log.i("devtag", "parserContactsList" + json);
        List<ContactInfo> listInfos = new ArrayList<>();
        Message message = new Message();
        try {
            JSONArray jsonArray = new JSONArray(json);
            if (jsonArray == null || jsonArray.length() <= 0) {
                message.what = 0;
                handler.sendMessage(message);
                return;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                ContactInfo contactsInfo = new ContactInfo();
                // Reads the same six fields as the search parser; url, email and detail are only
                // read from the detail response.
                contactsInfo.setClassId(obj.optString("classid", ""));
                contactsInfo.setFixedPhone(obj.optString("fixedphone", ""));
                contactsInfo.setClassName(obj.optString("classname", ""));
                contactsInfo.setLocation(obj.optString("location", ""));
                contactsInfo.setClassPic(obj.optString("classpic", ""));
                contactsInfo.setMobilePhone(obj.optString("mobilephone", ""));
                listInfos.add(contactsInfo);
            }
            message.what = 888;
            message.obj = listInfos;
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
            message.what = 0;
            handler.sendMessage(message);
        }
    }

    /**
     * 解析通讯录详情
     */
    public void parseContactsDetail(String json, Handler handler) {
        Log.i("devtag", "parserContactsDetail" + json);
        ContactInfo contactsInfo = new ContactInfo();
        Message message = new Message();
        try {
            JSONObject obj = new JSONObject(json);
            // A missing result key reads as an empty string and counts as success; only the exact
            // text "false" produces a null contact.
            String result = obj.optString("result", "");
            if ("false".equals(result)) {
                contactsInfo = null;
            } else {
                contactsInfo.setClassId(obj.optString("classid", ""));
                contactsInfo.setUrl(obj.optString("url", ""));
                contactsInfo.setFixedPhone(obj.optString("fixedphone", ""));
                contactsInfo.setClassName(obj.optString("classname", ""));
                contactsInfo.setEmail(obj.optString("email", ""));
                contactsInfo.setLocation(obj.optString("location", ""));
                contactsInfo.setClassPic(obj.optString("classpic", ""));
                contactsInfo.setDetail(obj.optString("detail", ""));
                contactsInfo.setMobilePhone(obj.optString("mobilephone", ""));
            }
            // 888 is sent even when contactsInfo is null, so the receiver has to check obj for
            // null before using it.
            message.what = 888;
            message.obj = contactsInfo;
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析通讯录搜索列表
     */
    public void parseContactsSearch(String json, Handler handler) {
        Log.i("devtag", "parserContactsSearch" + json);
        List<ContactInfo> listInfos = new ArrayList<>();
        Message message = new Message();
        try {
            // Search responses have the same shape and codes as parseContactsList, so a keyword
            // that matches nothing comes back as an empty array and therefore as code 0.
            JSONArray jsonArray = new JSONArray(json);
            if (jsonArray == null || jsonArray.length() <= 0) {
                message.what = 0;
                handler.sendMessage(message);
                return;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.optJSONObject(i);
                ContactInfo contactsInfo = new ContactInfo();
                contactsInfo.setClassId(obj.optString("classid", ""));
                contactsInfo.setFixedPhone(obj.optString("fixedphone", ""));
                contactsInfo.setClassName(obj.optString("classname", ""));
                contactsInfo.setLocation(obj.optString("location", ""));
                contactsInfo.setClassPic(obj.optString("classpic", ""));
                contactsInfo.setMobilePhone(obj.optString("mobilephone", ""));
                listInfos.add(contactsInfo);
            }
            message.what = 888;
            message.obj = listInfos;
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
            message.what = 0;
            handler.sendMessage(message);
        }
    }
}
