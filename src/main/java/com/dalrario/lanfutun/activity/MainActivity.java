/*
 * Hosts the app's main screen, where a bottom tab bar swaps four fragments in the center_boby
 * container. It reacts to EventBus events by switching tabs, running user and IM login, and
 * starting or ending location tracking. Location flows in a fixed order: StartLocation checks
 * permissions, startLocationWithTencent registers LFTTencentLocationListener, and the first fix is
 * stored in LFTUserUtils and posted as an event. onEvent then uploads that fix and stops updates.
 * The waitForChangeViewIndex and tab fragment fields are shared by the click, result and event
 * handlers.
 */
package com.dalrario.lanfutun.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalrario.lanfutun.R;
import com.dalrario.lanfutun.activity.common.LFTFlutterActivity;
import com.dalrario.lanfutun.activity.common.LFTFragmentActivity;
import com.dalrario.lanfutun.bean.EventParams;
import com.dalrario.lanfutun.bean.LFTBaseEventParams;
import com.dalrario.lanfutun.dataprocess.TestData;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.bean.LFTUserBean;
import com.dalrario.lanfutun.net.bean.SendCodeBean;
import com.dalrario.lanfutun.net.bean.TencentAddressBean;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;
import com.dalrario.lanfutun.net.transformer.TencentTransformer;
import com.dalrario.lanfutun.utils.CommonUtil;
import com.dalrario.lanfutun.utils.LFTPermissionUtil;
import com.dalrario.lanfutun.utils.LFTSelfUpgradeUtil;
import com.dalrario.lanfutun.utils.LFTUserUtils;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends LFTFragmentActivity implements View.OnClickListener {
    /**
     * Tab to open once a login finishes: onEvent switches to it only when it is 3 on a LoginOK
     * event, or 2 on a successful IM or user login event, and then resets it to 0.
     */
    int waitForChangeViewIndex = 0; //在登录时切换到此View
    /**
     * Startup login check: with no session it starts Login(); with one it refreshes the profile
     * from the server.
     */
    Runnable loginRun = new Runnable() {
        @Override
        public void run() {
            if (!isLoggedIn()) {
                Login();
            }else{
                //刷新用户个人资料
                LFTUserUtils.getInstance().getUserInfoFromServer();
            }
        }
    };
    private LocationManager locationManager;
    private LFTTencentLocationListener tencentLocationListener;
    private TencentLocationManager tencentLocationManager;
    private TencentLocationRequest tencentLocationRequest;
    private LFTLocationListener locationListener;

    private LFTSelfUpgradeUtil upgradeUtil;

    LFTUserBean user;

    /**
     * Made once per activity instance, so onRequestPermissionsResult can tell location results
     * apart from the ones it forwards to upgradeUtil.
     */
    int LOCATION_PERMISSION_REQUEST_CODE = CommonUtil.createRequestCode();
    String[] needPermissionForLocation
            = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

    /**
     * Called on the main-form-created event. getDeniedPermissions returns null when both location
     * permissions are granted; otherwise only the missing ones are requested, and the flow resumes
     * in onRequestPermissionsResult.
     */
    public void StartLocation(){
        String[] deniedPermissions = LFTPermissionUtil.getDeniedPermissions(this, needPermissionForLocation);
        if (deniedPermissions != null) {
            // 要请求的权限没有完全授权则先请求授权
            LFTPermissionUtil.requestPermissions(this, deniedPermissions, LOCATION_PERMISSION_REQUEST_CODE);
        } else {
            // 如果已经被授权则直接调用需要权限的代码
            startLocationWithTencent();
        }
    }

    /**
     * Registers for Tencent location updates, which arrive in LFTTencentLocationListener. Return
     * codes 1, 2 and 3 are shown as messages: the device lacks what locating needs, the key is
     * incorrect, or the native library failed to load. Any other code shows nothing.
     */
    public void startLocationWithTencent(){
        tencentLocationRequest = TencentLocationRequest.create();
        tencentLocationRequest.setRequestLevel(3);
        tencentLocationManager = TencentLocationManager.getInstance(this);
        tencentLocationListener = new LFTTencentLocationListener();
        int error = tencentLocationManager.requestLocationUpdates(tencentLocationRequest, tencentLocationListener);
        if (error == 1) {
            showMessage("设备缺少使用定位需要的基本条件");
        }else if (error == 2) {
            showMessage("定位KEY不正确");
        }else if (error == 3) {
            showMessage("加载定位so文件失败");
        }
    }

    /**
     * Sends the stored fix and place name to the server under the user's token, and sends nothing
     * when no fix is stored. Coordinates go as String.valueOf text, so 31.2304 becomes "31.2304".
     * Both callbacks are empty, so neither success nor failure is reported.
     */
    private void uploadUserLocation(){
        Location currentLocation = LFTUserUtils.getInstance().getCurrentLocation();
        if (currentLocation == null) return;
        String token = LFTUserUtils.getInstance().getToken();
        String lat = String.valueOf(currentLocation.getLatitude());
        String lon = String.valueOf(currentLocation.getLongitude());
        String addressName = LFTUserUtils.getInstance().getCurrentLocationName();
        HttpClient.getInstance().getDefault().updateUserLocation(token, lat, lon, addressName)
                .compose(new DefaultTransformer<SendCodeBean>())
                .subscribe(new RxObserver<SendCodeBean>() {
                    @Override
                    public void onSuccess(SendCodeBean data) {
                    }

                    @Override
                    public void onFail(int code, String msg) {
                    }
                });
    }

    /**
     * Unregisters the listener and clears the manager and request, so the next
     * startLocationWithTencent builds new ones. It is called after the first good fix and on any
     * error, so each start yields at most one fix.
     */
    private void stopLocationWithTencent(){
        tencentLocationManager.removeUpdates(tencentLocationListener);
        tencentLocationManager = null;
        tencentLocationRequest = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
            String[] deniedPermissions = LFTPermissionUtil.getDeniedPermissions(this, needPermissionForLocation);
            if (deniedPermissions == null) {
                // 如果已经被授权则直接调用需要权限的代码
                startLocationWithTencent();
            } else {
                LFTPermissionUtil.showConfirmDialog(this,
                        "缺少权限",
                        "蓝伏豚需要位置信息权限,否则您不能正常看到他人的距离以及让他人看到您提供服务的范围");
            }
        } else {
            upgradeUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Turns a Tencent fix into an android Location and Address stored in LFTUserUtils. It then
     * posts EventParams with locationUpdated set, which makes onEvent upload the fix and stop
     * updates.
     */
    class LFTTencentLocationListener implements TencentLocationListener{
        @Override
        public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
            if (error == TencentLocation.ERROR_OK) {
                // The provider name is empty, and only latitude and longitude are copied.
                Location location = new Location("");
                location.setLatitude(tencentLocation.getLatitude());
                location.setLongitude(tencentLocation.getLongitude());
                LFTUserUtils.getInstance().setCurrentLocation(location);
                Address address = new Address(Locale.getDefault());
                // City and district are joined with no separator, so "CityA" plus "DistrictB"
                // gives the locality "CityADistrictB". The full address text becomes the
                // sub-locality.
                String cityName = tencentLocation.getCity() + tencentLocation.getDistrict();
                address.setCountryName(tencentLocation.getNation());
                address.setLocality(cityName);
                address.setSubLocality(tencentLocation.getAddress());
                LFTUserUtils.getInstance().setCurrentAddress(address);
                EventParams ep = new EventParams();
                ep.setLocationUpdated(true);
                EventBus.getDefault().post(ep);
            }else {
                // Any error code ends updates and shows the reason. No retry happens until
                // StartLocation or startLocationWithTencent runs again.
                stopLocationWithTencent();
                showMessage(reason);
            }
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {

        }
    }

    /**
     * Stores each platform fix in LFTUserUtils. The status and provider callbacks do nothing.
     */
    class LFTLocationListener implements LocationListener{
        @Override
        public void onLocationChanged(Location location) {
            LFTUserUtils.getInstance().setCurrentLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }

    /**
     * The tab fragments are created on first use by setChioceItem and then kept. Null means the
     * fragment has not yet been added to center_boby.
     */
    FragmentTask fragmentTaskHall;
    FragmentMy fragmentUser;
    FragmentTunkeList fragmentTunkeList;
    FragmentMsg fragmentMsg;
    FragmentHome NewHomeFragment;


    LinearLayout indexLayout, taskLayout, userLayout;
    TextView tvIndex, tvTask, tvMsg, tvUser;
    ImageView imgIndex, imgTask, imgUser;

    TextView tvCount;
    RelativeLayout msgLayout;

    PopupWindow popWindow;
    View popView;

    /**
     * 声明布局管理器对象
     */
    FragmentManager fManager;
    /**
     * Time of the last back press that showed the exit toast, or 0 before the first press.
     */
    private long mExitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main222);
        fManager = this.getSupportFragmentManager();

        // Must exist before any permission or activity result arrives, because both result
        // handlers forward to it.
        upgradeUtil = new LFTSelfUpgradeUtil(this);

        initViewsAndEvents();
        // Only the home fragment is shown here; setTabColor is not called, so tab colours stay as
        // initViews left them.
        setChioceItem(0);
        //处理自更新事件
        upgradeUtil.setOnUpgradeEventListener(upgradeEventListener);
        //处理登录事件
        new Thread(loginRun).run();
        //检查app更新
        upgradeUtil.upgradeApp();

        Log.d("lanfutun", "MainActivity created");
    }

    @Override
    protected void initViewsAndEvents() {
        super.initViewsAndEvents();
        initViews();
        // The need button opens the Flutter post page through needButtonClick.
        ImageView needButton = findViewById(R.id.btn_need);
        needButton.setOnClickListener(needButtonClick);
    }

    //跳转到FLutter的发布页面
    Intent intent;
    /**
     * Both launchers build a Flutter intent with a single "route" entry: "/need/post" here and
     * "bigou" below. Each click overwrites the shared intent field.
     */
    View.OnClickListener needButtonClick = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            HashMap<String,Object> params = new HashMap<>();
            params.put("route","/need/post");
            intent = LFTFlutterActivity.createIntent(MainActivity.this,params);
            startActivity(intent);
        }
    };

    View.OnClickListener bigouButtonClick = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            HashMap<String,Object> params = new HashMap<>();
            params.put("route","bigou");
            intent = LFTFlutterActivity.createIntent(MainActivity.this,params);
            startActivity(intent);
        }
    };

    /**
     * tab_3 and tab_bigou get no fields. tab_bigou has its own listener, so tapping it skips
     * onClick and its login check. Tab2Change runs last because it needs imgTask and tvTask
     * assigned.
     */
    public void initViews() {
        indexLayout = findViewById(R.id.tab_1);
        taskLayout = findViewById(R.id.tab_2);
        userLayout = findViewById(R.id.tab_4);

        tvCount = findViewById(R.id.unread);

        imgIndex = findViewById(R.id.image_index);
        imgTask = findViewById(R.id.Image_task);
        imgUser = findViewById(R.id.Image_user);

        tvIndex = findViewById(R.id.tv_1);
        tvTask = findViewById(R.id.tv_2);
        tvMsg = findViewById(R.id.tv_3);
        tvUser = findViewById(R.id.tv_4);

        setClickListener(R.id.tab_bigou,bigouButtonClick);
        indexLayout.setOnClickListener(this);
        taskLayout.setOnClickListener(this);
        setClickListener(R.id.tab_3, this);
        userLayout.setOnClickListener(this);
        Tab2Change();

    }

    /**
     * 根据选中tab位置切换布局
     *
     * @param index 为底部菜单选中item的位置
     */
    public void setChioceItem(int index) {
        // Hides every added fragment, then adds the chosen one on first visit or shows it again.
        // An index outside 0–3, such as -1, leaves all fragments hidden. commitAllowingStateLoss
        // lets calls from events and results after state is saved go through without an exception,
        // though the change may be dropped on restore.
        FragmentTransaction fTransaction = fManager.beginTransaction();
        hideFragments(fTransaction);
        switch (index) {
            case 0:
                if (NewHomeFragment == null) {
                    NewHomeFragment = new FragmentHome();
                    fTransaction.add(R.id.center_boby, NewHomeFragment);
                } else {
                    fTransaction.show(NewHomeFragment);
                }
                break;

            case 1:
                // Tab 1 depends on the user type read from TestData on every call: 0 gives
                // FragmentTunkeList, and any other value gives FragmentTask.
                if(TestData.getuserType(this)==0){
                    if (fragmentTunkeList == null) {
                        fragmentTunkeList = new FragmentTunkeList();
                        fTransaction.add(R.id.center_boby, fragmentTunkeList);
                    } else {
                        fTransaction.show(fragmentTunkeList);
                    }
                }else{
                    if (fragmentTaskHall == null) {
                        fragmentTaskHall = new FragmentTask();
                        fTransaction.add(R.id.center_boby, fragmentTaskHall);
                    } else {
                        fTransaction.show(fragmentTaskHall);
                    }
                }
                break;
            case 2:
                if (fragmentMsg == null) {
                    fragmentMsg = new FragmentMsg();
                    fTransaction.add(R.id.center_boby, fragmentMsg);
                } else {
                    fTransaction.show(fragmentMsg);
                }
                break;
            case 3:
                if (fragmentUser == null) {
                    fragmentUser = new FragmentMy();
                    fTransaction.add(R.id.center_boby, fragmentUser);
                } else {
                    fTransaction.show(fragmentUser);
                }
                break;
        }

        fTransaction.commitAllowingStateLoss();

    }

    /**
     * 隐藏Fragment
     *
     * @param fragmentTransaction
     */
    private void hideFragments(FragmentTransaction fragmentTransaction) {

        if (NewHomeFragment != null) {
            fragmentTransaction.hide(NewHomeFragment);
        }

        // Uses the same user-type test as setChioceItem, so the tab-1 fragment hidden here is the
        // one that method would show.
        if(TestData.getuserType(this)==0){
            if (fragmentTunkeList != null) {
                fragmentTransaction.hide(fragmentTunkeList);
            }
        }else{
            if (fragmentTaskHall != null) {
                fragmentTransaction.hide(fragmentTaskHall);
            }
        }

        if (fragmentMsg != null) {
            fragmentTransaction.hide(fragmentMsg);
        }
        if (fragmentUser != null) {
            fragmentTransaction.hide(fragmentUser);
        }
    }

    @Override
    public void onClick(View v) {
        // Maps the four tab ids to 0–3 and any other id to -1. The tab switches before the login
        // check, so a signed-out user sees the chosen tab while Login() runs. A signed-in user
        // without an IM session gets IMLogin().
        int index = -1;
        switch (v.getId()) {
            case R.id.tab_1://首页
                index = 0;
                break;
            case R.id.tab_2:
                index = 1;
                break;
            case R.id.tab_3:
                index = 2;
                break;
            case R.id.tab_4://我
                index = 3;
                break;
            default:
                break;
        }
        setChioceItem(index);
        setTabColor(index);
        if (!isLoggedIn()){
            Login();
        }else{
            if (!isIMLoggedIn()){
                IMLogin();
            }
        }
    }

    /**
     * 改变tab颜色
     *
     * @param index
     */
    private void setTabColor(int index) {
        // Colours the chosen tab's label header_bg and the others tab_light, and swaps the home
        // and user icons between their _p and _n images. Only case 1 sets the pressed task icon;
        // the other cases reset it through Tab2Change. The message tab has no icon to swap, and an
        // unknown index changes nothing.
        switch (index) {
            case 0:
                imgIndex.setImageDrawable(getResources().getDrawable(R.drawable.tab_1_p));
                Tab2Change();
                imgUser.setImageDrawable(getResources().getDrawable(R.drawable.tab_4_n));
                tvIndex.setTextColor(getResources().getColor(R.color.header_bg));
                tvTask.setTextColor(getResources().getColor(R.color.tab_light));
                tvMsg.setTextColor(getResources().getColor(R.color.tab_light));
                tvUser.setTextColor(getResources().getColor(R.color.tab_light));

                break;
            case 1:
                imgIndex.setImageDrawable(getResources().getDrawable(R.drawable.tab_1_n));
                imgTask.setImageDrawable(getResources().getDrawable(R.drawable.tab_2_p));
                tvTask.setText("豚客");
                imgUser.setImageDrawable(getResources().getDrawable(R.drawable.tab_4_n));
                tvIndex.setTextColor(getResources().getColor(R.color.tab_light));
                tvTask.setTextColor(getResources().getColor(R.color.header_bg));
                tvMsg.setTextColor(getResources().getColor(R.color.tab_light));
                tvUser.setTextColor(getResources().getColor(R.color.tab_light));
                break;
            case 2:
                imgIndex.setImageDrawable(getResources().getDrawable(R.drawable.tab_1_n));
                Tab2Change();
                imgUser.setImageDrawable(getResources().getDrawable(R.drawable.tab_4_n));
                tvIndex.setTextColor(getResources().getColor(R.color.tab_light));
                tvTask.setTextColor(getResources().getColor(R.color.tab_light));
                tvMsg.setTextColor(getResources().getColor(R.color.header_bg));
                tvUser.setTextColor(getResources().getColor(R.color.tab_light));
                break;
            case 3:
                imgIndex.setImageDrawable(getResources().getDrawable(R.drawable.tab_1_n));
                Tab2Change();
                imgUser.setImageDrawable(getResources().getDrawable(R.drawable.tab_4_p));
                tvIndex.setTextColor(getResources().getColor(R.color.tab_light));
                tvTask.setTextColor(getResources().getColor(R.color.tab_light));
                tvMsg.setTextColor(getResources().getColor(R.color.tab_light));
                tvUser.setTextColor(getResources().getColor(R.color.header_bg));
                break;

            default:
                break;
        }

    }

    /**
     * Resets the task tab to its normal icon; its label stays "豚客" in every state.
     */
    public void Tab2Change() {
        imgTask.setImageDrawable(getResources().getDrawable(R.drawable.tab_2_n));
        tvTask.setText("豚客");
    }


    //处理自更新事件
    private LFTSelfUpgradeUtil.OnUpgradeEventListener upgradeEventListener = new LFTSelfUpgradeUtil.OnUpgradeEventListener() {
        // A processing indicator stays up from beginDownload until downloadCompleted.
        @Override
        public void beginDownload() {
            showProcessing();
        }

        @Override
        public void downloadCompleted() {
            hideProcessing();
        }

        // Shows the code in brackets before the text, so code 500 with "timeout" shows
        // "[500]timeout".
        @Override
        public void onFail(int resultCode, String errorMsg) {
            showMessage("[" + resultCode + "]" + errorMsg);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 88 from any request returns to the home tab. A failure while switching is
        // printed, not thrown, and processing continues below.
        if (resultCode == 88) {
            try {
                setChioceItem(0);
                setTabColor(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Coming back from the permission page with both permissions granted starts location and
        // returns early, so neither upgradeUtil nor super sees this result. Otherwise both receive
        // it.
        if (requestCode == LFTPermissionUtil.PERMISSION_PAGE_REQUEST_CODE){
            if (LFTPermissionUtil.getDeniedPermissions(this, needPermissionForLocation) == null) {
                // 从权限设置页返回且已授权则开始定位
                startLocationWithTencent();
                return;
            }
        }
        upgradeUtil.onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * EventBus subscriber. One EventParams can carry several flags, and each is checked in turn.
     * Other events are sorted by eventName.
     */
    @Override
    @Subscribe
    public void onEvent(LFTBaseEventParams baseEventParams) {
        if (baseEventParams instanceof EventParams){
            EventParams ep = (EventParams) baseEventParams;
            if (ep.isRefesh()){
                setChioceItem(3);
                setTabColor(3);
            }
            if (ep.isGetMore()){
                setChioceItem(1);
                setTabColor(1);
            }
            if (ep.isLogin_out()){
                setChioceItem(0);
                setTabColor(0);
            }
            // When login completes, the processing indicator is hidden, pending tab 3 is opened,
            // and IM login starts if needed.
            if(ep.isLoginOK()){
                hideProcessing();
                if (waitForChangeViewIndex==3){
                    setChioceItem(waitForChangeViewIndex);
                    setTabColor(waitForChangeViewIndex);
                    waitForChangeViewIndex = 0;
                }
                if(!isIMLoggedIn()){
                    IMLogin();
                }
            }
            if (ep.isMainFormCreated()){
                StartLocation();
            }
            // The upload runs before the stop, so it sends the fix that was just stored; the stop
            // ends tracking after that single fix.
            if (ep.isLocationUpdated()){
                uploadUserLocation();
                stopLocationWithTencent();
            }
        } else if ("EVENT_IM_LOGIN".equals(baseEventParams.eventName)){
            if (baseEventParams.status == LFTBaseEventParams.STATUS_OK){
                if (waitForChangeViewIndex==2){
                    setChioceItem(waitForChangeViewIndex);
                    setTabColor(waitForChangeViewIndex);
                    waitForChangeViewIndex = 0;
                }
            }else{
                showMessage(baseEventParams.message);
            }
        } else if ("EVENT_USER_LOGIN".equals(baseEventParams.eventName)) {
            if (baseEventParams.status == LFTBaseEventParams.STATUS_OK) {
                if (waitForChangeViewIndex == 2) {
                    setChioceItem(waitForChangeViewIndex);
                    setTabColor(waitForChangeViewIndex);
                    waitForChangeViewIndex = 0;
                }
            }
        } else if ("USER_DISCONNECTED".equals(baseEventParams.eventName)) {
            setChioceItem(0);
            setTabColor(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //根据当前位置查询地址并上传
    protected void UpdateCurrentLocationAddress(){
        // Looks up the address of the stored fix through the Tencent LBS API, and does nothing
        // when no fix is stored.
        Geocoder gc=new Geocoder(this);
        Location currentLocation = LFTUserUtils.getInstance().getCurrentLocation();
        if (currentLocation == null)
            return;
        // %f keeps six decimals; Locale.US keeps the decimal point whatever the device's locale,
        // e.g. "31.230416,121.473701".
        String location = String.format(Locale.US, "%f,%f", currentLocation.getLatitude(), currentLocation.getLongitude());
        HttpClient.getInstance().getTencentLBSApi().getAddressByLocation(
                "YOUR_TENCENT_LBS_KEY", location)
                .compose(new TencentTransformer<TencentAddressBean>())
                .subscribe(new RxObserver<TencentAddressBean>() {
                    // On failure the message is shown and the location upload is still attempted,
                    // with a null address name.
                    @Override
                    public void onFail(int resultCode, String errorMsg) {
                        showMessage(errorMsg);
                        String token = LFTUserUtils.getInstance().getToken();
                        String lat = String.valueOf(LFTUserUtils.getInstance().getCurrentLocation().getLatitude());
                        String lon = String.valueOf(LFTUserUtils.getInstance().getCurrentLocation().getLongitude());
                        HttpClient.getInstance().getDefault().updateUserLocation(token, lat, lon, null);
                    }

                    @Override
                    public void onSuccess(TencentAddressBean bean) {
                        // On success a new Address replaces the stored one, holding only the city
                        // as its locality. The location is uploaded only when
                        // isNoLocationWhenLogin is true.
                        Address address = new Address(Locale.getDefault());
                        address.setLocality(bean.address_component.city);
                        LFTUserUtils.getInstance().setCurrentAddress(address);

                        if (LFTUserUtils.getInstance().isNoLocationWhenLogin()){
                            String token = LFTUserUtils.getInstance().getToken();
                            String lat = String.valueOf(LFTUserUtils.getInstance().getCurrentLocation().getLatitude());
                            String lon = String.valueOf(LFTUserUtils.getInstance().getCurrentLocation().getLongitude());
                            String addressName = LFTUserUtils.getInstance().getCurrentLocationName();
                            HttpClient.getInstance().getDefault().updateUserLocation(token, lat, lon, addressName);
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Held-key repeats are ignored. Two presses within 2000 ms exit: a first press at 10000 ms
        // (mExitTime 0) shows the toast and stores 10000, and a second at 11500 ms, 1500 ms later,
        // exits.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
                // finish() closes the activity, and System.exit then ends the whole process.
                System.exit(0);//完全退出//
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
