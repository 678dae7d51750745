/*
 * Runs UpdateService on the backend's download URL. It checks that the service saves the file as
 * update.apk in the app's files directory. It then checks that the service starts an install view
 * intent for that file through the app's file provider.
 */
package com.braneren.job;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import backend.BackendServer;

import com.braneren.Host;
import com.braneren.utils.UpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

/** UpdateService downloads GetVersion's file into the app's files and asks to install it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {

    @Test
    public void downloadsThenAsksToInstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url;
        synchronized (BackendServer.state()) {
            // The URL is read while holding the backend state's lock.
            url = BackendServer.state().version.Downloadurl;
        }
        Intent start = new Intent(app, UpdateService.class).setData(Uri.parse(url));
        // create and then startCommand, with flags 0 and start id 1, run the service the way a
        // start request would.
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        // A one-element array lets the wait lambda keep the started intent for the assertions
        // below.
        Host.waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);

        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        String served = text(new URL(url).openStream());
        // The saved file must have the same text as the served one.
        assertEquals(served, text(new FileInputStream(new File(app.getFilesDir(), "update.apk"))));
        assertEquals("content://com.braneren.fileprovider/update/update.apk", install[0].getDataString());
    }

    /**
     * Reads a stream fully as UTF-8 text: the \A delimiter makes the whole input one token, and
     * try-with-resources closes the stream. An empty stream makes next() throw.
     */
    private static String text(InputStream in) throws Exception {
        try (Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }
}
