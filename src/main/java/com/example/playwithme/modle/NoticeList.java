/*
 * Holds one Serializable notice with key, title, content and creation time.
 */
package com.example.playwithme.modle;

import java.io.Serializable;

public class NoticeList  implements Serializable {
	public String key_id;
	public String title; // 标题 
	public String content; // 内容
	public String createTime; // 创建时间
}
