package com.app.utils.diskcache.cachemanager;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 磁盘缓存: 每个 key 一个文件 (文件名为 key 的 MD5), 位于应用缓存目录下, 内容为序列化的对象.
 */
public class DiskCacheManager {

    private static final DiskCacheManager sInstance = new DiskCacheManager();

    private File mDir;
    private boolean mClosed = true;

    private DiskCacheManager() {
    }

    public static DiskCacheManager getInstance() {
        return sInstance;
    }

    public synchronized void open(Context context) {
        if (mDir == null) {
            mDir = new File(context.getCacheDir(), "disk_cache");
        }
        mDir.mkdirs();
        mClosed = false;
    }

    public synchronized void close() {
        mClosed = true;
    }

    public synchronized boolean isClosed() {
        return mClosed;
    }

    public synchronized void put(String key, Serializable value) {
        if (mDir == null) {
            return;
        }
        File file = getFile(key);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        }
    }

    /** 没有缓存 (或无法读出) 时为 null */
    public synchronized Object getAsSerializable(String key) {
        if (mDir == null) {
            return null;
        }
        File file = getFile(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private File getFile(String key) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            return new File(mDir, String.format("%032x", new BigInteger(1, md5)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
