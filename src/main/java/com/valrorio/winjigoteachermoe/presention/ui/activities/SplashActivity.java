/*
 * Entry screen that starts App Center, checks Google Play services and asks SplashPresenter for
 * configurations, then routes the user after a one-second delay. The presenter reports back
 * through the SplashView and CallbackStates methods. gotoNext posts the delayed routing runnable,
 * while the other callbacks show snackbars or dialogs, or go straight to the privacy policy
 * screen. Logged-in users reach PrivacyPolicyActivity with the "FCM" and "redirectionURL" extras
 * from a tapped notification; all other users go to HowItWorksActivity.
 */
package com.valrorio.winjigoteachermoe.presention.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrorio.winjigoteachermoe.Member;
import com.valrorio.winjigoteachermoe.MyApplication;
import com.valrorio.winjigoteachermoe.R;
import com.valrorio.winjigoteachermoe.domain.interactors.MainInteractor;
import com.valrorio.winjigoteachermoe.presention.presenter.splash.SplashPresenter;
import com.valrorio.winjigoteachermoe.presention.presenter.splash.SplashPresenterImpl;
import com.valrorio.winjigoteachermoe.presention.ui.views.SplashView;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

public class SplashActivity extends BaseActivity implements SplashView, MainInteractor.CallbackStates {

    private static final int SPLASH_DELAY_MILLIS = 1000;

    //bind
    @BindView(R.id.container_view)
    RelativeLayout containerView;

    @BindView(R.id.ekhaa_anniversary_image_view)
    ImageView ekhaaAnniversaryImageView;

    //members
    private SplashPresenter splashPresenter;

    //handler
    private Handler handler;

    //runnable
    private Runnable runnable;
    private String fromFCM;
    private String redirectionUrl;

    //lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        ekhaaAnniversaryImageView.setVisibility(View.GONE);
        handler = new Handler();
        splashPresenter = new SplashPresenterImpl(this);
        // Both extras are null on a normal launch. A notification tap sets "FCM" and sets
        // "redirectionURL" to either a URL or "empty".
        redirectionUrl = getIntent().getStringExtra("redirectionURL");

        fromFCM = getIntent().getStringExtra("FCM") ;

        // The runnable reads the fields when it runs, not when it is created, so values changed by
        // onNewIntent before the delay ends are the ones forwarded. A null or "empty" URL is
        // forwarded as "empty".
        runnable = () -> {
            if (Member.getInstance().isLogin()) {
                Intent intent = new Intent(SplashActivity.this, PrivacyPolicyActivity.class);
                intent.putExtra("FCM", fromFCM);

                if(redirectionUrl != null && !redirectionUrl.equals("empty")) {
                    intent.putExtra("redirectionURL", redirectionUrl);
                }else {
                    intent.putExtra("redirectionURL", "empty");
                }

                startActivity(intent);

                finish();

            } else {

                startActivity(new Intent(SplashActivity.this, HowItWorksActivity.class));

                finish();
            }
        };

        initializeAppCenter();
        gotoApp();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the fields change, and getIntent keeps returning the original intent because
        // setIntent is not called.
        super.onNewIntent(intent);

        if(intent != null){
            redirectionUrl = intent.getStringExtra("redirectionURL");
            fromFCM = intent.getStringExtra("FCM");
        }
    }

    private void initializeAppCenter() {
        AppCenter.start(MyApplication.getInstance(), "YOUR_APP_CENTER_SECRET", Analytics.class, Crashes.class);
    }

    private void gotoApp() {
        // Without Play services the presenter is never called, and the snackbar action reruns this
        // same check.
        if (isGooglePlayServicesAvailable(this)) {
            splashPresenter.getConfigurations(this);
        } else {
            //google play services are missing
            showRetrySnackBar(getString(R.string.msg_general_error), v -> {
                //retry
                gotoApp();
            });
        }

    }

    @Override
    public void showProgress() {

    }


    @Override
    public void hideProgress() {

    }

    @Override
    public void gotoNext() {
        //wait a bit
        handler.postDelayed(runnable, SPLASH_DELAY_MILLIS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        splashPresenter.onDestroy();
        // Removing the pending runnable stops it from starting another activity after this one is
        // destroyed.
        handler.removeCallbacks(runnable);
    }

    @Override
    protected View getSnackBarAnchorView() {
        return containerView;
    }


    @Override
    public void failure(String errorMessage, View.OnClickListener onClickListener) {
        showRetrySnackBar(errorMessage, onClickListener);
    }

    @Override
    public void unAuthorized() {
        showLoginDialog(this);
    }

    @Override
    public void onUpdate() {
        showUpdateDialog(this);
    }

    @Override
    public void licenseExpired() {

        showExpireDialog(this);
    }

    @Override
    public void userDeactivated() {
        showDeactivatedDialog(this);
    }

    @Override
    public void onPrivacyPolicyStatusRejected() {
        // Routes to the privacy policy screen without forwarding the notification extras.
        startActivity(new Intent(SplashActivity.this, PrivacyPolicyActivity.class));
        finish();

    }

    @Override
    public void showConnectionError(View.OnClickListener onClickListener) {
        showConnectionSnackBar( onClickListener);
    }

    @Override
    public void showError(String error, View.OnClickListener onClickListener) {
        showRetrySnackBar(error, onClickListener);
    }

    @Override
    protected boolean canShowUrgentAnnouncementsDialog() {
        return false;
    }

}
