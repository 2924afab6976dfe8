/*
 * Holds one shared cookie list in a static field, and setCookies replaces the whole reference.
 */
package com.example.playwithme.utils;

import org.apache.http.cookie.Cookie;

import java.util.List;

/**
 * 登录后保存的 cookie
 */
public class Util {
    public static List<Cookie> cookies;

    public static void setCookies(List<Cookie> cookies) {
        Util.cookies = cookies;
    }
}
