/*
 * Shows the user's profile screen. Its rows are filled from the shared preferences, and from here
 * the user can change the avatar, change the nickname, open YanzhengActivity or
 * ChongzhimimaActivity1, or log out. Tapping the avatar row opens a bottom popup whose camera and
 * album buttons route back through the same onClick. The captured or picked image returns in
 * onActivityResult and is decoded into the photobtm field. The upImage task then Base64-encodes it
 * and posts it to the server. A successful upload stores the returned address under headPicture
 * and calls initData again so the view reloads it; result 1 tells the caller the profile changed,
 * and 2 follows logout.
 */
package com.norrelor.zy.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.norrelor.zy.R;
import com.norrelor.zy.entity.GetCodeResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.http.AppClient;
import com.norrelor.zy.ui.activity.mywallet.ChongzhimimaActivity1;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.ui.view.TXCircleImageView;
import com.norrelor.zy.util.BitmapUtil;
import com.norrelor.zy.util.CommonUtil;
import com.norrelor.zy.utils.Base64Encoder;
import com.norrelor.zy.utils.FileUtil;
import com.norrelor.zy.utils.ImgUtils;
import com.norrelor.zy.utils.PhoneUtils;
import com.norrelor.zy.utils.TimeUtils;
import com.norrelor.zy.utils.UploadUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class MineActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Fixed temp file under external storage. cropUri points at it as the crop output in
     * starCropPhoto, and setPicToView reads it back.
     */
    private static final String IMAGE_FILE_LOCATION = Environment.getExternalStorageDirectory().getAbsolutePath() + "/camera/temp.jpg";
    Uri cropUri = Uri.fromFile(new File(IMAGE_FILE_LOCATION));
    private ImageButton mBtnBack;
    private TextView mBtnTitle;
    /**
     * Set only by showPopupWindow; the take-photo, pick-photo and cancel cases in onClick dismiss
     * it, and those buttons exist only inside the popup's layout, so the popup is already built
     * when they fire.
     */
    PopupWindow popupWindow;
    private LinearLayout ll_head, ll_nickname, ll_state,chongzhimimaly;
    private Button btn_logout;
    private TextView tv_nickname, tv_tel, tv_state;
    private TXCircleImageView txciv_head;
    /**
     * Bitmap handed from onActivityResult or setPicToView to upImage; doInBackground and
     * saveHeadPicture both read it, so it must be set before either runs.
     */
    Bitmap photobtm;
    /**
     * Absolute path of the file the camera is asked to write, set by byCamera; onActivityResult
     * decodes it for request code 8 only when it is non-null.
     */
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        initView();
        initData();
    }

    private void initView() {
        chongzhimimaly = (LinearLayout) findViewById(R.id.chongzhimimaly);
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("个人中心");
        mBtnBack.setOnClickListener(this);
        ll_head = (LinearLayout) findViewById(R.id.ll_mine_head);
        ll_head.setOnClickListener(this);
        ll_nickname = (LinearLayout) findViewById(R.id.ll_mine_nickname);
        ll_nickname.setOnClickListener(this);
        ll_state = (LinearLayout) findViewById(R.id.ll_mine_state);
        ll_state.setOnClickListener(this);
        tv_nickname = (TextView) findViewById(R.id.tv_mine_nickname);
        tv_tel = (TextView) findViewById(R.id.tv_mine_tel);
        tv_state = (TextView) findViewById(R.id.tv_mine_state);
        txciv_head = (TXCircleImageView) findViewById(R.id.txciv_mine_headimg);
        btn_logout = (Button) findViewById(R.id.btn_logout);
        btn_logout.setOnClickListener(this);
        chongzhimimaly.setOnClickListener(this);
    }

    private void initData() {
        // Status 0, 1 and 3 map to the three labels below; any other stored value, including none,
        // leaves tv_state as it was.
        if (preferences.getString("status", "").equals("0")) {
            tv_state.setText("未骑行充值");
        } else if (preferences.getString("status", "").equals("1")) {
            tv_state.setText("未认证");
        } else if (preferences.getString("status", "").equals("3")) {
            tv_state.setText("已认证");
        }

        try {
            // Shows the default head image while loading or on a load error; any exception thrown
            // while building the request is swallowed and the current image stays.
            Picasso.with(this).load(preferences.getString("headPicture", ""))
                    .transform(ImgUtils.Picassocompress(txciv_head))
                    .error(R.mipmap.head_moren).placeholder(R.mipmap.head_moren)
                    .into(txciv_head);
        } catch (Exception e) {

        }

        // TextUtils here is the app's own class; a null or empty stored nickname clears the field
        // instead of leaving an earlier value.
        if (!com.norrelor.zy.utils.TextUtils.isNullorEmpty(preferences.getString("nickName", ""))) {
            tv_nickname.setText(preferences.getString("nickName", ""));
        } else {
            tv_nickname.setText("");
        }
        tv_tel.setText(preferences.getString("mobile", ""));
    }

    @Override
    public void onClick(View v) {
        // Handles the profile rows, the title-bar back button and the three popup buttons that
        // showPopupWindow registers with this listener.
        switch (v.getId()) {
            case R.id.chongzhimimaly: {
                startActivityForResult(new Intent(this, ChongzhimimaActivity1.class), 1001);
                break;
            }
            case R.id.btn_logout:
                // Clearing every preference key drops the token and all profile fields together;
                // result 2 lets the caller tell a logout from a profile change.
                SharedPreferences.Editor editor = preferences.edit();
                editor.clear();
                editor.commit();
                setResult(2);
                finish();
                break;
            case R.id.ll_mine_nickname:
                // The nickname and YanzhengActivity screens share request code 100, so
                // onActivityResult reloads the rows when either returns 1.
                startActivityForResult(new Intent(this, ModifyNickNameActivity.class), 100);
                break;
            case R.id.ll_mine_head:
                showPopupWindow(v);
                break;
            case R.id.ll_mine_state:
                // Opens YanzhengActivity only while status is not 3, the value initData shows as
                // its third label.
                if (!preferences.getString("status", "").equals("3")) {
                    startActivityForResult(new Intent(this, YanzhengActivity.class), 100);
                }
                break;
            case R.id.btn_take_photo:
                // Dismissing runs the popup's dismiss listener, which restores full window alpha
                // before the camera app opens.
                popupWindow.dismiss();
                byCamera();
                break;
            case R.id.btn_pick_photo:
                popupWindow.dismiss();
                openAlbum();
                break;
            case R.id.btn_cancel:
                popupWindow.dismiss();
                break;
            case R.id.bar_btn_back:
                finish();
                break;
        }
    }

    /**
     * Asks the camera app to write a new photo into the camera folder, named by the current time
     * string, and records that file in imagePath for request code 8.
     */
    public void byCamera() {
        String savePath = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/camera/";
            File savedir = new File(savePath);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        }
        // savePath stays empty when external storage is not mounted; then no intent starts and
        // only a console message is printed.
        if (savePath == null || "".equals(savePath)) {
            System.out.println("无法保存照片，请检查SD卡是否挂载");
        } else {
            String timeStamp = TimeUtils.getCurrentTimeInString();
            String fileName = timeStamp + ".jpg";// 照片命名
            File out = new File(savePath, fileName);
            imagePath = savePath + fileName; // 该照片的绝对路径
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            // The new MediaStore row's DATA column names the target file, and the returned content
            // URI is handed to the camera as EXTRA_OUTPUT.
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA,
                    out.getAbsolutePath());
            Uri uri = getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, 8);
        }
    }

    /**
     * Lets the user pick any image with GET_CONTENT under request code 6; onActivityResult
     * resolves the returned URI to a file path.
     */
    private void openAlbum() {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        startActivityForResult(intent, 6);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 7 retries the camera and 9 the album once granted; any other code goes to
        // the superclass.
        switch (requestCode) {
            case 7:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    byCamera();
                } else {
                    Toast.makeText(this, "拍照权限被拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
            case 9:
                // Checks only the second entry, so the code-9 request must ask for at least two
                // permissions.
                if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openAlbum();
                } else {
                    Toast.makeText(this, "相册权限被拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    /**
     * Sets the whole activity window's alpha: 0.5 dims it while the popup shows, and 1 restores it
     * on dismiss.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Inflates the photo-source sheet and shows it at the bottom edge, lifted by the height
     * PhoneUtils reports, with the window dimmed until it is dismissed.
     */
    private void showPopupWindow(View v) {
        View view = getLayoutInflater().inflate(R.layout.select_tackphoto_type, null);
        // MATCH_PARENT width and WRAP_CONTENT height; true makes the popup focusable.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        backgroundAlpha(0.5f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        popupWindow.showAtLocation((View) findViewById(R.id.ll_mine_head), Gravity.BOTTOM, 0, PhoneUtils.getBottomStatusHeight(this));
        // Listeners are attached after showing; they all route to this activity's onClick, which
        // dismisses the popup before acting.
        TextView btn_camera = (TextView) view.findViewById(R.id.btn_take_photo);
        TextView btn_takelocation = (TextView) view.findViewById(R.id.btn_pick_photo);
        TextView btn_cancle = (TextView) view.findViewById(R.id.btn_cancel);
        btn_camera.setOnClickListener(this);
        btn_takelocation.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code is checked on its own. A result of 1 from ChongzhimimaActivity1 closes
        // this screen too and passes 1 up.
        if (requestCode == 1001 && resultCode == 1) {
            setResult(1);
            finish();
        }
        // Reloads the rows from preferences and forwards result 1 but keeps this screen open.
        if (requestCode == 100 && resultCode == 1) {
            initData();
            setResult(1);
        }
        // The returned intent is not read here; the photo is decoded from the imagePath file that
        // byCamera asked the camera to write.
        if (requestCode == 8 && resultCode == RESULT_OK
                && null != imagePath) {
            photobtm = BitmapFactory.decodeFile(imagePath);
            new upImage().execute("");

        }
        if (requestCode == 6 && resultCode == RESULT_OK) {
            // FileUtil turns the content URI from the picker into a file path before it is
            // decoded.
            Uri uri = data.getData();
            String filePath = FileUtil.getFilePath(this, uri);
            photobtm = BitmapFactory.decodeFile(filePath);
            new upImage().execute("");
        }


    }

    /**
     * Sends photobtm through apiStores as URL-encoded Base64 JPEG, with a progress dialog shown
     * until onFinish; on status 200 the returned data becomes headPicture and initData reloads the
     * view.
     */
    private void saveHeadPicture() {
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        params.put("fileName", "headname.png");
        // The one-argument URLEncoder.encode uses the platform default charset, while upImage
        // names UTF-8.
        params.put("picture", URLEncoder.encode(bitmaptoString(photobtm)));
        showProgressDialog();
        addSubscription(apiStores.SaveHeadPicture(params), new ApiCallback<GetCodeResult>() {
            @Override
            public void onSuccess(GetCodeResult model) {
                if (model.getStatus() == 200) {
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putString("headPicture", model.getData());
                    edit.commit();
                    initData();
                } else {
                    toastShow(model.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                toastShow(msg);
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Compresses to JPEG at quality 50 in memory and Base64-encodes the bytes with the app's
     * Base64Encoder; bitmap must be non-null.
     */
    public String bitmaptoString(Bitmap bitmap) {
        // 将Bitmap转换成字符串
        String string = null;
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bStream);
        byte[] bytes = bStream.toByteArray();
        Base64Encoder base64Encoder = new Base64Encoder();
        string = base64Encoder.encode(bytes);
        return string;
    }

    /**
     * Requests a 1:1, 200x200 crop written to cropUri under request code 1234. A null uri does
     * nothing.
     */
    public void starCropPhoto(Uri uri) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("circleCrop", "true");
        intent.putExtra("noFaceDetection", true);
        // The crop is written to the cropUri file, not returned in the result intent, which is why
        // setPicToView reads the file back.
        intent.putExtra("output", cropUri);
        startActivityForResult(intent, 1234);
    }

    /**
     * picdata is not read; the crop is taken from cropUri. An empty resolved path means nothing is
     * uploaded.
     */
    private void setPicToView(Intent picdata) {

        if (cropUri != null) {
            // CommonUtil turns the file URI into a path, and BitmapUtil decodes it with 720 by
            // 1280 passed as the target size before upload.
            String path = CommonUtil.getRealFilePathFromUri(getApplicationContext(), cropUri);
            if (!android.text.TextUtils.isEmpty(path)) {
                photobtm = BitmapUtil.decodeSampledBitmap(path, 720, 1280);
                new upImage().execute("");
            }

        }

    }

    /**
     * Uploads photobtm off the main thread. onPreExecute shows the dialog, doInBackground builds a
     * form body and sends it with UploadUtil.send2, and onPostExecute parses the reply as
     * GetCodeResult on the main thread.
     */
    class upImage extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPostExecute(String result) {
            // A reply that Gson cannot turn into a usable GetCodeResult ends in the catch, which
            // closes the dialog and shows the upload-failed toast.
            try {
                Gson gson = new Gson();
                GetCodeResult uploadResult = gson.fromJson(result, GetCodeResult.class);
                dismissProgressDialog();
                if (uploadResult.getStatus() == 200) {
                    SharedPreferences.Editor edit = preferences.edit();
                    edit.putString("headPicture", uploadResult.getData());
                    edit.commit();
                    initData();
                    // Result 1 tells the caller the avatar changed; unlike the code-1001 path,
                    // this screen stays open.
                    setResult(1);

                } else {
                    toastShow(uploadResult.getMessage());
                }


            } catch (Exception e) {
                dismissProgressDialog();
                toastShow("上传失败");
            }

            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected String doInBackground(String... params) {

            // Stays empty if building or sending throws, and that empty string is what
            // onPostExecute receives.
            String request = "";
            try {
                String actionUrl = AppClient.apiUrl() + "v1/SaveHeadPicture/";
                // Each field is URL-encoded as UTF-8 and joined as name=value pairs; the file name
                // sent here differs from the one saveHeadPicture sends.
                String paramString = "token=" + URLEncoder.encode(preferences.getString("token", ""), "UTF-8") + "&picture=" + URLEncoder.encode(bitmaptoString(photobtm), "UTF-8") + "&fileName=" + URLEncoder.encode("newhead.png", "UTF-8");
                request = UploadUtil.send2(actionUrl, paramString);

            } catch (Exception e) {
                dismissProgressDialog();
                e.printStackTrace();
            }

            return request;
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

    }
}
