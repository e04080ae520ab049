/*
 * JSON body of the push registration call, naming the subscriber and its device.
 */
package com.valrorio.winjigoteachermoe.domain.models.push_notification;

public class RegisterRequestModel {
    public String subscriberUsername;
    public Installation installation;
}
