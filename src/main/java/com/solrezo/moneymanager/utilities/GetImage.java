package com.solrezo.moneymanager.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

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
}
