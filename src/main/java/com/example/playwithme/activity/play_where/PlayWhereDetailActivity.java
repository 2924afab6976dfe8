/*
 * Shows one business's detail page. It fetches the record whose id arrives as the int extra "uid",
 * fills the text fields, builds a paged gallery of the business's photos in pages of six, and lays
 * the member list out as a one-row grid that scrolls sideways. The saved "PLAY_TYPE" role decides
 * which action button appears: role 0 opens the order screen, role 1 posts a sign-up request. The
 * detail response sets businessId, businImages, joinUserVos and the coordinates, which the click
 * handlers read later. A loading dialog opened in onCreate stays up until the detail request ends.
 */
package com.example.playwithme.activity.play_where;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.playwithme.R;
import com.example.playwithme.activity.MyApplication;
import com.example.playwithme.activity.play_find.PlayFindDingtaiActivity;
import com.example.playwithme.activity.play_find.PlayFindPersonalDataActivity;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.modle.BaseModel;
import com.example.playwithme.modle.BusinessDetail;
import com.example.playwithme.modle.NearActivityItem;
import com.example.playwithme.modle.SelfPhotoVos;
import com.example.playwithme.personal.PersonalSetingActivity;
import com.example.playwithme.ui.ImagePagerActivity;
import com.example.playwithme.utils.CommonUtil;
import com.example.playwithme.utils.ImageLoadUtil;
import com.example.playwithme.utils.LoadingDialog;
import com.example.playwithme.utils.MyLog;
import com.example.playwithme.utils.MyhttpClient;
import com.example.playwithme.utils.PreferencesUtils;
import com.example.playwithme.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;

public class PlayWhereDetailActivity extends Activity implements android.widget.AdapterView.OnItemClickListener, View.OnClickListener {
    private TextView center_text;
    private TextView mPhone;
    private TextView mIntroduction;
    private TextView mAddress;
    private TextView mDistance;
    private TextView map;
    private TextView mTitle;
    private ImageView phone_img, chakan_map;
    private ImageView mBusiness;
    private ImageView down_arrow, more_arrow;
    private ImageView mOrder;
    private  ImageView mOrder1;

    /**
     * String form of the incoming int extra, so a missing extra becomes "0". It is sent as "id" in
     * the detail request, as "clientId" in the sign-up request, and passed as a String under "uid"
     * to the order screen.
     */
    private String businessId;
    /**
     * Only 0 and 1 are handled in initView. Any other value leaves both order buttons at their
     * layout visibility and without click listeners.
     */
    private int roleType;
    private Context mContext;
    private Button BtnJoin;
    private LoadingDialog waittingDialog;
    private LinearLayout mGridViewLayout;
    private HorizontalScrollView scrollView;
    private TextView people_photo;

    /**
     * Set from the detail response. The gallery's view ids map back to indexes in this list, and
     * startImagePagerActivity reads it to build the URL array.
     */
    public ArrayList<SelfPhotoVos> businImages;                      //存放商家图片的数组
    private View pageMain;
    private ArrayList<View> pageViews; //创建view数组
    private LayoutInflater inflater;
    private HorizontalScrollView hori_gridView;
    /**
     * Kept as a float so that size / APP_PAGE_SIZE keeps its fraction for Math.ceil. It is cast to
     * int wherever an index or a remainder is computed.
     */
    private static final float APP_PAGE_SIZE = 6.0f;
    private ViewPager viewPager; //对应的viewPager
    private ViewPager guidePages;
    public int n = 0;
    private GridView gridView,gridView1;
    /**
     * Holds the same list that is handed to the grid adapter, so grid positions in onItemClick
     * index straight into it.
     */
    public ArrayList<NearActivityItem> joinUserVos;
    private RelativeLayout lay_gridview;
    /**
     * These stay 0 until the detail response sets them, so the map button sends 0, 0 if it is
     * tapped before loading ends.
     */
    private float longitude, latitude;
    private ScrollLayout mScrollLayout;
    private PageControlView pageControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_favour_detail);
        inflater = getLayoutInflater();
        // Opened before the request starts. Both the failure and the success callback in initData
        // dismiss it.
        showDialog();

        MyApplication.getInstance().addActivity(this);

        // Must be read before initView, because initView chooses the order button and its listener
        // from this value.
        roleType = PreferencesUtils.getIntFromSPMap(this, "PLAY_TYPE");     //获取角色类型

        mContext = this;
        // initView has to run first, because the response callback in initData writes into the
        // views found there.
        this.initView();
        this.initData();

    }


    private void initView() {
        center_text = (TextView) findViewById(R.id.title_center_text);
        phone_img = (ImageView) findViewById(R.id.phone_img);
        // The number is read from mPhone when the button is clicked, so it is whatever the detail
        // response put there. ACTION_CALL dials directly and needs the platform's call-phone
        // permission.
        phone_img.setOnClickListener(new View.OnClickListener() {                                               //打电话
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhone.getText()));
                startActivity(intent);
            }
        });

        mPhone = (TextView) findViewById(R.id.tv_time);

        mIntroduction = (TextView) findViewById(R.id.tv_introduction);

        down_arrow = (ImageView) findViewById(R.id.down_arrow);
        more_arrow = (ImageView) findViewById(R.id.more_arrow);

        // The more-arrow is shown only when the introduction counts three or more lines at this
        // point. Two lines or fewer hide it.
        if (mIntroduction.getLineCount() >= 2) {
            if (mIntroduction.getLineCount() == 2) {
                more_arrow.setVisibility(View.GONE);
            } else {
                more_arrow.setVisibility(View.VISIBLE);
            }
        } else {
            more_arrow.setVisibility(View.GONE);
        }
        mIntroduction.setOnClickListener(new View.OnClickListener() {
            // true means the text is collapsed, so the first tap expands it. Expanding removes the
            // ellipsis and the single-line limit and swaps the arrows. The next tap goes back to
            // two lines ending in an ellipsis.
            Boolean flag = true;

            @Override
            public void onClick(View v) {
                if (flag) {
                    flag = false;
                    mIntroduction.setEllipsize(null);
                    mIntroduction.setSingleLine(flag);
                    more_arrow.setVisibility(View.GONE);
                    down_arrow.setVisibility(View.VISIBLE);
                } else {
                    flag = true;
                    mIntroduction.setEllipsize(TextUtils.TruncateAt.END);
                    mIntroduction.setLines(2);
                    more_arrow.setVisibility(View.VISIBLE);
                    down_arrow.setVisibility(View.GONE);
                }
            }
        });


        chakan_map = (ImageView) findViewById(R.id.chakan_map);                                 //查看地图
        chakan_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the stored coordinates together with the current title and introduction
                // text, so what the map screen shows depends on whether the detail has loaded yet.
                Intent intent_map = new Intent(PlayWhereDetailActivity.this, PlayWhereMapActivity.class);
                intent_map.putExtra("longitude", longitude);
                intent_map.putExtra("latitude", latitude);
                intent_map.putExtra("nickName", center_text.getText().toString());
                intent_map.putExtra("introduce", mIntroduction.getText().toString());
                startActivity(intent_map);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        mAddress = (TextView) findViewById(R.id.tv_address);

        mDistance = (TextView) findViewById(R.id.tv_distance);

        mBusiness = (ImageView) findViewById(R.id.iv_business);
        mBusiness.setVisibility(View.GONE);

        guidePages = (ViewPager) findViewById(R.id.guidePages);
        guidePages.setVisibility(View.VISIBLE);

        mOrder = (ImageView) findViewById(R.id.iv_order);

        mOrder1 = (ImageView) findViewById(R.id.iv_order_1);

        // Role 0 gets the order button, which opens the order screen. Role 1 gets the second
        // button, which sends the sign-up request.
        if (roleType == 0) {
            mOrder.setVisibility(View.VISIBLE);
            mOrder1.setVisibility(View.GONE);
            mOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent_order = new Intent(PlayWhereDetailActivity.this, PlayFindDingtaiActivity.class);
                    intent_order.putExtra("FLAG", "order");
                    intent_order.putExtra("uid", businessId);                       //商家Id
                    startActivity(intent_order);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            });
        } else if (roleType == 1) {
            mOrder.setVisibility(View.GONE);
            mOrder1.setVisibility(View.VISIBLE);
            mOrder1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    send_apply();                   //申请签约
                }
            });
        }


        people_photo = (TextView) findViewById(R.id.people_photo);
        people_photo.setText("玩乐达人：");

        mGridViewLayout = (LinearLayout) findViewById(R.id.gridView_layout);
        mGridViewLayout.setVisibility(View.VISIBLE);

        lay_gridview = (RelativeLayout) findViewById(R.id.lay_gridview);            //参与用户布局
        lay_gridview.setVisibility(View.VISIBLE);

        hori_gridView = (HorizontalScrollView) findViewById(R.id.hori_gridView);           //参与用户
        hori_gridView.setVisibility(View.VISIBLE);
        gridView = (GridView) findViewById(R.id.grid);
        // Taps on grid cells go to this activity's onItemClick, which looks the member up in
        // joinUserVos by position.
        gridView.setOnItemClickListener(this);


        BtnJoin = (Button) findViewById(R.id.btn_join);                             //申请签约按钮
        BtnJoin.setVisibility(View.GONE);

        map = (TextView) findViewById(R.id.title_right_text);
        map.setVisibility(View.GONE);


        findViewById(R.id.layout_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
            }
        });

    }

    //获取详情数据
    private void initData() {
        Intent intent = getIntent();
        // An absent extra gives 0, which is then sent as the id "0".
        businessId = String.valueOf(intent.getIntExtra("uid", 0));

        RequestParams params = new RequestParams();
        params.put("id", businessId);

        MyhttpClient.get(this, UrlConfig.BUSINESS_DETAIL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // On failure the fields keep their layout text, and the dialog is closed so the
                // screen stays usable.
                ToastUtil.show(PlayWhereDetailActivity.this, getResources().getString(R.string.default_error));
                dismissDialog();

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);


                try {
                    String response = new String(responseBody, "UTF-8");
                    MyLog.i("商家类型：", response);
                    response = CommonUtil.transResponse(response);

                    Gson gson = new Gson();
                    BaseModel<BusinessDetail> result = gson.fromJson(response, new TypeToken<BaseModel<BusinessDetail>>() {
                    }.getType());

                    // When the response reports no success, nothing is filled in. The dialog is
                    // still dismissed below.
                    if (result.isSuccess()) {

                        // The logo is loaded even though mBusiness was hidden in initView. The
                        // photo gallery is what shows.
                        ImageLoadUtil.load_img_big(result.getData().item.getLogo(), mBusiness);          //商家图标
                        center_text.setText(result.getData().item.shortName);
                        mPhone.setText(result.getData().item.telphone);
                        mIntroduction.setText(result.getData().item.introduction);
                        mAddress.setText("地址：" + result.getData().item.address);
                        mDistance.setText("距离：" + result.getData().item.getDistance());
                        latitude = result.getData().item.latitude;
                        longitude = result.getData().item.longitude;


                        businImages = result.getData().item.images;                         //商家图片
                        // The gallery is built only when there is at least one image. Otherwise
                        // guidePages keeps no adapter and shows nothing.
                        if (businImages != null && businImages.size() != 0) {
                            setBusinImages(businImages);
                        }


                        // There are three cases. A null list hides the whole member section. An
                        // empty list hides only the grid and sets a placeholder label. A non-empty
                        // list sizes the grid and binds it.
                        joinUserVos = result.getData().item.mems;
                        if (joinUserVos != null) {
                            if (joinUserVos.size() > 0) {
                                // The grid is sized before the adapter is set, so the column count
                                // equals the item count and every member sits in a single row.
                                setGridView(joinUserVos.size());
                                PlayWherePictureAdapter adapter = new PlayWherePictureAdapter(result.getData().item.mems);
                                gridView.setAdapter(adapter);

                            } else {
                                lay_gridview.setVisibility(View.GONE);
                                people_photo.setText("暂无签约达人");
                            }

                        } else {
                            mGridViewLayout.setVisibility(View.GONE);
                            lay_gridview.setVisibility(View.GONE);
                        }
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Runs after the try block both when parsing succeeds and when the UTF-8 decode
                // exception is caught.
                dismissDialog();
            }


        });
    }


    private void send_apply() {
        // Both callbacks of this request dismiss the dialog, before the result is handled.
        showDialog();
        RequestParams params = new RequestParams();

        params.put("clientId", businessId);
        MyhttpClient.post(PlayWhereDetailActivity.this, UrlConfig.APPLY, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                dismissDialog();
                ToastUtil.show(PlayWhereDetailActivity.this, getResources().getString(R.string.default_error));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                dismissDialog();

                try {
                    String response = new String(responseBody, "UTF-8");
                    MyLog.i("商家类型：", response);
                    response = CommonUtil.transResponse(response);

                    Gson gson = new Gson();
                    BaseModel<String> result = gson.fromJson(response, new TypeToken<BaseModel<String>>() {
                    }.getType());


                    // On success, PersonalSetingActivity is told through its handler with message
                    // 100, when an instance exists, and this screen then closes with the back
                    // animation. On failure the screen stays open and shows a toast.
                    if (result.isSuccess()) {

                        ToastUtil.show(PlayWhereDetailActivity.this, "签约成功");

                        if (PersonalSetingActivity.instance != null) {
                            PersonalSetingActivity.instance.getMsgHander.sendEmptyMessage(100);
                        }

                        finish();
                        overridePendingTransition(R.anim.left_in, R.anim.right_out);

                    } else {
                        ToastUtil.show(PlayWhereDetailActivity.this, "签约失败");
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        });
    }


    /**
     * 遍历商家图像
     */
    private void setBusinImages(ArrayList<SelfPhotoVos> businesImage) {

        ArrayList<LinearLayout> linearLayouts = new ArrayList<LinearLayout>();

        ImageView imageButton;
        // For example, 7 images give ceil(7 / 6.0) = 2 pages and a remainder of 7 % 6 = 1. 12
        // images give 2 pages and a remainder of 0, so the last page is handled like a full one.
        int pageSize = (int) Math.ceil(businesImage.size() / APP_PAGE_SIZE);

        int lastPageSize = businesImage.size() % ((int) APP_PAGE_SIZE);

        pageViews = new ArrayList<View>();
        //创建imageView列表
        //将imgs变成imageView
        int i = 0;
        int j = 0;


        for (i = 0; i < pageSize; ++i) {

            // Each page is a fresh busin_page layout whose top and bottom rows receive the image
            // views.
            View pageImages = inflater.inflate(R.layout.busin_page, null);
            linearLayouts = new ArrayList<LinearLayout>();

            ViewGroup viewRow = (ViewGroup) pageImages.findViewById(R.id.layout_top_btn);
            ViewGroup viewBottom = (ViewGroup) pageImages.findViewById(R.id.layout_bottom_btn);
            // Every page gets six slots, the first three in the top row and the last three in the
            // bottom row; a partly filled last page gets only as many slots as it has images.
            for (j = 0; j < APP_PAGE_SIZE; ++j) {

                // All six slot views are created, given ids and click listeners even when a slot
                // on a short last page is never added to a row.
                imageButton = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1);
                params.setMargins(1, 1, 1, 1);                                       //设置图片外边框间隙
                imageButton.setLayoutParams(params);
                imageButton.setVisibility(View.VISIBLE);
                imageButton.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // The id encodes the image's index across all pages plus 900, and the click
                // handler subtracts 900 again. For example, page 1, slot 2 gives 6 + 2 + 900 =
                // 908, which opens image 8.
                final int ID = i * (int) APP_PAGE_SIZE + j + 900;
                imageButton.setId(ID);

                imageButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int imageIndex = v.getId() - 900;
                        startImagePagerActivity(imageIndex);
                    }
                });

                // A slot past the end of the list gets no picture. On full pages every slot has
                // one.
                if ((i * (int) APP_PAGE_SIZE + j) < businesImage.size()) {
                    ImageLoadUtil.load_img_big(businesImage.get(i * (int) APP_PAGE_SIZE + j).getPhoto(), imageButton);
                }

                // Only a partly filled last page reaches this branch. With 7 images, page 1 adds
                // only slot 0, to the top row.
                if (i == pageSize - 1 && lastPageSize > 0) {//如果图片数不足6个，对图片进行排列

                    if (lastPageSize > 0 && j < lastPageSize) {

                        // j is compared with 3.0, so slots 0 to 2 go to the top row and slots 3 to
                        // 5 go to the bottom row.
                        if (j < APP_PAGE_SIZE / 2) {
                            viewRow.addView(imageButton);
                        } else {
                            viewBottom.addView(imageButton);
                        }
                    }
                } else {
                    if (j < APP_PAGE_SIZE / 2) {
                        viewRow.addView(imageButton);
                    } else {
                        viewBottom.addView(imageButton);
                    }
                }
            }
            pageViews.add(pageImages);
        }
        // pageViews is empty only when there are no images, and the caller already skips that
        // case.
        if (pageViews.size() > 0) {
            guidePages.setAdapter(new GuidePageAdapter(pageViews));
        }
    }


    //设置GrideView参数，绑定数据
    private void setGridView(int size) {
        // Both values are in dp and are turned into pixels with the screen density below.
        int columnWidth = 80; //图片宽度
        int stretchWidth = 4; //每个item间距
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final float scale = displayMetrics.density;
        // For example, 5 members at density 2.0 give (80 + 4) × 5 × 2 = 840 px of grid width and
        // 160 px columns. This fixed width is what makes the enclosing HorizontalScrollView
        // scroll.
        int allWidth = (int) ((columnWidth + stretchWidth) * size * scale);  //GridView的总宽度
        int imageWidth = (int) (columnWidth * scale); //图片实际宽度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth,
                LinearLayout.LayoutParams.FILL_PARENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(imageWidth); //图片宽度
        gridView.setHorizontalSpacing(1); //水平间距
        gridView.setStretchMode(GridView.NO_STRETCH);
        gridView.setNumColumns(size);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is valid for joinUserVos because the adapter was built from that same list.
        int uid = joinUserVos.get(position).id;
        String img_url = joinUserVos.get(position).getLogoUrl();
        String nickname = joinUserVos.get(position).nickName;

        Intent intent = new Intent(this, PlayFindPersonalDataActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("img_url", img_url);
        intent.putExtra("nickName", nickname);
        startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }


    //指引页面数据适配器
    class GuidePageAdapter extends PagerAdapter {
        private ArrayList<View> mListViews;

        public GuidePageAdapter(ArrayList<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the page view itself, so an identity check is enough.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public void finishUpdate(View arg0) {
        }
    }

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {

        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Each call creates a new LoadingDialog and keeps only that latest one in waittingDialog,
     * which is the one dismissDialog closes.
     */
    public void showDialog() {
        waittingDialog = new LoadingDialog(this);
        waittingDialog.show();
    }

    public void dismissDialog() {
        // The null check covers a call that comes before any showDialog.
        if (waittingDialog != null) {
            waittingDialog.dismiss();
        }
    }


    /**
     * The URL array keeps businImages order, so position, recovered from the view id, points at
     * the tapped photo.
     */
    private void startImagePagerActivity(int position) {

        int n = businImages.size();
        String[] imageUrls = new String[n];                                   //创建图片地址数组
        for (int i = 0; i < n; i++) {
            imageUrls[i] = businImages.get(i).getPhoto();
        }

        Intent intent = new Intent(this, ImagePagerActivity.class);
        intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", imageUrls);         //图片地址
        intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", position);  //图片位置
        startActivity(intent);
    }





    /**
     * Binds each member entry to a grid cell with its avatar and nickname.
     */
    public class PlayWherePictureAdapter extends BaseAdapter {
        private ArrayList<NearActivityItem> pictureList;
        public PlayWherePictureAdapter(ArrayList<NearActivityItem> pictureList){
            this.pictureList=pictureList;
        }
        @Override
        public int getCount() {
            return pictureList.size();
        }
        @Override
        public Object getItem(int position) {

            return pictureList.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A cell view is inflated only when none is recycled. A reused cell gets its holder
            // back from the tag, which avoids another findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.find_picture_item, null);
                holder.image = (ImageView) convertView.findViewById(R.id.grid_image);
                holder.name = (TextView) convertView.findViewById(R.id.grid_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Image and name are set on every call, because a recycled cell still shows the data
            // of its previous position.
            ImageLoadUtil.load_img_head(pictureList.get(position).getLogoUrl(), holder.image);
            holder.name.setText(pictureList.get(position).nickName);
            return convertView;
        }
        class ViewHolder {
            public ImageView image;
            public TextView name;

        }
    }

}
