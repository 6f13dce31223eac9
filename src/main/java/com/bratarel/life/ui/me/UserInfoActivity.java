/*
 * Shows the signed-in user's profile, with avatar, nickname and masked phone number read from the
 * application's cached user info, and lets the user rename, change password or replace the avatar.
 * A new avatar goes through several steps in order: camera or gallery, then the system crop
 * activity writing into photoUri, then background compression for files over 10 KB, then upload,
 * then a profile update and an UpdateUserInfo event. photoPath and photoUri carry the chosen file
 * between these steps and are saved across activity recreation. The activity registers with
 * SDKEventBus in onCreate and unregisters in onDestroy, and rebinds its views when a refresh event
 * arrives.
 */
package com.bratarel.life.ui.me;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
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
import com.bratarel.life.event.RefreshUserInfoCompletedEvent;
import com.bratarel.life.event.UpdateUserInfo;
import com.bratarel.life.model.jump.SignInJumpPage;
import com.bratarel.life.model.response.AdsMemberFiles;
import com.bratarel.life.model.response.UserInfoResponse;
import com.bratarel.life.util.DiskCacheUtil;
import com.bratarel.life.util.ImageLoader;
import com.bratarel.life.util.NavigationBarUtil;
import com.bratarel.life.util.StringUtil;
import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.api.ResponseErrorHandler;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.event.SDKEventBus;
import com.bratarel.loginlib.model.Profile;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.util.DebugLog;
import com.bratarel.loginlib.util.DialogUtil;
import com.bratarel.loginlib.util.PermissionUtil;
import com.bratarel.loginlib.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用户信息
 */

public class UserInfoActivity extends BaseUiActivity implements View.OnClickListener {

    /**
     * TAKE_PHOTO tags the camera result and CROP_PHOTO the crop result; onActivityResult switches
     * on both.
     */
    protected static final int TAKE_PHOTO = 2000;
    protected static final int CROP_PHOTO = 2001;
    protected static final int CROP_PHOTO_TAKE = 2002;

    /**
     * Gallery pick request code; as a final int with a constant initializer it is a constant and
     * can be used as a case label in onActivityResult.
     */
    private final int pickPhotoRequestCode = 1000;
    private final int unusedRequestCode = 1001;

    private SimpleDraweeView avatarView;
    private EditText usernameEdit;
    private TextView phoneText;
    private RelativeLayout usernameLayout;
    private Dialog bottomDialog;

    /**
     * Target file for the next camera or crop output, with photoUri as its file Uri; compressPhoto
     * may later point photoPath at a smaller copy.
     */
    private String photoPath;
    private Uri photoUri;

    protected String userPicFieldId = "";
    /**
     * Files larger than 10240 bytes are recompressed before upload, and the ratio of this
     * threshold to the file size also sets the JPEG quality.
     */
    private final int compressThresholdBytes = 1024 * 10; //图片大小压缩阈值，此处为10KB
    /**
     * Crop aspect ratio, 1:1 here; cropPhoto derives the output height from it.
     */
    protected int photo_crop_width = 1;
    protected int photo_crop_height = 1;

    /**
     * Opens this screen only when the user is signed in; otherwise it starts sign-in with a
     * SignInJumpPage naming this activity.
     */
    public static void startUserInfoActivity(Context context) {
        if (LoginLibrary.getInstance().isUserSignedIn()) {
            Intent intent = new Intent(context, UserInfoActivity.class);
            context.startActivity(intent);
        } else {
            LifeApplication.getApplication().goSignIn(new SignInJumpPage(SignInJumpPage.JumpPage.UserInfoActivity));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else so that a camera or crop result delivered after recreation
        // still finds its target file.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
            photoUri = savedInstanceState.getParcelable("photoUri");
        }
        setContentView(R.layout.user_info);
        initViews();
        NavigationBarUtil.setTitleText(this, R.string.user_info);
        bindUserInfo();
        SDKEventBus.getDefault().register(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
        outState.putParcelable("photoUri", photoUri);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKEventBus.getDefault().unregister(this);
    }

    /**
     * Delivered through SDKEventBus after a user-info refresh: success rebinds the views from the
     * new cache, failure tells the user to sign in again.
     */
    public void onEvent(RefreshUserInfoCompletedEvent refreshCompletedEvent) {
        if (refreshCompletedEvent.success) {
            bindUserInfo();
        } else {
            ToastUtil.showToast(this, "获取用户信息失败，请重新登录");
        }
    }

    private void initViews() {
        usernameEdit = (EditText) findViewById(R.id.tv_username_value);
        avatarView = (SimpleDraweeView) findViewById(R.id.img_user);
        avatarView.setOnClickListener(this);
        phoneText = (TextView) findViewById(R.id.tv_phone_value);
        findViewById(R.id.layout_psd).setOnClickListener(this);
        usernameLayout = (RelativeLayout) findViewById(R.id.re_username);

    }

    /**
     * A null cached UserInfo leaves the views as they are. When the nickname equals the mobile
     * number, the masked number is shown instead, so the full number never appears in the name
     * field.
     */
    private void bindUserInfo() {
        final UserInfoResponse.UserInfo userInfo = LifeApplication.getApplication().getUserInfo();
        if (userInfo != null) {
            ImageLoader.displayImage(avatarView, userInfo.headPicture);
            final String mobile = userInfo.mobile;
            String mobileStr = StringUtil.anonymityMobileNo(mobile);
            if (mobile.equals(userInfo.nickname)) {
                usernameEdit.setText(mobileStr);
            } else {
                usernameEdit.setText(userInfo.nickname);
            }
            phoneText.setText(mobileStr);
            // Only the Done action saves the trimmed nickname and consumes the event; other
            // actions return false so default editor handling continues.
            usernameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean homeKeyDown = false;
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        saveNickname(usernameEdit.getText().toString().trim());
                        homeKeyDown = true;
                    }
                    return homeKeyDown;
                }
            });

        }
    }

    /**
     * Serves both the activity's own views and the bottom dialog's buttons, because
     * showBottomDialog passes this activity as their listener; dialog buttons dismiss the dialog
     * after starting their action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_take_photo:
                takePhoto();
                bottomDialog.dismiss();
                break;
            case R.id.btn_select_photo:
                selectPhoto();
                bottomDialog.dismiss();
                break;
            case R.id.btn_cancel:
                bottomDialog.dismiss();
                break;
            case R.id.img_user:
                showBottomDialog(this, UserInfoActivity.this);
                break;
            case R.id.layout_psd:
                if (LoginLibrary.getInstance().isUserSignedIn()) {
                    LoginLibrary.getInstance().goChangePassword();
                }
                break;
        }
    }

    /**
     * Only the camera request is handled here; a grant continues with launchCamera, which
     * takePhoto skipped while waiting for permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PermissionUtil.PERMISSION_REQUEST_CODE_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                } else {
                    ToastUtil.showToast(getContext(), R.string.llloginsdk_toast_permission_camera_denied);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Needs usable external storage first. When permission must be requested, the camera is
     * launched later from onRequestPermissionsResult instead of here.
     */
    protected void takePhoto() {
        if (DiskCacheUtil.isSdcardEnable(this)) {
            if (PermissionUtil.shouldCheckSelfPermission(this, Manifest.permission.CAMERA)) {
                PermissionUtil.requestPermission((Activity) getContext(), Manifest.permission.CAMERA, PermissionUtil.PERMISSION_REQUEST_CODE_CAMERA);
            } else {
                launchCamera();
            }
        } else {
            ToastUtil.showToast(this, R.string.no_sdcard);
        }
    }
    
    /**
     * Each capture gets a fresh timestamped file. The camera writes the full image to
     * EXTRA_OUTPUT, and the result returns as TAKE_PHOTO.
     */
    private void launchCamera() {
        photoPath = createPhotoFilePath();
        photoUri = Uri.fromFile(new File(photoPath));
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(cameraIntent, TAKE_PHOTO);
    }

    /**
     * The file created here does not hold the picked image. It is the target that cropPhoto later
     * passes as the crop output through photoUri.
     */
    protected void selectPhoto() {
        if (DiskCacheUtil.isSdcardEnable(this)) {
            //从相册选择照片
            photoPath = createPhotoFilePath();
            photoUri = Uri.fromFile(new File(photoPath));
            Intent wrapperIntent = new Intent(Intent.ACTION_PICK, null);
            wrapperIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(wrapperIntent, pickPhotoRequestCode);
        } else {
            ToastUtil.showToast(this, R.string.no_sdcard);
        }
    }

    /**
     * Builds "<upload dir>/photo<millis>.jpg" and creates it empty, so the camera or crop activity
     * has an existing file to write into. An empty directory string is returned unchanged. A
     * creation failure is only logged, and the path is still returned.
     */
    private String createPhotoFilePath() {
        String fileDir = DiskCacheUtil.getUploadImage(this);
        String cameraPath = fileDir;
        if (!StringUtil.isEmpty(fileDir)) {
            cameraPath = fileDir + "/photo" + System.currentTimeMillis() + ".jpg";
            File file = new File(cameraPath);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    DebugLog.e(e.getMessage());
                }
            }
            cameraPath = file.getAbsolutePath();
        }
        return cameraPath;
    }

    /**
     * Creates a new dialog on every avatar tap and keeps it in bottomDialog so onClick can dismiss
     * it. The minimum width of 10000 px exceeds any screen, so the content fills the available
     * width, and bottom gravity anchors it to the screen bottom.
     */
    private void showBottomDialog(View.OnClickListener listener, Context context) {
        bottomDialog = new Dialog(context, R.style.MMTheme_DataSheet);
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.bottom_alert, null);

        Button cancelBtn = (Button) root.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(listener);
        Button takeBtn = (Button) root.findViewById(R.id.btn_take_photo);
        takeBtn.setOnClickListener(listener);
        Button selectBtn = (Button) root.findViewById(R.id.btn_select_photo);
        selectBtn.setOnClickListener(listener);

        root.setMinimumWidth(10000);

        WindowManager.LayoutParams layoutParams = bottomDialog.getWindow().getAttributes();
        layoutParams.x = 0;
        //设置Dialog距离底部的距离
        layoutParams.y = -1000;
        layoutParams.gravity = Gravity.BOTTOM;
        bottomDialog.onWindowAttributesChanged(layoutParams);
        bottomDialog.setContentView(root);
        bottomDialog.setCanceledOnTouchOutside(true);
        bottomDialog.show();
    }

    /**
     * A gallery pick crops the returned content Uri at 256 px wide, and the check is on data, not
     * resultCode. A camera shot crops its own file at 480 px. A finished crop compresses and
     * uploads. Other codes only reach super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case pickPhotoRequestCode:
                if (data != null) {
                    cropPhoto(data.getData(), 256);
                }
                break;
            case TAKE_PHOTO:
                if (Activity.RESULT_OK == resultCode) {
                    cropPhoto(photoUri, 480);
                }
                break;

            case CROP_PHOTO:
                if (Activity.RESULT_OK == resultCode) {
                    // Decoding and re-encoding the bitmap happens on a plain thread; compressPhoto
                    // posts the upload back to the main thread itself.
                    new Thread() { // 压缩图片放到子线程中执行
                        @Override
                        public void run() {
                            super.run();
                            compressPhoto();
                        }
                    }.start();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 隐藏输入键盘
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(usernameEdit.getApplicationWindowToken(), 0);
        }
        usernameLayout.setFocusable(true);//设置输入框不获取焦点
        usernameLayout.setFocusableInTouchMode(true);
        usernameLayout.requestFocus();
    }

    /**
     * Empty names and names equal to the cached nickname return before any request. The loading
     * dialog is dismissed in the callback. Any non-null response counts as success: it updates the
     * cached nickname and posts UpdateUserInfo carrying only the nickname.
     */
    private void saveNickname(final String nickname) {
        hideKeyboard();
        if (StringUtil.isEmpty(nickname)) {
            return;
        }
        final UserInfoResponse.UserInfo currentUserInfo = LifeApplication.getApplication().getUserInfo();
        if (currentUserInfo != null && nickname.equals(currentUserInfo.nickname)) {
            return;
        }

        final Profile profile = new Profile();
        profile.nickname = nickname;
        profile.memberId = LifeApplication.getApplication().getUserInfo().id;
        DialogUtil.showLoadingDialog(this);
        LoginLibrary.getInstance().requestPutProfile(profile, new LoginLibrary.ResultCallbackListener() {
            @Override
            public void onResultCallbackListener(ResponseModel responseModel) {
                DialogUtil.dismissLoadingDialog();
                if (responseModel != null) {
                    ToastUtil.showToast(UserInfoActivity.this, R.string.save_success);
                    currentUserInfo.nickname = nickname;
                    UpdateUserInfo updateUserInfo = new UpdateUserInfo();
                    updateUserInfo.nickname = nickname;
                    SDKEventBus.getDefault().post(updateUserInfo);//nickname
                } else {
                    ToastUtil.showToast(UserInfoActivity.this, R.string.save_failed);
                }
            }
        });
    }

    /**
     * Stores the uploaded URL as the portrait without a loading dialog. On a non-null response it
     * updates the cached headPicture, redisplays the avatar and posts UpdateUserInfo carrying only
     * the url.
     */
    private void saveHeadPicture(final String headPictureUrl) {
        Profile profile = new Profile();
        profile.portrait = headPictureUrl;
        profile.memberId = LifeApplication.getApplication().getUserInfo().id;
        LoginLibrary.getInstance().requestPutProfile(profile, new LoginLibrary.ResultCallbackListener() {

            @Override
            public void onResultCallbackListener(ResponseModel responseModel) {
                if (responseModel != null) {
                    ToastUtil.showToast(UserInfoActivity.this, R.string.upload_photo_success);
                    LifeApplication.getApplication().getUserInfo().headPicture = headPictureUrl;
                    ImageLoader.displayImage(avatarView, headPictureUrl);
                    UpdateUserInfo updateUserInfo = new UpdateUserInfo();
                    updateUserInfo.url = headPictureUrl;
                    SDKEventBus.getDefault().post(updateUserInfo);
                } else {
                    ToastUtil.showToast(UserInfoActivity.this, R.string.upload_photo_failed);
                }
            }
        });
    }

    /**
     * Launches the system crop activity on uri. With return-data false the cropped image is
     * written to photoUri instead of being returned in the Intent. The output height is height *
     * outputw / width, multiplied first to keep integer precision: 1:1 at 480 gives 480, and a 3:4
     * ratio at 480 gives 4 * 480 / 3 = 640.
     */
    protected void cropPhoto(Uri uri, int outputw) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", photo_crop_width);
        intent.putExtra("aspectY", photo_crop_height);
        intent.putExtra("outputX", outputw);
        intent.putExtra("outputY", photo_crop_height * outputw / photo_crop_width); //按裁剪比例计算输出高度
        intent.putExtra("scale", true);

        intent.putExtra("return-data", false);
        intent.putExtra("output", photoUri);

        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG);
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, CROP_PHOTO); //裁剪图片
    }

    /**
     * Uploads the single file at photoPath, which is the compressed copy when compression
     * succeeded, along with the ads parameters. Only status 200 with a non-empty URL goes on to
     * saveHeadPicture. Network failures and API status codes are shown as toasts by
     * ResponseErrorHandler.
     */
    private void uploadPhoto() {
        List<File> uploadFile = new ArrayList<File>();
        final File file = new File(photoPath);
        uploadFile.add(file);
        ApiClient.requestUploadUserIcon(toString(), new ApiCallback() {

            @Override
            public void onSuccess(Map headers, ResponseModel resultResponse) {
                AdsMemberFiles adsMemberFiles = (AdsMemberFiles) resultResponse;
                handleUploadResult(headers, adsMemberFiles);
            }

            public void handleUploadResult(Map<String, String> headers, AdsMemberFiles adsMemberFiles) {
                if (adsMemberFiles.statusCode == 200 && adsMemberFiles.data != null && !StringUtil.isEmpty(adsMemberFiles.data.url)) {
                    saveHeadPicture(adsMemberFiles.data.url);
                } else {
                    ToastUtil.showToast(UserInfoActivity.this, R.string.upload_photo_failed);
                }
            }

            @Override
            public void onFailure(int statusCode, Map headers, Throwable error, String errorResponse) {
                ResponseErrorHandler.showNetworkFailureToast(statusCode, error);
            }

            @Override
            public void onApiStatusCode(int apiStatusCode, Map headers, String message) {
                ResponseErrorHandler.showApiStatusToast(apiStatusCode, message);
            }
        }, buildAdsParams(), uploadFile);
    }

    /**
     * Runs on the worker thread started for CROP_PHOTO. Missing files and files of at most 10240
     * bytes skip compression. A write error is logged and leaves photoPath on the uncompressed
     * crop. In every case the method ends by scheduling uploadPhoto.
     */
    private void compressPhoto() {

        File file = new File(photoPath);
        DebugLog.d("compressBitmap +  " + photoPath);
        if (file.exists()) {

            long fileSize = file.length(); //byte
            DebugLog.d("compressBitmap---- " + fileSize);
            if (fileSize > compressThresholdBytes) {

                // The quality is the threshold as a percentage of the file size, computed in long.
                // For example, a 40960-byte file gives 100 * 10240 / 40960 = 25.
                int nrate = (int) (100L * compressThresholdBytes / fileSize); // 1024000 / 文件大小
                Bitmap bmp = BitmapFactory.decodeFile(photoPath);
                if (null != bmp && !bmp.isRecycled()) {
                    String newPth = createPhotoFilePath();
                    final File newf = new File(newPth);
                    try {
                        FileOutputStream fOut = new FileOutputStream(newf);//压缩后写入文件
                        bmp.compress(Bitmap.CompressFormat.JPEG, nrate, fOut); // 使用JPG格式压缩
                        fOut.close();
                        // Updated only after the stream is closed, so uploadPhoto reads a complete
                        // compressed file.
                        photoPath = newPth;
                        DebugLog.d("compressBitmap---- " + photoPath);
                    } catch (Exception e) {
                        DebugLog.e(e.getMessage());
                    }
                    bmp.recycle();
                }
            }
        }

        // 回到主线程上传图片
        LifeApplication.getApplication().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uploadPhoto();
            }
        }, 0);

    }


    /**
     * Adds Usage=Portrait and Kind=Image to the application's ads parameter map and serialises the
     * map with StringUtil.mapToString for the upload request.
     */
    private String buildAdsParams() {
        Map<String, Object> paraMap = LifeApplication.getApplication().getAdsParamsMap();
        paraMap.put("Usage", "Portrait");
        paraMap.put("Kind", "Image");
        return StringUtil.mapToString(paraMap);
    }



}
