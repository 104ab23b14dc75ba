/*
 * Holds one raw AES key and uses it to encrypt and decrypt strings, string arrays and streams,
 * with ciphertext strings carried as Base64. Each method builds a fresh Cipher from the key, so
 * calls share no cipher state. The key is the only thing written to a Parcel, which lets the
 * helper travel in a Bundle. generateKeyWithSeed derives a 128-bit key from a seed string, and
 * every failure is rethrown unchanged through sneakyThrow, so checked exceptions reach the caller
 * undeclared.
 */
package com.syvadex.device.maintenance;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.syvadex.utility.library.Logging;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

final public class CipherHelper implements Parcelable
{
		private static String TAG = "CS:CipherHelper";
		
		@Override
		public int describeContents() {
			// No file descriptors are written, so no content flags are reported.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			Logging.log("d",TAG,"writeToParcel ---- > CipherHelper");
			// Only the key bytes are written; createByteArray in the Parcel constructor reads them
			// back in the same order.
			dest.writeByteArray(key);
		}
 
        public static final Parcelable.Creator<CipherHelper> CREATOR = new Parcelable.Creator<CipherHelper>() {  
                    
                public CipherHelper createFromParcel(Parcel in) { 
                	Logging.log("d",TAG,"createFromParcel ---- > CipherHelper");
                    return new CipherHelper(in);   
                }   
                
                public CipherHelper[] newArray(int size) {  
                	Logging.log("d",TAG,"newArray ---- > CipherHelper");
                    return new CipherHelper[size];  
                }  
        };
        
        // Constructor that takes a Parcel and gives you an object populated with its values
        CipherHelper(Parcel in) { 
        	Logging.log("d",TAG,"Parcel ---- > CipherHelper");
            key = in.createByteArray();
        }
        
        /**
         * A null or empty key makes each SecretKeySpec construction below throw
         * IllegalArgumentException, so the failure shows up at the first cipher call rather than
         * in the constructor.
         */
        private byte[] key = null;
        public CipherHelper(byte[] secretKey){
        	key = secretKey;
        }
        
		public String encryptString(String value){
			try {
				SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
				
				// The bare algorithm name leaves mode and padding to the provider's default, so
				// decryptString must use the same name to read this output.
				Cipher cipher = Cipher.getInstance("AES");
				
				cipher.init(Cipher.ENCRYPT_MODE, keySpec);
				byte[] encrypted = cipher.doFinal(value.getBytes());
				Logging.log("d",TAG,"encryptString = " + new String(encrypted));
				// Base64.DEFAULT wraps long output and ends it with a line break; decryptString
				// decodes with the same flag.
				return new String(Base64.encode(encrypted, Base64.DEFAULT));
			} catch (Throwable e) {
				throw sneakyThrow(e);
			}
		}
		
		public String decryptString(String value){
			try {
				SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
				
				Cipher cipher = Cipher.getInstance("AES");
				
				cipher.init(Cipher.DECRYPT_MODE, keySpec);
				
				byte[] decrypted = Base64.decode(value.getBytes(), Base64.DEFAULT);
				
				decrypted = cipher.doFinal(decrypted);
				
				return new String(decrypted);
			} catch (Throwable e) {
				throw sneakyThrow(e);
			}
		}
		
		public String[] encryptStringArray(String[] values){
			String[] out = null;
			try{
				// Unfilled slots of out stay null, so a null input element gives a null output
				// element.
				out = new String[values.length];
				SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
				Cipher cipher = Cipher.getInstance("AES");
				cipher.init(Cipher.ENCRYPT_MODE, keySpec);
				
				for(int i=0; i<values.length; ++i){
					if(values[i]!=null){
						// doFinal resets the cipher to its initialised state, which lets the one
						// cipher encrypt each element in turn.
						byte[] encrypted = cipher.doFinal(values[i].getBytes());
						encrypted = Base64.encode(encrypted, Base64.DEFAULT);
						out[i] = new String(encrypted);
					}else{
						values[i]=null;
					}
				}
			}catch (Throwable e) {
				throw sneakyThrow(e);
			}
			return out;
		}
		
		public String[] decryptStringArray(String[] values){
			String[] out = null;
			try{
				out = new String[values.length];
				SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
				Cipher cipher = Cipher.getInstance("AES");
				cipher.init(Cipher.DECRYPT_MODE, keySpec);
				
				for(int i=0; i<values.length; ++i){
					if(values[i] != null){
						byte[] decrypted = Base64.decode(values[i], Base64.DEFAULT);
						decrypted = cipher.doFinal(decrypted);
						
						out[i] = new String(decrypted);
					}else{
						out[i] = null;
					}
				}
			}catch (Throwable e) {
				throw sneakyThrow(e);
			}
			return out;
		}
		
				
		/**
		 * Wraps input streams with a wrapper that can decrypt data.
		 * Throws if the cipher cannot be set up.
		 * @param stream
		 */
		public InputStream addDecryptionWrapping(InputStream stream){
			InputStream out = stream;
			try{
				SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
				
				Cipher cipher = Cipher.getInstance("AES");
				
				cipher.init(Cipher.DECRYPT_MODE, keySpec);
				
				// Decryption happens lazily as the caller reads, so only a bad key or a missing
				// algorithm fails here.
				out = new CipherInputStream(stream, cipher);
			}catch(Exception e){
				Logging.log("e",TAG,e.getMessage());
				throw sneakyThrow(e);
			}
			return out;
		}
		
		/**
		 * Wraps output streams with a wrapper that can encrypt data.
		 * Throws if the cipher cannot be set up.
		 * @param stream
		 */
		public OutputStream addEncryptionWrapping(OutputStream stream){
			OutputStream out = stream;
			try{
				KeyGenerator keygen = KeyGenerator.getInstance("AES");
				SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
				
				Cipher cipher = Cipher.getInstance("AES");
				
				cipher.init(Cipher.ENCRYPT_MODE, keySpec);
				
				// The final block is written only when the returned stream is closed, so callers
				// must close it rather than just flush it.
				out = new CipherOutputStream(stream, cipher);
			}catch(Exception e){
				Logging.log("d",TAG,"Encryption wrapping failed. You may not be able to write encrypted the data in stream");
				Logging.log("e",TAG,e.getMessage());
				throw sneakyThrow(e);
			}
			return out;
		}
		
		public static byte[] generateKeyWithSeed(String seed){
			byte[] key = null;
			
			try {
				KeyGenerator keygen = KeyGenerator.getInstance("AES");
				// Seeding SHA1PRNG before it produces any output makes it deterministic, so the
				// same seed string yields the same 128-bit key. A device without the Crypto
				// provider throws NoSuchProviderException here.
				SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG", "Crypto");
				secureRandom.setSeed(seed.getBytes());
				keygen.init(128, secureRandom);
				key = keygen.generateKey().getEncoded();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				throw sneakyThrow(e);
			} catch (NoSuchProviderException e) {
				Logging.log("e",TAG,e.getMessage());
				throw sneakyThrow(e);
			}
			return key;
		}

		// Rethrows any throwable, checked or not, without declaring it
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
			// T is inferred as RuntimeException at each call site, so the compiler needs no throws
			// clause. The RuntimeException return type only lets callers write throw
			// sneakyThrow(e), so their method needs no return after it.
			throw (T) thrown;
		}
}
