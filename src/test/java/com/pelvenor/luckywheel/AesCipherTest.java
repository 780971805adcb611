/*
 * Checks that reply data encrypted the way the server does it comes back through AesCipher and
 * AppUtils as the JSON object or array it carries, and that input of the wrong kind, a partial
 * block or an empty string gives an empty result instead of an exception. serverData builds that
 * input from the app's own certificate fingerprint, so the test and the app derive the same key
 * and IV.
 */
package com.pelvenor.luckywheel;

import com.pelvenor.luckywheel.utils.AesCipher;
import com.pelvenor.luckywheel.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class AesCipherTest extends AppTestBase {
    /** A reply's data as the server sends it: AES/CBC/NoPadding under the app's key and IV, zero-filled, in hex. */
    private String serverData(String json) throws Exception {
        String fp = AppUtils.getCertFingerprint(context);
        Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
        // The IV is fingerprint characters 0 to 15 and the key characters 16 to 31, so the
        // fingerprint must be at least 32 characters or substring throws.
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(fp.substring(16, 32).getBytes(), "AES"), new IvParameterSpec(fp.substring(0, 16).getBytes()));
        byte[] plain = json.getBytes(StandardCharsets.UTF_8);
        StringBuilder hex = new StringBuilder();
        // NoPadding takes whole 16-byte blocks only, so the plaintext is zero-filled up to the
        // next multiple of 16: 53 bytes give (53 + 15) / 16 * 16 = 64, with 11 zero bytes
        // appended. Lengths are counted in UTF-8 bytes, so "ë" adds two bytes.
        for (byte b : c.doFinal(Arrays.copyOf(plain, (plain.length + 15) / 16 * 16)))
            hex.append(String.format("%02x", b));
        return hex.toString();
    }

    @Test
    public void replyDataDecryptsToTheObjectOrArrayItCarries() throws Exception {
        AesCipher cipher = new AesCipher(context);
        String user = "{\"user_id\":\"1001\",\"name\":\"Zoë Tan\",\"coin_count\":\"1500\"}";
        JSONObject object = AppUtils.decryptToJsonObject(serverData(user), cipher);
        assertEquals(new JSONObject(user).toString(), object.toString());
        String boxes = "[{\"box_no\":1,\"box_coin\":\"20\"},{\"box_no\":2,\"box_coin\":\"50\"}]";
        assertEquals(new JSONArray(boxes).toString(), AppUtils.decryptToJsonArray(serverData(boxes), cipher).toString());

        // Asking for the other kind gives an empty array or object rather than throwing.
        assertEquals(0, AppUtils.decryptToJsonArray(serverData(user), cipher).length());
        assertEquals(0, AppUtils.decryptToJsonObject(serverData(boxes), cipher).length());
        // Three bytes, not a whole block, and an empty string both give an empty object.
        assertEquals(0, AppUtils.decryptToJsonObject("0a1b2c", cipher).length());
        assertEquals(0, AppUtils.decryptToJsonObject("", cipher).length());
        try {
            // The cipher itself throws on an empty string with this message, so the empty result
            // above comes from decryptToJsonObject, not from decrypt.
            cipher.decrypt("");
            fail();
        } catch (Exception e) {
            assertEquals("Empty string", e.getMessage());
        }
    }
}
