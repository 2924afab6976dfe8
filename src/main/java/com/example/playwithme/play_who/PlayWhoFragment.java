/*
 * Shows nearby players as markers on an AMap 2D map and lets the user refresh and filter them. The
 * fragment is the map's location source and its marker and info-window handler. Locations come
 * from LocationService, either directly in initUI or as GET_LOCATION messages on whoHandler, and
 * go to the map's listener once activate has supplied one. send asks the server for players near
 * the current fix and stores the parsed list in listYoungSisterTem and listYoungSister. It then
 * posts SET_NEAR_PLAYER, so load_markers redraws the markers and records each marker id's list
 * index in marker_map for render. The filter popup toggles the statue flag on the cached merchant
 * types, and confirm rebuilds listYoungSister from the unfiltered list through getSiftList.
 */
package com.example.playwithme.play_who;

import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.example.playwithme.MainActivity;
import com.example.playwithme.R;
import com.example.playwithme.base.BaseFragment;
import com.example.playwithme.config.Cheak;
import com.example.playwithme.config.Constants;
import com.example.playwithme.config.UrlConfig;
import com.example.playwithme.modle.BaseListModel;
import com.example.playwithme.modle.MerchantType;
import com.example.playwithme.utils.CommonUtil;
import com.example.playwithme.utils.ImageLoadUtil;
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

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * The fragment implements every map callback itself, so all listeners registered in setUpMap lead
 * back to this one instance.
 */
public class PlayWhoFragment extends BaseFragment implements LocationSource,AMap.OnInfoWindowClickListener,
			AMap.OnMarkerClickListener,AMap.OnMapLoadedListener,AMap.InfoWindowAdapter,View.OnClickListener,AMap.OnMapTouchListener{
	public static final  int POSITION=0;
	private MapView mapView;
	/**
	 * Set to the current fragment at the end of each onCreateView, after its views and handler
	 * exist.
	 */
	public static PlayWhoFragment instance = null;
	private ProgressBar loading;
	private AMap aMap;
	private  boolean is_first = true;
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	public  Handler whoHandler;
	/**
	 * The list shown as markers; marker_map values are indexes into it, so it must not be replaced
	 * between load_markers and render without a rebuild.
	 */
	public  ArrayList<YoungSister> listYoungSister;
	private ArrayList<Marker> listMarker;//需要更新界面的集合
	private View infoWindow;
	public  PopupWindow pop_sift_plase;
	private LayoutInflater mInflater;//筛选商家
	private ArrayList<MerchantType> type_list;
	private View mapLayout;
	/**
	 * Maps a marker id to the index of its player in listYoungSister at the last load_markers,
	 * e.g. the second marker added maps to 1.
	 */
	private Map<String, Integer> marker_map;
	/**
	 * The last unfiltered server result; each filter starts from it, so checking other types later
	 * does not narrow an already filtered list.
	 */
	public  ArrayList<YoungSister> listYoungSisterTem;
	private  TextView sift_tv;
	private static  PlayWhoFragment fragment =null;

	
	/**
	 * Returns one shared fragment: the first call creates it under the class lock, and every later
	 * call returns the cached instance.
	 */
	public static  Fragment newInstance() {
		if(fragment==null){
			synchronized (PlayWhoFragment.class) {
				if(fragment==null){
					fragment = new PlayWhoFragment();
				}
			}
		}	
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//获取地图控件引用
		if (mapLayout == null) {
			// The layout and map are built only when no cached view exists, that is on the first
			// call or after onDestroy cleared mapLayout.
			mapLayout=inflater.inflate(R.layout.fragment_play_who, null);
			mapView = (MapView) mapLayout.findViewById(R.id.who_map);
			mapView.onCreate(savedInstanceState);// 此方法必须重写
			loading = (ProgressBar) mapLayout.findViewById(R.id.loading);
			// Map setup runs only once per map, so listeners are not registered twice when the
			// view is recreated.
			if (aMap == null) {
				aMap = mapView.getMap();
				setUpMap();
			}
           
        }else {
            // A reused view may still be attached to the old container, and Android throws if a
            // view with a parent is added again, so it is detached first.
            ViewGroup parent = (ViewGroup) mapLayout.getParent();
            if (parent != null) {
               parent.removeView(mapLayout);
            }
         
        }
	
		
		// These steps run on every call, even with a reused view, so listeners are set again,
		// type_list is reread and whoHandler is replaced by a new Handler.
		findViewById(mapLayout);
		initData();
		initUI();
		instance = this;
		return mapLayout;
	}
	/**
	 * Because this fragment is the location source and the location layer is enabled, the map
	 * calls activate and deactivate on it.
	 */
	private void setUpMap() {

		// 自定义系统定位小蓝点
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
		myLocationStyle.strokeColor(Color.TRANSPARENT);// 设置圆形的边框颜色
		myLocationStyle.radiusFillColor(Color.TRANSPARENT);// 设置圆形的填充颜色
	
		aMap.setMyLocationStyle(myLocationStyle);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(16));// 设置缩放等级为16
		aMap.setLocationSource(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示  
		aMap.getUiSettings().setCompassEnabled(true);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMapTouchListener(this);
	}
	
	/**
	 * 加载标示
	 */
	private void load_markers() {
		// Old markers are destroyed first, and marker_map is replaced, so ids of removed markers
		// no longer resolve to any player.
		clearMarker();
		marker_map = new HashMap<String, Integer>();
		listMarker=new ArrayList<Marker>();
		// For three players the markers get indexes 0, 1 and 2, each keyed by its marker id; the
		// snippet holds the player's account.
		for (int i=0;i<listYoungSister.size();i++) {
			 Marker marker = aMap.addMarker(new MarkerOptions().position(listYoungSister.get(i).get_latLng())
		 			.title(listYoungSister.get(i).getName())
		 			.snippet(listYoungSister.get(i).account)
		 			.draggable(true));
			 listMarker.add(marker);
			 marker_map.put(marker.getId(), i);
		}
	

		
	}
	
	/**
	 * 清除标示
	 */
	public void clearMarker(){
		// A null or empty list is skipped; otherwise each marker is removed from the map and the
		// list is emptied for reuse.
		if(listMarker!=null&&listMarker.size()>0){
		   for(int i=0;i<listMarker.size();i++){
		   	Marker marker= listMarker.get(i);
		   	marker.destroy();
		   }
		   listMarker.clear();
		}

	}
	
	
	
	@Override
	protected void initData() {
		// Reads the merchant types cached in preferences; when nothing parses to a model, fromJson
		// yields null and the types are fetched from the server.
		String result = PreferencesUtils.getValueFromSPMap(MainActivity.instance, "merchant_type");
		BaseListModel<HashMap<String, ArrayList<MerchantType>>> mBaseListModel = new Gson().fromJson(result, new TypeToken<BaseListModel<HashMap<String, ArrayList<MerchantType>>>>() {}.getType());
		MyLog.i("==="+result);
		// type_list gets an empty list only when parsing yields null; the types are then fetched.
		if(mBaseListModel==null){
			type_list=new ArrayList<MerchantType>();
			send_type();
		}else{
			// The type list is taken from the "results" entry of the model's data map.
			type_list=mBaseListModel.getData().get("results");
		}
	}

	/**
	 * 获取商家类型，存入 merchant_type
	 */
	private void send_type() {
		// Only success is handled: the transformed response is stored under "merchant_type" and
		// initData runs again to parse it; on failure type_list stays empty.
		MyhttpClient.get(MainActivity.instance, UrlConfig.BUSINESS_TYPELIST, new RequestParams(), new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				PreferencesUtils.putValueToSPMap(MainActivity.instance, "merchant_type", CommonUtil.transResponse(new String(responseBody)));
				initData();
			}
		});
	}
	@Override
	protected void findViewById(View view) {
		TextView right_tv = (TextView) view.findViewById(R.id.btn_right);
		right_tv.setText(getResources().getString(R.string.list));
		TextView centen_title_tv = (TextView)view.findViewById(R.id.centen_titile);
		centen_title_tv.setText(getResources().getString(R.string.play_who));
		ImageView centen_left = (ImageView) view.findViewById(R.id.but_left_menu);
		centen_left.setOnClickListener(this);
		right_tv.setOnClickListener(this);
		view.findViewById(R.id.updata_iv).setOnClickListener(this);
		sift_tv = (TextView) view.findViewById(R.id.sift_tv);
		sift_tv.setOnClickListener(this);
		// The filter button is shown only for play type 0, the same check that opens the popup in
		// onClick and picks the URL in send.
		if(Cheak.get_play_type(MainActivity.instance)!=0){
			sift_tv.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initUI() {
		// The last known fix is pushed at once, so the map can show a position before the next
		// location message arrives.
		if(LocationService.instance!=null){
			this.locationUI(LocationService.instance.mLocation);
		}
		// The handler is created on the thread running onCreateView, so its messages and posted
		// runnables run there, which keeps marker changes on the UI thread.
		whoHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Constants.MessageWhat.GET_LOCATION:
					Location location = (Location) msg.obj;
					locationUI(location);
					if(is_first){
						is_first = false;
					  
					}
					
					break;
				case Constants.MessageWhat.SET_NEAR_PLAYER:
					load_markers();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
				
			}
		};
		
	}
	/**点位定位UI**/
	private  void  locationUI(Location location){
		// The spinner is hidden on the first location that reaches the map; a location that
		// arrives before activate has set mListener is not passed on.
		if(loading.getVisibility()!=View.GONE){
			loading.setVisibility(View.GONE);
		}
		
		if (mListener != null) {
			// Exceptions thrown by the map's listener are ignored so the handler keeps running.
			try {
				mListener.onLocationChanged(location);
			} catch (Exception e) {
				
			}
		}
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * MapView needs the host's lifecycle calls; resume, pause, state saving and destroy are
	 * forwarded to it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(mapView!=null){
			mapView.onSaveInstanceState(outState);
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mapView!=null){
			mapView.onDestroy();
			// Clearing the layout and map makes the next onCreateView on this shared instance
			// build a new map and run setUpMap again.
			mapLayout=null;
			aMap=null;
		}
	
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// The map passes its listener here; locationUI feeds locations to it, and the manager
		// proxy is created once per activation.
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(getActivity());
		
		}
	}

	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			// The proxy is destroyed and nulled so the next activate gets a new one.
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
		
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		marker.showInfoWindow();
		// Returning false lets the map also run its default marker-click handling after the info
		// window is shown.
		return false;
	}

	@Override
	public View getInfoContents(Marker marker) {
		
		// Unused while getInfoWindow returns a view, as it does for every marker.
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// A new view is inflated for each window and kept in infoWindow so onTouch can tell
		// whether one is on screen.
		infoWindow = getActivity().getLayoutInflater().inflate(
				R.layout.custom_info_window, null);
		render(marker, infoWindow);
		infoWindow.isShown();
		return infoWindow;
	}

	public void render(Marker marker, View view) {
		TextView tv_nickName=(TextView) view.findViewById(R.id.tv_nickName);
		// The marker must come from the latest load_markers, since marker_map is rebuilt there and
		// render looks up the player by marker id.
		YoungSister m_YoungSister=listYoungSister.get(marker_map.get(marker.getId()));
		ImageLoadUtil.load_img_head(m_YoungSister.getPhoto(), ((ImageView) view.findViewById(R.id.badge)));
		String title = marker.getTitle();
		if (title != null) {
			tv_nickName.setText(title);
		} else {
			tv_nickName.setText("");
		}
		String age = m_YoungSister.age+"";
		TextView tv_age=(TextView) view.findViewById(R.id.tv_age);
		tv_age.setText(age);
		TextView tv_introduct=(TextView) view.findViewById(R.id.tv_introduct);
		tv_introduct.setText(m_YoungSister.introduce);
		
	}

	@Override
	public void onInfoWindowClick(final Marker marker) {

	}

	@Override
	public void onMapLoaded() {
		
	}

	@Override
	public void onClick(View v) {
		// The fragment is the click listener for both the title bar buttons and the filter popup's
		// confirm and cancel buttons.
		switch (v.getId()) {
		case R.id.but_left_menu://开启左侧菜单
			MainActivity.instance.showLeftMenu();
			break;
	    case R.id.btn_right:
	    	// With no players loaded, a toast says no nearby player data was obtained.
	    	if ((listYoungSister!=null&&listYoungSister.size()!=0)) {
			}else {
				ToastUtil.show(getActivity(), "未获取到周围玩家信息");
			}
	    	break;
		case R.id.updata_iv:
			send();
			break;
		case R.id.sift_tv:
			// Opening the popup hides the filter button; the popup's dismiss listener shows it
			// again.
			if(Cheak.get_play_type(MainActivity.instance)==0){
				init_popwindow();
				sift_tv.setVisibility(View.GONE);
			}
			
			break;
		case R.id.cancel_tv:
			pop_sift_plase.dismiss();
			break;
		case R.id.confirm_tv:
			// With no unfiltered result, a toast is shown and the popup stays open.
			if(listYoungSisterTem==null||listYoungSisterTem.size()==0){
				ToastUtil.show(MainActivity.instance, "未搜索到附近商家");
				break;
			}
				
			// E.g. players of types [1, 2, 2] with only type 2 checked leave the last two, and
			// their markers replace the old ones.
			listYoungSister =	getSiftList(listYoungSisterTem);
			whoHandler.sendEmptyMessage(Constants.MessageWhat.SET_NEAR_PLAYER);
			pop_sift_plase.dismiss();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 更新周围用户
	 */
	public void send() {
		RequestParams params=new RequestParams();
		// Without a fix the request is not sent and a toast explains that nearby users cannot be
		// loaded.
		if(LocationService.instance.mLocation==null){
			ToastUtil. show(getActivity(), "定位失败无法获取周围用户");
			return ;
		}else {
			MainActivity.instance.showDialog();
			params.put("longitude", LocationService.instance.mLocation.getLongitude()+"");
			params.put("latitude", LocationService.instance.mLocation.getLatitude()+"");
			String url;
			// Play type 0 queries NearPlayerM; any other type queries NearPlayer.
			if (Cheak.get_play_type(MainActivity.instance)==0) {
				url=UrlConfig.NearPlayerM;
			}else {
				url=UrlConfig.NearPlayer;
			}
			MyhttpClient.get(MainActivity.instance,url, params, new AsyncHttpResponseHandler(){
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					// On failure the default error message is shown and the loading dialog is
					// closed.
					ToastUtil.show(MainActivity.instance, getResources().getString(R.string.default_error));
					MainActivity.instance.dismissDialog();
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					try {
						String response;
						// The dialog is closed before parsing, so a parse error cannot leave it
						// open.
						MainActivity.instance.dismissDialog();
						response=new String(responseBody, "UTF-8");
						MyLog.i("周围在线玩家",response);
						response=CommonUtil.transResponse(response);
						BaseListModel<YoungSister> mBaseListModel;
						mBaseListModel = new Gson().fromJson(
								response,
								new TypeToken<BaseListModel<YoungSister>>() {}.getType());
						// The model is used only for the success flag and failure message; the
						// players are parsed again from message.results of the same response.
						if (mBaseListModel.isSuccess()) {
							listYoungSisterTem=new Gson().fromJson(JsonParser.parseString(response).getAsJsonObject().getAsJsonObject("message").get("results"), new TypeToken<ArrayList<YoungSister>>() {}.getType());
							// Both fields point to the same list; getSiftList builds a new one, so
							// filtering never changes the unfiltered copy.
							listYoungSister=listYoungSisterTem;
							whoHandler.sendEmptyMessage(Constants.MessageWhat.SET_NEAR_PLAYER);
						}else{
							ToastUtil.show(MainActivity.instance, mBaseListModel.getfailMsg());
						}
						
						
					} catch (UnsupportedEncodingException e) {
						// UTF-8 is a standard charset, so this branch is not reached in practice;
						// malformed JSON is only logged and the current list is kept.
						e.printStackTrace();
					}catch (JsonSyntaxException e){
						MyLog.i("json解析错误", "解析错误");
					}
				}
			});
		}
	}

	@Override
	public void onTouch(MotionEvent event) {
		// While an info window is visible, each move event schedules a full marker rebuild 100 ms
		// later, so one drag can queue several rebuilds.
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE://移动
			if(infoWindow!=null&&infoWindow.isShown()){
				whoHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						load_markers();
					}
				}, 100);
			}
		
			
			break;
		}
		
	}
	
	
	
	
	/**
	 * Shows type_list as checkboxes; the statue flag of each type is the filter selection that
	 * isSelect reads, and it lasts as long as type_list is not replaced.
	 */
	private class TypeAdapter extends BaseAdapter {

		public TypeAdapter() {
			// Sets the fragment's shared inflater, which getView uses for new rows.
			mInflater=LayoutInflater.from(MainActivity.instance);
		}

		@Override
		public int getCount() {
			return type_list.size();
		}

		@Override
		public Object getItem(int position) {
			return type_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_type, null);
				holder = new ViewHolder();
				holder.cb_bar = (CheckBox) convertView.findViewById(R.id.cb_type);
				convertView.setTag(holder);
				// The listener is attached once per new row and reads the row position from the
				// tag, so a recycled row toggles the item it currently shows.
				holder.cb_bar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						 Integer position = (Integer) v.getTag();
						 // The model flag is flipped and the text recolored: yellow when selected,
						 // the main text color when not.
						 type_list.get(position).statue=!type_list.get(position).statue;
						 if (type_list.get(position).statue) {
							((CheckBox) v).setTextColor(getResources().getColor(R.color.common_yellow));
						  }else {
						 ((CheckBox) v).setTextColor(getResources().getColor(R.color.main_text));
						  }
					}
				});
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Position tag, text, checked state and color are reapplied on every bind, because
			// recycled rows carry the previous row's state.
			holder.cb_bar.setTag(position);
			holder.cb_bar.setText(type_list.get(position).name);
			holder.cb_bar.setChecked(type_list.get(position).statue);
			if (type_list.get(position).statue) {
				holder.cb_bar.setTextColor(getResources().getColor(R.color.common_yellow));
			  }else {
				holder.cb_bar.setTextColor(getResources().getColor(R.color.main_text));
			  }
			return convertView;
		}

		public final class ViewHolder {
			public CheckBox cb_bar;
		}
	}
	
	/**
	 * 弹出筛选地点
	 */
	private void init_popwindow(){
		// A showing popup is dismissed; otherwise a new popup and adapter are built, while the
		// checked types persist in type_list.
		if (pop_sift_plase!=null&&pop_sift_plase.isShowing()) {
			pop_sift_plase.dismiss();
		}else {
			View view = MainActivity.instance.getLayoutInflater().inflate(
					R.layout.pop_sift_place, null);
			pop_sift_plase = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Touching outside the popup dismisses it, and the dismiss listener then shows the
			// filter button again.
			pop_sift_plase.setOutsideTouchable(true);
			pop_sift_plase.setAnimationStyle(R.style.DialogButtom);
			pop_sift_plase.update();
				
			pop_sift_plase.showAtLocation(mapLayout,
					Gravity.BOTTOM, 0, 0);
			view.findViewById(R.id.confirm_tv).setOnClickListener(this);
			view.findViewById(R.id.cancel_tv).setOnClickListener(this);
			 ListView lv_merchant_type=(ListView)view. findViewById(R.id.lv_merchant_type);
			 TypeAdapter adapter = new TypeAdapter();
		     lv_merchant_type.setAdapter(adapter);
		     pop_sift_plase.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					sift_tv.setVisibility(View.VISIBLE);
				}
			});
			
		}
		
		
		
	}
	
	/**
	 * 获取筛选后的list集合
	 */
	 private ArrayList<YoungSister> getSiftList (ArrayList<YoungSister> tem){
		// Keeps the players whose type is checked, in their original order; with nothing checked
		// the result is empty and every marker is removed.
		ArrayList<YoungSister> mlist = new ArrayList<YoungSister>();
		for (int i = 0; i < tem.size(); i++) {
			if (isSelect(tem.get(i))) {
				mlist.add(tem.get(i));
			}
		}
		return mlist;
	   
		
	}

	/**
	 * 判断此商家是否被筛选出来 (布尔值)
	 * @param mMerchant
	 * @return
	 */
	private boolean isSelect(YoungSister mMerchant) {
		// Linear scan over the types; the first checked type whose id equals the player's
		// merchantTypeId selects the player.
		for (int i = 0; i < type_list.size(); i++) {
			if ((type_list.get(i).statue)&&(mMerchant.merchantTypeId==type_list.get(i).id)) {
				return true;
			}
		}
		return false;
	}
}
