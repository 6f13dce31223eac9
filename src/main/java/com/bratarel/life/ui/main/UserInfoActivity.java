/*
 * Shows the signed-in user's profile (avatar, nickname, masked phone number) and lets the user
 * rename themselves or replace the avatar. An avatar change goes camera or gallery, then the
 * system crop screen writing into the file at photoPath, then a PhotoUploadThread. The fields
 * photoUri and photoPath carry the image across these separate activity results, so takePhoto or
 * selectPhoto must run before any crop result arrives. Private steps such as compressPhoto,
 * uploadUserIcon and updatePortrait, plus the avatar view and nickname field, are exposed through
 * public static accessors that take the activity. Profile changes go out through
 * LoginLibrary.requestPutProfile with callback objects bound to this activity.
 */
package com.bratarel.life.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratarel.life.BaseUiActivity;
import com.bratarel.life.LifeApplication;
import com.bratarel.life.R;
import com.bratarel.life.api.ApiClient;
import com.bratarel.life.model.response.UserInfoResponse;
import com.bratarel.life.util.DiskCacheUtil;
import com.bratarel.life.util.NavigationBarUtil;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.model.Profile;
import com.bratarel.loginlib.util.DebugLog;
import com.bratarel.loginlib.util.DialogUtil;
import com.bratarel.loginlib.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.NicknameEditorActionListener;
import unnamed.PhotoUploadThread;
import unnamed.PutProfileNicknameCallback;
import unnamed.PutProfilePortraitCallback;
import unnamed.UploadUserIconCallback;
import unnamed.CompressDoneRunnable;

public class UserInfoActivity extends BaseUiActivity implements View.OnClickListener {

    private SimpleDraweeView avatarView;
    private EditText nicknameEdit;
    private TextView telText;
    private RelativeLayout usernameLayout;
    /**
     * Request code for the gallery pick; its result is cropped at 256 pixels wide.
     */
    private final int pickPhotoRequestCode = 1000; //pick photo from gallery
    protected static final int TAKE_PHOTO = 2000;
    protected static final int CROP_PHOTO = 2001;
    private final int pickPhotoAltRequestCode = 1001;
    /**
     * File URI of the working image: the camera writes into it and the crop screen both reads from
     * it (camera case) and writes its output back into it.
     */
    private Uri photoUri;
    /**
     * Absolute path behind photoUri; compressPhoto may repoint it to a smaller copy, and
     * uploadUserIcon uploads whatever it names at that moment.
     */
    private String photoPath;
    protected String userPicFieldId = "";
    /**
     * Size in bytes (10 KB) above which compressPhoto re-encodes the image; also the target used
     * to derive the JPEG quality.
     */
    private final int compressThreshold = 10 * 1024; //压缩阀值（字节）
    protected static final int CROP_PHOTO_TAKE = 2002;

    /**
     * Bottom sheet created by showPhotoDialog; onClick dismisses it after a sheet button is
     * handled, so it must be shown before those buttons can fire.
     */
    private Dialog photoDialog;
    /**
     * Crop aspect ratio numerator and denominator; 1 and 1 give a square avatar and also drive the
     * outputY calculation in cropPhoto.
     */
    protected int photo_crop_width = 1;
    protected int photo_crop_height = 1;


    /**
     * Guards the screen behind sign-in: signed-out callers are sent to the login flow instead of
     * opening it.
     */
    public static void startUserInfoActivity(Context context) {
        if (LoginLibrary.getInstance().isUserSignedIn()) {
            context.startActivity(new Intent(context, UserInfoActivity.class));
        } else {
            LoginLibrary.getInstance().goSignIn();
        }
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.user_info);

        initViews();

        NavigationBarUtil.setTitleText(this, R.string.user_info);

    }

    public static EditText getNicknameEditOf(UserInfoActivity userInfoActivity) {
        return userInfoActivity.nicknameEdit;
    }

    public static void updateNicknameFor(UserInfoActivity userInfoActivity, String nickname) {
        userInfoActivity.updateNickname(nickname);
    }

    public static void compressPhotoFor(UserInfoActivity userInfoActivity) {
        userInfoActivity.compressPhoto();
    }

    private void initViews() {

        UserInfoResponse.UserInfo userInfo = LifeApplication.getApplication().getUserInfo();

        // The nickname is edited in place; the editor-action listener below submits it through
        // updateNicknameFor.
        nicknameEdit = (EditText) findViewById(R.id.tv_username_value);
        avatarView = (SimpleDraweeView) findViewById(R.id.img_user);
        avatarView.setOnClickListener(this);
        telText = (TextView) findViewById(R.id.tv_phone_value);

        findViewById(R.id.layout_psd).setOnClickListener(this);

        // With no cached user info the views keep their layout defaults.
        if (userInfo != null) {
            avatarView.setImageURI(Uri.parse(userInfo.headPicture));
            String tel = userInfo.mobile;
            // Masks the middle digits, for example 12345678901 becomes 123****8901, keeping the
            // first three and everything from index 7.
            String telSimple = tel.substring(0, 3) + "****" + tel.substring(7);
            // When the nickname is still just the phone number, the masked form is shown instead
            // of the raw number.
            if (tel.equals(userInfo.nickname)) {
                nicknameEdit.setText(telSimple);
            } else {
                nicknameEdit.setText(userInfo.nickname);
            }
            telText.setText(telSimple);
        }

        nicknameEdit.setOnEditorActionListener(new NicknameEditorActionListener(this));

        // Kept so clearFocusAndHideKeyboard can move focus here and take it away from the nickname
        // field.
        usernameLayout = (RelativeLayout) findViewById(R.id.re_username);


    }

    @Override
    public void onClick(View view) {
        // One handler serves the avatar, the password row and the three buttons of the photo
        // sheet, since showPhotoDialog registers this activity as their listener.
        switch (view.getId()) {
            case R.id.img_user:
                showPhotoDialog(this, this);
                break;
            case R.id.btn_take_photo:
                takePhoto();
                // The sheet is dismissed after the intent is launched; photoDialog exists here
                // because these buttons only live inside it.
                photoDialog.dismiss();
                break;
            case R.id.btn_select_photo:
                selectPhoto();
                photoDialog.dismiss();
                break;
            case R.id.btn_cancel:
                photoDialog.dismiss();
                break;
            case R.id.layout_psd:
                // The password row does nothing for a signed-out user.
                if (LoginLibrary.getInstance().isUserSignedIn()) {
                    LoginLibrary.getInstance().goChangePassword();
                }
                break;
        }
    }

    protected void takePhoto() {
        if (!DiskCacheUtil.isSdcardEnable(this)) {
            ToastUtil.showToast(this, R.string.no_sdcard);
        } else {
            // A fresh file is created first so the camera has a target to write into.
            photoPath = createPhotoFile();
            File file = new File(photoPath);
            photoUri = Uri.fromFile(file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, TAKE_PHOTO);
        }
    }

    protected void selectPhoto() {
        if (!DiskCacheUtil.isSdcardEnable(this)) {
            ToastUtil.showToast(this, R.string.no_sdcard);
        } else {
            // The picked image is not written here; this file is the crop output target, so after
            // cropping photoPath holds the chosen picture.
            photoPath = createPhotoFile();
            File file = new File(photoPath);
            photoUri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, pickPhotoRequestCode);
        }
    }

    /**
     * Builds a timestamped photo<millis>.jpg in the upload image directory and creates it empty; a
     * creation failure is only logged and the path is still returned. When StringUtil reports the
     * directory value empty, that value is returned unchanged and no file is made.
     */
    private String createPhotoFile() {
        String filePath = DiskCacheUtil.getUploadImage(this);
        if (!StringUtil.isEmpty(filePath)) {
            File file = new File(filePath + "/photo" + System.currentTimeMillis() + ".jpg");
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    DebugLog.e(e.getMessage());
                }
            }
            filePath = file.getAbsolutePath();
        }
        return filePath;
    }

    /**
     * The same listener is attached to all three sheet buttons so their clicks return to onClick.
     */
    private void showPhotoDialog(View.OnClickListener clickListener, Context context) {
        photoDialog = new Dialog(context, R.style.MMTheme_DataSheet);
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout view_dia = (LinearLayout) inflater.inflate(R.layout.bottom_alert, null);
        Button btn_cancel = (Button) view_dia.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(clickListener);
        Button btn_take_photo = (Button) view_dia.findViewById(R.id.btn_take_photo);
        btn_take_photo.setOnClickListener(clickListener);
        Button btn_select_photo = (Button) view_dia.findViewById(R.id.btn_select_photo);
        btn_select_photo.setOnClickListener(clickListener);
        // An oversized minimum width makes the sheet stretch to the full window width.
        view_dia.setMinimumWidth(10000);
        Window window = photoDialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = -1000;
        // Bottom gravity plus the attribute update anchors the sheet to the foot of the screen
        // like an action sheet.
        wl.gravity = Gravity.BOTTOM;
        photoDialog.onWindowAttributesChanged(wl);
        photoDialog.setContentView(view_dia);
        // Tapping outside closes the sheet with no action taken.
        photoDialog.setCanceledOnTouchOutside(true);
        photoDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case pickPhotoRequestCode:
                // A pick result is cropped only when it carries data, whose URI is the source
                // image.
                if (data != null) {
                    cropPhoto(data.getData(), 256);
                }
                break;
            case TAKE_PHOTO:
                if (Activity.RESULT_OK == resultCode) {
                    // The camera wrote into photoUri, so that file is both the crop source and,
                    // via EXTRA_OUTPUT, the crop target.
                    cropPhoto(photoUri, 480);
                }
                break;
            case CROP_PHOTO:
                if (Activity.RESULT_OK == resultCode) {
                    // The cropped image already sits at photoPath; the upload runs on its own
                    // thread, off the UI thread.
                    new PhotoUploadThread(UserInfoActivity.this).start();
                }

                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void clearFocusAndHideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method reports itself active, then hands focus to
        // the surrounding layout.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(nicknameEdit.getApplicationWindowToken(), 0);
        }
        usernameLayout.setFocusable(true);
        usernameLayout.setFocusableInTouchMode(true);
        usernameLayout.requestFocus();
    }

    /**
     * Sends a rename only when the text is non-empty and differs from the cached nickname, or when
     * no user info is cached; for example, cached "abc" and input "abc" send nothing. memberId is
     * filled only when user info exists.
     */
    private void updateNickname(String nickname) {
        clearFocusAndHideKeyboard();
        if (!StringUtil.isEmpty(nickname)) {
            UserInfoResponse.UserInfo userInfo = LifeApplication.getApplication().getUserInfo();
            if (userInfo == null || !nickname.equals(userInfo.nickname)) {
                Profile profile = new Profile();
                profile.nickname = nickname;
                if (userInfo != null) {
                    profile.memberId = userInfo.id;
                }
                // The loading dialog is shown just before the request, and the callback receives
                // both the old user info and the new name.
                DialogUtil.showLoadingDialog(this);
                LoginLibrary.getInstance().requestPutProfile(profile,
                        new PutProfileNicknameCallback(UserInfoActivity.this, userInfo,nickname));
            }
        }
    }

    public static void updatePortraitFor(UserInfoActivity userInfoActivity, String imageUrl) {
        userInfoActivity.updatePortrait(imageUrl);
    }


    /**
     * Sends only the new portrait URL and memberId; the member id comes from the cached user info.
     */
    private void updatePortrait(String imageUrl) {
        Profile profile = new Profile();
        profile.portrait = imageUrl;
        profile.memberId = LifeApplication.getApplication().getUserInfo().id;
        LoginLibrary.getInstance().requestPutProfile(profile,
                new PutProfilePortraitCallback(UserInfoActivity.this, imageUrl));
    }

    public static SimpleDraweeView getAvatarOf(UserInfoActivity userInfoActivity) {
        return userInfoActivity.avatarView;
    }

    /**
     * Launches the system crop screen for uri; output height follows the aspect fields, for
     * example width 480 with a 1:1 ratio gives 480 by 480, and a 3:2 ratio would give 480 * 2 / 3
     * = 320.
     */
    protected void cropPhoto(Uri uri, int width) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", this.photo_crop_width);
        intent.putExtra("aspectY", this.photo_crop_height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", width * this.photo_crop_height / this.photo_crop_width);
        intent.putExtra("scale", true);
        // return-data false makes the cropper write to EXTRA_OUTPUT instead of returning a bitmap,
        // so the result lands in photoPath.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG);

        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, CROP_PHOTO);

    }

    public static void uploadPhotoFor(UserInfoActivity userInfoActivity) {
        userInfoActivity.uploadUserIcon();
    }

    /**
     * Uploads the single file currently named by photoPath, so it picks up the compressed copy if
     * compressPhoto replaced the path.
     */
    private void uploadUserIcon() {
        List<File> files = new ArrayList<File>();
        files.add(new File(photoPath));
        ApiClient.requestUploadUserIcon(this, new UploadUserIconCallback(UserInfoActivity.this), buildUploadParams(), files);

    }

    /**
     * Starts from the application's shared parameter map, tags the upload as a portrait image and
     * serializes it with StringUtil.mapToString.
     */
    private String buildUploadParams() {
        Map<String, Object> paramMap = LifeApplication.getApplication().getAdsParamsMap();
        paramMap.put("Usage", "Portrait");
        paramMap.put("Kind", "Image");
        return StringUtil.mapToString(paramMap);

    }

    /**
     * Re-encodes the image only when its file exists and exceeds compressThreshold; in every case
     * it ends by posting CompressDoneRunnable through LifeApplication.runOnUiThread.
     */
    private void compressPhoto() {
        File lScrFile = new File(photoPath);//获取要压缩的文件路径;
        DebugLog.d("compressBitmap +  " + photoPath);
        if (lScrFile.exists()) {
            long lScrLen = lScrFile.length(); //获取文件的总长度;
            DebugLog.d("compressBitmap---- " + lScrLen);
            if (lScrLen > compressThreshold) {
                // Quality is the threshold as a percentage of the size: a 40,960-byte file gives
                // 10240 * 100 / 40960 = 25, a 10,241-byte file gives 99, and files over 1,024,000
                // bytes give 0.
                int lRadio = (int) (compressThreshold * 100 / lScrLen); //获取文件原总长度的百分比
                Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
                if (bitmap != null && bitmap.isRecycled() == false) {
                    // The compressed JPEG goes to a new file; the original stays on disk.
                    String lDestFileName = createPhotoFile();
                    File lDestFile = new File(lDestFileName);
                    try {
                        FileOutputStream lDestOS = new FileOutputStream(lDestFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, lRadio, lDestOS);
                        lDestOS.close();
                        // photoPath moves to the new file only after a successful write, so on any
                        // exception the upload falls back to the original image.
                        photoPath = lDestFileName;
                        DebugLog.d("compressBitmap---- " + photoPath);
                    } catch (Exception e) {
                        DebugLog.e(e.getMessage());
                    }

                    // Frees the decoded pixels once written, whether or not the write succeeded.
                    bitmap.recycle();
                }
            }
        }
        LifeApplication.getApplication().runOnUiThread(new CompressDoneRunnable(UserInfoActivity.this),0);
    }


}
