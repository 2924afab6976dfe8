/*
 * Value holder for one row of the SESSION table, with one field per column in the order SessionDao
 * binds and reads them. Unlike Chat and SystemNew, its key is a string the caller supplies rather
 * than a number the database assigns.
 */
package com.example.playwithme.session.db.bean;

/**
 * Entity mapped to table SESSION: one conversation of the logged-in user (my_id) with user_id.
 */
public class Session {

    /**
     * Primary key of the row, and it must be non-null before insert because the column is NOT NULL
     * and SessionDao never generates a key. A plain insert with a key_id that already exists
     * fails; that row has to be updated or replaced instead.
     */
    private String key_id;
    private String user_id;
    private String my_id;
    private String img_url;
    private String nick_name;
    /**
     * A null value is kept as SQL NULL and reads back as null, not 0.
     */
    private Long check_num;
    private String content;
    /**
     * Held in the DATE column as epoch milliseconds, so a round trip through SessionDao gives back
     * an equal Date.
     */
    private java.util.Date date;

    public Session(String key_id, String user_id, String my_id, String img_url, String nick_name, Long check_num, String content, java.util.Date date) {
        this.key_id = key_id;
        this.user_id = user_id;
        this.my_id = my_id;
        this.img_url = img_url;
        this.nick_name = nick_name;
        this.check_num = check_num;
        this.content = content;
        this.date = date;
    }

    public String getKey_id() {
        return key_id;
    }

    public void setKey_id(String key_id) {
        this.key_id = key_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getMy_id() {
        return my_id;
    }

    public void setMy_id(String my_id) {
        this.my_id = my_id;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public Long getCheck_num() {
        return check_num;
    }

    public void setCheck_num(Long check_num) {
        this.check_num = check_num;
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
