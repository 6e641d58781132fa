/*
 * Declares the client-side HTTP contract for a backend covering accounts, payments, teams, boards,
 * needs and services, as one Retrofit interface whose methods each return an RxJava Observable of
 * HttpResponse wrapping a typed bean, a list or a raw HashMap. Retrofit builds the implementation
 * at runtime: each call becomes a GET with query parameters, a form-encoded POST, or a POST of a
 * prebuilt multipart body, on a path relative to the base URL of the Retrofit instance. The
 * Retrofit instance needs an RxJava call adapter for these return types. The request goes out only
 * when the Observable is subscribed. Nothing here holds session state, so every authenticated call
 * takes the token as an explicit argument from its caller.
 */
package com.dalrario.lanfutun.net.api;

import com.dalrario.lanfutun.bean.BannerBean;
import com.dalrario.lanfutun.bean.CollectStatusBean;
import com.dalrario.lanfutun.bean.LFTAgreementBean;
import com.dalrario.lanfutun.bean.LFTBaseUserBean;
import com.dalrario.lanfutun.bean.LFTBoardBean;
import com.dalrario.lanfutun.bean.LFTBoardPageBean;
import com.dalrario.lanfutun.bean.LFTFeedbackBean;
import com.dalrario.lanfutun.bean.LFTFeedbackPageBean;
import com.dalrario.lanfutun.bean.LFTIMInfoBean;
import com.dalrario.lanfutun.bean.LFTInviteTypeBean;
import com.dalrario.lanfutun.bean.LFTMyTeamsPageDataBean;
import com.dalrario.lanfutun.bean.LFTOrderPayParamsBean;
import com.dalrario.lanfutun.bean.LFTReceivableIncomeBean;
import com.dalrario.lanfutun.bean.LFTReceiveMoneyResultBean;
import com.dalrario.lanfutun.bean.LFTServicePriceOfTunkePageBean;
import com.dalrario.lanfutun.bean.LFTServicePriceSingleBean;
import com.dalrario.lanfutun.bean.LFTServicesPageBean;
import com.dalrario.lanfutun.bean.LFTSiteBean;
import com.dalrario.lanfutun.bean.LFTTeamMembersPageBean;
import com.dalrario.lanfutun.bean.LFTTunbOrderBean;
import com.dalrario.lanfutun.bean.LFTTunbPriceBean;
import com.dalrario.lanfutun.bean.LFTUserAssetsBean;
import com.dalrario.lanfutun.bean.LFTUserDetailPageDataBean;
import com.dalrario.lanfutun.bean.LFTVersionBean;
import com.dalrario.lanfutun.bean.PriceBean;
import com.dalrario.lanfutun.bean.SecondSkillData;
import com.dalrario.lanfutun.bean.SelectCityData;
import com.dalrario.lanfutun.bean.ThirdCashEmployPayBean;
import com.dalrario.lanfutun.bean.TunbFlowPageRequestBean;
import com.dalrario.lanfutun.bean.TunbTransferResultBean;
import com.dalrario.lanfutun.bean.TypeBean;
import com.dalrario.lanfutun.bean.UserAccountBean;
import com.dalrario.lanfutun.bean.UserFullInfoBean;
import com.dalrario.lanfutun.net.bean.AboutBean;
import com.dalrario.lanfutun.net.bean.BankCardListBean;
import com.dalrario.lanfutun.net.bean.CollectBean;
import com.dalrario.lanfutun.net.bean.CreateInviteCodeBean;
import com.dalrario.lanfutun.net.bean.EmployCommentDetailBean;
import com.dalrario.lanfutun.net.bean.EmployUserDetailBean;
import com.dalrario.lanfutun.net.bean.EmployUserDetailServiceBean;
import com.dalrario.lanfutun.net.bean.EmployWorkContentBean;
import com.dalrario.lanfutun.net.bean.FinanceListBean;
import com.dalrario.lanfutun.net.bean.KekeSetBean;
import com.dalrario.lanfutun.net.bean.LFTBoardUserPageBean;
import com.dalrario.lanfutun.net.bean.LFTCreateEmployOrderResultBean;
import com.dalrario.lanfutun.net.bean.LFTCreateTeamResultBean;
import com.dalrario.lanfutun.net.bean.LFTFindTeamResultBean;
import com.dalrario.lanfutun.net.bean.LFTInvitePageDataBean;
import com.dalrario.lanfutun.net.bean.LFTKeywordsSettingPageDataBean;
import com.dalrario.lanfutun.net.bean.LFTMyTeamPageDataBean;
import com.dalrario.lanfutun.net.bean.LFTTunkeInfoBean;
import com.dalrario.lanfutun.net.bean.LFTUserBean;
import com.dalrario.lanfutun.net.bean.LFTUserServicePricePageBean;
import com.dalrario.lanfutun.net.bean.LoginBean;
import com.dalrario.lanfutun.net.bean.MoneyConfigBean;
import com.dalrario.lanfutun.net.bean.OrderStateBean;
import com.dalrario.lanfutun.net.bean.PageUserBean;
import com.dalrario.lanfutun.net.bean.PayInfoBean;
import com.dalrario.lanfutun.net.bean.RealNameInfoBean;
import com.dalrario.lanfutun.net.bean.ReceiveMoneyBean;
import com.dalrario.lanfutun.net.bean.RegisterBean;
import com.dalrario.lanfutun.net.bean.SaleGoodsBean;
import com.dalrario.lanfutun.net.bean.SendCodeBean;
import com.dalrario.lanfutun.net.bean.SendCodeVertifyBean;
import com.dalrario.lanfutun.net.bean.UpdateAvatarBean;
import com.dalrario.lanfutun.net.bean.UploadFileBean;
import com.dalrario.lanfutun.net.bean.UserCashBean;
import com.dalrario.lanfutun.net.response.HttpResponse;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface LFTApi {
    @GET("version/last")
    Observable<HttpResponse<LFTVersionBean>> getLastVersion(@Query("platform") String platform);

    /**
     * 获取带邀请人的站点地址
     * @param params
     * @return
     */
    @GET("site/url")
    Observable<HttpResponse<LFTSiteBean>> getSiteUrlWithInviter(@QueryMap Map<String, Object> params);


    /**
     * 获取协议
     * @param params
     * @return
     */
    @GET("agreement")
    Observable<HttpResponse<LFTAgreementBean>> getAgreement(@QueryMap Map<String, Object> params);

    /**
     * 在服务端支付吞币订单
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("tunb/order/pay")
    Observable<HttpResponse<LFTOrderPayParamsBean>> payOnServerForTunbOrder(@FieldMap Map<String, Object> params);


    /**
     * 充值吞币API
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("pay/apple/tunb/order/create")
    Observable<HttpResponse<LFTTunbOrderBean>> createTunbOrder(@FieldMap Map<String, Object> params);

    /**
     * 获取吞币价格列表
     * @param params
     * @return
     */
    @GET("pay/apple/iap")
    Observable<HttpResponse<ArrayList<LFTTunbPriceBean>>> getTunbPrices(@QueryMap Map<String, Object> params);


    /**
     * 根据业务id获取所有图壳列表
     * @param params
     * @return
     */
    @GET("services/tunke")
    Observable<HttpResponse<LFTServicePriceOfTunkePageBean>> getTunkeByServiceid(@QueryMap Map<String, Object> params);

    /**
     * 提交反馈
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("feedback/create")
    Observable<HttpResponse<LFTFeedbackBean>> createFeedback(@FieldMap Map<String, Object> params);

    /**
     * 获取当前用户的反馈信息
     * @param params
     * @return
     */
    @GET("feedback/list")
    Observable<HttpResponse<LFTFeedbackPageBean>> getFeedbackOfLoggedUser(@QueryMap Map<String, Object> params);

    /**
     * 获取除登录用户外的业务列表
     * @param params
     * @return
     */
    @GET("services/manage/list/except")
    Observable<HttpResponse<LFTServicesPageBean>> getServicesExceptLoggedUser(@QueryMap Map<String, Object> params);

    /**
     * 获取登录用户的业务列表
     * @param params
     * @return
     */
    @GET("services/list")
    Observable<HttpResponse<LFTUserServicePricePageBean>> getServicesOfLoggedUser(@QueryMap Map<String, Object> params);

    /**
     * 搜索业务
     * @param keywords
     * @param page
     * @return
     */
    @GET("services")
    Observable<HttpResponse<LFTServicesPageBean>> getServices(@Query("keywords") String keywords, @Query("page") String page);

    /**
     * 不带参数获取时时推荐客户列表
     * @return
     */
    @GET("user/recommendUsers")
    Observable<HttpResponse<ArrayList<LFTBaseUserBean>>> recommendUserNoParams();

    /**
     * 获取推荐用户列表
     * @param cityid
     * @param cityname
     * @return
     */
    @GET("user/recommendUsers")
    Observable<HttpResponse<ArrayList<LFTBaseUserBean>>> recommendUser(@Query("cityid") String cityid, @Query("cityname") String cityname);

    /**
     * 获取用户基本信息
     * @param token
     * @return
     */
    @GET("user/baseinfo/pagedata")
    Observable<HttpResponse<LFTBaseUserBean>> getUserBaseInfo(@Query("token") String token);


    /**
     * 获取用户详情页面的信息
     * @param uid
     * @return
     */
    @GET("user/detail/pagedata")
    Observable<HttpResponse<LFTUserDetailPageDataBean>> getUserDetailPageData(@Query("uid") String uid);

    /**
     * 获取指定用户的业务列表
     * @param uid
     * @param page
     * @param isall
     * @return
     */
    @GET("services/user/services")
    Observable<HttpResponse<LFTUserServicePricePageBean>> getServicesOfUser(@Query("uid") String uid, @Query("page") String page, @Query("isall") String isall);

    /**
     * 获取用户吞币流水
     * @param token
     * @param page
     * @param status
     * @param enddate
     * @return
     */
    @GET("user/tunbflow")
    Observable<HttpResponse<TunbFlowPageRequestBean>> getTunbFlow(@Query("token") String token,
                                                                      @Query("page") String page,
                                                                      @Query("startdate") String status,
                                                                      @Query("enddate") String enddate
    );

    /**
     * 退出团队
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("team/leave")
    Observable<HttpResponse<SendCodeBean>> leaveTeam(@FieldMap Map<String, Object> params);

    /**
     * 退出团队
     * @param token
     * @param teamid
     * @param password
     * @return
     */
    @FormUrlEncoded
    @POST("team/leave")
    Observable<HttpResponse<SendCodeBean>> leaveTeam(@Field("token") String token, @Field("teamid") String teamid, @Field("password") String password);

    /**
     * 申请加入团队
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("team/join")
    Observable<HttpResponse<HashMap<String, Object>>> applyToJoinTeam(@FieldMap Map<String, Object> params);

    /**
     * 启用用户业务
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("services/price/active")
    Observable<HttpResponse<LFTServicePriceSingleBean>> activeUserService(@FieldMap Map<String, Object> params);

    /**
     * 获取团队需求列表
     * @param params
     * @return
     */
    @GET("need/team")
    Observable<HttpResponse<HashMap<String, Object>>> getTeamNeeds(@QueryMap Map<String, Object> params);
    /**
     * 获取指定团队的看板列表
     * @param params
     * @return
     */
    @GET("team/my/pagedata")
    Observable<HttpResponse<LFTMyTeamPageDataBean>> getMyTeamPageData(@QueryMap Map<String, Object> params);

    /**
     * 获取看板用户列表
     * @param params
     * @return
     */
    @GET("team/board/users")
    Observable<HttpResponse<LFTBoardUserPageBean>> getBoardUsers(@QueryMap Map<String, Object> params);

    /**
     * 同意/拒绝加入团队的邀请
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("team/invite/response")
    Observable<HttpResponse<HashMap<String, Object>>> responseTeamInviting(@FieldMap Map<String, Object> params);

    /**
     * 同意/拒绝加入团队的邀请
     * @param token
     * @param teammemberid
     * @param action
     * @return
     */
    @FormUrlEncoded
    @POST("team/invite/response")
    Observable<HttpResponse<SendCodeBean>> responseTeamInviting(@Field("token") String token, @Field("teammemberid") String teammemberid, @Field("action") String action);

    /**
     * 获取业务价格
     * @param pricelevel
     * @return
     */
    @GET("services/price")
    Observable<HttpResponse<PriceBean>> getServicePrice(@Query("pricelevel") String pricelevel);

    /**
     * 发布团队看板
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("team/board/publish")
    Observable<HttpResponse<LFTBoardBean>> publishBoard(@FieldMap Map<String, Object> params);


    /**
     * 获取指定团队的页面数据
     * @param params
     * @return
     */
    @GET("team/my/pagedata")
    Observable<HttpResponse<HashMap<String, Object>>> getMyTeamPageDataMap(@QueryMap Map<String, Object> params);

    /**
     * 设置用户在团队中的需求权限
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("team/member/rights/need")
    Observable<HttpResponse<HashMap<String, Object>>> setUserTeamNeedRights(@FieldMap Map<String, Object> params);

    /**
     * 设置用户在团队中的需求权限
     * @param token
     * @param teamid
     * @param uid
     * @param need
     * @return
     */
    @FormUrlEncoded
    @POST("team/member/rights/need")
    Observable<HttpResponse<SendCodeBean>> setUserTeamNeedRights(@Field("token") String token, @Field("teamid") String teamid, @Field("uid") String uid, @Field("need") int need);

    /**
     * 领取金额
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("user/money/receive")
    Observable<HttpResponse<ReceiveMoneyBean>> receiveMoney(@Field("token") String token);

    /**
     *设置用户在团队的管理员角色
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("team/member/role")
    Observable<HttpResponse<HashMap<String, Object>>> setUserTeamManagerRole(@FieldMap Map<String, Object> params);

    /**
     *设置用户在团队的管理员角色
     * @param token
     * @param teamid
     * @param uid
     * @param role
     * @return
     */
    @FormUrlEncoded
    @POST("team/member/role")
    Observable<HttpResponse<SendCodeBean>> setUserTeamManagerRole(@Field("token") String token, @Field("teamid") String teamid, @Field("uid") String uid, @Field("role") int role);

    /**
     *获取用户手机号
     * @param params
     * @return
     */
    @GET("user/mobile")
    Observable<HttpResponse<HashMap<String, Object>>> getMobileOfUser(@QueryMap Map<String, Object> params);
    /**
     *邀请用户加入团队
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("team/invite")
    Observable<HttpResponse<HashMap<String, Object>>> inviteUserJoinTeam(@FieldMap Map<String, Object> params);

    /**
     *邀请用户加入团队
     * @param token
     * @param uid
     * @param teamid
     * @return
     */
    @FormUrlEncoded
    @POST("team/invite")
    Observable<HttpResponse<SendCodeBean>> inviteUserJoinTeam(@Field("token") String token, @Field("uid") String uid, @Field("teamid") String teamid);

    /**
     * 添加用户到团队看板星标
     * @param token
     * @param bid
     * @param buid
     * @param value
     * @return
     */
    @FormUrlEncoded
    @POST("team/board/user/star")
    Observable<HttpResponse<SendCodeBean>> markBoardUser(@Field("token") String token, @Field("bid") String bid, @Field("buid") String buid, @Field("value") String value);

    /**
     * 加入看板
     * @param token
     * @param boardid
     * @return
     */
    @FormUrlEncoded
    @POST("team/board/joinin")
    Observable<HttpResponse<SendCodeBean>> joinInBoard(@Field("token") String token, @Field("boardid") String boardid);

    /**
     * 退出看板
     * @param token
     * @param boardid
     * @return
     */
    @FormUrlEncoded
    @POST("team/board/joinout")
    Observable<HttpResponse<SendCodeBean>> joinOutBoard(@Field("token") String token, @Field("boardid") String boardid);

    /**
     * 从团队踢出成员
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("team/members/kick")
    Observable<HttpResponse<HashMap<String, Object>>> kickFromTeam(@FieldMap Map<String, Object> params);

    /**
     * 从团队踢出成员
     * @param token
     * @param uid
     * @param teamid
     * @return
     */
    @FormUrlEncoded
    @POST("team/members/kick")
    Observable<HttpResponse<SendCodeBean>> kickFromTeam(@Field("token") String token, @Field("uid") String uid, @Field("teamid") String teamid);

    /**
     * 转让团队
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("team/transfer")
    Observable<HttpResponse<HashMap<String, Object>>> transferTeam(@FieldMap Map<String, Object> params);

    /**
     * 获取用户的团队及成员信息
     * @param params
     * @return
     */
    @GET("team/member/info")
    Observable<HttpResponse<HashMap<String, Object>>> getTeamAndMemberInfoOfUser(@QueryMap Map<String, Object> params);

    /**
     * 获取团队需求管理员
     * @param params
     * @return
     */
    @GET("need/managers")
    Observable<HttpResponse<HashMap<String, Object>>> getTeamNeedManagers(@QueryMap Map<String, Object> params);

    /**
     * 变更团队介绍
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("team/introduce/update")
    Observable<HttpResponse<HashMap<String, Object>>> updateTeamIntroduce(@FieldMap Map<String, Object> params);

    /**
     * 变更团队介绍
     * @param token
     * @param id
     * @param introduce
     * @return
     */
    @FormUrlEncoded
    @POST("team/introduce/update")
    Observable<HttpResponse<SendCodeBean>> updateTeamIntroduce(@Field("token") String token, @Field("id") String id, @Field("introduce") String introduce);

    /**
     * 同意/拒绝加入团队的申请
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("team/apply/response")
    Observable<HttpResponse<HashMap<String, Object>>> responseTeamApplying(@FieldMap Map<String, Object> params);

    /**
     * 获取需求详情
     * @param params
     * @return
     */
    @GET("need/detail")
    Observable<HttpResponse<HashMap<String, Object>>> getNeedDetail(@QueryMap Map<String, Object> params);

    /**
     * 更新需求
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("need/update")
    Observable<HttpResponse<HashMap<String, Object>>> updateNeed(@FieldMap Map<String, Object> params);

    /**
     * 获取银行卡认证信息
     * @param token
     * @return
     */
    @GET("auth/getBankAuth")
    Observable<HttpResponse<ArrayList<String>>> getBankAuth(@Query("token") String token);

    /**
     * 获取需求附件列表
     * @param params
     * @return
     */
    @GET("need/attachments")
    Observable<HttpResponse<HashMap<String, Object>>> getAttachments(@QueryMap Map<String, Object> params);

    /**
     * 删除附件
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("attachment/delete")
    Observable<HttpResponse<SendCodeBean>> deleteAttachmentEx(@FieldMap Map<String, Object> params);

    /**
     * 删除附件
     * @param token
     * @param fid
     * @return
     */
    @FormUrlEncoded
    @POST("attachment/delete")
    Observable<HttpResponse<SendCodeBean>> deleteAttachmentEx(@Field("token") String token, @Field("fid") String fid);

    /**
     * 上传附件
     * @param body
     * @return
     */
    @POST("attachment/upload")
    Observable<HttpResponse<HashMap<String, Object>>> uploadAttachmentEx(@Body MultipartBody body);

    /**
     * 获取团队看板列表
     * @param params
     * @return
     */
    @GET("team/board/list")
    Observable<HttpResponse<LFTBoardPageBean>> getTeamBoards(@QueryMap Map<String, Object> params);

    /**
     * 获取指定团队的成员
     * @param params
     * @return
     */
    @GET("team/members")
    Observable<HttpResponse<HashMap<String, Object>>> getTeamMembers(@QueryMap Map<String, Object> params);

    /**
     * 调整需求承接人
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("need/ajust")
    Observable<HttpResponse<HashMap<String, Object>>> ajustNeedSeller(@FieldMap Map<String, Object> params);

    /**
     * 查找团队
     * @param params
     * @return
     */
    @GET("team/find")
    Observable<HttpResponse<HashMap<String, Object>>> findTeams(@QueryMap Map<String, Object> params);

    /**
     * 创建团队
     */
    @POST("team/create")
    Observable<HttpResponse<LFTCreateTeamResultBean>> createTeam(@Body MultipartBody body);

    /**
     * 获取指定团队的成员
     * @param token
     * @param teamid
     * @return
     */
    @GET("team/members")
    Observable<HttpResponse<LFTTeamMembersPageBean>> getTeamMembers(@Query("token") String token, @Query("teamid") String teamid);

    /**
     * 接单
     */
    @FormUrlEncoded
    @POST("user/acceptEmployWork")
    Observable<HttpResponse<SendCodeBean>> acceptEmployWork(@Field("token") String token, @Field("employ_id") String employ_id);

    /**
     * 根据上级id获取地区列表
     * @param upid
     * @return
     */
    @GET("district/getDistrict")
    Observable<HttpResponse<ArrayList<SelectCityData>>> getDistrict(@Query("upid") String upid);

    /**
     * 同意/拒绝加入团队的申请
     * @param token
     * @param teammemberid
     * @param action
     * @return
     */
    @FormUrlEncoded
    @POST("team/apply/response")
    Observable<HttpResponse<SendCodeBean>> responseTeamApplying(@Field("token") String token, @Field("teammemberid") String teammemberid, @Field("action") String action);

    /**
     * 更换团队负责人
     * @param token
     * @param teamid
     * @param uid
     * @param password
     * @return
     */
    @FormUrlEncoded
    @POST("team/transfer")
    Observable<HttpResponse<SendCodeBean>> transferTeam(@Field("token") String token, @Field("teamid") String teamid, @Field("uid") String uid, @Field("password") String password);

    /**
     * 购买业务排位
     * @param token
     * @param price
     * @param priceindex
     * @param serviceid
     * @param pricelevel
     * @return
     */
    @FormUrlEncoded
    @POST("services/buylocation")
    Observable<HttpResponse<LFTServicePriceSingleBean>> buyServiceLocation(@Field("token") String token, @Field("price") double price, @Field("priceindex") String priceindex, @Field("serviceid") String serviceid, @Field("pricelevel") String pricelevel);

    /**
     * 设置指定团队成员的工作状态
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("team/member/working")
    Observable<HttpResponse<HashMap<String, Object>>> setWorkingStateInTeam(@FieldMap Map<String, Object> params);

    /**
     * 设置指定团队成员的工作状态
     * @param token
     * @param teamid
     * @param state
     * @return
     */
    @FormUrlEncoded
    @POST("team/member/working")
    Observable<HttpResponse<SendCodeBean>> setWorkingStateInTeam(@Field("token") String token, @Field("teamid") String teamid, @Field("state") int state);

    /**
     * 获取用户信息
     * @param token
     * @return
     */
    @GET("user/getUserInfo")
    Observable<HttpResponse<LFTUserBean>> getUserInfo(@Query("token") String token);

    /**
     * 获取关注的用户列表
     * @return
     */
    @GET("user/getFocusUsers")
    Observable<HttpResponse<PageUserBean>> getFocusUsers(@Query("token") String token, @Query("page") String page);

    /**
     * 获取账户流水
     * @param token
     * @param page
     * @param timeStatus
     * @return
     */
    @GET("pay/financeList")
    Observable<HttpResponse<FinanceListBean>> getAccountFlow(@Query("token") String token, @Query("page") String page, @Query("timeStatus") String timeStatus);

    /**
     * 查询是否已收藏
     * @return
     */
    @GET("shop/collectStatus")
    Observable<HttpResponse<CollectStatusBean>> collectStatus(@Query("token") String token, @Query("shop_id") String shop_id);

    /**
     * 取消收藏商铺
     * @return
     */
    @FormUrlEncoded
    @POST("shop/cancelCollect")
    Observable<HttpResponse<SendCodeBean>> cancelCollect(@Field("token") String token, @Field("shop_id") String shop_id);

    /**
     * 收藏商铺
     * @return
     */
    @FormUrlEncoded
    @POST("shop/collect")
    Observable<HttpResponse<CollectBean>> collect(@Field("token") String token, @Field("shop_id") String shop_id);

    /**
     * 提交提现申请
     * @return
     */
    @FormUrlEncoded
    @POST("pay/cashOut")
    Observable<HttpResponse<SendCodeBean>> payCashOut(@Field("token") String token, @Field("cash") String cash, @Field("cashout_type") String cashout_type, @Field("cashout_account") String cashout_account, @Field("alternate_password") String alternate_password);

    /**
     * 账户充值
     * @return
     */
    @FormUrlEncoded
    @POST("user/postCash")
    Observable<HttpResponse<PayInfoBean>> accountPostCash(@Field("token") String token, @Field("title") String title, @Field("cash") String cash, @Field("pay_type") String pay_type, @Field("note") String note);

    /**
     * 我买的订单数量
     * @return
     */
    @GET("user/myBuyGoodsCount")
    Observable<HttpResponse<OrderStateBean>> getBuyOrderCount(@Query("token") String token, @Query("type") String type);

    /**
     * 处理雇佣订单
     * @return
     */
    @GET("user/dealEmploy")
    Observable<HttpResponse<SendCodeBean>> dealEmployOrder(@Query("token") String token, @Query("employ_id") String employ_id, @Query("type") String type);

    /**
     *评价雇佣订单
     * @return
     */
    @FormUrlEncoded
    @POST("user/employEvaluate")
    Observable<HttpResponse<SendCodeBean>> evaluateEmploy(@Field("token") String token, @Field("employ_id") String employ_id, @Field("type") String type, @Field("comment") String comment, @Field("speed_score") String speed_score, @Field("attitude_score") String attitude_score, @Field("quality_score") String quality_score);
    /**
     *查看雇佣用户详情
     * @return
     */
    @GET("user/employUserDetail")
    Observable<HttpResponse<EmployUserDetailBean>> getEmployDetailInfo(@Query("token") String token, @Query("employ_id") String employ_id);

    /**
     *查看雇佣订单详情
     * @return
     */
    @GET("user/employServiceDetail")
    Observable<HttpResponse<EmployUserDetailServiceBean>> getEmployServiceDetail(@Query("token") String token, @Query("employ_id") String employ_id);

    /**
     *查看工作信息详情
     * @return
     */
    @GET("user/employWorkDetail")
    Observable<HttpResponse<EmployWorkContentBean>> getEmployWorkContent(@Query("token") String token, @Query("employ_id") String employ_id);

    /**
     *订单评价详情
     * @return
     */
    @GET("user/employCommentDetail")
    Observable<HttpResponse<EmployCommentDetailBean>> getEmpolyComments(@Query("token") String token, @Query("employ_id") String employ_id);

    /**
     *创建雇佣订单
     * @return
     */
    @FormUrlEncoded
    @POST("user/createEmploy")
    Observable<HttpResponse<LFTCreateEmployOrderResultBean>> createEmploy(@Field("token") String token, @Field("title") String title, @Field("desc") String desc, @Field("phone") String phone, @Field("delivery_deadline") String delivery_deadline, @Field("bounty") String bounty, @Field("employee_uid") String employee_uid, @Field("service_id") String service_id, @Field("file_id") String file_id);

    /**
     *获取图壳信息
     */
    @GET("user/tunke/info")
    Observable<HttpResponse<LFTTunkeInfoBean>> getTunkeInfoOfUser(@Query("token") String token);

    /**
     *设置图壳开关状态
     */
    @FormUrlEncoded
    @POST("user/tunke/enable")
    Observable<HttpResponse<KekeSetBean>> updateTunkeState(@Field("token") String token, @Field("state") String state);

    /**
     *开启客客
     */
    @FormUrlEncoded
    @POST("user/enableKeke")
    Observable<HttpResponse<KekeSetBean>> enableKeke(@Field("token") String token);

    /**
     *关闭客客
     */
    @FormUrlEncoded
    @POST("user/disableKeke")
    Observable<HttpResponse<KekeSetBean>> disableKeke(@Field("token") String token);

    /**
     *获取图壳关键字
     */
    @GET("tunke/keywords")
    Observable<HttpResponse<ArrayList<String>>> getTunkeKeys();

    /**
     * 更新关键字
     * @return
     */
    @FormUrlEncoded
    @POST("user/tunke/keywords/update")
    Observable<HttpResponse<LFTTunkeInfoBean>> updateKeywordsOfUser(@Field("token") String token, @Field("keywords") String keywords);

    /**
     * 获取热门搜索词
     */
    @GET("hotkeys")
    Observable<HttpResponse<ArrayList<String>>> getHotkeys();

    /**
     * 获取关键字设置页面数据
     */
    @GET("user/tunke/keywords/pagedata")
    Observable<HttpResponse<LFTKeywordsSettingPageDataBean>> getKeywordsSettingPageData(@Query("token") String token);

    /**
     *我卖的订单
     */
    @GET("user/mySaleGoods")
    Observable<HttpResponse<SaleGoodsBean>> getMySales(@Query("token") String token, @Query("type") String type, @Query("page") String page, @Query("service_status") String service_status);

    /**
     *我买的订单
     */
    @GET("user/myBuyGoods")
    Observable<HttpResponse<SaleGoodsBean>> getMyOrders(@Query("token") String token, @Query("type") String type, @Query("page") String page, @Query("service_status") String service_status);

    /**
     * 勤客发布工作内容
     * @return
     */
    @FormUrlEncoded
    @POST("user/workEmployCreate")
    Observable<HttpResponse<SendCodeBean>> submitWorkContent(@Field("token") String token, @Field("employ_id") String employ_id, @Field("desc") String desc, @Field("file_id") String file_id);

    /**
     * 获取金额配置
     * @return
     */
    @GET("user/moneyConfig")
    Observable<HttpResponse<MoneyConfigBean>> moneyConfig(@Query("token") String token);

    /**
     *我卖的订单数量
     */
    @GET("user/mySaleGoodsCount")
    Observable<HttpResponse<OrderStateBean>> getSaleOrderCount(@Query("token") String token, @Query("type") String type);

    /**
     *商品现金支付
     * @return
     */
    @FormUrlEncoded
    @POST("user/cashPayEmploy")
    Observable<HttpResponse<SendCodeBean>> cashPayEmploy(@Field("token") String token, @Field("employ_id") String employ_id, @Field("order_id") String order_id, @Field("password") String password, @Field("pay_type") String pay_Type);

    /**
     * 三方余额支付
     * @return
     */
    @FormUrlEncoded
    @POST("user/ThirdCashEmployPay")
    Observable<HttpResponse<ThirdCashEmployPayBean>> ThirdCashEmployPay(@Field("token") String token, @Field("employ_id") String employ_id, @Field("order_id") String order_id, @Field("pay_type") String pay_Type);


    /**
     *微信支付请求接口
     * @return
     */
    @FormUrlEncoded
    @POST("user/ThirdCashEmployPay")
    Observable<HttpResponse<PayInfoBean>> ThirdCashEmployPayWX(@Field("token") String token, @Field("employ_id") String employ_id, @Field("order_id") String order_id, @Field("pay_type") String pay_Type);

    /**
     *根据手机号获取账户
     * @return
     */
    @GET("user/infobyphone")
    Observable<HttpResponse<UserAccountBean>> getAccountByPhone(@Query("token") String token, @Query("phone") String phone);

    /**
     *获取商家列表
     * @return
     */
    @GET("shopList")
    Observable<HttpResponse<PageUserBean>> getUserList(@Query("page") String page, @Query("key") String key, @Query("latitude") String latitude, @Query("longitude") String longitude, @Query("cate_id") String cate_id, @Query("sort") String sort);

    /**
     *获取顶部轮播图
     * @return
     */
    @GET("user/slideInfo")
    Observable<HttpResponse<ArrayList<BannerBean>>> sideInfo();

    /**
     *获取首页类型图标
     * @return
     */
    @GET("user/skill")
    Observable<HttpResponse<ArrayList<TypeBean>>> skill();

    /**
     *获取二级技能分类
     * @return
     */
    @GET("user/secondSkill")
    Observable<HttpResponse<ArrayList<SecondSkillData>>> getSecondSkill(@Query("token") String token, @Query("id") String id);

    /**
     *更新职业
     * @return
     */
    @FormUrlEncoded
    @POST("user/skillSave")
    Observable<HttpResponse<ArrayList<String>>> updateUserIndustry(@Field("token") String token, @Field("id") String id, @Field("cancel_id") String cancel_id);

    /**
     *商家详情
     * @return
     */
    @GET("shop/userDetail")
    Observable<HttpResponse<UserFullInfoBean>> getUserPublicDetailInfo(@Query("uid") String uid);

    /**
     * 用户设置头衔
     */
    @FormUrlEncoded
    @POST("user/setTitle")
    Observable<HttpResponse<SendCodeBean>> SetUserTitle(@Field("token") String token, @Field("title") String title);

    /**
     * 关于我们
     */
    @GET("user/aboutUs")
    Observable<HttpResponse<AboutBean>> aboutUs(@Query("token") String token);

    /**
     * 发布需求
     */
    @FormUrlEncoded
    @POST("need/submit")
    Observable<HttpResponse<HashMap<String, Object>>> postNewNeed(@FieldMap Map<String, Object> params);

    /**
     * 退出登录
     */
    @GET("user/loginOut")
    Observable<HttpResponse<SendCodeBean>> logOut(@Query("token") String token);

    /**
     * 查看钱包
     */
    @GET("user/assets")
    Observable<HttpResponse<LFTUserAssetsBean>> getUserAssets(@Query("token") String token);

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("user/login")
    Observable<HttpResponse<LoginBean>> login(
            @Field("username") String usename, @Field("password") String password,
            @Field("cityname") String cityname, @Field("latitude") String latitude, @Field("longitude") String longitude);

    /**
     * 手机号注册用户，可带邀请码
     */
    @FormUrlEncoded
    @POST("user/registerphone")
    Observable<HttpResponse<RegisterBean>> registerWithPhone(@Field("phone") String phone,
                                                             @Field("username") String username,
                                                             @Field("password") String password, @Field("code") String code,
                                                             @Field("source") String source,
                                                             @Field("invcode") String invcode);

    /**
     * 注册用户
     */
    @FormUrlEncoded
    @POST("user/register")
    Observable<HttpResponse<RegisterBean>> register(@Field("phone") String phone,
                                                  @Field("username") String username,
                                                  @Field("password") String password,
                                                  @Field("source") String source);

    /**
     * 生成邀请码
     */
    @FormUrlEncoded
    @POST("invite/createcode")
    Observable<HttpResponse<CreateInviteCodeBean>> createInviteCode(@Field("token") String token);

    /**
     * 获取邀请类型
     */
    @GET("invite/gettype")
    Observable<HttpResponse<LFTInviteTypeBean>> getInviteType();

    /**
     * 获取邀请页面数据
     */
    @GET("invite/pagedata")
    Observable<HttpResponse<LFTInvitePageDataBean>> getInvitePageData(@Query("token") String token);

    /**
     * 获取IM登录信息
     */
    @GET("user/iminfo")
    Observable<HttpResponse<LFTIMInfoBean>> getIMInfo(@Query("token") String token);

    /**
     * 获取我的团队列表
     */
    @GET("team/myteams")
    Observable<HttpResponse<LFTMyTeamsPageDataBean>> getMyTeamsPageData(@Query("token") String token);

    /**
     * 获取指定团队的看板列表
     */
    @GET("team/my/pagedata")
    Observable<HttpResponse<LFTMyTeamPageDataBean>> getMyTeamPageData(@Query("token") String token, @Query("teamid") String teamid);
    /**
     * 查找团队
     */
    @GET("team/find")
    Observable<HttpResponse<LFTFindTeamResultBean>> findTeams(@Query("token") String token, @Query("keywords") String keywords);

    /**
     * 获取用户余额
     */
    @GET("user/getCash")
    Observable<HttpResponse<UserCashBean>> getUserCash(@Query("token") String token);

    /**
     * 根据手机号获取用户信息
     */
    @GET("user/info")
    Observable<HttpResponse<LFTUserBean>> getUserByMobile(@Query("token") String token,
                                                            @Query("mobile") String mobile);

    /**
     * 根据手机号获取用户信息
     */
    @GET("user/info")
    Observable<HttpResponse<LFTUserBean>> getUserByMobile(@QueryMap Map<String, Object> params);

    /**
     * 获取用户详细信息
     */
    @GET("user/info")
    Observable<HttpResponse<HashMap<String, Object>>> getUserByMobileEx(@QueryMap Map<String, Object> params);

    /**
     * 获取可领取的收入列表
     */
    @GET("user/receive/money/list")
    Observable<HttpResponse<ArrayList<LFTReceivableIncomeBean>>> getReceivableMoneyList(@QueryMap Map<String, Object> params);

    /**
     * 领取收入
     */
    @FormUrlEncoded
    @POST("user/receive/money/receive")
    Observable<HttpResponse<LFTReceiveMoneyResultBean>> receiveMoney(@FieldMap Map<String, Object> params);

    /**
     * 获取登录用户的业务单价
     */
    @GET("services/userservice")
    Observable<HttpResponse<LFTServicePriceSingleBean>> getLoggedUserPriceOfService(@Query("token") String token, @Query("serviceid") int serviceid);

    /**
     * 更新用户的业务价格
     */
    @FormUrlEncoded
    @POST("services/user/update")
    Observable<HttpResponse<LFTServicePriceSingleBean>> updateSerivceOfUser(@Field("token") String token, @Field("serviceid") int serviceid, @Field("unitprice") String unitprice, @Field("minquantity") String minquantity, @Field("pricerule") String pricerule);

    /**
     * 发送验证码
     *
     */
    @GET("user/sendCode")
    Observable<HttpResponse<SendCodeBean>> sendCode(@Query("phone") String phone,
                                                     @Query("type") String type);

    /**
     * 重置密码
     *
     */
    @FormUrlEncoded
    @POST("user/passwordReset")
    Observable<HttpResponse<SendCodeBean>> passwordReset(
            @Field("password") String password,
            @Field("repassword") String repassword,
            @Field("token") String token);

    @FormUrlEncoded
    @POST("user/payCodeReset")
    Observable<HttpResponse<SendCodeBean>> resetPayCode(@Field("token") String token, @Field("phone") String phone, @Field("code") String code, @Field("password") String password, @Field("repassword") String repassword);

    /**
     * 查看雇佣订单详情
     *
     */
    @GET("user/employServiceDetail")
    Observable<HttpResponse<EmployUserDetailBean>> getEmployOrderDetail(@Query("token") String token, @Query("employ_id") String employ_id);

    /**
     * 修改城市
     *
     */
    @FormUrlEncoded
    @POST("user/updateCity")
    Observable<HttpResponse<SendCodeBean>> updateUserCity(@Field("token") String token, @Field("cityname") String cityname, @Field("cityid") String cityid);

    /**
     * 修改用户位置
     *
     */
    @FormUrlEncoded
    @POST("user/updatelocation")
    Observable<HttpResponse<SendCodeBean>> updateUserLocation(@Field("token") String token, @Field("latitude") String latitude,
                                                              @Field("longitude") String longitude,
                                                              @Field("cityname") String cityname);

    /**
     * 更新密码
     */
    @FormUrlEncoded
    @POST("user/updatePassword")
    Observable<HttpResponse<SendCodeBean>> updatePassword(@Field("token") String token,
                                                          @Field("oldPass") String oldPass,
                                                          @Field("password") String password,
                                                          @Field("repassword") String repassword);

    /**
     * 更新交易密码
     */
    @FormUrlEncoded
    @POST("user/updatePayCode")
    Observable<HttpResponse<SendCodeBean>> updatePayCode(@Field("token") String token,
                                                          @Field("oldPass") String oldPass,
                                                          @Field("password") String password,
                                                          @Field("repassword") String repassword);

    /**
     * 上传文件
     */
    @POST("fileUpload")
    Observable<HttpResponse<UploadFileBean>> uploadAttachment(@Body MultipartBody body);

    /**
     * 更新昵称
     */
    @FormUrlEncoded
    @POST("user/updateNickname")
    Observable<HttpResponse<SendCodeBean>> updateNickname(@Field("token") String token, @Field("nickname") String nickname);


    /**
     * 更新简介
     *
     */
    @FormUrlEncoded
    @POST("user/updateIntroduce")
    Observable<HttpResponse<SendCodeBean>> updateUserIntroduce(@Field("token") String token, @Field("introduce") String introduce);


    /**
     * 转账吞币
     */
    @FormUrlEncoded
    @POST("user/exchangetunb")
    Observable<HttpResponse<TunbTransferResultBean>> TunbTransfer(@Field("token") String token, @Field("amount") String amount, @Field("buyerid") String buyerid, @Field("password") String password);

    /**
     * 校验手机验证码
     */
    @GET("user/vertify")
    Observable<HttpResponse<SendCodeVertifyBean>> userVertiy(@Query("phone") String phone, @Query("code") String code);

    /**
     * 添加银行卡
     */
    @FormUrlEncoded
    @POST("auth/bankAuth")
    Observable<HttpResponse<SendCodeBean>> addBankCard(@Field("token") String token, @Field("bankname") String bankname, @Field("depositName") String depositName, @Field("bankAccount") String bankAccount, @Field("confirmBankAccount") String confirmBankAccount);

    /**
     * Form-encoded POST to auth/alipayAuth with token, alipayName, alipayAccount and
     * confirmAlipayAccount. Its shape matches addBankCard just above it: the account and its
     * confirmation go as two separate fields, and nothing here compares them before sending. The
     * reply is parsed as SendCodeBean, the generic result type shared by most single-action POSTs
     * in this interface. A null argument removes that field from the body rather than sending an
     * empty value. The account entered here is separate from the data alipayAccount reads with a
     * GET on pay/alipayAccount; this interface does not link the two calls.
     */
    @FormUrlEncoded
    @POST("auth/alipayAuth")
    Observable<HttpResponse<SendCodeBean>> alipayAuth(@Field("token") String token, @Field("alipayName") String alipayName, @Field("alipayAccount") String alipayAccount, @Field("confirmAlipayAccount") String confirmAlipayAccount);

    /**
     *获取银行卡列表
     * @return
     */
    @GET("pay/bankAccount")
    Observable<HttpResponse<ArrayList<BankCardListBean>>> bankAccount(@Query("token") String token);

    /**
     *获取支付宝账户
     * @return
     */
    @GET("pay/alipayAccount")
    Observable<HttpResponse<SendCodeBean>> alipayAccount(@Query("token") String token);

    /**
     *校验手机验证码
     */
    @GET("user/phoneCodeVertiy")
    Observable<HttpResponse<SendCodeBean>> phoneCodeVertiy(@Query("phone") String phone, @Query("code") String code);

    /**
     *申请加入团队
     * @return
     */
    @FormUrlEncoded
    @POST("team/join")
    Observable<HttpResponse<SendCodeBean>> applyToJoinTeam(@Field("token") String token, @Field("teamid") String teamid);


    /**
     *实名认证
     * @return
     */
    @POST("auth/realnameAuth")
    Observable<HttpResponse<SendCodeBean>> postRealnameAuth(@Body MultipartBody body);

    /**
     *创建团队
     * @return
     */
    @POST("team/create")
    Observable<HttpResponse<HashMap<String, Object>>> buildTeam(@Body MultipartBody body);

    /**
     *设置需求状态
     * @return
     */
    @FormUrlEncoded
    @POST("need/status")
    Observable<HttpResponse<HashMap<String, Object>>> setNeedStatus(@FieldMap Map<String, Object> params);

    /**
     * 修改头像
     * @param body
     * @return
     */
    @POST("user/updateAvatar")
    Observable<HttpResponse<UpdateAvatarBean>> updateAvatar(@Body MultipartBody body);

    /**
     * 获取实名认证信息
     * @param token
     * @return
     */
    @GET("auth/realnameAuthInfo")
    Observable<HttpResponse<RealNameInfoBean>> getRealnameInfo(@Query("token") String token);

    /**
     * 获取快捷业务列表
     * @return
     */
    @GET("services/quick")
    Observable<HttpResponse<HashMap<String, Object>>> getQuictTypeServices();
}
