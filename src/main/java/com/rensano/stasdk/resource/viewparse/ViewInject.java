package com.rensano.stasdk.resource.viewparse;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * View注解：value为View的id名，click和itemClick为点击方法名
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    /**
     * An id name rather than a numeric id, looked up in the activity's package at runtime.
     */
    String value();

    String click() default "";

    String itemClick() default "";
}
