/*
 * Bundles a phone number, a survey id and the chosen answers into one object.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.entity.app;

import java.util.List;
import java.util.Map;

public class SurveyOptionAnswer {
    private String phone;
    private Integer  surveyId;
    /**
     * Each Integer key maps to a list, so one key can hold several selected values. The setter
     * stores the given map itself, not a copy, and surveyId, being an Integer, can stay null.
     */
    private Map<Integer, List<Integer>> answerMap;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Integer getSurveyId() {
        return surveyId;
    }

    public void setSurveyId(Integer surveyId) {
        this.surveyId = surveyId;
    }

    public Map<Integer, List<Integer>> getAnswerMap() {
        return answerMap;
    }

    public void setAnswerMap(Map<Integer, List<Integer>> answerMap) {
        this.answerMap = answerMap;
    }
}
