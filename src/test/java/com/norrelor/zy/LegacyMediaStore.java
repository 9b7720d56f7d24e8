package com.norrelor.zy;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The phone's media store as it serves an app of this target SDK: it takes the file path the
 * app gives (Robolectric's own store refuses one, as for apps of newer targets).
 */
public class LegacyMediaStore extends ContentProvider {
    public ContentValues inserted;

    /** Mounts the external storage and puts this store in place of Robolectric's. */
    public static LegacyMediaStore install() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LegacyMediaStore store = new LegacyMediaStore();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store);
        return store;
    }

    /** Plays the camera app: a photo of one colour where the app asked the store to put it. */
    public void shoot(int colour) throws Exception {
        writePhoto(new File(inserted.getAsString(MediaStore.Images.Media.DATA)), colour);
    }

    /** A small JPEG of one colour. */
    public static void writePhoto(File file, int colour) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        inserted = values;
        return ContentUris.withAppendedId(uri, 1);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
