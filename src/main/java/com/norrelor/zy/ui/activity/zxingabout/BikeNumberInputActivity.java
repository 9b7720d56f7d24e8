/*
 * Lets the user type a bike number by hand and returns it to the calling screen, with a torch
 * toggle for reading the plate in the dark. Two inputs coexist. A hidden EditText feeds every
 * change into key, and setKey spreads that text over six display boxes, one character each. The
 * value that is actually returned comes from et_inputnum_new, under the extra "result" with
 * RESULT_OK. The torch uses the legacy Camera API: the camera is opened on the first tap of the
 * light icon and released on confirm, on the back button, in onBackPressed and in onDestroy.
 */
package com.norrelor.zy.ui.activity.zxingabout;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.ui.base.BaseActivity;

import java.io.IOException;

public class BikeNumberInputActivity extends BaseActivity implements View.OnClickListener {


private ImageButton mBtnBack;
    private TextView mBtnTitle;

    /**
     * This field alone supplies the value returned to the caller; the six boxes play no part in
     * the result.
     */
    private EditText et_inputnum_new;
    /**
     * The six boxes mirror the first six characters of key.
     */
    private TextView t1, t2, t3, t4, t5, t6;
    /**
     * Declared as TextView but bound to an EditText; only addTextChangedListener is used on it.
     */
    private TextView et;
    private Button btn_js;
    /**
     * Holds the full current text of the hidden field and is replaced, not appended, on every
     * change.
     */
    String key = "";
    private ImageView iv_light;
    /**
     * Tracks the torch state this screen last set. It starts false, so the first tap turns the
     * torch on.
     */
    private boolean islightopen;

    //手电筒对象
    private Camera mCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bike_number_input);
        initView();
    }

    private void initView() {
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);

        mBtnTitle.setText("手动解码");

        mBtnBack.setOnClickListener(this);


        et_inputnum_new = (EditText) findViewById(R.id.et_inputnum_new);
        t1 = (TextView) findViewById(R.id.input_t1);
        t2 = (TextView) findViewById(R.id.input_t2);
        t3 = (TextView) findViewById(R.id.input_t3);
        t4 = (TextView) findViewById(R.id.input_t4);
        t5 = (TextView) findViewById(R.id.input_t5);
        t6 = (TextView) findViewById(R.id.input_t6);
        et = (EditText) findViewById(R.id.input_editHide);
        // tw is a field initializer, so it is already assigned by the time onCreate runs and is
        // never null here.
        et.addTextChangedListener(tw);
        //确认按钮
        btn_js = (Button) findViewById(R.id.btn_binput_js);
        btn_js.setOnClickListener(this);

        //开关灯
        iv_light = (ImageView) findViewById(R.id.iv_bnumber_light);
        iv_light.setOnClickListener(this);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the camera only if the torch was used at least once, since mCamera stays null
        // until then.
        if (mCamera != null){
            mCamera.release();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first, and the camera is released afterwards.
        super.onBackPressed();
        if (mCamera != null){
            mCamera.release();
        }
    }

    TextWatcher tw = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The whole text is copied each time, so setKey rebuilds the six boxes from scratch
            // instead of patching one box.
            key = s.toString();
            //调用方法 在txt里面进行展示
            setKey();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //手电筒灯点击
            case R.id.iv_bnumber_light:

                try {
                    // Camera.open throws a RuntimeException when the camera cannot be reached; the
                    // outer catch absorbs it and the tap does nothing.
                    if (mCamera == null) {
                        mCamera = Camera.open();
                    }
                    // Each tap flips islightopen and applies the matching flash mode, so taps
                    // alternate on and off.
                    if (!islightopen) {
                        //打开
                        islightopen = true;
                        Camera.Parameters mParameters = mCamera.getParameters();
                        mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        mCamera.setParameters(mParameters);
                        try {
                            // startPreview needs a preview target even though no image is shown,
                            // so a throwaway SurfaceTexture is supplied.
                            mCamera.setPreviewTexture(new SurfaceTexture(10));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        mCamera.startPreview();
                    } else {
                        //关闭
                        islightopen = false;
                        Camera.Parameters mParameters = mCamera.getParameters();
                        mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        mCamera.setParameters(mParameters);
                        // Turning the torch off keeps the camera and its preview; only the flash
                        // mode changes, so the next tap reuses the same Camera.
                        mCamera.startPreview();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //确认
            case R.id.btn_binput_js:
                //输入为空，不能传
                if (et_inputnum_new.getText().toString().equals("")) {
                    toastShow("请输入正确的单车编码！");
                } else {
                    Intent resultData = new Intent();
                    // The caller reads the number from the extra "result".
                    resultData.putExtra("result", et_inputnum_new.getText().toString());//返回结果给上一个activity
                    setResult(RESULT_OK, resultData);//设置回调结果
                    // The camera is released before closing so that it is free for the scanner or
                    // other apps.
                    if (mCamera != null) {
                        mCamera.release();
                    }
                    finish();
                }

                break;
            case R.id.bar_btn_back:
                //关闭手电
                if (mCamera != null) {
                    mCamera.release();
                }
                finish();
                break;
        }
    }

    /**
     * 动态设置key(数字键盘)
     */
    void setKey() {
        //体现在TextView上面，模仿密码输入框的效果。
        char[] arr = key.toCharArray();

        //每次让txt显示的东西清空
        t1.setText("");
        // All boxes are cleared first so that deleted characters disappear. For example, going
        // from "12345" to "1234" leaves t5 empty.
        t2.setText("");
        t3.setText("");
        t4.setText("");
        t5.setText("");
        t6.setText("");

        //每次txt的背景恢复最初始的颜色
        t1.setBackgroundResource(R.drawable.shape_input_area);
        // Backgrounds are reset together with the text, so only filled boxes keep the highlighted
        // shape after the loop.
        t2.setBackgroundResource(R.drawable.shape_input_area);
        t3.setBackgroundResource(R.drawable.shape_input_area);
        t4.setBackgroundResource(R.drawable.shape_input_area);
        t5.setBackgroundResource(R.drawable.shape_input_area);
        t6.setBackgroundResource(R.drawable.shape_input_area);

        //遍历输入的数字的长度。然后让每个txt显示正确的数字，
        for (int i = 0; i < arr.length; i++) {
            // Index i fills box t(i+1), and characters beyond the sixth are dropped. For example,
            // key "ABC1234" shows A, B, C, 1, 2, 3 and ignores the final 4.
            if (i == 0) {
                t1.setText(String.valueOf(arr[0]));
                t1.setBackgroundResource(R.drawable.shape_input_ok_red);
            } else if (i == 1) {
                t2.setText(String.valueOf(arr[1]));
                t2.setBackgroundResource(R.drawable.shape_input_ok_red);
            } else if (i == 2) {
                t3.setText(String.valueOf(arr[2]));
                t3.setBackgroundResource(R.drawable.shape_input_ok_red);
            } else if (i == 3) {

                t4.setText(String.valueOf(arr[3]));
                t4.setBackgroundResource(R.drawable.shape_input_ok_red);
            } else if (i == 4) {
                t5.setText(String.valueOf(arr[4]));
                t5.setBackgroundResource(R.drawable.shape_input_ok_red);
            } else if (i == 5) {
                t6.setText(String.valueOf(arr[5]));
                t6.setBackgroundResource(R.drawable.shape_input_ok_red);
            }

        }
    }
}
