/*
 * Row model for the card list: each row is either a tag header carrying a group of entries or one
 * entry under a tag, told apart by type. It is Serializable because the list travels in a Bundle
 * under "infolist".
 */
package com.eldero.android.product.components.base.card2;

import com.eldero.android.product.components.base.info.cache.InfoEntity;

import java.io.Serializable;
import java.util.List;

public class InfoItem implements Serializable {

	private int type; // 1,header,2,list,3 directlist, 4 last item

	private CardTag node; // 标签

	/**
	 * Left null on type-1 header rows, which carry their entries in children instead.
	 */
	private InfoEntity info; // 数据

	/**
	 * Set only on type-1 header rows built by buildItems.
	 */
	private List<InfoEntity> children; // 子节点数据列表

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public CardTag getNode() {
		return node;
	}

	public void setNode(CardTag node) {
		this.node = node;
	}

	public InfoEntity getInfo() {
		return info;
	}

	public void setInfo(InfoEntity info) {
		this.info = info;
	}

	public List<InfoEntity> getChildren() {
		return children;
	}

	public void setChildren(List<InfoEntity> children) {
		this.children = children;
	}
}
