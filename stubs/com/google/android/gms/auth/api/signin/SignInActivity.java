/*
 * Stand-in for Google Play services, which cannot run here: only the members this project calls.
 * Google's sign-in screen: the player types the Google account's email and signs in, or cancels.
 * The account's id follows from the email; the id token is new at each sign-in.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A typed email replaces Google's account picker, and the id token is a random UUID rather than a
 * Google-signed JWT.
 */
public class SignInActivity extends Activity {

    static final String EXTRA_EMAIL_REQUESTED = "emailRequested";
    static final String EXTRA_ID_TOKEN_REQUESTED = "idTokenRequested";
    static final String EXTRA_ID = "id";
    static final String EXTRA_EMAIL = "email";
    static final String EXTRA_ID_TOKEN = "idToken";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        TextView title = new TextView(this);
        title.setText("Sign in with Google");
        final EditText email = new EditText(this);
        email.setTag("email");
        email.setHint("Email");
        Button signIn = new Button(this);
        signIn.setText("Sign in");
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        layout.addView(title);
        layout.addView(email);
        layout.addView(signIn);
        layout.addView(cancel);
        setContentView(layout);

        signIn.setOnClickListener(v -> {
            String address = email.getText().toString().trim();
            if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
                email.setError("Enter an email");
                return;
            }
            // Clearing the sign bit of the email's name-based UUID gives each email one fixed
            // non-negative id, not Google's own account id.
            Intent data = new Intent()
                    .putExtra(EXTRA_ID, String.valueOf(UUID.nameUUIDFromBytes(address.getBytes(StandardCharsets.UTF_8))
                            .getMostSignificantBits() & Long.MAX_VALUE));
            if (getIntent().getBooleanExtra(EXTRA_EMAIL_REQUESTED, false)) {
                data.putExtra(EXTRA_EMAIL, address);
            }
            if (getIntent().getBooleanExtra(EXTRA_ID_TOKEN_REQUESTED, false)) {
                data.putExtra(EXTRA_ID_TOKEN, UUID.randomUUID().toString());
            }
            setResult(RESULT_OK, data);
            finish();
        });
        cancel.setOnClickListener(v -> finish());
    }
}
