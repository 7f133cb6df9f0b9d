/*
 * Loads an image file from the app's assets and returns it as PNG-encoded bytes. The two methods
 * differ only in the asset folder they read from, "defaults/" or "expense/". Each one opens the
 * asset, decodes it to a Bitmap, closes the stream and then re-encodes the Bitmap.
 */
package com.solrezo.moneymanager.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GetBitmapFromAssets {

    public byte[] getBitmapFromAssetsDefault(String passFileName, Context context) {
        InputStream is = null;
        try {
            is = context.getAssets().open("defaults/" + passFileName);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The image is decoded in full before the stream is closed, because decodeStream reads
        // from the open stream.
        Bitmap bm = BitmapFactory.decodeStream(is);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. GetImage.convertToBitmap can
        // turn the returned bytes back into a Bitmap.
        bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        return byteArray;
    }

    public byte[] getBitmapFromAssetsExpense(String passFileName, Context context) {
        InputStream is = null;
        try {
            is = context.getAssets().open("expense/" + passFileName);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Bitmap bm = BitmapFactory.decodeStream(is);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] byteArray = stream.toByteArray();
        return byteArray;
    }

}
