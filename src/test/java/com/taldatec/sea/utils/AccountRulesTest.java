/*
 * Checks RSAUtil's block encryption by decrypting it with the JCE and the matching private key. It
 * also checks that an unusable key leaves encryption throwing, and checks AppUtil's rules for
 * passwords, emails, verification codes and masked accounts.
 */
package com.taldatec.sea.utils;

import android.content.Context;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Test
    public void rsaInBlocksRoundTripsWithThePrivateKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key gives 128-byte cipher blocks. With PKCS#1 v1.5 padding each block holds
        // at most 117 bytes of plain text.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        // RSAUtil gets the X.509-encoded public key as Base64 text.
        String pem = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT);
        RSAUtil.loadPublicKey(pem);

        // longer than one 117-byte block
        String text = "player@mail.com/" + new String(new char[300]).replace('\0', 'x');
        byte[] sent = Base64.decode(RSAUtil.encryptByPublicKeyForSpilt(text.getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        // Each 128-byte block is decrypted on its own, and the plain parts are joined in order.
        for (int offset = 0; offset < sent.length; offset += 128) {
            plain.write(cipher.doFinal(sent, offset, 128));
        }
        assertEquals(384, sent.length);
        assertEquals(text, plain.toString("UTF-8"));
    }

    @Test
    public void anEmptyOrBadKeyLeavesNothingToEncryptWith() {
        // Each unusable key is loaded in turn, and encryption must then throw. Any exception is
        // enough.
        for (String key : new String[] {"", "not a key"}) {
            RSAUtil.loadPublicKey(key);
            try {
                RSAUtil.encryptByPublicKeyForSpilt("secret".getBytes());
                fail("encrypted with no key loaded: " + key);
            } catch (Exception expected) {
            }
        }
    }

    @Test
    public void passwordsAndEmailsAreAcceptedOrRefused() {
        Context context = RuntimeEnvironment.getApplication();
        // null means accepted, and a refusal is a message that is not empty.
        assertNull(AppUtil.isPwd(context, "abc123"));
        assertNull(AppUtil.isPwd(context, "A1b2C3d4E5f6G7h8I9j0"));
        // The 20-character password passes and the 21-character one fails, so 20 is the upper
        // limit. Spaces and non-ASCII letters are refused.
        for (String bad : new String[] {null, "", "ab12", "with space1", "A1b2C3d4E5f6G7h8I9j0k", "pässwort1"}) {
            String message = AppUtil.isPwd(context, bad);
            assertNotNull(bad, message);
            assertFalse(message.isEmpty());
        }

        // A plus sign and subdomains are allowed. A missing local part, a missing or undotted
        // domain, or a space is refused.
        assertTrue(AppUtil.isEmail("player.one+x@mail.example.com"));
        for (String bad : new String[] {null, "", "player", "player@", "@mail.com", "player@mail", "pl ayer@mail.com"}) {
            assertFalse(bad, AppUtil.isEmail(bad));
        }
        // Six digits pass and five fail.
        assertTrue(AppUtil.isVerification("042917"));
        assertFalse(AppUtil.isVerification("42917"));
        // Masking keeps the first two characters of the local part, adds ***, and keeps the
        // domain.
        assertEquals("pl***@mail.com", AppUtil.showAccount("player@mail.com"));
    }
}
