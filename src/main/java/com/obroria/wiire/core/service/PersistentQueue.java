/*
 * A blocking FIFO queue guarded by one ReentrantLock, whose contents are serialized to a private
 * app file after every accepted put and every removeHead and read back in the constructor. put
 * asks the filter before storing. peek waits until an element exists but does not remove it, and
 * removeHead waits and then drops the head. A consumer can therefore read an element with peek and
 * remove it only after handling it. setFilter must be called before put, because put calls the
 * filter unconditionally.
 */
package com.obroria.wiire.core.service;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class PersistentQueue<T> {

    private static final String TAG = PersistentQueue.class.getSimpleName();

    private Queue<T> queue = new LinkedList<T>();
    private ReentrantLock lock = new ReentrantLock() ;
    private Condition notEmpty = lock.newCondition();
    private Condition notFull = lock.newCondition();
    /**
     * capacity has no setter, so put waits on notFull only if the queue reaches Integer.MAX_VALUE
     * elements.
     */
    private int capacity = Integer.MAX_VALUE;
    private String fileName;
    private MessageFilter<T> filter;
    private Context context;

    public PersistentQueue(Context context, String fileName) {
        this.context = context;
        this.fileName=fileName;
        // Replaces the empty list made at field initialization; a missing or unreadable file
        // yields a new empty list, so a first run starts empty.
        queue = load();
    }

    public void setFilter(MessageFilter<T> filter) {
        this.filter = filter;
    }

    public void put(T object) throws InterruptedException {
        lock.lock();
        try {
            // A rejected message is dropped silently: nothing is stored, saved or signalled.
            if (filter.accept(this, object)) {
                while (queue.size() == capacity) {
                    notFull.await();
                }
                queue.add(object);
                // The whole queue is rewritten on each change, so the cost grows with the queue
                // size. Elements must be Serializable, otherwise save only logs the failure while
                // the in-memory queue still holds the element.
                save();
                // Wakes one thread blocked in peek or removeHead.
                notEmpty.signal();
            }
        }
        finally {
            lock.unlock();
        }
    }

    public T peek() throws InterruptedException {
        lock.lock();
        try {
            while (queue.isEmpty()) {
                notEmpty.await();
            }
            // A second peek returns the same element until removeHead runs.
            return queue.peek();
        }
        finally {
            lock.unlock();
        }
    }

    public void removeHead() throws InterruptedException {
        lock.lock();
        try {
            while (queue.isEmpty()) {
                notEmpty.await();
            }
            queue.remove();
            save();
            notFull.signal();
        }
        finally {
            lock.unlock();
        }
    }

    public void remove(T obj) {
        if (queue.contains(obj))
            queue.remove(obj);
    }

    public void clear() {
        queue.clear();
    }

    @SuppressWarnings("unchecked")
    private void save() {
        try {
            if (queue!= null) {
                // MODE_PRIVATE replaces the earlier file content, so a successful save leaves only
                // the latest snapshot.
                FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                ObjectOutputStream os = new ObjectOutputStream(fos);
                os.writeObject(queue);
                os.close();
            }
        } catch (Exception e) {
            Log.i(TAG, "saveContent", e);
        }
    }

    @SuppressWarnings("unchecked")
    private Queue<T> load() {
        try {
            Log.i(TAG, "Loading persisted content.");
            FileInputStream fis = context.openFileInput(fileName);
            ObjectInputStream si = new ObjectInputStream(fis);
            // The cast is unchecked, so elements of the wrong type surface only when they are
            // used.
            Queue<T> set1 = (Queue<T>) si.readObject();
            si.close();
            return set1;

        } catch (Exception e) {
            Log.i(TAG, "loadContent", e);
            return new LinkedList<T>();
        }
    }

}
