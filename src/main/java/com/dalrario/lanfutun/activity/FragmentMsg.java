/*
 * Inflates the message screen's layout and builds the conversation list once when the view is
 * created, then rebuilds it whenever an IM login event reports success.
 */
package com.dalrario.lanfutun.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.common.LFTFragment;
import com.dalrario.lanfutun.bean.LFTBaseEventParams;

public class FragmentMsg extends LFTFragment {

    public static final String SYSTEM_FRIEND_REQ_CONVERSATION = "sysfrdreq";
    public static final String SYSTEM_TRIBE_CONVERSATION = "sysTribe";
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment framework, which adds the
        // returned view to the container itself.
        view = inflater.inflate(R.layout.fg_msg, container, false);
        initViewsAndEvents();
        return view;
    }


    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        buildConversationList();
    }

    @Override
    public void onEvent(LFTBaseEventParams baseEventParams) {
        super.onEvent(baseEventParams);
        // Putting the literal first keeps a null eventName from throwing; events with any status
        // other than STATUS_OK are ignored.
        if ("EVENT_IM_LOGIN".equals(baseEventParams.eventName) && baseEventParams.status == LFTBaseEventParams.STATUS_OK) {
            buildConversationList();
        }
    }


    private void buildConversationList() {
    }
}
