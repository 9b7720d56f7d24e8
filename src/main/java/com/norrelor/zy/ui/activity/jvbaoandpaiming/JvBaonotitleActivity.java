/*
 * Lets the user attach camera photos, add a note and a plate number (prefilled from the "bikenum"
 * extra), and send a report to the server. Tapping the placeholder or a photo-grid cell records a
 * slot in pressindex and opens a popup; the camera result stores the file path under that slot in
 * piclocation. Submitting encodes every slot to base64 into images and stops with a toast if there
 * are none. Otherwise it opens a confirm dialog whose OK button stays disabled during a countdown
 * run by timehandler. OK calls jvbao, and a 200 response shows a success dialog whose button
 * finishes the activity.
 */
package com.norrelor.zy.ui.activity.jvbaoandpaiming;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.JvBaoInfo;
import com.norrelor.zy.entity.JvBaoTypeResult;
import com.norrelor.zy.entity.StartRidingResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.adapter.JBTypeAdapter;
import com.norrelor.zy.ui.adapter.PicAdapter;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.ui.base.MyApplication;
import com.norrelor.zy.utils.Base64Encoder;
import com.norrelor.zy.utils.DataSingle;
import com.norrelor.zy.utils.FileUtil;
import com.norrelor.zy.utils.ImgUtils;
import com.norrelor.zy.utils.PhoneUtils;
import com.norrelor.zy.utils.TimeUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class JvBaonotitleActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton mBtnBack;

    private TextView mBtnTitle;

    private EditText et_note;
    private EditText et_plantnum;
    private Button btn_jvbao;
    PopupWindow popupWindow;

    private GridView gb_alltype;
    private JBTypeAdapter jbTypeAdapter;

    String imagesJoined;
    private Dialog jubaodialog;

    private RelativeLayout jubaonopicly;

    private GridView gv_allpic;
    /**
     * Maps a photo-grid slot index to a local image file path; onActivityResult writes it,
     * PicAdapter displays it, and setbase64 reads keys 0 up to size()-1 in order.
     */
    private HashMap<Integer, String> piclocation = new HashMap<>();
    private PicAdapter picAdapter;
    /**
     * Slot that the next photo result is stored under: the tapped grid position, or 0 when the
     * empty placeholder is tapped.
     */
    private int pressindex = 0;
    /**
     * Path chosen by byCamera before the camera is launched; onActivityResult stores this path
     * rather than reading the result intent.
     */
    private String imagePath;
    private String jvbaotype;
    private Dialog querenjubaodialog;
    private TextView querenjubao_queding;
    private TextView querenjubao_quxiao;
    private String bikenum;
    /**
     * Seconds left on the confirm button; the handler and the cancel button both reset it to 5 so
     * the next countdown starts fresh.
     */
    private int time = 5;
    /**
     * Each delayed message either counts down and reschedules itself after 1000 ms, or, at 1,
     * enables the button. Trace from the submit click: time 5 → messages at 1s, 2s, 3s and 4s show
     * (4S), (3S), (2S) and (1S). The message at 5s finds time == 1, so the button is enabled after
     * about five seconds.
     */
    private Handler timehandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (time == 1) {
                querenjubao_queding.setEnabled(true);
                querenjubao_queding.setText("确定");
                time = 5;
                timehandler.removeMessages(0);
            } else {
                time--;
                querenjubao_queding.setText("确定" + "(" + time + "S)");
                querenjubao_queding.setEnabled(false);
                timehandler.sendEmptyMessageDelayed(0, 1000);
            }
            return false;
        }
    });
    private RelativeLayout barly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jv_bao2);
        // Plate number passed in by the caller; initView copies it into the plate field, where the
        // user can edit it.
        bikenum = getIntent().getStringExtra("bikenum");

        initView();
        initPic();
        setjubaoDialog();
        setquerenjubaoDialog();
        // The type grid stays hidden; jvbao does not read the selected type, so a report can be
        // sent without one.
        gb_alltype.setVisibility(View.GONE);
    }

    private void initView() {
        jubaonopicly = (RelativeLayout) findViewById(R.id.jubaonopicly);
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("联系我们");
        mBtnBack.setOnClickListener(this);
        barly = (RelativeLayout) findViewById(R.id.barly);
        // findViewById returns null when the layout has no barly view, so the listener is only
        // attached when it exists.
        if (barly!=null) {
            barly.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same result code as the back button and onBackPressed, so the caller sees
                    // one code for leaving without a successful report.
                    setResult(132);
                    finish();
                }
            });
        }
        et_note = (EditText) findViewById(R.id.et_jvbao_note);
        et_plantnum = (EditText) findViewById(R.id.et_jvbao_plantnum);
        et_plantnum.setText(bikenum);

        btn_jvbao = (Button) findViewById(R.id.btn_jvbao_supply);
        btn_jvbao.setOnClickListener(this);

        gb_alltype = (GridView) findViewById(R.id.gb_jvbao_alltype);

        gv_allpic = (GridView) findViewById(R.id.gb_jvbao_allpic);
        gv_allpic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping a cell that already holds a photo makes the next result overwrite that
                // slot's path.
                pressindex = i;
                showPopupWindow();
            }
        });

        jubaonopicly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The placeholder is only visible before the first camera photo, so it always
                // fills slot 0.
                pressindex = 0;
                showPopupWindow();
            }
        });
    }

    /**
     * 调用摄像头拍摄
     */
    public void byCamera() {
        // savePath stays empty when external storage is not mounted; the check below then returns
        // without launching the camera.
        String savePath = "";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            savePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/camera/";
            File savedir = new File(savePath);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        }

        // 没有挂载SD卡，无法保存文件
        if (savePath == null || "".equals(savePath)) {
            System.out.println("无法保存照片，请检查SD卡是否挂载");
            return;
        }

        // The file is named after the current time, and imagePath is set before the camera starts
        // so the result handler knows where the photo went.
        String timeStamp = TimeUtils.getCurrentTimeInString();
        String fileName = timeStamp + ".jpg";// 照片命名
        File out = new File(savePath, fileName);
        Uri uri = null;
        imagePath = savePath + fileName;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Inserts a MediaStore row whose DATA column points at the planned file; the returned Uri
        // goes to EXTRA_OUTPUT so the camera writes there. Request code 8 matches the camera
        // branch of onActivityResult.
        ContentValues contentValues = new ContentValues(1);
        contentValues.put(MediaStore.Images.Media.DATA, out.getAbsolutePath());
        uri = this.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 8);
    }

    /**
     * 从相册中选择
     */
    private void openAlbum() {
        // Request code 6 matches the album branch of onActivityResult.
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        startActivityForResult(intent, 6);// 打开相册
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理照相返回的图片
        if (requestCode == 8) {
            if (resultCode == RESULT_OK) {
                if (imagePath != null) {
                    jubaonopicly.setVisibility(View.GONE);
                    gv_allpic.setVisibility(View.VISIBLE);
                    piclocation.put(pressindex, imagePath);
                    selist();
                }
            }
        }
        //处理从相册选取返回的图片
        if (requestCode == 6) {
            if (resultCode == RESULT_OK) {
                piclocation.put(pressindex, FileUtil.getFilePath(JvBaonotitleActivity.this, data.getData()));
                selist();
            }
        }
    }

    /**
     * 开启关闭背景色
     *
     */
    public void backgroundAlpha(float bgAlpha) {
        // Dims the whole activity window: 0.5 while the photo popup is open, back to 1.0 in its
        // dismiss listener.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 选择拍照方式弹出窗
     */
    private void showPopupWindow() {
        // 一个自定义的布局，作为显示的内容
        View view = getLayoutInflater().inflate(R.layout.select_tackphoto_type, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置允许在外點擊消失
        popupWindow.setFocusable(true);
        // 设置动画
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        //设置监听屏幕背景
        backgroundAlpha(0.5f);
        // Every dismissal path (take photo, pick, cancel, touch outside) passes through here, so
        // the window dimming is always undone.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //在dismiss中恢复透明度
                backgroundAlpha(1.0f);
            }
        });
        //设置PopupWindow显示的位置
        popupWindow.showAtLocation((View) findViewById(R.id.bar_btn_back), Gravity.BOTTOM, 0, PhoneUtils.getBottomStatusHeight(this));
        TextView btn_camera = (TextView) view.findViewById(R.id.btn_take_photo);
        TextView btn_takelocation = (TextView) view.findViewById(R.id.btn_pick_photo);
        // The album option is hidden, so the popup offers only camera and cancel.
        btn_takelocation.setVisibility(View.GONE);
        TextView btn_cancle = (TextView) view.findViewById(R.id.btn_cancel);
        btn_camera.setOnClickListener(this);
        btn_takelocation.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);
    }

    /*获取数据*/
    private void getMsg() {
        // Requests report types with the stored token; status 200 fills the type grid via
        // initType, other statuses and failures toast the message, and onFinish closes the
        // progress dialog in every outcome.
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));

        showProgressDialog();
        addSubscription(apiStores.GetRepairList(params), new ApiCallback<JvBaoTypeResult>() {
            @Override
            public void onSuccess(JvBaoTypeResult model) {
                if (model.getStatus() == 200) {
                    initType(model);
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

    private void initType(JvBaoTypeResult model) {
        jbTypeAdapter = new JBTypeAdapter(this, model.getData());
        gb_alltype.setAdapter(jbTypeAdapter);
        gb_alltype.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Each cell's tag carries the type id; it highlights the selection in the adapter,
                // records it, and enables the submit button.
                jbTypeAdapter.setpreid(view.getTag().toString());
                jvbaotype = view.getTag().toString();
                btn_jvbao.setEnabled(true);
            }
        });
    }

    //刷新图片列表
    private void selist() {
        // Hands the same map back to the adapter so the grid redraws with the new slot.
        picAdapter.setlist(piclocation);
    }

    private void initPic() {
        picAdapter = new PicAdapter(this, piclocation);
        gv_allpic.setAdapter(picAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bar_btn_back:
                setResult(132);
                finish();
                break;
            case R.id.btn_take_photo:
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
            // Photos are encoded first; images is null only when no slot has been encoded. When it
            // is not null, the confirm dialog opens with a disabled OK button and the first
            // countdown message is queued one second later.
            case R.id.btn_jvbao_supply:
                //确认举报弹窗
                setbase64();
                if (images==null) {
                  toastShow("请拍摄单车环境");
                    return;
                }
                querenjubaodialog.show();
                querenjubao_queding.setText("确定" + "(5S)");
                querenjubao_queding.setEnabled(false);
                timehandler.sendEmptyMessageDelayed(0, 1000);
                break;
            default:
                break;
        }
    }

    String[] images;

    /**
     * Walks slots 0 to size()-1, shrinks each file with ImgUtils.getSmallBitmap, converts it with
     * bitmaptoString, and joins the results with "lyl123". Splitting on that marker then gives one
     * string per slot. Example: two slots give "A" + "lyl123" + "B", which splits to ["A", "B"].
     * Only indices 0 to 5 have cases, so at most six photos are encoded.
     */
    private void setbase64() {
        for (int i = 0; i < piclocation.size(); i++) {
            switch (i) {
                case 0:
                    imagesJoined = bitmaptoString(ImgUtils.getSmallBitmap(piclocation.get(i)));
                    break;
                case 1:
                    imagesJoined += "lyl123" + bitmaptoString(ImgUtils.getSmallBitmap(piclocation.get(i)));
                    break;
                case 2:
                    imagesJoined += "lyl123" + bitmaptoString(ImgUtils.getSmallBitmap(piclocation.get(i)));
                    break;
                case 3:
                    imagesJoined = imagesJoined + "lyl123" + bitmaptoString(ImgUtils.getSmallBitmap(piclocation.get(i)));
                    break;
                case 4:
                    imagesJoined += "lyl123" + bitmaptoString(ImgUtils.getSmallBitmap(piclocation.get(i)));
                    break;
                case 5:
                    imagesJoined += "lyl123" + bitmaptoString(ImgUtils.getSmallBitmap(piclocation.get(i)));
                    break;
                default:
                    break;
            }
        }
        // imagesJoined is still null when no slot has been encoded, which the submit handler
        // reports as "no photo taken".
        if (imagesJoined!=null) {
            images = imagesJoined.split("lyl123");
        }else {
            images = null;
        }
    }


    /**
     * bitmap转为base64
     */
    public String bitmaptoString(Bitmap bitmap) {

        // Compresses to JPEG at quality 30 to keep the request small, then base64-encodes the
        // bytes with Base64Encoder.
        String string = null;
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, bStream);
        byte[] bytes = bStream.toByteArray();
        Base64Encoder encoder = new Base64Encoder();
        string = encoder.encode(bytes);
        return string;
    }

    /*举报*/
    private void jvbao() {
        // Builds the request from the token, the current location held by MyApplication, the fixed
        // file name "a.jpg", the note, the plate number and the encoded images.
        JvBaoInfo jvBaoInfo = new JvBaoInfo();
        jvBaoInfo.setToken(preferences.getString("token", ""));
        JvBaoInfo.DataBean dataBean = new JvBaoInfo.DataBean();
        dataBean.setLatitude(MyApplication.getInstances().getLat());
        dataBean.setLongitude(MyApplication.getInstances().getLng());
        dataBean.setFileName("a.jpg");
        dataBean.setNotes(et_note.getText().toString());
        dataBean.setPlateNumber(et_plantnum.getText().toString());
        dataBean.setImages(images);
        jvBaoInfo.setModel(dataBean);
        showProgressDialog();
        // Disabling submit blocks duplicate sends while the request is in flight; onFinish
        // re-enables it whether the call succeeded or failed.
        btn_jvbao.setEnabled(false);
        addSubscription(apiStores.ReportCloseTocker(jvBaoInfo), new ApiCallback<StartRidingResult>() {
            @Override
            public void onSuccess(StartRidingResult model) {
                // On status 200, result code 123 is set before the success dialog, so it is the
                // result the caller sees when that dialog's button finishes the activity.
                if (model.getStatus() == 200) {
                    setResult(123);
                    jubaodialog.show();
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
                btn_jvbao.setEnabled(true);
                dismissProgressDialog();
            }
        });
    }

    /**
     * 举报成功弹出窗
     */
    private void setjubaoDialog() {
        // Builds the success dialog once, at 75% of the stored screen width in both width and
        // height, so later shows reuse it.
        View headview = LayoutInflater.from(this).inflate(R.layout.jubao_ok_dialog, null, false);
        TextView jubaookknow = (TextView) headview.findViewById(R.id.jubaookknow);
        jubaodialog = new Dialog(this, R.style.Dialog_Fullscreen);
        jubaodialog.setContentView(headview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        jubaodialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = jubaodialog.getWindow();
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = (int) (DataSingle.getInstance().PhoneW * 0.75);
        lp.height = (int) (DataSingle.getInstance().PhoneW * 0.75);
        dialogWindow.setWindowAnimations(R.style.mypopwindow_anim_style3);
        dialogWindow.setAttributes(lp);
        // This button is the only exit from the dialog: touches outside are ignored and the key
        // listener below swallows back.
        jubaookknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jubaodialog.dismiss();
                finish();
            }
        });
        Dialog.OnKeyListener keylistener = new Dialog.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Consumes only the first back key event (repeat count 0); repeated events fall
                // through to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        jubaodialog.setOnKeyListener(keylistener);
    }

    /**
     * 取消或确定举报弹出窗
     */
    private void setquerenjubaoDialog() {
        // Builds the full-screen confirm dialog once, sized to the stored screen width and height,
        // so each submit reuses the same views and countdown.
        View headview = LayoutInflater.from(this).inflate(R.layout.querenjubao_ok_dialog, null, false);
        querenjubaodialog = new Dialog(this, R.style.Dialog_Fullscreen);
        querenjubao_queding = (TextView) headview.findViewById(R.id.querenjubao1);
        querenjubao_quxiao = (TextView) headview.findViewById(R.id.quxiaojubao1);
        querenjubaodialog.setContentView(headview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        querenjubaodialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = querenjubaodialog.getWindow();
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = DataSingle.getInstance().PhoneW;
        lp.height = DataSingle.getInstance().PhoneH;
        dialogWindow.setAttributes(lp);
        Dialog.OnKeyListener keylistener = new Dialog.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        querenjubao_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel stops pending countdown messages and resets time, so reopening starts
                // again from five seconds.
                querenjubaodialog.dismiss();
                timehandler.removeMessages(0);
                time = 5;
            }
        });
        querenjubao_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the request starts, so the progress dialog from jvbao
                // is not covered by it.
                querenjubaodialog.dismiss();
                jvbao();
            }
        });
        querenjubaodialog.setOnKeyListener(keylistener);
    }

    /**
     * 点击EditText之外，隐藏键盘
     */

    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch lies outside its
        // window bounds. Strict comparisons count a touch exactly on the edge as outside. A null
        // or non-EditText view returns false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 多种隐藏软件盘方法的其中一种
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The keyboard check runs only on ACTION_DOWN, and the event is still dispatched normally
        // afterwards. A null focus is safe because isShouldHideInput returns false for it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // Pending countdown messages are removed so the handler cannot update the dialog's views
        // after the activity is gone; the confirm dialog is dismissed for the same reason.
        timehandler.removeMessages(0);
        querenjubaodialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Sets the same code as the back button so the system back key reports the activity was
        // left without a report.
        setResult(132);
        super.onBackPressed();
    }
}
