/*
 * Maps the survey answer as nested beans: the data holds one survey, the survey holds a list of
 * questions, and each question holds a list of options.
 */
package com.i61.draw.promote.tech_app_ad_promotion.common.entity.app;

import com.i61.draw.promote.tech_app_ad_promotion.common.entity.base.BaseResponse;
import java.util.List;

/**
 * The survey shown to users who signed up but did not attend.
 */
public class NotTrySurveyResponse extends BaseResponse {

    /**
     * data is null when the answer carries none.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private SurveyBean survey;

        public SurveyBean getSurvey() {
            return survey;
        }

        /**
         * Ids are Integer, not int, so an id missing from the answer reads as null rather than 0.
         */
        public static class SurveyBean {
            private Integer id;
            private String title;
            /**
             * The list is null, not empty, when the answer has no questionList; check it before
             * looping.
             */
            private List<QuestionListBean> questionList;

            public Integer getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public List<QuestionListBean> getQuestionList() {
                return questionList;
            }

            public static class QuestionListBean {
                private Integer id;
                private String title;
                /**
                 * Likewise null when a question has no optionList.
                 */
                private List<OptionListBean> optionList;

                public Integer getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }

                public List<OptionListBean> getOptionList() {
                    return optionList;
                }

                /**
                 * Leaf of the tree: an id and the option text.
                 */
                public static class OptionListBean {
                    private Integer id;
                    private String option;

                    public Integer getId() {
                        return id;
                    }

                    public String getOption() {
                        return option;
                    }
                }
            }
        }
    }
}
