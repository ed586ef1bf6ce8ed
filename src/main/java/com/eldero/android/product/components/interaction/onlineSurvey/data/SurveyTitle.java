/*
 * Holds one survey question with its id, name, vote total, kind code and answer choices;
 * parseTitles fills it, and buildQuestionHtml treats type "1" as single choice and "2" as multiple
 * choice.
 */
package com.eldero.android.product.components.interaction.onlineSurvey.data;

import java.io.Serializable;
import java.util.ArrayList;

public class SurveyTitle implements Serializable {
	private String titleId;
	private String titleName;
	private int total;
	private String type;
	private ArrayList<SurveyOption> answerArray;

	/**
	 * Starts non-null, so missing JSON keys leave empty values and the option loop in
	 * buildQuestionHtml sees an empty list.
	 */
	public SurveyTitle() {
		titleId = "";
		titleName = "";
		total = 0;
		type = "";
		answerArray = new ArrayList<SurveyOption>();
	}

	public String getTitleId() {
		return titleId;
	}

	public void setTitleId(String titleId) {
		this.titleId = titleId;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ArrayList<SurveyOption> getAnswerArray() {
		return answerArray;
	}

	public void setAnswerArray(ArrayList<SurveyOption> answerArray) {
		this.answerArray = answerArray;
	}
}
