/*
 * Holds a player's customer-service history as a list of QuestionsBean entries. Each entry pairs a
 * question and its ask time with the answer, its time and answerNpc. The class has only plain
 * getters and setters, so a parser that fills fields by name can build it.
 */
package com.taldatec.sea.account.db;

import java.util.List;

/**
 * The customer-service questions a player asked, with their answers (JSON).
 */
public class QuestionInfo {

    /**
     * Stays null until set, so callers get null rather than an empty list when nothing was filled
     * in.
     */
    private List<QuestionsBean> questions;

    public List<QuestionsBean> getQuestions() {
        return questions;
    }

    public void setQuestions(List<QuestionsBean> questions) {
        this.questions = questions;
    }

    /**
     * Static, so an entry can be created on its own without an outer QuestionInfo.
     */
    public static class QuestionsBean {
        /**
         * Times are kept as strings exactly as received; nothing here parses them.
         */
        private String askTime;
        private String questionText;
        private String answerTime;
        private String answerText;
        private String answerNpc;

        public String getAskTime() {
            return askTime;
        }

        public void setAskTime(String askTime) {
            this.askTime = askTime;
        }

        public String getQuestionText() {
            return questionText;
        }

        public void setQuestionText(String questionText) {
            this.questionText = questionText;
        }

        public String getAnswerTime() {
            return answerTime;
        }

        public void setAnswerTime(String answerTime) {
            this.answerTime = answerTime;
        }

        public String getAnswerText() {
            return answerText;
        }

        public void setAnswerText(String answerText) {
            this.answerText = answerText;
        }

        public String getAnswerNpc() {
            return answerNpc;
        }

        public void setAnswerNpc(String answerNpc) {
            this.answerNpc = answerNpc;
        }
    }
}
