/*
 * Maps a payment-query reply: the BaseResponse fields plus a data object with order, payment,
 * personal and course details. The fields are public and also have accessors, so code can use
 * either route. The example above shows birthMonth, orderId and grade as numbers, but they are
 * kept as strings, while payState, applyState and age are ints.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.entity.response;

import com.i61.draw.promote.tech_app_ad_promotion.common.entity.base.BaseResponse;

public class QueryPayInfoResponse extends BaseResponse{
    public DataBean data;

    public void setData(DataBean data) {
        this.data = data;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * payState : 2
         * payDate : 2019-09-19 19:38:40
         * birthMonth : 4
         * orderId : 4
         * grade : 2
         * applyState : 2
         * age : 22
         * openCourseDate : 2019-09-25
         */

        public int payState;
        /**
         * Kept as text in the form shown above, year-month-day followed by hours, minutes and
         * seconds; nothing here parses it.
         */
        public String payDate;
        public String birthMonth;
        public String orderId;
        public String name;
        /**
         * Holds whatever string the server sends; it is not decoded or checked here.
         */
        public String qrcode;
        public String grade;
        public String area;
        /**
         * An int, so a missing value reads as 0 and cannot be told apart from a real 0; payState
         * and age behave the same way.
         */
        public int applyState;
        public int age;
        public String account;
        /**
         * A date with no time part, unlike payDate.
         */
        public String openCourseDate;

        public void setPayState(int payState) {
            this.payState = payState;
        }

        public void setPayDate(String payDate) {
            this.payDate = payDate;
        }

        public void setBirthMonth(String birthMonth) {
            this.birthMonth = birthMonth;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public void setApplyState(int applyState) {
            this.applyState = applyState;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setOpenCourseDate(String openCourseDate) {
            this.openCourseDate = openCourseDate;
        }

        public void setQrcode(String qrcode) {
            this.qrcode = qrcode;
        }

        public String getPayDate() {
            return payDate;
        }

        public String getBirthMonth() {
            return birthMonth;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getName() {
            return name;
        }

        public String getGrade() {
            return grade;
        }

        public String getArea() {
            return area;
        }

        public String getAccount() {
            return account;
        }

        /**
         * Returns the primitive value, so it is never null.
         */
        public int getPayState() {
            return payState;
        }

        public int getApplyState() {
            return applyState;
        }

        public int getAge() {
            return age;
        }

        public String getOpenCourseDate() {
            return openCourseDate;
        }

        public String getQrcode() {
            return qrcode;
        }
    }
}
