package com.rensano.stasdk.resource.viewparse;

/**
 * 注解解析接口
 */
public interface AnnotationParser {
    void parse(Object obj);

    /**
     * Passes a value along with the target; the view parser leaves this form empty.
     */
    void parse(Object obj, String value);
}
