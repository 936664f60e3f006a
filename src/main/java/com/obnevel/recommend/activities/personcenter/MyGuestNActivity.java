/*
 * Lists the signed-in user's customers, filtered by a state code and an optional keyword, fetched
 * from the server and shown in a ListView. The state comes first from the "nstate" extra and is
 * later changed by the rows of a drop-down panel. The keyword is read from the search box when
 * Enter is pressed. Each of these changes, and every onResume, calls getCustomer, which clears the
 * list, requests up to 200 records and builds a fresh adapter from the JSON reply. Each row shows
 * name, phone, position, entry month and day, and cleaned text, with dial and detail actions.
 */
package com.obnevel.recommend.activities.personcenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.pattern.adapter.BaseArrayListAdapter;
import android.pattern.adapter.ViewHolder;
import android.pattern.util.HttpRequest;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.obnevel.recommend.data.SearchCustomer;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGuestNActivity extends BaseRecommendActivity implements View.OnClickListener{
	private ListView mListView;
	private LinearLayout BackBtnLL;
	/**
	 * The panel of state choices and its five rows; each row sets one state code.
	 */
	private LinearLayout ClientSelectLL, Clientasset1BtnLL, Clientasset2BtnLL, Clientasset3BtnLL, Clientasset4BtnLL, Clientasset5BtnLL; 
	/**
	 * The image that toggles the panel, and the five check marks that show which state is chosen.
	 */
	private ImageView ClientSelectBtnImg, GuestSelectIV1, GuestSelectIV2, GuestSelectIV3, GuestSelectIV4, GuestSelectIV5;
	private EditText searchInput;
	/**
	 * The current filter: a state code sent as nstatenew, and the search text, which stays null
	 * until Enter is first pressed.
	 */
	private String nstate, keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_guest_n);
		
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitle("我的客户");
		mListView = (ListView) findViewById(R.id.guest_list);
		BackBtnLL = (LinearLayout) findViewById(R.id.back_ll);
		BackBtnLL.setOnClickListener(this);
		
		ClientSelectLL = (LinearLayout) findViewById(R.id.client_select_ll);
		ClientSelectLL.setOnClickListener(this);
		ClientSelectBtnImg = (ImageView) findViewById(R.id.guest_type_img);
		ClientSelectBtnImg.setOnClickListener(this);
		Clientasset1BtnLL = (LinearLayout) findViewById(R.id.guest_type1_ll);
		Clientasset1BtnLL.setOnClickListener(this);
		Clientasset2BtnLL = (LinearLayout) findViewById(R.id.guest_type2_ll);
		Clientasset2BtnLL.setOnClickListener(this);
		Clientasset3BtnLL = (LinearLayout) findViewById(R.id.guest_type3_ll);
		Clientasset3BtnLL.setOnClickListener(this);
		Clientasset4BtnLL = (LinearLayout) findViewById(R.id.guest_type4_ll);
		Clientasset4BtnLL.setOnClickListener(this);
		Clientasset5BtnLL = (LinearLayout) findViewById(R.id.guest_type5_ll);
		Clientasset5BtnLL.setOnClickListener(this);
		
		searchInput = (EditText)findViewById(R.id.search_input);
		GuestSelectIV1 = (ImageView)findViewById(R.id.guest_1_select_iv);
		GuestSelectIV2 = (ImageView)findViewById(R.id.guest_2_select_iv);
		GuestSelectIV3 = (ImageView)findViewById(R.id.guest_3_select_iv);
		GuestSelectIV4 = (ImageView)findViewById(R.id.guest_4_select_iv);
		GuestSelectIV5 = (ImageView)findViewById(R.id.guest_5_select_iv);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
		// Enter hides the soft keyboard, takes the search text and reloads with the current state.
		// Every other key goes to the default handling.
		if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
	     InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
	     if(imm.isActive())
	    	 imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0) ; 
	     keyword=searchInput.getText().toString();
		}
		else {
			return super.dispatchKeyEvent(event);
		}
		getCustomer(nstate, keyword);
		return true;
	}
	@Override
	protected void initEvents() {
		Intent myGuestIntent = getIntent();
		// The state code arrives as the "nstate" extra. Codes map to check marks as 1, 2 and 3 to
		// the first three, 0 to the fourth and 4 to the fifth, the same mapping the panel rows use
		// in onClick.
		nstate = myGuestIntent.getStringExtra("nstate");
		if(nstate.equals("1"))
			GuestSelectIV1.setVisibility(View.VISIBLE);
		else if(nstate.equals("2"))
			GuestSelectIV2.setVisibility(View.VISIBLE);
		else if(nstate.equals("3"))
			GuestSelectIV3.setVisibility(View.VISIBLE);
		else if(nstate.equals("0"))
			GuestSelectIV4.setVisibility(View.VISIBLE);
		else if(nstate.equals("4"))
			GuestSelectIV5.setVisibility(View.VISIBLE);		
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.back_ll:
			finish();
			break;			
		case R.id.guest_type_img:
			// The image toggles the panel between shown and gone.
			if(ClientSelectLL.getVisibility() == View.GONE){
				ClientSelectLL.setVisibility(View.VISIBLE);
			}
			else{
				ClientSelectLL.setVisibility(View.GONE);
			}
			break;
		// Tapping the panel outside its rows closes it without changing the state.
		case R.id.client_select_ll:
			ClientSelectLL.setVisibility(View.GONE);
			break;
		// Each state row closes the panel, shows only its own check mark, stores its code and
		// reloads with the current keyword. The fourth row sends 0 and the fifth sends 4.
		case R.id.guest_type2_ll:
			ClientSelectLL.setVisibility(View.GONE);
    		GuestSelectIV1.setVisibility(View.INVISIBLE); 			
    		GuestSelectIV2.setVisibility(View.VISIBLE); 			
    		GuestSelectIV3.setVisibility(View.INVISIBLE); 			
    		GuestSelectIV4.setVisibility(View.INVISIBLE); 			
    		GuestSelectIV5.setVisibility(View.INVISIBLE); 			
    		nstate="2";
			getCustomer(nstate, keyword);
			break;
		case R.id.guest_type3_ll:
			ClientSelectLL.setVisibility(View.GONE);
    		GuestSelectIV1.setVisibility(View.INVISIBLE); 			
    		GuestSelectIV2.setVisibility(View.INVISIBLE); 			
    		GuestSelectIV3.setVisibility(View.VISIBLE); 			
    		GuestSelectIV4.setVisibility(View.INVISIBLE); 			
    		GuestSelectIV5.setVisibility(View.INVISIBLE); 			
    		nstate="3";
			getCustomer(nstate, keyword);
			break;
		case R.id.guest_type1_ll:
			ClientSelectLL.setVisibility(View.GONE);
    		GuestSelectIV1.setVisibility(View.VISIBLE); 			
    		GuestSelectIV2.setVisibility(View.INVISIBLE); 			
    		GuestSelectIV3.setVisibility(View.INVISIBLE); 			
    		GuestSelectIV4.setVisibility(View.INVISIBLE); 			
    		GuestSelectIV5.setVisibility(View.INVISIBLE); 			
    		nstate="1";
			getCustomer(nstate, keyword);
			break;
		case R.id.guest_type4_ll:
			ClientSelectLL.setVisibility(View.GONE);
    		GuestSelectIV1.setVisibility(View.INVISIBLE); 			
    		GuestSelectIV2.setVisibility(View.INVISIBLE); 			
    		GuestSelectIV3.setVisibility(View.INVISIBLE); 			
    		GuestSelectIV4.setVisibility(View.VISIBLE); 			
    		GuestSelectIV5.setVisibility(View.INVISIBLE); 			
    		nstate="0";
			getCustomer(nstate, keyword);
			break;
		case R.id.guest_type5_ll:
			ClientSelectLL.setVisibility(View.GONE);
    		GuestSelectIV1.setVisibility(View.INVISIBLE); 			
    		GuestSelectIV2.setVisibility(View.INVISIBLE); 			
    		GuestSelectIV3.setVisibility(View.INVISIBLE); 			
    		GuestSelectIV4.setVisibility(View.INVISIBLE); 			
    		GuestSelectIV5.setVisibility(View.VISIBLE); 			
    		nstate="4";
			getCustomer(nstate, keyword);
			break;
		}
	}
	
	/**
	 * Asks tjcustomer/getcustomernew/ for page 1 of up to 200 records, filtered by the user's
	 * mobile, the state and the keyword. On success it parses the "list" array into SearchCustomer
	 * objects with Gson and sets a new adapter on the list.
	 */
	private void getCustomer(final String nstate, final String keyword) {
		// Clearing the adapter first leaves the list empty while the request is pending.
		mListView.setAdapter(null);
		RequestParams params = new RequestParams();
		// Only the first page is requested, so at most 200 customers are shown.
		params.put("pagesize", "200");
		params.put("pageno", "1");
		params.put("mobile", mApplication.getUserName(this));
		params.put("nstatenew", nstate);
		params.put("keywords", keyword);
		HttpRequest.get("tjcustomer/getcustomernew/", params, new HttpRequest.HttpResponseHandler(this) {
			@Override
			public void onSuccess(final JSONObject response) {
				super.onSuccess(response);
				try {
					JSONArray list = response.getJSONArray("list");
					Gson gson = new Gson();
					// The TypeToken keeps the generic List<SearchCustomer> type, so Gson builds
					// the right element class.
					List<SearchCustomer>mCustomerListNew = gson.fromJson(list.toString(), new TypeToken<List<SearchCustomer>>(){}.getType());
					Log.d("zheng", "size:"+mCustomerListNew.size());
						BaseAdapter customerlistAdapter = new BaseArrayListAdapter<SearchCustomer>(MyGuestNActivity.this, mCustomerListNew) {
							@Override
							public View getView(int position, View convertView, ViewGroup parent) {
								Log.d("zheng", "count:"+getCount());
								final SearchCustomer recommend = getItem(position);
								View view = mInflater.inflate(R.layout.layout_my_guest_item, parent, false);
								TextView mTvName = ViewHolder.get(view, R.id.name);
								TextView mTvTel = ViewHolder.get(view, R.id.telphone);
								ImageView mIvTel = ViewHolder.get(view, R.id.tel_btn);
								TextView mTvNowNum = ViewHolder.get(view, R.id.now_num);
								TextView mTvTotalNum = ViewHolder.get(view, R.id.total_num);
								TextView mTvIndbDate = ViewHolder.get(view, R.id.indbdate);
								Button mTvNinfo = ViewHolder.get(view, R.id.ninfo);
								TextView mTvNcontent = ViewHolder.get(view, R.id.ncontent);
								mTvName.setText(recommend.reuname);
								mTvTel.setText(recommend.contactway);
								// Shows a 1-based counter against the total: the third row of 12
								// reads 3 and 12.
								mTvNowNum.setText(position+1+"");
								mTvTotalNum.setText(getCount()+"");
								String month = recommend.indbdate;
								// The date text is cut by position. For text shaped yyyy/m/d
								// hh:mm, the slash searched from index 6 is at 6, so the month is
								// the single character at 5. For yyyy/mm/dd hh:mm that slash is at
								// 7, so the month is the two characters at 5 and 6.
								month = month.substring(5, month.indexOf("/",6));
								String day = recommend.indbdate;
								// The day runs from just after that second slash to the first
								// space, so the text must have a space after the day.
								day=day.substring(day.indexOf("/",6)+1, day.indexOf(" "));
								mTvIndbDate.setText(month+"月"+day+"日");
								mTvNinfo.setText(recommend.ninfo);
								// An empty ninfo hides its button.
								if(recommend.ninfo.equals(""))
									mTvNinfo.setVisibility(View.GONE);
								mTvNcontent.setText(stringFilter(recommend.ncontent));
								LinearLayout clientLL = (LinearLayout)ViewHolder.get(view, R.id.client_ll);
								// The dial action and the detail screen both use contactway_par,
								// not the displayed contactway.
								final String guestMobile = recommend.contactway_par;
								
								mIvTel.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {											
										// 打开拨号界面
										Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+guestMobile));
										// ACTION_DIAL only opens the dialer with the number filled
										// in; no call is placed.
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
									}
								});
							// Here nstate is getCustomer's final parameter, captured when the
							// request was made, not the field. Rows fetched for state 4 get no
							// detail clicks.
							if(!nstate.equals("4")){		
								clientLL.setOnClickListener(new View.OnClickListener(){
		
									@Override
									public void onClick(View v) {
										Intent intent = new Intent();
										// The number travels under the key "clinentmobile", so the
										// receiving screen must look it up with this exact
										// spelling.
										intent.putExtra("clinentmobile", guestMobile);
										intent.setClass(MyGuestNActivity.this, MyGuestDetailActivity.class);
										startActivity(intent);
									}							
								});
								mTvNinfo.setOnClickListener(new View.OnClickListener(){
		
									@Override
									public void onClick(View v) {
										Intent intent = new Intent();
										intent.putExtra("clinentmobile", guestMobile);
										intent.setClass(MyGuestNActivity.this, MyGuestDetailActivity.class);
										startActivity(intent);
									}							
								});
							}
								return view;
							}
						};
						mListView.setAdapter(customerlistAdapter);
						customerlistAdapter.notifyDataSetChanged();
				} catch (final JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
    /**
     * Swaps the full-width 【 】 ！ ： ， for ASCII [ ] ! : , then deletes 『 and 』 and trims, so
     * "【A】！『B』" becomes "[A]!B". None of the swapped characters is a regex metacharacter, so
     * replaceAll matches them literally.
     */
    public static String stringFilter(String str){
        String regEx=  "【";
        String regEx1="】";
        String regEx2="！";
        String regEx3="：";
        String regEx4="，";
        
        str = str.replaceAll(regEx, "[").replaceAll(regEx1, "]").replaceAll(regEx2, "!").replaceAll(regEx3, ":").replaceAll(regEx4, ",");
        regEx="[『』]"; // 清除掉特殊字符
        Pattern p=Pattern.compile(regEx);
        Matcher m=p.matcher(str);
        return m.replaceAll("").trim();
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// This runs after initEvents in onCreate, so the first fetch uses the state from the
		// intent. It also reloads the list whenever the screen comes back to the front.
		getCustomer(nstate, keyword);
		// Umeng analytics session tracking, paired with the onPause call below.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
