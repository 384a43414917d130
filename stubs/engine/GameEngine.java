// Stand-in for the game's native engine, which can't run here: a plain view that makes the calls
// the game's scripts make into SSDK (init, login, pay, user center, logout, exit, a feedback
// command typed in, a cut-scene), and lists each script and log line the Java side sends back to
// the engine. Loading takes a moment; then it keeps the game's settings file, usersetting.ini,
// in the data path, and tells the activity it is loaded.
package engine;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelredor.lib.SSDK;
import com.pelredor.lib.SUtility;
import com.pelredor.lib.SVedioScreen;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class GameEngine extends ScrollView {

    private static final String TAG = "GameEngine";
    private static GameEngine current;
    private final TextView received;

    public GameEngine(final Activity activity, final Runnable onLoaded) {
        super(activity);
        current = this;
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column);
        button(column, "Init", () -> SSDK.init(activity, "201"));
        button(column, "Login", () -> SSDK.login(activity, ""));
        button(column, "Pay", () -> SSDK.pay("order" + System.currentTimeMillis(), "0.99", "server1:role1", "60 points",
                "60 points for the shop", "lmzg.us_60", "1", "", "{\"goodsNum\":\"60\"}"));
        button(column, "User center", () -> SSDK.userCenter(""));
        button(column, "Logout", () -> SSDK.logout(""));
        button(column, "Exit", () -> log("deinit: " + SSDK.deinit()));
        button(column, "Cut-scene", () -> {
            SVedioScreen scene = new SVedioScreen(activity, () -> log("cut-scene over"),
                    SUtility.getDataPath() + "/opening.mp4", () -> log("cut-scene skipped"));
            scene.show();
            scene.enableJump();
        });
        final EditText command = new EditText(activity);
        command.setTag("command");
        command.setHint("feedback command (JSON)");
        column.addView(command);
        button(column, "Send", () -> SSDK.feedback(command.getText().toString()));
        received = new TextView(activity);
        received.setTag("scripts");
        column.addView(received);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try (Writer settings = new FileWriter(new File(SUtility.getDataPath(), "usersetting.ini"))) {
                settings.write("[Music]\nSilent=0\n");
            } catch (IOException e) {
                log("usersetting.ini: " + e);
            }
            log("loaded; data path " + SUtility.getDataPath());
            onLoaded.run();
        }, 1500);
    }

    private static void button(LinearLayout column, String text, final Runnable call) {
        Button button = new Button(column.getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call.run();
            }
        });
        column.addView(button);
    }

    /** a Lua script for the engine to run */
    public static void excScript(String script) {
        Log.i(TAG, "script " + script);
        show("script " + script);
    }

    /** a line in the engine's log */
    public static void log(String line) {
        Log.i(TAG, "log " + line);
        show("log " + line);
    }

    /** an accelerometer reading for the engine */
    public static void accelerometer(float x, float y, float z) {
        show(String.format("acc %.2f %.2f %.2f", x, y, z));
    }

    private static void show(final String line) {
        if (current != null) {
            current.post(() -> current.received.append(line + "\n"));
        }
    }
}
