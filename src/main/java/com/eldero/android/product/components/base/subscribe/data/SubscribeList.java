/*
 * Maps one row of my_subscribelist, the local record of what the user has subscribed to: a row
 * existing for a resource id is what marks it as subscribed, and topid and oprtime set the order
 * of the my-list.
 */
package com.eldero.android.product.components.base.subscribe.data;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import com.eldero.android.product.BaseEntity;

/**
 * 已定阅资源实体类
 */
@Table(name = "my_subscribelist")
public class SubscribeList extends BaseEntity implements Serializable {
	@Column(name = "resourceid", isId = true)
	private String resourceId = "";
	@Column(name = "oprtime")
	private String oprTime = "";
	/**
	 * Set only through updateTop; rows inserted on subscribe or by parseMyList start at 0.
	 */
	@Column(name = "topid")
	private int topId;
	
	public String getResourceId() {
		return resourceId;
	}
	public void setResourceId(String id) {
		this.resourceId = id;
	}
	public void setOprTime(String time) {
		this.oprTime = time;
	}
	public int getTopId() {
		return topId;
	}
	public void setTopId(int topid) {
		this.topId = topid;
	}
	
}
