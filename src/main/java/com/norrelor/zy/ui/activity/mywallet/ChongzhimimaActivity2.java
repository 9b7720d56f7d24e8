/*
 * Lets the user set a new six-character withdrawal password by typing it twice, then sends it to
 * the server and shows a success dialog. Two text watchers cap each field at six characters as the
 * user types. The button's listener checks length and equality before calling xiugaiyanzhengCode,
 * which sends the stored token with the new password. On status 200 it shows the dialog built in
 * onCreate, whose button returns result 1 and finishes the activity.
 */
package com.norrelor.zy.ui.activity.mywallet;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.LoginResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.utils.DataSingle;
import com.norrelor.zy.utils.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ChongzhimimaActivity2 extends BaseActivity {

    private TextView mBtnTitle;
    private ImageButton mBtnBack;
    private EditText pwd1 ,pwd2;
    /**
     * Success dialog, created once by setjubaoDialog and only shown after a 200 reply.
     */
    private Dialog jubaodialog;
    private Button btn_logout;
    private Animation operatingAnim;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chongzhimima2);
        // initView must run before initListener, which uses btn_logout, pwd1 and pwd2; the dialog
        // is built here so it exists before any request can succeed.
        initView();
        setjubaoDialog();
        initListener();
    }

    private void initListener() {

        btn_logout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // The watchers keep each field at most 6 long, so passing this trimmed check means
                // both hold exactly 6 characters with no surrounding spaces; "12345" is rejected
                // here while "123456" goes on to the equality check.
                if (pwd1.getText().toString().trim().length() < 6 || pwd2.getText().toString().trim().length() < 6) {
                    toastShow("密码需设定为6位数字");
                } else {
                    // Compares the untrimmed texts; only identical entries send the request, and
                    // any difference shows the mismatch toast.
                    if (pwd1.getText().toString().equals(pwd2.getText().toString()))  {
                        xiugaiyanzhengCode();
                    } else {
                        toastShow("两次输入密码不一致");
                    }
                }
            }
        });
    }

    private void initView() {
        mBtnBack = (ImageButton)findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView)findViewById(R.id.bar_text_title);
        mBtnTitle.setText("重置密码");
        btn_logout = (Button) findViewById(R.id.btn_logout);
        pwd1 = (EditText)findViewById(R.id.newpwd1);

        pwd1.addTextChangedListener(new EditTextWatcher1());
        pwd2 = (EditText)findViewById(R.id.newpwd2);
        pwd2.addTextChangedListener(new EditTextWatcher2());
    }
    /**
     * Cuts pwd1 back to its first six characters when it grows past six; EditTextWatcher2 does the
     * same for pwd2.
     */
    class EditTextWatcher1 implements TextWatcher {


        @Override
        public void afterTextChanged(Editable edt) {
            //作用：在所编辑的文本改变之后告知调用者
            //参数：edt代表编辑完后的结果
            if (TextUtils.isNullorEmpty(pwd1.getText().toString()) || pwd1.getText().toString().length() != 6) {
                // Only over-long text is changed, so pasting "1234567" leaves "123456". setText
                // fires afterTextChanged again, but the length is then 6, so the outer condition
                // is false and nothing more happens.
                if (pwd1.getText().toString().length() > 6) {
                    pwd1.setText(pwd1.getText().toString().substring(0,6));
                    // Puts the cursor after the sixth kept character so typing continues at the
                    // end.
                    pwd1.setSelection(6);
                    toastShow("密码需设定为6位数字");

                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            //作用：在执行文本编辑之前告知调用者
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

    }
    class EditTextWatcher2 implements TextWatcher {


        @Override
        public void afterTextChanged(Editable edt) {
            //作用：在所编辑的文本改变之后告知调用者
            //参数：edt代表编辑完后的结果
            if (TextUtils.isNullorEmpty(pwd2.getText().toString()) || pwd2.getText().toString().length() != 6) {
                if (pwd2.getText().toString().length() > 6) {
                    pwd2.setText(pwd2.getText().toString().substring(0,6));
                    pwd2.setSelection(6);
                    toastShow("密码需设定为6位数字");

                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            //作用：在执行文本编辑之前告知调用者
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

    }

    /**
     * Builds the success dialog as a centred window that touching outside cannot close.
     */
    private void setjubaoDialog() {

        View headview = LayoutInflater.from(this).inflate(R.layout.jubao_ok_dialog,null,false);
        TextView jubaookknow = (TextView)headview.findViewById(R.id.jubaookknow);
        TextView sucesstitle = (TextView)headview.findViewById(R.id.sucesstitle);
        TextView notes = (TextView)headview.findViewById(R.id.notes);
        sucesstitle.setText("修改成功");
        notes.setText("你的提现密码已经重置,\n请使用新的提现密码进行提现");
        jubaodialog = new Dialog(this, R.style.Dialog_Fullscreen);
        jubaodialog.setContentView(headview, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // 设置window属性
        jubaodialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = jubaodialog.getWindow();
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);//软键盘弹出时不调整布局
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // Width and height both use PhoneW, so a PhoneW of 1080 gives an 810 by 810 window.
        lp.width = (int) (DataSingle.getInstance().PhoneW * 0.75);
        lp.height = (int) (DataSingle.getInstance().PhoneW * 0.75); // 高度设置
        dialogWindow.setWindowAnimations(R.style.mypopwindow_anim_style3);
        dialogWindow.setAttributes(lp);
        jubaookknow.setText("返回首页");
        // The only way out of the dialog: dismiss it, return result 1 to the caller, and close
        // this screen.
        jubaookknow.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                jubaodialog.dismiss();
                setResult(1);
                finish();
            }
        });

        //设置点击返回键无效
        DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes a back press with repeat count 0, so a single back tap closes neither
                // the dialog nor the activity; other keys return false and are handled normally.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getRepeatCount() == 0) {
                        return true; // 拦截事件
                    }
                }
                return false;
            }
        };
        jubaodialog.setOnKeyListener(keylistener);
    }




    /**
     * Sends the token from preferences (empty string if none) and pwd1's text; the progress dialog
     * shown before the call is closed in onFinish.
     */
    private void xiugaiyanzhengCode() {
        Map<String,String> params=new HashMap<>();
        params.put("token",preferences.getString("token",""));
        params.put("newPwd", pwd1.getText().toString());

        showProgressDialog();
        addSubscription(apiStores.ModifyPwdByName(params),new ApiCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult model) {
                // Any status other than 200 shows the server's message and leaves the form as it
                // is.
                if (model.getStatus() == 200) {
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
                dismissProgressDialog();
            }
        });
    }
}
