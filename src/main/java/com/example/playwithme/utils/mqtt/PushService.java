/*
 * A started service that opens one MQTT connection when created and subscribes to the two saved
 * topics once connected. Each arrival is turned into a stored record on the main thread. Messages
 * on the user's own topic are parsed as chat items, and every other topic is treated as a system
 * notice. Screens learn of new data only through their static handlers, each checked for null.
 * onDestroy hands the blocking disconnect and close to a background thread.
 */
package com.example.playwithme.utils.mqtt;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.example.playwithme.activity.PlayerActivity;
import com.example.playwithme.activity.employee.EmployeeCenterActivity;
import com.example.playwithme.activity.player_center.PlayerCenterActivity;
import com.example.playwithme.activity.player_center.PlayerMessageActivity;
import com.example.playwithme.config.Constants;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.modle.GetMsgDataItem;
import com.example.playwithme.modle.NoticeList;
import com.example.playwithme.news.NewsSystemFragment;
import com.example.playwithme.session.ChatActivity;
import com.example.playwithme.session.ChatMessage;
import com.example.playwithme.session.SessionListFragment;
import com.example.playwithme.session.db.DBUtils;
import com.example.playwithme.session.db.bean.SystemNew;
import com.example.playwithme.utils.MyLog;
import com.example.playwithme.utils.PreferencesUtils;
import com.google.gson.Gson;

import java.util.Date;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * 消息推送服务：订阅 MyMqttSet.set_mark 保存的主题。
 * 自己的主题收到聊天消息（GetMsgDataItem 格式），存入数据库并通知显示未读数的页面（what 100）；
 * 公共主题收到系统通知，存为 SystemNew。
 */
public class PushService extends Service implements MqttCallback {

    /**
     * Created in onCreate, and left null if construction throws.
     */
    private MqttAsyncClient mClient;
    /**
     * Token of the connect attempt, which onDestroy waits on before disconnecting; null if connect
     * threw.
     */
    private IMqttToken mConnectToken;
    /**
     * Read only in onCreate, so later set_mark calls take effect only once the service is created
     * again.
     */
    private String mMark, mTopic;
    private Handler mHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // A main-looper handler, so database writes and screen notifications run on the UI thread
        // rather than on the MQTT client's callback thread.
        mHandler = new Handler(Looper.getMainLooper());
        mMark = PreferencesUtils.getValueFromSPMap(this, "mqtt_mark");
        mTopic = PreferencesUtils.getValueFromSPMap(this, "mqtt_topic");
        try {
            mClient = new MqttAsyncClient("tcp://" + UrlConfig.MQTT_HOST + ":" + MyMqttSet.MQTT_PORT,
                    MqttAsyncClient.generateClientId(), new MemoryPersistence());
            mClient.setCallback(this);
            // 异步连接，连上后订阅
            mConnectToken = mClient.connect(null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    try {
                        // Both topics use QoS 1, meaning at-least-once delivery, so the same
                        // message can arrive more than once.
                        mClient.subscribe(new String[] { mMark, mTopic }, new int[] { 1, 1 });
                    } catch (MqttException e) {
                        MyLog.i("mqtt订阅失败", e.toString());
                    }
                }

                @Override
                public void onFailure(IMqttToken token, Throwable e) {
                    MyLog.i("mqtt连接失败", e + "");
                }
            });
        } catch (MqttException e) {
            MyLog.i("mqtt连接失败", e.toString());
        }
    }

    @Override
    public void messageArrived(final String topic, MqttMessage message) throws Exception {
        final String payload = new String(message.getPayload(), "UTF-8");
        MyLog.i("推送消息", topic + " " + payload);
        // The posted Runnables run one at a time on a single Looper, so messages are stored in the
        // order they arrived.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only an exact match with the user's own topic counts as chat; any other topic,
                // mTopic included, is parsed as a system notice.
                if (topic.equals(mMark)) {
                    insert_chat(new Gson().fromJson(payload, GetMsgDataItem.class));
                } else {
                    insert_system(payload);
                }
            }
        });
    }

    // 聊天消息，与登录时拉取的离线消息同样存储
    private void insert_chat(GetMsgDataItem result) {
        // Items whose type isn't 1 are dropped, with nothing stored and no screen notified.
        if (result.type != 1) {
            return;
        }
        ChatMessage mChatMessage = new ChatMessage();
        mChatMessage.userID = result.account;
        mChatMessage.chatMsg = result.content;
        mChatMessage.nickName = result.nickName;
        mChatMessage.headImgUrl = result.getHeadImg();
        mChatMessage.userType = false;
        // Uses the sender's time from the payload, unlike system notices, which take the arrival
        // time.
        mChatMessage.date = result.getSendTime();
        DBUtils.insertDB(this, mChatMessage);
        // The unread-count screens are told first, then the chat screen if its instance is set.
        send_msg_num();
        if (ChatActivity.instance != null) {
            ChatActivity.instance.getMsgHander.sendEmptyMessage(Constants.MessageWhat.GET_MESSAGE);
        }
    }

    // 系统通知（与公告列表 NoticeList 同样的格式），按收到的时间保存
    private void insert_system(String payload) {
        // The payload is read with the NoticeList fields, and only title and content are stored.
        NoticeList notice = new Gson().fromJson(payload, NoticeList.class);
        DBUtils.insertSystemNew(this, new SystemNew(null, notice.title, notice.content, new Date()));
        if (NewsSystemFragment.instance != null) {
            NewsSystemFragment.instance.getMsgHander.sendEmptyMessage(Constants.MessageWhat.GET_MESSAGE);
        }
    }

    /**
     * 通知显示未读消息数的页面刷新
     */
    public static void send_msg_num() {
        // Each screen's static instance is checked separately, so any subset of them may be open
        // and the missing ones are skipped. The method is public and static, so it can be called
        // without the service.
        if (PlayerActivity.instance != null) {
            PlayerActivity.instance.getMsgHander.sendEmptyMessage(Constants.MessageWhat.GET_MESSAGE);
        }
        if (PlayerCenterActivity.instance != null) {
            PlayerCenterActivity.instance.getMsgHander.sendEmptyMessage(Constants.MessageWhat.GET_MESSAGE);
        }
        if (EmployeeCenterActivity.instance != null) {
            EmployeeCenterActivity.instance.getMsgHander.sendEmptyMessage(Constants.MessageWhat.GET_MESSAGE);
        }
        if (PlayerMessageActivity.instance != null) {
            PlayerMessageActivity.instance.getMsgHander.sendEmptyMessage(Constants.MessageWhat.GET_MESSAGE);
        }
        if (SessionListFragment.instance != null) {
            SessionListFragment.instance.getMsgHander.sendEmptyMessage(Constants.MessageWhat.GET_MESSAGE);
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        // Only the cause is logged, and nothing here reconnects.
        MyLog.i("mqtt连接断开", cause + "");
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Copied into finals for the thread, which goes on running after onDestroy returns.
        final MqttAsyncClient client = mClient;
        final IMqttToken connect = mConnectToken;
        // A null token means the constructor or connect threw, and then no thread is started.
        if (connect == null) {
            return;
        }
        // 断开会阻塞，放到线程里
        new Thread() {
            @Override
            public void run() {
                try {
                    // Waiting for the connect first keeps disconnect from overlapping an attempt
                    // still in progress. If the connect failed, waitForCompletion throws and
                    // disconnect is skipped.
                    connect.waitForCompletion();
                    client.disconnect().waitForCompletion();
                } catch (MqttException e) {
                    MyLog.i("mqtt断开", e.toString());
                }
                try {
                    // close(true) has its own try, so it runs even when the wait or the disconnect
                    // failed.
                    client.close(true);
                } catch (MqttException e) {
                    MyLog.i("mqtt关闭", e.toString());
                }
            }
        }.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind; MyMqttSet starts and stops the service instead.
        return null;
    }
}
