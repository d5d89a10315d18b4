package com.vellarex.drivertracking.model;

/**
 * One FAQ entry. FAQActivity also builds header rows from it: a module with empty question and
 * answer.
 */
public class FaqresPojo {
    private int id;
    private String module;
    private String question;
    private String answer;
    private String createdDate;

    public FaqresPojo(int id, String module, String question, String answer, String createdDate) {
        this.id = id;
        this.module = module;
        this.question = question;
        this.answer = answer;
        this.createdDate = createdDate;
    }

    public int getId() {
        return id;
    }

    public String getModule() {
        return module;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public String getCreatedDate() {
        return createdDate;
    }
}
