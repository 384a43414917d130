package run;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ProviderInfo;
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

import com.lk.google.auth.GoogleGame;
import com.pelredor.lib.SSDK;
import com.taldatec.sea.LKAccount;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.config.AppEnvironment;
import com.taldatec.sea.utils.RSAUtil;
import com.taltevel.helper.utils.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.AccountServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Uses the app under Robolectric as a person would: opens an activity, follows the activities it
 * starts and finishes (results included), taps, types and presses Back, and lets the main thread,
 * the clock and background work run on after each. The replacement account server runs with it.
 * The start command (Screen) and the job tests drive the app through it.
 */
public class Device {

    /** an open activity and the request code it was started with (-1: no result wanted) */
    private static class Open {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Open(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    public final AccountServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<Open> stack = new ArrayDeque<>();
    private final Consumer<String> onOpen;

    public Device() {
        this(name -> { });
    }

    /** onOpen hears the name of each activity as it opens */
    public Device(Consumer<String> onOpen) {
        this.onOpen = onOpen;
        // the replacement account server (stubs/server); the customer-service host named in the
        // code reaches it through the JVM's proxy setting
        server = AccountServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(AccountServer.PORT));
        newProcess();
        // the system starts the app's content providers with it (the Facebook SDK's among them)
        for (ProviderInfo provider : shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).providers) {
            try {
                Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        // the player allows what the app asks for
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // an installed app is signed; the account screens log the signature's hash
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .signatures = new Signature[] {new Signature(app.getPackageName().getBytes())};
    }

    /**
     * Each test is a new install in a new process, but the JVM keeps the SDK's singletons: they
     * forget an earlier test's app.
     */
    public static void newProcess() {
        ReflectionHelpers.setStaticField(AppEnvironment.class, "instance", null);
        Object db = ReflectionHelpers.getStaticField(DBUtil.class, "instance");
        ReflectionHelpers.setField(db, "mContext", null);
        ReflectionHelpers.setField(db, "mHelper", null);
        ReflectionHelpers.setField(GoogleGame.getInstance(), "mGoogleSignInClient", null);
        ReflectionHelpers.setField(GoogleGame.getInstance(), "mGoogleSignInAccount", null);
        User.channelUserId = User.serverId = User.roleId = null;
        LKAccount.mAccountListener = null;
        ReflectionHelpers.setStaticField(SSDK.class, "LKLogoutBUG", true);
    }

    public Device open(String activity) {
        open(new Intent().setClassName(app.getPackageName(), activity), -1);
        settle();
        return this;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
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
        onOpen.accept(name);
    }

    /** where the app's and the stubs' own code runs, and okhttp's calls in flight */
    private static final String[] WORK = {"com.taldatec.", "com.taltevel.", "com.pelredor.", "com.lk.", "com.tool.",
            "com.zhy.", "server.", "okhttp3.RealCall$AsyncCall"};
    /** a guard against a deadlock only: background work may take this long on a slow machine */
    private static final long WORK_CEILING_MS = 120_000;

    /**
     * lets the main thread, the clock and background work run on, following started and finished
     * activities; while the app works on another thread (its pools, its own threads, HTTP calls,
     * the server's replies) the clock stands and the main thread runs only what is due
     */
    public void settle() {
        long ceiling = System.currentTimeMillis() + WORK_CEILING_MS;
        boolean gaveUp = false;
        for (int quiet = 0, round = 0; quiet < 10 && round < 300; ) {
            Thread working = gaveUp ? null : working();
            if (working != null && System.currentTimeMillis() > ceiling) {
                System.out.println("-- still at work after " + WORK_CEILING_MS / 1000 + " s: " + working.getName());
                gaveUp = true;
                working = null;
            }
            boolean waiting = working != null;
            if (waiting) {
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                round++;
            }
            boolean changed = false;
            Activity top = top();
            if (top != null) {
                ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
                if (next != null && next.intent.getComponent() != null) {
                    open(next.intent, next.requestCode);
                    changed = true;
                } else if (top.isFinishing()) {
                    finish(stack.pop());
                    changed = true;
                }
            }
            // the window on top has the focus, as the window manager gives it (dialogs included)
            List<View> shown = windows();
            if (!shown.isEmpty() && !shown.get(shown.size() - 1).hasWindowFocus()) {
                ((ShadowViewRootImpl) Shadow.extract(shown.get(shown.size() - 1).getViewRootImpl())).callWindowFocusChanged(true);
            }
            quiet = changed || waiting ? 0 : quiet + 1;
            try {
                Thread.sleep(waiting ? 5 : 20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** a thread, other than this one, that is running the app's or the stubs' code, or null */
    private static Thread working() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                for (String code : WORK) {
                    if (frame.getClassName().startsWith(code)) {
                        return thread.getKey();
                    }
                }
            }
        }
        return null;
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

    /**
     * "tap:X", "type:X=text", "back" or "open:CLASS"; X is a view's id name, tag or text, and
     * "open:CLASS?name=value&..." gives the activity extras (whole numbers as int)
     */
    public Device step(String step) {
        if (step.equals("back")) {
            return back();
        } else if (step.startsWith("open:")) {
            return start(step.substring(5));
        } else if (step.startsWith("tap:")) {
            return tap(step.substring(4));
        } else if (step.startsWith("type:") && step.contains("=")) {
            return type(step.substring(5, step.indexOf('=')), step.substring(step.indexOf('=') + 1));
        }
        throw new IllegalArgumentException("unknown step " + step);
    }

    /** starts an activity of the app from the top one, as a game does: "class" or "class?name=value&..." */
    public Device start(String activity) {
        String[] parts = activity.split("\\?", 2);
        Intent intent = new Intent().setClassName(app.getPackageName(), parts[0]);
        for (String extra : parts.length > 1 ? parts[1].split("&") : new String[0]) {
            String name = extra.substring(0, extra.indexOf('=')), value = extra.substring(extra.indexOf('=') + 1);
            if (value.matches("-?\\d+")) {
                intent.putExtra(name, Integer.parseInt(value));
            } else {
                intent.putExtra(name, value);
            }
        }
        if (top() == null) {
            open(intent, -1);
        } else {
            top().startActivity(intent);
        }
        settle();
        return this;
    }

    public Device tap(String key) {
        find(key).performClick();
        settle();
        return this;
    }

    /**
     * "{code:ACCOUNT}" in the text stands for the last verification code the server made for it,
     * "{data}" for the app's files folder
     */
    public Device type(String key, String text) {
        Matcher code = Pattern.compile("\\{code:([^}]*)}").matcher(text);
        while (code.find()) {
            text = text.replace(code.group(), String.valueOf(server.code(code.group(1))));
        }
        text = text.replace("{data}", app.getFilesDir().getAbsolutePath());
        ((TextView) find(key)).setText(text);
        settle();
        return this;
    }

    public Device back() {
        View top = windows().get(windows().size() - 1);
        long now = SystemClock.uptimeMillis();
        top.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        top.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        settle();
        return this;
    }

    /**
     * the top activity's window and those above it (dialogs, pop-ups), its own dialogs first: one
     * shown while it was created stands above it, though it was added before it
     */
    public List<View> windows() {
        List<View> shown = new ArrayList<>();
        List<View> own = new ArrayList<>();
        View top = top() == null ? null : top().getWindow().getDecorView();
        boolean seenTop = false;
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root == top) {
                seenTop = true;
                shown.clear();
                if (root.isShown()) {
                    shown.add(root);
                }
                shown.addAll(own);
            } else if (root.isShown() && !seenTop && top != null && owner(root.getContext()) == top()) {
                own.add(root);
            } else if (root.isShown()) {
                shown.add(root);
            }
        }
        return shown;
    }

    private static Activity owner(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    public View find(String key) {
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

    /** the texts on the screen, window by window */
    public String screen() {
        StringBuilder out = new StringBuilder();
        for (View window : windows()) {
            out.append("\n -- window ").append(window.getWidth()).append('x').append(window.getHeight());
            describe(window, out);
        }
        return out.toString();
    }

    /** the text of the latest toast, or null */
    public String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        StringBuilder out = new StringBuilder();
        texts(toast.getView(), out);
        return out.toString().trim();
    }

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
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

    /** every shown window drawn, bottom first, each centred on the first; null when none is shown */
    public Bitmap draw() {
        List<View> shown = windows();
        if (shown.isEmpty()) {
            return null;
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
