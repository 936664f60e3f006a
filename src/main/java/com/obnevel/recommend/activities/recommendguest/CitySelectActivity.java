/*
 * Lets the user pick a city and returns it to the caller. initEvents sets up the pinyin parser and
 * comparator, then starts the base class's city loading with getCities(true). The loaded list
 * arrives through the updateList override. filledData gives each city a sort letter from the first
 * letter of its pinyin, then sorts the list, and an AlphabetAdapter shows it. The letter bar on
 * the right jumps to a letter's first row. Tapping a city returns its name, province id and city
 * id with RESULT_OK and closes the screen.
 */
package com.obnevel.recommend.activities.recommendguest;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.pattern.adapter.AlphabetAdapter;
import android.pattern.util.CharacterParser;
import android.pattern.util.PinyinComparator;
import android.pattern.widget.LetterView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 城市选择页面
 */
public class CitySelectActivity extends BaseRecommendActivity implements AdapterView.OnItemClickListener{
	
	private LinearLayout BackBtnLL;
	
	TextView mAlphabetDialog;
	LetterView mRightLetter;
	ListView mListView;
	/**
	 * Replaced by the list passed to updateList and sorted in place there.
	 */
	List<City> mCities = new ArrayList<BaseRecommendActivity.City>();
	
	private AlphabetAdapter<City> mCityAdapter;

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser mCharacterParser;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator mPinyinComparator;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_select);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitle("选择城市");
		
		// ListView
		initListView();
		initRightLetterView();
		
		BackBtnLL=(LinearLayout) findViewById(R.id.back_ll);
		BackBtnLL.setOnClickListener(new View.OnClickListener(){
			@Override	
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void initEvents() {
		
		// Created before getCities starts loading, because updateList calls filledData, which
		// needs both objects.
		mCharacterParser = CharacterParser.getInstance();

		mPinyinComparator = new PinyinComparator();
		
		getCities(true);
		
	}
	
	private void initListView() {
		mListView = (ListView)findViewById(R.id.list_city);
		mListView.setOnItemClickListener(this);
	}
	
	/**
	 * 为ListView填充数据
	 */
	@SuppressLint("DefaultLocale")
	private void filledData() {
		List<City> cityArray = mCities;
		int len = cityArray.size();
		for (int i = 0; i < len; i++) {
			City city = cityArray.get(i);
			// 汉字转换成拼音
			String cityname = city.getName();
			Log.d("zheng", "city:" + cityname);
			if (cityname != null) {
				String pinyin = mCharacterParser.getSelling(city.getName());
				// Takes the first pinyin character in upper case. For example, pinyin "beijing"
				// gives "B"; a non-letter start, or a null name, gives "#".
				String sortString = pinyin.substring(0, 1).toUpperCase();
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					city.setSortLetters(sortString.toUpperCase());
				} else {
					city.setSortLetters("#");
				}
			} else {
				city.setSortLetters("#");
			}
		}
		// 根据a-z进行排序源数据
		Collections.sort(mCities, mPinyinComparator);
	}
	
	private void initRightLetterView() {
		mRightLetter = (LetterView)findViewById(R.id.right_letter);
		mAlphabetDialog = (TextView)findViewById(R.id.dialog);
		mRightLetter.setTextView(mAlphabetDialog);
		mRightLetter.setOnTouchingLetterChangedListener(new LetterListViewListener());
	}
	
	private class LetterListViewListener implements LetterView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// The adapter returns the first row of that letter's section, or -1 when no city has
			// it; in that case the list stays where it is.
			int position = mCityAdapter.getPositionForSection(s.charAt(0));
			if (position != -1) {
				mListView.setSelection(position);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// 这里要利用adapter.getItem(position)来获取当前position所对应的对象
		City city = mCityAdapter.getItem(position);
		Intent intent = new Intent();
		intent.putExtra("city", city.getName());
		intent.putExtra("province_id", city.pid);
		intent.putExtra("city_id", city.city_id);
		// The caller reads the "city", "province_id" and "city_id" extras from this result.
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void updateList(List<City> cities) {
		mCities = cities;
		filledData();
		// A new adapter is built for each delivered list, so the letter bar always searches the
		// current data.
		mCityAdapter = new AlphabetAdapter<City>(this, cities);
		mListView.setAdapter(mCityAdapter);
	}
	
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
