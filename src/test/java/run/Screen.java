package run;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.sea.utils.RSAUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import server.AccountServer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): opens an activity of the app (-Dactivity, the launcher by default)
 * under Robolectric, the Android host here, follows the activities it starts, runs the steps in
 * -Dsteps ("tap:X", "type:X=text", "back", separated by ";"; X is a view's id name, tag or text),
 * prints the texts on the screen after each, and saves a PNG of the last screen (-Dpng).
 * The replacement account server runs with it; no mail leaves this machine, so in a typed text
 * "{code:ACCOUNT}" stands for the last verification code the server made for that account.
 * Its name keeps it out of `mvn test`: run it with -Dtest=Screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Screen {

    /** an open activity and the request code it was started with (-1: no result wanted) */
    private static class Open {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Open(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    private final Deque<Open> stack = new ArrayDeque<>();
    private Toast shownToast;
    private Bitmap lastScreen;
    private AccountServer server;

    @Test
    public void run() throws Exception {
        // the replacement account server (stubs/server); the customer-service host named in the
        // code reaches it through the JVM's proxy setting
        server = AccountServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(AccountServer.PORT));
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // an installed app is signed; the account screens log the signature's hash
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(app)
                .signatures = new Signature[] {new Signature(app.getBytes())};
        String name = System.getProperty("activity", "com.taltevel.helper.OKGameLauncherActivity");
        open(new Intent().setClassName(app, name), -1);
        settle();
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            if (step.trim().isEmpty()) {
                continue;
            }
            perform(step.trim());
            settle();
            print(step.trim());
        }
        savePng(System.getProperty("png", "target/screen.png"));
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        String name = intent.getComponent().getClassName();
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            System.out.println("-- started " + name + ", which this build doesn't hold yet");
            return;
        }
        if (!stack.isEmpty()) {
            stack.peek().controller.pause();
        }
        stack.push(new Open(Robolectric.buildActivity(type, intent).setup(), requestCode));
        // after the SDK's init: encrypt for this machine's account server
        RSAUtil.loadPublicKey(server.publicKey());
        shadowOf(Looper.getMainLooper()).idle();
        print("open " + name);
    }

    /** lets the main thread, the clock and background work run on, following started and finished activities */
    private void settle() throws InterruptedException {
        for (int quiet = 0, round = 0; quiet < 30 && round < 600; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            boolean changed = false;
            if (!stack.isEmpty()) {
                Activity top = stack.peek().controller.get();
                ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
                if (next != null && next.intent.getComponent() != null) {
                    open(next.intent, next.requestCode);
                    changed = true;
                } else if (top.isFinishing()) {
                    finish(stack.pop());
                    changed = true;
                }
            }
            quiet = changed ? 0 : quiet + 1;
            Thread.sleep(20);
        }
    }

    private void finish(Open done) {
        Activity activity = done.controller.get();
        done.controller.pause().stop().destroy();
        if (stack.isEmpty()) {
            return;
        }
        ActivityController<? extends Activity> below = stack.peek().controller;
        if (done.requestCode >= 0) {
            ShadowActivity shadow = shadowOf(activity);
            shadowOf(below.get()).callOnActivityResult(done.requestCode, shadow.getResultCode(), shadow.getResultIntent());
        }
        below.resume();
    }

    private void perform(String step) {
        if (step.equals("back")) {
            View top = topWindow();
            top.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
            top.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        } else if (step.startsWith("tap:")) {
            find(step.substring(4)).performClick();
        } else if (step.startsWith("type:") && step.contains("=")) {
            String text = step.substring(step.indexOf('=') + 1);
            Matcher code = Pattern.compile("\\{code:([^}]*)}").matcher(text);
            while (code.find()) {
                text = text.replace(code.group(), String.valueOf(server.code(code.group(1))));
            }
            ((TextView) find(step.substring(5, step.indexOf('=')))).setText(text);
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** the top activity's window and those above it (dialogs, pop-ups) */
    private List<View> windows() {
        List<View> shown = new ArrayList<>();
        View top = stack.isEmpty() ? null : stack.peek().controller.get().getWindow().getDecorView();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root == top) {
                shown.clear();
            }
            if (root.isShown()) {
                shown.add(root);
            }
        }
        return shown;
    }

    private View topWindow() {
        List<View> shown = windows();
        if (shown.isEmpty()) {
            throw new IllegalStateException("nothing is on the screen");
        }
        return shown.get(shown.size() - 1);
    }

    private View find(String key) {
        List<View> shown = windows();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View found = find(shown.get(i), key);
            if (found != null) {
                return found;
            }
        }
        throw new IllegalArgumentException("no view " + key + " on the screen");
    }

    private View find(View view, String key) {
        if (view.isShown() && (key.equals(idName(view)) || key.equals(view.getTag())
                || (view instanceof TextView && key.contentEquals(((TextView) view).getText())))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** the view's id name, if the app gave it one */
    private static String idName(View view) {
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) == 0x7f) {
            return view.getResources().getResourceEntryName(view.getId());
        }
        return "";
    }

    /** the id name and the tag that a step can name the view by */
    private static String name(View view) {
        String id = idName(view);
        if (view.getTag() instanceof String) {
            return id.isEmpty() ? (String) view.getTag() : id + "/" + view.getTag();
        }
        return id;
    }

    private void print(String step) {
        StringBuilder out = new StringBuilder("== after " + step);
        if (!stack.isEmpty()) {
            out.append("  (").append(stack.peek().controller.get().getClass().getName()).append(')');
        }
        for (View window : windows()) {
            out.append("\n -- window ").append(window.getWidth()).append('x').append(window.getHeight());
            describe(window, out);
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != shownToast) {
            shownToast = toast;
            String text = ShadowToast.getTextOfLatestToast();
            out.append("\n -- toast: ").append(text != null ? text : describeToast(toast));
        }
        System.out.println(out);
        lastScreen = draw();
    }

    private static String describeToast(Toast toast) {
        StringBuilder out = new StringBuilder();
        if (toast.getView() != null) {
            describe(toast.getView(), out);
        }
        return out.toString().trim();
    }

    private static void describe(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        String name = name(view);
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            out.append("\n   ").append(name).append(": [").append(edit.getText()).append(']');
            if (edit.getText().length() == 0 && edit.getHint() != null) {
                out.append(" (").append(edit.getHint()).append(')');
            }
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0 || !name.isEmpty()) {
                out.append("\n   ").append(name.isEmpty() ? "" : name + ": ").append('"').append(text).append('"');
            }
        } else if (!name.isEmpty() && (view.isClickable() || view instanceof ImageView)) {
            out.append("\n   ").append(name).append(view.isClickable() ? " (tappable)" : " (image)");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }

    private void savePng(String path) throws Exception {
        if (lastScreen == null) {
            System.out.println("-- nothing was on the screen to save");
            return;
        }
        try (FileOutputStream png = new FileOutputStream(path)) {
            lastScreen.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("-- saved " + path);
    }

    /** draws every shown window, bottom first, each centred on the first; null when none is shown */
    private Bitmap draw() {
        List<View> shown = windows();
        if (shown.isEmpty()) {
            return lastScreen;
        }
        View base = shown.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View window : shown) {
            int save = canvas.save();
            canvas.translate((base.getWidth() - window.getWidth()) / 2f, (base.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restoreToCount(save);
        }
        return bitmap;
    }
}
