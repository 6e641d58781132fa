/*
 * Registers on the default EventBus from onCreate to onDestroy and builds one LoadingDialog per
 * activity, which showProcessing and hideProcessing toggle. Unlike LFTFragment it holds no cached
 * intent, and its onEvent does nothing. Subclasses override onEvent to react to events.
 */
package com.dalrario.lanfutun.activity.common;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.dalrario.lanfutun.bean.LFTBaseEventParams;
import com.dalrario.lanfutun.control.LoadingDialog;
import com.dalrario.lanfutun.utils.LFTUserUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * LFTActivity's counterpart for screens that host fragments: on the default EventBus while it
 * lives, with the login, message and loading-dialog helpers.
 */
public class LFTFragmentActivity extends FragmentActivity {

    /**
     * Created in onCreate, so showProcessing and hideProcessing work only after that has run.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        loadingDialog = new LoadingDialog(this);
        // Back cannot dismiss it, so every showProcessing needs a hideProcessing on each way a
        // request can end.
        loadingDialog.setCancelable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate.
        EventBus.getDefault().unregister(this);
    }

    protected void initViewsAndEvents() {
    }

    /**
     * Returns null and sets nothing when the id is not in the layout.
     */
    public View setClickListener(int id, View.OnClickListener listener) {
        View v = findViewById(id);
        if (v != null) {
            v.setOnClickListener(listener);
        }
        return v;
    }

    public void showMessage(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        // Puts the toast a third of the screen height below the top, as LFTFragment does.
        toast.setGravity(Gravity.TOP, 0, getResources().getDisplayMetrics().heightPixels / 3);
        toast.show();
    }

    protected void showProcessing() {
        loadingDialog.show();
    }

    protected void hideProcessing() {
        loadingDialog.dismiss();
    }

    public boolean isLoggedIn() {
        return LFTUserUtils.getInstance().isLoggedIn();
    }

    public void Login() {
        LFTUserUtils.getInstance().Login(this);
    }

    /**
     * The app has no IM service, so the IM session counts as connected, as in LFTActivity.
     */
    public boolean isIMLoggedIn() {
        return true;
    }

    /**
     * Left empty, because isIMLoggedIn already counts the IM session as connected.
     */
    public void IMLogin() {
    }

    @Subscribe
    public void onEvent(LFTBaseEventParams param) {
    }
}
