/*
 * Turns the JSON body of a news or topic list response into a flat list of InfoEntity objects. A
 * root holding both modecode and message is treated as a server notice: the message is shown as a
 * toast and an empty list comes back. Otherwise each element of the resource array contributes the
 * entries of its resourcetitle array, in order, one InfoEntity per entry. Parsing never throws to
 * the caller; on any exception the entities built so far are returned.
 */
package com.eldero.android.product.components.base.resource;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.components.base.info.cache.InfoEntity;

/**
 * 资源解析
 */
public class ResourceParser
{
    /**
     * Used only to show the server notice toast.
     */
    private Context context;

    public ResourceParser(Context context)
    {
        this.context = context;
    }

    /**
     * 解析新闻列表和专题列表
     */
    public ArrayList<InfoEntity> parseResources(String value)
    {
        // Created up front so every return path, the catch block included, hands back a non-null
        // list.
        ArrayList<InfoEntity> resources = new ArrayList<InfoEntity>();
        try
        {
            JSONObject rootJsonObject = new JSONObject(value);
            // isNull is true both for a missing key and for a JSON null, so the notice branch
            // needs both fields present with real values.
            if (!rootJsonObject.isNull("modecode") && !rootJsonObject.isNull("message"))
            {
                ToastHelper.getInstance().showToast(rootJsonObject.getString("message"), context);
            }
            else if (!rootJsonObject.isNull("resource"))
            {
                JSONArray resourceArray = rootJsonObject.getJSONArray("resource");
                if (resourceArray != null && resourceArray.length() > 0)
                {
                    for (int i = 0; i < resourceArray.length(); i++)
                    {
                        // Each element is re-parsed from its text, so an element that is not a
                        // JSON object throws and ends parsing with the entries collected so far.
                        JSONObject resoutceTitle = new JSONObject(resourceArray.get(i).toString());
                        if (!resoutceTitle.isNull("resourcetitle"))
                        {
                            // getString returns the value's text whether resourcetitle holds a
                            // nested array or a string containing one, and the JSONArray
                            // constructor accepts either form.
                            JSONArray resourceTitleArray = new JSONArray(resoutceTitle.getString("resourcetitle"));
                            if (resourceTitleArray != null && resourceTitleArray.length() > 0)
                            {
                                for (int j = 0; j < resourceTitleArray.length(); j++)
                                {
                                    InfoEntity resource = new InfoEntity();
                                    JSONObject title = new JSONObject(resourceTitleArray.get(j).toString());
                                    // Each field is copied only when present and non-null, so
                                    // absent keys leave the InfoEntity defaults in place.
                                    if (!title.isNull("resourceid"))
                                        resource.setResourceId(title.getString("resourceid"));
                                    if (!title.isNull("resname"))
                                        resource.setResourceName(title.getString("resname"));
                                    if (!title.isNull("titleid"))
                                        resource.setInfoId(title.getString("titleid"));
                                    if (!title.isNull("titletext"))
                                        resource.setInfoTitle(title.getString("titletext"));
                                    // All spaces are stripped, so "a b c" becomes "abc".
                                    if (!title.isNull("titlesubtext"))
                                        resource.setTitleSubtext(title.getString("titlesubtext").replaceAll(" ", ""));
                                    if (!title.isNull("time"))
                                        resource.setTime(title.getString("time"));
                                    if (!title.isNull("source"))
                                        resource.setSource(title.getString("source"));
                                    // getInt accepts a number or a numeric string; any other value
                                    // throws and stops parsing, keeping the entities already
                                    // added.
                                    if (!title.isNull("orderid"))
                                        resource.setOrderId(title.getInt("orderid"));
                                    // Points the image at the mid-sized variant, so
                                    // ".../pic_source.jpg" becomes ".../pic_middle.jpg"; every
                                    // occurrence is replaced.
                                    if (!title.isNull("imageurl"))
                                        resource.setImageUrl(title.getString("imageurl").replaceAll("_source", "_middle"));
                                    if (!title.isNull("url"))
                                        resource.setUrl(title.getString("url"));
                                    if (!title.isNull("topid"))
                                        resource.setTopId(title.getInt("topid"));
                                    if (!title.isNull("poilocation"))
                                        resource.setPoiLocation(title.getString("poilocation"));
                                    if (!title.isNull("poitype"))
                                        resource.setPoiType(title.getString("poitype"));
                                    if (!title.isNull("address"))
                                        resource.setAddress(title.getString("address"));
                                    if (!title.isNull("infotype"))
                                        resource.setInfoType(title.getString("infotype"));
                                    if (!title.isNull("listtype"))
                                        resource.setListType(title.getString("listtype"));
                                    if (!title.isNull("ztid"))
                                        resource.setZtId(title.getString("ztid"));
                                    if (!title.isNull("zname"))
                                        resource.setZName(title.getString("zname"));
                                    resources.add(resource);
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return resources;
        }
        return resources;
    }

}
