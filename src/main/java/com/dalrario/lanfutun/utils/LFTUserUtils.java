/*
 * Keeps the process-wide login session: account, password, token, uid, IM token, login time and
 * city name persist in Hawk, while login status, user detail, IM connection status and locations
 * stay in memory. init must run first, since it gives the singleton its application context and
 * builds Hawk. Login sends the credentials plus the current city and coordinates; success stores
 * the session, posts a login event on EventBus and then fetches the user detail, while failure
 * clears the password and token and posts a failure event. A session counts as logged in while a
 * token is stored and the recorded login time has not timed out. Location and city getters fall
 * back from target to current values to a stored city name.
 */
package com.dalrario.lanfutun.utils;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.util.Log;

import com.orhanobut.hawk.Hawk;
import com.dalrario.lanfutun.activity.Login;
import com.dalrario.lanfutun.bean.EventParams;
import com.dalrario.lanfutun.bean.LFTBaseEventParams;
import com.dalrario.lanfutun.bean.UserBean;
import com.dalrario.lanfutun.net.HttpClient;
import com.dalrario.lanfutun.net.bean.LFTUserBean;
import com.dalrario.lanfutun.net.bean.LoginBean;
import com.dalrario.lanfutun.net.bean.SendCodeBean;
import com.dalrario.lanfutun.net.callback.RxObserver;
import com.dalrario.lanfutun.net.transformer.DefaultTransformer;

import java.util.Date;

import net.tsz.afinal.FinalDb;

import org.greenrobot.eventbus.EventBus;

public class LFTUserUtils {
    /**
     * Created eagerly, so getInstance never returns null, but Hawk-backed methods need init to
     * have run.
     */
    private static LFTUserUtils mInstance=new LFTUserUtils();
    /**
     * Holds the application context rather than the caller's, since the singleton outlives any one
     * screen.
     */
    private Context mContext=null;
    private static final String LOGIN_BEAN="login_bean";
    /**
     * isBusy treats 1 to 9 as in progress; this class only uses 1 there.
     */
    private int loginStatus=0;//0:none,1:logging,10:loginOK,-1:logginfailed.
    /**
     * Stays null until getUserInfoFromServer succeeds, and is reset to null when that fetch fails.
     */
    private LFTUserBean userDetail=null;

    private Location currentLocation;
    private Location targetLocation;
    private Address currentAddress;
    private Address targetAddress;
    private boolean locationUpdated;
    /**
     * Set from outside this class; only the value 3 makes isIMLogged true.
     */
    public int imConnectionStatus=0;

    private LFTUserUtils(){}

    public LFTUserBean getUserDetail(){
        return userDetail;
    }
    public boolean isBusy(){
        return (loginStatus>0 && loginStatus<10);
    }

    /**
     * Posts the update event even when detail is null, so listeners must handle a missing user.
     */
    public void setUserDetail(LFTUserBean detail){
        userDetail=detail;
        EventParams event=new EventParams();
        event.setUserLocalInfoUpdated(true);
        EventBus.getDefault().post(event);
    }
    public int getImConnectionStatus(){
        return imConnectionStatus;
    }
    public void setImConnectionStatus(int status){
        imConnectionStatus=status;
    }
    public boolean isIMLogged(){
        return (imConnectionStatus==3);
    }

    public static LFTUserUtils getInstance(){
        return mInstance;
    }
    /**
     * Must run before any token, credential or city call, because all of them read or write Hawk.
     */
    public void init(Context ctx){
        mContext=ctx.getApplicationContext();
        Hawk.init(mContext).build();
    }

    /**
     * The login time is recorded first, and an absent IM token keeps the previously stored one
     * rather than clearing it.
     */
    protected void saveLogin(LoginBean loginBean){
        markLoginTime();
        if(loginBean.iminfo!=null && loginBean.iminfo.token!=null) {
            setIMToken(loginBean.iminfo.token);
        }
        setToken(loginBean.token);
        setUID(loginBean.id);
        // The legacy api layer reads the token from the first UserBean kept in FinalDb.
        FinalDb db = ConfigInc.getCreateDB(mContext);
        // Deleting every row before saving leaves exactly one, so the first row always belongs to
        // this login.
        for (UserBean old : db.findAll(UserBean.class)) {
            db.deleteById(UserBean.class, old.getId());
        }
        UserBean userBean = new UserBean();
        userBean.setUid(String.valueOf(loginBean.id));
        userBean.setToken(loginBean.token);
        db.save(userBean);
    }
    /**
     * An empty token fails at once; otherwise the age check decides, so a token saved 120 minutes
     * ago reports false.
     */
    public boolean isLoggedIn(){
        if(getToken().length()==0){
            return false;
        }
        return !isLoginTimeout();
    }
    //Token
    public String getToken(){
        return Hawk.<String>get("token","");
    }

    public void setToken(String token){
        Hawk.put("token",token);
    }

    public void removeToken(){
        Hawk.delete("token");
    }
    public void setUID(Integer uid){
        Hawk.put("uid",uid);
    }
    /**
     * Returns -1 when no uid has been stored.
     */
    public Integer getUID(){
        return Hawk.<Integer>get("uid",-1);
    }

    //IM Token
    public String getIMToken(){
        return Hawk.<String>get("imtoken","");
    }

    public void setIMToken(String token){
        Hawk.put("imtoken",token);
    }
    /**
     * User name, uid and IM token remain stored; with the password gone canAutoLogin turns false.
     */
    public void localLogOut(){
        removePassword();
        removeToken();
        Hawk.delete(LOGIN_BEAN);
        loginStatus=0;
    }

    private void setLoginFailed(String msg){
        // Setting -1 ends the busy state so a new attempt can start.
        loginStatus=-1;
        EventParams event=new EventParams();
        event.isLoginFailed=true;
        event.eventName="EVENT_USER_LOGIN";
        event.status=LFTBaseEventParams.STATUS_FAILED;
        event.message=msg;
        EventBus.getDefault().post(event);
    }
    private void setLoginSuccess(){
        // 10 marks success; isBusy is false for it.
        loginStatus=10;
        EventParams event=new EventParams();
        event.eventName="EVENT_USER_LOGIN";
        event.status=LFTBaseEventParams.STATUS_OK;
        event.setIsLoginOK(true);
        EventBus.getDefault().post(event);
    }

    private static final String USER_ACCOUNT_NUM="user_account_num";
    private static final String USER_PASSWORD_KEY="user_password";
    public void saveUserNameAndPassword(String userName,String password){
        Hawk.put(USER_ACCOUNT_NUM,userName);
        Hawk.put(USER_PASSWORD_KEY,password);
    }
    public String getUserName(){
       return Hawk.<String>get(USER_ACCOUNT_NUM,"");
    }
    public String getPassword(){
        return Hawk.<String>get(USER_PASSWORD_KEY,"");
    }
    /**
     * Both values must be non-empty; localLogOut and a failed login remove the password, which
     * turns this off.
     */
    public boolean canAutoLogin(){
        return (!getUserName().isEmpty()) && (! getPassword().isEmpty());
    }
    public void removePassword(){
        Hawk.delete(USER_PASSWORD_KEY);
    }
    /**
     * With nothing stored, Login rejects the empty values and posts a failure event.
     */
    public void LoginSilently(){
        Login(getUserName(),getPassword());
    }
    private boolean noLocationWhenLogin;

    public boolean isNoLocationWhenLogin() {
        return noLocationWhenLogin;
    }

    public void setNoLocationWhenLogin(boolean noLocationWhenLogin) {
        this.noLocationWhenLogin = noLocationWhenLogin;
    }

    /**
     * Rejects with a failure event while another attempt is pending, then when either credential
     * is empty, before marking the attempt as started.
     */
    public void Login(String username, String password){
        if(isBusy()){
            setLoginFailed("系统繁忙，请稍候再试");
            return;
        }
        if(username.isEmpty() || password.isEmpty()){
            setLoginFailed("缺少用户名或密码");
            return;
        }
        loginStatus=1;//start try to login.
        // The city falls back to the stored city name or a fixed default when no address is known.
        String loginCity = getCurrentLocationName();
        String latitude=null,longitude=null;
        // Without a current location the coordinates are sent as null and the no-location flag is
        // raised.
        if(getCurrentLocation()!=null){
            latitude= String.valueOf(getCurrentLocation().getLatitude());
            longitude = String.valueOf(getCurrentLocation().getLongitude());
        }else{
            setNoLocationWhenLogin(true);
        }

        HttpClient.getInstance().getDefault().login(username,password,loginCity,latitude,longitude)
                .compose(new DefaultTransformer<LoginBean>())
                .subscribe(new RxObserver<LoginBean>() {
                    @Override
                    public void onFail(int code,String msg) {
                        // Dropping the password and token keeps canAutoLogin from retrying with
                        // credentials the server rejected; the user name stays.
                        getInstance().removePassword();
                        getInstance().removeToken();
                        setLoginFailed("["+code+"]"+msg);
                    }
                    @Override
                    public void onSuccess(LoginBean data) {
                        // The order matters: saveLogin stores the token that getUserInfoFromServer
                        // reads, and the success event is posted before the detail arrives.
                        saveUserNameAndPassword(username,password);
                        saveLogin(data);
                        setLoginSuccess();
                        getUserInfoFromServer();
                    }
         });
    }
    /**
     * Logs in silently when credentials are stored, otherwise opens the login screen with the
     * given context.
     */
    public void Login(Context context){
        if(canAutoLogin()){
            LoginSilently();
        }else{
            Intent loginIntent=new Intent(context,Login.class);
            context.startActivity(loginIntent);
        }
    }
    public void logout(){
        // Captured first because localLogOut deletes it.
        String token=getToken();
        getInstance().localLogOut();
        // With no token there is nothing to end on the server, so the disconnect event is posted
        // at once.
        if(token.length()==0){
            LFTBaseEventParams event=new LFTBaseEventParams();
            event.eventName="USER_DISCONNECTED";
            event.status=LFTBaseEventParams.STATUS_OK;
            EventBus.getDefault().post(event);
            return;
        }
        HttpClient.getInstance().getDefault().logOut(token)
                .compose(new DefaultTransformer<SendCodeBean>())
                .subscribe(new RxObserver<SendCodeBean>() {
                    @Override
                    public void onFail(int code , String msg) {
                    }

                    @Override
                    public void onSuccess(SendCodeBean data) {
                      LFTBaseEventParams event=new LFTBaseEventParams();
                      event.eventName="USER_DISCONNECTED";
                      event.status=LFTBaseEventParams.STATUS_OK;
                      EventBus.getDefault().post(event);
                    }
                });
    }
    public void getUserInfoFromServer(){
        String token=getInstance().getToken();
        // Without a token no request is made and userDetail is left as it was.
        if("".equals(token))return;

        HttpClient.getInstance().getDefault().getUserInfo(token)
                .compose(new DefaultTransformer<LFTUserBean>())
                .subscribe(new RxObserver<LFTUserBean>() {
                    @Override
                    public void onFail(int code, String msg) {
                        Log.e("[lanfutun]",msg);
                        setUserDetail(null);
                        localLogOut();
                    }
                    @Override
                    public void onSuccess(LFTUserBean data) {
                        LFTUserUtils.getInstance().setUserDetail(data);
                    }
                });
    }
    //登录时间记录
    //记录登录时间
    public void markLoginTime(){
        Hawk.put("logintime",new Date());
    }
    //登录超过110分钟视为超时
    public boolean isLoginTimeout(){
        // With no stored time the default is now, so the distance is 0 and the session is not
        // timed out. The minutes are truncated: 110 minutes 59 seconds gives 110 and is not timed
        // out, while 111 minutes is.
        Date lastDate=Hawk.get("logintime",new Date());
        Date now=new Date();
        long timedistance=(now.getTime()-lastDate.getTime())/1000/60;
        return (timedistance>110);
    }

    public Location getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;
    }

    /**
     * Builds a Location with an empty provider name that only carries the coordinates.
     */
    public void setTargetLocation(double latitude,double longitude){
        Location loc=new Location("");
        loc.setLatitude(latitude);
        loc.setLongitude(longitude);
        this.targetLocation = loc;
    }

    /**
     * Falls back to the current location when no target is set, so it can return null when neither
     * is known.
     */
    public Location getTargetLocation() {
        if(this.targetLocation !=null){
            return targetLocation;
        }
        return getCurrentLocation();
    }
    /**
     * Target address first, then the current address, else null.
     */
    public Address getTargetAddress() {
        if(targetAddress!=null){
            return targetAddress;
        }
        if(currentAddress!=null){
            return currentAddress;
        }
        return null;
    }

    public void setTargetLocation(Location targetLocation) {
        this.targetLocation = targetLocation;
    }

    /**
     * Returns the target's locality when a target address is set; both other cases use
     * getCurrentLocationName.
     */
    public String getTargetLocationName() {
        if(targetAddress!=null){
            return targetAddress.getLocality();
        }
        if(currentAddress!=null){
            return getCurrentLocationName();
        }
        return getCurrentLocationName();
    }
    /**
     * Gives the sub-locality rather than the locality, and an empty string when no address is
     * known.
     */
    public String getTargetLocationFullName() {
        if(targetAddress!=null){
            return targetAddress.getSubLocality();
        }
        if(currentAddress!=null){
            return getCurrentLocationFullName();
        }
        return "";
    }
    public String getCurrentLocationFullName() {
        if(currentAddress!=null){
            return currentAddress.getSubLocality();
        }
        return "";
    }
    public void setTargetAddress(Address targetAddress) {
        this.targetAddress = targetAddress;
    }

    public boolean isLocationUpdated() {
        return locationUpdated;
    }

    public void setLocationUpdated(boolean locationUpdated) {
        this.locationUpdated = locationUpdated;
    }

    public Address getCurrentAddress() {
        return currentAddress;
    }

    public void setCurrentAddress(Address currentAddress) {
        this.currentAddress = currentAddress;
    }

    /**
     * Persisted fallback that getCurrentLocationName uses while no current address is set.
     */
    public void setCityName(String cityName) {
        Hawk.put("cityName", cityName);
    }

    /**
     * Without a current address it returns the stored city name, or a fixed default label when
     * that is null or empty.
     */
    public String getCurrentLocationName() {
                if(currentAddress==null){
                    String cityName=Hawk.<String>get("cityName");
                    if(cityName==null||"".equals(cityName)){
                        return "全国";
                    }
                    return cityName;
                }

                return currentAddress.getLocality();
    }
    public int viewHomePageCount=0;
}
