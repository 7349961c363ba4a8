package com.jalnoren.utils;

/**
 * Replacement for the parent centre's key chain: the settings the parent centre writes (night
 * rest, wake and sleep times) and the rest state the plug-ins share, kept on external storage.
 */
public class PCKeyChainUtils {

    private static final KeyChainUtil STORE = new KeyChainUtil("pc_keychain.properties");

    public static String getValues(String key, String defValue) {
        return STORE.getKeyChain(key, defValue);
    }

    public static void setKeyData(String key, String value) {
        STORE.setKeyChain(key, value);
    }
}
