/*
 * Generates Base64-encoded AES keys and uses such key strings to encrypt and decrypt text. It also
 * hands a SHA-256 digest of a key to native code and exposes the app's files directory path. The
 * native methods need the messagecenter library, which the static block loads when the class is
 * initialised.
 */
package com.syvadex.device.maintenance;

import android.content.Context;
import android.util.Base64;

import com.syvadex.utility.library.Logging;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class MaintainanceClass 
{
    private static final String TAG = "CS:MaintainanceClass";

    Context mcontext;
    MaintainanceClass(Context ctx){
        this.mcontext =ctx;
    }

    byte[] iv;

    public String generateMaintainance()
    {
        KeyGenerator key = null;
        SecretKey secKey = null;
        String keyStr="";
        // Generates a random 256 bit AES key, Base64 encoded
        try {
            key = KeyGenerator.getInstance("AES");
            key.init(256);
            secKey = key.generateKey();
            keyStr = Base64.encodeToString(secKey.getEncoded(), Base64.DEFAULT);
        } catch (NoSuchAlgorithmException e) {
        }
        // The result stays empty if AES is unavailable, since that exception is swallowed.
        return keyStr;
    }

    public String process(String text,String keyStr) {
        Logging.log("d", TAG, "process");
        byte[] encryptedByteArray = null;
        String encryptedStr ="";

        try {

            // keyStr must be Base64, such as the output of generateMaintainance, whose 32 decoded
            // bytes select AES-256.
            final byte[] key = Base64.decode(keyStr, Base64.DEFAULT);
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(text.getBytes());
            encryptedStr = new String(Base64.encode(encrypted, Base64.DEFAULT));

        } catch (Exception e) {
            // Any failure, including bad Base64 or a wrong key length, surfaces as an unchecked
            // RuntimeException wrapping the cause.
            throw new RuntimeException(e);
        }
        return encryptedStr;
    }

    public String deProcess(String encryptedData,String keyStr) {
        String value="";
        try {
            byte[] bKey =Base64.decode(keyStr, Base64.DEFAULT);
            byte[] encryptedBytes = Base64.decode(encryptedData, Base64.DEFAULT);
            SecretKeySpec skeySpec = new SecretKeySpec(bKey, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] decrypted = cipher.doFinal(encryptedBytes);
            Logging.log("d", TAG, "deProcess");
            value= new String(decrypted,"UTF-8");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return value;
    }

    public native void initiateMaintenanceProcess(String encodedmaintainance);

    public native String getMaintainanceFlag();

    static {
        // Loading fails with UnsatisfiedLinkError if the library is absent, which keeps the class
        // from initialising at all.
        System.loadLibrary("messagecenter");
    }

    public String garp() {
        return mcontext.getFilesDir().getAbsolutePath();
    }

    public void getMaintainanceValue(String key) {
        byte[] bytes = null;
        try {
            bytes = key.getBytes("UTF-8");

            MessageDigest d = MessageDigest.getInstance("SHA-256");
            // The SHA-256 digest of the UTF-8 key is Base64-encoded before it goes to the native
            // call, and the DEFAULT flag adds a trailing line break. If either exception is
            // caught, the native call is skipped silently.
            String sk = Base64.encodeToString(d.digest(bytes), Base64.DEFAULT);

            initiateMaintenanceProcess(sk);
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
        }

    }

}
