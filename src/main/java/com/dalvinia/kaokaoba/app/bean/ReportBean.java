/*
 * Holds one row of the diagnostic report list as Serializable String fields, each with a plain
 * getter and setter that store and return the value unchanged. Counts such as quesNum, quesRight,
 * knowsNum and knowsErrs are text, so any rate shown from them must be parsed first and guarded
 * against null, non-numeric or zero values: quesRight "8" over quesNum "10" gives 80%, while
 * quesNum "0" has no rate.
 */
package com.dalvinia.kaokaoba.app.bean;

import java.io.Serializable;

/**
 * 学情诊断   解析版
 * 学情诊断   解析版列表数据----列表
 * **/
public class ReportBean implements Serializable {
	
	private String    userreportId;  //报告ID
	private String    userreportName;  //报告名称
	private String    userId;  //学生ID
	private String    userName;  //学生姓名
	private String    userMobile;  //学生手机号
	private String    subjectsId;  //学科ID
	private String    unitId;  //单元ID
	private String    paperId;  // 试卷ID
	
	/**
	 * A separate count from paperTimes, and the two setters are independent, so one can change
	 * without the other.
	 */
	private String    userreportTrys;  //测试次数
	
	private String    quesNum;  //学生总共答的题量
	private String    knowsNum;  //总共检测到的学生的知识点数量
	/**
	 * Nothing here keeps quesRight at or below quesNum, or knowsErrs at or below knowsNum; any
	 * combination is stored as given.
	 */
	private String    quesRight;  //学生做对的题数量
	private String    knowsErrs;  //学生答题检测到的的错误知识点数量
	
	private String    paperTimes;  //学生做此试卷次数
	
	/**
	 * Text with no format enforced here, so sorting or comparing reports by time needs parsing
	 * first.
	 */
	private String    userreportGeneratetime;  //报告生成的时间

	public void setUserreportId(String userreportId) {
		this.userreportId = userreportId;
	}
	public void setUserreportName(String userreportName) {
		this.userreportName = userreportName;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}
	public void setSubjectsId(String subjectsId) {
		this.subjectsId = subjectsId;
	}
	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}
	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}
	public void setUserreportTrys(String userreportTrys) {
		this.userreportTrys = userreportTrys;
	}
	public void setQuesNum(String quesNum) {
		this.quesNum = quesNum;
	}
	public void setKnowsNum(String knowsNum) {
		this.knowsNum = knowsNum;
	}
	public void setQuesRight(String quesRight) {
		this.quesRight = quesRight;
	}
	public void setKnowsErrs(String knowsErrs) {
		this.knowsErrs = knowsErrs;
	}
	public void setPaperTimes(String paperTimes) {
		this.paperTimes = paperTimes;
	}
	public void setUserreportGeneratetime(String userreportGeneratetime) {
		this.userreportGeneratetime = userreportGeneratetime;
	}
	public String getUserreportId() {
		return userreportId;
	}
	public String getUserreportName() {
		return userreportName;
	}
	public String getUserId() {
		return userId;
	}
	public String getUserName() {
		return userName;
	}
	public String getUserMobile() {
		return userMobile;
	}
	public String getSubjectsId() {
		return subjectsId;
	}
	public String getUnitId() {
		return unitId;
	}
	public String getPaperId() {
		return paperId;
	}
	public String getUserreportTrys() {
		return userreportTrys;
	}
	public String getQuesNum() {
		return quesNum;
	}
	public String getKnowsNum() {
		return knowsNum;
	}
	public String getQuesRight() {
		return quesRight;
	}
	public String getKnowsErrs() {
		return knowsErrs;
	}
	public String getPaperTimes() {
		return paperTimes;
	}
	public String getUserreportGeneratetime() {
		return userreportGeneratetime;
	}
	
	
	
}
