/*
 * Defines string constants naming the app start-up event and the submission of the start-up page's
 * sign-up form.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.module;

public class ActionEvent {

    /**
     * 应用启动
     */
    public static final String AppStartUp="advertise_app_start_up";

    /**
     * 启动页填写资料提交
     */
    public static final String SplashSignUp ="advertise_app_start_up_submit";


}
