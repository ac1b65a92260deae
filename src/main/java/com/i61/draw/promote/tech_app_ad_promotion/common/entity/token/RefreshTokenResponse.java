package com.i61.draw.promote.tech_app_ad_promotion.common.entity.token;

import com.i61.draw.promote.tech_app_ad_promotion.common.entity.login.LoginResponseData;

/**
 * Answer of a token refresh: the account and its new tokens, shaped as the login answer.
 */
public class RefreshTokenResponse extends LoginResponseData {
}
