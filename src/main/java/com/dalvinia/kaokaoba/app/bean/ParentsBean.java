/*
 * Holds one user account record as Serializable String fields plus one Boolean, each read and
 * written through a plain getter/setter pair with no checks or conversions. Values stay exactly as
 * set, so IDs, dates, flags and fees are text the caller must interpret. An instance is also the
 * parents member of RegisterUserBean, so it is written out whenever that bean is serialized.
 */
package com.dalvinia.kaokaoba.app.bean;

import java.io.Serializable;

/**
 * Being Serializable matters beyond this class: RegisterUserBean, itself Serializable, holds one
 * in its parents field, and Java serialization of that bean fails if this type is not
 * serializable.
 */
public class ParentsBean implements Serializable{
	private String userId;
	private String userName;
	private String userSex;
	private String userBirthday;
	private String userMobile;
	private String userFlag;//班级
	private String userProvince;
	private String userCity;
	private String userArea;
	private String userReferees;
	private String userToken;
	private String userPassword;
	private String userPhase;// 学段
	/**
	 * Each location level has a name field (userProvince, userCity, userArea) and a separate ID
	 * field here, and no setter keeps the two in step, so a caller that changes one must set the
	 * other too.
	 */
	private String userProviceID;
	private String userCityID;
	private String userAreaID;
	private String userSchoolID;
	private String userSchool;
	/**
	 * Grade is spread over userGradeID, userGrade and userGradeName, each set on its own; nothing
	 * here derives one from another.
	 */
	private String userGradeID;
	private String userGrade;
	private String userCode;
	private String userGradeName;// 年级名称
	private String userPaprent;//绑定家长的id
	private String userEMail;
	private String userHeadimage;// 头像

	public String getUserEMail() {
		return userEMail;
	}

	public void setUserEMail(String userEMail) {
		this.userEMail = userEMail;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public void setUserPaprent(String userPaprent) {
		this.userPaprent = userPaprent;
	}

	public void setUserPhase(String userPhase) {
		this.userPhase = userPhase;
	}

	public void setUserProviceID(String userProviceID) {
		this.userProviceID = userProviceID;
	}

	public void setUserCityID(String userCityID) {
		this.userCityID = userCityID;
	}

	public void setUserAreaID(String userAreaID) {
		this.userAreaID = userAreaID;
	}

	public void setUserSchoolID(String userSchoolID) {
		this.userSchoolID = userSchoolID;
	}

	public void setUserSchool(String userSchool) {
		this.userSchool = userSchool;
	}

	public void setUserGradeID(String userGradeID) {
		this.userGradeID = userGradeID;
	}

	public void setUserGrade(String userGrade) {
		this.userGrade = userGrade;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public void setUserGradeName(String userGradeName) {
		this.userGradeName = userGradeName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public String getUserPaprent() {
		return userPaprent;
	}

	public String getUserPhase() {
		return userPhase;
	}

	public String getUserProviceID() {
		return userProviceID;
	}

	public String getUserCityID() {
		return userCityID;
	}

	public String getUserAreaID() {
		return userAreaID;
	}

	public String getUserSchoolID() {
		return userSchoolID;
	}

	public String getUserSchool() {
		return userSchool;
	}

	public String getUserGradeID() {
		return userGradeID;
	}

	public String getUserGrade() {
		return userGrade;
	}

	public String getUserCode() {
		return userCode;
	}

	public String getUserGradeName() {
		return userGradeName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}
	public void setUserBirthday(String userBirthday) {
		this.userBirthday = userBirthday;
	}
	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}
	public void setUserFlag(String userFlag) {
		this.userFlag = userFlag;
	}
	public void setUserProvince(String userProvince) {
		this.userProvince = userProvince;
	}
	public void setUserCity(String userCity) {
		this.userCity = userCity;
	}
	public void setUserArea(String userArea) {
		this.userArea = userArea;
	}
	public void setUserReferees(String userReferees) {
		this.userReferees = userReferees;
	}
	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}
	public String getUserId() {
		return userId;
	}
	public String getUserName() {
		return userName;
	}
	public String getUserSex() {
		return userSex;
	}
	public String getUserBirthday() {
		return userBirthday;
	}
	public String getUserMobile() {
		return userMobile;
	}
	public String getUserFlag() {
		return userFlag;
	}
	public String getUserProvince() {
		return userProvince;
	}
	public String getUserCity() {
		return userCity;
	}
	public String getUserArea() {
		return userArea;
	}
	public String getUserReferees() {
		return userReferees;
	}
	public String getUserToken() {
		return userToken;
	}

	/**
	 * These fields are declared below the methods but count like the others, so all 28 fields,
	 * none transient, are part of the serialized form.
	 */
	private String userCreatetime;// 创建时间
	/**
	 * A Boolean object rather than a primitive, so it starts as null and getTiyan can return null;
	 * unboxing that into a boolean throws NullPointerException.
	 */
	private Boolean tiyan;
	/**
	 * A yes/no value kept as text rather than Boolean, unlike tiyan, so whatever encoding the
	 * source uses arrives unchanged and null means it was never set.
	 */
	private String userFee;// 是否免费

    public String getUserCreatetime() {
        return userCreatetime;
    }

    public String getUserHeadimage() {
        return userHeadimage;
    }

    public void setUserCreatetime(String userCreatetime) {
        this.userCreatetime = userCreatetime;
    }

    public void setUserHeadimage(String userHeadimage) {
        this.userHeadimage = userHeadimage;
    }

	public Boolean getTiyan() {
		return tiyan;
	}

	public void setTiyan(Boolean tiyan) {
		this.tiyan = tiyan;
	}

	public String getUserFee() {
		return userFee;
	}

	public void setUserFee(String userFee) {
		this.userFee = userFee;
	}
}
