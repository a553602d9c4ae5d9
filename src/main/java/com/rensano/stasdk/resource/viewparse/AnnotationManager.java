/*
 * Keeps one shared parser per integer type code, filled once when the class loads; getParser
 * returns null for any code that is not registered.
 */
package com.rensano.stasdk.resource.viewparse;

import android.util.SparseArray;

/**
 * 注解管理
 */
public class AnnotationManager {

    public final static int VIEW = -1;//View注解索引
    public final static int INJECT = -3;//Inject注入索引
    private final static SparseArray<AnnotationParser> PARSER = new SparseArray<>();

    static {
        PARSER.put(VIEW, new AnnotationViewParser());
        PARSER.put(INJECT, new AnnotationInjectParser());
    }

    public static AnnotationParser getParser(int type) {
        return PARSER.get(type);
    }
}
