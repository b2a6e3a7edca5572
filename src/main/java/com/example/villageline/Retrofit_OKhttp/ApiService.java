package com.example.villageline.Retrofit_OKhttp;

import com.example.villageline.Module.Data.Data;
import com.example.villageline.Module.Data.FindByUserId;
import com.example.villageline.Module.Data.GetCredentialsBySts;
import com.example.villageline.Module.Data.GetDynamicDetails;
import com.example.villageline.Module.Data.GetDynamicLabelDetails;
import com.example.villageline.Module.Data.GetDynamicLabelList;
import com.example.villageline.Module.Data.GetDynamicLikeList;
import com.example.villageline.Module.Data.GetFirstPageUserInfo;
import com.example.villageline.Module.Data.GetLatestDynamicLabel;
import com.example.villageline.Module.Data.GetPageDynCommentList;
import com.example.villageline.Module.Data.GetPageDynamicListByCondition;
import com.example.villageline.Module.Data.GetUserList;
import com.example.villageline.Module.Data.Getpow;
import com.example.villageline.Module.Data.Getrequesttokens;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The backend's calls, relative to AppConstants.MAIN_URL. Every call posts a body (signed JSON or
 * multipart) with the session token and user id as headers.
 */
public interface ApiService {

    /**
     * A returned Call can run only once, through execute() or enqueue(), so a retry needs
     * call.clone() or a fresh call from this interface.
     */
    @POST("user/getrequesttokens")
    Call<Getrequesttokens> Getrequesttokens(@Body RequestBody body, @Header("token") String token, @Header("userId") String userId);

    @POST("user/getpow")
    Call<Getpow> Getpow(@Body RequestBody body, @Header("token") String token, @Header("userId") String userId);

    @POST("user/getUserList")
    Call<GetUserList> GetUserList(@Body RequestBody body, @Header("token") String token, @Header("userId") String userId);

    // The user looked up travels in the userId header.
    @POST("user/findByUserId")
    Call<FindByUserId> FindByUserId(@Body RequestBody body, @Header("token") String token, @Header("userId") String userId);

    @POST("user/getFirstPageUserInfo")
    Call<GetFirstPageUserInfo> GetFirstPageUserInfo(@Body RequestBody body, @Header("token") String token, @Header("userId") String userId);

    /**
     * The reply's Data.data carries the resulting boolean state rather than a payload, so callers
     * read the new state from it.
     */
    @POST("user/likeUser")
    Call<Data> likeUser(@Body RequestBody body, @Header("token") String token, @Header("userId") String userId);

    /**
     * Here Data.data answers the query, whether the user is blacklisted. blackUser below returns
     * the same model, but its data holds the state after the change.
     */
    @POST("user/isBlackUser")
    Call<Data> isblackuser(@Body RequestBody body, @Header("token") String token, @Header("userId") String userId);

    @POST("user/blackUser")
    Call<Data> blackuser(@Body RequestBody body, @Header("token") String token, @Header("userId") String userId);

    // Multipart: userId, file.
    @POST("user/updateheadimg")
    Call<Data> UpdateHeadimg(@Body RequestBody body, @Header("token") String token, @Header("userId") String userId);

    @POST("user/updateUsername")
    Call<Data> UpdateUsername(@Body RequestBody body, @Header("token") String token, @Header("userId") String userId);

    @POST("label/getLatestDynamicLabel")
    Call<GetLatestDynamicLabel> GetLatestDynamicLabel(@Body RequestBody body, @Header("token") String token, @Header("userId") String userId);

    @POST("label/getDynamicLabelList")
    Call<GetDynamicLabelList> GetDynamicLabelList(@Body RequestBody body, @Header("token") String token, @Header("userId") String userId);

    @POST("label/getDynamicLabelDetails")
    Call<GetDynamicLabelDetails> GetDynamicLabelDetails(@Body RequestBody body, @Header("token") String token, @Header("userId") String userId);

    /**
     * The rows of this model also form the base of GetDynamicDetails.Data, so a change to its row
     * fields changes the detail reply too.
     */
    @POST("dynamic/getPageDynamicListByCondition")
    Call<GetPageDynamicListByCondition> GetPageDynamicListByCondition(@Body RequestBody body, @Header("token") String token, @Header("userId") String userId);

    /**
     * Reuses the feed model, so its rows parse and bind like those of
     * getPageDynamicListByCondition.
     */
    @POST("dynamic/getLikeUserPageDynamicListByUserId")
    Call<GetPageDynamicListByCondition> GetLikeUserPageDynamicListByUserId(@Body RequestBody body, @Header("token") String token, @Header("userId") String userId);

    /**
     * The reply's data is one feed row as the requester sees it, plus headImgs with at most three
     * liker avatars.
     */
    @POST("dynamic/getDynamicDetails")
    Call<GetDynamicDetails> GetDynamicDetails(@Body RequestBody body, @Header("token") String token, @Header("userId") String userId);

    @POST("dynamic/dynamicUserLog")
    Call<Data> Dynamicuserlog(@Body RequestBody body, @Header("token") String token, @Header("userId") String userId);

    /**
     * The reply's Data.requestToken is the next one-time token, and the following like must send
     * it in place of the one just used.
     */
    @POST("dynamic/likeDynamic")
    Call<Data> LikeDynamic(@Body RequestBody body, @Header("token") String token, @Header("userId") String userId);

    @POST("dynamic/getDynamicLikeList")
    Call<GetDynamicLikeList> GetDynamicLikeList(@Body RequestBody body, @Header("token") String token, @Header("userId") String userId);

    // Multipart: uritempFile1..n, userId, content, labelId [, latitude, longitude, dynamicAdd, addDetails].
    @POST("dynamic/addDynamic")
    Call<Data> AdddYnamic(@Body RequestBody body, @Header("token") String token, @Header("userId") String userId);

    // Multipart: uritempFile (cover), userId, content, labelId, vedioUrl (OSS object key) [, location].
    @POST("dynamic/addDynamicForVedio")
    Call<Data> AddDynamicForVedio(@Body RequestBody body, @Header("token") String token, @Header("userId") String userId);

    @POST("dynamic/delDynamic")
    Call<Data> Deldynamic(@Body RequestBody body, @Header("token") String token, @Header("userId") String userId);

    // Body: dynamicId, commentId, type ("0" post, "2" comment), reason, content.
    @POST("dynamic/addReport")
    Call<Data> addReport(@Body RequestBody body, @Header("token") String token, @Header("userId") String userId);

    @POST("comment/getPageDynCommentList")
    Call<GetPageDynCommentList> GetPageDynCommentList(@Body RequestBody body, @Header("token") String token, @Header("userId") String userId);

    /**
     * Only the outcome comes back, and the comment list itself is read through
     * getPageDynCommentList.
     */
    @POST("comment/addComment")
    Call<Data> AddComment(@Body RequestBody body, @Header("token") String token, @Header("userId") String userId);

    @POST("oss/getCredentialsBySts")
    Call<GetCredentialsBySts> getCredentialsBySts(@Body RequestBody body, @Header("token") String token, @Header("userId") String userId);
}
