/*
 * Gson model of the counsellor question reply, read only through getters. Each Datum is one
 * question with its id, text, type and choices. answer is the only field with a setter, so the
 * screen can write the user's input into the same objects it received and build its submission
 * from them.
 */
package com.tordaren.sales.data.remote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of get_questions/counsellor/. Unlike the main API, status is the text "success".
 */
public class DemoExtraQuestionResponse {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<Datum> data = null;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<Datum> getData() {
        return data;
    }

    /**
     * One question; type is "choice", "short_text", "long_text" or "date". answer is filled in
     * on the device, not sent by the server.
     */
    public static class Datum {

        @SerializedName("qid")
        @Expose
        private String qid;
        @SerializedName("question")
        @Expose
        private String question;
        @SerializedName("type")
        @Expose
        private String type;
        @SerializedName("choices")
        @Expose
        private List<String> choices = null;
        private String answer;

        public String getQid() {
            return qid;
        }

        public String getQuestion() {
            return question;
        }

        public String getType() {
            return type;
        }

        public List<String> getChoices() {
            return choices;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }
    }
}
