/*
 * Declares one callback, showSubcribe, that takes no arguments and returns nothing.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.inter;

public interface WeixinInterface {

    void showSubcribe();

}
