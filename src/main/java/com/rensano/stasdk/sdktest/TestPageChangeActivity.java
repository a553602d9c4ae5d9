/*
 * Shows a fixed test layout without a title bar; the window feature must be requested before
 * setContentView, or Android throws.
 */
package com.rensano.stasdk.sdktest;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.rensano.stacore.R;

public class TestPageChangeActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mzwlayout_test_page_change);
    }
}
