/*
 * Helpers shared by screens: a Play services check, indefinite snackbars with a retry action, and
 * non-cancelable one-button dialogs for session end, update, expired licence and deactivated user.
 * The dialogs act on the activity passed in, not necessarily this one: session end logs out and
 * opens HowItWorksActivity, update opens the store page, and the licence and deactivation dialogs
 * just finish the activity.
 */
package com.valrorio.winjigoteachermoe.presention.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.snackbar.Snackbar;
import com.valrorio.winjigoteachermoe.BuildConfig;
import com.valrorio.winjigoteachermoe.Member;
import com.valrorio.winjigoteachermoe.R;

public class BaseActivity extends AppCompatActivity {

    public boolean isGooglePlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    /**
     * Snackbars anchor on the content root by default; subclasses can override this to anchor them
     * elsewhere.
     */
    protected View getSnackBarAnchorView() {
        return findViewById(android.R.id.content);
    }

    protected boolean canShowUrgentAnnouncementsDialog() {
        return true;
    }

    public void showRetrySnackBar(String message, View.OnClickListener onClickListener) {
        // LENGTH_INDEFINITE keeps the bar up until its action is tapped or another bar replaces
        // it, so retry stays reachable.
        Snackbar.make(getSnackBarAnchorView(), message, Snackbar.LENGTH_INDEFINITE).setAction(R.string.retry, onClickListener).show();
    }

    public void showConnectionSnackBar(View.OnClickListener onClickListener) {
        showRetrySnackBar(getString(R.string.msg_no_connection), onClickListener);
    }

    private static void showDialog(Activity activity, int message, int button, DialogInterface.OnClickListener onClick) {
        // Without setCancelable(false), back would dismiss the dialog and skip the button's
        // action.
        new AlertDialog.Builder(activity).setMessage(message).setCancelable(false).setPositiveButton(button, onClick).show();
    }

    public void showLoginDialog(Activity activity) {
        showDialog(activity, R.string.msg_session_ended, R.string.login, (dialog, which) -> {
            // Logout comes first so HowItWorksActivity starts on a phone with no saved user.
            Member.getInstance().logout();
            activity.startActivity(new Intent(activity, HowItWorksActivity.class));
            // Finishing removes the old screen so back does not return to it.
            activity.finish();
        });
    }

    public void showUpdateDialog(Activity activity) {
        // Only opens the store page; the activity is not finished and stays behind it.
        showDialog(activity, R.string.msg_update, R.string.update, (dialog, which) -> activity.startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + BuildConfig.APPLICATION_ID))));
    }

    public void showExpireDialog(Activity activity) {
        showDialog(activity, R.string.msg_license_expired, R.string.ok, (dialog, which) -> activity.finish());
    }

    public void showDeactivatedDialog(Activity activity) {
        showDialog(activity, R.string.msg_user_deactivated, R.string.ok, (dialog, which) -> activity.finish());
    }
}
