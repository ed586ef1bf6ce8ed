/*
 * Serializable pair of a class id and a display name, filled from the class-list JSON and passed
 * between activities in a Bundle.
 */
package com.eldero.android.product.components.interaction.report.model;

import java.io.Serializable;

public class ReportClass implements Serializable{
	private String classId;//分类的id
	private String className;//分类的名称
	
	public String getClassId() {
		return classId;
	}
	
	public void setClassId(String classId) {
		this.classId = classId;
	}
	
	public String getClassName() {
		return className;
	}
	
	public void setClassName(String className) {
		this.className = className;
	}
	
}
