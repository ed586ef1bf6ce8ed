/*
 * Turns an InfoEntity into whatever opens it, choosing by the entity's info type string.
 * createIntent returns an Intent and createFragment returns a Fragment, and both pass the same
 * argument keys ("listEntity", "tragetName", "latitude", "longitude" and others) so the target
 * screens read them the same way on either path. Most intents target WrapFragmentActivity, with
 * the arguments nested under the "bundle" extra and an int "type" extra beside it, while the
 * fragment path sets the bundle directly as arguments. Video entries are played through a system
 * ACTION_VIEW intent rather than a screen. The two methods branch in parallel, so a new info type
 * needs a matching branch in each.
 */
package com.eldero.android.product.components;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.eldero.android.platform.widget.ToastHelper;
import com.eldero.android.product.components.base.article.detail.ArticleDetailFragment;
import com.eldero.android.product.components.base.article.detail.ArticleLinkFragment;
import com.eldero.android.product.components.base.column.ColumnScrollFragment;
import com.eldero.android.product.components.base.info.cache.InfoEntity;
import com.eldero.android.product.components.base.infolist.InfoListFragment2;
import com.eldero.android.product.components.base.photo.PhotoBrowserFragment;
import com.eldero.android.product.components.interaction.onlineSurvey.activity.OnlineSurveyDetail;
import com.eldero.android.product.components.lbs.route.RouteFragment;
import com.eldero.android.product.components.lbs.StreetViewFragment;

/** 非fragmemnt创建intent方法
 */
public class ComponentNavigator {

    /**
     * Returns null in the video branch when the entity has no URL, so callers must check the
     * result before calling startActivity. Any info type not matched below, including "1" to "3",
     * falls through to the generic branch at the end, which carries the whole entity.
     */
    public static Intent createIntent(Context context, InfoEntity entity, String from, String targetName) {

        // Created up front so that each branch only fills it in. The video branch replaces it with
        // null when there is nothing to play.
        Intent intent = new Intent();
        String infoType = entity.getInfoType();
        if ("4".equals(infoType)) {
            //图片
            Bundle bundle = new Bundle();
            bundle.putString("resourceid", entity.getResourceId());
            bundle.putString("titleid", entity.getInfoId());
            bundle.putSerializable("infoListEntity", entity);
            bundle.putString("from", from);
            // "tragetName" is the key RouteFragment.loadArguments reads back and uses in goBack,
            // so the spelling must match on both sides.
            bundle.putString("tragetName", targetName);
            intent.putExtra("bundle", bundle);
            // The int "type" extra sits beside the bundle, not inside it. Each branch sets its own
            // value: 13 here, then 9, 11, 10, 4, 1 and 5 below.
            intent.putExtra("type", 13);
            intent.setClass(context, WrapFragmentActivity.class);
        } else if ("5".equals(infoType)) {
            //链接
            Bundle bundle = new Bundle();
            bundle.putSerializable("listEntity", entity);
            bundle.putString("hudongurl", entity.getUrl());
            bundle.putString("title", entity.getInfoTitle());
            bundle.putString("from", from);
            bundle.putString("tragetName", targetName);
            intent.putExtra("bundle", bundle);
            intent.putExtra("type", 9);
            intent.setClass(context, WrapFragmentActivity.class);
        } else if ("6".equals(infoType)) {
            // 视频
            intent.setAction(Intent.ACTION_VIEW);
            String url = entity.getUrl();
            // A null URL and an empty URL both count as missing.
            if (url != null && !"".equals(url)) {
                Uri uri = Uri.parse(url);
                intent.setDataAndType(uri, "video/mp4");
            } else {
                // The toast appears here, when the intent is created, not later when the caller
                // would start it.
                ToastHelper.getInstance().showToast("没有视频地址", context);
                intent = null;
            }
        } else if ("7".equals(infoType)) {
            // 地图-公交站点
            String location = entity.getPoiLocation();
            // POI type "3" sends integer coordinates scaled by 1E6. Every other POI type sends the
            // raw coordinate strings for the route screen.
            if ("3".equals(entity.getPoiType())) {
                if (location != null && !"".equals(location)) {
                    // Expects the location as "latitude,longitude", in that order and with at
                    // least two parts. Only the first two parts are used.
                    String[] locations = location.split(",");
                    // Scales degrees to integer millionths and truncates toward zero. For example,
                    // "32.5,118.75" gives latitude 32500000 and longitude 118750000.
                    int latitude = (int) (1E6 * Double.parseDouble(locations[0]));
                    int Longitude = (int) (1E6 * Double.parseDouble(locations[1]));
                    Bundle bundle = new Bundle();
                    bundle.putInt("latitude", latitude);
                    bundle.putInt("longitude", Longitude);
                    bundle.putSerializable("listEntity", entity);
                    bundle.putString("tragetName", targetName);
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("type", 11);
                    intent.setClass(context, WrapFragmentActivity.class);
                }
            } else {
                // 地图-街景+路线图
                if (location != null && !"".equals(location)) {
                    String[] locations = location.split(",");
                    // Kept as strings because RouteFragment, which createFragment builds for this
                    // case, reads them with getString and inserts them into its map URL.
                    String latitude = locations[0];
                    String Longitude = locations[1];
                    Bundle bundle = new Bundle();
                    bundle.putString("latitude", latitude);
                    bundle.putString("longitude", Longitude);
                    bundle.putString("address", entity.getAddress());
                    bundle.putSerializable("listEntity", entity);
                    bundle.putString("tragetName", targetName);
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("type", 10);
                    intent.setClass(context, WrapFragmentActivity.class);
                }

            }

        } else if ("8".equals(infoType)) {
            // 专题
            Bundle bundle = new Bundle();
            // Topic and column entries both take their id from getZtId and their title from
            // getZName. Only the bundle key differs: "resourceid" here and "channelId" below.
            bundle.putString("resourceid", entity.getZtId());
            bundle.putString("title", entity.getZName());
            bundle.putString("from", from);
            bundle.putString("tragetName", targetName);
            intent.putExtra("bundle", bundle);
            intent.putExtra("type", 4);
            intent.setClass(context, WrapFragmentActivity.class);

        } else if ("9".equals(infoType)) {
            // 栏目
            Bundle bundle = new Bundle();
            bundle.putString("channelId", entity.getZtId());
            bundle.putString("title", entity.getZName());
            bundle.putString("from", from);
            bundle.putString("tragetName", targetName);
            intent.putExtra("bundle", bundle);
            intent.putExtra("type", 1);
            intent.setClass(context, WrapFragmentActivity.class);

        } else if ("10".equals(infoType)) {
            // 网上调查: info type 10 is used by no other row; the row's id is the survey's id
            intent.putExtra("surveyid", entity.getInfoId());
            intent.setClass(context, OnlineSurveyDetail.class);

        } else {
            // Generic fallback for every other info type: the whole entity travels under
            // "listEntity" with type 5.
            Bundle bundle = new Bundle();
            bundle.putSerializable("listEntity", entity);
            bundle.putString("from", from);
            bundle.putString("tragetName", targetName);
            intent.putExtra("bundle", bundle);
            intent.putExtra("type", 5);
            intent.setClass(context, WrapFragmentActivity.class);
        }
        return intent;
    }

    /**
     *  fragment创建方法
     */
    public static Fragment createFragment(Context context, InfoEntity entity, String from, String targetName) {

        // Stays null when no branch assigns it. That happens for video, for map entries with an
        // empty location, and for any info type outside "1" to "9".
        Fragment fragment = null;
        
        String infoType = entity.getInfoType();
        if ("4".equals(infoType)) {
            //图片
            fragment = new PhotoBrowserFragment();
            // Unlike createIntent, only the article branch at the end puts "from" into the
            // fragment arguments.
            Bundle bundle = new Bundle();
            bundle.putString("resourceid", entity.getResourceId());
            bundle.putString("titleid", entity.getInfoId());
            bundle.putSerializable("infoListEntity", entity);
            bundle.putString("tragetName", targetName);
            fragment.setArguments(bundle);
        } else if ("5".equals(infoType)) {
            //链接
            fragment = new ArticleLinkFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("listEntity", entity);
            bundle.putString("hudongurl", entity.getUrl());
            bundle.putString("title", entity.getInfoTitle());
            bundle.putString("tragetName", targetName);
            fragment.setArguments(bundle);
        } else if ("6".equals(infoType)) {
            // 视频
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            String url = entity.getUrl();
            if (url != null && !"".equals(url)) {
                Uri uri = Uri.parse(url);
                intent.setDataAndType(uri, "video/mp4");
                // Starts the player immediately as a side effect and still returns null, so the
                // caller gets no fragment for a video entry.
                context.startActivity(intent);
            } else {
                ToastHelper.getInstance().showToast("没有视频地址", context);
            }
        } else if ("7".equals(infoType)) {
            // 地图-公交站点
            String location = entity.getPoiLocation();
            if ("3".equals(entity.getPoiType())) {
                if (location != null && !"".equals(location)) {
                    String[] locations = location.split(",");
                    int latitude = (int) (1E6 * Double.parseDouble(locations[0]));
                    int Longitude = (int) (1E6 * Double.parseDouble(locations[1]));
                    Bundle bundle = new Bundle();
                    bundle.putInt("latitude", latitude);
                    bundle.putInt("longitude", Longitude);
                    bundle.putSerializable("listEntity", entity);
                    bundle.putString("tragetName", targetName);
                    // The fragment is created only once a location is present, so an empty
                    // location leaves the result null.
                    fragment = new StreetViewFragment();
                    fragment.setArguments(bundle);
                }
            } else {
                // 地图-街景+路线图
                if (location != null && !"".equals(location)) {
                    String[] locations = location.split(",");
                    String latitude = locations[0];
                    String Longitude = locations[1];
                    Bundle bundle = new Bundle();
                    bundle.putString("latitude", latitude);
                    bundle.putString("longitude", Longitude);
                    bundle.putString("address", entity.getAddress());
                    bundle.putSerializable("listEntity", entity);
                    bundle.putString("tragetName", targetName);
                    fragment = new RouteFragment();
                    fragment.setArguments(bundle);
                }

            }

        } else if ("8".equals(infoType)) {
            // 专题
            fragment = new InfoListFragment2();
            Bundle bundle = new Bundle();
            bundle.putString("resourceid", entity.getZtId());
            bundle.putString("title", entity.getZName());
            bundle.putString("tragetName", targetName);
            fragment.setArguments(bundle);

        } else if ("9".equals(infoType)) {
            // 栏目
            fragment = new ColumnScrollFragment();
            Bundle bundle = new Bundle();
            bundle.putString("channelId", entity.getZtId());
            bundle.putString("title", entity.getZName());
            bundle.putString("tragetName", targetName);
            fragment.setArguments(bundle);

        } else if ("1".equals(infoType) || "2".equals(infoType) || "3".equals(infoType)) {
            // 资讯
            fragment = new ArticleDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("listEntity", entity);
            bundle.putString("from", from);
            bundle.putString("tragetName", targetName);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

}
