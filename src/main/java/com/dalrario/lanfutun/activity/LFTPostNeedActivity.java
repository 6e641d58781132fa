/*
 * Opens the local web page beginneed.html in the shared web-view screen with the navigation bar
 * hidden. createIntent packs the service and seller details into a map under "init_params" for the
 * page to read.
 */
package com.dalrario.lanfutun.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalrario.lanfutun.activity.common.LFTBaseWebViewEx;
import com.dalrario.lanfutun.base.LFTIntent;

import java.util.HashMap;

public class LFTPostNeedActivity extends LFTBaseWebViewEx {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the base screen's views exist before the bar is hidden.
        hideNavigationBar();
    }

    public static LFTIntent createIntent(Context context,
                                         String service_id,
                                         String title,
                                         String template,
                                         String sellerid,
                                         String sellerRealName,
                                         String sellerAvatar
    ) {
        LFTIntent intent = new LFTIntent(context, LFTPostNeedActivity.class);
        HashMap<String, Object> params = new HashMap<>();
        params.put("service_id", service_id);
        params.put("title", title);
        params.put("template", template);
        params.put("sellerid", sellerid);
        params.put("sellerrealname", sellerRealName);
        params.put("selleravatar", sellerAvatar);
        // A null or empty service_id also adds servicestep=1 to the page's start parameters;
        // otherwise the key is absent.
        if (TextUtils.isEmpty(service_id)) {
            params.put("servicestep", 1);
        }
        intent.putExtra("init_params", params);
        intent.putExtra("init_page", "beginneed.html");

        return intent;
    }
}
