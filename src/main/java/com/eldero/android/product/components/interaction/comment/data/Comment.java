/*
 * Holds one comment as plain fields with getters and setters. Every String starts empty and
 * praiseCount starts at zero, so a field that is never set reads as empty text or 0 rather than
 * null. Setters store values exactly as given, with no parsing or checking. createTime therefore
 * stays a millisecond string and praised stays a text flag; both are left for the caller to
 * convert.
 */
package com.eldero.android.product.components.interaction.comment.data;

/**
 * 评论实体，由 CommentParser 从评论列表的 infolist 填充
 */
public class Comment {
	private String commentId = "";// 评论id（commentid），加载更多时作为起点
	private String clientType = "";// 客户端类型（clienttype）：2 iOS、3 Android、4 iPad
	private String content = "";// 评论内容（context）
	private String createTime = "";// 评论时间（infotime），毫秒数字符串
	private String address = "";// 用户所在地区（address）
	private String headUrl = "";// 用户头像（nameimage）
	private String userName = "";// 用户名（name），空时显示游客
	private int praiseCount = 0;// 点赞数（goodnum）
	private String praised = "";// 是否已赞（isgood）："true" 已赞

	public String getCommentId() {
		return commentId;
	}

	/**
	 * Whatever is stored here becomes the starting point the next time more comments are loaded,
	 * so it should be the id of the last comment shown.
	 */
	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getClientType() {
		return clientType;
	}

	public void setClientType(String clientType) {
		this.clientType = clientType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getPraised() {
		return praised;
	}

	public void setPraised(String praised) {
		this.praised = praised;
	}
}
