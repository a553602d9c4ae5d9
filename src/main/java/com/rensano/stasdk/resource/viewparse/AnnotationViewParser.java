package com.rensano.stasdk.resource.viewparse;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.Field;

/**
 * View注解解析：按id名查找View，赋值给字段并绑定点击事件
 */
public class AnnotationViewParser implements AnnotationParser {
    @Override
    public void parse(Object obj, String value) {
    }

    @Override
    public void parse(Object obj) {
        try {
            // The target must be an Activity; any other object fails the cast and is only logged
            // below.
            Activity activity = (Activity) obj;
            // getDeclaredFields covers this class only, so annotated fields of a superclass are
            // not bound.
            for (Field field : obj.getClass().getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                // getIdentifier gives 0 for an unknown id name, and findViewById then returns
                // null.
                View view = activity.findViewById(activity.getResources().getIdentifier(inject.value(), "id",
                        activity.getPackageName()));
                field.setAccessible(true);
                field.set(obj, view);
                // The empty string is the annotation default and means no handler.
                if (!"".equals(inject.click())) {
                    OnEventListener listener = new OnEventListener(obj);
                    listener.click(inject.click());
                    view.setOnClickListener(listener);
                }
                // The view must be an AdapterView here or the cast below throws.
                if (!"".equals(inject.itemClick())) {
                    OnEventListener listener = new OnEventListener(obj);
                    listener.onItemClick(inject.itemClick());
                    ((AdapterView) view).setOnItemClickListener(listener);
                }
            }
        } catch (Throwable ex) {
            // Any failure ends the loop, so the fields after the failing one stay unbound.
            ex.printStackTrace();
        }
    }
}
