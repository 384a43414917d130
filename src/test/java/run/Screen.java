package run;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): opens an activity of the app (-Dactivity, the launcher by default)
 * on a Device, runs the steps in -Dsteps ("tap:X", "type:X=text", "back", separated by ";"; X is
 * a view's id name, tag or text), prints the texts on the screen after each, and saves a PNG of
 * the last screen (-Dpng). The replacement account server runs with it; no mail leaves this
 * machine, so in a typed text "{code:ACCOUNT}" stands for the last verification code the server
 * made for that account. Its name keeps it out of `mvn test`: run it with -Dtest=Screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PayMethod.class)
public class Screen {

    private Device device;
    private String shownToast;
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
        System.out.println(out);
        Bitmap screen = device.draw();
        if (screen != null) {
            lastScreen = screen;
        }
    }
}
