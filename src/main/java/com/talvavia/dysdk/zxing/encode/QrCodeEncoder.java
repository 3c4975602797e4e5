/*
 * Encodes a string as a QR matrix with UTF-8 and a two-module margin, then paints each module
 * black or white into an ARGB bitmap. The class is a static helper and cannot be instantiated.
 */
package com.talvavia.dysdk.zxing.encode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a QR code with the zxing writer.
 */
public final class QrCodeEncoder {
    /** Width and height of the bitmap, in pixels. */
    private static final int QR_CODE_SIZE = 500;

    private QrCodeEncoder() {
    }

    /** A black-on-white QR code of the UTF-8 text. */
    public static Bitmap createQrCodeBitmap(String content) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 2);
        BitMatrix matrix;
        try {
            // The writer scales the code to fill the requested 500×500. Text that cannot be
            // encoded becomes an IllegalArgumentException carrying the content.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_CODE_SIZE, QR_CODE_SIZE, hints);
        } catch (WriterException e) {
            throw new IllegalArgumentException("Cannot encode as QR code: " + content, e);
        }
        // Width and height come from the matrix, not from QR_CODE_SIZE, so the pixel array matches
        // whatever size the writer returned.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are row-major: the module at x=3, y=1 lands at index width + 3.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
