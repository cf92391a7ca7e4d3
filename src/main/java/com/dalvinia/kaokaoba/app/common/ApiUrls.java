/*
 * Holds the server endpoints the app calls, each built by appending a path to one shared base
 * address. The paths are grouped by server area, such as /userInfo, /examEvaluate,
 * /evaluationReport, /dynamic, /franchiserInfo and /coupons. Callers pass a constant straight to
 * the HTTP client as the request URL. Every derived constant is a static final string, so its
 * value is fixed when the class is first initialized.
 */
package com.dalvinia.kaokaoba.app.common;

public class ApiUrls {
    /**
     * Not final, but every URL below copies this value once during class initialization. Assigning
     * a new base address later leaves them all pointing at the old host, so it must be changed
     * here, in source, for them to follow. Example: verifyCodeUrl becomes this value plus
     * /userInfo/getMobileValidatCode.
     */
    public static String baseUrl="https://app.exam-service.example:8090";

    //发送验证码
    public static final String verifyCodeUrl=baseUrl+"/userInfo/getMobileValidatCode";
    //手机号登录
    public static final String mobileLogonUrl=baseUrl+"/userInfo/logonByMobile";
    //用户名密码登录
    public static final String usernameLogonUrl=baseUrl+"/userInfo/userLogonByUserName";
    //修改密码
    public static final String updatePasswordUrl=baseUrl+"/userInfo/updatePassword";
    //动态列表
    public static final String dynamicsInfoUrl=baseUrl+"/dynamic/getDynamicsInfo";
    //年级信息
    public static final String gradeInfoUrl=baseUrl+"/userInfo/getGradeInfo";
    //所有科目信息
    public static final String allSubjectsUrl=baseUrl+"/examEvaluate/getAllSubjectsInfo";
    //所有城市信息
    public static final String citiesUrl= baseUrl+"/city/getCitysInfo";
    //所有区域信息
    public static final String areasUrl=baseUrl+"/city/getAreasInfo";
    //区域所有学校信息
    public static final String schoolsByAreaUrl=baseUrl+"/school/getSchoolsByAreaID";
    //修改孩子年级信息
    public static final String modifyChildGradeUrl=baseUrl+"/userInfo/modifyChildGrade";
    //修改孩子学校信息
    public static final String modifyChildSchoolUrl=baseUrl+"/userInfo/modifyChildSchool";
    //意见反馈
    public static final String feedbackUrl=baseUrl+"/userInfo/feedback";
    //更新孩子信息
    public static final String updateChildInfoUrl=baseUrl+"/userInfo/updateChildInfo";
    //添加孩子信息
    public static final String addChildInfoUrl=baseUrl+"/userInfo/addChildInfo";
    //获取所有单元信息
    public static final String allUnitsUrl=baseUrl+"/examEvaluate/getAllUnitsInfo";
    //好友列表
    public static final String mineFriendsUrl=baseUrl+"/userInfo/viewMineFriends";
    //更新家长信息
    public static final String updateParentsInfoUrl=baseUrl+"/userInfo/updateParentsInfo";
    //我的试卷
    public static final String userPapersUrl=baseUrl+"/evaluationReport/userPapers";
    //孩子知识树
    public static final String childKnowTreeUrl=baseUrl+"/userInfo/getChildKnowTree";
    /**
     * Evaluation-report endpoint getUserReportNewLimit; like the others it is just the base
     * address plus a path.
     */
    public static final String userReportLimitUrl=baseUrl+"/evaluationReport/getUserReportNewLimit";
    /**
     * Paper counterpart of the line above, getUserPapersNewLimit, under the same /evaluationReport
     * area.
     */
    public static final String userPapersLimitUrl=baseUrl+"/evaluationReport/getUserPapersNewLimit";
    //获取试卷信息
    public static final String paperInfoUrl=baseUrl+"/examEvaluate/getPaperInfo";
    //开始考试
    public static final String startExamUrl=baseUrl+"/examEvaluate/startExam";
    //答题
    public static final String nextQuestionUrl=baseUrl+"/examEvaluate/nextQuestion";
    //交卷
    public static final String submitPaperUrl=baseUrl+"/examEvaluate/submitPaper";
    //阿里支付
    public static final String aliPayUrl=baseUrl+"/userPay/aliPay";
    //微信支付
    public static final String webChatPayUrl=baseUrl+"/userPay/webChatPay";
    //取得已有子用户列表
    public static final String subUsersUrl=baseUrl+"/franchiserInfo/getSubUsers";
    //添加子用户
    public static final String addSubUserUrl=baseUrl+"/franchiserInfo/addSubUser";
    /**
     * Sub-user list through getBoleAllSubUser; this is a separate path from subUsersUrl above, so
     * the two are not interchangeable.
     */
    public static final String allSubUsersUrl=baseUrl+"/franchiserInfo/getBoleAllSubUser";
    //获取收益信息
    public static final String userBonusUrl=baseUrl+"/franchiserInfo/getUserBonus";
    /**
     * Sub-user authentication under /franchiserInfo; the user-side submit and resubmit calls
     * further down use their own paths.
     */
    public static final String subUserAuthenUrl=baseUrl+"/franchiserInfo/subUserAuthen";
    //移除子用户
    public static final String removeSubUserUrl=baseUrl+"/franchiserInfo/removeSubUser";
    //按照单元获取试卷知识点
    public static final String knowBySubjectUnitUrl=baseUrl+"/evaluationReport/getKnowBySubjectUnit";
    //生成用户报告
    public static final String generateReportUrl=baseUrl+"/evaluationReport/generatUserReport";
    //取得报告
    public static final String viewReportUrl=baseUrl+"/evaluationReport/viewUserReport";
    //个人试卷知识点分析
    public static final String paperQuesAnalysUrl=baseUrl+"/evaluationReport/getUserPaperQuesAnalys";
    //关注朋友
    public static final String attentionFriendsUrl=baseUrl+"/dynamic/attentionFriends";
    //给动态点赞
    public static final String giveFabulousUrl=baseUrl+"/dynamic/giveFabulous";
    /**
     * Removing a friend goes through /dynamic, next to the follow and like calls, not through
     * /userInfo where the friend list lives.
     */
    public static final String deleteFriendsUrl=baseUrl+"/dynamic/deleteFriends";
    //判断是否年卡
    public static final String annualCardJudgeUrl=baseUrl+"/examEvaluate/annualCardJudge";
    /**
     * Report counting endpoint countUserReport in the /evaluationReport area.
     */
    public static final String countReportUrl=baseUrl+"/evaluationReport/countUserReport";
    //查看我的优惠券
    public static final String viewMineCouponUrl=baseUrl+"/userInfo/viewMineCoupon";
    //查看年卡已用时间
    public static final String cardUsedTimeUrl=baseUrl+"/userInfo/getUserCardUsedTime";
    //头像上传
    public static final String uploadHeadImageUrl=baseUrl+"/uploadHeadImage";
    /**
     * Ends in a slash so a stored file name is appended directly, e.g. this plus "a.png" gives the
     * base address plus /headImage/a.png.
     */
    public static final String headImageBaseUrl=baseUrl+"/headImage/";
    /**
     * Same pattern as the head image base: the dynamic post image file name goes straight after
     * the trailing slash.
     */
    public static final String dynamicImageBaseUrl=baseUrl+"/dynamicImage/";
    //查询用户信息
    public static final String userInfoByMobileUrl=baseUrl+"/userInfo/getUserInfoByMobile";
    /**
     * Unit-level question analysis lives under /examEvaluate, while the per-paper analysis above
     * lives under /evaluationReport.
     */
    public static final String unitUserQuesAnalyUrl=baseUrl+"/examEvaluate/getUnitUserQuesAnaly";
    //生成单元报告
    public static final String generateUnitReportUrl=baseUrl+"/evaluationReport/generatUnitUserReport";
    //根据用途获取优惠券
    public static final String couponsByUseForUrl=baseUrl+"/coupons/getCouponsByUseFor";
    //获取所有商品
    public static final String allGoodsUrl=baseUrl+"/goods/getAllGoodsInfo";
    //查询用户优惠券
    public static final String userPayCouponsUrl=baseUrl+"/coupons/getUserPayCoupons";
    //查询版本信息
    public static final String versionInfoUrl=baseUrl+"/getVersionInfo";
    //用户添加分销商信息
    public static final String submitSubUserAuthenUrl=baseUrl+"/franchiserInfo/userSubmitSubUserAuthen";
    //查询用户提交分销商信息
    public static final String subUserCommitInfoUrl=baseUrl+"/franchiserInfo/getSubUserCommitInfo";
    //查询分销商审核结果
    public static final String franchiserCommitResultUrl=baseUrl+"/franchiserInfo/franchiserCommitResult";
    //重新提交分销商信息
    public static final String resubmitSubUserAuthenUrl=baseUrl+"/franchiserInfo/userReSubmitSubUserAuthen";
    /**
     * Evaluation reset endpoint in the /evaluationReport area.
     */
    public static final String resetEvaluationUrl=baseUrl+"/evaluationReport/resetEvaluation";
    //查询BOLE信息
    public static final String userBoleInfoUrl=baseUrl+"/franchiserInfo/getUserBoleInfo";
    //申请分销商
    public static final String applyFranchiserUrl=baseUrl+"/franchiserInfo/applyToFranchiser";
    //生成二维码
    public static final String generateQrUrl=baseUrl+"/userInfo/generateQr";
    //生成海报
    public static final String drawPostersUrl=baseUrl+"/userInfo/drawPosters";
    //生成分享报告海报
    public static final String shareReportPostersUrl=baseUrl+"/evaluationReport/generateShareReportPosters";
    //查询所有竞赛
    public static final String allCompetitionsUrl=baseUrl+"/competition/getAll";
    //查询竞赛信息
    public static final String competitionUrl=baseUrl+"/competition/getCompetition";

}
