/*
 * Keeps the user's session and push settings in private preferences, opened on each call through
 * MyApplication's context, which exists only after Application.onCreate. Being logged in just
 * means a userInfo entry exists; logout drops it and the authorization but keeps the guid, the
 * token under "fb" and the subscription flag.
 */
package com.valrorio.winjigoteachermoe;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valrorio.winjigoteachermoe.domain.models.UserInfo;

/** Kept in the "_" preferences file, which getPNToken reads too. */
public class Member {

    private static final Member instance = new Member();

    public static Member getInstance() {
        return instance;
    }

    private static SharedPreferences prefs() {
        return MyApplication.getContext().getSharedPreferences("_", Context.MODE_PRIVATE);
    }

    public static UserInfo getUserInfo() {
        // With no saved userInfo the JSON is null, and so is the result.
        return new Gson().fromJson(prefs().getString("userInfo", null), UserInfo.class);
    }

    public boolean isLogin() {
        return prefs().contains("userInfo");
    }

    public String getAuthorization() {
        return prefs().getString("authorization", null);
    }

    public void logout() {
        prefs().edit().remove("userInfo").remove("authorization").apply();
    }

    public void savePNToken(String token) {
        prefs().edit().putString("fb", token).apply();
    }

    public boolean isSubscribedToPN() {
        // An unset flag counts as subscribed.
        return prefs().getBoolean("subscribedToPN", true);
    }

    public String loadGUID() {
        return prefs().getString("guid", null);
    }

    public void saveGUID(String guid) {
        prefs().edit().putString("guid", guid).apply();
    }
}
