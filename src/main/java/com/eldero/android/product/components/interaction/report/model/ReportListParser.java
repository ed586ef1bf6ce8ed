/*
 * Turns a list reply into ReportItems by reading each object of its "infolist" array. Every key is
 * copied only when present and non-null, so missing keys leave that field null. Any exception
 * during parsing is caught and the list built so far is returned, so the result is never null: a
 * reply that cannot be read gives an empty list, and a failure partway through the array gives a
 * partial one. For example, {"infolist":[{"id":"5","title":"a"}]} yields one item whose getId is
 * "5" and whose title is "a".
 */
package com.eldero.android.product.components.interaction.report.model;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportListParser {

    public ReportListParser(Context context) {

    }

    public ArrayList<ReportItem> parseReportList(String jsonString) {
        // Created before the try so that the catch can still return it.
        ArrayList<ReportItem> list = new ArrayList<ReportItem>();
        try {
            JSONObject jsonObj = new JSONObject(jsonString);

            // A reply without infolist, or with a null one, gives an empty list rather than an
            // error.
            if (!jsonObj.isNull("infolist")) {
                JSONArray jsonArray = jsonObj.getJSONArray("infolist");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ReportItem item = new ReportItem();
                    if (!jsonObject.isNull("id")) {
                        // setId stores into the field that getId reads, and ReportListFragment
                        // later parses it as an integer page value.
                        item.setId(jsonObject.getString("id"));
                    }
                    if (!jsonObject.isNull("title")) {
                        item.setTitle(jsonObject.getString("title"));
                    }
                    if (!jsonObject.isNull("classify")) {
                        item.setClassify(jsonObject.getString("classify"));
                    }
                    if (!jsonObject.isNull("time")) {
                        item.setTime(jsonObject.getString("time"));
                    }
                    // The key is read exactly as spelled here, "clinettype", so a reply must use
                    // that spelling for the client type to be set.
                    if (!jsonObject.isNull("clinettype")) {
                        item.setClientType(jsonObject.getString("clinettype"));
                    }
                    if (!jsonObject.isNull("picpath")) {
                        item.setPicPath(jsonObject.getString("picpath"));
                    }
                    if (!jsonObject.isNull("audiopath")) {
                        item.setAudioPath(jsonObject.getString("audiopath"));
                    }
                    if (!jsonObject.isNull("videopath")) {
                        item.setVideoPath(jsonObject.getString("videopath"));
                    }
                    if (!jsonObject.isNull("headurl")) {
                        item.setHeadUrl(jsonObject.getString("headurl"));
                    }
                    if (!jsonObject.isNull("name")) {
                        item.setName(jsonObject.getString("name"));
                    }
                    if (!jsonObject.isNull("isreply")) {
                        item.setIsReply(jsonObject.getString("isreply"));
                    }
                    if(!jsonObject.isNull("audittag")){
                        item.setAuditTag(jsonObject.getString("audittag"));
                    }

                    // Items are added in array order, so the last entry of the reply is the one
                    // ReportListFragment uses for the next page.
                    list.add(item);
                }
            }

        } catch (Exception e) {
        }

        return list;
    }

}
