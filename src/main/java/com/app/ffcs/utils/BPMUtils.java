/*
 * Drawable and bitmap helpers. They look up a resource id by name, tint a drawable, render a
 * drawable into an ARGB bitmap, and save a bitmap as PNG under the app's external Pictures
 * directory, returning its path.
 */
package com.app.ffcs.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class BPMUtils {
    public static int getResIdByName(Context context, String name, String type) {
        // Returns 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static Drawable setTintDrawable(Drawable drawable, ColorStateList colors) {
        // mutate gives this drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        Drawable tinted = drawable.mutate();
        tinted.setTintList(colors);
        return tinted;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Needs a positive intrinsic size; a drawable that reports -1, such as a ColorDrawable,
        // makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static String saveImageToGallery(Context context, Bitmap bitmap, String name) {
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return file.getAbsolutePath();
    }
}
