/*
 * Shows a filterable list of customer records loaded from the server's customer search endpoint,
 * with filters for customer type, budget range and target city. Each filter tap updates its check
 * marks and label through CleanClientTypeSelected or CleanClientAssetSelected, stores the chosen
 * code in a string field, and calls getList. getList sends all three current codes and installs a
 * new ResourcePoolAdapter over the parsed rows. The city filter goes through CitySelectActivity
 * and comes back in onActivityResult. Each row can expand to load that customer's records through
 * getDetailShow, or send its id to a second endpoint through getCustomer, whose refusal opens a
 * dialog that posts an apply request.
 */
package com.obnevel.recommend.activities.personcenter;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.pattern.util.HttpRequest;
import android.pattern.util.HttpRequest.HttpResponseHandler;
import android.pattern.util.ImageLoadOptions;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.obnevel.recommend.activities.recommendguest.CitySelectActivity;
import com.obnevel.recommend.data.ClientPoolDetailItem;
import com.obnevel.recommend.data.CustomerSearch;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientResourcePoolListActivity extends BaseRecommendActivity implements OnClickListener{
	private LinearLayout BackBtnLL;
	private LinearLayout ClientTypeListLL;
	private LinearLayout ClientAssetListLL;
	private LinearLayout ClientTypeBtnLL;
	private LinearLayout ClientCityAimBtnLL;
	private LinearLayout ClientAssetBtnLL;
	private TextView ClientCityAimText;
	
	//客户分配状态选择按钮
	private LinearLayout mClientTypeBtnAllLL;
	private LinearLayout mClientTypeBtn1LL;
	private LinearLayout mClientTypeBtn2LL;
	private LinearLayout mClientTypeBtn3LL;
		
	private ImageView mClientTypeSelectedAllImg;
	private ImageView mClientTypeSelected1Img;
	private ImageView mClientTypeSelected2Img;
	private ImageView mClientTypeSelected3Img;
		
	private TextView ClientTypeText;
	/**
	 * Index of the chosen customer-type option: -1 for all, 0 to 2 for the three type buttons. It
	 * is always one less than the nstate code sent for that option.
	 */
	private int CLIENT_TYPE_SELECTED_ID=-1;
		
	//客户资产选择按钮
	private LinearLayout mClientAssetBtnAllLL;
	private LinearLayout mClientAssetBtn1LL;
	private LinearLayout mClientAssetBtn2LL;
	private LinearLayout mClientAssetBtn3LL;
	private LinearLayout mClientAssetBtn4LL;
	private LinearLayout mClientAssetBtn5LL;
	private LinearLayout mClientAssetBtn6LL;
	private LinearLayout mClientAssetBtn7LL;
	private LinearLayout mClientAssetBtn8LL;
	private LinearLayout mClientAssetBtn9LL;
	private LinearLayout mClientAssetBtn10LL;
		
	private ImageView mClientAssetSelectedAllImg;
	private ImageView mClientAssetSelected1Img;
	private ImageView mClientAssetSelected2Img;
	private ImageView mClientAssetSelected3Img;
	private ImageView mClientAssetSelected4Img;
	private ImageView mClientAssetSelected5Img;
	private ImageView mClientAssetSelected6Img;
	private ImageView mClientAssetSelected7Img;
	private ImageView mClientAssetSelected8Img;
	private ImageView mClientAssetSelected9Img;
	private ImageView mClientAssetSelected10Img;
		
	private TextView ClientAssetText;
	/**
	 * Index of the chosen budget option: -1 for all, 0 to 9 for the ten range buttons. The
	 * moneyrange code sent is this index plus one, so index 4 sends "5".
	 */
	private int CLIENT_ASSET_SELECTED_ID=-1;
	
	private String ClientProvinceAimId;
	private String ClientCityAimId;
	private ListView mListView;
	private TextView TopLeftTip;
	/**
	 * Starts as an empty string, so the equals check in initViews still works when the launching
	 * intent has no comefrom extra.
	 */
	private String ComeFrom="";
	/**
	 * Replaced whole by each successful getList. The adapter reads it on every call, so its size
	 * is the row count.
	 */
	private List<CustomerSearch> mList;
	private ImageView SiftBtnImg;
	private LinearLayout SiftLL;
	
	/**
	 * Current filter codes read by every getList call; an empty string means no filter on that
	 * field. Filter taps first start their own request with the new code as a literal, then store
	 * it here for later requests.
	 */
	private String sClientType="";
	private String sMoneyRange="";
	private String sCityId= "";
	private String sCityName = "";
	
	/**
	 * Position of the row whose detail panel is open, or -1 for none. getList resets it, so a new
	 * result set starts with no row open.
	 */
	private int lastSelectId=-1;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_client_resource_pool);
		// initViews must run first, because initEvents writes to the city label and the type check
		// images that it looks up.
		initViews();
		initEvents();
	}
	
	@Override
	protected void initViews() {
		setTitle("新入库资源");
		// Back goes through the shared onClick, which finishes the activity.
		BackBtnLL = (LinearLayout) findViewById(R.id.back_ll);
		BackBtnLL.setOnClickListener(this);
		
		ClientAssetListLL = (LinearLayout) findViewById(R.id.client_asset_list_ll);
		ClientTypeListLL = (LinearLayout) findViewById(R.id.client_type_list_ll);
		ClientTypeBtnLL = (LinearLayout) findViewById(R.id.client_type_btn_ll);
		ClientCityAimBtnLL = (LinearLayout) findViewById(R.id.client_aim_city_btn_ll);
		ClientAssetBtnLL = (LinearLayout) findViewById(R.id.client_asset_btn_ll);
		
		ClientTypeText = (TextView) findViewById(R.id.client_type_text);
		ClientCityAimText = (TextView) findViewById(R.id.client_aim_city_text);
		ClientAssetText = (TextView) findViewById(R.id.client_asset_text);
		
		// The type and budget drop-downs are exclusive: opening one hides the other, and tapping
		// the button of the open one closes both.
		ClientTypeBtnLL.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(ClientTypeListLL.getVisibility()==View.GONE){
					ClientTypeListLL.setVisibility(View.VISIBLE);
					ClientAssetListLL.setVisibility(View.GONE);
				}
				else{
					ClientTypeListLL.setVisibility(View.GONE);
					ClientAssetListLL.setVisibility(View.GONE);
				}
			}
		});
		ClientAssetBtnLL.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(ClientAssetListLL.getVisibility()==View.GONE){
					ClientAssetListLL.setVisibility(View.VISIBLE);
					ClientTypeListLL.setVisibility(View.GONE);
				}
				else{
					ClientAssetListLL.setVisibility(View.GONE);
					ClientTypeListLL.setVisibility(View.GONE);
				}
			}
		});
		
		// Request code 200 ties this launch to the branch in onActivityResult that reads the
		// picked city.
		ClientCityAimBtnLL.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(getApplicationContext(), CitySelectActivity.class);
				startActivityForResult(intent, 200);
			}
		});
		
		
		// Tapping an area of the budget panel not covered by a clickable option closes the panel.
		ClientAssetListLL.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				ClientAssetListLL.setVisibility(View.GONE);
			}
		});
		
		// Every option row routes to the activity's onClick, which dispatches on the view id.
		mClientTypeBtnAllLL = (LinearLayout) findViewById(R.id.client_type_all_btn_ll);
		mClientTypeBtnAllLL.setOnClickListener(this);
		mClientTypeBtn1LL = (LinearLayout) findViewById(R.id.client_type_1_btn_ll);
		mClientTypeBtn1LL.setOnClickListener(this);
	    mClientTypeBtn2LL = (LinearLayout) findViewById(R.id.client_type_2_btn_ll);
	    mClientTypeBtn2LL.setOnClickListener(this);
	    mClientTypeBtn3LL = (LinearLayout) findViewById(R.id.client_type_3_btn_ll);
	    mClientTypeBtn3LL.setOnClickListener(this);
	  
	    mClientTypeSelectedAllImg = (ImageView) findViewById(R.id.client_type_all_select_iv);
	    mClientTypeSelected1Img = (ImageView) findViewById(R.id.client_type_1_select_iv);
	    mClientTypeSelected2Img = (ImageView) findViewById(R.id.client_type_2_select_iv);
	    mClientTypeSelected3Img = (ImageView) findViewById(R.id.client_type_3_select_iv);

	    mClientAssetBtnAllLL = (LinearLayout) findViewById(R.id.client_asset_all_btn_ll);
	    mClientAssetBtnAllLL.setOnClickListener(this);
	    mClientAssetBtn1LL = (LinearLayout) findViewById(R.id.client_asset_1_btn_ll);
	    mClientAssetBtn1LL.setOnClickListener(this);
	    mClientAssetBtn2LL = (LinearLayout) findViewById(R.id.client_asset_2_btn_ll);
	    mClientAssetBtn2LL.setOnClickListener(this);
	    mClientAssetBtn3LL = (LinearLayout) findViewById(R.id.client_asset_3_btn_ll);
	    mClientAssetBtn3LL.setOnClickListener(this);
	    mClientAssetBtn4LL = (LinearLayout) findViewById(R.id.client_asset_4_btn_ll);
	    mClientAssetBtn4LL.setOnClickListener(this);
	    mClientAssetBtn5LL = (LinearLayout) findViewById(R.id.client_asset_5_btn_ll);
	    mClientAssetBtn5LL.setOnClickListener(this);
	    mClientAssetBtn6LL = (LinearLayout) findViewById(R.id.client_asset_6_btn_ll);
	    mClientAssetBtn6LL.setOnClickListener(this);
	    mClientAssetBtn7LL = (LinearLayout) findViewById(R.id.client_asset_7_btn_ll);
	    mClientAssetBtn7LL.setOnClickListener(this);
	    mClientAssetBtn8LL = (LinearLayout) findViewById(R.id.client_asset_8_btn_ll);
	    mClientAssetBtn8LL.setOnClickListener(this);
	    mClientAssetBtn9LL = (LinearLayout) findViewById(R.id.client_asset_9_btn_ll);
	    mClientAssetBtn9LL.setOnClickListener(this);
	    mClientAssetBtn10LL = (LinearLayout) findViewById(R.id.client_asset_10_btn_ll);
	    mClientAssetBtn10LL.setOnClickListener(this);
	    
	    mClientAssetSelectedAllImg = (ImageView) findViewById(R.id.client_asset_all_select_iv);
	    mClientAssetSelected1Img = (ImageView) findViewById(R.id.client_asset_1_select_iv);
	    mClientAssetSelected2Img = (ImageView) findViewById(R.id.client_asset_2_select_iv);
	    mClientAssetSelected3Img = (ImageView) findViewById(R.id.client_asset_3_select_iv);
	    mClientAssetSelected4Img = (ImageView) findViewById(R.id.client_asset_4_select_iv);
	    mClientAssetSelected5Img = (ImageView) findViewById(R.id.client_asset_5_select_iv);
	    mClientAssetSelected6Img = (ImageView) findViewById(R.id.client_asset_6_select_iv);
	    mClientAssetSelected7Img = (ImageView) findViewById(R.id.client_asset_7_select_iv);
	    mClientAssetSelected8Img = (ImageView) findViewById(R.id.client_asset_8_select_iv);
	    mClientAssetSelected9Img = (ImageView) findViewById(R.id.client_asset_9_select_iv);
	    mClientAssetSelected10Img = (ImageView) findViewById(R.id.client_asset_10_select_iv);
	    
	    // Row clicks do nothing; rows react only through their own cost and detail controls.
	    mListView = (ListView) findViewById(R.id.client_resource_list);
	    mListView.setOnItemClickListener(new OnItemClickListener(){
	    	@Override
	    	public void onItemClick(AdapterView<?> parent, View view,
	    			int position, long id) {
	    	}
	    });
	    TopLeftTip = (TextView) findViewById(R.id.top_left_tip);
	    // getExtras() returns null when there are no extras, and getString returns null for a
	    // missing key. Either way the exception is swallowed and ComeFrom stays empty.
	    try{
	    	  ComeFrom = getIntent().getExtras().getString("comefrom").toString();
	    	}
	        catch (Exception ex) {
	          
	    	}
	    // Only the value "1" changes the top-left tip text; any other value keeps the layout's
	    // text.
	    if(ComeFrom.equals("1")){
	    	TopLeftTip.setText("用户中心");
	    }
	    
	    
	    SiftBtnImg =  (ImageView) findViewById(R.id.sift_btn_img);
	    SiftBtnImg.setOnClickListener(this);
	    SiftLL = (LinearLayout) findViewById(R.id.sift_ll);
	}

	
	@Override
	protected void initEvents() {
		 // Reads the starting filters from the launching intent inside one try, so the first
		 // failure skips the rest. A failure can be missing extras, a null city_name or a null
		 // clientType. Values assigned before it are kept, and the others keep their defaults.
		 try{  
		        sCityId = getIntent().getExtras().getString("city_id");
		        ClientCityAimId=sCityId;
		        // The name goes into a local, so the sCityName field is not changed here. An empty
		        // name leaves the city label as the layout set it.
		        String sCityName=getIntent().getExtras().getString("city_name");
		        if(!sCityName.equals("")){
		        	ClientCityAimText.setText(sCityName);
		        }
		        sClientType = getIntent().getExtras().getString("clientType").toString();
		        
		        // Maps the incoming code to the option index one below it; for example "2" checks
		        // the second type image. Other codes leave the check marks as they were.
		        if(sClientType.equals("1")){
		        	CleanClientTypeSelected(0, "无指定带看新入池资源");
		        }
		        else if(sClientType.equals("2")){
		        	CleanClientTypeSelected(1, "已看指定楼盘未购买");
		        }
		        else if(sClientType.equals("3")){
		        	CleanClientTypeSelected(2, "被指无意向看房");
		        }
		    } catch (Exception ex) {  
		    	  
		    }
		// Runs outside the try, so the list still loads when no extras were passed, with empty
		// strings meaning no filter.
		getList(sClientType, sMoneyRange, sCityId);
	}
	
	 //客户源数据信息
    private void getList(String nState,String moneyRange,String cityId) {
    	 // Clears the open-row marker before new data arrives, because positions in the new result
    	 // refer to different customers. The request asks for a page size of 100 together with the
    	 // three filter codes, and this activity requests no further pages.
    	 lastSelectId=-1;
    	 RequestParams params = new RequestParams();
         params.put("pagesize", "100");
         params.put("nstate", nState);
         params.put("moneyrange", moneyRange);
         params.put("cityid", cityId);
         HttpRequest.get("customer/customer_search/", params, new HttpResponseHandler(ClientResourcePoolListActivity.this){
  			@Override
  			public void onSuccess(JSONObject response) {
  				super.onSuccess(response);
  				try {
						// The list array is turned back into JSON text and mapped by Gson into
						// CustomerSearch objects. If list is absent, the JSONException is printed
						// and the previous list and adapter stay on screen.
						JSONArray list = response.getJSONArray("list");
						Gson gson = new Gson();
						mList = gson.fromJson(list.toString(), new TypeToken<List<CustomerSearch>>() {}.getType());
						// A new adapter makes the ListView rebuild its rows from the new mList.
						mListView.setAdapter(new ResourcePoolAdapter());
					} catch (JSONException e) {
						e.printStackTrace();
					}
  			}
         });
    }
	  
    @Override
  	public void onActivityResult(int requestCode,int resultCode,Intent data){ 
  		Log.d("CityPick", "onActivityResult");  
  	   // Only a result from the picker launched with code 200 and confirmed with RESULT_OK is
  	   // handled. A cancelled pick leaves the city filter and the list unchanged.
  	   if (requestCode == 200 && resultCode == RESULT_OK) {
  		   
  		   String city = data.getStringExtra("city");
  		   ClientProvinceAimId = data.getStringExtra("province_id"); 
  		   ClientCityAimId=data.getStringExtra("city_id"); 
  		   ClientCityAimText.setText(city);
  		   sCityId = data.getStringExtra("city_id");
  		   // Reloads with the new city while keeping the type and budget filters already chosen.
  		   getList(sClientType, sMoneyRange, sCityId);
  	   }
  		 
  	}
    
    /**
     * Fetches one customer's records, sending the logged-in user name and the customer id, and
     * fills the given container with one inflated row per record. DetailLL must be a ViewGroup,
     * since it is cast to one.
     */
    private void getDetailShow(String PosId,final View DetailLL){
    	  RequestParams params = new RequestParams();
  	      params.put("usermobile", mApplication.getUserName(this));
  	      params.put("customerid", PosId);
  	      HttpRequest.get("customer/customer_genjin/", params,new HttpResponseHandler(ClientResourcePoolListActivity.this){
  	      @Override
        	public void onSuccess(JSONObject response){
  	        super.onSuccess(response);
  	        try {
  	    		((ViewGroup) DetailLL).removeAllViews();
  					JSONArray list = response.getJSONArray("list");
  					Gson gson = new Gson();
                    List<ClientPoolDetailItem> items = gson.fromJson(list.toString(), new TypeToken<List<ClientPoolDetailItem>>() {}.getType());
                    // An empty list leaves the container empty after the clear above.
                    if(items.size()>0){
                    	for(int i=0;i<items.size();i++){
                    		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_client_resource_pool_descr_item, null);
                    		TextView tvname=(TextView) view.findViewById(R.id.name);
                    		ImageView ivAvatar=(ImageView)view.findViewById(R.id.avatar);
                    		tvname.setText(items.get(i).username.toString());
                        	 // The avatar is loaded only for a non-null, non-empty picture URL;
                        	 // otherwise the image view keeps what the row layout shows.
                        	 if (items.get(i).upic != null&&!items.get(i).upic.equals("")) {
                         		 ImageLoader.getInstance().displayImage(items.get(i).upic.toString(), ivAvatar, ImageLoadOptions.getOptions());
                        		}
                        	 TextView tvcontent=(TextView) view.findViewById(R.id.content);
                        	 // Record text uses "||" as a line separator; for example "a||b" is
                        	 // shown as a on one line and b on the next.
                        	 tvcontent.setText(items.get(i).genjinliststring.toString().replace("||", "\n"));
                        	 ((ViewGroup) DetailLL).addView(view);
                    	}
                      }
                  } catch (JSONException e) {
                      e.printStackTrace();
                  }
  	        
  	     } 
  		  });
        }
	
    /**
     * Sends the user name and a customer id, taken from a row's cost text, to the customer_knock
     * endpoint. A "no" returnvalue opens the dialog that offers to apply and stops there. Any
     * other outcome shows the server's msg and reloads the list with the current filters.
     */
    private void getCustomer(String customerId) {
        RequestParams params = new RequestParams();
        params.put("uname", mApplication.getUserName(this));
        params.put("customerid", customerId);
        HttpRequest.get("customer/customer_knock/", params,new HttpResponseHandler(ClientResourcePoolListActivity.this){
        @Override
    	public void onSuccess(JSONObject response){
           super.onSuccess(response);
           
           String returnvalue ="";
           String msg = "";
           // Both keys are read before the check. If either is missing, the JSONException is
           // printed and execution falls through to the message dialog and reload with whatever
           // was read, possibly empty strings.
           try {
				returnvalue = (String) response.get("returnvalue");
				msg = (String) response.get("msg");
				// This branch returns before the reload, so the list stays as it was.
				if("no".equals(returnvalue)){
					ShowDialogOneBtnOnNo("","您尚无资格查看","立即申请");
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
             Log.d("PoolRequest",returnvalue+"--"+msg);
             ShowDialogOneBtn("", msg,"关闭");
             getList(sClientType, sMoneyRange,sCityId);
            }
        });
    }
    
    /**
     * Posts the user's mobile, taken from the stored user name, to the apply endpoint; in this
     * class it is called only from the dialog built by ShowDialogOneBtnOnNo. It shows the returned
     * msg and reloads the list whatever the returnvalue.
     */
    private void applyAgent() {
        RequestParams params = new RequestParams();
        params.put("mobile", mApplication.getUserName(this));
        HttpRequest.get("user/apply/", params,new HttpResponseHandler(ClientResourcePoolListActivity.this){
        @Override
    	public void onSuccess(JSONObject response){
        	super.onSuccess(response);
           String returnvalue ="";
           String msg = "";
           try {
				returnvalue = (String) response.get("returnvalue");
				msg = (String) response.get("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
             Log.d("PoolRequest",returnvalue+"--"+msg);
             ShowDialogOneBtn("", msg,"关闭");
             getList(sClientType, sMoneyRange,sCityId);
            }
        });
    }
    static class ViewHolder {
        private ImageView mPhoto;
        private TextView mNameText;
    }
    
    /**
     * Reads mList on every call instead of holding its own copy; getList installs a fresh instance
     * each time mList is replaced.
     */
    private class ResourcePoolAdapter extends BaseAdapter {
      	 @Override
        public int getCount() {
               return mList.size();
           }

       @Override
        public Object getItem(int position) {
               return mList.get(position);
           }

        @Override
        public long getItemId(int position) {
               // The position doubles as the row id; the customer id is kept on the row view's tag
               // instead.
               return position;
           }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call instead of reusing convertView, so every text
            // and visibility set below starts from the layout defaults.
            final View view = mInflater.inflate(R.layout.layout_client_resource_pool_item, parent,false);
            
        	
        	//客户姓名
        	TextView ReuNameText = (TextView) view.findViewById(R.id.reuname_text);
        	ReuNameText.setText("客户姓名："+mList.get(pos).reuname);
        	
        	//当前已被带看人数
        	TextView HaveTakePersonNum = (TextView) view.findViewById(R.id.have_take_person_num);
        	// The count is set as received, with no label prefix, unlike the neighbouring fields.
        	HaveTakePersonNum.setText(mList.get(pos).dkrnum);
        	
        	//客户推荐人
        	TextView CommissionUserNameText = (TextView) view.findViewById(R.id.commission_username_text);
        	CommissionUserNameText.setText("客户推荐人："+mList.get(pos).username);
        	
        	// Optional fields follow one pattern: the text is set, then the line is hidden when
        	// the server sent an empty string.
        	if(mList.get(pos).username.toString().equals("")){
        		CommissionUserNameText.setVisibility(View.GONE);
        	}else{
        		CommissionUserNameText.setVisibility(View.VISIBLE);
        	}
        	//意向购房城市
        	TextView AimCityText = (TextView) view.findViewById(R.id.aim_city_text);
        	AimCityText.setText("意向购房城市："+mList.get(pos).city);
        	
        	if(mList.get(pos).city.toString().equals("")){
        		AimCityText.setVisibility(View.GONE);
        	}else{
        		AimCityText.setVisibility(View.VISIBLE);
        	}
        	//意向楼盘
        	TextView AimBuildnameText = (TextView) view.findViewById(R.id.aim_buildname_text);
        	AimBuildnameText.setText("意向楼盘："+mList.get(pos).buildname);
        	
        	if(mList.get(pos).buildname.toString().equals("")){
        		AimBuildnameText.setVisibility(View.GONE);
        	}else{
        		AimBuildnameText.setVisibility(View.VISIBLE);
        	}
        	//购房预算
        	TextView MoneyRangText = (TextView) view.findViewById(R.id.money_range_text);
        	MoneyRangText.setText("购房预算："+mList.get(pos).moneyrange);
        	
        	// Budget is the exception: an empty value is replaced by a placeholder text instead of
        	// hiding the line.
        	if(mList.get(pos).moneyrange.toString().equals("")){
        		MoneyRangText.setText("购房预算：暂无");
        	}else{
        		MoneyRangText.setVisibility(View.VISIBLE);
        	}
        	
        	//特别声明
        	TextView PurposeText = (TextView) view.findViewById(R.id.purpose_text);
        	PurposeText.setText(mList.get(pos).purpose);
        	// For these detail fields the whole enclosing row, label included, is hidden rather
        	// than only the value text.
        	LinearLayout PurposeLL = (LinearLayout) view.findViewById(R.id.purpose_ll);
        	if(mList.get(pos).purpose.toString().equals("")){
        		PurposeLL.setVisibility(View.GONE);
        	}else{
        		PurposeLL.setVisibility(View.VISIBLE);
        	}
        	//来访目的
        	TextView AimText = (TextView) view.findViewById(R.id.aim_text);
        	AimText.setText(mList.get(pos).aim);
        	LinearLayout AimLL = (LinearLayout) view.findViewById(R.id.aim_ll);
        	if(mList.get(pos).aim.toString().equals("")){
        		AimLL.setVisibility(View.GONE);
        	}else{
        		AimLL.setVisibility(View.VISIBLE);
        	}
        	//意向时间
        	TextView YJLookTimeText = (TextView) view.findViewById(R.id.yjlooktime_text);
        	YJLookTimeText.setText(mList.get(pos).yjlooktime);
        	LinearLayout YJLookTimeLL = (LinearLayout) view.findViewById(R.id.yjlooktime_ll);
        	if(mList.get(pos).yjlooktime.toString().equals("")){
        		YJLookTimeLL.setVisibility(View.GONE);
        	}else{
        		YJLookTimeLL.setVisibility(View.VISIBLE);
        	}
        	//客户年龄
        	TextView AgeText = (TextView) view.findViewById(R.id.age_text);
        	AgeText.setText(mList.get(pos).age);
        	LinearLayout AgeLL = (LinearLayout) view.findViewById(R.id.age_ll);
        	if(mList.get(pos).age.toString().equals("")){
        		AgeLL.setVisibility(View.GONE);
        	}else{
        		AgeLL.setVisibility(View.VISIBLE);
        	}
        	//客户职业
        	
        	TextView JobText = (TextView) view.findViewById(R.id.job_text);
        	JobText.setText(mList.get(pos).job);
        	LinearLayout JobLL = (LinearLayout) view.findViewById(R.id.job_ll);
        	if(mList.get(pos).job.toString().equals("")){
        		JobLL.setVisibility(View.GONE);
        	}else{
        		JobLL.setVisibility(View.VISIBLE);
        	}
        	//客户资产
        	TextView AssetText = (TextView) view.findViewById(R.id.asset_text);
        	AssetText.setText(mList.get(pos).asset);
        	LinearLayout AssetLL = (LinearLayout) view.findViewById(R.id.asset_ll);
        	if(mList.get(pos).asset.toString().equals("")){
        		AssetLL.setVisibility(View.GONE);
        	}else{
        		AssetLL.setVisibility(View.VISIBLE);
        	}
        	//购房意向
        	TextView PurchaseText = (TextView) view.findViewById(R.id.purchase_text);
        	PurchaseText.setText(mList.get(pos).purchase);
        	LinearLayout PurchaseLL = (LinearLayout) view.findViewById(R.id.purchase_ll);
        	if(mList.get(pos).purchase.toString().equals("")){
        		PurchaseLL.setVisibility(View.GONE);
        	}else{
        		PurchaseLL.setVisibility(View.VISIBLE);
        	}
        	
        	
        	//KF价格
        	TextView KFText = (TextView) view.findViewById(R.id.kf_text);
        	// Shows the point cost; tapping this text starts getCustomer for this row's customer.
        	KFText.setText("消耗"+mList.get(pos).kf+"分");
        	
        	
        	
        	//当前条数&最大条数
        	TextView NowCountText = (TextView) view.findViewById(R.id.now_count_text);
        	// Rows show a 1-based counter against the total; for example the third of twelve rows
        	// shows 3 and 12.
        	NowCountText.setText(String.valueOf(pos+1));
        	
        	TextView TotalCountText = (TextView) view.findViewById(R.id.total_count_text);
        	
        	TotalCountText.setText("" + getCount());
        	// Captured as final so the click listeners below use this row's customer id.
        	final String id = mList.get(pos).id;
        	
        	//判断按钮
            KFText.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				getCustomer(id);
    			}
    		});
        	
        	//查看详情按钮
            final TextView ShowDetailBtnText = (TextView) view.findViewById(R.id.show_detail_btn_text);
            final LinearLayout ShowDetailLL = (LinearLayout) view.findViewById(R.id.show_detail_ll);
            ShowDetailBtnText.setOnClickListener(new OnClickListener() {

    			@Override
    			public void onClick(View v) {
    				// Toggles on the panel's current visibility. Opening stores this position in
    				// lastSelectId and loads the records through getDetailShow. Closing sets
    				// lastSelectId to -1 whichever row was recorded.
    				if(ShowDetailLL.getVisibility()==View.GONE){
    					lastSelectId = pos;
    					Log.d("PoolDetail", "bukejian--visible");
    					ShowDetailLL.setVisibility(View.VISIBLE);
    					ShowDetailBtnText.setText("收起详情");
    					 Drawable img = getResources().getDrawable( R.drawable.person_center_client_resource_close ); 
    					 // setCompoundDrawables draws with the drawable's own bounds, so they are
    					 // set to its minimum size first.
    					 img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight()); 
    					 ShowDetailBtnText.setCompoundDrawables( img, null, null, null );
    					Log.d("PoolDetail", "id"+id);
    					ClientResourcePoolListActivity.this.getDetailShow(id, ShowDetailLL);
    				}
    				else{
    					Log.d("PoolDetail", "kejian--gone");
    					lastSelectId = -1;
    					ShowDetailLL.setVisibility(View.GONE);
    					ShowDetailBtnText.setText("查看详情");
    					Drawable img = getResources().getDrawable( R.drawable.person_center_client_resource_open ); 
    					img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight()); 
   					    ShowDetailBtnText.setCompoundDrawables( img, null, null, null );
    				}
    			}
    		});
    
            // Rows are rebuilt whenever they scroll back into view, so the open state is
            // re-applied here from lastSelectId and the details are fetched again for the new
            // view. Only one position is tracked; other rows opened earlier come back closed.
            if(pos == lastSelectId){
            	ShowDetailLL.setVisibility(View.VISIBLE);
				ShowDetailBtnText.setText("收起详情");
				 Drawable img = getResources().getDrawable( R.drawable.person_center_client_resource_close ); 
				 img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight()); 
				 ShowDetailBtnText.setCompoundDrawables( img, null, null, null );
				Log.d("PoolDetail", "idmmmm"+id);
				ClientResourcePoolListActivity.this.getDetailShow(id, ShowDetailLL);
            }
        	view.setTag(id);
            return view;
        }
    }
    
    /**
     * Shared handler for the back button, the filter toggle and every filter option. Each option
     * updates its check marks and label, then requests the list with its code and the other
     * current filters, then stores its code for later requests.
     */
    @Override
    public void onClick(View view) {
  	  switch (view.getId()) {
	  case R.id.back_ll:
	      this.finish();
		  break;
	  case R.id.sift_btn_img:
		  // Shows or hides the whole filter bar.
		  if(SiftLL.getVisibility()==View.VISIBLE){
			  SiftLL.setVisibility(View.GONE);
		  }
		  else{
			  SiftLL.setVisibility(View.VISIBLE);
		  }
		  break;
	  case R.id.client_type_all_btn_ll:
		  // Type options use index -1 to 2 for the check image and send nstate "" or "1" to "3".
		  // For example, the second option sets index 1 and sends "2".
		  CLIENT_TYPE_SELECTED_ID = -1;
		  CleanClientTypeSelected(CLIENT_TYPE_SELECTED_ID,"全部");
		  getList("",sMoneyRange,sCityId);
		  sClientType="";
		  break;
	  case R.id.client_type_1_btn_ll:
		  CLIENT_TYPE_SELECTED_ID = 0;
		  CleanClientTypeSelected(CLIENT_TYPE_SELECTED_ID,"新客户(无指定带看人)");
		  getList("1",sMoneyRange,sCityId);
		  sClientType="1";
		  break;
	  case R.id.client_type_2_btn_ll:
		  CLIENT_TYPE_SELECTED_ID = 1;
		  CleanClientTypeSelected(CLIENT_TYPE_SELECTED_ID,"看过房未购买");
		  getList("2",sMoneyRange,sCityId);
		  sClientType="2";
		  break;
	  case R.id.client_type_3_btn_ll:
		  CLIENT_TYPE_SELECTED_ID = 2;
		  CleanClientTypeSelected(CLIENT_TYPE_SELECTED_ID,"电联后无意向");
		  getList("3",sMoneyRange,sCityId);
		  sClientType="3";
		  break;
	  case R.id.client_asset_all_btn_ll:
		  // Budget options use index -1 to 9 and send moneyrange "" or "1" to "10". For example,
		  // the seventh option sets index 6 and sends "7".
		  CLIENT_ASSET_SELECTED_ID = -1;
		  CleanClientAssetSelected(CLIENT_ASSET_SELECTED_ID,"全部");
		  getList(sClientType, "", sCityId);
		  sMoneyRange="";
		  break;
	  case R.id.client_asset_1_btn_ll:
		  CLIENT_ASSET_SELECTED_ID = 0;
		  CleanClientAssetSelected(CLIENT_ASSET_SELECTED_ID,"5万以下");
		  getList(sClientType, "1", sCityId);
		  sMoneyRange="1";
		  break;
	  case R.id.client_asset_2_btn_ll:
		  CLIENT_ASSET_SELECTED_ID = 1;
		  CleanClientAssetSelected(CLIENT_ASSET_SELECTED_ID,"5-10万");
		  getList(sClientType, "2", sCityId);
		  sMoneyRange="2";
		  break;
	  case R.id.client_asset_3_btn_ll:
		  CLIENT_ASSET_SELECTED_ID = 2;
		  CleanClientAssetSelected(CLIENT_ASSET_SELECTED_ID,"10-20万");
		  getList(sClientType, "3", sCityId);
		  sMoneyRange="3";
		  break;
	  case R.id.client_asset_4_btn_ll:
		  CLIENT_ASSET_SELECTED_ID = 3;
		  CleanClientAssetSelected(CLIENT_ASSET_SELECTED_ID,"20-30万");
		  getList(sClientType, "4", sCityId);
		  sMoneyRange="4";
		  break;
	  case R.id.client_asset_5_btn_ll:
		  CLIENT_ASSET_SELECTED_ID = 4;
		  CleanClientAssetSelected(CLIENT_ASSET_SELECTED_ID,"30-50万");
		  getList(sClientType, "5", sCityId);
		  sMoneyRange="5";
		  break;
	  case R.id.client_asset_6_btn_ll:
		  CLIENT_ASSET_SELECTED_ID = 5;
		  CleanClientAssetSelected(CLIENT_ASSET_SELECTED_ID,"50-100万");
		  getList(sClientType, "6", sCityId);
		  sMoneyRange="6";
		  break;
	  case R.id.client_asset_7_btn_ll:
		  CLIENT_ASSET_SELECTED_ID = 6;
		  CleanClientAssetSelected(CLIENT_ASSET_SELECTED_ID,"100-200万");
		  getList(sClientType, "7", sCityId);
		  sMoneyRange="7";
		  break;
	  case R.id.client_asset_8_btn_ll:
		  CLIENT_ASSET_SELECTED_ID = 7;
		  CleanClientAssetSelected(CLIENT_ASSET_SELECTED_ID,"200-500万");
		  getList(sClientType, "8", sCityId);
		  sMoneyRange="8";
		  break;
	  case R.id.client_asset_9_btn_ll:
		  CLIENT_ASSET_SELECTED_ID = 8;
		  CleanClientAssetSelected(CLIENT_ASSET_SELECTED_ID,"500-1000万");
		  getList(sClientType, "9", sCityId);
		  sMoneyRange="9";
		  break;
	  case R.id.client_asset_10_btn_ll:
		  CLIENT_ASSET_SELECTED_ID = 9;
		  CleanClientAssetSelected(CLIENT_ASSET_SELECTED_ID,"1000万以上");
		  getList(sClientType, "10", sCityId);
		  sMoneyRange="10";
		  break;
	  default:
		  break;
    	}
    }
    
    /**
     * Shows the check image for the chosen type index, hides the other three, sets the type label
     * and closes the drop-down. An index outside -1 to 2 changes no check mark but still sets the
     * label and closes the panel.
     */
    private void CleanClientTypeSelected(int selectid,String typeNme){
    	  if(selectid==0){
    		  mClientTypeSelectedAllImg.setVisibility(View.INVISIBLE);
    		  mClientTypeSelected1Img.setVisibility(View.VISIBLE);
        	  mClientTypeSelected2Img.setVisibility(View.INVISIBLE);
        	  mClientTypeSelected3Img.setVisibility(View.INVISIBLE);
    	  }
    	  else if(selectid==1){
    		  mClientTypeSelectedAllImg.setVisibility(View.INVISIBLE);
    		  mClientTypeSelected1Img.setVisibility(View.INVISIBLE);
    		  mClientTypeSelected2Img.setVisibility(View.VISIBLE);
    		  mClientTypeSelected3Img.setVisibility(View.INVISIBLE);
    	  }
    	  else if(selectid==2){
    		  mClientTypeSelectedAllImg.setVisibility(View.INVISIBLE);
    		  mClientTypeSelected1Img.setVisibility(View.INVISIBLE);
    		  mClientTypeSelected2Img.setVisibility(View.INVISIBLE);
    		  mClientTypeSelected3Img.setVisibility(View.VISIBLE);
    	  }
    	  else if(selectid==-1){
    		  mClientTypeSelectedAllImg.setVisibility(View.VISIBLE);
    		  mClientTypeSelected1Img.setVisibility(View.INVISIBLE);
    		  mClientTypeSelected2Img.setVisibility(View.INVISIBLE);
    		  mClientTypeSelected3Img.setVisibility(View.INVISIBLE);
    	  }
    	  
    	  ClientTypeText.setText(typeNme);
    	  ClientTypeListLL.setVisibility(View.GONE); 
    }
    
   private void CleanClientAssetSelected(int selectid,String assetNme){
   	  // All eleven marks are hidden first, so only the branch below decides which one shows. An
   	  // index outside -1 to 9 leaves none visible.
   	  mClientAssetSelectedAllImg.setVisibility(View.INVISIBLE);  
     	  mClientAssetSelected1Img.setVisibility(View.INVISIBLE);
   	  mClientAssetSelected2Img.setVisibility(View.INVISIBLE);  
   	  mClientAssetSelected3Img.setVisibility(View.INVISIBLE);  
	  mClientAssetSelected4Img.setVisibility(View.INVISIBLE);  
	  mClientAssetSelected5Img.setVisibility(View.INVISIBLE);  
	  mClientAssetSelected6Img.setVisibility(View.INVISIBLE);  
	  mClientAssetSelected7Img.setVisibility(View.INVISIBLE);  
	  mClientAssetSelected8Img.setVisibility(View.INVISIBLE);  
	  mClientAssetSelected9Img.setVisibility(View.INVISIBLE);  
	  mClientAssetSelected10Img.setVisibility(View.INVISIBLE);  
   	  
   	  if(selectid==0){
		  mClientAssetSelected1Img.setVisibility(View.VISIBLE);
   	  }
   	  else if(selectid==1){
   		  mClientAssetSelected2Img.setVisibility(View.VISIBLE);
   	  }
   	  else if(selectid==2){
   		  mClientAssetSelected3Img.setVisibility(View.VISIBLE);
   	  }
   	  else if(selectid==3){
   		  mClientAssetSelected4Img.setVisibility(View.VISIBLE);
   	  }
   	  else if(selectid==4){
   		  mClientAssetSelected5Img.setVisibility(View.VISIBLE);
   	  }
   	  else if(selectid==5){
   		  mClientAssetSelected6Img.setVisibility(View.VISIBLE);
   	  }
   	  else if(selectid==6){
   		  mClientAssetSelected7Img.setVisibility(View.VISIBLE);
   	  }
   	  else if(selectid==7){
   		  mClientAssetSelected8Img.setVisibility(View.VISIBLE);
   	  }
   	  else if(selectid==8){
   		  mClientAssetSelected9Img.setVisibility(View.VISIBLE);
   	  }
   	  else if(selectid==9){
   		  mClientAssetSelected10Img.setVisibility(View.VISIBLE);
   	  }
   	  else if(selectid==-1){
   		  mClientAssetSelectedAllImg.setVisibility(View.VISIBLE);
   	  }
   	  
   	  // The label update and panel close happen for any index, so the drop-down always closes
   	  // after a pick.
   	  ClientAssetText.setText(assetNme);
   	  ClientAssetListLL.setVisibility(View.GONE);
   }  
   
   

   /**
    * Builds a one-button dialog from a custom layout, whose button starts the apply request and
    * then closes the dialog. An empty title or content hides that text view instead of leaving a
    * blank line.
    */
   public void ShowDialogOneBtnOnNo(String title,String content,String btnName){
   	  final AlertDialog dlg = new AlertDialog.Builder(this).create();
   	  // setContentView comes after show(), because AlertDialog sets up its own content when first
   	  // shown and would replace a layout installed earlier.
   	  dlg.show();
   	  Window window = dlg.getWindow();
   	  window.setContentView(R.layout.layout_tip_confirm);
   	  TextView Content=(TextView)window.findViewById(R.id.content);
   	  Content.setText(content);
   	  
   	  if(content.equals("")){
   		  Content.setVisibility(View.GONE);
   	  }
   	  
   	  TextView Title=(TextView)window.findViewById(R.id.title_tv);
   	  Title.setText(title);
   	  
   	  if(title.equals("")){
   		  Title.setVisibility(View.GONE);
   	  }
   	  Button ok=(Button)window.findViewById(R.id.btn_ok);
   	  ok.setText(btnName);
   	  ok.setOnClickListener(new View.OnClickListener(){
   	  @Override
   	  public void onClick(View v) {
   	  // The apply request is started before the dialog is cancelled.
   	  applyAgent();
   	  dlg.cancel();   
   	  }
   	  });
    }
   

	  @Override
	    public void onResume() {
	        // Pairs with onPause to report this screen's active periods to the Umeng analytics
	        // agent.
	        super.onResume();
	        MobclickAgent.onResume(this);
	    }

	    @Override
	    public void onPause() {
	        super.onPause();
	        MobclickAgent.onPause(this);
	    }
   
   
   
}
