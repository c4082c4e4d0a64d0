package com.am.utility.cache;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Key-value cache kept as files in a folder of the app's cache directory. Each entry file starts
 * with its expiry time in milliseconds (0 for none); an expired entry reads as null and is deleted.
 */
public class ACache {

    private static final Map<String, ACache> CACHES = new HashMap<>();

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static ACache get(Context context) {
        return get(context, "ACache");
    }

    /**
     * The cache kept in the folder named cacheName; the same folder gives the same instance.
     */
    public static synchronized ACache get(Context context, String cacheName) {
        File dir = new File(context.getCacheDir(), cacheName);
        ACache cache = CACHES.get(dir.getPath());
        if (cache == null) {
            cache = new ACache(dir);
            CACHES.put(dir.getPath(), cache);
        }
        return cache;
    }

    /**
     * Stores a text without expiry; a null text removes the entry.
     */
    public void put(String key, String value) {
        if (value == null) {
            remove(key);
        } else {
            write(key, value.getBytes(), 0);
        }
    }

    public void put(String key, Serializable value) {
        put(key, value, -1);
    }

    /**
     * Stores a serialized object that expires saveTime seconds from now; a negative time never
     * expires.
     */
    public void put(String key, Serializable value, int saveTime) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            write(key, bytes.toByteArray(), saveTime < 0 ? 0 : System.currentTimeMillis() + saveTime * 1000L);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getAsString(String key) {
        byte[] data = read(key);
        return data == null ? null : new String(data);
    }

    /**
     * The stored object, or null when missing, expired or stored as text.
     */
    public Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized void remove(String key) {
        file(key).delete();
    }

    private File file(String key) {
        return new File(dir, String.valueOf(key.hashCode()));
    }

    private synchronized void write(String key, byte[] data, long deadline) {
        try {
            DataOutputStream out = new DataOutputStream(new FileOutputStream(file(key)));
            try {
                out.writeLong(deadline);
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private synchronized byte[] read(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                long deadline = in.readLong();
                if (deadline != 0 && System.currentTimeMillis() > deadline) {
                    in.close();
                    file.delete();
                    return null;
                }
                byte[] data = new byte[(int) file.length() - 8];
                in.readFully(data);
                return data;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
