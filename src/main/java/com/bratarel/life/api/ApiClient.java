/*
 * Builds and dispatches the shop app's HTTP calls. Each static request method wraps its arguments
 * in a request object and hands it to performRequest, which passes it to the SDKApiClient
 * singleton; the caller's ApiCallback then receives success, failure or API status results. The
 * one exception, requestModifyCart, builds a Volley JsonObjectRequest itself, reads the status
 * code from the JSON body and adds the request straight to the SDKApiClient queue. URL helpers
 * join endpoint paths from the two nested constant classes onto base addresses resolved once at
 * class load, optionally adding a trailing query mark or the current session id. Every request
 * carries a caller-supplied tag, which cancel(tag) forwards for cancellation.
 */
package com.bratarel.life.api;

import android.support.annotation.NonNull;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bratarel.life.LifeApplication;
import com.bratarel.life.api.callback.ModifyCartCallback;
import com.bratarel.life.api.request.AdsRequest;
import com.bratarel.life.api.request.GetCouponRequest;
import com.bratarel.life.api.request.GetGoodsRecommendListRequest;
import com.bratarel.life.api.request.PostGetCouponRequest;
import com.bratarel.life.api.request.PutCouponPriorityRequest;
import com.bratarel.life.model.request.GetCoupon;
import com.bratarel.life.model.request.PriorityModel;
import com.bratarel.life.model.response.CouponResponse;
import com.bratarel.life.model.response.GoodsRecommendResponse;
import com.bratarel.life.model.response.PostGetCouponResponse;
import com.bratarel.loginlib.ui.BaseFragment;
import com.bratarel.life.api.request.ExchangeGetDetailRequest;
import com.bratarel.life.api.request.PostOrderEditRequest;
import com.bratarel.life.api.request.PutMembersAddressRequest;
import com.bratarel.life.api.request.RegionsRequest;
import com.bratarel.life.model.request.AddCollentAddressSubmit;
import com.bratarel.life.model.response.MembersAddressResponse;
import com.bratarel.loginlib.ui.BaseActivity;
import com.bratarel.life.api.request.ActivitiesRequest;
import com.bratarel.life.api.request.AdGroupsRequest;
import com.bratarel.life.api.request.ArticlesCategoryRequest;
import com.bratarel.life.api.request.ArticlesRequest;
import com.bratarel.life.api.request.ClearMemberSearchRequest;
import com.bratarel.life.api.request.DeleteRegionRequest;
import com.bratarel.life.api.request.DispStockRequest;
import com.bratarel.life.api.request.DistributorRequest;
import com.bratarel.life.api.request.ExpressCompanyRequest;
import com.bratarel.life.api.request.GeCategoryRequest;
import com.bratarel.life.api.request.GetAddressListRequest;
import com.bratarel.life.api.request.GetCartTotalRequest;
import com.bratarel.life.api.request.GetExchangesDetailRequest;
import com.bratarel.life.api.request.GetKeywordRequest;
import com.bratarel.life.api.request.GetLogisticsRequest;
import com.bratarel.life.api.request.GetLotteryRecordRequest;
import com.bratarel.life.api.request.GetMemberSearchRequest;
import com.bratarel.life.api.request.GetOrderListRequest;
import com.bratarel.life.api.request.GetProductBrandListRequest;
import com.bratarel.life.api.request.GetProductCategoryListRequest;
import com.bratarel.life.api.request.GetProductDetailRequest;
import com.bratarel.life.api.request.GetProductListRequest;
import com.bratarel.life.api.request.GetProductMarkRequest;
import com.bratarel.life.api.request.GetProductSupplerListRequest;
import com.bratarel.life.api.request.GetSaleOrdersDetailRequest;
import com.bratarel.life.api.request.GetUserInfoRequest;
import com.bratarel.life.api.request.GroupBuyDetailRequest;
import com.bratarel.life.api.request.MyRetreatExchangeGoodsListRequest;
import com.bratarel.life.api.request.PayConfirmRequest;
import com.bratarel.life.api.request.PostAddressDefaultRequest;
import com.bratarel.life.api.request.PostAddressRequest;
import com.bratarel.life.api.request.PutExchangesShipRequest;
import com.bratarel.life.api.request.QueryGuideRequest;
import com.bratarel.life.api.request.RegionsListRequest;
import com.bratarel.life.api.request.RetreatChageGoodsSubmitRequest;
import com.bratarel.life.api.request.SaleOrderEditRequest;
import com.bratarel.life.api.request.SaleOrdersCancelRequest;
import com.bratarel.life.api.request.SaleOrdersSubmitRequest;
import com.bratarel.life.api.request.SysNoticeRequest;
import com.bratarel.life.api.request.UploadIconRequest;
import com.bratarel.life.api.request.VersionRequest;
import com.bratarel.life.model.enums.TabKind;
import com.bratarel.life.model.request.AddLogisticsInfoSubmit;
import com.bratarel.life.model.request.CartLines;
import com.bratarel.life.model.request.PostOrderEdit;
import com.bratarel.life.model.request.RetreatChageGoodsSubmit;
import com.bratarel.life.model.request.SaleOrdersCancelSubmit;
import com.bratarel.life.model.request.SaleOrdersSubmit;
import com.bratarel.life.model.response.ActivityResponse;
import com.bratarel.life.model.response.AdGroupsResponse;
import com.bratarel.life.model.response.AddressListResponse;
import com.bratarel.life.model.response.AdsMemberFiles;
import com.bratarel.life.model.response.AdsResponse;
import com.bratarel.life.model.response.Articles;
import com.bratarel.life.model.response.ArticlesCategory;
import com.bratarel.life.model.response.CategoryResponse;
import com.bratarel.life.model.response.DefaultAddressResponse;
import com.bratarel.life.model.response.DispStockResponse;
import com.bratarel.life.model.response.DistributorResponse;
import com.bratarel.life.model.response.ExchangesGetDetailResponse;
import com.bratarel.life.model.response.ExchangesGetListResponse;
import com.bratarel.life.model.response.ExpressCompanyResponse;
import com.bratarel.life.model.response.GetCartTotalResponse;
import com.bratarel.life.model.response.GoodsFiltrateBrandModel;
import com.bratarel.life.model.response.GroupBuyDetail;
import com.bratarel.life.model.response.LogisticsResponse;
import com.bratarel.life.model.response.LotteryRecordResponse;
import com.bratarel.life.model.response.MemberSearch;
import com.bratarel.life.model.response.OrderListResponse;
import com.bratarel.life.model.response.PayConfirmResponse;
import com.bratarel.life.model.response.PostAddressResponse;
import com.bratarel.life.model.response.ProductCategoriesResponse;
import com.bratarel.life.model.response.ProductDetailResponse;
import com.bratarel.life.model.response.ProductListResponse;
import com.bratarel.life.model.response.ProductMarkResponse;
import com.bratarel.life.model.response.ProductSupplerResponse;
import com.bratarel.life.model.response.QueryGuideResponse;
import com.bratarel.life.model.response.RegionsResponse;
import com.bratarel.life.model.response.SaleOrdersDetailResponse;
import com.bratarel.life.model.response.SaleOrdersSubmitResponse;
import com.bratarel.life.model.response.SysNoticeResponse;
import com.bratarel.life.model.response.UserInfoResponse;
import com.bratarel.life.model.response.VersionResponse;
import com.bratarel.life.model.response.error.ModifyCartErrorData;
import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.api.SDKApiClient;
import com.bratarel.loginlib.api.callback.base.ApiCallback;
import com.bratarel.loginlib.api.callback.error.DefaultErrorListener;
import com.bratarel.loginlib.api.request.ApiRequest;
import com.bratarel.loginlib.model.response.ResponseModel;
import com.bratarel.loginlib.util.DebugLog;
import com.bratarel.loginlib.util.JSONParser;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiClient {

    /**
     * Shared names for paging query parameters, exposed as public constants next to a default page
     * size of 10.
     */
    public static final String PARAMS_KEY_PAGENUMBER = "pageNumber";
    public static final String PARAMS_KEY_PAGESIZE = "pageSize";
    public static final int DEFAULT_PAGE_COUNT = 10;

    /**
     * Ad position keys kept public but marked deprecated; nothing in this class reads them.
     */
    @Deprecated
    public static final String PARAMS_ADS_POSITION_HOME_BANNER = "Home_Banner";
    @Deprecated
    public static final String PARAMS_ADS_POSITION_HOME_HOME_TUIJIAN = "Home_TuiJian";

    /**
     * Shop base address, resolved once when the class loads. The single-argument getAbsoluteUrl,
     * getAbsoluteUrlWithQuery and getAbsoluteUrlWithSessionId, and H5_Life_Home_URL, all build on
     * it, so changing it moves every shop endpoint at once.
     */
    @SuppressWarnings("All")
    private static final String baseUrl = SDKApiClient.serverUrl("http://m.shop-portal.example", "/shop");

    /**
     * Base for the ads service; getAdsApi joins paths onto it. Being public, it can also be read
     * directly to build ads addresses.
     */
    public static final String BASE_ADS_URL = SDKApiClient.serverUrl("http://api.infrastructures.ads-platform.example", "/ads");

    /**
     * Fixed at class load from baseUrl; read it through getH5LifeHomeUrl to get it passed through
     * the application's appendExtraParams.
     */
    public static final String H5_Life_Home_URL =
            baseUrl + "/index.html";

    /**
     * Points trade-record page: the resolved points base plus a fixed hybrid path and hash route.
     * getH5LianDouDetailTradeUrl passes it through appendExtraParams.
     */
    public static final String H5_LianDou_TradeRecode_URL =
            SDKApiClient.serverUrl("http://mobile.points-platform.example", "/points") + "/html/Hybrid/?hybrid=1&born=ad#fundFlow/official";

    /**
     * Ends with a bare query mark, so text appended after it, as getH5LianDouUrl does via
     * appendExtraParams, starts the query string.
     */
    public static final String H5_LianDou_URL =
            SDKApiClient.serverUrl("http://mobile.points-platform.example", "/points") + "/html/Hybrid/?";

    // 理财
    public static final String H5_Licai_URL =
            SDKApiClient.serverUrl("http://m.finance-portal.example", "/finance");

    /**
     * Resolved by its own serverUrl call with the same arguments as baseUrl. The group-buy rule
     * page, the share template and getGroupbuyProducts all start from it.
     */
    public static final String H5_GROUPBUY_URL = SDKApiClient.serverUrl("http://m.shop-portal.example", "/shop");
    public static final String H5_GROUP_RULE = H5_GROUPBUY_URL + "/#groupRules";    // 拼团规则
    /**
     * Format template with two %s slots inside the hash: the first takes the team-buy number and
     * the second the sharing user's id. Fill it through getGroupBuyShareUrl so the argument order
     * stays right.
     */
    public static final String H5_GROUPBUY_SHARE = H5_GROUPBUY_URL + "/?app=Life&channel=Shop.WeChatOA&code=null&hash=groupDetail/%s/%s&share=true"; // 分享拼团详情

    /**
     * 获取用户资料，成功后保存到应用会话
     */
    public static void requestGetUserInfo(Object tag, final ApiCallback<UserInfoResponse> callback) {
        // With a null callback the method returns without sending anything, so the stored session
        // is not refreshed either; pass a callback even if the result itself is unused.
        if (callback != null) {
            // The request gets a wrapping callback rather than the caller's own, so the session
            // can be updated before the caller hears of success.
            performRequest(new GetUserInfoRequest(tag, new ApiCallback<UserInfoResponse>() {
                @Override
                public void onSuccess(Map<String, String> headers, UserInfoResponse response) {
                    handleUserInfo(headers, response);
                }

                // Stores response.data as the application session first, then forwards the same
                // headers and response. A caller reading the session inside its own onSuccess
                // therefore already sees the new data.
                public void handleUserInfo(Map<String, String> headers, UserInfoResponse response) {
                    LifeApplication.getApplication().setSession(response.data);
                    callback.onSuccess(headers, response);
                }

                // Failures and API status codes pass straight through to the caller; the stored
                // session is left as it was.
                @Override
                public void onFailure(int statusCode, Map<String, String> headers, Throwable error, String message) {
                    callback.onFailure(statusCode, headers, error, message);
                }

                @Override
                public void onApiStatusCode(int apiStatusCode, Map<String, String> headers, String error) {
                    callback.onApiStatusCode(apiStatusCode, headers, error);
                }
            }));
        }
    }

    public static void requestPostSubmitOrder(Object tag, SaleOrdersSubmit submitOrdersData,
                                              ApiCallback<SaleOrdersSubmitResponse> callback) {
        performRequest(new SaleOrdersSubmitRequest(tag, submitOrdersData, callback));
    }

    public static void requestGetOrderList(Object tag, TabKind tabKind, String params,
                                           ApiCallback<OrderListResponse> callback) {
        performRequest(new GetOrderListRequest(tag, tabKind, params, callback));
    }

    /**
     * Builds a repeated id query string, with ampersands only between entries: ids [5, 7] give
     * "id=5&id=7", a single id gives "id=5", and an empty list gives an empty string, which is
     * still sent. Uses the GetOrderListRequest constructor that takes no TabKind.
     */
    public static void requestGetOrderList(Object tag, List<Long> orderId,
                                           ApiCallback<OrderListResponse> callback) {
        StringBuilder params = new StringBuilder();
        for (int i = 0; i < orderId.size(); i++) {
            params.append("id=").append(orderId.get(i));
            if (i < orderId.size() - 1) {
                params.append('&');
            }
        }
        performRequest(new GetOrderListRequest(tag, params.toString(), callback));
    }

    public static void requestGetAddressList(Object tag, boolean defaultOnly,
                                             ApiCallback<AddressListResponse> callback) {
        performRequest(new GetAddressListRequest(tag, defaultOnly, callback));
    }

    /**
     * The callback comes before prizeFlag in this signature, and both reach
     * GetLotteryRecordRequest in that same order.
     */
    public static void requestGetLotteryRecords(Object tag, ApiCallback<LotteryRecordResponse> callback,
                                                String prizeFlag) {
        performRequest(new GetLotteryRecordRequest(tag, callback, prizeFlag));
    }

    /**
     * Province and city travel as numeric region ids beside the free-text address; every argument
     * reaches PostAddressRequest in the order given here.
     */
    public static void requestPostAddress(Object tag, String linkMan, String mobile,
                                          String address, boolean isDefault, long provinceId, long cityId,
                                          ApiCallback<PostAddressResponse> callback) {
        performRequest(new PostAddressRequest(tag, linkMan, mobile, address, isDefault,
                provinceId, cityId, callback));
    }

    /**
     * Unlike the other wrappers, this returns the request after queuing it, so a caller can keep a
     * handle on it after dispatch.
     */
    public static ApiRequest requestGetProducts(Object tag,
                                                ApiCallback<ProductListResponse> callback, String params) {
        GetProductListRequest request = new GetProductListRequest(tag, callback, params);
        performRequest(request);
        return request;
    }

    public static void requestGetProductDetail(Object tag, long id,
                                               ApiCallback<ProductDetailResponse> callback) {
        performRequest(new GetProductDetailRequest(tag, id, callback));
    }

    public static void requestGetProductMarks(Object tag, String params,
                                              ApiCallback<ProductMarkResponse> callback) {
        performRequest(new GetProductMarkRequest(tag, params, callback));
    }

    public static void requstDispStick(Object tag, ApiCallback<DispStockResponse> callback, String params){
        performRequest(new DispStockRequest(tag, callback, params));
    }

    public static void requestGetProductCategories(Object tag,
                                                   ApiCallback<ProductCategoriesResponse> callback, String params) {
        performRequest(new GetProductCategoryListRequest(tag, callback, params));
    }

    public static void requestGetProductSuppliers(Object tag,
                                                  ApiCallback<ProductSupplerResponse> callback, String params) {
        performRequest(new GetProductSupplerListRequest(tag, callback, params));
    }

    public static void requestGetProductBrands(Object tag,
                                               ApiCallback<GoodsFiltrateBrandModel> callback, String params) {
        performRequest(new GetProductBrandListRequest(tag, callback, params));
    }

    public static void requestGetCartTotal(Object tag,
                                               ApiCallback<GetCartTotalResponse> callback) {
        performRequest(new GetCartTotalRequest(tag, callback));
    }

    /**
     * Uses Volley directly so that the error data of the response can be parsed.
     *
     * @see ModifyCartCallback
     */
    public static void requestModifyCart(Object tag, long productId, int quantity,
                                         @NonNull final ModifyCartCallback callback) {
        // The body is a single CartLines object serialized to JSON, and it is logged before
        // sending.
        String params = JSONParser.toJson(new CartLines(productId, quantity));
        DebugLog.d(params);
        // The cart path gets the session id as a query parameter, read from LoginLibrary at the
        // moment this call runs.
        String url = getAbsoluteUrlWithSessionId(ApiConstants.ADD2CART);
        // A PUT with the JSON string as body. The listener below judges success from the
        // statusCode inside the body, not from the HTTP status, while transport errors go to a
        // DefaultErrorListener built around the same callback.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT,
                url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            private void handleResponse(JSONObject response) {
                // A null body is only logged; neither callback method runs, so the caller gets no
                // answer in that case.
                if (null == response) {
                    DebugLog.w("Response null.");
                } else {
                    DebugLog.d(response.toString());
                    // optInt, optLong and optString fall back to 0, 0 and an empty string when
                    // keys are missing, so a body with no statusCode takes the error branch with
                    // status 0.
                    final int statusCode = response.optInt("statusCode");
                    final long timestamp = response.optLong("timestamp");
                    final String message = response.optString("message");
                    // On 200 a plain ResponseModel is filled by hand from the three top-level
                    // fields, since no typed payload is parsed, and headers are passed as null.
                    if (200 == statusCode) {
                        ResponseModel responseModel = new ResponseModel();
                        responseModel.statusCode = statusCode;
                        responseModel.timestamp = timestamp;
                        responseModel.message = message;
                        callback.onSuccess(null, responseModel);
                    } else {
                        // Only the first element of errorData is decoded into ModifyCartErrorData.
                        // A missing array, an empty one, a first element that is not an object, or
                        // a parse failure all leave errorData null; a parse failure is only
                        // logged.
                        JSONArray errorDataArr = response.optJSONArray("errorData");
                        ModifyCartErrorData errorData = null;
                        if (errorDataArr != null) {
                            JSONObject error = errorDataArr.optJSONObject(0);
                            if (error != null) {
                                try {
                                    errorData = JSONParser.fromJson(error.toString(), ModifyCartErrorData.class);
                                } catch (Throwable t) {
                                    DebugLog.w(Log.getStackTraceString(t));
                                }
                            }
                        }
                        // The four-argument onApiStatusCode of ModifyCartCallback carries the
                        // decoded error data. Headers are null here as well, since this listener
                        // receives only the JSON body.
                        callback.onApiStatusCode(statusCode, null, message, errorData);
                    }
                }
            }
        }, DefaultErrorListener.newInstance(callback));
        // The tag is set by hand because this request skips performRequest; cancel(tag) passes the
        // same kind of tag to SDKApiClient.cancelAll.
        request.setTag(tag);
        // Added straight to the SDKApiClient request queue rather than through
        // SDKApiClient.performRequest.
        SDKApiClient.getInstance().getmRequestQueue().add(request);
    }


    public static void requestCheckVersion(Object tag, ApiCallback<VersionResponse> callback,
                                           String param) {
        performRequest(new VersionRequest(tag, callback, param));
    }
    public static void requestGetLogistics(Object tag,
                                           ApiCallback<LogisticsResponse> callback, String param) {
        performRequest(new GetLogisticsRequest(tag, callback, param));
    }
    public static void requestGetSaleOrdersDetail(Object tag, long orderId,
                                                  ApiCallback<SaleOrdersDetailResponse> callback) {
        performRequest(new GetSaleOrdersDetailRequest(tag, orderId, callback));
    }

    public static void requestGetRegionsList(Object tag, ApiCallback<RegionsResponse> callback,
                                             String param) {
        performRequest(new RegionsListRequest(tag, callback, param));
    }
    public static void requestDeleteRegions(Object tag,  String param,
                                            ApiCallback<RegionsResponse> callback) {
        performRequest(new DeleteRegionRequest(tag, param,callback));
    }
    public static void requestGetExchangesDetail(Object tag,  ApiCallback<ExchangesGetDetailResponse> callback,
                                                 String param) {
        performRequest(new GetExchangesDetailRequest(tag,  callback, param));
    }


    public static void requestPostSubmitRetreatChageGoods(Object tag, RetreatChageGoodsSubmit retreatChageGoodsSubmit,
                                       ApiCallback<ResponseModel> callback) {
        performRequest(new RetreatChageGoodsSubmitRequest(tag, retreatChageGoodsSubmit, callback));
    }
    public static void requestGetExpressCompany(Object tag,  ApiCallback<ExpressCompanyResponse> callback,
                                                String param) {
        performRequest(new ExpressCompanyRequest(tag,  callback, param));
    }
    /**
     * The signature takes the callback before the id, while PostAddressDefaultRequest takes the id
     * first; keep the order straight when calling either.
     */
    public static void requestPostMembersAddressDefault(Object tag,  ApiCallback<DefaultAddressResponse> callback,
                                                        long id) {
        performRequest(new PostAddressDefaultRequest(tag,  id, callback));
    }
    public static void requestMyRetreatExchangeList(Object tag, ApiCallback<ExchangesGetListResponse> callback,
                                                           String params) {
        performRequest(new MyRetreatExchangeGoodsListRequest(tag, callback, params));
    }
    public static void requestPutExchangesShip(Object tag, AddLogisticsInfoSubmit request,
                                                    ApiCallback<ResponseModel> callback) {
        performRequest(new PutExchangesShipRequest(tag, request, callback));
    }


    public static void requestGetPayConfirm(Object tag, ApiCallback<PayConfirmResponse> callback, String params) {
        performRequest(new PayConfirmRequest(tag, callback,params));
    }

    //文章分类
    public static void requestGetArticlesCategories(Object tag, ApiCallback<ArticlesCategory> callback, String params) {
        performRequest(new ArticlesCategoryRequest(tag, callback,params));
    }
    //文章列表
    public static void requestGetArticles(Object tag, ApiCallback<Articles> callback, String params) {
        performRequest(new ArticlesRequest(tag, callback,params));
    }

    //广告组
    public static void requestGetAdGroups(Object tag, ApiCallback<AdGroupsResponse> callback, String params) {
        performRequest(new AdGroupsRequest(tag, callback,params));
    }

    /**
     * Sends the edit through SaleOrderEditRequest with any tag. requestPostSaleOrdersEdit sends
     * the same PostOrderEdit model through PostOrderEditRequest but needs a BaseFragment in the
     * tag position.
     */
    public static void requestPostSaleOrdersEdit2(Object tag, ApiCallback<ResponseModel> callback,
            PostOrderEdit postOrderEdit) {
        performRequest(new SaleOrderEditRequest(tag, postOrderEdit, callback));
    }

    public static void requestPostSaleOrdersCancel(Object tag, ApiCallback<ResponseModel> callback,
            SaleOrdersCancelSubmit saleOrdersCancelSubmit) {
        performRequest(new SaleOrdersCancelRequest(tag,saleOrdersCancelSubmit, callback));
    }

    //头像上传
    public static void requestUploadUserIcon(Object tag, ApiCallback<AdsMemberFiles> callback
            , String icon,List<File> mediaFiles) {
        performRequest(new UploadIconRequest(tag, callback,icon,mediaFiles));
    }

    //查询热卖搜索
    public static void requestGetKeywords(Object tag, ApiCallback<AdsResponse> callback
            , String keywordType) {
        performRequest(new GetKeywordRequest(tag, callback,keywordType));
    }
    //查询个人搜索历史和热搜记录
    public static void requestGetMembersSearch(Object tag, ApiCallback<MemberSearch> callback
            , String object) {
        performRequest(new GetMemberSearchRequest(tag, callback,object));
    }

    //清除某个人搜索记录
    public static void requestPostClearMemberSearch(Object tag, ApiCallback<ResponseModel> callback) {
        performRequest(new ClearMemberSearchRequest(tag, callback));
    }
    //初始化所有分类
    public static void requestGetCategory(Object tag, ApiCallback<CategoryResponse> callback,
            String params) {
        performRequest(new GeCategoryRequest(tag, callback, params));
    }


    public static void requestActivities(Object tag, ApiCallback<ActivityResponse> callback,
            String params) {
        performRequest(new ActivitiesRequest(tag, callback, params));
    }

    public static void requestSysNotice(Object tag, ApiCallback<SysNoticeResponse> callback,
            String params) {
        performRequest(new SysNoticeRequest(tag, callback, params));
    }

    /**
     * 分销请求
     */
    public static void requestDistributor(Object tag, ApiCallback<DistributorResponse> callback,
            String params, long userid) {
        performRequest(new DistributorRequest(tag, callback, params, userid));
    }

    /**
     * @param guideType 引导类型
     */
    public static void requestGuide(Object tag, ApiCallback<QueryGuideResponse> callback,
            String guideType) {
        performRequest(new QueryGuideRequest(tag, callback, guideType));
    }

    /**
     * teamBuyNo and merchantId reach GroupBuyDetailRequest ahead of the callback, reversing the
     * order of this signature.
     */
    public static void requestGroupBuyDetail(Object tag, ApiCallback<GroupBuyDetail>
            callback, String teamBuyNo, String merchantId) {
        performRequest(new GroupBuyDetailRequest(tag, teamBuyNo, merchantId, callback));
    }

    public static void requestGetCoupons(Object tag, ApiCallback<CouponResponse> callback, String params) {
        performRequest(new GetCouponRequest(tag, callback, params));
    }

    /**
     * Wraps the bare code in a GetCoupon model before sending, so callers pass only the string.
     */
    public static void requestPostCoupon(Object tag, String code, ApiCallback<PostGetCouponResponse> callback) {
        performRequest(new PostGetCouponRequest(tag, new GetCoupon(code), callback));
    }

    public static void requestPutCouponPriority(Object tag, ApiCallback<ResponseModel> callback, PriorityModel model) {
        performRequest(new PutCouponPriorityRequest(tag, model, callback));
    }

    public static void requestGetAds(Object tag, ApiCallback<AdsResponse> callback, String params) {
        performRequest(new AdsRequest(tag, callback, params));
    }

    /**
     * Takes a BaseFragment in the slot that other wrappers give to a plain Object tag.
     */
    public static void requestGetGoodsRecommendList(BaseFragment fragment,
            ApiCallback<GoodsRecommendResponse> callback, String params) {
        performRequest(new GetGoodsRecommendListRequest(fragment, callback, params));
    }

    /**
     * Like requestPutMembersAddress below, this needs a BaseActivity rather than a plain tag; the
     * request object built here is an ExchangeGetDetailRequest.
     */
    public static void requestGetMembersAddress(BaseActivity activity, ApiCallback<MembersAddressResponse> callback, String params) {
        performRequest(new ExchangeGetDetailRequest(activity, callback, params));
    }

    public static void requestPutMembersAddress(BaseActivity activity, AddCollentAddressSubmit address, ApiCallback<ResponseModel> callback) {
        performRequest(new PutMembersAddressRequest(activity, address, callback));
    }

    public static void requestGetRegions(Object tag, ApiCallback<RegionsResponse> callback, String params) {
        performRequest(new RegionsRequest(tag, callback, params));
    }

    public static void requestPostSaleOrdersEdit(BaseFragment fragment, ApiCallback<ResponseModel> callback, PostOrderEdit postOrderEdit) {
        performRequest(new PostOrderEditRequest(fragment, postOrderEdit, callback));
    }

    /**
     * Single dispatch point for every wrapper in this class except requestModifyCart; the request
     * object goes to the SDKApiClient singleton unchanged.
     */
    private static void performRequest(ApiRequest request) {

        SDKApiClient.getInstance().performRequest(request);
    }

    /**
     * Forwards the tag to SDKApiClient.cancelAll. Each request method here takes a tag-like first
     * argument, and requestModifyCart sets its tag on the Volley request explicitly.
     */
    public static void cancel(Object tag) {
        SDKApiClient.getInstance().cancelAll(tag);
    }

    /**
     * Fills H5_GROUPBUY_SHARE with String.format, teamBuyNo first and shardUserId second. For "T1"
     * and "42" the hash becomes groupDetail/T1/42, and a null argument is formatted as the text
     * null. Neither value is URL-encoded.
     */
    public static String getGroupBuyShareUrl(String teamBuyNo, String shardUserId) {
        return String.format(H5_GROUPBUY_SHARE, teamBuyNo, shardUserId);
    }

    /**
     * Appends a fixed hash route to H5_GROUPBUY_URL on each call; unlike the H5 getters below,
     * nothing is passed through appendExtraParams.
     */
    public static String getGroupbuyProducts() {
        return H5_GROUPBUY_URL + "/#theme/groupProducts";
    }


    /**
     * Endpoint paths relative to the shop base. Each starts with a slash because joinUrl and the
     * query helpers concatenate without adding one. In this class only ADD2CART is read, by
     * requestModifyCart.
     */
    public final static class ApiConstants {

        public static final String LOGISTICSSHIPLOGISTIC = "/Api/Logistics/ShipLogistic";
        public static final String MAKE_UNICOMBEANS = "/Api/UnitedDollar";

        public static final String ADD2CART = "/Api/Cart";
        public final static String DELCART = "/Api/Cart/Delete";
        public final static String CART_GET_TOTAL = "/Api/Cart/GetTotal";
        public static final String CATEGORY = "/Api/Category";
        public static final String PRODUCTS = "/Api/Products";
        public static final String PRODUCT_DETAIL = "/Api/Products/Detail";
        public static final String PRODUCT_MARKS = "/Api/Marks";
        public static final String PRODUCT_CATEGORIES = "/Api/ProductCategories";
        public static final String PRODUCT_SUPPLIERS = "/Api/Suppliers";
        public static final String PRODUCT_BRANDS = "/Api/Brands";
        public static final String PRODUCT_QUERYGUIDE = "/Api/Products/QueryGuide";
        public static final String SUBMIT_SALE_ORDERS = "/Api/SaleOrders/Submit";
        public static final String SALES_ORDER_LIST = "/Api/SaleOrders/List";
        public static final String MEMBERS_ADDRESS = "/Api/Members/Address";
        public static final String MEMBERS_ADDRESS_DEFAULT = "/Api/Members/Address/Default";
        public static final String MEMBERS_GET_INFO = "/Api/Members/GetInfo";
        public static final String MEMBERS_SEARCH = "/Api/Members/Search";
        public static final String MEMBERS_LOTTERY_RECORDS = "/Api/Members/LotteryRecords";
        public static final String REGIONS = "/Api/Regions";
        public static final String EXCHANGESGETDETAIL = "/Api/Exchanges/GetDetail";
        public static final String PAYMENT_METHOD = "/Api/PaymentConfigs";
        public static final String SALEORDERSCANCEL = "/Api/SaleOrders/Cancel";
        public static final String EXCHANGESPOSTADD = "/Api/Exchanges/PostAdd";
        public static final String EXCHANGESGETLIST = "/Api/Exchanges/GetList";
        public static final String EXCHANGESPUTSHIP = "/Api/Exchanges/PutShip";
        public static final String LOGISTICS = "/Api/Logistics";
        public static final String SALEORDERS_PREVIEW = "/Api/SaleOrders/Preview";
        public static final String SALEORDERS_DETAIL = "/Api/SaleOrders/Detail";
        public static final String SALEORDERS_EDIT = "/Api/SaleOrders/Edit";
        public static final String DEFAULT_INVOICE = "/Api/Members/Invoice";
        public static final String SALEORDERS_PAYCONFIRM = "/Api/SaleOrders/PayConfirm";
        public static final String MEMBERS_SEARCH_CLEAR = "/API/members/Search/Clear";

        public static final String DISTRIBUTORREQUESTS = "/Api/Distributes/DistributorRequests";
        public static final String DISPSTOCK = "/Api/Products/DispStock";
        public static final String GROUPBUYDETAIL = "/Api/Groupbuys/Detail";
    }

    /**
     * Paths for the ads service, also written with a leading slash so that getAdsApi can
     * concatenate them onto BASE_ADS_URL directly.
     */
    public final static class AdsApiConstants {

        public static final String ADS_XIAO_LIAN = "/ads";

        public static final String ADS_VERSION = "/Versions/Latest";
        //	 系统消息api
        public static final String SYSNOTICE = "/Messages";
        // 活动api
        public static final String ACTIVITIES = "/Activities";

        public static final String ADS_KEYWORDS = "/Keywords"; //广告关键字

        public static final String ADS_MEMBER_FILES = "/MemberFiles"; //会员文件

        public static final String ADS_ARTICLES_CATEGORIES = "/Articles/Categories"; //文章分类

        public static final String ADS_ARTICLES = "/Articles"; //文章
        public static final String ADS_GROUPS = "/AdGroups"; // 广告组
    }

    /**
     * Plain concatenation through joinUrl: getAdsApi(AdsApiConstants.ADS_KEYWORDS) yields
     * BASE_ADS_URL followed by /Keywords.
     */
    public static String getAdsApi(String path) {
        return joinUrl(BASE_ADS_URL, path);
    }

    public static String getAbsoluteUrl(String relativePath) {
        return joinUrl(baseUrl, relativePath);
    }

    /**
     * Appends a trailing query mark so callers can add parameters directly: "/Api/Products"
     * becomes baseUrl followed by "/Api/Products?".
     */
    public static String getAbsoluteUrlWithQuery(String relativePath) {
        return getAbsoluteUrlWithQuery(baseUrl, relativePath);
    }

    /**
     * This overload takes its own base, which shadows the field, so it can serve another host; it
     * concatenates directly instead of calling joinUrl, with the same result.
     */
    public static String getAbsoluteUrlWithQuery(String baseUrl, String relativePath) {
        return baseUrl + relativePath + "?";
    }

    public static String getAbsoluteUrlWithSessionId(String relativePath) {
        return getAbsoluteUrlWithSessionId(baseUrl, relativePath);
    }

    /**
     * The session id is read from LoginLibrary on every call rather than cached, and appended
     * as-is without encoding.
     */
    public static String getAbsoluteUrlWithSessionId(String baseUrl, String relativePath) {
        return joinUrl(baseUrl, relativePath) + "?sessionId="
                + LoginLibrary.getInstance().getSessionId();
    }

    /**
     * No slash handling: the base is expected without a trailing slash and the path with a leading
     * one, which is how the constants here are written.
     */
    private static String joinUrl(String baseUrl, String relativePath) {
        return baseUrl + relativePath;
    }

    /**
     * Each H5 getter hands its constant to LifeApplication.appendExtraParams on every call instead
     * of caching the result, so whatever is appended is computed at call time while the constant
     * stays fixed.
     */
    public static String getH5LianDouDetailTradeUrl() {
        return LifeApplication.getApplication().appendExtraParams(H5_LianDou_TradeRecode_URL);
    }

    public static String getH5LianDouUrl() {
        return LifeApplication.getApplication().appendExtraParams(H5_LianDou_URL);
    }

    public static String getH5LifeHomeUrl() {
        return LifeApplication.getApplication().appendExtraParams(H5_Life_Home_URL);
    }

    public static String getH5LicaiUrl() {
        return LifeApplication.getApplication().appendExtraParams(H5_Licai_URL);
    }


}
