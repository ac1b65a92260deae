/*
 * Supplies the server base address and the relative paths of H5 pages and API endpoints. The base
 * address comes from a system property with a fixed fallback. Every path constant begins with a
 * slash, and the fallback address has no trailing slash, so a path can be appended to it directly.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.application;

public class Server {

    /**
     * Reads the property on every call rather than caching it, so a value set later is seen by the
     * next call; when the property is unset, the fixed address is returned.
     */
    public static String getBaseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, "https://api.example");

    }

    /**
     * System property that points the app at another server, such as a stand-in on this machine.
     */
    public static final String BASE_URL_PROPERTY = "app.baseUrl";

    /**
     * H5 pages the web screens host
     */
    public static final String WEB_PAGE = "/h5/index.html";
    public static final String BUY_COURSE_PAGE = "/h5/buyCourse.html";
    public static final String QUERY_PAY_INFO_PAGE = "/h5/queryPayInfo.html";

    /**
     * 用户登录相关
     */
    public static final String BROUGHT_STATUS = "/v1/user/applyStandardStatus";
    public static final String REFRESH_TOKEN = "/v1/account/refreshToken";
    public static final String LOGIN_OUT = "/v1/account/logout";
    public static final String MOBILE_LOGIN = "/v1/account/loginWithCode";
    /**
     * Unlike the other login paths, this one does not begin with /v1/.
     */
    public static final String WECHAT_LOGIN = "/bizcenter-user/o/v1.0/login/wx";
    public static final String GET_VERIFY_CODE = "/v1/account/authCode";
    public static final String CHECK_UPDATE = "/v1/student/app/checkUpdate";


    /**
     * pv，uv相关
     */
    //上报点击，曝光页面pv、uv
    public static final String SUBMIT_PAGE_PV_UV_NEW = "/v1/userClass/submitPvUvData";

    /**
     * 积分相关接口
     */
    //提交积分
    public static final String SUBMIT_POINT_PAGE = "/v1/point/submitPointPage";
    public static final String SUBMIT_POINT_EVEN = "/v1/point/submitPointEven";
    public static final String SUBMIT_FREE_POINT_ROUTE = "/v1/point/submitFreePointRoute";

    public static final String SUBMIT_GET_USER_CLASS_INFO = "/v1/userClass/getUserClassInfo";
    public static final String UPDATE_CLASS_INFO = "/v1/userClass/updateUserClassCourse";

    //提交试听体验营问卷调查
    public static final String SUBMIT_NOT_TRY_SURVEY = "/v1/survey/submitOptionSurveyAnswer";
    // 提交成功报名不去听课问卷
    public static final String NOT_TRY_SURVEY = "/v1/survey/notTrySurvey";

}
