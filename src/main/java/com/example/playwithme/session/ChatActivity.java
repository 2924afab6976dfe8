/*
 * Shows the local chat history with one peer, given by the uid extra, and sends new messages to
 * the server. History comes from DBUtils and is reloaded by rushList, which also clears the peer's
 * unread count. Messages are shown with emoji codes turned into inline images. The static instance
 * and its Handler let a push receiver post GET_MESSAGE to trigger a reload while the screen is
 * open. A sent message is saved locally only after the server reports success.
 */
package com.example.playwithme.session;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.config.Constants;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.modle.BaseModel;
import com.example.playwithme.session.db.DBUtils;
import com.example.playwithme.session.db.bean.Chat;
import com.example.playwithme.utils.CommonUtil;
import com.example.playwithme.utils.MyLog;
import com.example.playwithme.utils.MyhttpClient;
import com.example.playwithme.utils.PreferencesUtils;
import com.example.playwithme.utils.TimeUtil;
import com.example.playwithme.utils.ToastUtil;
import com.example.playwithme.utils.mqtt.PushService;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;

/**
 * 聊天界面：extras uid / img_url / nick_name，显示本地聊天记录，发送消息
 */
public class ChatActivity extends Activity {

    /** 表情：文字代码与图片资源 */
    public static class Expression {
        public String code;
        public int drableId;

        Expression(String code, int drableId) {
            this.code = code;
            this.drableId = drableId;
        }
    }

    /**
     * Shared by every chat screen and filled once by initExpression.
     */
    public static List<Expression> expressionList = new ArrayList<Expression>();

    /** 当前打开的聊天界面，推送服务收到消息时刷新（what 100） */
    public static ChatActivity instance;
    public Handler getMsgHander;

    private String uid, img_url, nick_name, my_id;
    private List<Chat> mChats = new ArrayList<Chat>();
    private BaseAdapter adapter;
    private EditText mEdit;
    private int expression_wh;

    public static void initExpression() {
        // The size check keeps repeated calls, one per onCreate, from adding the three entries
        // again.
        if (expressionList.size() == 0) {
            expressionList.add(new Expression("[赞]", android.R.drawable.star_big_on));
            expressionList.add(new Expression("[开心]", android.R.drawable.presence_online));
            expressionList.add(new Expression("[生气]", android.R.drawable.presence_busy));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        initExpression();
        // getDimension returns pixels as a float; the cast drops the fraction.
        expression_wh = (int) getResources().getDimension(R.dimen.chat_expression_wh);
        uid = getIntent().getStringExtra("uid");
        img_url = getIntent().getStringExtra("img_url");
        nick_name = getIntent().getStringExtra("nick_name");
        // The signed-in user's own id, read from preferences; rushList uses it when clearing the
        // unread count.
        my_id = PreferencesUtils.getValueFromSPMap(this, "uid");
        ((TextView) findViewById(R.id.chat_title)).setText(nick_name);
        mEdit = (EditText) findViewById(R.id.chat_edit);

        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mChats.size();
            }

            @Override
            public Object getItem(int position) {
                return mChats.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.item_chat_msg, parent, false);
                }
                Chat chat = mChats.get(position);
                // True marks a message this user sent: it is aligned right on a tinted background,
                // and other messages are aligned left on white.
                boolean mine = chat.getUser_type();
                ((LinearLayout) convertView).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
                ((TextView) convertView.findViewById(R.id.chat_date))
                        .setText(TimeUtil.getTimeStr(chat.getDate(), new Date()));
                TextView content = (TextView) convertView.findViewById(R.id.chat_content);
                content.setBackgroundColor(mine ? 0xFFB9E4A8 : Color.WHITE);
                content.setText(msgConvert(chat.getContent()));
                return convertView;
            }
        };
        ((ListView) findViewById(R.id.chat_list)).setAdapter(adapter);
        // The adapter must exist before this first load, since rushList notifies it.
        rushList();

        getMsgHander = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == Constants.MessageWhat.GET_MESSAGE) {
                    rushList();
                }
            }
        };
        // Assigned after the adapter and handler exist, so a message posted through instance never
        // reaches a half-built screen.
        instance = this;

        findViewById(R.id.chat_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });
        findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mEdit.getText().toString();
                // Text made only of whitespace is rejected, but accepted text is sent as typed,
                // surrounding spaces included.
                if (text.trim().length() == 0) {
                    ToastUtil.show(ChatActivity.this, "消息不能为空");
                } else {
                    send(text);
                }
            }
        });
    }

    // 读取聊天记录，并清空未读数
    private void rushList() {
        // The adapter reads mChats on each call, so replacing the list and notifying is enough.
        mChats = DBUtils.getChatND(this, uid);
        DBUtils.clear_cheakNum(this, uid, my_id);
        adapter.notifyDataSetChanged();
    }

    /** 文字转义后把表情代码换成图片 */
    private CharSequence msgConvert(String raw) {
        // htmlEncode escapes <, >, &, ' and " so that brackets typed by the user show as text
        // rather than being read as tags; the result then goes through
        // SessionAdapter.replaceSpaceToCode.
        String content = SessionAdapter.replaceSpaceToCode(raw == null ? null : TextUtils.htmlEncode(raw));
        for (int i = 0; i < expressionList.size(); i++) {
            // Codes are encoded the same way so they still match in the escaped text. [赞], for
            // example, has no such characters, so it stays as is and then becomes an img tag whose
            // src is its drawable id.
            content = content.replace(TextUtils.htmlEncode(expressionList.get(i).code), "<img src=\""
                    + expressionList.get(i).drableId + "\" />");
        }
        return Html.fromHtml(content, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // source is the src text written above; Integer.parseInt throws
                // NumberFormatException if it is not a number.
                Drawable drawable = getResources().getDrawable(Integer.parseInt(source));
                // Each emoji is drawn as a square of expression_wh pixels.
                drawable.setBounds(0, 0, expression_wh, expression_wh);
                return drawable;
            }
        }, null);
    }

    private void send(final String text) {
        RequestParams params = new RequestParams();
        // The peer's uid goes out as toMemberId and the raw text as content.
        params.put("toMemberId", uid);
        params.put("content", text);
        MyhttpClient.post(this, UrlConfig.SEND_CHAT, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                ToastUtil.show(ChatActivity.this, getResources().getString(R.string.default_error));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                try {
                    String response = new String(responseBody, "UTF-8");
                    MyLog.i("发送消息返回", response);
                    // The body is decoded as UTF-8 and passed through CommonUtil.transResponse
                    // before Gson parses it into a BaseModel.
                    response = CommonUtil.transResponse(response);
                    BaseModel<Object> result = new Gson().fromJson(response,
                            new TypeToken<BaseModel<Object>>() {
                            }.getType());
                    // Only when the server reports success is the message stored, the edit box
                    // cleared and the list reloaded; otherwise the typed text stays for another
                    // try.
                    if (result.isSuccess()) {
                        // 自己发的消息（userType true）存入本地
                        ChatMessage mChatMessage = new ChatMessage();
                        mChatMessage.userID = uid;
                        mChatMessage.chatMsg = text;
                        mChatMessage.nickName = nick_name;
                        mChatMessage.headImgUrl = img_url;
                        // Marks the stored message as sent by this user.
                        mChatMessage.userType = true;
                        mChatMessage.date = new Date();
                        DBUtils.insertDB(ChatActivity.this, mChatMessage);
                        mEdit.setText("");
                        rushList();
                    } else {
                        ToastUtil.show(ChatActivity.this, result.getfailMsg());
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JsonSyntaxException e) {
                    // A malformed reply is only logged; the user sees no message and the text
                    // stays in the box.
                    MyLog.i("json解析错误", e.toString());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer chat screen may already have replaced instance; clearing it only when it is this
        // one keeps that screen reachable.
        if (instance == this) {
            instance = null;
        }
        // 未读数已清空，刷新各页面的角标
        PushService.send_msg_num();
    }
}
