package com.lanrato.riversdk.analytics;

/**
 * Sees every validated event before dispatch, including MODE_TWO events; a true result is ignored
 * for those.
 */
public interface EventInterceptor {

  /**
   * 事件拦截，
   *
   * @param eventLog 注意这里传的是引用，在拦截的情况下，你的修改会使得后续的行为发生变化。
   * @return false 不拦截 ，true 拦截
   */
  boolean intercept(EventLog eventLog);
}
