/*
 * Keeps an in-memory hash map that load replaces with a Java-serialized copy read from a file in
 * the app cache directory, and that save writes back to the same file. Every method is
 * synchronized on the instance. get, put and remove touch only memory, so changes reach disk only
 * when save is called.
 */
package com.obroria.jelly.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

public class PersistentCache<K, V> {

    private final File file;
    private HashMap<K, V> entries = new HashMap<K, V>();

    public PersistentCache(Context context, String fileName) {
        this.file = new File(context.getCacheDir(), fileName);
    }

    @SuppressWarnings("unchecked")
    public synchronized void load() {
        if (!file.exists()) {
            return;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                entries = (HashMap<K, V>) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Any read or cast failure leaves an empty map, so a damaged file is treated as having
            // no cached entries.
            entries = new HashMap<K, V>();
        }
    }

    public synchronized void save() {
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            try {
                out.writeObject(entries);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // A failed write deletes the file, so the next load finds no file and starts empty.
            file.delete();
        }
    }

    public synchronized V get(K key) {
        return entries.get(key);
    }

    public synchronized void put(K key, V value) {
        entries.put(key, value);
    }

    public synchronized V remove(K key) {
        return entries.remove(key);
    }

    public synchronized int size() {
        return entries.size();
    }
}
