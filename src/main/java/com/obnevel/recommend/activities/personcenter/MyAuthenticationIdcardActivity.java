/*
 * Shows one authentication screen whose title, hint text and example image depend on the int
 * "type" extra, then collects either a photo or an amount. For types 1, 3 and 4 the submit button
 * opens a bottom popup offering camera or gallery. onActivityResult then compresses the chosen
 * picture into a file and stores its path in the path field, which uploadAvatar sends with
 * Upload_IMAGE_TYPE on a worker thread. For type 6 the button instead opens a dialog asking for an
 * amount and, once it is valid, starts CommissionAnswerActivity with it. Each onResume also
 * requests the user's auth record from the server.
 */
package com.obnevel.recommend.activities.personcenter;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.pattern.util.HttpRequest;
import android.pattern.util.PhotoUtil;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnevel.recommend.BaseRecommendActivity;
import com.obnevel.recommend.BmobConstants;
import com.obnevel.recommend.HttpAssist;
import com.obnevel.recommend.R;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.wehelp.android.util.PhotoUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MyAuthenticationIdcardActivity extends BaseRecommendActivity
		implements OnClickListener {

	private LinearLayout BackBtnLL;
	private TextView Title;
	private TextView Info;
	private ImageView ExampleImg;
	private Button SubmitBtn;
	protected BaseRecommendActivity mActivity;
	// 个人认证信息传输type：身份认证为1，私家车认证为3，学历认证为4，保证金为6
	protected int Upload_IMAGE_TYPE = -1;
	protected Boolean examIsTrue = false;
	protected String idcardCanUpload = "0";
	protected String eduCanUpload = "0";
	protected String carCanUpload = "0";
	/**
	 * Set to what PhotoUtils.takePicture returns when the photo row is tapped, replaced by the
	 * compressed copy's path in the request-code-1 result, and cleared after a request-code-3
	 * result.
	 */
	public String filePath = "";
	LinearLayout layout_all;
	PopupWindow avatorPop;
	RelativeLayout layout_choose;
	RelativeLayout layout_photo;
	/**
	 * Together with degree, decides whether saveCropAvator rotates the cropped bitmap: it rotates
	 * only when this is true and degree is non-zero.
	 */
	boolean isFromCamera = false;
	/**
	 * The file uploadAvatar sends; each result branch sets it just before calling uploadAvatar.
	 */
	String path;
	Bitmap newBitmap;
	int degree = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取到type
		Upload_IMAGE_TYPE = getIntent().getIntExtra("type", -1);
		setContentView(R.layout.activity_my_auth_idcard);
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		setTitle("我的认证");
		layout_all = (LinearLayout) findViewById(R.id.layout_all);
		BackBtnLL = (LinearLayout) findViewById(R.id.back_ll);
		BackBtnLL.setOnClickListener(this);
		Title = (TextView) findViewById(R.id.title);
		Info = (TextView) findViewById(R.id.info);
		ExampleImg = (ImageView) findViewById(R.id.example_img);
		SubmitBtn = (Button) findViewById(R.id.submit_btn);
		if (Upload_IMAGE_TYPE == 1) {
			ExampleImg.setImageResource(R.drawable.personcenter_auth_idcard);
			Info.setText("1、确保身份证上的信息未被遮挡\n"
					+ "2、避免证件与头部重叠\n" + "3、确保身份证内容完全清晰可见");
			Title.setText("身份认证");
		} else if (Upload_IMAGE_TYPE == 3) {
			ExampleImg.setImageResource(R.drawable.personcenter_auth_driving);
			Info.setText("1、有私家车的会员将有助于带看。\n"
					+ "2、请提交本人驾驶证照片。\n"
					+ "3、请提交本人名下车辆行驶证照片(夫妻或直系亲属名下车辆也可以，但需同时提供结婚证或户口本)。");
			Title.setText("私家车认证");
		} else if (Upload_IMAGE_TYPE == 4) {
			ExampleImg.setImageResource(R.drawable.personcenter_auth_edu);
			Info.setText("请将最高学历证书(毕业证或学位证)拍照上传。");
			Title.setText("学历认证");

		} else if (Upload_IMAGE_TYPE == 6) {
			Title.setText("保证金认证");
			ExampleImg.setImageResource(R.drawable.personcenter_auth_money);
			Info.setText("1、该保证金为不跳单保证金，是会员诚意的体现，自愿缴纳，数额最低500元，最高50000元。\n"
					+ "2、若被投诉经查实有跳单行为，该保证金将没收。\n"
					+ "3、保证金随时可申请退还，自申请之日起一个工作日内原路退还。");
		}
		SubmitBtn = (Button) findViewById(R.id.submit_btn);
		SubmitBtn.setOnClickListener(this);
	}

	@Override
	protected void initEvents() {
	}

	@Override
	public void onClick(View v) {
		// Created before the switch and final so the amount dialog's OK listener can fill it and
		// start it later.
		final Intent it = new Intent();
		switch (v.getId()) {
		case R.id.back_ll:
			finish();
			break;

		case R.id.submit_btn:
			//身份认证
			if (Upload_IMAGE_TYPE == 1) {
				Upload_IMAGE_TYPE = 1;
				showAvatarPop();
			} else if (Upload_IMAGE_TYPE == 3) {
				Upload_IMAGE_TYPE = 3;
				showAvatarPop();
			} else if (Upload_IMAGE_TYPE == 4) {
				Upload_IMAGE_TYPE = 4;
				showAvatarPop();
			} else if (Upload_IMAGE_TYPE == 6) {
				// The amount path shows a dialog instead of the photo popup, because this type
				// needs an amount rather than a picture.
				final AlertDialog dlg = new AlertDialog.Builder(this).create();
				dlg.show();
				Window window = dlg.getWindow();
				this.getWindow().setFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM,
						LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				// 清除该标志，对话框中的输入框才能弹出软键盘
				dlg.getWindow().clearFlags(LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				// Set after show(), so the AlertDialog's own layout, installed when it is first
				// shown, does not replace this custom content.
				window.setContentView(R.layout.layout_tip_input);
				final EditText MoneyEv = (EditText) window
						.findViewById(R.id.money_ev);
				Button ok = (Button) window.findViewById(R.id.btn_ok);
				ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Empty input, or an amount outside 500-50000, keeps the dialog open with a
						// toast. An accepted amount is forwarded as the entered string under
						// "bailmoney", with type "bail".
						if (MoneyEv.getText().toString().equals("")) {
							showCustomToast("请输入金额！");
						} else {
							// Both bounds are inclusive: 50000 passes this check and 500 passes
							// the next, while 50001 or 499 shows a toast.
							if (Integer.valueOf(MoneyEv.getText().toString()) > 50000) {
								showCustomToast("输入金额不能大于50000！");
							} else if (Integer.valueOf(MoneyEv.getText().toString()) < 500) {
								showCustomToast("输入金额不能小于500！");
							} else {
								it.putExtra("type", "bail");
								it.putExtra("bailmoney", MoneyEv.getText()
										.toString());
								it.setClass(MyAuthenticationIdcardActivity.this,
										CommissionAnswerActivity.class);
								startActivity(it);
								dlg.cancel();
							}
						}

					}
				});
			}
			break;

		default:
			break;
		}
	}

	// 显示选择照片空间
	private void showAvatarPop() {
		// A new popup is built on every call. The photo row records the capture path, and the
		// gallery row starts a picker whose result comes back under request code 2.
		View view = mInflater.inflate(R.layout.pop_showavator, null);
		layout_choose = (RelativeLayout) view.findViewById(R.id.layout_choose);
		layout_photo = (RelativeLayout) view.findViewById(R.id.layout_photo);

		// 点击拍照按钮
		layout_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("zheng", "点击拍照");
				filePath = PhotoUtils.takePicture(MyAuthenticationIdcardActivity.this);
			}
		});
		// 点击从相册选择按钮
		layout_choose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("zheng", "点击相册");
				// The gallery row takes the pressed background and the photo row turns plain
				// white, marking which option was chosen.
				layout_photo.setBackgroundColor(getResources().getColor(
						R.color.base_color_text_white));
				layout_choose.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.pop_bg_press));

				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, 2);
			}
		});

		// The size given here is replaced below by match-parent width and wrap-content height.
		avatorPop = new PopupWindow(view, mScreenWidth, 600);
		avatorPop.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A tap outside the popup closes it and consumes the event, so the tap does not
				// reach the screen underneath.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					avatorPop.dismiss();
					return true;
				}
				return false;
			}
		});
		avatorPop.setWidth(LayoutParams.MATCH_PARENT);
		avatorPop.setHeight(LayoutParams.WRAP_CONTENT);
		avatorPop.setTouchable(true);
		avatorPop.setFocusable(true);
		avatorPop.setOutsideTouchable(true);
		// An empty background drawable is set because PopupWindow needs a background for outside
		// touches and the back key to dismiss it on older platform versions.
		avatorPop.setBackgroundDrawable(new BitmapDrawable());
		avatorPop.setAnimationStyle(R.style.Animations_GrowFromBottom);
		avatorPop.showAtLocation(layout_all, Gravity.BOTTOM, 0, 0);
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 handles the camera file at filePath, 2 handles a gallery pick, and 3
		// handles a crop result carrying a bitmap.
		switch (requestCode) {

		case 1:
			if (resultCode == RESULT_OK) {
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					showCustomToast("SD不可用");
					return;
				} else {
					// 拍照存入filepath
					filePath = PhotoUtils.savePhotoToSDCard(PhotoUtils.CompressionPhoto(mScreenWidth, filePath, 2));
					Log.i("guojun", filePath);
					path = filePath;
					if (path != "") {
						uploadAvatar();
						if (avatorPop != null)
							avatorPop.dismiss();
					}
				}
			}
			break;
		case 2:// 相册选取
			// Closed before data is checked, so a cancelled pick with null data still removes the
			// popup.
			if (avatorPop != null)
				avatorPop.dismiss();
			if (data != null) {
				if (resultCode == RESULT_OK) {
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						showCustomToast("SD不可用");
						return;
					}
					isFromCamera = false;
					Uri uri = data.getData();
					Log.i("guojun", uri.toString());
					String[] proj = { MediaStore.Images.Media.DATA };
					// 好像是android多媒体数据库的封装接口，具体的看Android文档
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					// 按我个人理解 这个是获得用户选择的图片的索引值
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// 将光标移至开头 ，这个很重要，不小心很容易引起越界
					cursor.moveToFirst();
					// 最后根据索引值获取图片路径
					String apath = cursor.getString(column_index);
					// The picked image is never sent as is; a compressed copy is written and its
					// path is what gets uploaded.
					path = PhotoUtils.savePhotoToSDCard(PhotoUtils
							.CompressionPhoto(mScreenWidth, apath, 2));
					Log.i("guojun", path.toString());
					if (path != "") {
						uploadAvatar();
					}

				} else {
					showCustomToast("照片获取失败");
				}
			}
			break;
		case 3:
			if (avatorPop != null)
				avatorPop.dismiss();
			// The cropped bitmap is saved to a file first, so that path is the one uploadAvatar
			// sends. A result without a bitmap leaves it null and uploads nothing.
			if (data != null) {
				path = null;
				saveCropAvator(data);
				if (path != null) uploadAvatar();
				filePath = "";
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Builds a crop intent, or a get-content intent when isCrop is false, asking for a square
	 * outputX by outputY JPEG. The image is returned inline under "data", which is what
	 * saveCropAvator reads for request code 3, and is also directed to uri.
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
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Sends the file at path on a background thread, keeping network work off the main thread, and
	 * tells its outcome when it is done. Upload_IMAGE_TYPE tells the server which authentication the
	 * image is for.
	 */
	private void uploadAvatar() {
		Log.d("zheng", "头像地址：" + path);
		RequestParams params = new RequestParams();
		params.put("usermobile", mApplication.getUserName(mActivity));
		// The File is built from path on the calling thread, so a later change to path does not
		// alter this upload.
		final File file = new File(path);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.d("zhengzjzj",	"usermobile:" + mApplication.getUserName(mActivity) + "type--"+Upload_IMAGE_TYPE);
				// Upload_IMAGE_TYPE is read when the thread runs, not when uploadAvatar is called.
				final boolean uploaded = HttpAssist.uploadFile(mApplication.getUserName(mActivity),file, "user/userauth/",Upload_IMAGE_TYPE);
				// The toast is posted back to the UI thread because view work cannot run on this
				// worker thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showCustomToast(uploaded ? "图片上传成功" : "图片上传失败");
					}
				});
			}
		}).start();
	}

	/**
	 * Rounds the corners of the "data" bitmap with radius 10 and rotates it when allowed. It
	 * writes the result as a timestamped .png under BmobConstants.MyAvatarDir and points path at
	 * it; with no extras or no bitmap, path stays as the caller set it.
	 */
	private void saveCropAvator(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap bitmap = extras.getParcelable("data");
			Log.i("life", "avatar - bitmap = " + bitmap);
			if (bitmap != null) {
				bitmap = PhotoUtil.toRoundCorner(bitmap, 10);
				if (isFromCamera && degree != 0) {
					bitmap = PhotoUtil.rotaingImageView(degree, bitmap);
				}
				// The name has one-second resolution: a crop at 14:05:09 on the same day always
				// gets the same yyMMdd140509.png name, so two crops in that second share a file.
				String filename = new SimpleDateFormat("yyMMddHHmmss")
						.format(new Date()) + ".png";
				path = BmobConstants.MyAvatarDir + filename;// 获取到头像路径
				PhotoUtil.saveBitmap(BmobConstants.MyAvatarDir, filename,
						bitmap, true);
				// Recycled once written, since only the saved file is used afterwards.
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		getAuthInfo();
		// Paired with MobclickAgent.onPause in onPause, so the analytics library sees this page's
		// visible span.
		MobclickAgent.onResume(this);
	}

	/**
	 * Runs on every resume with the user name as "usermobile". The handler only passes the
	 * response to the base handler, so nothing on this screen changes from it.
	 */
	private void getAuthInfo() {
		RequestParams params = new RequestParams();
		params.put("usermobile", mApplication.getUserName(mActivity));
		HttpRequest.get("user/getuserauth/",
				params, new HttpRequest.HttpResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
					}
				});
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
