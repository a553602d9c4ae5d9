/*
 * Routes click and item-click events to methods on a target object, looked up by name through
 * reflection. Call click or onItemClick with a method name first; until then, or if the lookup
 * failed, the stored Method is null and an event only prints an exception.
 */
package com.rensano.stasdk.resource.viewparse;

import android.view.View;
import android.widget.AdapterView;

import java.lang.reflect.Method;

/**
 * 事件控制类，封装对View注解的控制
 */
public class OnEventListener implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Object obj;
    private Method clickMethod;
    private Method onItemClickMethod;

    public OnEventListener(Object obj) {
        this.obj = obj;
    }

    @Override
    public void onClick(View v) {
        try {
            clickMethod.invoke(obj, v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void click(String method) {
        try {
            // getDeclaredMethod finds only methods declared on the object's own class, not
            // inherited ones, and needs exactly one View parameter.
            clickMethod = obj.getClass().getDeclaredMethod(method, View.class);
            clickMethod.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            onItemClickMethod.invoke(obj, parent, view, position, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onItemClick(String method) {
        try {
            Class<?>[] parameter = new Class<?>[]{AdapterView.class, View.class, int.class, long.class};
            onItemClickMethod = obj.getClass().getDeclaredMethod(method, parameter);
            onItemClickMethod.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
