/*
 * Single-field bean holding the address of an uploaded picture, read and written through its
 * accessors.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.entity;

/**
 * Address of an uploaded picture, handed to the page.
 */
public class ImageWebResponse {

    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
