package com.rensano.stasdk.resource.viewparse;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注入类型注解，types为要执行的解析器索引（见AnnotationManager）
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Inject {
    /**
     * RUNTIME retention lets the indices be read by reflection.
     */
    int[] types();
}
