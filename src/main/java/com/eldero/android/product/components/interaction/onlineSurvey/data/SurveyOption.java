/*
 * Holds one answer choice of a survey question, its id, display text and an integer count, as
 * filled by SurveyParser.parseTitles.
 */
package com.eldero.android.product.components.interaction.onlineSurvey.data;

import java.io.Serializable;

public class SurveyOption implements Serializable {
	private String answerId;
	private String answerTitle;
	private int answerNum;

	/**
	 * Non-null defaults mean fields missing from the JSON stay empty rather than null.
	 */
	public SurveyOption() {
		answerId = "";
		answerTitle = "";
		answerNum = 0;
	}

	public String getAnswerId() {
		return answerId;
	}

	public void setAnswerId(String answerId) {
		this.answerId = answerId;
	}

	public String getAnswerTitle() {
		return answerTitle;
	}

	public void setAnswerTitle(String answerTitle) {
		this.answerTitle = answerTitle;
	}

	public int getAnswerNum() {
		return answerNum;
	}

	public void setAnswerNum(int answerNum) {
		this.answerNum = answerNum;
	}
}
