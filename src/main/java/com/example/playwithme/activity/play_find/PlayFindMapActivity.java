/*
 * Shows one person's position, taken from the launching Intent's extras, as a single AMap marker
 * with a custom info window, and plots a driving route to it from the device's last known
 * location. onCreate runs in a fixed order: initView reads the extras and sets the route end,
 * setUpMap places the marker, initData loads saved merchant types, and initUI takes the route
 * start from LocationService before calculateDriveRoute runs. Route results come back through the
 * AMapNaviListener callbacks, which draw the path with a RouteOverLay. marker_map ties marker ids
 * to indexes in listYoungSister so that render can fill the info window. whoHandler takes location
 * and reload messages, and the refresh button queries nearby players and then reloads markers
 * through it.
 */
package com.example.playwithme.activity.play_find;

import android.app.Activity;
import android.content.Context;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.core.CoordinateConvert;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnInfoWindowClickListener;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.AMap.OnMapTouchListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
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
import com.example.playwithme.config.Cheak;
import com.example.playwithme.config.Constants;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.modle.BaseListModel;
import com.example.playwithme.modle.MerchantType;
import com.example.playwithme.play_who.YoungSister;
import com.example.playwithme.select_dialog.SelectFindWindow;
import com.example.playwithme.utils.CommonUtil;
import com.example.playwithme.utils.ImageLoadUtil;
import com.example.playwithme.utils.LoadingDialog;
import com.example.playwithme.utils.LocationService;
import com.example.playwithme.utils.MyLog;
import com.example.playwithme.utils.MyhttpClient;
import com.example.playwithme.utils.PreferencesUtils;
import com.example.playwithme.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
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

/**
 * One activity serves as the map's location source, marker and touch listener, info-window
 * adapter, click handler for its own buttons and the popup, and navigation listener, so all these
 * callbacks share its fields.
 */
public class PlayFindMapActivity extends Activity implements LocationSource,
OnMarkerClickListener, OnInfoWindowClickListener, InfoWindowAdapter,OnMapLoadedListener,OnMapTouchListener,OnClickListener,AMapNaviListener{
	SelectFindWindow menuWindow;
	/**
	 * Holds the running activity once onCreate finishes, so other code can reach it without a
	 * reference.
	 */
	public static PlayFindMapActivity instance=null;
	private boolean is_first=true;//第一次定位
	private int SELECTFLAG;
	public Handler whoHandler;
	private LoadingDialog waittingDialog; 
	private AMap aMap;
	private View mapLayout;
	private TextView navigation;
	private TextView mSelectCencel;
	private TextView mSelectFindType;
	private TextView mSelectOk;
	private TextView mSelect1,mSelect2,mSelect3,mSelect4,mSelect5,mSelect6,mSelect7;
	private ImageView mImageUpdata;
	private MapView mMapView;
	private ProgressBar loading;
	private ArrayList<Marker> listMarker;
	private OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	private LayoutInflater mInflater;
	private Map<String, Integer> marker_map;//marker与服务器返回列表的映射关系
	private View infoWindow;
	private ArrayList<MerchantType> type_list;
	/**
	 * Built in initView with exactly one entry from the Intent extras, so index 0 is the only
	 * valid index and matches the single value load_markers stores in marker_map.
	 */
	public  ArrayList<YoungSister> listYoungSister;
	/**
	 * Filled only by a successful send response; load_markers does not read it.
	 */
	public  ArrayList<YoungSister> listYoungSisterTem;
	/**
	 * Destination coordinates from the extras "latitude"/"longitude", defaulting to 0 when absent;
	 * they feed the marker, mNaviEnd and both external navigation intents.
	 */
	private float latitude,longitude;
	private String name , introduce;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_find_map);
		MyApplication.getInstance().addActivity(this);
		ImageLoadUtil.init_imageLoader(this);
		// initView must come first: it sets latitude, longitude, name and introduce, which
		// setUpMap's load_markers uses to place the marker.
		initView();
		
		// mapLayout is null on every fresh onCreate, so this branch is the one taken; the inflated
		// layout is kept but never attached, and the map comes from the activity's own content
		// view.
		if (mapLayout == null) {
			mapLayout = getLayoutInflater().inflate(
					R.layout.fragment_play_who, null);
			loading=(ProgressBar)findViewById(R.id.loading);
			mMapView = (MapView)findViewById(R.id.who_map);
			// MapView needs onCreate with the saved state before getMap and the other lifecycle
			// calls forwarded below.
			mMapView.onCreate(savedInstanceState);
			if (aMap==null) {
				aMap=mMapView.getMap();
				setUpMap();
			}

		} else {
			if (mapLayout.getParent() != null) {
				ViewGroup parent = (ViewGroup) mapLayout.getParent();
				parent.removeView(mapLayout);
			}
		}
		// initUI has to run before calculateDriveRoute because it is where mNaviStart gets its
		// value from LocationService.
		initData();
		initUI();
		calculateDriveRoute();
		// Set last, so instance only becomes visible after setup has finished.
		instance=this;
	}
	/**
	 * 计算驾车行驶路线方案
	 */
	private AMapNavi mAMapNavi;
	private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
	private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
	private RouteOverLay mRouteOverLay;
	/**
	 * Each call appends to the start and end lists instead of replacing them, so calling it twice
	 * would submit two point pairs.
	 */
	private void calculateDriveRoute() {  
		mStartPoints.add(mNaviStart);
		mEndPoints.add(mNaviEnd);
		// A false return only means the request was rejected; a successful route arrives later in
		// onCalculateRouteSuccess, and a failed one in onCalculateRouteFailure.
		boolean isSuccess = mAMapNavi.calculateDriveRoute(mStartPoints,mEndPoints, null, AMapNavi.DrivingDefault);
		if(!isSuccess) {
			Toast.makeText(this, "路线计算失败,检查参数情况", Toast.LENGTH_SHORT).show();
		}
	}
	private void initView(){
		mImageUpdata=(ImageView)findViewById(R.id.updata_iv);
		mImageUpdata.setOnClickListener(this);
		Intent intent = getIntent();
		latitude=intent.getFloatExtra("latitude",0f);
		longitude=intent.getFloatExtra("longitude",0f);
		// The route end is fixed here from the extras, before the route calculation in onCreate
		// reads it.
		mNaviEnd = new NaviLatLng(latitude,longitude);
		name=intent.getStringExtra("nickName");
		introduce=intent.getStringExtra("introduce");
		listYoungSister = new ArrayList<YoungSister>();
		// The info window shows age, introduce and photo from this entry, while the nickname comes
		// from the marker title set in load_markers.
		listYoungSister.add(new YoungSister());
		listYoungSister.get(0).introduce = introduce;
		listYoungSister.get(0).age = intent.getIntExtra("age", 0);
		listYoungSister.get(0).setPhoto(intent.getStringExtra("photo"));
		((TextView)findViewById(R.id.title_center_text)).setText("找谁玩");
		findViewById(R.id.layout_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
		 navigation = (TextView) findViewById(R.id.title_right_text);
		 navigation.setText("导 航");
		        navigation.setOnClickListener(new OnClickListener() {
		 
		            @Override

		            public void onClick(View v) {
		            	showPopwindow();
		            }

		        });
		        // The navigation instance gets this activity as its listener before any route
		        // request, so route results reach the callbacks below.
		        mAMapNavi = AMapNavi.getInstance(this);
				mAMapNavi.setAMapNaviListener(this);
	}
	private TextView navi_map,baidu_map,cancel_map;
	PopupWindow window;
	/**
	 * 判断是否安装目标应用
	 * @param packageName 目标应用安装后的包名
	 * @return 是否已安装目标应用
	 */
	private boolean isInstallByread(String packageName) {
		// Treats an app as installed when a directory named after its package exists under
		// /data/data; the result decides whether the navigation intents are started.
		return new File("/data/data/" + packageName).exists();
	}
	/*
	 * 地图选项
	 */
	private void showPopwindow(){
		// A new popup and a new view are inflated on every tap, and the window field always points
		// at the latest one, which onClick dismisses.
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.select_map_dialog, null);
		window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		// 设置背景
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		window.setBackgroundDrawable(dw);

		// 设置动画
		window.setAnimationStyle(R.style.mypopwindow_anim_style);

		// The three option views are looked up after showing, from the same inflated view, and all
		// route to this activity's onClick.
		window.showAtLocation((View) findViewById(R.id.layout1), Gravity.BOTTOM, 0, 0);
		navi_map = (TextView) view.findViewById(R.id.navi_map);
		baidu_map = (TextView) view.findViewById(R.id.baidu_map);
		cancel_map= (TextView) view.findViewById(R.id.cancel_map);
		navi_map.setOnClickListener(this);
		baidu_map.setOnClickListener(this);
		cancel_map.setOnClickListener(this);
		}
	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// The location dot uses a custom icon with a transparent accuracy circle, so only the icon
		// shows.
		MyLocationStyle myLocationStyle = new MyLocationStyle();		
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
		myLocationStyle.strokeColor(Color.TRANSPARENT);//设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.TRANSPARENT);//设置圆形的填充颜色
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(16));// 设置地图缩放等级
		// Registering this activity as the LocationSource makes the map call activate and
		// deactivate, which store or clear mListener.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		aMap.getUiSettings().setCompassEnabled(true);//罗盘
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMapTouchListener(this);
	   
		// The overlay is created before any route result, because onCalculateRouteSuccess draws
		// into it.
		mRouteOverLay = new RouteOverLay(aMap, null);
		load_markers();
	}
	/***
	 * 由经纬度生成marker位置，转换结果未被使用
	 */
	public LatLng get_latLng(float lat,float lon){
		CoordinateConvert.fromGpsToAMap(lat, lon);
		return new LatLng(lat,lon);
	}
	/***
	 * 加载markers
	 */
	private void load_markers() {
			// The old markers are destroyed before the id map and list are replaced, so no stale
			// marker id stays in marker_map.
			clearMarker();
			marker_map=new HashMap<String,Integer>();
			listMarker = new ArrayList<Marker>();
			// The marker uses the destination coordinates from the extras, the nickname as title
			// and the introduction as snippet.
			Marker marker=aMap.addMarker(new MarkerOptions().position(get_latLng(latitude,longitude)).title(name).snippet(introduce).draggable(true));
			listMarker.add(marker);
			// Maps the new marker's id to index 0 of listYoungSister; render depends on this entry
			// to find the person for the info window.
			marker_map.put(marker.getId(), 0);
	}
	/***
	 * 清空显示的markers
	 */
	 public void clearMarker(){
		// Null on the first load_markers call, so the loop is skipped then.
		if (listMarker!= null&& listMarker.size() > 0) {
			for (int i = 0; i < listMarker.size(); i++) {
				listMarker.get(i).destroy();
			}
			listMarker.clear();
		}
	}
	
	private void initData(){
		// Reads the merchant types saved under the key "merchant_type"; isSelect filters against
		// the resulting type_list.
		String response = PreferencesUtils.getValueFromSPMap(PlayFindMapActivity.this, "merchant_type");
		Gson gson=new Gson();
		// A missing saved value gives a null result and an empty type_list; otherwise the saved
		// types are used.
		BaseListModel<HashMap<String, ArrayList<MerchantType>>> result = gson.fromJson(response,new TypeToken<BaseListModel<HashMap<String, ArrayList<MerchantType>>>>(){}.getType());
		MyLog.i("==="+response);
		if (result==null) {
			type_list=new ArrayList<MerchantType>();
		}else{
			// The type list is stored under the key "results" inside the data map.
			type_list=result.getData().get("results");
		}
	}
	private void initUI(){
		// Uses the service's last location if one exists; if LocationService has not started,
		// neither the dot nor mNaviStart is set and no toast appears.
		if (LocationService.instance!=null) {
			if (LocationService.instance.mLocation!=null) {
				locationUI(LocationService.instance.mLocation);
				// The route start is the device's last known position at the moment the activity
				// opens; it does not follow later location updates.
				mNaviStart = new NaviLatLng(LocationService.instance.mLocation.getLatitude(),LocationService.instance.mLocation.getLongitude());
			}else{
				ToastUtil.show(this, "定位失败，请稍后重试");
			}
		}
		// The handler is created on the main thread, so both cases run on the UI thread even when
		// the message is sent from the HTTP callback.
		whoHandler=new Handler(){
		@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Constants.MessageWhat.GET_LOCATION://定位成功
					// Messages of this type must carry a Location in obj.
					Location location=(Location)msg.obj;
					locationUI(location);
					if (is_first) {
						is_first=false;
					}
					break;
				case Constants.MessageWhat.SET_NEAR_PLAYER://加载成功
						// Rebuilds the single destination marker, which also closes any open info
						// window.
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
	 * 加载用户位置
	 */
	private void locationUI(Location location){
		// Hides the progress bar on the first location that arrives.
		if (loading.getVisibility()!= View.GONE) {
			loading.setVisibility(View.GONE);
		}
		// mListener is set only between activate and deactivate, so locations that arrive outside
		// that span are dropped.
		if (mListener != null) {
			try {
				mListener.onLocationChanged(location);// 显示系统小蓝点
			} catch (Exception e) {
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// The map view must get the activity's resume, pause, save and destroy calls to keep
		// rendering and release its resources.
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mMapView != null) {
			mMapView.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mMapView != null) {
			mMapView.onDestroy();
		}

	}
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// The location manager proxy is created once and reused until deactivate destroys it.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
		}
	}
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.destory();
		}
		// Cleared so that a later activate creates a fresh proxy.
		mAMapLocationManager = null;
	}
	/*==========================marker响应事件===========================*/
	@Override
	public boolean onMarkerClick(Marker marker) {
		marker.showInfoWindow(); 
		// Returning false leaves the click unconsumed, so the map's own marker handling still runs
		// after the info window is shown.
		return false;
	}
	@Override
	public void onInfoWindowClick(Marker arg0) {
	}

	@Override
	public View getInfoContents(Marker marker) {
		// Returning null leaves the whole window to getInfoWindow below.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// A new view is inflated every time; the field keeps the latest one so onTouch can tell
		// whether an info window is showing.
		infoWindow=getLayoutInflater().inflate(R.layout.custom_info_window, null);
		render(marker, infoWindow);
		if(infoWindow.isShown()){
			
		}
		return infoWindow;
	}
	/***
	 * 加载每个项的数据
	 * @param marker
	 * @param view
	 */
	public void render(Marker marker, View view) {
			TextView tv_nickName = ((TextView) view.findViewById(R.id.tv_nickName));
			// marker_map.get returns null for a marker that load_markers did not add, and unboxing
			// that null would throw here.
			YoungSister m_YoungSister=listYoungSister.get(marker_map.get(marker.getId()));
			ImageLoadUtil.load_img_head(m_YoungSister.getPhoto(), ((ImageView) view.findViewById(R.id.badge)));
			String title = marker.getTitle();
			if (title != null) {
				tv_nickName.setText(title);
			} else {
				tv_nickName.setText("");
			}

			// Age is shown as plain digits, e.g. 23 becomes "23", or 0 when the extra is absent.
			String snippet = m_YoungSister.age+"";
			TextView tv_age=(TextView) view.findViewById(R.id.tv_age);
			tv_age.setText(snippet);
			TextView tv_introduct=(TextView) view.findViewById(R.id.tv_introduct);
			tv_introduct.setText(m_YoungSister.introduce);
		}
		
	@Override
	public void onMapLoaded() {
		
	}
	@Override
	public void onTouch(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Dragging the map while the info window is visible schedules load_markers after 100
			// ms, which recreates the marker and so closes the window; every move event schedules
			// one such reload.
			if (infoWindow!=null&&infoWindow.isShown()) {
				whoHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						load_markers();
					}
				}, 100);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.updata_iv:
			send();
			break;
		case R.id.navi_map:
			try {
				// The URI passes the destination coordinates to the AMap app; the other parameters
				// are fixed.
				Intent intent = Intent.getIntent("androidamap://navi?sourceApplication="+"玩就找我"+"&lat="+latitude+"&lon="+longitude+"&dev="+1+"&style="+2);
				// The intent is started only when the app's data directory exists; otherwise a
				// toast explains that it is missing.
				if(isInstallByread("com.autonavi.minimap")){
					startActivity(intent);
					MyLog.e("GasStation","高德地图客户端已经安装");
				}else{
					MyLog.e("GasStation","没有安装高德地图客户端");
					Toast.makeText(this,"没有安装高德地图客户端",Toast.LENGTH_SHORT).show();
				}
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
			
			// The popup closes whether or not the app was found.
			window.dismiss();
			break;
		case R.id.baidu_map:
			// The second app's route needs the device position as its origin, so without a
			// location the popup closes and nothing is launched.
			if(LocationService.instance==null||LocationService.instance.mLocation==null){
				ToastUtil.show(this, "定位失败，请稍后重试");
				window.dismiss();
				break;
			}
		try {
			// Intent URI with origin at the current location and destination at the marker, in
			// driving mode, addressed to the package named at its end.
			Intent intent = Intent.getIntent
					("intent://map/direction?" +
							"origin="+"latlng:"+LocationService.instance.mLocation.getLatitude()+","+LocationService.instance.mLocation.getLongitude()+"&" +   //起点
							 "destination="+"latlng:"+latitude+","+longitude+"&" +   //终点
							 "mode=driving&"+           //导航路线方式
							 "src="+"玩就找我"+"#Intent;" +
									 "scheme=bdapp;package=com.baidu.BaiduMap;end");
			if(isInstallByread("com.baidu.BaiduMap")){
				startActivity(intent);
			MyLog.e("GasStation", "百度地图客户端已经安装");
			}else{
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
	
	
	public void send(){
		RequestParams params=new RequestParams();
		// Without a device location no request is sent and no loading dialog is shown.
		if(LocationService.instance==null||LocationService.instance.mLocation==null){
			ToastUtil.show(this, "定位失败无法获取周围用户");
		}else{
		showDialog();
		params.put("longitude", String.valueOf(LocationService.instance.mLocation.getLongitude()));
		params.put("latitude",String.valueOf(LocationService.instance.mLocation.getLatitude()));
		String url;
		// Cheak.get_play_type picks the endpoint: type 0 queries NearPlayerM, any other value
		// queries NearPlayer.
		if(Cheak.get_play_type(PlayFindMapActivity.this)==0){
			url=UrlConfig.NearPlayerM;
		}else{
			url=UrlConfig.NearPlayer;
		}
		// Both callbacks dismiss the loading dialog, so it closes on success and on failure.
		MyhttpClient.get(this, url, params,new AsyncHttpResponseHandler(){
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				ToastUtil.show(PlayFindMapActivity.this, getResources().getString(R.string.default_error));
				dismissDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				try {
					dismissDialog();
					String response=new String(responseBody,"UTF-8");
					MyLog.i("周围在线玩家", response);
					// The body is passed through CommonUtil.transResponse before parsing, so both
					// parses below read the transformed text.
					response=CommonUtil.transResponse(response);
					Gson gson=new Gson();
					BaseListModel<YoungSister> result = gson.fromJson(response,new TypeToken<BaseListModel<YoungSister>>(){}.getType());
					// The body is parsed twice: once into BaseListModel to check success, and once
					// as a raw tree to pull the "results" array under "message" into
					// listYoungSisterTem.
					if (result.isSuccess()) {
								// On success message 102 rebuilds the markers on the handler
								// thread.
								listYoungSisterTem=gson.fromJson(JsonParser.parseString(response).getAsJsonObject().getAsJsonObject("message").get("results"), new TypeToken<ArrayList<YoungSister>>() {}.getType());
							whoHandler.sendEmptyMessage(Constants.MessageWhat.SET_NEAR_PLAYER);
					}else{
						// On a server-side failure the server's message is shown and no reload is
						// sent.
						ToastUtil.show(PlayFindMapActivity.this, result.getfailMsg());
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}catch (JsonSyntaxException e) {  
				    MyLog.i("json解析错误", "解析错误");
				}	
			}
		});
	}
	}
	/*
	 * 筛选出属于被选择类型的项
	 */
	private ArrayList<YoungSister> getSiftList(ArrayList<YoungSister> tem){
		// Keeps the input order; an empty or fully unmatched input gives an empty list, never
		// null.
		ArrayList<YoungSister> mlist=new ArrayList<YoungSister>();
		for (int i = 0; i < tem.size(); i++) {
			if (isSelect(tem.get(i))) {
				mlist.add(tem.get(i));
			}
		}
		return mlist;
	}
	
	/**
	 * 根据类型判断当前地点是否显示
	 * 
	 * @param mMerchant 
	 * @return
	 */
	private boolean isSelect(YoungSister mMerchant){
		// An item passes if any type with statue true has the same id; with ids 3 (true) and 5
		// (false), an item of type 3 is kept and one of type 5 is dropped.
		for (int i = 0; i < type_list.size(); i++) {
			if (type_list.get(i).statue==true) {
				if (mMerchant.merchantTypeId==(type_list.get(i).id)) {
					return true;
				}
			}
		}
		// An empty type_list, as after initData finds no saved value, rejects every item.
		return false;
	}
	/**
	 * dialog显示
	 * */
	public void showDialog(){
		// A new dialog is made on each call, and only the latest one is tracked for dismissDialog.
		waittingDialog=new LoadingDialog(this);
		waittingDialog.show();
	}
	/**
	 * dialog隐藏
	 * */
	public void dismissDialog(){
		// Null until showDialog has run at least once, so an early dismiss does nothing.
		if(waittingDialog!=null){
		waittingDialog.dismiss();
		}
		}
	/**
	 * Starts the intent from this activity, but applies the slide animation to the context that is
	 * passed in.
	 */
	public void baseStartActivity(Intent intent,Activity context) {
		startActivity(intent);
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
		Toast.makeText(this, "路径规划出错", Toast.LENGTH_SHORT).show();
		// Marks that no usable route exists; the flag is set to true only in
		// onCalculateRouteSuccess.
		mIsCalculateRouteSuccess = false;
	}
	private boolean mIsCalculateRouteSuccess = false;
	@Override
	public void onCalculateRouteSuccess() {
		AMapNaviPath naviPath = mAMapNavi.getNaviPath();		
		// With no path there is nothing to draw, so the flag stays as it was.
		if(naviPath == null) {
			return ;
		}
				
		// 获取路径规划线路，显示到地图上
		mRouteOverLay.setRouteInfo(naviPath);	
		mRouteOverLay.addToMap();
		
		// Set only after the overlay has been added to the map.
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
	private NaviLatLng mNaviEnd;
	private NaviLatLng mNaviStart;
	
}
