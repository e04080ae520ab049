/*
 * Adds nothing to BaseActivity; all its behaviour is inherited.
 */
package com.valrorio.winjigoteachermoe.presention.ui.activities;

public class PrivacyPolicyActivity extends BaseActivity {
}
