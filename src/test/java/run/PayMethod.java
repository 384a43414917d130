package run;

import android.content.res.AssetManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowArscAssetManager14;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The setting that picks the pay method for a run or a test: with the system property
 * "pay.method" set (google or mol), the app reads that method from its property.cfg instead of
 * the one the asset names. Use it with @Config(shadows = PayMethod.class).
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class PayMethod extends ShadowArscAssetManager14 {

    @RealObject
    private AssetManager assets;

    @Implementation
    public InputStream open(String fileName) throws IOException {
        InputStream in = assets.open(fileName, AssetManager.ACCESS_STREAMING);
        String method = System.getProperty("pay.method");
        if (!fileName.equals("property.cfg") || method == null) {
            return in;
        }
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            text.write(buffer, 0, n);
        }
        in.close();
        String cfg = new String(text.toByteArray(), StandardCharsets.UTF_8)
                .replaceAll("(?m)^lk_America_pay_method=.*$", "lk_America_pay_method=" + method);
        return new ByteArrayInputStream(cfg.getBytes(StandardCharsets.UTF_8));
    }
}
