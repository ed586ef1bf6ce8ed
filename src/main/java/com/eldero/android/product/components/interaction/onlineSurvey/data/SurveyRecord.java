/*
 * Maps one survey list entry to a row of the "survey" table, keyed by surveyid;
 * SurveyParser.saveSurveys writes these rows and clears the table when the server key changes.
 */
package com.eldero.android.product.components.interaction.onlineSurvey.data;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "survey")
public class SurveyRecord implements Serializable {
	/**
	 * Id, title, dates and state start with non-empty values that stay when the JSON omits that
	 * key; two entries both lacking surveyID would both keep "1001" and save to one row.
	 */
	@Column(name = "surveyid", isId = true)
	private String surveyId = "1001";

	@Column(name = "titlestr")
	private String titleStr = "浙江南都酒店有限公司申报省部属单位实行不定时工作制或综合计算工时工作制审批";

	@Column(name = "starttime")
	private String startTime = "20140513";

	@Column(name = "endtime")
	private String endTime = "20140520";

	@Column(name = "surveystate")
	private String surveyState = "1";

	@Column(name = "orderid")
	private String orderId = "";

	@Column(name = "topid")
	private String topId = "";

	@Column(name = "time")
	private String time = "";

	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}

	public void setTitleStr(String titleStr) {
		this.titleStr = titleStr;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setSurveyState(String surveyState) {
		this.surveyState = surveyState;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setTopId(String topId) {
		this.topId = topId;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
