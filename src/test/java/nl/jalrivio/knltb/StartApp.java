/*
 * A single Robolectric test that acts as a start command. Native graphics mode and the fixed
 * 360x640 dp xhdpi configuration make the saved PNG a real rendering of a known screen size, 720
 * px wide at density 2. AppHost drives the launch and the optional login. settle then waits for
 * the description from describe to stop changing, and that same description is printed next to the
 * screenshot path.
 */
package nl.jalrivio.knltb;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import nl.jalrivio.knltb.ui.activities.MainActivity;

/**
 * The start command (README): starts the API stand-in, then the app from the launcher intent of
 * StartActivity, lets it settle, prints the screen it reached and writes target/screen.png.
 * With -Dmember=NUMBER -Dcode=ACCESS_CODE it logs in on the login screen first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void run() throws Exception {
        String member = System.getProperty("member");
        String code = System.getProperty("code");
        // Try-with-resources closes the host even when a step throws, which stops the server and
        // resets the app's static singletons.
        try (AppHost host = new AppHost()) {
            host.launchToFirstScreen();
            // Login is tried only when the first screen is the login screen; a session that is
            // already logged in goes straight on.
            if (member != null && host.top().findViewById(R.id.login_button) != null) {
                host.submitLogin(member, code);
                // Waiting for either outcome lets a rejected code end the wait instead of running
                // into the 15 s timeout.
                host.waitUntil("the main screen or a login error",
                        () -> host.top() instanceof MainActivity || host.loginMarkedWrong());
            }
            settle(host);
            Activity screen = host.top();
            System.out.println("Screen reached: " + describe(screen));
            File png = new File("target/screen.png");
            View root = screen.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, so it covers the whole window.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        }
    }

    /** Pumps until nothing has changed for two seconds. */
    private static void settle(AppHost host) throws InterruptedException {
        String last = null;
        long stableSince = System.currentTimeMillis();
        long end = stableSince + 20000;
        // The loop stops after 2 s without change, or at the latest 20 s after the start, and then
        // returns without failing. For example, a last change at 1.5 s ends the wait at about 3.5
        // s.
        while (System.currentTimeMillis() - stableSince < 2000 && System.currentTimeMillis() < end) {
            String now = describe(host.top());
            // Any change in activity or visible fragments restarts the two-second window.
            if (!now.equals(last)) {
                last = now;
                stableSince = System.currentTimeMillis();
            }
            Thread.sleep(50);
        }
    }

    private static String describe(Activity activity) {
        StringBuilder s = new StringBuilder(activity.getClass().getSimpleName());
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                // getFragments can hold null slots, and hidden fragments are left out. For
                // example, the result reads "MainActivity / SomeFragment".
                if (f != null && f.isVisible()) {
                    s.append(" / ").append(f.getClass().getSimpleName());
                }
            }
        }
        return s.toString();
    }
}
