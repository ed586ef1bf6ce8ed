/*
 * Carries four statistics as strings, each starting empty. Of the four, only commentNum can be
 * read back here, through getCount.
 */
package com.eldero.android.product.components.interaction.praise;

/**
 * 统计结果：由 PraiseManager.requestStats 的回复填充，随 statsCode 消息发给调用方
 */
public class CommentCount {
	private String visitNum = "";// 访问数（visitnum）
	private String commentNum = "";// 评论数（commentnum）
	private String goodNum = "";// 点赞数（goodnum）
	private String isGood = "";// 是否已赞（isgood）

	public void setVisitNum(String visitNum) {
		this.visitNum = visitNum;
	}

	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}

	/**
	 * 评论数，显示在评论按钮旁
	 */
	public String getCount() {
		return commentNum;
	}

	public void setGoodNum(String goodNum) {
		this.goodNum = goodNum;
	}

	public void setIsGood(String isGood) {
		this.isGood = isGood;
	}
}
