/*
 * Holds one knowledge-point record for a user and paper as String fields behind plain getters and
 * setters, and implements Serializable so instances can go through Java serialization. No method
 * parses or checks a value: every field starts null and returns exactly what its setter was given.
 * Two fields each have two accessor pairs under different spellings, so either pair reads and
 * writes the same stored value.
 */
package com.dalvinia.kaokaoba.app.bean;

import java.io.Serializable;

/**
 * 知识点分类数据
 * **/
public class KnowListBean implements Serializable{
	private String knowId;
	private String knowCode;
	private String knowGradeid;
	/**
	 * Read and written by both getKnowSubjectid/setKnowSubjectid and
	 * getKnowSubjectsid/setKnowSubjectsid.
	 */
	private String knowSubjectsid;
	private String knowUnitid;
	private String userId;
	private String knowPaperid;
	/**
	 * Kept as text like occurrRight, so a caller that needs numbers must parse them and handle
	 * null.
	 */
	private String occurrNum;
	private String occurrRight;
	private String resultFlag;


	private String knowDesc;

	/**
	 * Backs getKnowName/setKnowName as well as getKonwName/setKonwName, so a name set through one
	 * pair is read back through the other.
	 */
	private String konwName;
	public String getKnowId() {
		return knowId;
	}

	public String getKnowName() {
		return konwName;
	}
	public String getKnowCode() {
		return knowCode;
	}
	public String getKnowGradeid() {
		return knowGradeid;
	}
	public String getKnowSubjectid() {
		return knowSubjectsid;
	}
	public String getKnowUnitid() {
		return knowUnitid;
	}
	public void setKnowId(String knowId) {
		this.knowId = knowId;
	}
	public void setKnowName(String knowName) {
		this.konwName = knowName;
	}
	public void setKnowCode(String knowCode) {
		this.knowCode = knowCode;
	}
	public void setKnowGradeid(String knowGradeid) {
		this.knowGradeid = knowGradeid;
	}
	public void setKnowSubjectid(String knowSubjectid) {
		this.knowSubjectsid = knowSubjectid;
	}
	public void setKnowUnitid(String knowUnitid) {
		this.knowUnitid = knowUnitid;
	}


	public String getUserId() {
		return userId;
	}

	public String getKnowPaperid() {
		return knowPaperid;
	}

	public String getOccurrNum() {
		return occurrNum;
	}

	public String getOccurrRight() {
		return occurrRight;
	}

	public String getResultFlag() {
		return resultFlag;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setKnowPaperid(String knowPaperId) {
		this.knowPaperid = knowPaperId;
	}

	public void setOccurrNum(String occurrNum) {
		this.occurrNum = occurrNum;
	}

	public void setOccurrRight(String occurrRight) {
		this.occurrRight = occurrRight;
	}

	public void setResultFlag(String resultFlag) {
		this.resultFlag = resultFlag;
	}

	public String getKonwName() {
		return konwName;
	}

	public String getKnowSubjectsid() {
		return knowSubjectsid;
	}

	public String getKnowDesc() {
		return knowDesc;
	}

	public void setKonwName(String konwName) {
		this.konwName = konwName;
	}

	public void setKnowSubjectsid(String knowSubjectsid) {
		this.knowSubjectsid = knowSubjectsid;
	}

	public void setKnowDesc(String knowDesc) {
		this.knowDesc = knowDesc;
	}
}
