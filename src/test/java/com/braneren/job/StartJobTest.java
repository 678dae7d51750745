/*
 * Starts the app from its package launch intent and follows it from the splash screen into
 * MainActivity with its tabs. It then accepts the version dialog and checks that UpdateService
 * starts with an http download link. The backend version is raised before launch so that the check
 * offers an update.
 */
package com.braneren.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import backend.BackendServer;

import com.braneren.Host;
import com.braneren.R;
import com.braneren.activity.MainActivity;
import com.braneren.utils.UpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The launcher opens MainActivity with its tabs, which checks the version. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Test
    public void splashOpensMainWhichOffersTheNewerVersion() {
        // Version 9.9 is set under the state lock before launch, so the first version check
        // already sees it.
        synchronized (BackendServer.state()) {
            BackendServer.state().version.Version = 9.9;
        }
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.braneren");
        Activity splash = Host.start(launch);
        // Three seconds of main-looper time let the splash screen move on to MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        MainActivity main = Host.next(splash);
        assertTrue(splash.isFinishing());
        assertEquals("首页", ((RadioButton) main.findViewById(R.id.tab_home)).getText().toString());
        assertEquals("我的", ((RadioButton) main.findViewById(R.id.tab_mine)).getText().toString());

        // The latest dialog must be the one holding ll_ok, not some earlier dialog without it.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_ok) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        update.findViewById(R.id.ll_ok).performClick();
        // Accepting the update starts UpdateService with the download link as its data.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getDataString().startsWith("http"));
    }
}
