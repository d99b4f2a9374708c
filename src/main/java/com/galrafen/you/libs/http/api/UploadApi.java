/*
 * Retrofit service for multipart uploads. Both methods POST to the address passed through @Url,
 * which replaces the base URL, send the caller's headers and parts, and emit the raw response body
 * as a Flowable.
 */
package com.galrafen.you.libs.http.api;

import io.reactivex.rxjava3.core.Flowable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface UploadApi {

    /**
     * 上传文件到上传地址，path 相对于服务器地址
     */
    @Multipart
    @POST
    Flowable<ResponseBody> upload(@HeaderMap Map<String, String> headers, @Url String path, @Part MultipartBody.Part... parts);

    /**
     * 文件与表单参数一起提交到指定地址
     */
    @Multipart
    @POST
    Flowable<ResponseBody> uploadUrl(@HeaderMap Map<String, String> headers, @Url String url, @Part MultipartBody.Part[] parts);

}
