/*
 * Success test for responses: Retrofit's isSuccessful, true for any 2xx code.
 */
package com.valrorio.winjigoteachermoe.utils;

import retrofit2.Response;

public class ApiUtils {

    public static boolean isSuccessfulResponse(Response<?> response) {
        return response.isSuccessful();
    }
}
