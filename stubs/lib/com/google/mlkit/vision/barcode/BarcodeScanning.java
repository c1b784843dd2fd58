// Stand-in for ML Kit's BarcodeScanning (ML Kit is native and needs appcompat 1.6).
package com.google.mlkit.vision.barcode;

public final class BarcodeScanning {
    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new BarcodeScanner(options);
    }
}
