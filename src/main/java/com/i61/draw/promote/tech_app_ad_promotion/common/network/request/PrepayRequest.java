/*
 * Mutable bean for a prepay request that holds the scene, grade, year-month and phone, with one
 * getter and one setter per field. The string fields start as null and grade starts as 0 until
 * they are set, because no constructor or defaults are given.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.network.request;

public class PrepayRequest {
    private String scene;
    private int grade;
    private String yearMonth;
    private String phone;

    public String getScene() {
        return scene;
    }

    public String getPhone() {
        return phone;
    }

    public int getGrade() {
        return grade;
    }

    public String getYearMonth() {
        return yearMonth;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setYearMonth(String yearMonth) {
        this.yearMonth = yearMonth;
    }
}
