package com.norrelor.zy.ui.activity.mywallet;

import android.view.View;
import android.widget.TextView;

import com.norrelor.zy.R;
import com.norrelor.zy.entity.WithDrawIntroduceResult;
import com.norrelor.zy.http.ApiCallback;
import com.norrelor.zy.utils.TextUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 提现 from MyWalletActivity4: the same withdrawal as TixiannewActivity, from the income plus the
 * Yi voucher income (prefs "incomeAmount" + "yiQuanIncoming", the wallet's 可提现 figure). Below
 * the rules of v2/WithDrawIntroduce it shows those of v2/CityWithDrawIntroduce when the server
 * gives any (city partners). Returns 1 after a withdrawal.
 */
public class TixiannewActivity2 extends TixiannewActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tixiannew2;
    }

    @Override
    protected BigDecimal getKetixian() {
        return amountOf("incomeAmount").add(amountOf("yiQuanIncoming"));
    }

    /** None: the server takes the income first and the rest off the Yi voucher income. */
    @Override
    protected String getWithdrawType() {
        return null;
    }

    @Override
    protected void getIntroduce() {
        super.getIntroduce();
        getCityIntroduce();
    }

    /** 城市合伙人提现说明; an empty text keeps its block hidden. */
    private void getCityIntroduce() {
        Map<String, String> params = new HashMap<>();
        params.put("token", preferences.getString("token", ""));
        addSubscription(apiStores.CityWithDrawIntroduce(params), new ApiCallback<WithDrawIntroduceResult>() {
            @Override
            public void onSuccess(WithDrawIntroduceResult model) {
                if (model.getStatus() == 200 && !TextUtils.isNullorEmpty(model.getData())) {
                    ((TextView) findViewById(R.id.tv_tixian_cityrules)).setText(model.getData());
                    findViewById(R.id.ll_tixian_cityrules).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }
}
