package com.syvadex.device.maintenance;

import android.content.Context;

import java.security.InvalidKeyException;

public class EncryptionHelper {
	
	private String mKey;
	private Context mContext;
	
	public EncryptionHelper(Context context)
	{
		this.mContext= context;
	}
	
	public boolean saveGeneratedKey(String key)
	{
		return NativeKeyManager.getInstance(mContext).invalidatePrimaryKey(key, System.currentTimeMillis());
	}
	
	public String getStoredGenerateKey()
	{
		return NativeKeyManager.getInstance(mContext).getPrimaryKey();
	}
	
	public boolean isStoredKeyExpired()
	{
		return NativeKeyManager.getInstance(mContext).hasKeyExpired(System.currentTimeMillis());
	}
	
	public String generateSecretKey()
	{
		return NativeKeyManager.getInstance(mContext).getMaintainanceClass().generateMaintainance();
	}
	
	public String reEncryteDataIfCurrentKeyExpired(String toEncrypt, String newKey, String currentlyStoredKey)
	{
		final String seed = newKey;
		String result;
		
		try
		{
			
			// Check if the seed exists, if not, then throw exception
			if (seed == null)
			{
				throw (new InvalidKeyException());
			}

			// The seed has changed, so start by decrypting the data
			String decryptedData = decryptString(currentlyStoredKey, toEncrypt);

			// After decrypting the data, save the seed
			if (saveGeneratedKey(seed))
			{
				// Finally, encrypt the data with the new seed and return it

				result = encryptString(seed, decryptedData);
				
			}
			else
			{
				// Key wasn't saved, return empty string
				result = "";
			}
		}
		catch (Throwable e)
		{
			throw sneakyThrow(e);
		}
			
		return result;
	}
	
	public String encryptString(String key,String toEncrypt){
		return NativeKeyManager.getInstance(mContext).getMaintainanceClass().process(toEncrypt,key);
	}
	
	public String decryptString(String key,String toDecrypt){
		
		return NativeKeyManager.getInstance(mContext).getMaintainanceClass().deProcess(toDecrypt,key);
	}

	// Rethrows any throwable, checked or not, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
