/*
 * Runs file work on one background thread and delivers each outcome to the caller on the main
 * thread through LiveData. saveFile and saveBitmap store the listener and submit work that ends in
 * postResult. postResult wraps the outcome in a SaveResult and posts it to resultHolder, where the
 * observer registered by bindLifecycle passes it to the current listener. Results reach the
 * listener only while the bound owner is at least STARTED. The executor is shut down when the
 * owner is destroyed.
 */
package com.renreto.smiley.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.Observer;
import unnamed.ShareUtils;

public class FileSaveHelper implements LifecycleObserver {
    public final ContentResolver contentResolver;
    /**
     * LiveData keeps only the newest value, so if two saves post before the main thread handles
     * them, the listener sees only the last one.
     */
    public final MutableLiveData<SaveResult> resultHolder;
    /**
     * Both save methods share this one listener, and each call replaces it. A result from an
     * earlier, slower save therefore goes to the latest caller's listener.
     */
    public OnSaveResultListener listener;
    public final ExecutorService executor;
    public final Observer<SaveResult> resultObserver = result -> notifyListener(result);
    public static class SaveResult {
        public boolean success;

        public String path;

        public SaveResult(boolean success, String path, Uri uri, String displayName, ContentValues values) {
            this.success = success;
            this.path = path;
            this.uri = uri;
            this.displayName = displayName;
            this.values = values;
        }

        public Uri uri;
        public String displayName;
        public ContentValues values;
    }

    public interface OnSaveResultListener {
        void onSaveResult(boolean success, String filePath, String message, Uri uri);
    }

    /**
     * Makes sure filesDir/meme exists, deletes any file already at that name, and reports its path
     * with a FileProvider content URI. No bytes are written here.
     */
    private void saveFileInternal(Activity con, String path) {
        File memes = new File(con.getFilesDir(), "meme");
        if (!memes.exists())
            memes.mkdirs();
        try {
            File file = new File(memes, path);
            if (file.exists())
                file.delete();
            // The authority must match a manifest provider whose paths cover this directory;
            // otherwise getUriForFile throws and a failure is posted.
            Uri uri = FileProvider.getUriForFile(con, "com.renreto.smiley.provider", file);
            postResult(true, file.getPath(), null, uri, null);
        } catch (Exception e) {
            postResult(false, null, null, null, null);
        }
    }

    /**
     * Deletes the whole temp directory first, so only the newest bitmap file remains and URIs
     * handed out earlier point at deleted files. The bitmap is then written as a JPEG at quality
     * 100, named by the current millisecond time.
     */
    private void saveBitmapInternal(Activity con, Bitmap bm) {
        File dir = new File(con.getFilesDir(), "temp");
        if (dir.exists()) {
            ShareUtils.deleteRecursively(dir);
        }
        dir.mkdirs();
        try {
            File file = new File(dir, System.currentTimeMillis() + ".jpg");
            if (file.exists())
                file.delete();
            try (FileOutputStream fos = new FileOutputStream(file)) {
                bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            }
            file.deleteOnExit();
            Uri uri = FileProvider.getUriForFile(con, "com.renreto.smiley.provider", file);
            postResult(true, file.getPath(), null, uri, null);
        } catch (Exception e) {
            postResult(false, null, null, null, null);
        }
    }

    private void notifyListener(FileSaveHelper.SaveResult result) {
        if (listener != null) {
            listener.onSaveResult(result.success, result.path, result.displayName, result.uri);
        }
    }

    /**
     * Binds right away to the activity's lifecycle, so results start reaching listeners without
     * further setup.
     */
    public FileSaveHelper(AppCompatActivity con) {
        this(con.getContentResolver());
        bindLifecycle(con);
    }

    /**
     * This constructor leaves the helper unbound; no listener is called until bindLifecycle
     * registers the observer.
     */
    public FileSaveHelper(ContentResolver resolver) {
        contentResolver = resolver;
        executor = Executors.newSingleThreadExecutor();
        resultHolder = new MutableLiveData<>();
    }

    /**
     * Registers the LiveData observer and lets the owner's ON_DESTROY reach release.
     */
    public final void bindLifecycle(LifecycleOwner owner) {
        resultHolder.observe(owner, resultObserver);
        owner.getLifecycle().addObserver(this);
    }

    public void saveFile(Activity con, String path, OnSaveResultListener listener) {
        this.listener = listener;
        executor.submit(() -> saveFileInternal(con, path));
    }

    public void saveBitmap(Activity con, Bitmap bitmap, OnSaveResultListener listener) {
        this.listener = listener;
        executor.submit(() -> saveBitmapInternal(con, bitmap));
    }

    public final void postResult(boolean success, String filePath, String message, Uri uri, ContentValues values) {
        // The message argument is stored in displayName, and notifyListener hands it back to the
        // listener as its message parameter.
        final FileSaveHelper.SaveResult result =
                new FileSaveHelper.SaveResult(success, filePath, uri, message, values);
        resultHolder.postValue(result);
    }

    /**
     * shutdownNow interrupts a running save and drops queued ones. Any later submit is rejected
     * with RejectedExecutionException.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void release() {
        if (executor != null) {
            executor.shutdownNow();
        }
    }
}
