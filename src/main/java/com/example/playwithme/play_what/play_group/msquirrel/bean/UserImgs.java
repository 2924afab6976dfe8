package com.example.playwithme.play_what.play_group.msquirrel.bean;

import com.example.playwithme.config.UrlConfig;

/**
 * 动态里的一张图片（UserInfo.shareNewsImgVos 的元素）。
 */
public class UserImgs {
    public String uploadFileUrl;

    /**
     * Server address plus ADD plus the relative path.
     */
    public String getUploadFileUrl() {
        return UrlConfig.IP + UrlConfig.ADD + uploadFileUrl;
    }
}
