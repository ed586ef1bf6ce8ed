/*
 * Maps one row of the subscribeinfo table, a resource the user can subscribe to. SubscribeParser
 * fills the persisted fields from each element of the server's resource array and replaces the
 * whole table at once. SubscribeManager then queries these rows by classid and fills in subscribed
 * and topId from the my_subscribelist table. Those two fields carry no Column annotation, so they
 * are never written to or read from subscribeinfo.
 */
package com.eldero.android.product.components.base.subscribe.data;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import com.eldero.android.product.BaseEntity;

/**
 * 可订阅资源实体类
 */
@Table(name = "subscribeinfo")
public class SubscribeInfo extends BaseEntity implements Serializable {
	// =================== 上接口===========================
	@Column(isId = true, name = "resourceid")
	private String resourceId = "";
	@Column(name = "resourcename")
	private String resourceName = "";
	@Column(name = "resourcetype")
	private String resourceType = "";
	@Column(name = "commontype")
	private String commonType = "";
	@Column(name = "hudongtype")
	private String hudongType = "";
	@Column(name = "hudongurl")
	private String hudongUrl = "";
	@Column(name = "cateimgurl")
	private String cateImgUrl = "";
	@Column(name = "islogin")
	private String isLogin = "";
	/**
	 * Sort key used by getSubscribeInfos; the parser reads it with optInt, so a missing or
	 * non-numeric value becomes 0.
	 */
	@Column(name = "orderid")
	private int orderId = 0;
	@Column(name = "bannerid")
	private String bannerId = "";
	@Column(name = "parid")
	private String parId = "";
	/**
	 * Links the resource to a SubscribeClassify id; getSubscribeInfos filters on this column.
	 */
	@Column(name = "classid")
	private String classId = "";
	@Column(name = "weibotype")
	private String weiboType = "";
	/**
	 * Stored as an int, unlike the string flags above; the parser sets it to 0 when the key is
	 * absent.
	 */
	@Column(name = "issearch")
	private int isSearch;

	// ================== 不上接口，只显示便用 ================
	private boolean subscribed = false;
	/**
	 * Copied from the matching SubscribeList row by getMyList; it stays 0 on objects built any
	 * other way.
	 */
	private int topId;
	
	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	public String getCommonType() {
		return commonType;
	}

	public void setCommonType(String commonType) {
		this.commonType = commonType;
	}

	public String getHudongType() {
		return hudongType;
	}

	public void setHudongType(String hudongType) {
		this.hudongType = hudongType;
	}

	public String getHudongUrl() {
		return hudongUrl;
	}

	public void setHudongUrl(String hudongUrl) {
		this.hudongUrl = hudongUrl;
	}

	public String getCateImgUrl() {
		return cateImgUrl;
	}

	public void setCateImgUrl(String cateImgUrl) {
		this.cateImgUrl = cateImgUrl;
	}

	public String getIsLogin() {
		return isLogin;
	}

	public void setIsLogin(String isLogin) {
		this.isLogin = isLogin;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getBannerId() {
		return bannerId;
	}

	public void setBannerId(String bannerId) {
		this.bannerId = bannerId;
	}

	public void setParId(String parId) {
		this.parId = parId;
	}
	
	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getWeiboType() {
		return weiboType;
	}

	public void setWeiboType(String weiboType) {
		this.weiboType = weiboType;
	}

	/**
	 * True only after getSubscribeInfos has found this resource id in my_subscribelist; freshly
	 * parsed objects and rows loaded any other way hold false.
	 */
	public boolean isSubscribed() {
		return subscribed;
	}
	public void setSubscribed(boolean subscribed) {
		this.subscribed = subscribed;
	}

	public int getTopId() {
		return topId;
	}
	public void setTopId(int topId) {
		this.topId = topId;
	}
	
	public int getIsSearch() {
		return isSearch;
	}
	public void setIsSearch(int isSearch) {
		this.isSearch = isSearch;
	}

}
