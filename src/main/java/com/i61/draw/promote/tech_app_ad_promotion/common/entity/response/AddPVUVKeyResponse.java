/*
 * Adds nothing to BaseEmptyResponse; a reply whose body is only a code fits it.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.entity.response;

import com.i61.draw.promote.tech_app_ad_promotion.common.entity.base.BaseEmptyResponse;

public class AddPVUVKeyResponse extends BaseEmptyResponse {
	// {"code":200}
}
