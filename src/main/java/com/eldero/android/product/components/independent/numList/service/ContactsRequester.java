/*
 * Sends GET requests for the contacts classify, list, detail and search endpoints through the
 * xUtils HTTP client and routes each outcome to the Handler given at construction. On success the
 * response body goes to the matching ContactsParser method, which sends 888 or 0 itself. On a
 * request error this class sends a 404 message instead, and cancellation or completion sends
 * nothing.
 */
package com.eldero.android.product.components.independent.numList.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import com.eldero.android.product.config.ApiUrls;

/**
 * 通讯录相关接口请求类
 * @ClassName: ContactsRequester
 */
public class ContactsRequester {

    private Context context;
    /**
     * Overwritten by each request method, so it holds only the address of the latest call.
     */
    private String url = "";
    private Handler handler;
    /**
     * A fresh Message is obtained by each error callback before it is sent, since a Message
     * cannot be sent twice.
     */
    private Message message;

    /**
     * handler must be non-null, because a Message is obtained from it right away.
     */
    public ContactsRequester(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.message = handler.obtainMessage();
    }

    /**
     * 通讯录 -- 部门分类
     */
    public void requestContactsClassify(String id) {
        // ApiUrls builds the full endpoint address from the id.
        url = ApiUrls.getInstance().getContactsClassifyUrl(id);
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // A new parser is made for each response and sends the result message itself, so
                // nothing more is done here.
                ContactsParser parser = new ContactsParser(context);
                parser.parseContactsClassifyInfo(s, handler);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // 404 marks a transport or server failure, as opposed to code 0 for an empty or
                // unparseable body, and no obj is attached.
                message = handler.obtainMessage();
                message.what = 404;
                handler.sendMessage(message);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 通讯录列表
     */
    public void requestContactsList(String cateid, String page) {
        // page arrives as a string; the search screen passes it as page + "".
        url = ApiUrls.getInstance().getContactsListUrl(cateid, page);
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                ContactsParser parser = new ContactsParser(context);
                parser.parseContactsList(s, handler);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                message = handler.obtainMessage();
                message.what = 404;
                handler.sendMessage(message);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 通讯录详情
     */
    public void requestContactsDetail(String id) {
        url = ApiUrls.getInstance().getContactsDetailUrl(id);
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                ContactsParser parser = new ContactsParser(context);
                parser.parseContactsDetail(s, handler);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                message = handler.obtainMessage();
                message.what = 404;
                handler.sendMessage(message);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 通讯录搜索
     */
    public void requestContactsSearch(String keyword, String page) {
        try {
            // Percent-encodes the keyword as UTF-8 so that spaces and non-ASCII text survive in
            // the query string, for example "a b" becomes "a+b". UTF-8 is always supported, so the
            // catch leaves the raw keyword in place only in theory.
            keyword = URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        url = ApiUrls.getInstance().getContactsSearchUrl(keyword, page);
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                ContactsParser parser = new ContactsParser(context);
                parser.parseContactsSearch(s, handler);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                message = handler.obtainMessage();
                message.what = 404;
                handler.sendMessage(message);
            }

            // A cancelled request sends no message to the handler.
            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

}
