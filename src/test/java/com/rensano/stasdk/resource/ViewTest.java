package com.rensano.stasdk.resource;

import android.app.Application;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.rensano.stacore.R;
import com.rensano.stasdk.TestHost;
import com.rensano.stasdk.resource.activity.BaseActivity;
import com.rensano.stasdk.resource.view.AdWindowView;
import com.rensano.stasdk.resource.viewparse.AnnotationManager;
import com.rensano.stasdk.resource.viewparse.Inject;
import com.rensano.stasdk.resource.viewparse.ViewInject;
import com.rensano.stasdk.sdktest.TestPageChangeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Robolectric builds real activities and services, so each test starts from TestHost.start and
 * reads results through shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewTest {

    @Inject(types = AnnotationManager.VIEW)
    public static class InjectedActivity extends BaseActivity {
        /**
         * "skip_view" must name an id in the layout set in setView, since the test compares the
         * field with findViewById(R.id.skip_view).
         */
        @ViewInject(value = "skip_view", click = "onSkip")
        TextView skip;
        int skips;

        @Override
        public void initBeforeView() {
        }

        @Override
        public void setView() {
            setContentView(R.layout.mzw_activity_welcome_ad);
        }

        @Override
        public void initView() {
        }

        /**
         * Counts clicks so the test can check that the handler named in ViewInject ran exactly
         * once.
         */
        void onSkip(View view) {
            skips++;
        }
    }

    // The overlay shows as a toast once, the close view is added once, hide clears it.
    @Test
    public void overlayShowsAddsOneCloseViewAndHides() {
        Application app = TestHost.start(true);
        AdWindowView window = new AdWindowView(app, R.layout.mzwlayout_test_page_change, Gravity.CENTER,
                AdWindowView.MATCH_SCREEN, null);
        // The second show must not raise a second toast: the count stays at 1.
        window.show();
        window.show();
        assertTrue(window.isShow());
        assertEquals(1, ShadowToast.shownToastCount());
        assertSame(window.getView(), ShadowToast.getLatestToast().getView());

        List<View> clicked = new ArrayList<>();
        // The second addCloseView keeps the view count at 1, and the click reaches only its
        // listener: clicked.get(0) is the view, not the null the first listener would add.
        window.addCloseView(v -> clicked.add(null));
        window.addCloseView(clicked::add);
        assertEquals(1, window.getViewCounts());
        View close = window.getView().findViewById(R.id.img_delete);
        close.performClick();
        assertSame(close, clicked.get(0));

        // hide both clears isShow and takes the close view count back to 0.
        window.hide();
        assertFalse(window.isShow());
        assertEquals(0, window.getViewCounts());
    }

    // An Inject(VIEW) activity gets its ViewInject field bound and its click handler called.
    @Test
    public void injectedActivityBindsTheFieldAndItsClickHandler() {
        InjectedActivity activity = Robolectric.buildActivity(InjectedActivity.class).setup().get();
        assertNotNull(activity.skip);
        assertSame(activity.findViewById(R.id.skip_view), activity.skip);
        activity.skip.performClick();
        assertEquals(1, activity.skips);
    }

    // The test page has no title and shows its layout.
    @Test
    public void testPageOpensWithoutATitle() {
        TestPageChangeActivity page = Robolectric.buildActivity(TestPageChangeActivity.class).setup().get();
        assertTrue(page.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        // The content frame holds only the layout, with no extra view added around it.
        assertEquals(1, ((ViewGroup) page.findViewById(android.R.id.content)).getChildCount());
    }
}
