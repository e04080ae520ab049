/*
 * Gson shape of the stored userInfo JSON; keys other than these fields are ignored.
 */
package com.valrorio.winjigoteachermoe.domain.models;

public class UserInfo {

    public BasicProfileInfo basicProfileInfo;
    public int roleId;
    public int schoolId;

    public static class BasicProfileInfo {
        public String email;
    }
}
