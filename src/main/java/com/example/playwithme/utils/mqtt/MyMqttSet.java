/*
 * Saves the two topics that PushService reads once in onCreate, and starts or stops that service.
 * set_mark must therefore run before start_PushService for new topics to be used.
 */
package com.example.playwithme.utils.mqtt;

import android.content.Context;
import android.content.Intent;

import com.example.playwithme.utils.PreferencesUtils;

/**
 * 消息推送设置：保存订阅的主题，开启/关闭推送服务
 */
public class MyMqttSet {

    // MQTT服务器端口（地址见 UrlConfig.MQTT_HOST）
    public static int MQTT_PORT = 1883;

    /**
     * @param mark  用户自己的主题（id+手机号），聊天消息
     * @param topic 公共主题，系统通知
     */
    public static void set_mark(Context context, String mark, String topic) {
        // These keys must match the ones PushService reads.
        PreferencesUtils.putValueToSPMap(context, "mqtt_mark", mark);
        PreferencesUtils.putValueToSPMap(context, "mqtt_topic", topic);
    }

    public static void start_PushService(Context context) {
        context.startService(new Intent(context, PushService.class));
    }

    public static void stop_PushService(Context context) {
        context.stopService(new Intent(context, PushService.class));
    }
}
