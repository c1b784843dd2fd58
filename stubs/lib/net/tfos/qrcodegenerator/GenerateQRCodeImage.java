// Stand-in for the QRCodeGenerator jar's GenerateQRCodeImage (not served): the console self-test's QR code, encoded with zxing and printed as text blocks.
package net.tfos.qrcodegenerator;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class GenerateQRCodeImage {

    public static void genQR(String text) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0);
        StringBuilder out = new StringBuilder();
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                out.append(matrix.get(x, y) ? "\u2588\u2588" : "  ");
            }
            out.append('\n');
        }
        System.out.print(out);
    }
}
