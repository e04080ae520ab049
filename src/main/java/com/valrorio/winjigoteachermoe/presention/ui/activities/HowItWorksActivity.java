/*
 * Screen the session-end dialog opens; it adds nothing to BaseActivity.
 */
package com.valrorio.winjigoteachermoe.presention.ui.activities;

public class HowItWorksActivity extends BaseActivity {
}
