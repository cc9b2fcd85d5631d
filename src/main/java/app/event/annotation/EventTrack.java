/*
 * Marks a method, as kept at runtime for reflection, with an event name, a custom key and JSON
 * properties that default to an empty object.
 */
package app.event.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface EventTrack {
    /**
     * 事件名称
     */
    String eventName() default "";

    /**
     * 自定义的事件key
     */
    String key() default "";

    /**
     * 属性参数  json格式
     */
    String properities() default "{}";
}
