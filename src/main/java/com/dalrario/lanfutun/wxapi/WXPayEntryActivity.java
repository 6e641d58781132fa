/*
 * Receives WeChat payment results. The shared API object from MyApp parses the incoming intent and
 * calls back onResp, which shows a toast for the outcome, broadcasts a success over EventBus and
 * closes the activity.
 */
package com.dalrario.lanfutun.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dalrario.lanfutun.MyApp;
import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.bean.EventParams;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        
        api = MyApp.api;
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent in step with the result now being handled
		// when this activity is reused.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == 0) {
			Toast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

			EventParams message = new EventParams();
			message.setCashIn(true);
			// Subscribers to EventParams learn of the completed payment through the cash-in flag.
			EventBus.getDefault().post(message);
		} else if (resp.errCode == -2) {
			Toast.makeText(WXPayEntryActivity.this, "支付已取消", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(WXPayEntryActivity.this, resp.errCode + "," + resp.errStr, Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
