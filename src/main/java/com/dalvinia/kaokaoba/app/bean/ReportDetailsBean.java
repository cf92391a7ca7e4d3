/*
 * Holds the detail view of one diagnostic report as Serializable String fields: identity and scope
 * IDs, per-test or cumulative counts, time spent, mastery and beat-rate figures at test, grade and
 * phase level, and text evaluations. Every getter and setter stores or returns its value
 * unchanged, with no parsing, range checks or cross-field rules, so counts and percentages arrive
 * as text. It repeats ReportBean's identity and count fields except paperTimes, and adds gradeId,
 * quesErrs and the mastery data, but neither class extends the other, so moving data between them
 * means copying field by field.
 */
package com.dalvinia.kaokaoba.app.bean;

import java.io.Serializable;

/**
 * 学情诊断   解析版
 * 学情诊断   解析版列表数据----详情
 * **/
public class ReportDetailsBean implements Serializable {
	
	private String    userreportId;  //报告ID
	private String    userreportName;  //报告名称
	private String    userId;  //学生ID
	private String    userName;  //学生姓名
	private String    userMobile;  //学生手机号
	private String    subjectsId;  //学科ID
	private String    gradeId;  //年级ID
	private String    unitId;  //单元ID
	private String    paperId;  // 试卷ID
	
	private String    userreportTrys;  //测试次数
	
	/**
	 * quesRight and quesErrs are separate fields and nothing makes them add up to quesNum: "10",
	 * "7" and "2" are accepted together, so code relying on right plus wrong equalling the total
	 * must check it.
	 */
	private String    quesNum;  //学生参与本次（累计）测验的题量
	private String    knowsNum;  //学生参与本次（累计）测验的知识点量
	private String    quesRight;  //学生参与本次（累计）测验的答对题目数量
	private String    quesErrs;  //学生参与本次（累计）测验的答错题目数量
	private String    knowsErrs;  //学生参与本次（累计）测验的错误知识点数量
	/**
	 * Two durations are kept apart: paperTime for the paper and userPaperTime for this attempt; no
	 * unit is fixed here.
	 */
	private String    paperTime;  //学生做本试卷的时长
	private String    userreportGeneratetime;  //报告生成的时间
	private String    userreportTitle;//报告标题
	private String    degreeMastery;//掌握程度
	private String    masteryComment;//关注程度
	
	/**
	 * Stored beside knowsNum and knowsErrs with no link between them, so knowsRight plus knowsErrs
	 * need not equal knowsNum.
	 */
	private String    knowsRight;  //学生已经掌握的知识点
	private String    userPaperTime;  //学生本次做题时常
	public String getDegreeMastery() {
		return degreeMastery;
	}
	public String getMasteryComment() {
		return masteryComment;
	}
	public void setDegreeMastery(String degreeMastery) {
		this.degreeMastery = degreeMastery;
	}
	public void setMasteryComment(String masteryComment) {
		this.masteryComment = masteryComment;
	}
	public String getOverallEvaluation() {
		return overallEvaluation;
	}
	public String getPaperIdStr() {
		return paperIdStr;
	}
	public void setPaperIdStr(String paperIdStr) {
		this.paperIdStr = paperIdStr;
	}
	public String getGradeKnowNum() {
		return gradeKnowNum;
	}
	public String getPhaseKnowNum() {
		return phaseKnowNum;
	}
	public String getGradeDegreeMastery() {
		return gradeDegreeMastery;
	}
	public String getGradeDegreeNotMastery() {
		return gradeDegreeNotMastery;
	}
	public String getPhaseDegreeMastery() {
		return phaseDegreeMastery;
	}
	public String getPhaseDegreeNotMastery() {
		return phaseDegreeNotMastery;
	}
	public String getUserreportTimes() {
		return userreportTimes;
	}
	public String getThisDegreeMastery() {
		return thisDegreeMastery;
	}
	public void setGradeKnowNum(String gradeKnowNum) {
		this.gradeKnowNum = gradeKnowNum;
	}
	public void setPhaseKnowNum(String phaseKnowNum) {
		this.phaseKnowNum = phaseKnowNum;
	}
	public void setGradeDegreeMastery(String gradeDegreeMastery) {
		this.gradeDegreeMastery = gradeDegreeMastery;
	}
	public void setGradeDegreeNotMastery(String gradeDegreeNotMastery) {
		this.gradeDegreeNotMastery = gradeDegreeNotMastery;
	}
	public void setPhaseDegreeMastery(String phaseDegreeMastery) {
		this.phaseDegreeMastery = phaseDegreeMastery;
	}
	public void setPhaseDegreeNotMastery(String phaseDegreeNotMastery) {
		this.phaseDegreeNotMastery = phaseDegreeNotMastery;
	}
	public void setUserreportTimes(String userreportTimes) {
		this.userreportTimes = userreportTimes;
	}
	public void setThisDegreeMastery(String thisDegreeMastery) {
		this.thisDegreeMastery = thisDegreeMastery;
	}
	public void setOverallEvaluation(String overallEvaluation) {
		this.overallEvaluation = overallEvaluation;
	}
	/**
	 * Declared after its getter at the top of the class, which Java allows; placement does not
	 * change how it is stored or serialized.
	 */
	private String    overallEvaluation;//智能测评
    /**
     * Several paper IDs packed into one string; this class never splits it, so the separator is
     * whatever the source used, and it is distinct from the single paperId.
     */
    private  String paperIdStr;//试卷id集合
	private String    gradeKnowNum;//年级知识点个数
	private String    phaseKnowNum;//学段知识点个数
	/**
	 * Mastery and non-mastery are stored separately at grade and at phase level; nothing makes
	 * each pair complement, so "60" with "30" is accepted as readily as "60" with "40".
	 */
	private String    gradeDegreeMastery;//年级掌握度
	private String    gradeDegreeNotMastery;//年级未掌握度
	private String    phaseDegreeMastery;//学段掌握度
	private String    phaseDegreeNotMastery;//学段未掌握度
	/**
	 * Not the same field as userreportTrys; the two counts have similar names but separate
	 * setters.
	 */
	private String    userreportTimes;//专项练习次数
	/**
	 * Distinct from degreeMastery; setting one leaves the other untouched.
	 */
	private String    thisDegreeMastery;//本次考试掌握度
	/**
	 * Kept as text with no number format fixed here, like hisBeateRate, so a caller must parse
	 * both before comparing them.
	 */
	private String    thisBeateRate;//本次打败比率
	private String    hisBeateRate;//历史打败比率

	public String getThisBeateRate() {
		return thisBeateRate;
	}

	public String getHisBeateRate() {
		return hisBeateRate;
	}

	public void setThisBeateRate(String thisBeateRate) {
		this.thisBeateRate = thisBeateRate;
	}

	public void setHisBeateRate(String hisBeateRate) {
		this.hisBeateRate = hisBeateRate;
	}

	public String getThisExamination() {
		return thisExamination;
	}

	public String getHisExamination() {
		return hisExamination;
	}

	public String getRightTrys() {
		return rightTrys;
	}

	public void setThisExamination(String thisExamination) {
		this.thisExamination = thisExamination;
	}

	public void setHisExamination(String hisExamination) {
		this.hisExamination = hisExamination;
	}

	public void setRightTrys(String rightTrys) {
		this.rightTrys = rightTrys;
	}
	private String    thisExamination;
	private String    hisExamination;
	private String    rightTrys;
	/**
	 * Codes and names of all knowledge points each sit in one string; nothing here checks that the
	 * two lists have the same length or order.
	 */
	private String    knowscodeAll;
	private String    knowsnameAll;

	public void setKnowsnameAll(String knowsnameAll) {
		this.knowsnameAll = knowsnameAll;
	}

	public void setKnowscodeAll(String knowscodeAll) {
		this.knowscodeAll = knowscodeAll;
	}

	public String getKnowsnameAll() {
		return knowsnameAll;
	}

	public String getKnowscodeAll() {
		return knowscodeAll;
	}


	public String getUserPaperTime() {
		return userPaperTime;
	}

	public void setUserPaperTime(String userPaperTime) {
		this.userPaperTime = userPaperTime;
	}

	public String getKnowsRight() {
		return knowsRight;
	}

	public void setKnowsRight(String knowsRight) {
		this.knowsRight = knowsRight;
	}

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
	public void setGradeId(String gradeId) {
		this.gradeId = gradeId;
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
	public void setQuesErrs(String quesErrs) {
		this.quesErrs = quesErrs;
	}
	public void setKnowsErrs(String knowsErrs) {
		this.knowsErrs = knowsErrs;
	}
	public void setPaperTime(String paperTime) {
		this.paperTime = paperTime;
	}
	public void setUserreportGeneratetime(String userreportGeneratetime) {
		this.userreportGeneratetime = userreportGeneratetime;
	}
	public void setUserreportTitle(String userreportTitle) {
		this.userreportTitle = userreportTitle;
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
	public String getGradeId() {
		return gradeId;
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
	public String getQuesErrs() {
		return quesErrs;
	}
	public String getKnowsErrs() {
		return knowsErrs;
	}
	public String getPaperTime() {
		return paperTime;
	}
	public String getUserreportGeneratetime() {
		return userreportGeneratetime;
	}
	public String getUserreportTitle() {
		return userreportTitle;
	}
	
	

}
