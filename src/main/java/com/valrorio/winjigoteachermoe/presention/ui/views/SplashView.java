/*
 * What SplashPresenterImpl drives on the splash screen: progress, moving on, and errors that carry
 * a retry listener.
 */
package com.valrorio.winjigoteachermoe.presention.ui.views;

import android.view.View;

public interface SplashView {
    void showProgress();
    void hideProgress();
    void gotoNext();
    void showConnectionError(View.OnClickListener onClickListener);
    void showError(String error, View.OnClickListener onClickListener);
}
