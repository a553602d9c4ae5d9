/*
 * Dispatches an object to the parsers named by its class's Inject annotation, in the order the
 * type codes are listed; any error is printed and dropped.
 */
package com.rensano.stasdk.resource.viewparse;

/**
 * 注入类型注释解析
 */
public class AnnotationInjectParser implements AnnotationParser {
    @Override
    public void parse(Object obj, String value) {
    }

    @Override
    public void parse(Object obj) {
        try {
            Class<?> clzz = obj.getClass();
            if (clzz.isAnnotationPresent(Inject.class)) {
                Inject inject = clzz.getAnnotation(Inject.class);
                int[] types = inject.types();
                if (types != null) {
                    for (int type : types) {
                        // Codes with no registered parser give null and are skipped.
                        AnnotationParser parser = AnnotationManager.getParser(type);
                        if (parser != null) {
                            parser.parse(obj);
                        }
                    }
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
}
