/*
 * Serializable record for one report, filled by ReportListParser with list fields and by
 * ReportApi.loadReportDetail with content fields, and sent to the detail screen as an Intent
 * extra. Several accessor pairs use fields with other names: setId and getId use createTime,
 * setPicPath and getPicPath use id, and setCreateTime and getCreateTime use createTime2. Callers
 * should go through the accessors, because field names do not match the values they hold.
 */
package com.eldero.android.product.components.interaction.report.model;

import java.io.Serializable;

public class ReportItem implements Serializable{
	private String id;//图片地址
	private String time;//时间
	private String title;//标题
	private String classify;//分类的名称 
	private String clientType;//发送消息的客户端类型
	private String audioPath;//音频地址
	private String videoPath;//视频地址
	private String headUrl;
	private String name;
	private String isReply;
	private String auditTag;//审核标签

	private String createTime;//列表中的id，用于分页
	private String createTime2;//详情中的创建时间
	private String content;//内容
	private String replyContent;//回复内容
	private String replyTime;//回复时间
	
	
	
	/**
	 * Reads createTime2, the detail creation time, not the createTime field that getId returns.
	 */
	public String getCreateTime() {
		return createTime2;
	}

	public void setCreateTime(String createTime2) {
		this.createTime2 = createTime2;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public void setAuditTag(String auditTag) {
		this.auditTag = auditTag;
	}

	/**
	 * Returns the createTime field, which setId fills from the list JSON "id"; ReportListFragment
	 * parses it with Integer.parseInt as the next page value.
	 */
	public String getId() {
		return createTime;
	}
	public void setId(String createTime) {
		this.createTime = createTime;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getClassify() {
		return classify;
	}
	public void setClassify(String classify) {
		this.classify = classify;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setClientType(String clientType) {
		this.clientType = clientType;
	}
	/**
	 * Backed by the field named id.
	 */
	public String getPicPath() {
		return id;
	}
	public void setPicPath(String id) {
		this.id = id;
	}
	public String getAudioPath() {
		return audioPath;
	}
	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}
	public String getVideoPath() {
		return videoPath;
	}
	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}
	public String getHeadUrl() {
		return headUrl;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIsReply() {
		return isReply;
	}
	public void setIsReply(String isReply) {
		this.isReply = isReply;
	}
	
	
}
