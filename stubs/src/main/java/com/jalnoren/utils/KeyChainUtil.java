package com.jalnoren.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Replacement for the host's key chain: a key-value store kept on external storage, so that it
 * outlives the app's own data. Used when App.writeSDCard is set.
 */
public class KeyChainUtil {

    private static final KeyChainUtil INSTANCE = new KeyChainUtil("keychain.properties");
    private final String fileName;

    KeyChainUtil(String fileName) {
        this.fileName = fileName;
    }

    public static KeyChainUtil get() {
        return INSTANCE;
    }

    private File file() {
        return new File(SDCardUtil.getSDPATH() + "com.ralbetec.jalnoren/" + fileName);
    }

    private synchronized Properties load() {
        Properties properties = new Properties();
        File file = file();
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return properties;
    }

    public String getKeyChain(String key) {
        return getKeyChain(key, "");
    }

    public String getKeyChain(String key, String defValue) {
        return load().getProperty(key, defValue);
    }

    public synchronized void setKeyChain(String key, String value) {
        Properties properties = load();
        properties.setProperty(key, value);
        File file = file();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
