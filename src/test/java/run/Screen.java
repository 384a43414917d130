package run;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The start command (README): opens an activity of the app (-Dactivity, the launcher by default)
 * on a Device, runs the steps in -Dsteps ("tap:X", "type:X=text", "back", "open:CLASS[?name=value]",
 * separated by ";"; X is a view's id name, tag or text), prints the texts on the screen and the
 * app's log lines (android.util.Log) after each, and saves a PNG of the last screen (-Dpng). The
 * replacement account server runs with it; no mail leaves this machine, so in a typed text
 * "{code:ACCOUNT}" stands for the last verification code the server made for that account, and
 * "{data}" for the app's files folder. -Dpay.method picks the pay method (PayMethod). Its name
 * keeps it out of `mvn test`: run it with -Dtest=Screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PayMethod.class)
public class Screen {

    /** log tags of Robolectric and the framework, left out of the printout */
    private static final Set<String> HOST_TAGS = new HashSet<>(Arrays.asList("LifecycleMonitor", "SystemFonts",
            "OverlayConfig", "AutofillManager", "WindowOnBackDispatcher"));

    private Device device;
    private String shownToast;
    private int shownLogs;
    private Bitmap lastScreen;

    @Test
    public void run() throws Exception {
        device = new Device(name -> print("open " + name));
        device.open(System.getProperty("activity", "com.taltevel.helper.OKGameLauncherActivity"));
        for (String step : System.getProperty("steps", "").split(";")) {
            if (!step.trim().isEmpty()) {
                device.step(step.trim());
                print(step.trim());
            }
        }
        String path = System.getProperty("png", "target/screen.png");
        if (lastScreen == null) {
            System.out.println("-- nothing was on the screen to save");
            return;
        }
        try (FileOutputStream png = new FileOutputStream(path)) {
            lastScreen.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("-- saved " + path);
    }

    private void print(String step) {
        StringBuilder out = new StringBuilder("== after " + step);
        if (device.top() != null) {
            out.append("  (").append(device.top().getClass().getName()).append(')');
        }
        out.append(device.screen());
        String toast = device.toast();
        if (toast != null && !toast.equals(shownToast)) {
            out.append("\n -- toast: ").append(toast);
        }
        shownToast = toast;
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (ShadowLog.LogItem item : logs.subList(Math.min(shownLogs, logs.size()), logs.size())) {
            if (HOST_TAGS.contains(item.tag)) {
                continue;
            }
            // Log's priorities 2 (VERBOSE) to 7 (ASSERT)
            out.append("\n -- log ").append("VDIWEA".charAt(Math.max(0, Math.min(5, item.type - 2))))
                    .append('/').append(item.tag).append(": ").append(item.msg);
        }
        shownLogs = logs.size();
        System.out.println(out);
        Bitmap screen = device.draw();
        if (screen != null) {
            lastScreen = screen;
        }
    }
}
