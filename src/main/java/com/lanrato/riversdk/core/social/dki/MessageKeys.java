/*
 * Defines four string keys for warning, argument and template messages and a resource URL.
 */
package com.lanrato.riversdk.core.social.dki;

public class MessageKeys {
    public static final String WARNING_MSG = "WARNINGMSG";
    public static final String RESOURCE_URL = "RESOURCE_URL";
    public static final String ARGUMENT_MSG = "ARGUMENTMSG";
    public static final String TEMPLATE_MSG = "TEMPLATEMSG";
}
