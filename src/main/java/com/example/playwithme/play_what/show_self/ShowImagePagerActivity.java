package com.example.playwithme.play_what.show_self;

import com.example.playwithme.ui.ImagePagerActivity;

/**
 * 自拍秀相册的大图浏览，与 ImagePagerActivity 相同的 IMAGES / IMAGE_POSITION
 */
public class ShowImagePagerActivity extends ImagePagerActivity {
}
