package com.solrezo.moneymanager.utilities;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

public class GetImage {

    /**
     * @param byteData encoded image bytes
     * @return Converted bitmap
     */
    public Bitmap convertToBitmap(byte[] byteData) {
        // Returns null when the bytes are not a decodable image; byteData must be non-null.
        Bitmap bitmap = BitmapFactory.decodeByteArray(byteData, 0, byteData.length);
        return bitmap;
    }

    /**
     * Drawable of a bill photo (Home.getIvPhoto); the photo is read back with getBitmap().
     */
    public static class RoundedBitmapDrawable extends BitmapDrawable {
        public RoundedBitmapDrawable(Resources res, Bitmap bitmap) {
            super(res, bitmap);
        }
    }
}
