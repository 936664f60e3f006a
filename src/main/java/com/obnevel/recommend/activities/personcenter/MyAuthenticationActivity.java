/*
 * Shows the user's verification status and opens the screens that submit each verification. On
 * creation it binds the rows and fills the header from mApplication.mUser. Every resume calls
 * getAuthInfo, which writes the status texts and sets the canUpload flags and examIsTrue; onClick
 * reads these to decide whether a row opens MyAuthenticationIdcardActivity or
 * CommissionAnswerActivity. A separate image path runs from showAvatarPop through
 * onActivityResult: a gallery pick (code 2) becomes a crop request (code 3). saveCropAvator writes
 * the cropped bitmap under BmobConstants.MyAvatarDir, and uploadAvatar posts it and later re-reads
 * the status.
 */
package com.obnevel.recommend.activities.personcenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.pattern.util.HttpRequest;
import android.pattern.util.ImageLoadOptions;
import android.pattern.util.PhotoUtil;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.BmobConstants;
import com.obnevel.recommend.HttpAssist;
import com.obnevel.recommend.R;
import com.obnevel.recommend.data.Auth;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.wehelp.android.util.PhotoUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MyAuthenticationActivity extends BaseRecommendActivity implements
		View.OnClickListener {
	private LinearLayout BackBtnLL;

	protected TextView IdCardText;// 认证text
	protected TextView EduText;// 认证text
	protected TextView BuildingsText;// 认证text
	protected TextView CarText;
	protected TextView AgentManText;
	protected TextView BailText;

	protected LinearLayout CarLL;

	protected LinearLayout IdCardLL;
	protected LinearLayout EduLL;
	protected LinearLayout BuildingsLL;

	protected LinearLayout AgentManLL;
	protected LinearLayout BailLL;

	/**
	 * Sent as the type argument of HttpAssist.uploadFile; this class only initialises it to -1.
	 */
	protected int Upload_IMAGE_TYPE = -1;

	/**
	 * getAuthInfo sets this to true once the exam status is neither uncommitted nor rejected, and
	 * never sets it back to false; while it is false the agent row opens the answer screen.
	 */
	protected Boolean examIsTrue = false;// 标记指针人考核是否通过

	/**
	 * "1" lets the matching row open its upload screen and "0" blocks it. Each flag starts at "0",
	 * so these rows do nothing until the first getAuthInfo response arrives.
	 */
	protected String idcardCanUpload = "0";// 允许上传身份证照
	protected String eduCanUpload = "0";// 允许上传学历照
	protected String carCanUpload = "0";// 允许上传私家车照

	// 自定义头像
	PopupWindow avatorPop;
	/**
	 * Full path of the last saved crop, set by saveCropAvator and read by uploadAvatar.
	 */
	String path;

	RelativeLayout layout_choose;
	RelativeLayout layout_photo;
	/**
	 * Holds the camera file path from PhotoUtils.takePicture, is replaced by the compressed copy's
	 * path on result 1, and is cleared after result 3.
	 */
	public String filePath = "";
	Bitmap newBitmap;
	/**
	 * saveCropAvator rotates by degree only when isFromCamera is true and degree is non-zero; the
	 * gallery path sets isFromCamera to false.
	 */
	boolean isFromCamera = false;
	int degree = 0;
	private ImageView AvatarImg;
	protected TextView MyMobile;
	protected TextView CityName;
	protected TextView PowerValue;
	protected TextView NickName;
	protected BaseRecommendActivity mActivity;
	LinearLayout layout_all;
	protected TextView Corpname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_authentication);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		this.setTitle("我的认证");

		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		IdCardLL = (LinearLayout) findViewById(R.id.idcard_ll);
		IdCardLL.setOnClickListener(this);
		EduLL = (LinearLayout) findViewById(R.id.edu_ll);
		EduLL.setOnClickListener(this);
		AgentManLL = (LinearLayout) findViewById(R.id.agent_man_ll);
		AgentManLL.setOnClickListener(this);
		CarLL = (LinearLayout) findViewById(R.id.car_ll);
		CarLL.setOnClickListener(this);
		IdCardText = (TextView) findViewById(R.id.idcard_text);
		CarText = (TextView) findViewById(R.id.car_text);
		EduText = (TextView) findViewById(R.id.edu_text);
		AgentManText = (TextView) findViewById(R.id.agent_man_text);
		BackBtnLL = (LinearLayout) findViewById(R.id.back_ll);
		BackBtnLL.setOnClickListener(this);
		BailText = (TextView) findViewById(R.id.bail_text);
		BailLL = (LinearLayout) findViewById(R.id.bail_ll);
		BailLL.setOnClickListener(this);

		AvatarImg = (ImageView) findViewById(R.id.avatar);

		MyMobile = (TextView) findViewById(R.id.my_mobile);
		CityName = (TextView) findViewById(R.id.city_name);
		PowerValue = (TextView) findViewById(R.id.power_value);
		NickName = (TextView) findViewById(R.id.name);

		BuildingsText = (TextView) findViewById(R.id.building_auth);
		BuildingsLL = (LinearLayout) findViewById(R.id.building_ll);
		BuildingsLL.setOnClickListener(this);

		Corpname = (TextView) findViewById(R.id.corpname);

	}

	@Override
	protected void initEvents() {
		// When upic is null or empty, no image is loaded and the view keeps its layout default.
		if (mApplication.mUser.upic != null && !mApplication.mUser.upic.equals("")) {
			ImageLoader.getInstance().displayImage(mApplication.mUser.upic,
					AvatarImg, ImageLoadOptions.getOptions());
		}
		CityName.setText(mApplication.mUser.city);
		PowerValue.setText("能力值：" + mApplication.mUser.ability);
		NickName.setText(mApplication.mUser.uname1);
		MyMobile.setText(mApplication.getUserName(this));
	}

	/**
	 * Each verification row sends a "type" extra: an int for MyAuthenticationIdcardActivity
	 * (idcard 1, edu 4, car 3, bail 6) and a string for CommissionAnswerActivity ("commission",
	 * "building").
	 */
	public void onClick(View view) {
		Intent it = new Intent();
		switch (view.getId()) {
		case R.id.back_ll:
			finish();
			break;
		case R.id.idcard_ll:
			// The idcard, edu and car rows open only while getAuthInfo has marked that status as
			// uncommitted or rejected.
			if (idcardCanUpload.equals("1")) {
				it.putExtra("type", 1);
				it.setClass(this, MyAuthenticationIdcardActivity.class);
				startActivity(it);
			}
			break;
		case R.id.edu_ll:
			if (eduCanUpload.equals("1")) {
				it.putExtra("type", 4);
				it.setClass(this, MyAuthenticationIdcardActivity.class);
				startActivity(it);
			}
			break;
		case R.id.car_ll:
			if (carCanUpload.equals("1")) {
				it.putExtra("type", 3);
				it.setClass(this, MyAuthenticationIdcardActivity.class);
				startActivity(it);
			}
			break;
		case R.id.agent_man_ll:
			// The agent row opens the exam screen only while examIsTrue is false.
			if (examIsTrue.equals(false)) {
				it.putExtra("type", "commission");
				it.setClass(this, CommissionAnswerActivity.class);
				startActivity(it);
			}
			break;
		// The building and bail rows open whatever their status is.
		case R.id.building_ll:
			it.putExtra("type", "building");
			it.setClass(this, CommissionAnswerActivity.class);
			startActivity(it);
			break;
		case R.id.bail_ll:
			it.putExtra("type", 6);
			it.setClass(this, MyAuthenticationIdcardActivity.class);
			startActivity(it);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示头像选择
	 */
	private void showAvatarPop() {
		// Builds a bottom popup with two choices: the camera row calls PhotoUtils.takePicture and
		// keeps the returned path, and the album row launches a gallery pick.
		View view = mInflater.inflate(R.layout.pop_showavator, null);
		layout_choose = (RelativeLayout) view.findViewById(R.id.layout_choose);
		layout_photo = (RelativeLayout) view.findViewById(R.id.layout_photo);
		layout_photo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d("authdebug", "点击拍照");
				filePath = PhotoUtils.takePicture(MyAuthenticationActivity.this);
			}
		});
		layout_choose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d("authdebug", "点击相册");
				layout_photo.setBackgroundColor(getResources().getColor(
						R.color.base_color_text_white));
				layout_choose.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.pop_bg_press));
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				// The pick result comes back as request code 2 in onActivityResult.
				startActivityForResult(intent, 2);
			}
		});
		// The 600 height given here is replaced by the setWidth/setHeight calls below.
		avatorPop = new PopupWindow(view, mScreenWidth, 600);
		avatorPop.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {

				// A touch outside the popup dismisses it and consumes the event.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					avatorPop.dismiss();
					return true;
				}
				return false;
			}
		});
		avatorPop.setWidth(LayoutParams.FILL_PARENT);
		avatorPop.setHeight(LayoutParams.WRAP_CONTENT);
		avatorPop.setTouchable(true);
		avatorPop.setFocusable(true);
		avatorPop.setOutsideTouchable(true);
		// A non-null background drawable is what lets PopupWindow react to outside touches and the
		// back key on older Android versions.
		avatorPop.setBackgroundDrawable(new BitmapDrawable());
		avatorPop.setAnimationStyle(R.style.Animations_GrowFromBottom);
		avatorPop.showAtLocation(layout_all, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnIntent);
		switch (requestCode) {
		// Runs only when the result is OK and external storage is mounted. It compresses the photo
		// at filePath to the screen width, saves the copy to the SD card, and starts a crop on
		// that copy.
		case 1:
			if (resultCode == RESULT_OK) {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {

					filePath = PhotoUtils.savePhotoToSDCard(PhotoUtils
							.CompressionPhoto(mScreenWidth, filePath, 2));
					PhotoUtils.cropPhoto(this, this, filePath);

				} else {
					showCustomToast("SD不可用");

				}
			}
			break;
		case 2: // 读取相册缩放图片
			// Every image result closes the chooser popup first.
			if (avatorPop != null) {
				avatorPop.dismiss();
			}
			if (imageReturnIntent != null) {
				if (resultCode == RESULT_OK) {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {

						isFromCamera = false;
						Uri uri = imageReturnIntent.getData();
						// Requests a 200 x 200 square crop of the picked image, returned under
						// code 3.
						startImageAction(uri, 200, 200, 3, true);
					} else {
						showCustomToast("SD不可用");
					}
				} else {
					showCustomToast("照片获取失败");
				}
			}
			break;
		case 3: // 处理结果
			if (avatorPop != null) {
				avatorPop.dismiss();
			}
			if (imageReturnIntent != null) {
				// Order matters here: saveCropAvator sets path, which uploadAvatar then reads. A
				// result without a bitmap leaves it null and uploads nothing.
				path = null;
				saveCropAvator(imageReturnIntent);
				if (path != null) uploadAvatar();
				filePath = "";
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 自定义裁剪
	 */
	private void startImageAction(Uri uri, int outputX, int outputY,
			int requestCode, boolean isCrop) {
		Intent intent = null;
		if (isCrop) {
			intent = new Intent("com.android.camera.action.CROP");
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		}
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection

		startActivityForResult(intent, requestCode);
	}

	/**
	 * 上传头像
	 * 
	 */
	private void uploadAvatar() {

		Log.d("authdebug", "头像地址：" + path);
		RequestParams params = new RequestParams();
		params.put("usermobile", mApplication.getUserName(mActivity));
		final File file = new File(path);
		// The upload runs off the main thread and its toast tells the outcome once it is done. The
		// status refresh follows after a fixed delay of 2000 ms rather than on completion.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.d("authdebugupload", "usermobile:"+mApplication.getUserName(mActivity)+"type--"+Upload_IMAGE_TYPE);
				// uploadFile reports success as a boolean; the toast touches the UI, so it is
				// posted back with runOnUiThread.
				final boolean uploaded = HttpAssist.uploadFile(mApplication.getUserName(mActivity), file,
						"user/userauth/",Upload_IMAGE_TYPE);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showCustomToast(uploaded ? "图片上传成功" : "图片上传失败");
					}
				});
			}
		}).start();
		// The Handler is created on the calling main thread, so getAuthInfo runs there 2000 ms
		// later.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getAuthInfo();
			}
		}, 2000);
	}

	/**
	 * 保存裁剪的头像
	 * 
	 * @param data
	 */
	private void saveCropAvator(Intent data) {
		// Saves only when the result has extras and a non-null "data" bitmap; otherwise path is
		// left as the caller set it.
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap bitmap = extras.getParcelable("data");
			Log.i("life", "avatar - bitmap = " + bitmap);
			if (bitmap != null) {
				// Rounds the corners with radius 10 before any rotation.
				bitmap = PhotoUtil.toRoundCorner(bitmap, 10);
				if (isFromCamera && degree != 0) {
					bitmap = PhotoUtil.rotaingImageView(degree, bitmap);
				}
				// The yyMMddHHmmss pattern gives a 12-digit name plus ".png", so two crops saved
				// in the same second get the same file name.
				String fileName = new SimpleDateFormat("yyMMddHHmmss")
						.format(new Date()) + ".png";

				path = BmobConstants.MyAvatarDir + fileName;
				PhotoUtil.saveBitmap(BmobConstants.MyAvatarDir, fileName,
						bitmap, true);
				// The bitmap is recycled once it has been written, so it cannot be used after this
				// point.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on every resume picks up status changes made in the screens this activity
		// opened.
		getAuthInfo();
		MobclickAgent.onResume(this);
	}

	private void getAuthInfo() {
		RequestParams params = new RequestParams();
		params.put("usermobile", mApplication.getUserName(mActivity));
		HttpRequest.get("user/getuserauth/", params, new HttpRequest.HttpResponseHandler(
				MyAuthenticationActivity.this) {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				super.onSuccess(jsonObject);
				// Gson maps the whole response body onto Auth; the display texts are set first and
				// the raw status strings are checked afterwards.
				Auth auth = new Gson().fromJson(jsonObject.toString(),
						new TypeToken<Auth>() {
						}.getType());
				IdCardText.setText(auth.identitycontent);
				AgentManText.setText(auth.examinationcontent);
				CarText.setText(auth.privatecarscontent);
				EduText.setText(auth.educationcontent);
				BailText.setText(auth.bailcontent);
				BuildingsText.setText(auth.buildings);
				String identity = auth.identity;
				String education = auth.education;
				String privatecars = auth.privatecars;
				String examination = auth.examination;
				String bail = auth.bail;
				String scname = auth.scname;
				// Status rule: "uncommitted" or "rejected" shows orange text and allows upload;
				// any other value shows light text and blocks the row. The same rule is applied to
				// education and private cars below.
				if (identity.equals("uncommitted")
						|| identity.equals("rejected")) {
					IdCardText.setTextColor(IdCardText.getResources().getColor(
							R.color.orange_color));
					idcardCanUpload = "1";
				} else {
					idcardCanUpload = "0";
					IdCardText.setTextColor(IdCardText.getResources().getColor(
							R.color.person_center_authentication_light_text));
				}

				if (education.equals("uncommitted")
						|| education.equals("rejected")) {
					EduText.setTextColor(EduText.getResources().getColor(
							R.color.orange_color));
					eduCanUpload = "1";
				} else {
					eduCanUpload = "0";
					EduText.setTextColor(EduText.getResources().getColor(
							R.color.person_center_authentication_light_text));
				}

				if (privatecars.equals("uncommitted")
						|| privatecars.equals("rejected")) {
					CarText.setTextColor(CarText.getResources().getColor(
							R.color.orange_color));
					carCanUpload = "1";
				} else {
					carCanUpload = "0";
					CarText.setTextColor(CarText.getResources().getColor(
							R.color.person_center_authentication_light_text));
				}
				// Unlike the three checks above, the else branch sets no colour; it only marks the
				// exam as passed.
				if (examination.equals("uncommitted")
						|| examination.equals("rejected")) {
					AgentManText.setTextColor(AgentManText.getResources()
							.getColor(R.color.orange_color));
				} else {
					examIsTrue = true;
				}
				// Bail status only changes the text colour and sets no flag, since the bail row is
				// never blocked.
				if (bail.equals("uncommitted") || bail.equals("rejected")) {
					BailText.setTextColor(BailText.getResources().getColor(
							R.color.orange_color));
				}

				// The credit view is looked up on each response rather than in initViews; it shows
				// bailcontent after a fixed label.
				TextView creditView = (TextView) findViewById(R.id.credit_value);
				creditView.setText("诚信金：" + auth.bailcontent);

				// The company line is written only when scname is non-empty; otherwise it keeps
				// its previous text.
				if (!scname.equals("")) {
					Corpname.setText("所属公司:" + scname);
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
