/*
 * Shows up to 500 buildings of the user's target city as flag markers on a map, and turns a marker
 * tap into a popup card that opens BuildingDetailActivity. onCreate initializes the map SDK and
 * then calls initViews, which sets the zoom and the map and back click handlers. It then calls
 * initEvents, which starts the building request and installs the marker handler. Each marker
 * carries its building's fields in an extra-info Bundle, and the tap handler reads them back by
 * key to fill the card. The map view's lifecycle is forwarded from onResume, onPause and
 * onDestroy.
 */
package com.obnevel.recommend.activities.corpbuilding;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.pattern.BaseActivity;
import android.pattern.adapter.ViewHolder;
import android.pattern.util.BitmapUtil;
import android.pattern.util.HttpRequest;
import android.pattern.util.ImageLoadOptions;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.analytics.tracking.android.Log;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.R;
import com.obnevel.recommend.activities.home.BuildingDetailActivity;
import com.obnevel.recommend.data.Building;
import com.obnevel.recommend.util.RecommendUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CorpBuildingSearchMapActivity extends BaseActivity {

	MapView mMapView = null;
    BaiduMap mBaiduMap;
	/**
	 * Replaced by a new InfoWindow on every marker tap; only one popup is shown at a time.
	 */
	private InfoWindow mInfoWindow;
	protected LinearLayout BackLL;
    //构建Marker图标  
    BitmapDescriptor flagIcon = BitmapDescriptorFactory.fromResource(R.drawable.corp_building_map_flag);  
    /**
     * Holds only the most recently added marker. Per-building data lives in each marker's extra
     * info, not here.
     */
    private Marker mMarker;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		//在使用SDK各组件之前初始化context信息，传入ApplicationContext
		 //注意该方法要再setContentView方法之前实现
			super.onCreate(savedInstanceState);
			SDKInitializer.initialize(getApplicationContext());
			setContentView(R.layout.activity_corpbuliding_search_map);
			initViews();
			initEvents();
	}
	@Override
	protected void initViews() {
		 mMapView = (MapView) findViewById(R.id.bmapView);  
		 mBaiduMap = mMapView.getMap(); 
		 // Initial zoom; the map center is moved later, once the first building with coordinates
		 // arrives.
		 MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);  
		 //给地图设置状态
		   mBaiduMap.setMapStatus(msu);
			mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
																		/**
																		 * 地图单击事件回调函数
																		 * @param latLng 点击的地理坐标
																		 */
																		@Override
																		public void onMapClick(LatLng latLng) {
																			// Tapping empty map dismisses any open building
																			// popup.
																			mBaiduMap.hideInfoWindow();
																		}
																		/**
																		 * 地图内 Poi 单击事件回调函数
																		 * @param mapPoi 点击的 poi 信息
																		 */
																		@Override
																		public boolean onMapPoiClick(
																				MapPoi mapPoi) {
																			// Returning false leaves POI taps unhandled by this
																			// listener.
																			return false;
																		}
																	});
			BackLL = (LinearLayout) findViewById(R.id.back_ll);
			
			BackLL.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {
			       finish();
			    }
			}); 
	}
	@Override
	protected void initEvents() {
		initOverlay();
		
		/**
		 * 对Marker的点击
		 *
		 */
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			public boolean onMarkerClick(final Marker marker) {
					// A fresh card view is inflated on every tap, so the bonus views start from
					// the visibility set in the layout each time.
					final View convertView =mInflater.inflate(R.layout.layout_building_map_item, null, false);
				
					// The listener captures the tapped marker, so the building id is read from
					// that marker when the card is clicked.
					InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
						public void onInfoWindowClick() {
		    				Intent intent = new Intent();
		    				intent.setClass(CorpBuildingSearchMapActivity.this,BuildingDetailActivity.class);
		    				intent.putExtra("building_id", marker.getExtraInfo().getString("buildingid"));
		    				
		    				startActivity(intent);
		    				
						}
						
		    		};
		    		Log.i("tester:" + marker.getExtraInfo().getString("sname"));
		    		Log.i("tester:" + marker.getExtraInfo().getString("buildingid"));
		    		Log.i("tester:" + marker.getExtraInfo().getString("nprice"));
		    		Log.i("tester:" + marker.getExtraInfo().getString("pic_mobile"));
		    		ImageView buildingPic = ViewHolder.get(convertView, R.id.building_pic) ;
		    		// The picture URL is trimmed before the check. A blank URL falls back to a
		    		// bundled drawable passed through BitmapUtil.getRoundedCornerBitmap with
		    		// 30.0f, while a URL is loaded asynchronously by ImageLoader.
		    		if(!TextUtils.isEmpty(marker.getExtraInfo().getString("pic_mobile").trim())){
		    			ImageLoader.getInstance().displayImage(
		    					marker.getExtraInfo().getString("pic_mobile").trim(), buildingPic, ImageLoadOptions.getAvatarOptions());
		    		}else{
		    			Bitmap bm = BitmapFactory.decodeResource(getResources(),R.drawable.test_banner);
		    			buildingPic.setImageBitmap(BitmapUtil.getRoundedCornerBitmap(bm, 30.0f));
		    		}
		    		TextView buildingName = ViewHolder.get(convertView, R.id.building_name) ;
		    		buildingName.setText(marker.getExtraInfo().getString("sname"));
		    		TextView buildPrice = ViewHolder.get(convertView, R.id.building_price) ;
		    		buildPrice.setText(marker.getExtraInfo().getString("nprice")+"元/平");
		    		
		    		TextView lookbonus = ViewHolder.get(convertView, R.id.look_bonus_tv);
					 TextView lookbonustop= ViewHolder.get(convertView, R.id.look_bonus_top_tv);
					 
					 String arrivemoney=marker.getExtraInfo().getString("arrivemoney");
					 // The bonus text and its header are made visible only when arrivemoney is not
					 // exactly "0".
					 if(!arrivemoney.equals("0")){
						 lookbonus.setText(arrivemoney);
						 lookbonus.setVisibility(View.VISIBLE);
						 lookbonustop.setVisibility(View.VISIBLE);
		    			
		    		}
					 TextView hireType = ViewHolder.get(convertView, R.id.hire_type) ;
					 SpannableString sp =RecommendUtil.getFQPointString(CorpBuildingSearchMapActivity.this,marker.getExtraInfo().getString("qpoint"), marker.getExtraInfo().getString("fpoint"));
					 hireType .setText(sp);
			    		
					TextView hireName = ViewHolder.get(convertView,R.id.hire_num) ;
			    	// For example, money1 "500" and money2 "1000" produce the range text
			    	// "500-1000" followed by the per-unit suffix.
			    	hireName .setText("返佣:"+marker.getExtraInfo().getString("money1")+"-"+marker.getExtraInfo().getString("money2")+"元/套");
					 // After 300 ms the card view is turned into a bitmap with fromView. The popup
					 // shows the views as they are at that moment, and later changes to
					 // convertView do not reach it.
					 mHandler.postDelayed(new Runnable() {
	
									public void run() {
										 //获取marker的位置坐标
					            LatLng ll = marker.getPosition();
					            
					            /**构造InfoWindow
					             * *参数一：bd 展示的bitmap
					             * 参数二：position infowindow的位置
					             * 参数三：yOffset infowindow Y轴偏移量
					             * 参数四：listener InfoWindow 点击监听者*/
					            mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(convertView), ll, -47, listener);
					            
					            mBaiduMap.showInfoWindow(mInfoWindow);
					            // Recenters the map on the tapped marker after the popup is shown.
					            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll); 
					        	 mBaiduMap.animateMapStatus(u); 
							
						}
					}, 300);
				// Returning true marks the marker click as handled.
				return true;
		
			}
		});
		
	}
	public void initOverlay() {
		        // add marker overlay
		        ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();
		        icons.add(flagIcon);
		        
		        RequestParams params = new RequestParams();
		        // Requests at most 500 buildings in one page; there is no paging beyond that.
		        params.put("pagesize", "500");
		        // Filters by the city id stored in the application under key_aim_city_id.
		        params.put("city",mApplication.getString("key_aim_city_id"));
		         HttpRequest.get("building/searchbuilding/", params, new HttpRequest.HttpResponseHandler(this) {
		         
		         
		             public void onSuccess(JSONObject response) {
		                 super.onSuccess(response);
		                 try {
				// The count field must be present: if it is missing, getString throws and the
				// catch block ends parsing before any marker is added.
				response.getString("count");
				 JSONArray list = response.getJSONArray("list");
				 //使用gson进行解析
				 Gson gson = new Gson();
				 // Gson maps each list entry onto Building. The code below reads its fields with
				 // toString, so the fields it uses must be present in every entry.
				 List<Building> houseList = gson.fromJson(list.toString(), new TypeToken<List<Building>>() {}.getType());
				 // Ensures the map is animated only once, to the first building that has
				 // coordinates.
				 boolean centered = false;
				 for(int i = 0; i < houseList.size(); i++) {
					 Log.i("aaa:" + houseList.get(i).sname.toString());
					 Log.i("aaa:" + houseList.get(i).px.toString());
					 Log.i("aaa:" + houseList.get(i).py.toString());
					
					 // Buildings with an empty px get no marker. py is passed as latitude and px
					 // as longitude, so py "31.2" and px "121.5" become LatLng(31.2, 121.5).
					 if(!"".equals(houseList.get(i).px.toString())){
						 if(!centered){
							 centered = true;
							 LatLng ll = new LatLng(Double.valueOf(houseList.get(i).py.toString()),Double.valueOf(houseList.get(i).px.toString()));
							 MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
							 mBaiduMap.animateMapStatus(u);
						 }
					
						LatLng position = new LatLng(Double.valueOf(houseList.get(i).py.toString()),Double.valueOf(houseList.get(i).px.toString()));
					    // Uses the single flag icon at z-index 0; period is the frame interval for
					    // the icons list.
					    OverlayOptions markerOptions = new MarkerOptions().position(position).icons(icons).zIndex(0).period(10);
					    mMarker = (Marker) mBaiduMap.addOverlay(markerOptions);
					    // These keys must match the ones read in onMarkerClick; a field shown on
					    // the card needs to be stored here first.
					    Bundle extraInfo = new Bundle();
					    extraInfo.putString("sname", houseList.get(i).sname.toString());
					    extraInfo.putString("buildingid", houseList.get(i).buildingid.toString());
					    extraInfo.putString("nprice", houseList.get(i).nprice.toString());
					    extraInfo.putString("pic_mobile", houseList.get(i).pic_mobile.toString());
					    extraInfo.putString("money1", houseList.get(i).money1.toString());
					    extraInfo.putString("money2", houseList.get(i).money2.toString());
					    extraInfo.putString("fpoint", houseList.get(i).fpoint.toString());
					    extraInfo.putString("qpoint", houseList.get(i).qpoint.toString());
					    extraInfo.putString("arrivemoney", houseList.get(i).arrivemoney.toString());
					    extraInfo.putString("py", houseList.get(i).py.toString());
					    extraInfo.putString("px", houseList.get(i).px.toString());
					    mMarker.setExtraInfo(extraInfo);
					 }
				    
				 }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		                 
		    	                
		             }
		         });

		    }
    	
    
	
	
    @Override
	protected void onDestroy() {
		// The MapView gets its own onDestroy so the SDK releases the map together with the
		// activity.
		super.onDestroy();
		//在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		 mMapView.onDestroy();
	}
    @Override
   	public void onResume() {
   		// Resumes map rendering together with the activity.
   		super.onResume();
   		//在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
   		mMapView.onResume();
   		
   		}
    @Override
	protected void onPause() {
		// Pauses map rendering while the activity is not in the foreground.
		super.onPause();
		//在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		mMapView.onPause();
		}
	

}
