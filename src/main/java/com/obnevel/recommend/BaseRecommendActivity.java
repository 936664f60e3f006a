/*
 * Shared base for the app's screens. onCreate caches the application object, and helpers turn the
 * server's codes for money range, customer level, asset and nstate into display labels.
 * initBeingAdapter binds the doing, reporting and ordering customer lists. Server calls go through
 * HttpRequest with a handler bound to the activity, and their results land either in dialogs built
 * by showTipDialog or in the no-op hooks updateList and updateNewsUI, which subclasses override.
 * Subclasses must assign mListView before calling initBeingAdapter, since both the adapter and the
 * call popup use it.
 */
package com.obnevel.recommend;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.pattern.BaseActivity;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.adapter.ViewHolder;
import android.pattern.util.HttpRequest;
import android.pattern.util.Sortable;
import android.pattern.widget.BottomPopupWindow;
import android.pattern.widget.ListDialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.obnevel.recommend.activities.LoginActivity;
import com.obnevel.recommend.data.NewsInfo;
import com.obnevel.recommend.data.PayDepositInfo;
import com.obnevel.recommend.data.RecommendInfo;
import com.obnevel.recommend.data.ReportInfo;
import com.obnevel.recommend.data.User;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for the app's activities: the application, code tables, state titles, shared dialogs and
 * the server actions several detail screens share.
 */
public abstract class BaseRecommendActivity extends BaseActivity {
	/**
	 * Set in onCreate, so it is null until super.onCreate has run; every helper that reads the
	 * user or the stored aim city depends on it.
	 */
	protected RecommentGuestApplication mApplication;
	/**
	 * Not set here; subclasses assign it before initBeingAdapter, which installs the adapter on it
	 * and anchors the call popup to it.
	 */
	protected ListView mListView;

	/**
	 * Code "1" maps to the first entry and "10" to the last; see getLabel.
	 */
	private static final String[] MONEY_RANGES = {" 5万以下", " 5-10万", " 10-20万", " 20-30万", " 30－50万",
			" 50-100万", " 100-200万", " 200万－500万", " 500万－1000万", " 1000万以上"};
	/**
	 * Each label starts with the letter that getCustormerSimpleLevel cuts off, so code "3" shows
	 * as C.
	 */
	private static final String[] LEVELS = {"A.很想买房且有实力", "B.可买可不买且有实力", "C.很想买房但实力一般",
			"D.可买可不买且实力一般", "E.暂时不想买房"};
	/**
	 * Matched by exact text in getAssetType, so its input must be one of these strings verbatim.
	 */
	private static final String[] ASSETS = {"1百万以下", "1百万－1千万", "1千万－1个亿", "1个亿以上"};

	/**
	 * 城市, as building/city/ and R.raw.city give it.
	 */
	public static class City implements Sortable {
		public String city_id;
		public String city_name;
		public String pid;
		public String pname;
		private transient String sortLetters;

		@Override
		public String getName() {
			return city_name;
		}

		@Override
		public String getSortLetters() {
			return sortLetters;
		}

		public void setSortLetters(String sortLetters) {
			this.sortLetters = sortLetters;
		}
	}

	/**
	 * Receives the index picked in showPopupDialog.
	 */
	protected interface onItemClickedListener {
		void onItemClicked(int which);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (RecommentGuestApplication) RecommentGuestApplication.getInstance();
	}

	/**
	 * 1-based code to label, "" for an empty or unknown code.
	 */
	private static String getLabel(String[] labels, String code) {
		// Compares the code as a string against "1", "2" and so on, so "01", " 3" or null find
		// nothing and give ""; example: code "2" matches at i = 1 and returns labels[1].
		for (int i = 0; i < labels.length; i++) {
			if (String.valueOf(i + 1).equals(code)) {
				return labels[i];
			}
		}
		return "";
	}

	public String getMoneyRange(String moneyrange) {
		return getLabel(MONEY_RANGES, moneyrange);
	}

	public String getCustormerLevel(String purchase) {
		return getLabel(LEVELS, purchase);
	}

	protected String getCustormerSimpleLevel(String purchase) {
		String level = getCustormerLevel(purchase);
		// An empty level means an unknown code; otherwise the first character is kept, e.g.
		// purchase "1" gives "A".
		return level.length() == 0 ? "" : level.substring(0, 1);
	}

	/**
	 * Asset label to its code 1..4, 0 when unknown.
	 */
	public int getAssetType(String asset) {
		// indexOf returns -1 for an unlisted or null string, which the +1 turns into 0; the third
		// label gives 3.
		return Arrays.asList(ASSETS).indexOf(asset) + 1;
	}

	/**
	 * The detail screens compare these titles literally.
	 */
	public String getTitle(String nstate) {
		// String.valueOf keeps a null nstate from throwing in the switch: it becomes "null" and
		// falls to the default "".
		switch (String.valueOf(nstate)) {
		case "100": return "未分配";
		case "200": return "已分配";
		case "300": return "已电联";
		case "4000": return "重分配";
		case "400": return "报备申请中";
		case "500": return "报备反馈";
		case "600": return "已看房待确认";
		case "700": return "已看房已确认";
		case "800": return "已交定待确认";
		case "900": return "已交定已确认";
		case "1000": return "已成交待确认";
		case "1100": return "已成交已确认";
		case "1200": return "已结算";
		case "3000": return "无效客户";
		case "3100": return "归为无效客户";
		default: return "";
		}
	}

	// 进行中 (and invalid, which opens the same screens)
	protected boolean isDoingNstate(int nstate) {
		// 3000 and 3100 sit outside the reporting (400..700) and ordering (800..1200) ranges, so
		// listing them here keeps them on the doing texts in initBeingAdapter.
		return nstate == 100 || nstate == 200 || nstate == 300 || nstate == 4000 || nstate == 3000 || nstate == 3100;
	}

	// 报备
	protected boolean isReportingNstate(int nstate) {
		// Inclusive range, so 400, 500, 600 and 700 all count; 4000 does not.
		return nstate >= 400 && nstate <= 700;
	}

	// 下定
	protected boolean isOrderingNstate(int nstate) {
		return nstate >= 800 && nstate <= 1200;
	}

	/**
	 * Rows of the doing, reporting and ordering lists; nstate picks the texts, and the elements
	 * are RecommendInfo, ReportInfo or PayDepositInfo accordingly.
	 */
	protected void initBeingAdapter(final int nstate, List<RecommendInfo> list) {
		// nstate is fixed for the whole list, so one adapter never mixes row kinds.
		BaseListAdapter<RecommendInfo> adapter = new BaseListAdapter<RecommendInfo>(this, list) {
			@Override
			public View bindView(int position, View content, ViewGroup parent) {
				RecommendInfo info = getItem(position);
				if (content == null) {
					content = mInflater.inflate(R.layout.layout_being_list_item, parent, false);
				}
				TextView nameView = ViewHolder.get(content, R.id.name);
				TextView guestPhoneView = ViewHolder.get(content, R.id.guest_phone);
				TextView payMethodView = ViewHolder.get(content, R.id.pay_method);
				TextView timeView = ViewHolder.get(content, R.id.time);
				TextView statusView = ViewHolder.get(content, R.id.status);
				TextView recommenderView = ViewHolder.get(content, R.id.recommender);
				TextView recommenderPhoneView = ViewHolder.get(content, R.id.recommender_phone);
				TextView bringerView = ViewHolder.get(content, R.id.bringer);
				TextView bringerPhoneView = ViewHolder.get(content, R.id.bringer_phone);
				ImageView recommenderCallView = ViewHolder.get(content, R.id.recommender_call_phone);
				ImageView bringerCallView = ViewHolder.get(content, R.id.bringer_call_phone);
				ViewGroup recommenderContainer = ViewHolder.get(content, R.id.recommender_container);
				ViewGroup bringerContainer = ViewHolder.get(content, R.id.bringer_container);

				nameView.setText("客户姓名: " + info.reuname);
				guestPhoneView.setText("客户电话: " + info.contactway);
				statusView.setText("等级: " + getCustormerSimpleLevel(info.purchase));
				// The casts throw ClassCastException if the list was built with the wrong subclass
				// for this nstate.
				if (isReportingNstate(nstate)) {
					ReportInfo report = (ReportInfo) info;
					payMethodView.setText("报备楼盘: " + report.sname);
					timeView.setText("看房时间: " + report.lookdate + " " + report.looktime + "点");
				} else if (isOrderingNstate(nstate)) {
					PayDepositInfo payDeposit = (PayDepositInfo) info;
					payMethodView.setText("楼盘名称: " + payDeposit.sname);
					timeView.setText("房号: " + payDeposit.roomnumber);
				} else {
					payMethodView.setText("付款方式: " + info.paytype);
					timeView.setText("时间: " + info.tjdate);
				}

				// Both containers are reset on every bind because rows are recycled; without this,
				// a row hidden for nstate 100 or flag "3" would stay hidden when reused.
				recommenderContainer.setVisibility(View.VISIBLE);
				bringerContainer.setVisibility(View.VISIBLE);
				// flag "3": the user recommends and brings; "2": the other party recommended; "1":
				// the other party brings.
				if ("3".equals(info.flag)) {
					recommenderView.setText("推荐人/带看人: " + info.username);
					bringerContainer.setVisibility(View.GONE);
				} else {
					recommenderView.setText("推荐人: " + info.username);
					bringerView.setText("带看人: " + info.jjrname);
				}
				recommenderPhoneView.setText("电话: " + info.userbile);
				bringerPhoneView.setText("电话: " + info.jjrbile);
				// Only the other party's number gets a call button: the recommender's when flag is
				// "2" and the bringer's when flag is "1", each only when that number is non-empty.
				recommenderCallView.setVisibility("2".equals(info.flag) && !TextUtils.isEmpty(info.userbile)
						? View.VISIBLE : View.GONE);
				bringerCallView.setVisibility("1".equals(info.flag) && !TextUtils.isEmpty(info.jjrbile)
						? View.VISIBLE : View.GONE);
				// 这些状态下不显示推荐人与带看人
				if (nstate == 100 || nstate == 4000 || nstate == 3000 || nstate == 3100) {
					recommenderContainer.setVisibility(View.GONE);
					bringerContainer.setVisibility(View.GONE);
				}
				return content;
			}
		};
		// One listener serves both call icons; the clicked view's id decides which number the
		// popup offers.
		BaseListAdapter.OnInternalClickListener callListener = new BaseListAdapter.OnInternalClickListener() {
			@Override
			public void OnClickListener(View parentV, View v, Integer position, Object values) {
				RecommendInfo info = (RecommendInfo) values;
				new BottomPopupWindow().popUpFromBottom(BaseRecommendActivity.this, mListView,
						v.getId() == R.id.bringer_call_phone ? info.jjrbile : info.userbile);
			}
		};
		adapter.setOnInViewClickListener(R.id.recommender_call_phone, callListener);
		adapter.setOnInViewClickListener(R.id.bringer_call_phone, callListener);
		mListView.setAdapter(adapter);
	}

	/**
	 * Sends id to path; "true" confirms and closes the screen, anything else shows failText.
	 */
	private void doAction(String path, String key, String id, final String okText, final String failText) {
		// key names the id parameter, e.g. zhuanRang sends recommendid with the given id to
		// recommend/zhuanrang/.
		RequestParams params = new RequestParams();
		params.put(key, id);
		HttpRequest.get(path, params, new HttpRequest.HttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// Only the exact string "true" counts as success; a missing returnvalue gives ""
				// and shows failText.
				if ("true".equals(response.optString("returnvalue"))) {
					showAlertDialog("", okText, "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// finish runs only when the dialog button is pressed, not as soon as
							// the request succeeds.
							finish();
						}
					});
				} else {
					ShowDialogOneBtn("", failText, "关闭");
				}
			}

			@Override
			public void onFailure(JSONObject errorResponse) {
				super.onFailure(errorResponse);
				// Network or server errors show the same failure text and keep the screen open.
				ShowDialogOneBtn("", failText, "关闭");
			}
		});
	}

	protected void zhuanRang(String recommendId) {
		doAction("recommend/zhuanrang/", "recommendid", recommendId, "转让成功", "转让失败");
	}

	protected void reportAgain(String reportId) {
		doAction("recommend/baobeiagain2/", "reportid", reportId, "再次报备申请已提交", "再次报备失败");
	}

	protected void deleteReport(String reportId) {
		doAction("recommend/baobeidel/", "reportid", reportId, "删除报备成功", "删除报备失败");
	}

	/**
	 * Loads building/city/ (only the shown cities when onlyShown) into updateList.
	 */
	protected void getCities(boolean onlyShown) {
		RequestParams params = new RequestParams();
		if (onlyShown) {
			// Without isshow, every city is requested.
			params.put("isshow", 1);
		}
		// One page of up to 200 cities is requested; further cities are not fetched.
		params.put("pagesize", 200);
		HttpRequest.get("building/city/", params, new HttpRequest.HttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					JSONArray list = response.getJSONArray("list");
					List<City> cities = new Gson().fromJson(list.toString(), new TypeToken<List<City>>() {
					}.getType());
					// A response without a list array throws JSONException, which is only logged,
					// and updateList is then not called.
					updateList(cities);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * No-op hook; screens that call getCities override it to show the result.
	 */
	protected void updateList(List<City> cities) {
	}

	public City findCityByName(List<City> cities, String name) {
		// Returns the first city whose name matches; TextUtils.equals treats two nulls as equal,
		// so a null name matches a city without a name.
		for (City city : cities) {
			if (TextUtils.equals(city.city_name, name)) {
				return city;
			}
		}
		return null;
	}

	/**
	 * The given city, or the stored aim city when cityId is empty.
	 */
	public City getTargetCity(String cityId) {
		City city = new City();
		// Only city_id is filled; name and province stay null, so the result is usable only where
		// the id is read.
		city.city_id = TextUtils.isEmpty(cityId) ? mApplication.getString(RecommentGuestApplication.KEY_AIM_CITY_ID)
				: cityId;
		return city;
	}

	/**
	 * Looks the city up by province and city name in the table R.raw.city; null if absent.
	 */
	public City getCity(String provinceName, String cityName) {
		// The whole raw JSON table is parsed again on each call.
		List<City> cities = new Gson().fromJson(
				new InputStreamReader(getResources().openRawResource(R.raw.city), StandardCharsets.UTF_8),
				new TypeToken<List<City>>() {
				}.getType());
		for (City city : cities) {
			// Both province and city must match, which separates cities with the same name in
			// different provinces.
			if (TextUtils.equals(city.pname, provinceName) && TextUtils.equals(city.city_name, cityName)) {
				return city;
			}
		}
		return null;
	}

	/**
	 * Nickname, else the name, else the mobile of the logged-in user.
	 */
	public void updateUserNameView(TextView view) {
		// Needs a logged-in user; it checks uname1 first, then nickname, and falls back to mobile
		// even when mobile is empty.
		User user = mApplication.mUser;
		if (!TextUtils.isEmpty(user.uname1)) {
			view.setText(user.uname1);
		} else if (!TextUtils.isEmpty(user.nickname)) {
			view.setText(user.nickname);
		} else {
			view.setText(user.mobile);
		}
	}

	/**
	 * rate per cent of mnum, "" when mnum is empty or 0.
	 */
	protected String getCommission(String mnum, String rate) {
		// A zero amount yields "" rather than "0.00"; example: mnum "200000" and rate "1.5" give
		// 200000 × 1.5 / 100 = "3000.00".
		if (TextUtils.isEmpty(mnum) || Double.valueOf(mnum) == 0) {
			return "";
		}
		return String.format("%.2f", Double.valueOf(mnum) * Double.valueOf(rate) / 100);
	}

	/**
	 * Scrolling either list scrolls the other to the same row and offset.
	 */
	protected void setListViewOnTouchAndScrollListener(ListView a, ListView b) {
		// Each list gets a follower that moves the other, so the pair stays in step whichever one
		// the user drags.
		a.setOnScrollListener(new ScrollFollower(b));
		b.setOnScrollListener(new ScrollFollower(a));
	}

	private static class ScrollFollower implements AbsListView.OnScrollListener {
		private final ListView mOther;

		ScrollFollower(ListView other) {
			mOther = other;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// getChildAt(0) is the topmost visible row, and its getTop is the pixel offset (zero
			// or negative) that setSelectionFromTop reproduces.
			View top = view.getChildAt(0);
			View otherTop = mOther.getChildAt(0);
			// Already aligned: stops the two lists from echoing each other.
			if (top != null && (mOther.getFirstVisiblePosition() != firstVisibleItem || otherTop == null
					|| otherTop.getTop() != top.getTop())) {
				// Example: list a scrolls so row 5 sits at -20; b is moved to row 5 at -20, then
				// b's own onScroll finds a already at 5 and -20 and stops.
				mOther.setSelectionFromTop(firstVisibleItem, top.getTop());
			}
		}
	}

	/**
	 * Single-choice list dialog; the pick is written into target before l runs.
	 */
	protected void showPopupDialog(final List<String> items, String title, final TextView target,
			final onItemClickedListener l) {
		// Rows are inflated fresh on each bindView without reusing convertView.
		new ListDialogFragment<String>(new BaseListAdapter<String>(this, items) {
			@Override
			public View bindView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) mInflater.inflate(R.layout.layout_textview_list_item, parent, false);
				view.setText(getItem(position));
				return view;
			}
		}, title, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index into items, so target gets the same text the row showed.
				target.setText(items.get(which));
				if (l != null) {
					l.onItemClicked(which);
				}
				// The dialog is dismissed after the listener, so l runs while it is still showing.
				dialog.dismiss();
			}
		}).show(getFragmentManager(), "");
	}

	/**
	 * Loads news newsId into updateNewsUI.
	 */
	protected void getNewsInfo(String newsId) {
		RequestParams params = new RequestParams();
		params.put("newsid", newsId);
		HttpRequest.get("news/newsinfo/", params, new HttpRequest.HttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// The whole response is mapped to NewsInfo, so its fields are read from the
				// top-level keys of the response.
				updateNewsUI(new Gson().fromJson(response.toString(), NewsInfo.class));
			}
		});
	}

	protected void updateNewsUI(NewsInfo newsInfo) {
	}

	/**
	 * Dials the customer service number from sys/set/.
	 */
	public void contactKefu() {
		HttpRequest.get("sys/set/", new RequestParams(), new HttpRequest.HttpResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// ACTION_DIAL only fills in the dialer; the user still has to press call.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + response.optString("tel"))));
			}
		});
	}

	/**
	 * Shows the tip layout with its title and content; an empty title or content hides that view.
	 */
	private AlertDialog showTipDialog(int layout, String title, String content) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// show comes before setContentView because AlertDialog builds its own content when it is
		// shown, which would replace a layout set earlier.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(layout);
		TextView contentView = (TextView) window.findViewById(R.id.content);
		contentView.setText(content);
		// content and title must be non-null; "" hides the view so the layout collapses.
		if (content.equals("")) {
			contentView.setVisibility(View.GONE);
		}
		TextView titleView = (TextView) window.findViewById(R.id.title_tv);
		titleView.setText(title);
		if (title.equals("")) {
			titleView.setVisibility(View.GONE);
		}
		// Returned so callers can find and wire the buttons of the layout they passed.
		return dlg;
	}

	/**
	 * Single-button dialog.
	 */
	public void ShowDialogOneBtn(String title, String content, String btnName) {
		final AlertDialog dlg = showTipDialog(R.layout.layout_tip_confirm, title, content);
		Button ok = (Button) dlg.getWindow().findViewById(R.id.btn_ok);
		ok.setText(btnName);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// cancel also dismisses the dialog.
				dlg.cancel();
			}
		});
	}

	/**
	 * The confirm button opens LoginActivity; cancel just closes.
	 */
	public void ShowDialogTwoBtnForLogin(String title, String content, String btnName, String btnCancelName) {
		final AlertDialog dlg = showTipDialog(R.layout.layout_tip_confirm_cancel, title, content);
		Button ok = (Button) dlg.getWindow().findViewById(R.id.btn_ok);
		ok.setText(btnName);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The login screen is started first and the dialog closed after; the current
				// screen stays underneath.
				startActivity(LoginActivity.class);
				dlg.cancel();
			}
		});
		Button cancel = (Button) dlg.getWindow().findViewById(R.id.btn_cancel);
		cancel.setText(btnCancelName);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}
}
