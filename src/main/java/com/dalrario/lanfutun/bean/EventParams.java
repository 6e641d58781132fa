/*
 * Event payload built on the inherited message, status and eventName; it adds many independent
 * flags, a few strings and a user bean. Nothing here links one flag to another, so a sender sets
 * only the flags that apply and a receiver checks the ones it cares about. Every boolean that is
 * never set reads false, cateId, searchKey, cityid and CityName read null, and loginFailedMessage
 * reads empty. isLoginFailed, loginFailedMessage, userInfoBean and RegistUserSucessed are public
 * fields and can be written directly, bypassing any accessor.
 */
package com.dalrario.lanfutun.bean;

import com.dalrario.lanfutun.net.bean.LFTUserBean;

public class EventParams extends LFTBaseEventParams {
    /**
     * Read through isRefesh and written through setRefesh; the accessor pair drops the is prefix
     * from the setter name.
     */
    public boolean isRefesh() {
        return isRefesh;
    }

    public void setRefesh(boolean refesh) {
        isRefesh = refesh;
    }

    /**
     * Declared after its accessors; field order has no effect in Java.
     */
    private boolean isRefesh = false;


    /**
     * isLook has no initializer, but a boolean field still starts false, like the explicitly
     * initialised flags below.
     */
    private boolean isLook;
    private String cateId;
    private boolean istaskrelease = false;
    private boolean f_user = false;
    private boolean manu_add = false;
    private boolean login_out = false;
    private boolean aliAdd = false;
    private boolean caseAdd = false;
    private boolean regone = false;
    private boolean isCash = false;
    private boolean bankAdd = false;
    private boolean isTag = false;
    private boolean isAuth = false;
    private boolean isRetrieve = false;
    private boolean isCashIn = false;
    private boolean orderDetail = false;
    private boolean order_ok = false;
    private boolean getMore;
    private boolean shopset;
    private boolean taskDraft;
    private boolean shopRefesh;
    private boolean workRefesh;
    private boolean serviceRefesh;
    /**
     * Starts null, so a receiver must expect null when no search text was set.
     */
    private String searchKey;
    /**
     * Capitalised field names such as CitySelected and CityName still get the usual accessor names
     * isCitySelected and getCityName.
     */
    private boolean CitySelected;
    /**
     * Both city fields start null until a sender sets them.
     */
    private String cityid = null;
    private String CityName = null;

    /**
     * Private and reached through setIsLoginOK and isLoginOK, while the failure flag beside it is
     * a public field; both can be true at once because nothing ties them together.
     */
    private boolean isLoginOK = false;
    public boolean isLoginFailed = false;
    /**
     * Empty rather than null by default, so it can be shown or concatenated without a null check.
     */
    public String loginFailedMessage = "";

    /**
     * Starts null and holds whatever user bean the sender attaches.
     */
    public LFTUserBean userInfoBean;

    /**
     * Flag for IM login success, kept separate from isLoginOK.
     */
    private boolean IMLoginOKEvent = false;

    public boolean isCitySelected() {
        return CitySelected;
    }

    public void setCitySelected(boolean citySelected) {
        CitySelected = citySelected;
    }

    public boolean isIMLoginOKEvent() {
        return IMLoginOKEvent;
    }

    public void setIMLoginOKEvent(boolean IMLoginOKEvent) {
        this.IMLoginOKEvent = IMLoginOKEvent;
    }

    public boolean isUserLocalInfoUpdated() {
        return UserLocalInfoUpdated;
    }

    public void setUserLocalInfoUpdated(boolean userLocalInfoUpdated) {
        UserLocalInfoUpdated = userLocalInfoUpdated;
    }

    /**
     * Field declared after its accessors; it starts false.
     */
    private boolean UserLocalInfoUpdated = false;
    /**
     * The setter keeps the field's full name, setIsLoginOK, while the getter is isLoginOK.
     */
    public void setIsLoginOK(boolean isLoginOK){
        this.isLoginOK = isLoginOK;
    }
    public boolean isLoginOK(){
        return this.isLoginOK;
    }

    public String getCityid() {
        return cityid;
    }

    /**
     * The setter's city_id argument is stored in the cityid field.
     */
    public void setCityid(String city_id) {
        this.cityid = city_id;
    }

    public String getCityName() {
        return CityName;
    }

    public void setCityName(String cityName) {
        CityName = cityName;
    }

    public boolean isShopRefesh() {
        return shopRefesh;
    }

    public void setShopRefesh(boolean shopRefesh) {
        this.shopRefesh = shopRefesh;
    }

    public boolean isWorkRefesh() {
        return workRefesh;
    }

    public void setWorkRefesh(boolean workRefesh) {
        this.workRefesh = workRefesh;
    }

    public boolean isServiceRefesh() {
        return serviceRefesh;
    }

    public void setServiceRefesh(boolean serviceRefesh) {
        this.serviceRefesh = serviceRefesh;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    /**
     * isIstaskrelease and istaskrelease both return the same istaskrelease field, so either reads
     * the same value.
     */
    public boolean isIstaskrelease() {
        return istaskrelease;
    }

    public boolean isLook() {
        return isLook;
    }

    public void setLook(boolean look) {
        isLook = look;
    }

    public boolean istaskrelease() {
        return istaskrelease;
    }

    public void setIstaskrelease(boolean istaskrelease) {
        this.istaskrelease = istaskrelease;
    }

    public boolean isF_user() {
        return f_user;
    }

    public void setF_user(boolean f_user) {
        this.f_user = f_user;
    }

    public boolean isManu_add() {
        return manu_add;
    }

    public void setManu_add(boolean manu_add) {
        this.manu_add = manu_add;
    }

    public boolean isLogin_out() {
        return login_out;
    }

    public void setLogin_out(boolean login_out) {
        this.login_out = login_out;
    }

    public boolean isAliAdd() {
        return aliAdd;
    }

    public void setAliAdd(boolean aliAdd) {
        this.aliAdd = aliAdd;
    }

    public boolean isCaseAdd() {
        return caseAdd;
    }

    public void setCaseAdd(boolean caseAdd) {
        this.caseAdd = caseAdd;
    }

    public boolean isRegone() {
        return regone;
    }

    public void setRegone(boolean regone) {
        this.regone = regone;
    }

    public boolean isCash() {
        return isCash;
    }

    public void setCash(boolean cash) {
        isCash = cash;
    }

    public boolean isBankAdd() {
        return bankAdd;
    }

    public void setBankAdd(boolean bankAdd) {
        this.bankAdd = bankAdd;
    }

    public boolean isTag() {
        return isTag;
    }

    public void setTag(boolean tag) {
        isTag = tag;
    }

    public boolean isAuth() {
        return isAuth;
    }

    public void setAuth(boolean auth) {
        isAuth = auth;
    }

    public boolean isRetrieve() {
        return isRetrieve;
    }

    public void setRetrieve(boolean retrieve) {
        isRetrieve = retrieve;
    }

    public boolean isCashIn() {
        return isCashIn;
    }

    public void setCashIn(boolean cashIn) {
        isCashIn = cashIn;
    }

    public boolean isOrderDetail() {
        return orderDetail;
    }

    public void setOrderDetail(boolean orderDetail) {
        this.orderDetail = orderDetail;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public boolean isOrder_ok() {
        return order_ok;
    }

    public void setOrder_ok(boolean order_ok) {
        this.order_ok = order_ok;
    }

    public boolean isGetMore() {
        return getMore;
    }

    public void setGetMore(boolean getMore) {
        this.getMore = getMore;
    }

    public boolean isTaskDraft() {
        return taskDraft;
    }

    public void setTaskDraft(boolean taskDraft) {
        this.taskDraft = taskDraft;
    }

    public boolean isShopset() {
        return shopset;
    }

    public void setShopset(boolean shopset) {
        this.shopset = shopset;
    }

    public boolean isLocationUpdated() {
        return locationUpdated;
    }

    public void setLocationUpdated(boolean locationUpdated) {
        this.locationUpdated = locationUpdated;
    }

    /**
     * Declared after its accessors, like the two flags below; all start false.
     */
    private boolean locationUpdated;

    public boolean isMainFormCreated() {
        return mainFormCreated;
    }

    public void setMainFormCreated(boolean mainFormCreated) {
        this.mainFormCreated = mainFormCreated;
    }

    private boolean mainFormCreated;

    public boolean isLocationAddressUpdated() {
        return locationAddressUpdated;
    }

    public void setLocationAddressUpdated(boolean locationAddressUpdated) {
        this.locationAddressUpdated = locationAddressUpdated;
    }

    private boolean locationAddressUpdated;

    public boolean isRegistUserSucessed() {
        return RegistUserSucessed;
    }

    public void setRegistUserSucessed(boolean registUserSucessed) {
        RegistUserSucessed = registUserSucessed;
    }

    /**
     * Public and also exposed through isRegistUserSucessed and setRegistUserSucessed, so direct
     * writes and setter writes change the same field.
     */
    public boolean RegistUserSucessed;


}
