/*
 * Value holder for one row of the CHAT table, with one field per column. ChatDao fills it from a
 * cursor and reads it back through the getters when it binds an insert or update.
 */
package com.example.playwithme.session.db.bean;

/**
 * Entity mapped to table CHAT: one chat message between my_id and user_id.
 */
public class Chat {

    /**
     * Null until the row is inserted. ChatDao then writes the new SQLite row id back here.
     */
    private Long id;
    private String user_id;
    /** false: received from user_id, true: sent by me */
    private Boolean user_type;
    private String content;
    /**
     * ChatDao stores this in the DATE column as epoch milliseconds, and a null date as SQL NULL.
     */
    private java.util.Date date;
    /**
     * Paired with user_id, this tells which of the two users' conversation the message belongs to.
     */
    private String my_id;

    public Chat(Long id, String user_id, Boolean user_type, String content, java.util.Date date, String my_id) {
        this.id = id;
        this.user_id = user_id;
        this.user_type = user_type;
        this.content = content;
        this.date = date;
        this.my_id = my_id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public Boolean getUser_type() {
        return user_type;
    }

    public void setUser_type(Boolean user_type) {
        this.user_type = user_type;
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

    public String getMy_id() {
        return my_id;
    }

    public void setMy_id(String my_id) {
        this.my_id = my_id;
    }

}
