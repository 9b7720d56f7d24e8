/*
 * Shows a riding ranking for one day: onCreate builds the views and sets date to today's string,
 * then getMsg requests the ranking for that date, fills the header from the first entry plus the
 * stored head picture, and puts all entries in the list. A dialog of three wheels (year, month,
 * day) picks another date; confirming clears the list and calls getMsg again. mydianzan and
 * dianzan send the same praise request and, on success, raise the local counts and hand the list
 * back to the adapter. The callbacks share list, date, myid, zan and ismypress.
 */
package com.norrelor.zy.ui.activity.jvbaoandpaiming;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.norrelor.zy.R;
import com.norrelor.zy.entity.PaiMingResult;
import com.norrelor.zy.entity.ZanResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.ui.adapter.PaimingAdapter;
import com.norrelor.zy.ui.base.BaseActivity;
import com.norrelor.zy.ui.view.TXCircleImageView;
import com.norrelor.zy.ui.view.timeselect.NumericWheelAdapter;
import com.norrelor.zy.ui.view.timeselect.OnWheelScrollListener;
import com.norrelor.zy.ui.view.timeselect.WheelView;
import com.norrelor.zy.utils.DataSingle;
import com.norrelor.zy.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaimingActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton mBtnBack;
    private TextView mBtnTitle;
    private LinearLayout ll_nomsg, ll_hmsg, ll_selecttime;
    private TXCircleImageView txCircleImageView;
    private TextView tv_name, tv_pm, tv_mails, tv_zan;
    private ImageView iv_xin;
    private ListView lv_msg;
    private PaimingAdapter paimingAdapter;
    /**
     * Shared with the adapter and the praise callbacks; getMsg appends to it, so any reload must
     * clear it first.
     */
    private List<PaiMingResult.DataBean> list = new ArrayList<>();
    /**
     * Praise count shown in the header; after a load it only changes through the local increment
     * in mydianzan.
     */
    private int zan;
    /**
     * Account id of the first entry, as a string; it stays null until a load returns at least one
     * entry, and mydianzan sends it.
     */
    private String myid;
    /**
     * Replaced in initView before any request. After a dialog pick it has no zero padding, e.g.
     * "2024-3-5".
     */
    private String date = "2017-05-22";
    private TextView tv_time;
    /**
     * True once the header entry is praised; onClick then skips further own-praise requests.
     */
    private boolean ismypress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paiming);
        // initView must run first, because it sets date and the views that getMsg's callback
        // writes to.
        initView();
        getMsg();
    }

    private void initView() {
        mBtnBack = (ImageButton) findViewById(R.id.bar_btn_back);
        mBtnTitle = (TextView) findViewById(R.id.bar_text_title);
        mBtnTitle.setText("骑行排名");
        mBtnBack.setOnClickListener(this);

        ll_nomsg = (LinearLayout) findViewById(R.id.ll_paiming_nomsg);
        ll_hmsg = (LinearLayout) findViewById(R.id.ll_paiming_hmsg);
        txCircleImageView = (TXCircleImageView) findViewById(R.id.txciv_paiming_myhead);
        tv_name = (TextView) findViewById(R.id.tv_paiming_name);
        tv_pm = (TextView) findViewById(R.id.tv_paiming_pm);
        tv_mails = (TextView) findViewById(R.id.tv_paiming_mails);
        tv_zan = (TextView) findViewById(R.id.tv_paiming_zans);
        iv_xin = (ImageView) findViewById(R.id.iv_paiming_xin);
        iv_xin.setOnClickListener(this);
        lv_msg = (ListView) findViewById(R.id.lv_paiming_allmsg);
        ll_selecttime = (LinearLayout) findViewById(R.id.ll_paiming_selecttime);
        ll_selecttime.setOnClickListener(this);
        date = TimeUtils.getCurrentTimeInStringpm();
        tv_time = (TextView) findViewById(R.id.tv_paiming_time);
        tv_time.setText(date);
    }

    private void getMsg() {
        Map<String, String> params = new HashMap<>();
        // An empty string is sent when no token is stored.
        params.put("token", preferences.getString("token", ""));
        params.put("date", date);
        showProgressDialog();
        addSubscription(apiStores.RankingJourney(params), new ApiCallback<PaiMingResult>() {
            @Override
            public void onSuccess(PaiMingResult model) {
                // Status 200 fills the screen, 508, 506 or 307 close it with result 2501, and any
                // other status shows the server message.
                if (model.getStatus() == 200) {
                    if (model.getData().size() != 0) {
                        ll_nomsg.setVisibility(View.GONE);
                        ll_hmsg.setVisibility(View.VISIBLE);
                        // Any exception from Picasso is dropped; NO_CACHE and NO_STORE make the
                        // head picture load from the network on each refresh.
                        try {
                            Picasso.with(PaimingActivity.this)
                                    .load(preferences.getString("headPicture", ""))
                                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                                    .into(txCircleImageView);
                        } catch (Exception e) {

                        }
                        // The first entry feeds both the header and myid; mydianzan later skips
                        // index 0 when it looks for the user's row.
                        myid = model.getData().get(0).getAccountId() + "";
                        tv_name.setText(model.getData().get(0).getName());
                        tv_pm.setText(model.getData().get(0).getIndex() + "");
                        tv_mails.setText(model.getData().get(0).getMileage() + "KM");
                        zan = model.getData().get(0).getPoints();
                        tv_zan.setText(model.getData().get(0).getPoints() + "");
                        if (model.getData().get(0).isHasPraised()) {
                            iv_xin.setImageResource(R.mipmap.zan_t);
                            ismypress = true;
                        } else {
                            iv_xin.setImageResource(R.mipmap.zan_f);
                            ismypress = false;
                        }
                        // Appends instead of replacing; this is correct because the list starts
                        // empty and the date dialog clears it before reloading.
                        list.addAll(model.getData());
                        // A new adapter is created on each successful load with data.
                        initList();
                    } else {
                        ll_nomsg.setVisibility(View.VISIBLE);
                        ll_hmsg.setVisibility(View.GONE);
                    }
                } else if (model.getStatus() != 508 &&
                        model.getStatus() != 506 &&
                        model.getStatus() != 307) {
                    toastShow(model.getMessage());
                } else {
                    // For these statuses the screen ends with result 2501 and shows no toast.
                    setResult(2501);
                    finish();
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

    private void initList() {
        paimingAdapter = new PaimingAdapter(this, list);
        lv_msg.setAdapter(paimingAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_paiming_selecttime:
                // The dialog and its wheels are rebuilt on each open, so they always start at
                // today's date.
                initresultDailog();
                resultdialog.show();
                break;
            case R.id.iv_paiming_xin:
                // If the header entry is already praised, no request is sent.
                if (ismypress == false) {
                    mydianzan();
                }
                break;
            case R.id.bar_btn_back:
                finish();
                break;
        }
    }

    private Dialog resultdialog;

    private void initresultDailog() {
        View view = LayoutInflater.from(this).inflate(R.layout.selecttime_dialog, null);
        resultdialog = new Dialog(this, R.style.loading_dialog);

        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH) + 1;
        int curDate = c.get(Calendar.DATE);

        year = (WheelView) view.findViewById(R.id.year);
        // Wheel index equals year minus 1950, e.g. 2024 is index 74; with cyclic on, scrolling
        // past the current year wraps to 1950.
        year.setAdapter(new NumericWheelAdapter(1950, curYear));
        year.setLabel("年");
        year.setCyclic(true);
        year.addScrollingListener(scrollListener);

        month = (WheelView) view.findViewById(R.id.month);
        month.setAdapter(new NumericWheelAdapter(1, 12));
        month.setLabel("月");
        month.setCyclic(true);
        month.addScrollingListener(scrollListener);

        day = (WheelView) view.findViewById(R.id.day);
        // The day wheel needs an adapter before setCurrentItem; initDay sizes it to today's month.
        initDay(curYear, curMonth);
        day.setLabel("日");
        day.setCyclic(true);
        year.setCurrentItem(curYear - 1950);
        month.setCurrentItem(curMonth - 1);
        day.setCurrentItem(curDate - 1);
        Button btn_sure = (Button) view.findViewById(R.id.btn_selecttime_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two int terms are added before the string is joined, so indices 74, 2 and 4
                // give "2024-3-5".
                date = year.getCurrentItem() + 1950 + "-" + (month.getCurrentItem() + 1) + "-" + (day.getCurrentItem() + 1);
                // The list must be emptied here, because getMsg's success path appends.
                list.clear();
                tv_time.setText(date);
                getMsg();
                resultdialog.dismiss();
            }
        });

        ImageView iv_dismis = (ImageView) view.findViewById(R.id.iv_codedialog_dismis);
        iv_dismis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultdialog.dismiss();
            }
        });
        // 屏幕宽度的 80%
        resultdialog.setContentView(view, new LinearLayout.LayoutParams((int) (DataSingle.getInstance().PhoneW * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT));
// 设置window属性
        resultdialog.setCancelable(true);
        resultdialog.setCanceledOnTouchOutside(false);// 点击外部不消失
        // Clearing these flags lets the dialog window take focus and show the input method.
        resultdialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

    }

    private WheelView year;
    private WheelView month;
    private WheelView day;

    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
        }

        // When either wheel stops, the day range is rebuilt for the chosen year and month, so it
        // always matches that month's length.
        public void onScrollingFinished(WheelView wheel) {
            int n_year = year.getCurrentItem() + 1950;//年
            int n_month = month.getCurrentItem() + 1;//月
            initDay(n_year, n_month);
        }
    };

    private void initDay(int year, int month) {
        day.setAdapter(new NumericWheelAdapter(1, getDay(year, month), "%02d"));
        // Clamps the selection: index 30 (the 31st) with a 30-day month moves to index 29;
        // otherwise the same index is kept.
        if (day.getCurrentItem() - getDay(year, month) >= 0) {
            day.setCurrentItem(getDay(year, month) - 1);
        } else {
            day.setCurrentItem(day.getCurrentItem());
        }
    }

    private int getDay(int year, int month) {
        int day = 30;
        boolean flag = false;
        // Only divisibility by 4 is checked. For 1950 through 2099 this matches the Gregorian
        // rule, because 2000 is a leap year.
        switch (year % 4) {
            case 0:
                flag = true;
                break;
            default:
                flag = false;
                break;
        }
        // Any month outside 1 to 12 falls to the default of 30 days.
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                day = 31;
                break;
            case 2:
                day = flag ? 29 : 28;
                break;
            default:
                day = 30;
                break;
        }
        return day;
    }

    /**
     * Praises the user's own entry by sending myid. When data is true, it raises the header count
     * and marks the user's row in the list.
     */
    public void mydianzan() {
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        params.put("accountId", myid);
        params.put("date", date);
        addSubscription(apiStores.AddPraise(params), new ApiCallback<ZanResult>() {
            @Override
            public void onSuccess(ZanResult model) {
                if (model.getStatus() == 200) {
                    if (model.getData()) {
                        zan++;
                        tv_zan.setText(zan + "");
                        iv_xin.setImageResource(R.mipmap.zan_t);
                        ismypress = true;
                        // The user's own row in the list (after the header entry) gets the same
                        // praise.
                        for (int i = 1; i < list.size(); i++) {
                            // myid is a string, so each account id is turned into a string before
                            // comparing.
                            if ((list.get(i).getAccountId() + "").equals(myid)) {
                                list.get(i).setPoints(list.get(i).getPoints() + 1);
                                list.get(i).setHasPraised(true);
                            }
                        }
                        // Gives the changed list to the adapter so the list shows the new count.
                        paimingAdapter.setList(list);
                    } else {
                        toastShow(model.getMessage());
                    }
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
     * Praises the entry whose account id matches id, which must be a decimal string. On success
     * only the count of the first match goes up; hasPraised and the header are left unchanged.
     */
    public void dianzan(final String id) {
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        params.put("accountId", id);
        params.put("date", date);
        addSubscription(apiStores.AddPraise(params), new ApiCallback<ZanResult>() {
            @Override
            public void onSuccess(ZanResult model) {
                if (model.getStatus() == 200) {
                    if (model.getData()) {
                        for (int i = 0; i < list.size(); i++) {
                            // Integer.parseInt runs on each pass and throws NumberFormatException
                            // inside the callback if id is not numeric.
                            if (list.get(i).getAccountId() == Integer.parseInt(id)) {
                                list.get(i).setPoints(list.get(i).getPoints() + 1);
                                break;
                            }
                        }
                        // This only works after a load that had data, because paimingAdapter is
                        // created in initList.
                        paimingAdapter.setList(list);
                    } else {
                        toastShow(model.getMessage());
                    }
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
