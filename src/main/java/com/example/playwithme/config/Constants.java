/*
 * Shared constants in three groups: head-image paths, int message codes in MessageWhat, and String
 * keys for Intent extras in Extra.
 */
package com.example.playwithme.config;

public final class Constants {
    public static final String HEAD_IMG_PATH = "file:///sdcard/upload/upload.jpeg";
    public static final String DEFAUL_HEAD_IMG = "drawable://2130837690";

    public static class MessageWhat {
        /**
         * The codes run from 100 to 107 with no repeats, so a handler can tell them apart in a
         * switch; a new code needs a value not already used.
         */
        public static final int GET_MESSAGE = 100;
        public static final int GET_LOCATION = 101;
        public static final int SET_NEAR_PLAYER = 102;
        public static final int SET_NEAR_MERCHANT = 103;
        public static final int SET_HTML_IMG = 104;
        public static final int GET_GIFT = 105;
        public static final int EMP_APPOINT = 106;
        public static final int PLAY_APPOINT = 107;
    }

    public static class Extra {
        public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
        public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
        public  static final String UID = "uid";
        public static final String ORDER_ID = "order_id";
        public static final String IMG_URL = "img_url";
        public static final String POSITION = "position";
        public static final String IS_FAVOUR = "is_favour";
        public  static final String NICK_NAME = "nick_name";
    }
}
