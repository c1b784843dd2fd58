// Stand-in for ML Kit's BarcodeScanner (ML Kit is native and needs appcompat 1.6): finds every QR code in the image with zxing; only QR is known.
package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Decodes every QR code with zxing on the calling thread after turning the bitmap upright, then
 * wraps the list or the error in an already finished Task. Unlike ML Kit, which reads many
 * formats, no other format is ever reported.
 */
public class BarcodeScanner {
    private final BarcodeScannerOptions options;
    private boolean closed;

    BarcodeScanner(BarcodeScannerOptions options) {
        this.options = options;
    }

    public Task<List<Barcode>> process(InputImage image) {
        if (closed) {
            return new Task<>(null, new IllegalStateException("This detector is already closed!"));
        }
        List<Barcode> barcodes = new ArrayList<>();
        if (options.formats != 0 && (options.formats & Barcode.FORMAT_QR_CODE) == 0) {
            return new Task<>(barcodes, null);
        }
        try {
            BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(upright(image)));
            for (Result result : new QRCodeMultiReader().decodeMultiple(binary,
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE))) {
                barcodes.add(new Barcode(result.getText()));
            }
        } catch (NotFoundException e) {
            // No QR code: success with an empty list.
        } catch (RuntimeException e) {
            return new Task<>(null, e);
        }
        return new Task<>(barcodes, null);
    }

    public void close() {
        closed = true;
    }

    private static RGBLuminanceSource upright(InputImage image) {
        int w = image.bitmap.getWidth(), h = image.bitmap.getHeight(), r = image.rotationDegrees;
        int[] src = new int[w * h];
        image.bitmap.getPixels(src, 0, w, 0, 0, w, h);
        if (r == 0) {
            return new RGBLuminanceSource(w, h, src);
        }
        int nw = r == 180 ? w : h, nh = r == 180 ? h : w;
        int[] dst = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int nx = r == 90 ? h - 1 - y : r == 180 ? w - 1 - x : y;
                int ny = r == 90 ? x : r == 180 ? h - 1 - y : w - 1 - x;
                dst[ny * nw + nx] = src[y * w + x];
            }
        }
        return new RGBLuminanceSource(nw, nh, dst);
    }
}
