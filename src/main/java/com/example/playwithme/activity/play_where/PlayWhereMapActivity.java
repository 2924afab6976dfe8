/*
 * Shows one destination, passed in through the launching Intent, as a marker on an AMap map, along
 * with the user's own position and a planned driving route to it. onCreate reads the extras and
 * sets up the map and its listeners. It then loads merchant categories from preferences, takes the
 * start point from LocationService and asks AMapNavi for a route, whose success callback draws the
 * overlay. A Handler built in initUI takes location updates and marker-redraw requests, and the
 * refresh icon fetches nearby merchants over HTTP and posts the result back to it. The title-bar
 * button opens a popup that hands the destination to an external map app by URI.
 */
package com.example.playwithme.activity.play_where;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.core.GeoPoint;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.example.playwithme.R;
import com.example.playwithme.activity.MyApplication;
import com.example.playwithme.config.Constants;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.modle.BaseListModel;
import com.example.playwithme.modle.Merchant;
import com.example.playwithme.modle.MerchantType;
import com.example.playwithme.select_dialog.SelectFindWindow;
import com.example.playwithme.utils.CommonUtil;
import com.example.playwithme.utils.ImageLoadUtil;
import com.example.playwithme.utils.LoadingDialog;
import com.example.playwithme.utils.LocationService;
import com.example.playwithme.utils.MyLog;
import com.example.playwithme.utils.MyhttpClient;
import com.example.playwithme.utils.PreferencesUtils;
import com.example.playwithme.utils.ToastUtil;
import com.example.playwithme.utils.mqtt.MyMqttSet;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

public class PlayWhereMapActivity extends Activity implements LocationSource,
		AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter,
		AMap.OnMapLoadedListener, AMap.OnMapTouchListener, View.OnClickListener,AMapNaviListener {
	/**
	 * Map controller taken from mMapView in onCreate; every marker, camera and overlay call goes
	 * through it.
	 */
	private AMap aMap;
	// 判断是否进入地图
	private boolean is_first = true;
	/**
	 * Set only inside the null branch of onCreate; the else branch detaches it from a parent when
	 * it was already set.
	 */
	private View mapLayout;
	private MapView mMapView;
	private ProgressBar loading;
	/**
	 * Markers now on the map; load_markers rebuilds it and clearMarker empties it.
	 */
	private ArrayList<Marker> listMarker;
	//休闲场所的显示
	private float latitude;
	private float longitude;
	private String name;
	private String introduce;
	private GeoPoint point;
	private TextView navigation;
	private TextView mSelectWhereType;
	//选择弹窗
	PopupWindow window;
	SelectFindWindow menuWindow;
	public PopupWindow pop_sift_plase;
	private TextView navi_map;
	private TextView baidu_map;
	private TextView cancel_map;
	private View infoWindow;
	/**
	 * Created in activate and destroyed in deactivate, which the map calls because this activity
	 * is its LocationSource.
	 */
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Set only between activate and deactivate; locationUI forwards fixes only while it is
	 * non-null.
	 */
	private OnLocationChangedListener mListener;
	// 地图上的商家
	public ArrayList<Merchant> listMerchant;
	/**
	 * Last merchant list from a successful send response.
	 */
	public ArrayList<Merchant> listMerchantTem;

	/**
	 * Built in initUI, so it is null until initUI has run; onTouch also posts delayed work onto
	 * it.
	 */
	public Handler whereHandler;
	private int SELECTFLAG;
	
	/**
	 * Static handle to the most recently created instance, set as the last step of onCreate.
	 */
	public static PlayWhereMapActivity instance = null;
	
	/**
	 * Maps a marker id to an index into listMerchant; render uses it to find the merchant behind a
	 * marker.
	 */
	private Map<String, Integer> marker_map;
	
	private ImageView mImageUpdata;

	private LoadingDialog waittingDialog;
	private Location mLocation;
	/**
	 * Merchant categories from preferences; isSelect matches merchants against it.
	 */
	private ArrayList<MerchantType> type_list;
	
	private AMapNavi mAMapNavi;
	private boolean mIsCalculateRouteSuccess = false;//路径是否安绘制完成
	private NaviLatLng mNaviStart;
	private NaviLatLng mNaviEnd;
	/**
	 * calculateDriveRoute appends one point to each of these lists per call.
	 */
	private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
	private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
	private RouteOverLay mRouteOverLay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_find_map);
		// 添加到集合中，便于管理
		MyApplication.getInstance().addActivity(this);
		
		start_service();
		ImageLoadUtil.init_imageLoader(this);
		
		//设置数据
		initView();
		// 地图
		if (mapLayout == null) {
			mapLayout = getLayoutInflater().inflate(R.layout.fragment_play_where, null);
			mMapView = (MapView) findViewById(R.id.who_map);
			// The MapView gets the saved state before getMap is used.
			mMapView.onCreate(savedInstanceState);
			loading = (ProgressBar) findViewById(R.id.loading);
			// setUpMap places the destination marker, so initView must already have read latitude,
			// longitude, name and introduce from the Intent.
			if (aMap == null) {
				aMap = mMapView.getMap();
				setUpMap();
			}

		} else {
			if (mapLayout.getParent() != null) {
				((ViewGroup) mapLayout.getParent()).removeView(mapLayout);
			}
		}
		//设置数据
		initData();
		
		//初始化UI和位置信息
		initUI();
		
		//路线导航
		calculateDriveRoute();
		
		// Published last, once views, map and handler exist.
		instance = this;
	}
	private void calculateDriveRoute(){
		// mNaviStart is assigned in initUI only when LocationService has a fix; mNaviEnd comes
		// from initView.
		mStartPoints.add(mNaviStart);
		mEndPoints.add(mNaviEnd);
		// Plans a driving route with no waypoints. A false return means the request was not
		// accepted; the plan itself arrives later through onCalculateRouteSuccess or
		// onCalculateRouteFailure.
		boolean isSuccess = mAMapNavi.calculateDriveRoute(mStartPoints, mEndPoints,
				null, AMapNavi.DrivingDefault);
		if (!isSuccess) {
			Toast.makeText(this, "路线计算失败,检查参数情况", Toast.LENGTH_SHORT).show();
		}
	}
	

	private void initView() {
		mImageUpdata = (ImageView) findViewById(R.id.updata_iv);
		mImageUpdata.setOnClickListener(this);
		
		mSelectWhereType = (TextView) findViewById(R.id.sift_tv);
		mSelectWhereType.setOnClickListener(this);
		// 接收前段传过来的经纬度
		Intent intent = getIntent();
		// A missing extra falls back to 0, so the destination becomes 0,0.
		latitude = intent.getFloatExtra("latitude", 0);
		longitude = intent.getFloatExtra("longitude", 0);
		mNaviEnd = new NaviLatLng(latitude, longitude);
		name = intent.getStringExtra("nickName");
		introduce = intent.getStringExtra("introduce");
		listMerchant = new ArrayList<Merchant>();
		// The placeholder at index 0 is what render finds for the destination marker, whose
		// marker_map entry is 0.
		listMerchant.add(new Merchant());
		listMerchant.get(0).introduction = introduce;
		// 设置标题
		((TextView) findViewById(R.id.title_center_text)).setText("去哪玩");
		findViewById(R.id.layout_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// 右侧退出
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		navigation = (TextView) findViewById(R.id.title_right_text);
		navigation.setText("导 航");
		navigation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopwindow();

			}
		});

		// The navigator is obtained and this activity is registered as its listener here, before
		// calculateDriveRoute uses it.
		mAMapNavi = AMapNavi.getInstance(this);
		mAMapNavi.setAMapNaviListener(this);
	}
	/**
	 * 是否安装软件
	 */
	private boolean isInstallByread(String packageName) {
		// An app counts as installed when a directory named after its package exists under
		// /data/data; otherwise this returns false.
		return new File("/data/data/" + packageName).exists();
	}

	// 自定义popWindow
	private void showPopwindow() {

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.select_map_dialog, null);
		// Focusable so back presses and outside touches go to the popup; it is anchored to the
		// bottom of layout1, and its three buttons route to onClick.
		window = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		window.setBackgroundDrawable(dw);
		window.setAnimationStyle(R.style.mypopwindow_anim_style);
		window.showAtLocation((View) findViewById(R.id.layout1), Gravity.BOTTOM, 0, 0);
		navi_map = (TextView) view.findViewById(R.id.navi_map);
		baidu_map = (TextView) view.findViewById(R.id.baidu_map);
		cancel_map = (TextView) view.findViewById(R.id.cancel_map);

		navi_map.setOnClickListener(this);
		baidu_map.setOnClickListener(this);
		cancel_map.setOnClickListener(this);
	}

	/**
	   * 开启服务
	   */
	private void start_service(){
		Intent intent = new Intent(this,LocationService.class);
		startService(intent);
		// 停止服务
		MyMqttSet.stop_PushService(this);
		// 开启服务
		MyMqttSet.start_PushService(this);
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap()
	{
		// Custom location icon with a transparent accuracy circle, so only the icon marks the
		// user.
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));
		myLocationStyle.strokeColor(Color.TRANSPARENT);
		myLocationStyle.radiusFillColor(Color.TRANSPARENT);
		myLocationStyle.strokeWidth(1);
		aMap.setMyLocationStyle(myLocationStyle);
		// 默认的缩放级别
		aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
		// Registering this as the LocationSource makes the map call activate and deactivate.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.getUiSettings().setCompassEnabled(true);// 设置指南针
		aMap.getUiSettings().setZoomControlsEnabled(false);//设置放大缩小按钮
		aMap.setMyLocationEnabled(true);// 当前位置闪烁点
		// 监听
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMapTouchListener(this);
		
		// Created empty here; onCalculateRouteSuccess fills it with the planned path and adds it
		// to the map.
		mRouteOverLay = new RouteOverLay(aMap, null);
		load_markers();
	}

	public LatLng get_latLng(float latitude, float longitude)
	{
		// Float coordinates are widened to double for LatLng.
		return new LatLng(latitude, longitude);
	}

	/**
	 * 加载amap的信息点
	 */
	private  void load_markers()
	{
		// Old markers are removed first so repeated calls, from the handler and from onTouch, do
		// not stack copies; marker_map is replaced on each call.
		clearMarker();
		marker_map = new HashMap<String, Integer>();
		listMarker = new ArrayList<Marker>();
		 // The single marker gets the name as title and the introduction as snippet; its id is
		 // stored with index 0 below.
		 Marker marker = aMap.addMarker(new MarkerOptions().position(get_latLng(latitude, longitude))
					.title(name)
					.snippet(introduce)
					.draggable(true));
		 listMarker.add(marker);
		marker_map.put(marker.getId(), 0);
	}

	

	/**
	 * 移除amap信息点
	 */
	public void clearMarker()
	{
		// The null check covers the first call from load_markers, before listMarker exists; each
		// marker is destroyed on the map before the list is cleared.
		if(null != listMarker && listMarker.size()>0)
		{
			for (int i = 0; i < listMarker.size(); i++)
			{
				listMarker.get(i).destroy();
			}
			listMarker.clear();
		}
				
	}

	


	/**
	 * 初始化数据
	 */
	private void initData(){
		// Reads the stored JSON under "merchant_type"; when it parses to null, type_list becomes
		// empty, otherwise it takes the "results" entry of the data map.
		String response = PreferencesUtils.getValueFromSPMap(this, "merchant_type");
		Gson gson = new Gson();
		BaseListModel<HashMap<String, ArrayList<MerchantType>>> result = gson.fromJson(response, new TypeToken<BaseListModel<HashMap<String, ArrayList<MerchantType>>>>(){}.getType());
		MyLog.i("==="+response);
		if(null == result){
			type_list = new ArrayList<MerchantType>();
		}else{
			type_list = result.getData().get("results");
		}
	}

	

	/**
	 * 初始化UI
	 */
	private void initUI()
	{
		// Three cases: with a service fix the fix is shown and becomes the navigation start; with
		// a service but no fix a toast appears; with no service nothing happens and mNaviStart
		// stays null.
		if(LocationService.instance!=null){
			if(LocationService.instance.mLocation != null){
				mLocation = LocationService.instance.mLocation;
				locationUI(LocationService.instance.mLocation);
				mNaviStart = new NaviLatLng(LocationService.instance.mLocation.getLatitude(), 
						LocationService.instance.mLocation.getLongitude());
			}else{
				ToastUtil.show(this, "定位失败，请稍后重试");
				
			}	
		}
		// handler信息处理
		whereHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case Constants.MessageWhat.GET_LOCATION:
					// The fix is kept in mLocation, which send later needs.
					Location location = (Location) msg.obj;
					mLocation = location;
					locationUI(location);
					if (is_first)
					{
						is_first = false;
					}
					break;
				case Constants.MessageWhat.SET_NEAR_PLAYER:
					// Redraws the destination marker from the current fields.
					load_markers();
					
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}

			

		};
	}

	/**
	 * 定位成功后UI变更
	 * @param location
	 */
	private void locationUI(Location location){
		// Hides the spinner on the first fix; later calls find it already gone.
		if (loading.getVisibility() != View.GONE)
		{
			loading.setVisibility(View.GONE);
		}
		if (mListener != null)
		{
			try
			{
				// Pushing the fix to the map's listener moves the on-map location dot; any
				// exception it throws is swallowed.
				mListener.onLocationChanged(location);// 显示系统小蓝点

			} catch (Exception e)
			{

			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Each lifecycle callback is forwarded to the MapView, which the map SDK needs to run and
		// release the map.
		mMapView.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	public void onTouch(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_MOVE:
			// While the map is dragged with the custom info window showing, the marker is redrawn
			// 100 ms later, which replaces the marker the window belonged to.
			if (infoWindow != null && infoWindow.isShown())
			{
				whereHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						load_markers();
					}
				},100);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onMapLoaded()
	{
		
	}

	@Override
	public View getInfoContents(Marker marker)
	{
				// Unused, because getInfoWindow always returns its own view and the map then uses
				// that.
				return null;
	}

	@Override
	public View getInfoWindow(Marker marker)
	{
		// 自定义Window
		infoWindow = getLayoutInflater().inflate(R.layout.custom_merchantinfo_window, null);
		// 渲染布局
		render(marker, infoWindow);
		infoWindow.isShown();
		return infoWindow;
	}

	/**
	 * 自定义infoWinow,为布局绑定信息
	 * @param marker
	 * @param view
	 */
	public void render(Marker marker, View view)
	{
		TextView tv_nickName = (TextView) view.findViewById(R.id.tv_merchantName);
		// The merchant is found through marker_map; for the destination marker that is the
		// placeholder at index 0.
		Merchant mMerchant= listMerchant.get(marker_map.get(marker.getId()));
		ImageLoadUtil.load_img_head(mMerchant.getLogo(),  ((ImageView) view.findViewById(R.id.badge)));
		String title = marker.getTitle();
		if (title != null)
		{
				tv_nickName.setText(title);
		} else
		{
			tv_nickName.setText("");
		}
		String snippet = mMerchant.introduction;
		TextView tv_introduct = (TextView) view.findViewById(R.id.tv_introduct);
		if(snippet!=null){
			tv_introduct.setText(snippet);
		}else{
			tv_introduct.setText("");
		}
			((TextView) view.findViewById(R.id.tv_introduct)).setText(""+mMerchant.introduction);
		}

	@Override
	public void onInfoWindowClick(Marker arg0) {
		
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// 对marker进行操作，比如：默认弹出infoWindow
		marker.showInfoWindow();
		
		// Returning false lets the map also run its own default click handling.
		return false;
	}

	@Override
	public void activate(OnLocationChangedListener onLocationChangedListener) {
		// Keeps the map's callback so locationUI can feed it fixes; the proxy is created only once
		// until deactivate.
		mListener = onLocationChangedListener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
		}

	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			// Releases the location proxy and clears both fields, so locationUI stops forwarding
			// fixes.
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.updata_iv:
			send();
			break;
		case R.id.navi_map:
			try {
				// The URI carries only the destination coordinates. The app is launched only when
				// its package directory exists, and the popup is dismissed in every path,
				// including a URISyntaxException.
				Intent intent = Intent
						.getIntent("androidamap://navi?sourceApplication=玩就找我&lat="
								+ latitude + "&lon=" + longitude + "&dev=1&style=2");
				boolean installed = isInstallByread("com.autonavi.minimap");
				if (installed) {
					startActivity(intent);
					MyLog.e("GasStation", "高德地图客户端已经安装");
				} else {
					MyLog.e("GasStation", "没有安装高德地图客户端");
					Toast.makeText(this, "没有安装高德地图客户端", Toast.LENGTH_SHORT).show();
				}
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			window.dismiss();
			break;
		case R.id.baidu_map:
			// Without a service fix there is no origin, so the popup closes and nothing is
			// launched.
			if (LocationService.instance == null || LocationService.instance.mLocation == null) {
				ToastUtil.show(this, "定位失败，请稍后重试");
				window.dismiss();
				break;
			}
			try {
				// The origin is read from LocationService.instance.mLocation, checked above.
				Intent intent = Intent
						.getIntent("intent://map/direction?origin=latlng:"+ 
				LocationService.instance.mLocation.getLatitude() +","+
				LocationService.instance.mLocation.getLongitude()+"&destination=latlng:"
						+ latitude +","+longitude +
						"&mode=driving&src=玩就找我#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
				boolean installed = isInstallByread("com.baidu.BaiduMap");// 判断有没有安装百度客户端
				if (installed) {// 已经安装 打开百度地图
					startActivity(intent); // 启动调用
					MyLog.e("GasStation", "百度地图客户端已经安装");
				} else {
					MyLog.e("GasStation", "没有安装百度地图客户端");
					Toast.makeText(this, "没有安装百度地图客户端", Toast.LENGTH_SHORT).show();
				}
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			window.dismiss();
			break;

		case R.id.cancel_map:
			window.dismiss();
			break;

		default:
			break;
		}
	}
	/**
	 * 获取商家列表
	 */
	public void send(){
		RequestParams params = new RequestParams();
		// mLocation comes from initUI or from a GET_LOCATION message; without it no request is
		// sent.
		if(mLocation == null){
			ToastUtil.show(this, "定位失败无法获取周围商家");
		}else{
			params.put("longitude", mLocation.getLongitude()+"");
			params.put("latitude", mLocation.getLatitude()+"");
			showDialog();
			MyhttpClient.get(PlayWhereMapActivity.this, UrlConfig.MERCHANTS, params, new AsyncHttpResponseHandler(){
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					ToastUtil.show(PlayWhereMapActivity.this, getResources().getString(R.string.default_error));
					dismissDialog();
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					try {
						dismissDialog();
						// The dialog is closed before parsing so it goes away whether parsing
						// succeeds or fails.
						String response = new String(responseBody, "UTF-8");
						MyLog.i("商家地图信息返回", response);
				
						// The body passes through CommonUtil.transResponse before Gson parses it
						// as a list of merchants.
						response =CommonUtil.transResponse(response);
						Gson gson = new Gson();
						BaseListModel<ArrayList<Merchant>> result = gson.fromJson(response, new TypeToken<BaseListModel<ArrayList<Merchant>>>(){}.getType());
						if(result.isSuccess()){
							listMerchantTem = result.getData();
							// The list is kept in listMerchantTem and a message is posted to
							// whereHandler instead of touching the map here.
							whereHandler.sendEmptyMessage(Constants.MessageWhat.SET_NEAR_MERCHANT);
						}else{
							ToastUtil.show(PlayWhereMapActivity.this, result.getfailMsg());
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch(JsonSyntaxException e){
						MyLog.i("json解析错误", ""+e);
					}
				}
			});
		}
	}
	
	/**
	 * 根据控制 返回列表
	 */
	private ArrayList<Merchant> getSiftList(ArrayList<Merchant> tem){
		// Keeps the merchants accepted by isSelect, in input order; empty input gives an empty
		// list. For example, with types 3 (statue true) and 5 (statue false), merchants of type 3,
		// 5 and 7 reduce to the type 3 one.
		ArrayList<Merchant> mlist = new ArrayList<Merchant>();
		for (int i = 0; i < tem.size(); i++) {
			if(isSelect(tem.get(i))){
				mlist.add(tem.get(i));
			}
		}
		return mlist;
	}
	/**
	 * 判断商家是否显示
	 * @param mMerchant
	 */
	private boolean isSelect(Merchant mMerchant){
		// True at the first category whose statue is set and whose id equals the merchant's
		// typeId; false for an empty type_list.
		boolean flag = false;
		for (int i = 0; i < type_list.size(); i++) {
			if(type_list.get(i).statue && mMerchant.typeId == type_list.get(i).id){
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	/**
	 * 显示等待框
	 */
	public void showDialog(){
		// A new dialog replaces the reference on each call, so dismissDialog closes only the
		// newest.
		waittingDialog = new LoadingDialog(this);
		waittingDialog.show();
	} 
	/**
	 * 取消等待框
	 */
	public  void dismissDialog(){
		if(waittingDialog!=null)
			waittingDialog.dismiss();
	}
	public void baseStartActivity(Intent intent, Activity context){
		startActivity(intent);
		// The transition is applied to the given context, which may be a different activity than
		// this one.
		context.overridePendingTransition(R.anim.right_in, R.anim.left_out);
	}

	@Override
	public void onArriveDestination() {
		
	}

	@Override
	public void onArrivedWayPoint(int arg0) {
		
	}

	@Override
	public void onCalculateRouteFailure(int arg0) {
		// Clears the success flag so the route counts as not drawn.
		Toast.makeText(this, "路径规划出错", Toast.LENGTH_SHORT).show();
		mIsCalculateRouteSuccess = false;
	}

	@Override
	public void onCalculateRouteSuccess() {
		//路径绘制成功
		AMapNaviPath naviPath = mAMapNavi.getNaviPath();
		// With no path nothing is drawn and the flag is left unchanged.
		if (naviPath == null) {
			return;
		}
		// 获取路径规划线路，显示到地图上
		
		mRouteOverLay.setRouteInfo(naviPath);
		mRouteOverLay.addToMap();
		mIsCalculateRouteSuccess = true;
	}

	@Override
	public void onEndEmulatorNavi() {
		
	}

	@Override
	public void onGetNavigationText(int arg0, String arg1) {
		
	}

	@Override
	public void onGpsOpenStatus(boolean arg0) {
		
	}

	@Override
	public void onInitNaviFailure() {
		
	}

	@Override
	public void onInitNaviSuccess() {
		
	}

	@Override
	public void onLocationChange(AMapNaviLocation arg0) {
		
	}

	@Override
	public void onNaviInfoUpdate(NaviInfo arg0) {
		
	}

	@Override
	@Deprecated
	public void onNaviInfoUpdated(AMapNaviInfo arg0) {
		
	}

	@Override
	public void onReCalculateRouteForTrafficJam() {
		
	}

	@Override
	public void onReCalculateRouteForYaw() {
		
	}

	@Override
	public void onStartNavi(int arg0) {
		
	}

	@Override
	public void onTrafficStatusUpdate() {
		
	}
}
