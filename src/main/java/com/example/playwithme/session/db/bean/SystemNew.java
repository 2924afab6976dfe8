/*
 * Value holder for one row of the SYSTEM_NEW table: a title, content and date under a numeric id
 * the database assigns. SystemNewDao reads and writes it.
 */
package com.example.playwithme.session.db.bean;

/**
 * Entity mapped to table SYSTEM_NEW: one system notice.
 */
public class SystemNew {

    /**
     * Null before insert. SystemNewDao then sets it to the row id SQLite assigned.
     */
    private Long id;
    private String title;
    private String content;
    private java.util.Date date;

    public SystemNew(Long id, String title, String content, java.util.Date date) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.date = date;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

}
