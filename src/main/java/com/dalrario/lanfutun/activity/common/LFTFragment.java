/*
 * Registers each instance on the default EventBus in onCreate and unregisters it in onDestroy, so
 * onEvent gets LFTBaseEventParams while the fragment lives. The view helpers look ids up in view,
 * so they work only after a subclass has set it. A caller caches an intent and starts login. When
 * an EVENT_USER_LOGIN or EVENT_IM_LOGIN event arrives with both login checks passing, that intent
 * is started and then dropped.
 */
package com.dalrario.lanfutun.activity.common;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dalrario.lanfutun.base.LFTIntent;
import com.dalrario.lanfutun.bean.LFTBaseEventParams;
import com.dalrario.lanfutun.net.bean.LFTUserBean;
import com.dalrario.lanfutun.utils.LFTUserUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base fragment with the helpers of LFTActivity: it is on the default EventBus while it lives,
 * looks views up in its inflated view, and holds one intent to start once login finishes.
 */
public class LFTFragment extends Fragment {

    /**
     * The inflated layout; subclasses set it in onCreateView before initViewsAndEvents.
     */
    protected View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only when still registered, so an instance that never registered is left
        // alone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected void initViewsAndEvents() {
    }

    /**
     * 80dp in pixels for this screen, for example 240px at density 3.0.
     */
    protected int getHeaderHeightPx() {
        return dp2px(80);
    }

    /**
     * Scales by the display density and truncates, so 15dp at density 1.5 gives 22.5, stored as
     * 22.
     */
    public int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Returns null and sets nothing when the id is not in view.
     */
    public View setClickListener(int id, View.OnClickListener listener) {
        View v = view.findViewById(id);
        if (v != null) {
            v.setOnClickListener(listener);
        }
        return v;
    }

    public TextView setTextViewText(int id, String text) {
        // The id must be in view; there is no null check before setText.
        TextView v = view.findViewById(id);
        v.setText(text);
        return v;
    }

    public void showMessage(String message) {
        Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        // Puts the toast a third of the screen height below the top, for example 800px on a
        // 2400px-high display.
        toast.setGravity(Gravity.TOP, 0, getResources().getDisplayMetrics().heightPixels / 3);
        toast.show();
    }

    public boolean isLoggedIn() {
        return LFTUserUtils.getInstance().isLoggedIn();
    }

    public void Login() {
        LFTUserUtils.getInstance().Login(getActivity());
    }

    /**
     * Always true, so onEvent in effect waits only for the user login.
     */
    public boolean isIMLoggedIn() {
        return true;
    }

    protected LFTUserBean getLoginUser() {
        return LFTUserUtils.getInstance().getUserDetail();
    }

    public String getTargetLocationFullName() {
        return LFTUserUtils.getInstance().getTargetLocationFullName();
    }

    /**
     * At most one pending intent; caching another replaces the first.
     */
    private LFTIntent cachedIntent = null;

    public void cacheIntent(LFTIntent intent) {
        cachedIntent = intent;
    }

    public Boolean hasCachedIntent() {
        return cachedIntent != null;
    }

    /**
     * Needs a cached intent. Its requestCode sends the result to this fragment, and clearing it
     * afterwards stops a later login event from starting it again.
     */
    public void startCachedIntent() {
        startActivityForResult(cachedIntent, cachedIntent.requestCode);
        cachedIntent = null;
    }

    public void clearCachedIntent() {
        cachedIntent = null;
    }

    @Subscribe
    public void onEvent(LFTBaseEventParams param) {
        // Fires for either login event only when an intent is waiting, so a login with nothing
        // cached does nothing.
        if (isLoggedIn()
                && isIMLoggedIn()
                && ("EVENT_IM_LOGIN".equals(param.eventName) || "EVENT_USER_LOGIN".equals(param.eventName))
                && hasCachedIntent()) {
            startCachedIntent();
        }
    }
}
