/*
 * Declares the Retrofit calls used by HttpRequestS. Each call takes a full URL through @Url and a
 * header map. GET fields go into the query string, and POST fields are sent form-encoded.
 */
package com.galrafen.you.libs.http.api;

import io.reactivex.rxjava3.core.Flowable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface HttpApi {

    @GET
    Flowable<ResponseBody> httpGet(@HeaderMap Map<String, String> headers, @Url String api);
    @GET
    Flowable<ResponseBody> httpGet(@HeaderMap Map<String, String> headers, @Url String api, @QueryMap Map<String, Object> fields);

    @POST
    Flowable<ResponseBody> httpPost(@HeaderMap Map<String, String> headers, @Url String api);

    /**
     * Retrofit rejects a form-encoded method with no fields, so POST without fields uses the
     * separate overload above.
     */
    @FormUrlEncoded
    @POST
    Flowable<ResponseBody> httpPost(@HeaderMap Map<String, String> headers, @Url String api, @FieldMap Map<String, Object> fields);

}
