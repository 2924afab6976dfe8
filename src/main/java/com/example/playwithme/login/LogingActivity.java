/*
 * Drives the login screen: it prefills the phone and password from stored values, lets the user
 * pick one of two roles with a pair of radio buttons, and posts the credentials to the login
 * endpoint. A successful reply is parsed with Gson into shared preferences, the push and location
 * services are started, and the matching home activity replaces this one. Before leaving, the
 * login callback queues a profile request, and only when that request succeeds are the unread
 * count and pending text messages loaded, the messages going into the local chat database. State
 * passes between these steps mostly through shared preferences, plus the cookie list handed to
 * Util.
 */
package com.example.playwithme.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.activity.PlayerActivity;
import com.example.playwithme.activity.employee.EmployeeCenterActivity;
import com.example.playwithme.base.Base2Activity;
import com.example.playwithme.config.Cheak;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.modle.BaseModel;
import com.example.playwithme.modle.GetMsgData;
import com.example.playwithme.modle.GetMsgDataItem;
import com.example.playwithme.modle.Login;
import com.example.playwithme.modle.UserInfo;
import com.example.playwithme.session.ChatMessage;
import com.example.playwithme.session.db.DBUtils;
import com.example.playwithme.ui.DoubleClickExitHelper;
import com.example.playwithme.ui.ImagePagerActivity;
import com.example.playwithme.ui.XCRoundImageView;
import com.example.playwithme.utils.CommonUtil;
import com.example.playwithme.utils.ImageLoadUtil;
import com.example.playwithme.utils.LocationService;
import com.example.playwithme.utils.MyLog;
import com.example.playwithme.utils.MyhttpClient;
import com.example.playwithme.utils.PreferencesUtils;
import com.example.playwithme.utils.ToastUtil;
import com.example.playwithme.utils.Util;
import com.example.playwithme.utils.mqtt.MyMqttSet;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every clickable view itself through onClick, which switches on the view id; listeners
 * are attached in findViewById, initUI and setListener.
 */
public class LogingActivity extends Base2Activity implements View.OnClickListener {
    private EditText et_phone;
    private EditText et_password;
    private RadioGroup mRadioGroup1;
    /**
     * mRadio1 is the rb_player choice, sent as roleType 0, and mRadio2 the rb_sister choice, sent
     * as roleType 1; send and its success callback both read which one is checked.
     */
    private RadioButton mRadio1, mRadio2;
    /**
     * Overwritten with the field text on each login tap, before the emptiness check.
     */
    private String phone, password;
    private ImageView image;
    /**
     * Receives back key presses from onKeyDown.
     */
    private DoubleClickExitHelper doubleClick;
    private RelativeLayout forget_pwd;
    private XCRoundImageView headimg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loging);
        // The image loader is initialised before initUI, which displays the avatar through
        // ImageLoadUtil.
        ImageLoadUtil.init_imageLoader(this);
        doubleClick = new DoubleClickExitHelper(this);
        initData();
        // Views must be bound before initUI and setListener, since both dereference the fields set
        // here.
        findViewById();
        initUI();
        setListener();
    }

    @Override
    protected void initData() {
    }

    /**
     * Only headimg gets its click listener here; the radio buttons are wired in initUI and the
     * other buttons in setListener.
     */
    @Override
    protected void findViewById() {
        et_phone = (EditText) findViewById(R.id.et_phone_num);
        et_password = (EditText) findViewById(R.id.et_password);
        mRadioGroup1 = (RadioGroup) findViewById(R.id.gendergroup);
        mRadio1 = (RadioButton) findViewById(R.id.rb_player);
        mRadio2 = (RadioButton) findViewById(R.id.rb_sister);
        image = (ImageView) findViewById(R.id.main_bg);
        headimg = (XCRoundImageView) findViewById(R.id.headimg);
        headimg.setOnClickListener(this);
    }

    @Override
    protected void initUI() {
        ((TextView) findViewById(R.id.title_center_text)).setText(getResources()
                .getString(R.string.login));
        mRadio1.setChecked(true);
        mRadio1.setOnClickListener(this);
        mRadio2.setOnClickListener(this);
        // A non-empty stored photo is loaded as a full image into the round avatar; an empty one
        // falls back to a bundled drawable URI.
        if (!Cheak.get_photo(this).equals("")) {
            MyLog.i("用户头像", Cheak.get_photo(this));
            ImageLoadUtil.load_img_big(Cheak.get_photo(this), headimg);
        } else {
            ImageLoadUtil.imageLoader
                    .displayImage(
                            "drawable://2130837690",
                            headimg);
        }
        // Each field is prefilled only when a value was stored, so on a first launch both fields
        // stay as laid out.
        if (!Cheak.get_moblie(this).equals("")) {
            et_phone.setText(Cheak.get_moblie(this));
        }
        if (!Cheak.get_password(this).equals("")) {
            et_password.setText(Cheak.get_password(this));
        }
        // Copies the default rb_player check made above into the selected state.
        cheakUI();
    }

    @Override
    protected void setListener() {
        // The back area is hidden on this screen, so leaving goes through the back key handled in
        // onKeyDown.
        findViewById(R.id.layout_back).setVisibility(View.GONE);
        findViewById(R.id.btn_regisit).setOnClickListener(this);
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.forget_pwd).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                baseFinish();
                break;
            case R.id.rb_player:
                // Both buttons are set explicitly, then cheakUI copies the checked states into the
                // selected states.
                mRadio1.setChecked(true);
                mRadio2.setChecked(false);
                cheakUI();
                break;
            case R.id.rb_sister:
                mRadio1.setChecked(false);
                mRadio2.setChecked(true);
                cheakUI();
                break;
            case R.id.headimg:
                // The pager opens only when the stored photo is non-empty, with a one-element
                // array shown from position 0.
                String[] imageUrls = {Cheak.get_photo(this)};
                if (!imageUrls[0].equals("") && !imageUrls[0].equals(null)) {
                    Intent intent = new Intent(this, ImagePagerActivity.class);
                    intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", imageUrls);
                    intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", 0);
                    startActivity(intent);
                }

                break;
            case R.id.btn_login:
                password = et_password.getText().toString();
                phone = et_phone.getText().toString();
                // Both values are saved before the empty check, so tapping login with a cleared
                // field still overwrites the stored value; for example a blank phone stores an
                // empty mobile and the next initUI leaves the phone field unfilled.
                PreferencesUtils.putValueToSPMap(LogingActivity.this, "mobile", phone);
                PreferencesUtils.putValueToSPMap(LogingActivity.this, "password", password);
                // If either field is empty a toast is shown and no request is sent.
                if (password.equals("") || phone.equals("")) {
                    ToastUtil.show(LogingActivity.this, "账号和密码不能为空");
                } else {
                    send(phone, password);
                }
                break;
            case R.id.btn_regisit:
                baseStartActivity(new Intent(LogingActivity.this,
                        RegistActivity.class));
                break;
            case R.id.forget_pwd:
                baseStartActivity(new Intent(LogingActivity.this,
                        ForgetPwdActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Sends the login form; the request runs asynchronously and every outcome is handled in the
     * two callbacks below.
     */
    private void send(String phone, String pwd) {
        RequestParams params = new RequestParams();
        params.put("token", "");
        params.put("username", phone);
        params.put("password", pwd);
        // rb_player maps to roleType "0" and any other selection to "1"; PLAY_TYPE is stored now
        // and written again once the reply arrives.
        if (mRadio1.isChecked()) {
            params.put("roleType", "0"); // 鸽子

            PreferencesUtils.putIntToSPMap(LogingActivity.this, "PLAY_TYPE", 0);
        } else {
            params.put("roleType", "1");// 鸽姐

            PreferencesUtils.putIntToSPMap(LogingActivity.this, "PLAY_TYPE", 1);
        }
        // The progress dialog opened here is closed in onFailure and at the top of onSuccess,
        // before any parsing, so a parse error still closes it.
        showDialog();
        MyhttpClient.post(this, UrlConfig.LONGING_PLAY, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        ToastUtil.show(LogingActivity.this,
                                getResources().getString(R.string.default_error));
                        dismissDialog();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        dismissDialog();
                        try {
                            String response = new String(responseBody, "UTF-8");
                            MyLog.i("登陆返回", response);
                            // When "false" occurs after the first character, every "message"
                            // substring is renamed to "description" before parsing; for example
                            // {"success":false,"message":"bad"} becomes
                            // {"success":false,"description":"bad"}.
                            if (response.indexOf("false") > 0) {
                                response = response.replace("message", "description");
                            }
                            // The text then goes through CommonUtil.transResponse before Gson maps
                            // it onto BaseModel with Login as the data type.
                            response = CommonUtil.transResponse(response);
                            Gson gson = new Gson();
                            BaseModel<Login> result = gson.fromJson(response,
                                    new TypeToken<BaseModel<Login>>() {
                                    }.getType());
                            if (result.isSuccess()) {
                                // Cookies are read right after a successful login so Util receives
                                // the cookie list stored by the HTTP library.
                                getCookieText();
                                PreferencesUtils.putBooleanToSPMap(LogingActivity.this, "is_login", true);
                                // A returned id that differs from the stored uid clears the local
                                // chat database before the new id is saved, so messages kept for
                                // the previous account are dropped; the same id keeps them.
                                if (!Cheak.get_uid(LogingActivity.this).equals(result.getData().id)) {
                                    DBUtils.clearDB(LogingActivity.this);
                                }
                                PreferencesUtils.putValueToSPMap(LogingActivity.this, "uid", result.getData().id);

                                // PLAY_TYPE first takes the server roleType, but the radio check
                                // below overwrites it, so after this block it follows the selected
                                // button: 0 for rb_player, 1 otherwise.
                                PreferencesUtils.putIntToSPMap(LogingActivity.this, "PLAY_TYPE", result.getData().roleType);
                                PreferencesUtils.putValueToSPMap(LogingActivity.this, "account", result.getData().mobile);
                                PreferencesUtils.putValueToSPMap(LogingActivity.this, "mobile", result.getData().mobile);
                                PreferencesUtils.putValueToSPMap(LogingActivity.this, "nickName", result.getData().nickName);
                                PreferencesUtils.putValueToSPMap(LogingActivity.this, "sex", result.getData().sex);
                                PreferencesUtils.putValueToSPMap(LogingActivity.this, "age", result.getData().age);
                                PreferencesUtils.putValueToSPMap(LogingActivity.this, "employeetype", result.getData().employeeType);
                                PreferencesUtils.putValueToSPMap(LogingActivity.this, "hobby", result.getData().hobby);
                                PreferencesUtils.putValueToSPMap(LogingActivity.this, "Introduce", result.getData().introduce);
                                PreferencesUtils.putValueToSPMap(LogingActivity.this, "photo", result.getData().getPhoto());
                                PreferencesUtils.putIntToSPMap(LogingActivity.this, "level", result.getData().level);
                                // client.shortName is read only when hasClient is 1; otherwise
                                // client_name keeps whatever was stored before.
                                if (result.getData().hasClient == 1) {
                                    PreferencesUtils.putValueToSPMap(LogingActivity.this, "client_name", result.getData().client.shortName);
                                }
                                if (mRadio1.isChecked()) {// 鸽子

                                    PreferencesUtils.putIntToSPMap(LogingActivity.this, "PLAY_TYPE", 0);
                                } else {// 鸽姐

                                    PreferencesUtils.putIntToSPMap(LogingActivity.this, "PLAY_TYPE", 1);
                                }
                                // 登陆
                                ToastUtil.show(LogingActivity.this,
                                        getResources()
                                                .getString(
                                                        R.string.login_success));
                                // Both flags are set to true on every successful login.
                                PreferencesUtils.putBooleanToSPMap(LogingActivity.this, "is_push", true);
                                PreferencesUtils.putBooleanToSPMap(LogingActivity.this, "is_notice", true);
                                // 启动mqtt推送
                                MyMqttSet.set_mark(LogingActivity.this,
                                        result.getData().id
                                                + result.getData().mobile,
                                        "public");
                                // The push mark set just above is the user id followed by the
                                // mobile, so id 7 and mobile 5550100 give 75550100, with "public"
                                // as second argument; the location service is started, then the
                                // push service is stopped and started so a running instance
                                // restarts after the new mark.
                                startService(new Intent(LogingActivity.this,
                                        LocationService.class));
                                MyMqttSet.stop_PushService(LogingActivity.this);
                                MyMqttSet.start_PushService(LogingActivity.this);
                                // send_userinfo only queues a request; its callback runs later,
                                // after the home activity has been started and this one finished
                                // below.
                                send_userinfo();

                                // 跳转到首页
                                if (mRadio1.isChecked()) {
                                    // The home screen follows the radio choice: PlayerActivity for
                                    // rb_player, EmployeeCenterActivity otherwise.
                                    baseStartActivity(new Intent(
                                            LogingActivity.this,
                                            PlayerActivity.class));
                                } else {
                                    baseStartActivity(new Intent(
                                            LogingActivity.this,
                                            EmployeeCenterActivity.class));
                                }

                                // Finishing removes the login screen from the back stack, so back
                                // from the home screen does not return here.
                                finish();
                            } else {
                                // A reply with success false shows the text from getfailMsg and
                                // leaves the form filled for another try.
                                ToastUtil.show(LogingActivity.this,
                                        result.getfailMsg());
                            }

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            // Malformed JSON is only logged; the dialog is already closed and no
                            // toast is shown.
                            MyLog.i("json解析错误", "" + e);
                        }
                    }

                });
    }

    /**
     * Reads the cookies the HTTP library persisted, hands the list to Util.setCookies, logs the
     * names with masked values and returns the same list; send_userinfo logs the size of the
     * returned list.
     */
    private List<Cookie> getCookieText() {
        PersistentCookieStore myCookieStore = new PersistentCookieStore(this);
        List<Cookie> cookies = myCookieStore.getCookies();
        Log.e("cookies.size() = ", "  " + cookies.size());
        Log.e("cookies.size() = ", "  " + cookies.size());

        Util.setCookies(cookies);
        // Only names are logged in this loop; values are masked.
        for (Cookie cookie : cookies) {
            Log.e("Util", cookie.getName() + " = ***");
        }
        StringBuffer sBuffer = new StringBuffer();
        for (int i = 0; i < cookies.size(); i++) {
            Cookie cookie = cookies.get(i);
            String cookieName = cookie.getName();
            String cookieValue = cookie.getValue();
            // Cookies with an empty name or value are skipped, so two complete cookies named a and
            // b produce the summary "a = ***;b = ***;".
            if (TextUtils.isEmpty(cookieName) || TextUtils.isEmpty(cookieValue))
                continue;
            sBuffer.append(cookieName + " = ");
            // cookie values are session secrets and are not written to the log
            sBuffer.append("***;");
        }
        Log.e("获取标准cookie", sBuffer.toString());
        return cookies;
    }

    /**
     * Fetches the profile for the uid just stored and overwrites the login fields with the detail
     * values; on success it triggers getUnreadNum and getSessionData, so those two run only after
     * the profile request succeeds.
     */
    private void send_userinfo() {

        RequestParams params = new RequestParams();
        // The uid must already be in preferences; the login callback writes it before calling this
        // method.
        params.put("id", PreferencesUtils.getValueFromSPMap(this, "uid"));
        MyhttpClient.get(this, UrlConfig.PLAY_USERINFO, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        ToastUtil.show(LogingActivity.this,
                                getResources().getString(R.string.default_error));
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        // The cookie list is read again when the profile reply arrives, so Util
                        // receives the current list once more.
                        List<Cookie> cookie = getCookieText();
                        MyLog.i("保存的cookie", "" + cookie.size());
                        try {
                            String response = new String(responseBody, "UTF-8");
                            MyLog.i("用户信息返回", response);
                            response = CommonUtil.transResponse(response);
                            Gson gson = new Gson();
                            BaseModel<UserInfo> result = gson.fromJson(response,
                                    new TypeToken<BaseModel<UserInfo>>() {
                                    }.getType());
                            if (result.isSuccess()) {
                                // These keys repeat those written at login, so the profile values
                                // replace them; PLAY_TYPE here takes detail.roleType, replacing
                                // the radio-based value set in the login callback.
                                PreferencesUtils.putValueToSPMap(LogingActivity.this, "account", result.getData().detail.account);
                                PreferencesUtils.putValueToSPMap(LogingActivity.this, "uid", result.getData().detail.id);
                                PreferencesUtils.putValueToSPMap(LogingActivity.this, "nickName", result.getData().detail.nickName);
                                PreferencesUtils.putValueToSPMap(LogingActivity.this, "photo", result.getData().detail.getPhoto());
                                MyLog.i(result.getData().detail.getPhoto());
                                PreferencesUtils.putValueToSPMap(LogingActivity.this, "age", result.getData().detail.age);
                                PreferencesUtils.putValueToSPMap(LogingActivity.this, "hobby", result.getData().detail.hobby);
                                PreferencesUtils.putValueToSPMap(LogingActivity.this, "Introduce", result.getData().detail.introduce);
                                PreferencesUtils.putIntToSPMap(LogingActivity.this, "level", result.getData().detail.level);
                                PreferencesUtils.putValueToSPMap(LogingActivity.this, "employeetype", result.getData().detail.employeeType);
                                PreferencesUtils.putIntToSPMap(LogingActivity.this, "PLAY_TYPE", result.getData().detail.roleType);
                                if (result.getData().detail.hasClient == 1) {
                                    PreferencesUtils.putValueToSPMap(LogingActivity.this, "client_name", result.getData().detail.client.shortName);
                                }
                                // is_userinfo is set only on this success path, after all profile
                                // keys are written.
                                PreferencesUtils.putBooleanToSPMap(LogingActivity.this, "is_userinfo", true);
                                // The two follow-up requests are sent without waiting on each
                                // other, so their replies may arrive in either order.
                                getUnreadNum();
                                getSessionData();

                            } else {
                                ToastUtil.show(LogingActivity.this,
                                        result.getfailMsg());
                            }

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            MyLog.i("json解析错误", e.toString());
                        }
                    }

                });
    }

    /**
     * Posts an empty form and keeps only the unread count of type 2, stored as note_num.
     */
    private void getUnreadNum() {
        RequestParams params = new RequestParams();
        MyhttpClient.post(this, UrlConfig.UNREAL_NUM, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        ToastUtil.show(LogingActivity.this, "网络错误");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        try {
                            String response = new String(responseBody, "UTF-8");
                            MyLog.i("未读消息数量", response);
                            response = CommonUtil.transResponse(response);
                            // Parsed with org.json rather than Gson; the message object is read
                            // before the success check, so a reply without one ends in the
                            // JSONException branch even when success is false.
                            JSONObject jsonObj = new JSONObject(response);
                            boolean success = jsonObj.getBoolean("success");
                            JSONObject message = jsonObj
                                    .getJSONObject("message");
                            if (success) {
                                JSONArray data = message.getJSONArray("data");
                                // Only type 2 is kept; for data
                                // [{"type":1,"num":3},{"type":2,"num":5}] note_num becomes 5, with
                                // two type 2 entries the later one wins, and with none note_num
                                // stays unchanged.
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject json = (JSONObject) data.get(i);
                                    int type = json.getInt("type");
                                    int num = json.getInt("num");
                                    switch (type) {
                                        case 2:
                                            PreferencesUtils.putIntToSPMap(
                                                    LogingActivity.this,
                                                    "note_num", num);
                                            break;
                                    }
                                }
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * Loads pending messages and inserts each item of type 1, text, into the local chat database;
     * items of other types are skipped.
     */
    public void getSessionData() {
        RequestParams params = new RequestParams();
        MyhttpClient.post(this, UrlConfig.RELOADMSG, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        super.onFailure(statusCode, headers, responseBody, error);
                        ToastUtil.show(LogingActivity.this, "网络错误");
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        super.onSuccess(statusCode, headers, responseBody);
                        try {
                            String response = new String(responseBody, "UTF-8");
                            MyLog.i("发送消息返回", response);
                            response = CommonUtil.transResponse(response);
                            Gson gson = new Gson();
                            BaseModel<GetMsgData> result = gson.fromJson(
                                    response,
                                    new TypeToken<BaseModel<GetMsgData>>() {
                                    }.getType());
                            if (result.isSuccess()) {
                                // Items are inserted in the order the reply lists them, one
                                // insertDB call each.
                                for (int i = 0; i < result.getData().results.size(); i++) {
                                    switch (result.getData().results.get(i).type) {
                                        case 1:// 文本
                                            send_insert_db(result.getData().results.get(i));
                                            break;
                                        default:
                                            break;
                                    }

                                }
                            } else {
                                ToastUtil.show(LogingActivity.this,
                                        result.getfailMsg());
                            }

                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JsonSyntaxException e) {
                            MyLog.i("json解析错误", e.toString());
                        }
                    }

                });
    }

    /**
     * Maps one received item onto a ChatMessage: the sender account becomes userID, avatar becomes
     * headImgUrl, and userType is false for every inserted item.
     */
    private void send_insert_db(GetMsgDataItem result) {
        ChatMessage mChatMessage = new ChatMessage();
        mChatMessage.userID = result.account;
        mChatMessage.chatMsg = result.content;
        mChatMessage.nickName = result.nickName;
        mChatMessage.headImgUrl = result.avatar;
        mChatMessage.userType = false;
        mChatMessage.date = result.getSendTime();
        DBUtils.insertDB(LogingActivity.this, mChatMessage);
    }

    /**
     * Back key presses go to DoubleClickExitHelper, whose return value decides whether the event
     * is consumed; every other key takes the default path.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return doubleClick.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event); // 其他keyCode返回父类方法
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Copies each button's checked state into its selected state, so drawables or colours keyed on
     * selection follow the role choice; called from initUI and from both radio clicks.
     */
    private void cheakUI() {
        mRadio1.setSelected(mRadio1.isChecked());
        mRadio2.setSelected(mRadio2.isChecked());
    }

    /**
     * Touches that no child view consumes reach this method; if a view holds focus the soft
     * keyboard is hidden with HIDE_NOT_ALWAYS, and the event then goes to the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MyLog.i("========================");
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // getCurrentFocus returns null when nothing has focus, and then there is no window token
        // to pass, so hiding is skipped.
        if (focus != null) {
            im.hideSoftInputFromWindow(focus.getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }
}
