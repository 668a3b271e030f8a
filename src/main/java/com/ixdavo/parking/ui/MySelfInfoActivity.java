/*
 * Shows the signed-in user's profile (avatar, nickname, account name, sex, city) and lets the user
 * edit it through popups and child activities. Every edit flows through onActivityResult or the
 * sex popup into uploadPic, which builds one update request holding the current avatar, nickname
 * and sexType and hands it to a BaseThread wired to the handler with what-code 1. The handler
 * parses the reply and reacts with toasts and broadcasts. The photo path chains several activity
 * results: pick or capture, then crop, then upload.
 */
package com.ixdavo.parking.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.util.common.StringUtils;
import com.ixdavo.BaseActivity;
import com.ixdavo.R;
import com.ixdavo.parking.bean.Codebean;
import com.ixdavo.parking.bean.User;
import com.ixdavo.parking.config.Urls;
import com.ixdavo.parking.helper.DialogBase;
import com.ixdavo.parking.helper.SharedPreferencesHelper;
import com.ixdavo.parking.helper.StringHelper;
import com.ixdavo.parking.helper.ToastHelper;
import com.ixdavo.parking.http.GetUUIDUserId;
import com.ixdavo.parking.request.MapTools;
import com.ixdavo.parking.response.GsonTools;
import com.ixdavo.parking.thread.BaseThread;
import com.ixdavo.parking.utils.Base64Coder;
import com.ixdavo.parking.utils.VersionManager;
import com.ixdavo.parking.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;

/**
 * 我的个人资料
 */
public class MySelfInfoActivity extends BaseActivity{
    private TextView title;
    private RoundImageView headImage;
    private TextView nickname,accountNum,mySexInfo,choise_cityname;
    private RelativeLayout modiy_username,choose_sexlayout,choise_mylocationlayout;
    private DisplayImageOptions options;
    private ImageLoader instance;
    private View main;
    private Button exit;
    private LayoutInflater inflater;
    private PopupWindow popupWindow,mysexpopupwindow;
    private User user;
    private static final File PHOTO_DIR = Environment.getExternalStorageDirectory();
    private static final int PHOTO_PICKED_WITH_DATA = 3021;// 裁剪后的相片返回的请求码
    private static final int CAMERA_WITH_DATA = 3023;// 从相机中捕获一张相片后系统返回的ACTION
    /**
     * Keeps the last crop result; once set, every later uploadPic call re-sends that photo,
     * including calls caused by nickname or sex changes.
     */
    private Intent dataIntent = null;
    private RadioButton mysexmanButton = null,mysexwewomenButton = null;
    /**
     * Sex code sent in the update request: 1 is shown as 男 and 2 as 女; it starts at 1 and is
     * reloaded from the user in initValues.
     */
    private int sexType = 1;
    private File mCurrentPhotoFile;

    /**
     * Runs on the main thread and receives the server reply for what-code 1 as a JSON string in
     * msg.obj, parsed into a Codebean.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                String updateuser = (String) msg.obj;
                  Codebean code = GsonTools.getPerson(updateuser, Codebean.class);
                  // Only codes -1, 1 and -2 are acted on; any other code is ignored silently.
                  switch (code.getCode()) {
                    case -1://修改失败
                        ToastHelper.showToast(MySelfInfoActivity.this, code.getText(),R.drawable.savefalse);
                        break;
                    case 1://修改成功
                       ToastHelper.showShortToast(MySelfInfoActivity.this, code.getText());
                        // Copies the sent sex into the cached user so the next sex popup
                        // highlights it; only sex is copied back here.
                        user.getData().setSex(sexType);
                        Intent delintent  = new Intent();
                        delintent.setAction("loginsuccess");
                        sendBroadcast(delintent);
                        break;
                    // Broadcasts the same action as the logout button, so listeners treat an
                    // expired session as a logout.
                    case -2://自动登陆成功.但是uuid已经过期
                        Intent exitIntent = new Intent();
                        exitIntent.setAction("myuserexit");
                        sendBroadcast(exitIntent);
                        break;
                    default:
                        break;
                }
              break;
            default:
                break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        main = inflater.inflate(R.layout.userinfo_layou_view, null);
        setContentView(main);
        findViews();
        initValues();
        bindEvents();
    }
    
    public void back(View v){
        defaultFinish();
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.popup_relative_layout://点击弹窗区域
            popupWindow.dismiss();
            break;
        // The photograph, choose_photo and cancel buttons only exist inside the avatar popup, so
        // popupWindow is already set when these cases run.
        case R.id.photograph://拍照
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (!PHOTO_DIR.exists()) {
                PHOTO_DIR.mkdir();
            }
            mCurrentPhotoFile = new File(PHOTO_DIR, "head_photo.jpg");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentPhotoFile);
            startActivityForResult(intent, CAMERA_WITH_DATA);
            popupWindow.dismiss();
            break;
        case R.id.choose_photo://选择照片
            Intent photointent = new Intent(Intent.ACTION_PICK, null);
            photointent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // Request code 1 is handled in onActivityResult by sending the picked image's Uri to
            // the crop screen.
            startActivityForResult(photointent, 1);
            popupWindow.dismiss();
            break;
        case R.id.cancel://取消
            popupWindow.dismiss();
            break;
        case R.id.change_picture://修改头像
            getPopupWindow();
            break;
        case R.id.modiy_username://修改昵称
            Intent modyintent = new Intent(MySelfInfoActivity.this,ModifyUserNickName.class);
            // Passes the displayed nickname to the edit screen; its result returns under request
            // code 2 in the extra mynickname.
            modyintent.putExtra("modifynickname", nickname.getText().toString().trim());
            startActivityForResult(modyintent,2);
            break;
        case R.id.choose_sexlayout://选择性别
            choiseMyselfSex();
            break;
          case R.id.choise_mylocationlayout://切换城市
              Intent choiseCityintent = new Intent(MySelfInfoActivity.this,ChoiseCityActivity.class);
              // The chosen city returns under request code 1002 in the extra city; it is only
              // displayed and never uploaded.
              startActivityForResult(choiseCityintent, 1002);
              break;
          case R.id.set_exit://退出登录
			  // Logout happens only after the dialog is confirmed: the three stored login keys are
			  // removed, myuserexit is broadcast, and the activity finishes.
			  DialogBase mDialogBase = new DialogBase(MySelfInfoActivity.this, "提示", "您确定要退出吗？", "确认");
			  mDialogBase.setOnConfirmListener(new View.OnClickListener() {
				  @Override
				  public void onClick(View v) {
					  SharedPreferencesHelper.removeShareKey(getApplicationContext(), Context.MODE_PRIVATE, "myuserid");
					  SharedPreferencesHelper.removeShareKey(getApplicationContext(), Context.MODE_PRIVATE, "myuuid");
					  SharedPreferencesHelper.removeShareKey(getApplicationContext(), Context.MODE_PRIVATE, "iflogintrue");
					  Intent intent = new Intent();
					  intent.setAction("myuserexit");
					  sendBroadcast(intent);
					  defaultFinish();
					  mDialogBase.dismiss();
					  ToastHelper.showShortToast(MySelfInfoActivity.this, "用户安全退出");
				  }
			  });
			  mDialogBase.show();
              break;
        default:
            break;
        }
    }
    
    /**
     * 选择性别
     */
    private void choiseMyselfSex() {
        View mysex_view = inflater.inflate(R.layout.choise_myselfsex, null);
        mysexpopupwindow = new PopupWindow(mysex_view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        ColorDrawable dw = new ColorDrawable(0x77000000);
        mysexpopupwindow.setBackgroundDrawable(dw);
        mysexpopupwindow.setOutsideTouchable(true);
        mysexpopupwindow.setFocusable(true);
        mysexpopupwindow.update();
        RadioGroup mRadioGroup = (RadioGroup) mysex_view.findViewById(R.id.mysex_radiogroup);
        mysexmanButton = (RadioButton) mysex_view.findViewById(R.id.mysex_man);
        mysexwewomenButton = (RadioButton) mysex_view.findViewById(R.id.mysex_wewomen);
        // The highlight comes from the cached user's sex, not sexType; for any value other than 1
        // or 2, neither option is highlighted.
        switch (user.getData().getSex()) {
        case 1:
            setRightdrawable(1);//男
            break;
        case 2:
            setRightdrawable(2);
            break;
        default:
            break;
        }
        mysexpopupwindow.showAtLocation(main, Gravity.TOP, 0, 0);
        // The listener is attached after the highlight is set; that step only recolours text and
        // doesn't check a button, so it does not trigger an upload.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                case R.id.mysex_man:
                    // Selecting an option updates sexType and the label, closes the popup and
                    // uploads at once; there is no separate confirm step.
                    sexType = 1;
                    setRightdrawable(1);
                    mySexInfo.setText("男");
                    mysexpopupwindow.dismiss();
                    uploadPic();
                    break;
                case R.id.mysex_wewomen:
                    sexType = 2;
                    setRightdrawable(2);
                    mySexInfo.setText("女");
                    mysexpopupwindow.dismiss();
                    uploadPic();
                    break;
                default:
                    break;
                }
            }
        });
        // A tap on the popup's root view outside the radio group closes it without changing
        // anything.
        mysex_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mysexpopupwindow.dismiss();
            }
        });
    }


    /**
     * Colours the chosen option with R.color.addcar and the other black; values other than 1 and 2
     * leave both colours unchanged.
     */
    protected void setRightdrawable(int i) {
        switch (i) {
        case 1://男
            mysexmanButton.setTextColor(getResources().getColor(R.color.addcar));
            mysexwewomenButton.setTextColor(getResources().getColor(R.color.black));
            break;
        case 2://女
            mysexwewomenButton.setTextColor(getResources().getColor(R.color.addcar));
            mysexmanButton.setTextColor(getResources().getColor(R.color.black));
            break;
        default:
            break;
        }
    }

    /**
     * The translucent background together with outside-touchable lets a tap outside the popup
     * close it.
     */
    private void getPopupWindow() {
        View textEntryView = inflater.inflate(R.layout.paopao_alert_dialog, null);
        popupWindow = new PopupWindow(textEntryView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        ColorDrawable dw = new ColorDrawable(0x77000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.update();
        popupWindow.showAtLocation(main, Gravity.TOP, 0, 0);
        popupwindoEventListener(textEntryView);
    }

    /**
     * The root view is also routed to onClick, so a click on the popup's own area can close it
     * through the popup_relative_layout case.
     */
    private void popupwindoEventListener(View textEntryView) {
        Button photograph = (Button) textEntryView.findViewById(R.id.photograph);//拍照
        Button choose_photo = (Button) textEntryView.findViewById(R.id.choose_photo);//选择照片
        Button cancel = (Button) textEntryView.findViewById(R.id.cancel);//取消
        photograph.setOnClickListener(this);
        choose_photo.setOnClickListener(this);
        cancel.setOnClickListener(this);
        textEntryView.setOnClickListener(this);
    }

    @Override
    public void findViews() {
        title = (TextView) findViewById(R.id.tv_title);
        headImage = (RoundImageView) findViewById(R.id.change_picture);
        nickname = (TextView) findViewById(R.id.chack_nickname);
        accountNum = (TextView) findViewById(R.id.username);
        modiy_username = (RelativeLayout) findViewById(R.id.modiy_username);
        choose_sexlayout = (RelativeLayout) findViewById(R.id.choose_sexlayout);
        choise_mylocationlayout = (RelativeLayout) findViewById(R.id.choise_mylocationlayout);
        exit = (Button) findViewById(R.id.set_exit);
        mySexInfo = (TextView) findViewById(R.id.myuserinfo_sex);
        choise_cityname = (TextView) findViewById(R.id.choise_cityname);
    }

    @Override
    public void initValues() {
        title.setText("个人资料");
        instance = ImageLoader.getInstance();
        user = (User) getIntent().getSerializableExtra("myuserinfo");
        if (null != user) {
            sexType = user.getData().getSex();
            options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.not_logged_in)//加载图片失败后返回的图片
                    .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();
            // The avatar URL is the user's base URL joined directly to the head-portrait path; on
            // a load failure the not_logged_in drawable is shown.
            instance.displayImage(user.getBaseUrl() + user.getData().getHeadPortrait(), headImage, options);
			// An empty nickname falls back to the account name; onActivityResult repeats the same
			// fallback when the nickname editor returns nothing.
			if (StringHelper.notEmptyString(user.getData().getNickname())) {
				nickname.setText(user.getData().getNickname());
			} else {
				nickname.setText(user.getData().getName());
			}

            accountNum.setText(user.getData().getName());
            switch (user.getData().getSex()) {
            case 1:
                mySexInfo.setText("男");
                break;
            case 2:
                mySexInfo.setText("女");
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void bindEvents() {
        headImage.setOnClickListener(this);
        modiy_username.setOnClickListener(this);
        choose_sexlayout.setOnClickListener(this);
        choise_mylocationlayout.setOnClickListener(this);
        exit.setOnClickListener(this);
    }

    /**
     * Returns true for every key, so it consumes each key it receives; for back, it only closes
     * the avatar popup when that popup is showing.
     */
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 表示按返回键 时的操作
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }
        return true;// 已处理
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results, and results with null data, are ignored for every request code.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
            case 1:
                startPhotoZoom(data.getData());
                break;
            // Uses the camera's thumbnail bitmap from the data extra; if that extra is missing,
            // nothing is cropped or uploaded.
            case CAMERA_WITH_DATA:
                if (data.hasExtra("data")) {
                    Bitmap thunbnail = (Bitmap) data.getParcelableExtra("data");
                    Intent intent = getCropImageIntent(thunbnail);
                    startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
                }
                break;
            // Both the gallery and camera paths end here with the same crop request code, so a
            // single handler stores the result and uploads it.
            case PHOTO_PICKED_WITH_DATA:
                dataIntent = data;
                setPicToView(data);
                break;
            case 2:
                String getnickname = data.getStringExtra("mynickname");
                // A non-empty nickname is shown and uploaded right away; an empty one restores the
                // cached nickname, or the account name, without uploading.
                if (StringUtils.isNotEmpty(getnickname)) {
                    nickname.setText(getnickname);
                    uploadPic();
                }else {
                	if (StringHelper.notEmptyString(user.getData().getNickname())) {
        				nickname.setText(user.getData().getNickname());
        			} else {
        				nickname.setText(user.getData().getName());
        			}
                }
                
                break;
            case 1002:
                String cityname = data.getStringExtra("city");
                choise_cityname.setText(cityname);
                break;
            default:
                break;
            }

        }
    }

    /**
     * Asks the crop activity for a 1:1 crop scaled to 150x150 and returned inline as the data
     * extra, which setPicToView and uploadPic read.
     */
    public void startPhotoZoom(Uri photoUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
    }

    /**
     * Builds the same kind of crop request for an in-memory bitmap instead of a Uri, with a
     * 128x128 output.
     */
    public static Intent getCropImageIntent(Bitmap data) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setType("image/*");
        intent.putExtra("data", data);// 设置要剪裁的图片
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 128);
        intent.putExtra("outputY", 128);
        intent.putExtra("return-data", true);
        return intent;
    }

    /**
     * Shows the cropped bitmap centred in the round avatar and uploads it; with no extras, nothing
     * is shown or sent.
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            headImage.setScaleType(ImageView.ScaleType.CENTER);
            headImage.setImageBitmap(photo);
            uploadPic();
        }

    }
    
    /**
     * Sends the whole profile each time: the nickname from the screen, sexType and an avatar
     * value, together with the app version name and the stored user id.
     */
    private void uploadPic(){
        Map<String, Object> updateuserinfo;
        if (dataIntent != null) {
            Bundle extras = dataIntent.getExtras();
            if (extras != null) {
                Bitmap photo = extras.getParcelable("data");
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Compresses the cropped bitmap to JPEG at quality 60 and Base64-encodes it, so
                // the avatar travels as text inside the parameter map.
                photo.compress(Bitmap.CompressFormat.JPEG, 60, stream);// 将图片压缩到流中
                byte[] bytes = stream.toByteArray();
                String picStr = Base64Coder.encodeLines(bytes);
                long userid = GetUUIDUserId.getMyUserId(MySelfInfoActivity.this);
                updateuserinfo = MapTools.updateuserinfo(VersionManager.getVersionName(MySelfInfoActivity.this), userid,
                        picStr, nickname.getText().toString().trim(), 1, sexType);
                BaseThread thread = new BaseThread(handler, 1);
                thread.setParams(Urls.UPDATEUSERINFO, updateuserinfo, "UTF-8");
            }
        }else{
            long userid = GetUUIDUserId.getMyUserId(MySelfInfoActivity.this);
            updateuserinfo = MapTools.updateuserinfo(VersionManager.getVersionName(MySelfInfoActivity.this), userid,
                    user.getData().getHeadPortrait(), nickname.getText().toString().trim(), 1, sexType);
            BaseThread thread = new BaseThread(handler, 1);
            thread.setParams(Urls.UPDATEUSERINFO, updateuserinfo, "UTF-8");
        }
        
    } 
    
}
