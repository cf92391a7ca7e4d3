/*
 * Holds one question together with a user's answer to it as 25 string fields with plain accessors;
 * nothing is checked, derived or compared. The correct answer and the user's answer are separate
 * fields, and answerResult and answerScores are stored as given rather than computed from them. It
 * does not implement Serializable, so writing it with ObjectOutputStream throws
 * NotSerializableException.
 */
package com.dalvinia.kaokaoba.app.bean;

/**
 * 题
 */

public class TopicBean {


    /**
     * 题目ID
     */
    private String quesId;



    /**
     * 题目代码
     */
    private String quesCode;
    /**
     * 题目类型
     */
    private String questypeCode;
    /**
     * 用户回答
     */
    private String userAnswer;
    /**
     * 回答结果
     */
    private String answerResult;
    /**
     * 回答得分
     */
    private String answerScores;
    /**
     * 回答开始时间
     */
    private String quesAnswerStart;
    /**
     * 回答结束时间
     */
    private String quesAnswerEnd;
    /**
     * 回答占用时间
     */
    private String quesAnsweredTime;
    /**
     * 选项
     */
    private String quesOptions;
    /**
     * 集合选项题目
     */
    private String quesArrOptions;

    /**
     * 答案
     */
    private String quesAnswer;
    /**
     * 答案解析
     */
    private String quesAnswerKnow;
    /**
     * 知识点名称
     */
    private String quesKnowName;


    /**
     * 知识点编码
     */
    private String quesBelongsto;
    /**
     * 所属科目
     */
    private String quesSubjects;
    /**
     * 所属年级
     */
    private String quesGrade;
    /**
     * 所属单元
     */
    private String quesUnit;
    /**
     * 答案编码
     */
    private String quesAnswerNum;

    /**
     * 错误分析
     */
    private String quesAnalys;
    /**
     * 题号
     */
    private String quesIndex;
    /**
     * 题目内容
     */
    private String quesContent;
    /**
     * 用户编号
     */
    private String userId;



    /**
     * 试卷编号
     */
    private String quesTestpaper;
    /**
     * 做题次数
     */
    private String quesTrys;


    /**
     * quesId is the only field whose setter and getter are placed together. Like the rest, it
     * starts null and holds any text given.
     */
    public void setQuesId(String quesId) {
        this.quesId = quesId;
    }

    public String getQuesId() {
        return quesId;
    }

    public void setQuesCode(String quesCode) {
        this.quesCode = quesCode;
    }

    public void setQuestypeCode(String questypeCode) {
        this.questypeCode = questypeCode;
    }

    /**
     * setUserAnswer does not touch answerResult or answerScores. A caller that changes the answer
     * must update those two as well, or they keep describing the old answer.
     */
    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public void setAnswerResult(String answerResult) {
        this.answerResult = answerResult;
    }

    /**
     * Scores are text: "2" and "3" join to "23" with +. Sum them only after Integer.parseInt,
     * which throws NumberFormatException on null.
     */
    public void setAnswerScores(String answerScores) {
        this.answerScores = answerScores;
    }

    /**
     * The start, end and answered times are set separately, and the bean does not subtract start
     * from end. quesAnsweredTime therefore holds whatever was last set, even if it disagrees with
     * the other two.
     */
    public void setQuesAnswerStart(String quesAnswerStart) {
        this.quesAnswerStart = quesAnswerStart;
    }

    public void setQuesAnswerEnd(String quesAnswerEnd) {
        this.quesAnswerEnd = quesAnswerEnd;
    }

    public void setQuesAnsweredTime(String quesAnsweredTime) {
        this.quesAnsweredTime = quesAnsweredTime;
    }

    /**
     * quesOptions and quesArrOptions are two separate strings. The bean holds each as given and
     * splits or parses neither.
     */
    public void setQuesOptions(String quesOptions) {
        this.quesOptions = quesOptions;
    }

    public void setQuesArrOptions(String quesArrOptions) {
        this.quesArrOptions = quesArrOptions;
    }

    public void setQuesAnswer(String quesAnswer) {
        this.quesAnswer = quesAnswer;
    }

    public void setQuesAnswerKnow(String quesAnswerKnow) {
        this.quesAnswerKnow = quesAnswerKnow;
    }

    public void setQuesKnowName(String quesKnowName) {
        this.quesKnowName = quesKnowName;
    }

    /**
     * quesBelongsto and quesKnowName are stored independently, so nothing keeps a code and its
     * name matched.
     */
    public void setQuesBelongsto(String quesBelongsto) {
        this.quesBelongsto = quesBelongsto;
    }

    public void setQuesSubjects(String quesSubjects) {
        this.quesSubjects = quesSubjects;
    }

    public void setQuesGrade(String quesGrade) {
        this.quesGrade = quesGrade;
    }

    public void setQuesUnit(String quesUnit) {
        this.quesUnit = quesUnit;
    }

    public void setQuesAnswerNum(String quesAnswerNum) {
        this.quesAnswerNum = quesAnswerNum;
    }

    public void setQuesAnalys(String quesAnalys) {
        this.quesAnalys = quesAnalys;
    }

    /**
     * quesIndex is text, so ordering questions by it as strings puts "10" before "2". Parse it to
     * sort by number.
     */
    public void setQuesIndex(String quesIndex) {
        this.quesIndex = quesIndex;
    }

    public void setQuesContent(String quesContent) {
        this.quesContent = quesContent;
    }

    /**
     * userId and quesTestpaper link the question to a user and a paper only by value. The bean
     * holds no object reference to either.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setQuesTestpaper(String quesTestpaper) {
        this.quesTestpaper = quesTestpaper;
    }

    /**
     * quesTrys is text and is never incremented here. A caller counting attempts must parse it,
     * add one and set it back.
     */
    public void setQuesTrys(String quesTrys) {
        this.quesTrys = quesTrys;
    }

    public String getQuesCode() {
        return quesCode;
    }

    public String getQuestypeCode() {
        return questypeCode;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public String getAnswerResult() {
        return answerResult;
    }

    public String getAnswerScores() {
        return answerScores;
    }

    public String getQuesAnswerStart() {
        return quesAnswerStart;
    }

    public String getQuesAnswerEnd() {
        return quesAnswerEnd;
    }

    public String getQuesAnsweredTime() {
        return quesAnsweredTime;
    }

    public String getQuesOptions() {
        return quesOptions;
    }

    public String getQuesArrOptions() {
        return quesArrOptions;
    }

    public String getQuesAnswer() {
        return quesAnswer;
    }

    public String getQuesAnswerKnow() {
        return quesAnswerKnow;
    }

    public String getQuesKnowName() {
        return quesKnowName;
    }

    public String getQuesBelongsto() {
        return quesBelongsto;
    }

    public String getQuesSubjects() {
        return quesSubjects;
    }

    public String getQuesGrade() {
        return quesGrade;
    }

    public String getQuesUnit() {
        return quesUnit;
    }

    public String getQuesAnswerNum() {
        return quesAnswerNum;
    }

    public String getQuesAnalys() {
        return quesAnalys;
    }

    public String getQuesIndex() {
        return quesIndex;
    }

    public String getQuesContent() {
        return quesContent;
    }

    public String getUserId() {
        return userId;
    }

    public String getQuesTestpaper() {
        return quesTestpaper;
    }

    public String getQuesTrys() {
        return quesTrys;
    }
}
