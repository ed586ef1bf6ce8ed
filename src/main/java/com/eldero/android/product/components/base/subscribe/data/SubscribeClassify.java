/*
 * Maps one row of the subscribeclassify table, a category of subscribable resources:
 * SubscribeParser fills it from the server's classes array, and SubscribeManager reads the rows
 * back ordered by orderid.
 */
package com.eldero.android.product.components.base.subscribe.data;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import com.eldero.android.product.BaseEntity;

/**
 * 订阅栏目实体类
 */
@Table(name = "subscribeclassify")
public class SubscribeClassify extends BaseEntity implements Serializable {
	/**
	 * Primary key of the row; SubscribeInfo rows point at it through their own classid column.
	 */
	@Column(name = "classid", isId = true)
	private String id = "";
	@Column(name = "classname")
	private String name = "";
	@Column(name = "orderid")
	private int orderid = 0;
	@Column(name = "classbgcolor")
	private String bgColor = "";
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}
	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}
	
}
