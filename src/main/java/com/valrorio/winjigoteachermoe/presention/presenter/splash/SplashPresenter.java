/*
 * Contract for the splash presenter: start the configuration check, reporting errors through the
 * given callbacks, and clean up in onDestroy.
 */
package com.valrorio.winjigoteachermoe.presention.presenter.splash;

import com.valrorio.winjigoteachermoe.domain.interactors.MainInteractor;

public interface SplashPresenter {
    void getConfigurations(MainInteractor.CallbackStates callbackStates);

    void onDestroy();
}
