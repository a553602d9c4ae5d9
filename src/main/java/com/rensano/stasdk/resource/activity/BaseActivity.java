package com.rensano.stasdk.resource.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.rensano.stasdk.resource.viewparse.AnnotationManager;

/**
 * 页面基类：依次执行 initBeforeView、setView、注解注入、initView
 */
public abstract class BaseActivity extends Activity {

    /**
     * TAG is never set in this class; subclasses assign it.
     */
    protected String TAG;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initBeforeView runs before any layout is set, so it cannot look up views.
        initBeforeView();
        setView();
        // Injection runs after setView, so views set there can be found by their id names.
        AnnotationManager.getParser(AnnotationManager.INJECT).parse(this);
        // initView runs last, when the injected fields are filled.
        initView();
    }

    public abstract void initBeforeView();

    public void setView() {
    }

    public abstract void initView();

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
