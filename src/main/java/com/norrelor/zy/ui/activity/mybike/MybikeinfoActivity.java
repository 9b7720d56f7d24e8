/*
 * Shows the user's bikes in a grid loaded from the bicycle-number API with the stored token, and
 * links to transfer, detail and purchase screens. The bike count, `cansellnum`, starts from the
 * launching intent and is replaced by the size of each loaded list, then handed to the transfer
 * screen. The list is reloaded when the purchase screen returns result 1 or when the String event
 * "buybikeok" is posted on EventBus. A successful transfer passes result 1 to this screen's caller
 * and closes it.
 */
package com.norrelor.zy.ui.activity.mybike;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.MyBicycleNumberInterfaceResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.activity.mywallet.MyDetailActivity;
import com.norrelor.zy.ui.adapter.DancheinfoAdapter;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.utils.DataSingle;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.Map;

public class MybikeinfoActivity extends BaseActivity implements View.OnClickListener
{
	private ImageButton mBtnBack;
	private TextView    mBtnTitle;
	private GridView    gv;
	private DancheinfoAdapter adapter;
	private TextView tv_zr,tv_sy,tv_rg;
	private LinearLayout ll_mybike_nomsg;
	/**
	 * Number of bikes shown. It defaults to 0 when the intent has no "cansellnum" extra. After
	 * each status-200 load it becomes the list size, for example 3 bikes gives 3, and it is sent
	 * to the transfer screen as "zrnum".
	 */
	private int cansellnum=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybikeinfo);
		cansellnum=this.getIntent().getIntExtra("cansellnum",0);
		initView();
		// Registered before the first load and paired with the unregister in onDestroy, so addbike
		// can reload the list while this screen exists.
		EventBus.getDefault().register(this);
		getMsg();
		initListener();
	}
	
	Dialog infodialog;
	private void setDialog ()
	{
		final View headview = LayoutInflater.from(this).inflate(R.layout.danchetishi_dialog,null, false);
		TextView queding = (TextView) headview.findViewById(R.id.queding);
		infodialog = new Dialog(this, R.style.Dialog_Fullscreen);
		queding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				infodialog.dismiss();
			}
		});
		infodialog.setContentView(headview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		infodialog.setCanceledOnTouchOutside(true); // 外部点击取消
		// 设置窗口的相关属性
		Window dialogWindow = infodialog.getWindow();
		dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// The dialog width is 75% of the stored phone width, truncated to an int: 1080 gives 810.
		lp.width = (int) (DataSingle.getInstance().PhoneW * 0.75); // 宽度
		dialogWindow.setWindowAnimations(R.style.mypopwindow_anim_style3);
		dialogWindow.setAttributes(lp);
	}
	
	private void initListener()
	{
		tv_zr.setOnClickListener(this);
		tv_sy.setOnClickListener(this);
		tv_rg.setOnClickListener(this);
	}
	
	private void initView()
	{
		ll_mybike_nomsg=(LinearLayout) findViewById(R.id.ll_mybike_nomsg);
		gv=(GridView) findViewById(R.id.mydanche_gv);
		tv_zr=(TextView) findViewById(R.id.mybike_zr);
		tv_sy=(TextView) findViewById(R.id.mybike_detail);
		tv_rg=(TextView) findViewById(R.id.buydanche);
		mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
		mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
		mBtnTitle.setText("单车详情");
	}
	
	private void getMsg()
	{
		Map<String, String> params = new HashMap<>();
		// An empty token is sent if none has been saved in preferences.
		params.put("token", preferences.getString("token", ""));
		addSubscription(apiStores.MyBicycleNumberInterface(params), new ApiCallback<MyBicycleNumberInterfaceResult>()
		{
			@Override
			public void onSuccess(final MyBicycleNumberInterfaceResult model)
			{
				// Only status 200 changes the grid and the count. Any other status only toasts the
				// server message and leaves the previous list on screen.
				if (model.getStatus() == 200)
				{
					cansellnum=model.getData().size();
					// With zero bikes, the grid is hidden and the empty-state layout is shown
					// instead.
					if (cansellnum>0){
						gv.setVisibility(View.VISIBLE);
						ll_mybike_nomsg.setVisibility(View.GONE);
					}else {
						gv.setVisibility(View.GONE);
						ll_mybike_nomsg.setVisibility(View.VISIBLE);
					}
					// Each load builds a new adapter, so the old list is replaced rather than
					// appended to.
					adapter=new DancheinfoAdapter(MybikeinfoActivity.this,model.getData());
					gv.setAdapter(adapter);
				} else
				{
					toastShow(model.getMessage());
				}
			}
			
			@Override public void onFailure(String msg)
			{
			}
			
			@Override public void onFinish()
			{
			}
		});
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.mybike_zr:
				Intent intent=new Intent(MybikeinfoActivity.this,ZhuanRangActivity.class);
				intent.putExtra("zrnum",cansellnum);
				// Request code 10010 is matched in onActivityResult to close this screen after a
				// transfer succeeds.
				startActivityForResult(intent,10010);
				break;
			case R.id.mybike_detail:
				Intent intent2=new Intent(MybikeinfoActivity.this,MyDetailActivity.class);
				intent2.putExtra("type","2");
				startActivity(intent2);
				break;
			case R.id.buydanche:
				Intent intent1=new Intent(MybikeinfoActivity.this,RengouActivity.class);
				// Request code 100 is matched in onActivityResult to reload after a purchase.
				startActivityForResult(intent1,100);
				break;
		}
	}
	
	@Override protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		super.onActivityResult(requestCode,resultCode,data);
		// A reply is acted on only when both the request code and result code 1 match. Other
		// results from these screens change nothing, apart from the 789 check below.
		if (requestCode==100&&resultCode==1)
		{
			getMsg();
		}else if (requestCode==10010&&resultCode==1){
			setResult(1);
			finish();
		}
		// This check ignores the request code, so any started screen returning 789 closes this
		// one.
		if (resultCode==789)
		{
			finish();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Unregistering here stops the bus from delivering events to a destroyed activity.
		EventBus.getDefault().unregister(this);
	}
	
	@Subscribe(threadMode = ThreadMode.MainThread)
	public void addbike(String event)
	{
		// Every posted String reaches this subscriber. Only the exact text "buybikeok" triggers a
		// reload.
		if (event.equals("buybikeok"))//认购了一辆单车
		{
			getMsg();
		}
	}
}
