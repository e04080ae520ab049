/*
 * Retrofit interface that RestClient implements against base_url: a configuration check carrying
 * the version code, and push registration carrying role and school headers plus a JSON body; both
 * give the raw body back.
 */
package com.valrorio.winjigoteachermoe.domain.controllers;

import com.valrorio.winjigoteachermoe.domain.models.push_notification.RegisterRequestModel;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.*;

public interface Apis {

    @GET("api/configurations")
    Call<ResponseBody> getConfigurations(@Header("Authorization") String authorization, @Header("VersionCode") int versionCode);

    @POST("api/notifications/register")
    Call<ResponseBody> registerNotification(@Header("ApplicationId") String applicationId, @Header("Authorization") String authorization,
            @Header("RoleId") int roleId, @Header("SchoolId") int schoolId, @Body RegisterRequestModel requestModel);
}
