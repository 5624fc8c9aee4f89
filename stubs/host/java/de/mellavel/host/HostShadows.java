package de.mellavel.host;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsSpinner;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAdapterView;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part of running the app under Robolectric (registered for every run in robolectric.properties).
 * Robolectric replaces TabHost, TabSpec, TabActivity and ActivityGroup with shadows that never start a tab's
 * activity; these empty shadows take their place, so the framework's own tab code runs. SDK 35 asks
 * SdkSandboxActivityAuthority about every launched activity, which Robolectric's package manager cannot answer:
 * no activity of this app is an SDK sandbox activity.
 */
public final class HostShadows {

    private HostShadows() {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivity {
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {
    }

    /**
     * Robolectric's AbsSpinner shadow reports a new selection at once with a null view (the diaper finder's size
     * picker, a Gallery, needs the view); the real AbsSpinner reports it after layout.
     */
    @Implements(AbsSpinner.class)
    public static class RealAbsSpinner extends ShadowAdapterView {
    }

    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSandboxActivities {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
