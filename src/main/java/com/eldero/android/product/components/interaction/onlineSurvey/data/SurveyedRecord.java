/*
 * A row in the "surveyed" table keyed by surveyid, written by SurveyService.markSurveyed for each
 * survey id it is given.
 */
package com.eldero.android.product.components.interaction.onlineSurvey.data;

import com.eldero.android.product.BaseEntity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "surveyed")
public class SurveyedRecord extends BaseEntity {
	@Column(name = "surveyid", isId = true)
	private String surveyId;

	public void setSurveyId(String surveyId) {
		this.surveyId = surveyId;
	}
}
