// Console host: runs MainActivity under Robolectric outside a test run; each stdin line goes to NativeCaller.call, each JS line from the engine stand-in to stdout.
package host;

import android.app.Application;
import android.os.Looper;

import backend.BackendServer;

import com.veltevio.game.MainActivity;
import com.veltevio.game.NativeCaller;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35, shadows = {RealTabHost.class, RealTabSpec.class})
public class ConsoleHost {
    private static final String EOF = "\u0000eof";
    /** After stdin ends, answers still on their way get this long to arrive. */
    private static final long DRAIN_MS = 3000;
    private static final long STEP_MS = 50;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(ConsoleHost.class);
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        BackendServer backend = BackendServer.start();
        System.setProperty("welvaren.backend.url", backend.baseUrl());
        Cocos2dxJavascriptJavaBridge.setListener(new Cocos2dxJavascriptJavaBridge.Listener() {
            @Override
            public void onEval(String js) {
                System.out.println(js);
                System.out.flush();
            }
        });
        // the device has been on a while (the SDK's click guards count from its start)
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        Robolectric.buildActivity(MainActivity.class).setup();
        System.out.println("ready: type one game message a line, e.g. {\"func\":\"init\",\"params\":{}}");
        System.out.flush();

        final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
                    for (String line; (line = in.readLine()) != null; ) lines.add(line);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                lines.add(EOF);
            }
        });
        reader.setDaemon(true);
        reader.start();

        long drainLeft = DRAIN_MS;
        boolean eof = false;
        while (!eof || drainLeft > 0) {
            String line = eof ? null : lines.poll(STEP_MS, TimeUnit.MILLISECONDS);
            if (EOF.equals(line)) {
                eof = true;
            } else if (line != null && !line.trim().isEmpty()) {
                NativeCaller.call(line.trim());
            }
            if (eof) {
                Thread.sleep(STEP_MS);
                drainLeft -= STEP_MS;
            }
            // runs what is due on the main thread, the clock moving on with real time
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
        }
        backend.stop();
    }
}
