package com.dorvezo.controlbynet.net;

import com.dorvezo.controlbynet.bean.AddrListBean;
import com.dorvezo.controlbynet.bean.BaseBean;
import com.dorvezo.controlbynet.bean.CustomerInformationBean;
import com.dorvezo.controlbynet.bean.DeviceDetailBean;
import com.dorvezo.controlbynet.bean.DeviceListBean;
import com.dorvezo.controlbynet.bean.DeviceTypeBean;
import com.dorvezo.controlbynet.bean.GustInformationBean;
import com.dorvezo.controlbynet.bean.MapMessage;
import com.dorvezo.controlbynet.bean.MessageBean;
import com.dorvezo.controlbynet.bean.PushBean;
import com.dorvezo.controlbynet.bean.SceneDetailBean;
import com.dorvezo.controlbynet.bean.ShareBean;
import com.dorvezo.controlbynet.bean.ShowBigAllDataBean;
import com.dorvezo.controlbynet.bean.ShowBigOneDataBean;
import com.dorvezo.controlbynet.bean.SingleMapMessage;
import com.dorvezo.controlbynet.bean.UserDateBean;
import com.dorvezo.controlbynet.bean.VersionBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 所有服务器接口定义在这里
 */
public interface ApiService {

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("cloudapp/login")
    Call<UserDateBean> login(@Field("username") String username, @Field("password") String password, @Field("version") String version, @Field("phone_number") String phone_number, @Field("phone_style") String phone_style
            ,@Field("from_type") String from_type
    );

    /**
     * 登出
     */
    @POST("cloudapp/quit")
    Call<BaseBean> quit();
    /**
     * 获取企业推送群组
     */
    @POST("cloudapp/companyGroupList")
    Call<GustInformationBean> getCompanyGroupList();

    /**
     * 设置是否接收某一种类型消息
     */
    @FormUrlEncoded
    @POST("cloudapp/pushSwitch")
    Call<BaseBean> setPushSwitch(@Field("pushSwitch") boolean pushSwitch);
    /**
     * 获取是否接受不同信息
     */
    @POST("cloudapp/obtainPushSwitch")
    Call<PushBean> getPushSwitch();

    /**
     * 获取企业用户信息
     */
    @FormUrlEncoded
    @POST("cloudapp/userInformationList")
    Call<CustomerInformationBean> getUserInformationList(@Field("groupId") String groupId,
                                                         @Field("customerNameKey") String customerNameKey,
                                                         @Field("pageNumber") int pageNumber,
                                                         @Field("pageSize") int pageSize);


    /**
     * 获取地图上的设备列表
     */
    @FormUrlEncoded
    @POST("cloudapp/deviceMap")
    Call<MapMessage> getDeviceMap(@Field("userId") String userId, @Field("companyId") String companyId);

    /**
     * 查看单台设备在地图上的位置
     */
    @FormUrlEncoded
    @POST("cloudapp/singleDeviceLocation")
    Call<SingleMapMessage> getSingleDeviceLocation(@Field("deviceID") String deviceID);

    /**
     * 个人设备列表
     */
    @FormUrlEncoded
    @POST("cloudapp/devicelist2")
    Call<DeviceListBean> getDeviceList(@Field("userId") String userId,
                                       @Field("companyID") String companyID,
                                       @Field("pageNumber") int pageNumber,
                                       @Field("pageSize") int pageSize,
                                       @Field("deviceType") String deviceType,
                                       @Field("timeSort") String timeSort,
                                       @Field("isAlarm") String isAlarm,
                                       @Field("isOnLine") String isOnLine);

    /**
     * 设备类型列表
     */
    @FormUrlEncoded
    @POST("cloudapp/deviceTypeList")
    Call<DeviceTypeBean> getDeviceTypeList(@Field("userId") String userId);

    /**
     * 设备详情
     */
    @FormUrlEncoded
    @POST("cloudapp/devicedetail2")
    Call<DeviceDetailBean> getDeviceDetail(@Field("deviceID") String deviceID,
                                           @Field("userId") String userId,
                                           @Field("companyId") String companyId,
                                           @Field("otherCompany") int otherCompany);

    /**
     * 设备历史数据详情
     */
    @FormUrlEncoded
    @POST("cloudapp/devicehistorydetail2")
    Call<DeviceDetailBean> getDeviceHistoryDetail(@Field("deviceID") String deviceID,
                                           @Field("userId") String userId,
                                           @Field("companyId") String companyId,
                                           @Field("startTime") String startTime,
                                           @Field("endTime") String endTime,
                                           @Field("otherCompany") int otherCompany);

    /**
     * 场景详情
     */
    @FormUrlEncoded
    @POST("cloudapp/scene")
    Call<SceneDetailBean> getScene(@Field("sceneID") String sceneID,
                                   @Field("deviceType") String deviceType,
                                   @Field("userId") String userId,
                                   @Field("companyId") String companyId);

    /**
     * 设备的地址列表
     */
    @FormUrlEncoded
    @POST("cloudapp/addrlistbypid")
    Call<AddrListBean> getAddrList(@Field("deviceID") String deviceID);

    /**
     * 单台设备在一段时间内的大屏数据
     */
    @FormUrlEncoded
    @POST("cloudapp/showBigOneData")
    Call<ShowBigOneDataBean> getBigOneData(@Field("deviceID") String deviceID, @Field("startDate") String startDate,
                                           @Field("endDate") String endDate);

    /**
     * 一段时间内的全部大屏数据（分页）
     */
    @FormUrlEncoded
    @POST("cloudapp/showBigAllData")
    Call<ShowBigAllDataBean> getBigAllData(@Field("userId") String userId, @Field("searchName") String searchName,
                                           @Field("startDate") String startDate, @Field("endDate") String endDate,
                                           @Field("pageNumber") int pageNumber,
                                           @Field("pageSize") int pageSize);

    /**
     * 获取消息列表
     */
    @FormUrlEncoded
    @POST("cloudapp/messageList")
    Call<MessageBean> getMessageList(@Field("pageNumber") int pageNumber,
                                     @Field("pageSize") int pageSize, @Field("style") String style);


    /**
     * 软件反馈信息
     */
    @FormUrlEncoded
    @POST("cloudapp/feedBack")
    Call<BaseBean> feedBack(@Field("content") String content,@Field("title") String title);

    /**
     * 软件分享功能
     */
    @POST("cloudapp/share")
    Call<ShareBean> getShare();


    /**
     * 版本信息检查
     */
    @FormUrlEncoded
    @POST("cloudapp/versionCheck")
    Call<VersionBean> checkVersion(@Field("version") String version,
                                   @Field("project_type") String project_type);

    /**
     * 重置密码
     *
     * @param password 密码
     */
    @FormUrlEncoded
    @POST("cloudapp/resetSecret")
    Call<BaseBean> resetSecret(@Field("password") String password);
}
