/*
 * A concrete subclass that adds nothing, so its login success hooks stay empty.
 */
package com.lanrato.riversdk.core.loginbridge.manager;

public class DefaultLoginManager extends LoginManager2 {
}
