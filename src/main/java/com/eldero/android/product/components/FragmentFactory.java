/*
 * Turns channel or resource configuration into a Fragment with its arguments bundle.
 * createFragmentFromClassify and createFragmentFromResource parse their entity's string codes into
 * ints, and both lead into createChannelFragment, which dispatches on the classify type. Classify
 * type 3 goes on to createFragmentByType, which dispatches on the assist type and builds web URLs
 * with client parameters and a time-based token. Unmatched codes in either switch fall back to
 * SlidingMenuFragment.
 */
package com.eldero.android.product.components;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import java.util.Date;

import org.xutils.common.util.MD5;

import com.eldero.android.product.config.AppConfig;
import com.eldero.android.product.components.base.article.detail.ArticleLinkFragment;
import com.eldero.android.product.components.base.article.detail.ArticleWebFragment;
import com.eldero.android.product.components.base.article.detail.WebFragment;
import com.eldero.android.product.components.base.card.fragment.CardListFragment;
import com.eldero.android.product.components.base.column.model.ResourceEntity;
import com.eldero.android.product.components.base.column.ColumnLevelFragment;
import com.eldero.android.product.components.base.column.ColumnMultiFragment;
import com.eldero.android.product.components.base.column.ColumnScrollFragment;
import com.eldero.android.product.components.base.indexFrame.data.Channel;
import com.eldero.android.product.components.base.indexFrame.slidingMenu.SlidingMenuFragment;
import com.eldero.android.product.components.base.infolist.InfoListFragment;
import com.eldero.android.product.components.base.infolist.InfoListFragment2;
import com.eldero.android.product.components.base.infolist.InfoListFragment3;
import com.eldero.android.product.components.base.infolist.StaggeredInfoListFragment;
import com.eldero.android.product.components.independent.numList.c.ContactsTabFragment;
import com.eldero.android.product.components.independent.vipChart.fragment.VipCategoryFragment;
import com.eldero.android.product.components.interaction.blog.fragment.BlogFragment;
import com.eldero.android.product.components.interaction.report.fragment.ReportListFragment;
import com.eldero.android.product.components.independent.smartbus.control.busline.SmartBusHomeFragment;
import com.eldero.android.product.components.independent.reader.control.shelf2.ReaderShelfFragment;
import com.eldero.android.product.components.servicelife.weather.fragment.WeatherHomeFragment;

public class FragmentFactory {
	private Handler handler;
	private Activity activity;

	@SuppressLint("HandlerLeak")
	public FragmentFactory(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/**
	 * 根据频道配置生成fragment
	 * @param baseFrameEntity
	 * @return
	 */
	public Fragment createFragmentFromClassify(Channel baseFrameEntity) {
		// Stays a plain Fragment without arguments when resType is neither "0" nor "1".
		Fragment fragment = new Fragment();
		Bundle bundle = new Bundle();
		String resType = baseFrameEntity.getCommonType(); //0：含有子栏目、1：不含子栏目
		int classifyType = baseFrameEntity.getChannelType();  //1：文章列表、2：交互栏目
		int assistType = 0;
		// Null or empty codes default to 0; a non-numeric value makes parseInt throw
		// NumberFormatException.
		if (baseFrameEntity.getHudongType() != null && !"".equals(baseFrameEntity.getHudongType())) {
			assistType = Integer.parseInt(baseFrameEntity.getHudongType());  //0：无类型标识、1：互动、2：办事、3：网站
		}
		String resId = baseFrameEntity.getId();
		String title = baseFrameEntity.getName();
		int type = 0;  //区分两种信箱/微信
		if (baseFrameEntity.getType() != null && !"".equals(baseFrameEntity.getType())) {
			type = Integer.parseInt(baseFrameEntity.getType());
		}
		if ("0".equals(resType)) {
			// An empty colType counts as 0. Any value other than 1 or 2 keeps the plain Fragment,
			// which still receives the channelId and title arguments.
			int colType = "".equals(baseFrameEntity.getColType()) ? 0 : Integer.parseInt(baseFrameEntity.getColType());  //1、点击滚动新闻 2、点击二级菜单
			if (colType == 1) {
				fragment = new ColumnScrollFragment();
			} else if (colType == 2) {
				fragment = new ColumnLevelFragment();
			}
			bundle.putString("channelId", resId);
			bundle.putString("title", title);
			fragment.setArguments(bundle);
		} else if ("1".equals(resType)) {
			// Channels without sub-columns take the same path as resources, passing the banner id
			// as the list style and the interaction URL as the bottom URL.
			fragment = createChannelFragment(classifyType, assistType, resId, title, type, baseFrameEntity.getHudongType(), baseFrameEntity.getBannerId(), baseFrameEntity.getHudongUrl(), baseFrameEntity.getIsSearch(), baseFrameEntity.getOrderType());
		}
		return fragment;
	}

	/**
	 * 根据分类资源生成fragment
	 * @param resourceEntity
	 * @return
	 */
	public Fragment createFragmentFromResource(ResourceEntity resourceEntity) {
		// This initial instance is always replaced by the result of createChannelFragment.
		Fragment fragment = new Fragment();
		int classifyType = 0;
		if (resourceEntity.getResourceType() != null && !"".equals(resourceEntity.getResourceType())) {
			classifyType = Integer.parseInt(resourceEntity.getResourceType());
		}
		int assistType = 0;
		if (resourceEntity.getHudongType() != null && !"".equals(resourceEntity.getHudongType())) {
			assistType = Integer.parseInt(resourceEntity.getHudongType());
		}
		String resId = resourceEntity.getResourceId();
		String title = resourceEntity.getResourceName();
		int type = 0;
		if (resourceEntity.getWeiboType() != null && !"".equals(resourceEntity.getWeiboType())) {
			type = Integer.parseInt(resourceEntity.getWeiboType());
		}
		// Unlike the channel path, the classify type here comes from the resource type string and
		// the box type from the weibo type.
		fragment = createChannelFragment(classifyType, assistType, resId, title, type, resourceEntity.getHudongType(), resourceEntity.getBannerId(), resourceEntity.getHudongUrl(), resourceEntity.getSearchFlag(), resourceEntity.getOrderType());
		return fragment;
	}

	/**
	 * Only case 2 reads liststyle, issearch and orderType, and only case 3 uses assistType,
	 * bottomurl and type. Example: classifyType 2 with hudongtype "5" gives a
	 * StaggeredInfoListFragment whose arguments hold resourceid, title, orderType and issearch.
	 */
	public Fragment createChannelFragment(int classifyType, int assistType, String resId, String title, int type, String hudongtype, String liststyle, String bottomurl, int issearch, int orderType) {
		Fragment fragment = new Fragment();
		Bundle bundle = new Bundle();
		switch (classifyType) {
		case 1:   //两级列表
			fragment = new ColumnMultiFragment();
			bundle.putString("cateId", resId);
			bundle.putString("title", title);
			fragment.setArguments(bundle);
			break;
		case 2:
			// This compares the raw hudongtype string, not the parsed assistType, so null or
			// unknown values reach the last branch.
			if ("2".equals(hudongtype)) {            //列表
				fragment = new InfoListFragment();
				bundle.putString("bannerid", liststyle);
			} else if ("3".equals(hudongtype)) {    //点播样式
				fragment = new CardListFragment();
			} else if ("4".equals(hudongtype)) {
				// The arguments set here are set again after the branch on the same bundle, with
				// title and sort fields added.
				fragment = new ArticleWebFragment();
				bundle.putString("resourceid", resId);
				fragment.setArguments(bundle);
			} else if ("5".equals(hudongtype)) {     //九宫格瀑布流
				fragment = new StaggeredInfoListFragment();
			}else if ("6".equals(hudongtype)) {  //首页样式
				fragment = new InfoListFragment3();
			} else {    //九宫格样式
				fragment = new InfoListFragment2();
			}
			// These keys are added for every hudongtype; bannerid is present only for "2".
			bundle.putString("resourceid", resId);
			bundle.putString("title", title);
			bundle.putInt("orderType", orderType);
			bundle.putInt("issearch", issearch);
			fragment.setArguments(bundle);
			break;
		case 3:
			fragment = createFragmentByType(assistType, bottomurl, type, resId, title);
			break;
		// Code 0, negative codes and codes above 3 all give the sliding menu.
		default:
			fragment = new SlidingMenuFragment();
			break;
		}
		return fragment;

	}

	/**
	 * Every path ends with setArguments on this method's bundle. Case 9 leaves fragment null, so
	 * it becomes a SlidingMenuFragment that carries only the title.
	 */
	public Fragment createFragmentByType(int assistType, String bottomurl, int type, String resId, String title) {
		Fragment fragment = null;
		Bundle bundle = new Bundle();
		switch (assistType) {
		case 1:  //互动
			Date nowDate = new Date();
			// Appends client, device, site and version parameters. Then uniquecode is set to the
			// current time in milliseconds, and tokenuuid to the MD5 of that same time, a fixed
			// string and the UUID. Example: at time 1000 the token hashes "1000" followed by the
			// fixed string and the UUID. The parameters start with "&", so no "?" is added, and a
			// null bottomurl turns into the text "null".
			bottomurl += "&clienttype=" + AppConfig.CLIENT_TYPE + "&uuid=" + AppConfig.UUID + "&siteid=" + AppConfig.SITE_ID + "&version=" + AppConfig.VERSION + "&uniquecode=" + nowDate.getTime() + "&tokenuuid=" + MD5.md5(nowDate.getTime() + "TOKEN_SALT_PLACEHOLDER" + AppConfig.UUID);
			bundle.putString("hudongurl", bottomurl);
			fragment = new WebFragment();
			break;
		case 2:  //办事
			Date nowDate2 = new Date();
			// Same URL and token building as case 1, with its own timestamp.
			bottomurl += "&clienttype=" + AppConfig.CLIENT_TYPE + "&uuid=" + AppConfig.UUID + "&siteid=" + AppConfig.SITE_ID + "&version=" + AppConfig.VERSION + "&uniquecode=" + nowDate2.getTime() + "&tokenuuid=" + MD5.md5(nowDate2.getTime() + "TOKEN_SALT_PLACEHOLDER" + AppConfig.UUID);
			bundle.putString("hudongurl", bottomurl);
			fragment = new WebFragment();
			break;
		case 3:  //网站
			Date nowDate3 = new Date();
			// Same parameter and token building again; only the case label differs.
			bottomurl += "&clienttype=" + AppConfig.CLIENT_TYPE + "&uuid=" + AppConfig.UUID + "&siteid=" + AppConfig.SITE_ID + "&version=" + AppConfig.VERSION + "&uniquecode=" + nowDate3.getTime() + "&tokenuuid=" + MD5.md5(nowDate3.getTime() + "TOKEN_SALT_PLACEHOLDER" + AppConfig.UUID);
			bundle.putString("hudongurl", bottomurl);
			fragment = new WebFragment();
			break;
		case 4:  //文章link
			// The link URL is passed on unchanged, without client parameters or token.
			bundle.putString("hudongurl", bottomurl);
			bundle.putString("title", title);
			fragment = new ArticleLinkFragment();
			break;
		case 5:   //天气
			bundle.putString("resourceid", resId);
			fragment = new WeatherHomeFragment();
			break;
		case 6:     //掌上12345
			bundle.putString("title", title);
			fragment = new ReportListFragment();
			break;
		case 7:   //书记信箱、政务微信
			bundle.putString("resourceid", resId);
			bundle.putString("title", title);
			bundle.putInt("type", type);
			fragment = new BlogFragment();
			break;
		case 8: //网上公交
			fragment = new SmartBusHomeFragment();
			break;
		case 9: //应用
			bundle.putString("title", title);
			// No fragment is created for this code, so the null check below puts in the sliding
			// menu.
			break;
		case 10: //书架
			fragment = new ReaderShelfFragment();
			break;
        case 11: //通讯录
			fragment = new ContactsTabFragment();
			bundle.putString("title", title);
			break;
        case 12: //导读商城
			fragment = new VipCategoryFragment();
			bundle.putString("title", title);
			break;
		default:
			fragment = new SlidingMenuFragment();
			break;
		}
		// Catches case 9, the only path that leaves fragment null.
		if (fragment == null) {
			fragment = new SlidingMenuFragment();
		}
		fragment.setArguments(bundle);
		return fragment;
	}
}
