/*
 * Device entry inside a push registration body, serialized by Gson.
 */
package com.valrorio.winjigoteachermoe.domain.models.push_notification;

public class Installation {
    public String installationId;
    public String pushChannel;
    public int platform;
}
