/*
 * Maps a failed response's status code to one CallbackStates handler: 401, 402, 403, 426 and 451
 * each have their own, and any other code goes to failure with the reason phrase and the caller's
 * retry listener.
 */
package com.valrorio.winjigoteachermoe.domain.interactors;

import android.view.View;

import retrofit2.Response;

public class MainInteractor {

    public interface CallbackStates {
        void failure(String errorMessage, View.OnClickListener onClickListener);
        void unAuthorized();
        void onUpdate();
        void licenseExpired();
        void userDeactivated();
        void onPrivacyPolicyStatusRejected();
    }

    public static void handleErrorResponse(Response<?> response, CallbackStates callbackStates, View.OnClickListener retry) {
        switch (response.code()) {
            case 401: callbackStates.unAuthorized(); break;
            case 402: callbackStates.licenseExpired(); break;
            case 403: callbackStates.userDeactivated(); break;
            case 426: callbackStates.onUpdate(); break;
            case 451: callbackStates.onPrivacyPolicyStatusRejected(); break;
            // For "HTTP/1.1 500 Maintenance" this calls failure("Maintenance", retry).
            default: callbackStates.failure(response.message(), retry);
        }
    }
}
