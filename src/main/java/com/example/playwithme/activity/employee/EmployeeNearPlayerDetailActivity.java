/*
 * Shows a nearby player's profile by reusing the play-find personal data layout, with the rating
 * bar and the find_personal_btn row hidden and the near_personal_btn row shown. getData reads a
 * Map passed as the serializable "list" extra and fills the head image, nickname and introduction
 * from it, while hobby and age get fixed text. The background is blurred once at the first draw.
 * The back control finishes the screen with a slide, and the chat control only shows a toast.
 */
package com.example.playwithme.activity.employee;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.playwithme.R;
import com.example.playwithme.activity.MyApplication;
import com.example.playwithme.activity.play_find.PersonalGridView;
import com.example.playwithme.base.Base2Activity;
import com.example.playwithme.ui.XCRoundImageView;
import com.example.playwithme.utils.CommonUtil;

import java.util.Map;

/**
 * 员工 ：员工端  附近玩家详情
 */
public class EmployeeNearPlayerDetailActivity extends Base2Activity implements View.OnClickListener{

    private ImageView main_bg;
    private XCRoundImageView headimg;
    private ProgressBar mRatingBar1;
    private TextView mNickName;
    private TextView mHobby;
    private TextView mBirth;
    private TextView mAge;
    private TextView mJianjie;
    private PersonalGridView mGridView;
    private int[] images = { R.drawable.img_1, R.drawable.img_2,
            R.drawable.img_1, R.drawable.img_2, R.drawable.img_1,
            R.drawable.img_2 };
    /**
     * Filled from the intent in getData. The keys read are img, name and intruduction.
     */
    private Map<String, Object> data;
    private LinearLayout find_personal_btn;
    private LinearLayout near_personal_btn;
    private TextView near_personal_chat;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_find_personaldata);
        MyApplication.getInstance().addActivity(this);
        initView();
        getData();
    }
    
    @SuppressLint("WrongViewCast")
    private void initView() {
        main_bg = (ImageView) findViewById(R.id.main_bg);
        headimg = (XCRoundImageView) findViewById(R.id.headimg);
        mNickName = (TextView) findViewById(R.id.tv_nickName);
        mHobby = (TextView) findViewById(R.id.tv_hobby); // 兴趣爱好
        // mAge is bound to the tv_address view, so the age text appears in that view.
        mAge = (TextView) findViewById(R.id.tv_address);
        mJianjie = (TextView) findViewById(R.id.tv_jianjie);
        mRatingBar1 = (ProgressBar) findViewById(R.id.ratingBar1);
        mRatingBar1.setVisibility(View.GONE);
        
        mGridView = (PersonalGridView) findViewById(R.id.img_gv);
        near_personal_chat = (TextView) findViewById(R.id.near_personal_chat);
        near_personal_chat.setOnClickListener(this);
        find_personal_btn = (LinearLayout) findViewById(R.id.find_personal_btn);
        // The shared layout has both button rows, and this screen shows only the near-player row.
        find_personal_btn.setVisibility(View.GONE);
        near_personal_btn = (LinearLayout) findViewById(R.id.near_personal_btn);
        near_personal_btn.setVisibility(View.VISIBLE);
        TextView title_center_text = (TextView) findViewById(R.id.title_center_text);
        title_center_text.setText("个人资料");
        // The back control routes to onClick, where the layout_back case finishes the screen with
        // the left-in, right-out slide.
        findViewById(R.id.layout_back).setOnClickListener(this);
        // Called after main_bg is assigned, because the pre-draw listener reads that field.
        applyBlur();
        
    }
    
    private void getData() {
        // If the extra is missing, data is null and the next line throws. If the extra is not a
        // Map, this cast throws.
        data = (Map<String, Object>) getIntent().getSerializableExtra(
                "list");
        
        // The value under "img" must be an Integer drawable id, or the cast fails.
        headimg.setImageResource((Integer) data.get("img"));
        // String.valueOf shows a missing name as the text "null".
        mNickName.setText(String.valueOf(data.get("name")));
        mHobby.setText("听音乐，团体活动，爬山，聚会");
        mAge.setText("未知");
        // mBirth is never bound to a view in this layout
        if (mBirth != null) {
            mBirth.setText("1月1日");
        }
        mJianjie.setText(String.valueOf(data.get("intruduction")));
        
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                break;
            case R.id.near_personal_chat:
                // The chat control only shows a toast and opens nothing.
                Toast.makeText(this, "Not available chat", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        
    }
    
    private void applyBlur() {
        main_bg.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removing the listener makes the blur run once. Returning true lets the
                        // first draw continue.
                        main_bg.getViewTreeObserver().removeOnPreDrawListener(this);
                        main_bg.buildDrawingCache();
                        
                        Bitmap bmp = main_bg.getDrawingCache();
                        CommonUtil.blur(bmp, findViewById(R.id.ll_main),
                                EmployeeNearPlayerDetailActivity.this);
                        return true;
                    }
                });
    }
    
    /**
     * The Base2Activity hooks are left empty, because setup is done by initView and getData from
     * onCreate.
     */
    @Override
    protected void findViewById() {
        
    }
    
    @Override
    protected void initUI() {
    }
    
    @Override
    protected void setListener() {
        
    }
    
    @Override
    protected void initData() {
        
    }
}
