/*
 * Runs the splash screen's configuration check with the stored authorization and the build's
 * version code, moving the view on after any 2xx answer. Other status codes go through
 * MainInteractor, IOException failures to a connection error and other throwables to a message
 * error, each with a retry that reruns the whole check. onDestroy nulls the view and cancels the
 * call, after which both callbacks return early.
 */
package com.valrorio.winjigoteachermoe.presention.presenter.splash;

import android.view.View;

import com.valrorio.winjigoteachermoe.BuildConfig;
import com.valrorio.winjigoteachermoe.Member;
import com.valrorio.winjigoteachermoe.domain.controllers.RestClient;
import com.valrorio.winjigoteachermoe.domain.interactors.MainInteractor;
import com.valrorio.winjigoteachermoe.presention.ui.views.SplashView;
import com.valrorio.winjigoteachermoe.utils.ApiUtils;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashPresenterImpl implements SplashPresenter {

    private SplashView splashView;
    /**
     * Holds only the latest request; a retry replaces it, so onDestroy cancels just that one.
     */
    private Call<ResponseBody> call;

    public SplashPresenterImpl(SplashView splashView) {
        this.splashView = splashView;
    }

    @Override
    public void getConfigurations(MainInteractor.CallbackStates callbackStates) {
        // The retry reuses the same callbacks, so retried checks report to the caller's handlers
        // again.
        View.OnClickListener retry = v -> getConfigurations(callbackStates);
        splashView.showProgress();
        call = RestClient.getInstance().getApis().getConfigurations(Member.getInstance().getAuthorization(), BuildConfig.VERSION_CODE);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Answers already posted to the main thread can still arrive after onDestroy; with
                // the view gone they are dropped.
                if (splashView == null) return;
                splashView.hideProgress();
                if (ApiUtils.isSuccessfulResponse(response)) {
                    splashView.gotoNext();
                } else {
                    MainInteractor.handleErrorResponse(response, callbackStates, retry);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A cancelled call also ends here, with an IOException, so the view check must
                // come first.
                if (splashView == null) return;
                splashView.hideProgress();
                if (t instanceof IOException) {
                    splashView.showConnectionError(retry);
                } else {
                    splashView.showError(t.getMessage(), retry);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        splashView = null;
        if (call != null) call.cancel();
    }
}
