/*
 * The "My" tab fragment inflates the user page, binds its header views and menu rows, and sends
 * each tap to another screen. Most rows share one click listener that switches on the view id,
 * while the help and team rows have their own lambdas. Targets are native activities, Flutter
 * pages opened through LFTFlutterActivity.createIntent with a "route" map, or a web view. The
 * header (nickname, round avatar, tunb text) is filled from the cached user detail in LFTUserUtils
 * on every onResume and whenever an EventParams event reports that local user info changed. The
 * fragment unregisters from the default EventBus in onDestroy.
 */
package com.dalrario.lanfutun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.common.LFTFlutterActivity;
import com.dalrario.lanfutun.activity.common.LFTFragment;
import com.dalrario.lanfutun.activity.common.LFTWebViewActivity;
import com.dalrario.lanfutun.activity.my.LFTMyBaseInfoActivity;
import com.dalrario.lanfutun.activity.my.LFTMyTunbActivity;
import com.dalrario.lanfutun.activity.my.LFTMyTunkeActivity;
import com.dalrario.lanfutun.activity.my.LFTUserSetActivity;
import com.dalrario.lanfutun.activity.my.LFTUserWalletActivity;
import com.dalrario.lanfutun.base.LFTIntent;
import com.dalrario.lanfutun.bean.EventParams;
import com.dalrario.lanfutun.control.CircleTransform;
import com.dalrario.lanfutun.net.bean.LFTUserBean;
import com.dalrario.lanfutun.utils.LFTUserUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的模块fragment
 */
public class FragmentMy extends LFTFragment {
    /**
     * Last user detail passed to setUserInfo. It stays null until a non-null detail arrives, and
     * it is handed to the information and security screens.
     */
    private LFTUserBean mUserInfoBean;
    /**
     * Shared by several click cases and lambdas. Some cases declare a local Intent that shadows
     * this field instead.
     */
    Intent intent;

    RelativeLayout
            layout_mall,
            layout_mywallet,
            layout_user_task,
            layout_user_order;

    LinearLayout
            layout_information,
            layout_security,
            layout_taskcoll,
            layout_set,
            layout_help;

    /**
     * Header views filled by setUserInfo. tunbTextView is bound separately next to its row's click
     * listener.
     */
    ImageView imgUserImg;
    TextView text_name;
    TextView text_switch;
    TextView tunbTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Assigns the inherited view field before initViewsAndEvents runs, because ViewInit looks
        // up every child through it. attachToRoot is false so the fragment manager attaches the
        // view itself.
        view = inflater.inflate(R.layout.fg_user, container, false);
        initViewsAndEvents();
        return view;
    }

    @Override
    protected void initViewsAndEvents() {
        // Base-class setup runs before this fragment's own binding.
        super.initViewsAndEvents();
        ViewInit();

    }

    /**
     * 初始化View
     */
    private void ViewInit() {
        // Each id must exist in fg_user. A missing one leaves a null field, and the
        // setOnClickListener calls below would then throw.
        layout_mall = view.findViewById(R.id.layout_user_mall);
        layout_mywallet = view.findViewById(R.id.layout_user_my_wallet);
        layout_information = view.findViewById(R.id.layout_user_information);
        layout_security = view.findViewById(R.id.layout_user_security);
        layout_taskcoll = view.findViewById(R.id.layout_user_taskcoll);
        layout_set = view.findViewById(R.id.layout_user_set);
        layout_user_task = view.findViewById(R.id.layout_user_task);
        layout_user_order = view.findViewById(R.id.layout_user_order);
        imgUserImg = view.findViewById(R.id.img_fg_user);
        text_name = view.findViewById(R.id.text_user_name);
        text_switch = view.findViewById(R.id.text_user_switch);

        layout_mall.setOnClickListener(listener);
        layout_mywallet.setOnClickListener(listener);
        layout_information.setOnClickListener(listener);
        layout_security.setOnClickListener(listener);
        layout_taskcoll.setOnClickListener(listener);
        layout_user_task.setOnClickListener(listener);
        layout_user_order.setOnClickListener(listener);
        layout_set.setOnClickListener(listener);
        text_switch.setOnClickListener(listener);
        // The card row is not kept as a field; only its listener is set.
        view.findViewById(R.id.lay_mycard).setOnClickListener(listener);

        view.findViewById(R.id.mytunb_lay).setOnClickListener(listener);
        tunbTextView = view.findViewById(R.id.mytunb_content_textview);

        view.findViewById(R.id.my_need_lay).setOnClickListener(listener);
        // The help and team rows use their own listeners rather than the shared switch.
        setClickListener(R.id.help_layout, helpClickListener);
        setClickListener(R.id.lay_myteam, myTeamClickListener);
    }

    /**
     * 各component的ClickListener声明定义
     *
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dispatches on the tapped view's id. Ids not listed here fall to default and do
            // nothing.
            switch (v.getId()) {
                case R.id.layout_user_mall:
                    intent = new Intent(getActivity(), UserShop.class);
                    startActivity(intent);
                    break;

                case R.id.layout_user_my_wallet:
                    intent = new Intent(getActivity(), LFTUserWalletActivity.class);
                    startActivity(intent);
                    break;

                case R.id.layout_user_information:
                    // Ignores the tap until setUserInfo has stored a non-null detail. The bean is
                    // sent whole, and its avatar and nickname are also sent as separate extras.
                    if (mUserInfoBean == null) return;
                    intent = new Intent(getActivity(), LFTMyBaseInfoActivity.class);
                    intent.putExtra("userinfo", mUserInfoBean);
                    intent.putExtra("avatar", mUserInfoBean.avatar);
                    intent.putExtra("nickname", mUserInfoBean.nickname);
                    startActivity(intent);
                    break;

                case R.id.layout_user_security:
                    intent = new Intent(getActivity(), UserSecurity.class);
                    // This case has no null check, so it can pass a null bean before user info has
                    // loaded.
                    intent.putExtra("userinfo", mUserInfoBean);
                    startActivity(intent);
                    break;

                case R.id.layout_user_taskcoll: {
                    // The "route" entry in the map selects the Flutter page to show.
                    HashMap<String, Object> feed = new HashMap<>();
                    feed.put("route", "mycollections");
                    intent = LFTFlutterActivity.createIntent(getActivity(), feed);
                    startActivity(intent);
                }
                break;

                case R.id.layout_user_set:
                    intent = new Intent(getActivity(), LFTUserSetActivity.class);
                    startActivity(intent);
                    break;

                case R.id.layout_user_task:
                    intent = new Intent(getActivity(), UserOrder.class);
                    // Task and order rows open the same UserOrder screen. The isHire flag (false
                    // here, true below) tells it which side to show.
                    intent.putExtra("isHire", false);
                    startActivity(intent);
                    break;
                case R.id.layout_user_order:
                    intent = new Intent(getActivity(), UserOrder.class);
                    intent.putExtra("isHire", true);
                    startActivity(intent);
                    break;
                case R.id.lay_mycard: {
                    Intent intent = new Intent(getActivity(), LFTMyTunkeActivity.class);
                    startActivity(intent);
                }
                break;
                case R.id.mytunb_lay: {
                    Intent intent = new Intent(getActivity(), LFTMyTunbActivity.class);
                    startActivity(intent);
                }
                break;

                case R.id.my_need_lay: {
                    HashMap<String, Object> feed = new HashMap<>();
                    feed.put("route", "/myneed");
                    // Builds the Flutter intent from getContext(), where the collections case uses
                    // getActivity().
                    Intent intent = LFTFlutterActivity.createIntent(getContext(), feed);
                    startActivity(intent);
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Opens the Flutter "/myteam" page and stores the intent in the shared field.
     */
    View.OnClickListener myTeamClickListener = v -> {
        HashMap<String, Object> feed = new HashMap<>();
        feed.put("route", "/myteam");
        intent = LFTFlutterActivity.createIntent(getContext(), feed);
        startActivity(intent);
    };

    View.OnClickListener helpClickListener = v -> {
        // startActivity accepts the LFTIntent returned here, so it is an Intent subtype.
        LFTIntent intent = LFTWebViewActivity.createIntent(getContext(), "help");
        startActivity(intent);
    };


    /**
     * A null detail returns early, leaving the header and mUserInfoBean unchanged.
     */
    private void setUserInfo(LFTUserBean userDetail) {
        if (userDetail == null) return;
        mUserInfoBean = userDetail;

        text_name.setText(userDetail.nickname);

        // Turns backslashes into forward slashes so Glide gets a usable path, for example
        // "img\a\b.png" becomes "img/a/b.png".
        String url = userDetail.avatar.replace("\\", "/");
        //设置用户头像
        Glide.with(getActivity())
                .load(url)
                .placeholder(R.drawable.erha)//设置占位图
                .error(R.drawable.erha)//设置错误图片
                .transform(new CircleTransform(getActivity(), 1))
                .into(imgUserImg);
    }

    /**
     * Refreshes the header only when the event reports that the locally stored user info changed;
     * other events are ignored. A null user detail (after a log-out) leaves the header as it is,
     * as setUserInfo and onResume do.
     */
    @Subscribe
    public void onEvent(EventParams params) {
        // Reads the detail from the singleton again for each use instead of keeping one local
        // copy.
        if (params.isUserLocalInfoUpdated() && LFTUserUtils.getInstance().getUserDetail() != null) {
            setUserInfo(LFTUserUtils.getInstance().getUserDetail());
            tunbTextView.setText(LFTUserUtils.getInstance().getUserDetail().getTunbString());
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown so no EventBus event reaches a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When getUserDetail returns null, setUserInfo returns early but the tunb line throws
        // NullPointerException. The empty catch swallows it, so the tunb text keeps its previous
        // value.
        try {
            LFTUserBean userInfo = LFTUserUtils.getInstance().getUserDetail();
            setUserInfo(userInfo);
            tunbTextView.setText(LFTUserUtils.getInstance().getUserDetail().getTunbString());
        } catch (Exception e) {

        }

    }
}
