/*
 * Declares the server endpoints as a Retrofit service interface. Each method maps to one relative
 * path under v1, v2 or v3, is sent as an HTTP POST, and returns an RxJava Observable of the result
 * class the response body is converted into. Most methods pass a string map through @QueryMap,
 * which puts each entry into the URL query string even though the verb is POST. ReportTrouble,
 * BookingRiding, StartRiding, CloseLockerForUser, NoteForDangDang, ReportCloseTocker and
 * FindBictcleByRange instead send an object as the request body through @Body. Calling a method
 * sends nothing; the request goes out when the returned Observable is subscribed.
 */
package com.norrelor.zy.http;

import com.norrelor.zy.entity.ApiGetCityTypeResult;
import com.norrelor.zy.entity.AppKeyResult;
import com.norrelor.zy.entity.BookingResult;
import com.norrelor.zy.entity.BuyBikeListResult;
import com.norrelor.zy.entity.BuyBikeResult;
import com.norrelor.zy.entity.CheckPromoCodeResult;
import com.norrelor.zy.entity.CheckPwdResult;
import com.norrelor.zy.entity.ChongZhiListResult;
import com.norrelor.zy.entity.CityBikeCompanyOrderListResult;
import com.norrelor.zy.entity.CityBikeCompanyStardantInterfaceResult;
import com.norrelor.zy.entity.CityShareResult;
import com.norrelor.zy.entity.ConsumingYiQuanResult;
import com.norrelor.zy.entity.DatanullResult;
import com.norrelor.zy.entity.FindBictcleByRangeResult;
import com.norrelor.zy.entity.GetBicycleInterfaceResult;
import com.norrelor.zy.entity.GetCodeResult;
import com.norrelor.zy.entity.GetInformation6Result;
import com.norrelor.zy.entity.GetYiTransferResult;
import com.norrelor.zy.entity.Hehuorenpic;
import com.norrelor.zy.entity.InformationResult;
import com.norrelor.zy.entity.JvBaoInfo;
import com.norrelor.zy.entity.JvBaoTypeResult;
import com.norrelor.zy.entity.KaiSuoResult;
import com.norrelor.zy.entity.LocationInfo;
import com.norrelor.zy.entity.LoginResult;
import com.norrelor.zy.entity.MyBicycleInterfaceResult;
import com.norrelor.zy.entity.MyBicycleNumberInterfaceResult;
import com.norrelor.zy.entity.MyBikeResult;
import com.norrelor.zy.entity.MyJourneyResult;
import com.norrelor.zy.entity.MyRidingResult;
import com.norrelor.zy.entity.MyYiQuanTransferResult;
import com.norrelor.zy.entity.MydetailResult;
import com.norrelor.zy.entity.NextCityAgencyDetailResult;
import com.norrelor.zy.entity.OrderDetailResult;
import com.norrelor.zy.entity.OrderUnPayNewResult;
import com.norrelor.zy.entity.PaiMingResult;
import com.norrelor.zy.entity.PayForRegisterResult;
import com.norrelor.zy.entity.PayYiQuanResult;
import com.norrelor.zy.entity.PayYiQuanTypeResult;
import com.norrelor.zy.entity.ProduceListResult;
import com.norrelor.zy.entity.ProductDetailResult;
import com.norrelor.zy.entity.ProductPayTypeResult;
import com.norrelor.zy.entity.QRCodeForPaymentResult;
import com.norrelor.zy.entity.RedBagInstroduceResult;
import com.norrelor.zy.entity.SettingResult;
import com.norrelor.zy.entity.ShareCodeResult;
import com.norrelor.zy.entity.Shoudong;
import com.norrelor.zy.entity.ShoudongInfo;
import com.norrelor.zy.entity.StartRidingInfo;
import com.norrelor.zy.entity.StartRidingResult;
import com.norrelor.zy.entity.TransferForDoingResult;
import com.norrelor.zy.entity.TwentyActivityResult;
import com.norrelor.zy.entity.TwentyBuyResult;
import com.norrelor.zy.entity.TwentyGetBicycleResult;
import com.norrelor.zy.entity.UnPaidOrderResult;
import com.norrelor.zy.entity.UpMSGResult;
import com.norrelor.zy.entity.UpRuleForCityResult;
import com.norrelor.zy.entity.VefityForUpdateResult;
import com.norrelor.zy.entity.WeekIncomingResult;
import com.norrelor.zy.entity.WithDrawIntroduceResult;
import com.norrelor.zy.entity.YCQResult;
import com.norrelor.zy.entity.YiBuyBicycleResult;
import com.norrelor.zy.entity.YiHuoDongResult;
import com.norrelor.zy.entity.YiQuanForTranferAmountResult;
import com.norrelor.zy.entity.YuYueInfo;
import com.norrelor.zy.entity.YuYueResult;
import com.norrelor.zy.entity.ZanResult;
import com.norrelor.zy.entity.ZhinanResult;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Retrofit builds the implementation at runtime and resolves each path relative to the base URL of
 * the Retrofit instance. Returning Observable works only if an RxJava 1 call adapter is
 * registered, and each result class needs a matching converter. Two paths back two methods each:
 * v1/GetInformationUrl serves GetInformationzn and GetInformationzcxy, and v1/GetInformation
 * serves GetInformation and GetInformation6. The same endpoint's reply is therefore read into
 * different classes depending on the method chosen. Result classes are also shared across
 * endpoints, for example LoginResult for login, ReloadAccountInfo and ModifyPwdByName.
 */
public interface ApiStores {
    /**
     * 登录
     * v1/AppLogin
     */
    @POST("v1/AppLogin")
    Observable<LoginResult> login(@QueryMap Map<String, String> params);

    /**
     * 获取验证码
     * v1/GetVerifyCode
     */
    @POST("v1/GetVerifyCode")
    Observable<GetCodeResult> getVerifyCode(@QueryMap Map<String, String> params);

    /**
     * As with every map-based call here, each entry of params becomes a query parameter of the
     * POST, and Retrofit URL-encodes keys and values because encoded is left false. Retrofit
     * rejects a null key or value in the map with an IllegalArgumentException when it builds the
     * request, so callers must leave out absent values rather than put nulls. The reply is read
     * into AppKeyResult, which no other method here uses.
     */
    @POST("v1/GetKey")
    Observable<AppKeyResult> getKey(@QueryMap Map<String, String> params);

    /**
     * 设置密码
     * v1/SetPasswrod
     */
    @POST("v1/SetPasswrod")
    Observable<GetCodeResult> SetPasswrod(@QueryMap Map<String, String> params);

    /**
     * 验证密码
     * v1/CheckPwd
     */
    @POST("v1/CheckPwd")
    Observable<CheckPwdResult> CheckPwd(@QueryMap Map<String, String> params);

    /**
     * 保存头像
     * v1/SaveHeadPicture
     */
    @POST("v1/SaveHeadPicture")
    Observable<GetCodeResult> SaveHeadPicture(@QueryMap Map<String, String> params);

    /**
     * 保存昵称
     */
    @POST("v1/SaveNickName")
    Observable<GetCodeResult> SaveNickName(@QueryMap Map<String, String> params);

    /**
     * 我的轨迹
     * v1/MyJourney
     */
    @POST("v1/MyJourney")
    Observable<MyJourneyResult> MyJourney(@QueryMap Map<String, String> params);

    /**
     * 我的易圈明细
     * v1/MyYiQuanDetail
     */
    @POST("v1/MyYiQuanDetail")
    Observable<MydetailResult> MyYiQuanDetail(@QueryMap Map<String, String> params);

    /**
     * 我的易圈转让记录
     * v1/MyYiQuanTransfer
     */
    @POST("v1/MyYiQuanTransfer")
    Observable<MyYiQuanTransferResult> MyYiQuanTransfer(@QueryMap Map<String, String> params);

    /**
     * 提现
     * v1/Withdraw
     */
    @POST("v1/Withdraw")
    Observable<GetCodeResult> Withdraw(@QueryMap Map<String, String> params);

    /**
     * 充值列表
     * v1/GetRechargeList
     */
    @POST("v1/GetRechargeList")
    Observable<ChongZhiListResult> GetRechargeList(@QueryMap Map<String, String> params);

    /**
     * 保存充值
     * v1/SaveRecharge
     */
    @POST("v1/SaveRecharge")
    Observable<PayForRegisterResult> SaveRecharge(@QueryMap Map<String, String> params);

    /**
     * 支付注册费
     * v1/PayForRegister
     */
    @POST("v1/PayForRegister")
    Observable<PayForRegisterResult> PayForRegister(@QueryMap Map<String, String> params);

    /**
     * 保养套餐列表
     * v1/GetPackages
     */
    @POST("v1/GetPackages")
    Observable<YCQResult> GetPackages(@QueryMap Map<String, String> params);

    /**
     * 我的单车列表
     * v1/MyBicycle
     */
    @POST("v1/MyBicycle")
    Observable<MyBikeResult> MyBicycle(@QueryMap Map<String, String> params);

    /**
     * v1/BuyBicycleList
     * 单车列表
     */
    @POST("v1/BuyBicycleList")
    Observable<BuyBikeListResult> BuyBicycleList(@QueryMap Map<String, String> params);

    /**
     * v1/BuyBicycles
     * 购买单车
     */
    @POST("v1/BuyBicycles")
    Observable<BuyBikeResult> BuyBicycles(@QueryMap Map<String, String> params);

    /**
     * v1/ReloadAccountInfo
     * 刷新账户信息
     */
    @POST("v1/ReloadAccountInfo")
    Observable<LoginResult> ReloadAccountInfo(@QueryMap Map<String, String> params);

    /**
     * v1/GetRepairList
     * 获取报修类型
     */
    @POST("v1/GetRepairList")
    Observable<JvBaoTypeResult> GetRepairList(@QueryMap Map<String, String> params);

    /**
     * v1/ReportTrouble
     * 举报
     */
    @POST("v1/ReportTrouble")
    Observable<StartRidingResult> ReportTrouble(@Body JvBaoInfo info);

    /**
     * v1/MyRiding
     */
    @POST("v1/MyRiding")
    Observable<MyRidingResult> MyRiding(@QueryMap Map<String, String> params);

    /**
     * v1/PayYiQuanType
     */
    @POST("v1/PayYiQuanType")
    Observable<PayYiQuanTypeResult> PayYiQuanType(@QueryMap Map<String, String> params);

    /**
     * v1/PayYiQuan
     */
    @POST("v1/PayYiQuan")
    Observable<PayYiQuanResult> PayYiQuan(@QueryMap Map<String, String> params);

    /**
     * v1/GetYiTransfer
     */
    @POST("v1/GetYiTransfer")
    Observable<GetYiTransferResult> GetYiTransfer(@QueryMap Map<String, String> params);

    /**
     * v1/GetOrders
     */
    @POST("v1/GetOrders")
    Observable<MydetailResult> GetOrders(@QueryMap Map<String, String> params);

    /**
     * v1/HasRiding
     */
    @POST("v1/HasRiding")
    Observable<BookingResult> HasRiding(@QueryMap Map<String, String> params);

    /**
     * v1/HasBooking
     */
    @POST("v1/HasBooking")
    Observable<BookingResult> HasBooking(@QueryMap Map<String, String> params);

    /**
     * v1/GetUnpaidOrder
     */
    @POST("v1/GetUnpaidOrder")
    Observable<UnPaidOrderResult> GetUnpaidOrder(@QueryMap Map<String, String> params);

    /**
     * v1/Approve
     */
    @POST("v1/Approve")
    Observable<GetCodeResult> Approve(@QueryMap Map<String, String> params);

    /**
     * v1/YiHuoDong
     */
    @POST("v1/YiHuoDong")
    Observable<YiHuoDongResult> YiHuoDong(@QueryMap Map<String, String> params);

    /**
     * v1/GetInformationUrl
     */
    @POST("v1/GetInformationUrl")
    Observable<ZhinanResult> GetInformationzn(@QueryMap Map<String, String> params);

    /**
     * v1/GetInformationUrl
     */
    @POST("v1/GetInformationUrl")
    Observable<GetCodeResult> GetInformationzcxy(@QueryMap Map<String, String> params);

    /**
     * v1/YiBuyBicycle
     */
    @POST("v1/YiBuyBicycle")
    Observable<YiBuyBicycleResult> YiBuyBicycle(@QueryMap Map<String, String> params);

    /**
     * v1/BookingRiding
     */
    @POST("v1/BookingRiding")
    Observable<YuYueResult> BookingRiding(@Body YuYueInfo info);

    /**
     * v1/EndBookingRiding
     */
    @POST("v1/EndBookingRiding")
    Observable<GetCodeResult> EndBookingRiding(@QueryMap Map<String, String> params);

    /**
     * v1/RankingJourney
     */
    @POST("v1/RankingJourney")
    Observable<PaiMingResult> RankingJourney(@QueryMap Map<String, String> params);

    /**
     * v1/OpenByBluetooth
     */
    @POST("v1/OpenByBluetooth")
    Observable<KaiSuoResult> OpenByBluetooth(@QueryMap Map<String, String> params);

    /**
     * v2/BikeCompanyInterface
     */
    @POST("v2/BikeCompanyInterface")
    Observable<Hehuorenpic> BikeCompanyInterface(@QueryMap Map<String, String> params);

    /**
     * v1/StartRiding
     */
    @POST("v1/StartRiding")
    Observable<StartRidingResult> StartRiding(@Body StartRidingInfo info);

    /**
     * v1/EndRiding
     */
    @POST("v1/EndRiding")
    Observable<PayForRegisterResult> EndRiding(@QueryMap Map<String, String> params);

    /**
     * v1/ProductPayType
     */
    @POST("v1/ProductPayType")
    Observable<ProductPayTypeResult> ProductPayType(@QueryMap Map<String, String> params);

    /**
     * v1/AddPraise
     */
    @POST("v1/AddPraise")
    Observable<ZanResult> AddPraise(@QueryMap Map<String, String> params);


    /**
     * v1/GetInformation
     */
    @POST("v1/GetInformation")
    Observable<InformationResult> GetInformation(@QueryMap Map<String, String> params);

    /**
     * v1/GetInformation
     */
    @POST("v1/GetInformation")
    Observable<GetInformation6Result> GetInformation6(@QueryMap Map<String, String> params);
    /**
     * v1/ProductDetail
     */
    @POST("v1/ProductDetail")
    Observable<ProductDetailResult> ProductDetail(@QueryMap Map<String, String> params);

    /**
     * v2/TransferBicycle
     */
    @POST("v2/TransferBicycle")
    Observable<GetCodeResult> TransferBicycle(@QueryMap Map<String, String> params);

    /**
     * v1/ApiBackOutBike
     */
    @POST("v1/ApiBackOutBike")
    Observable<GetCodeResult> ApiBackOutBike(@QueryMap Map<String, String> params);

    /**
     * v1/GetMac
     */
    @POST("v1/GetMac")
    Observable<GetCodeResult> GetMac(@QueryMap Map<String, String> params);

    /**
     * v2/ApiBecomingCompany
     */
    @POST("v2/ApiBecomingCompany")
    Observable<YiBuyBicycleResult> ApiBecomingCompany(@QueryMap Map<String, String> params);

    /**
     * v2/ApiGetCityType
     */
    @POST("v2/ApiGetCityType")
    Observable<ApiGetCityTypeResult> ApiGetCityType(@QueryMap Map<String, String> params);

    /**
     * v2/CityBikeCompanyInterface
     */
    @POST("v2/CityBikeCompanyInterface")
    Observable<Hehuorenpic> CityBikeCompanyInterface(@QueryMap Map<String, String> params);

    /**
     * v1/MyShared
     */
    @POST("v1/MyShared")
    Observable<ShareCodeResult> MyShared(@QueryMap Map<String, String> params);

    /**
     * v2/CityWithDrawIntroduce
     */
    @POST("v2/CityWithDrawIntroduce")
    Observable<WithDrawIntroduceResult> CityWithDrawIntroduce(@QueryMap Map<String, String> params);

    /**
     * v2/WithDrawIntroduce
     */
    @POST("v2/WithDrawIntroduce")
    Observable<WithDrawIntroduceResult> WithDrawIntroduce(@QueryMap Map<String, String> params);

    /**
     * v2/GetBicycleInterface
     */
    @POST("v2/GetBicycleInterface")
    Observable<GetBicycleInterfaceResult> GetBicycleInterface(@QueryMap Map<String, String> params);

    /**
     * v2/RedBagInstroduce
     */
    @POST("v2/RedBagInstroduce")
    Observable<RedBagInstroduceResult> RedBagInstroduce(@QueryMap Map<String, String> params);


    /**
     * v2/YiQuanForScanning
     */
    @POST("v2/YiQuanForScanning")
    Observable<DatanullResult> YiQuanForScanning(@QueryMap Map<String, String> params);

    /**
     * v2/CityBikeCompanyOrderList
     */
    @POST("v2/CityBikeCompanyOrderList")
    Observable<CityBikeCompanyOrderListResult> CityBikeCompanyOrderList(@QueryMap Map<String, String> params);

    /**
     * v2/CityBikeCompanyStardantInterface
     */
    @POST("v2/CityBikeCompanyStardantInterface")
    Observable<CityBikeCompanyStardantInterfaceResult> CityBikeCompanyStardantInterface(@QueryMap Map<String, String> params);

    /**
     * v2/YiQuanForTranferAmount
     */
    @POST("v2/YiQuanForTranferAmount")
    Observable<YiQuanForTranferAmountResult> YiQuanForTranferAmount(@QueryMap Map<String, String> params);

    /**
     * v2/GetAppVersion
     */
    @POST("v2/GetAppVersion")
    Observable<UpMSGResult> GetAppVersion(@QueryMap Map<String, String> params);

    /**
     * v2/GetAndroidVersion
     */
    @POST("v2/GetAndroidVersion")
    Observable<UpMSGResult> GetAndroidVersion(@QueryMap Map<String, String> params);

    /**
     * v2/TransferForDoing
     */
    @POST("v2/TransferForDoing")
    Observable<TransferForDoingResult> TransferForDoing(@QueryMap Map<String, String> params);

    /**
     * v2/ConsumingYiQuan
     */
    @POST("v2/ConsumingYiQuan")
    Observable<ConsumingYiQuanResult> ConsumingYiQuan(@QueryMap Map<String, String> params);

    /**
     * v2/ModifyPwdByName
     */
    @POST("v2/ModifyPwdByName")
    Observable<LoginResult> ModifyPwdByName(@QueryMap Map<String, String> params);

    /**
     * v2/UpRuleForCity
     */
    @POST("v2/UpRuleForCity")
    Observable<UpRuleForCityResult> UpRuleForCity(@QueryMap Map<String, String> params);

    /**
     * v2/VefityForUpdate
     */
    @POST("v2/VefityForUpdate")
    Observable<VefityForUpdateResult> VefityForUpdate(@QueryMap Map<String, String> params);

    /**
     * v2/WeekIncomingForTenBike
     */
    @POST("v2/WeekIncomingForTenBike")
    Observable<WeekIncomingResult> WeekIncomingForTenBike(@QueryMap Map<String, String> params);

    /**
     * v2/TransferBikeForFree
     */
    @POST("v2/TransferBikeForFree")
    Observable<YiBuyBicycleResult> TransferBikeForFree(@QueryMap Map<String, String> params);

    /**
     * v2/WeekIncomingForMyBike
     */
    @POST("v2/WeekIncomingForMyBike")
    Observable<WeekIncomingResult> WeekIncomingForMyBike(@QueryMap Map<String, String> params);

    /**
     * v2/CloseLockerForUser
     */
    @POST("v2/CloseLockerForUser")
    Observable<Shoudong> CloseLockerForUser(@Body ShoudongInfo shoudongInfo);

    /**
     * v2/WeekIncoming
     */
    @POST("v2/WeekIncoming")
    Observable<WeekIncomingResult> WeekIncoming(@QueryMap Map<String, String> params);

    /**
     * v2/ProduceList
     */
    @POST("v2/ProduceList")
    Observable<ProduceListResult> ProduceList(@QueryMap Map<String, String> params);

    /**
     * v2/QRCodeForPayment
     */
    @POST("v2/QRCodeForPayment")
    Observable<QRCodeForPaymentResult> QRCodeForPayment(@QueryMap Map<String, String> params);

    /**
     * v2/CheckPromoCode
     */
    @POST("v2/CheckPromoCode")
    Observable<CheckPromoCodeResult> CheckPromoCode(@QueryMap Map<String, String> params);


    /**
     * v2/NextCityAgencyDetail
     */
    @POST("v2/NextCityAgencyDetail")
    Observable<NextCityAgencyDetailResult> NextCityAgencyDetail(@QueryMap Map<String, String> params);

    /**
     * v2/MyBicycleInterface
     */
    @POST("v2/MyBicycleInterface")
    Observable<MyBicycleInterfaceResult> MyBicycleInterface(@QueryMap Map<String, String> params);

    /**
     * v2/CityShare
     */
    @POST("v2/CityShare")
    Observable<CityShareResult> CityShare(@QueryMap Map<String, String> params);

    /**
     * v2/TwentyGetBicycle
     */
    @POST("v2/TwentyGetBicycle")
    Observable<TwentyGetBicycleResult> TwentyGetBicycle(@QueryMap Map<String, String> params);


    /**
     * v2/TwentyBuy
     */
    @POST("v2/TwentyBuy")
    Observable<TwentyBuyResult> TwentyBuy(@QueryMap Map<String, String> params);

    /**
     * v2/TwentyActivity
     */
    @POST("v2/TwentyActivity")
    Observable<TwentyActivityResult> TwentyActivity(@QueryMap Map<String, String> params);

    /**
     * v3/NoteForDangDang
     */
    @POST("v3/NoteForDangDang")
    Observable<StartRidingResult> NoteForDangDang(@Body JvBaoInfo info);

    /**
     * v1/ReportCloseTocker
     */
    @POST("v1/ReportCloseTocker")
    Observable<StartRidingResult> ReportCloseTocker(@Body JvBaoInfo info);

    /**
     * v1/GetSettings
     */
    @POST("v1/GetSettings")
    Observable<SettingResult> GetSettings(@QueryMap Map<String, String> params);

    /**
     * Returns OrderDetailResult, which no other method here uses. The map is the only input, so
     * every value the endpoint needs has to be in it. Because a Map holds one value per key, a
     * query parameter cannot be repeated through this call.
     */
    @POST("v1/GetOrderById")
    Observable<OrderDetailResult> GetOrderById(@QueryMap Map<String, String> params);

    /**
     * Sits beside v1/GetUnpaidOrder but uses a different path and reads the reply into
     * OrderUnPayNewResult instead of UnPaidOrderResult. Moving a caller from one to the other
     * therefore also changes the type its subscriber receives.
     */
    @POST("v1/GetUnpaidOrderForPay")
    Observable<OrderUnPayNewResult> GetUnpaidOrderForPay(@QueryMap Map<String, String> params);

    /**
     * v2/MyBicycleNumberInterface
     */
    @POST("v2/MyBicycleNumberInterface")
    Observable<MyBicycleNumberInterfaceResult> MyBicycleNumberInterface(@QueryMap Map<String, String> params);

    /**
     * v1/FindBictcleByRange
     */
    @POST("v1/FindBictcleByRange")
    Observable<FindBictcleByRangeResult> FindBictcleByRange(@Body LocationInfo info);
}
