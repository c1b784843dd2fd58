/*
 * Robolectric tests for receiving and paying by DuitNow QR. The generator helper logs in, passes
 * the PIN screen and waits until the receive screen has drawn its QR. decode reads that bitmap
 * back to text with zxing, and scan hands text to the scanner view's private callback as if the
 * camera had read it. Payments and refusals are then checked against the fake server's balances
 * and its last recorded requests. The amount helpers type into input_amount and press button_next,
 * which fits the pay screen and both receive amount screens.
 */
package com.selvatra.cdb.activity.duitnowqr;

import static com.selvatra.cdb.AppFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.selvatra.cdb.AppFlow;
import com.selvatra.cdb.AppHost;
import com.selvatra.cdb.AppTest;
import com.selvatra.cdb.R;
import com.selvatra.cdb.activity.PinActivity;
import com.selvatra.cdb.activity.utils.SharedViewActivity;
import com.selvatra.cdb.model.DuitNowQRData;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;


/**
 * NATIVE graphics gives the drawn QR bitmaps real pixels, which decode needs in order to find a
 * code.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DuitNowQRJobsTest extends AppTest {
    /**
     * Path of the QR details call; its bodyRequest.qrText shows the exact text the app sent after
     * a scan.
     */
    private static final String DETAILS = "IBDuitNowQRFundTransferServices/fundTransferDetails";
    /** Pay: the QR the receive screen drew for 4100012345 is scanned (camera → zxing text) and paid from 2900054321. */
    @Test
    public void payByScanningADuitNowQr() throws Exception {
        // The receiving user logs in first, so the QR scanned below is one this app drew rather
        // than a hand-written string.
        DuitNowQRGenerator gen = generator();
        Bitmap received = image(gen);
        DuitNowQRActivity qr = scanner();
        // Both balances before paying; afterwards they must differ by exactly 12.30, within 0.001.
        double from = server.bank().balance("2900054321"), to = server.bank().balance("4100012345");
        scan(qr, decode(received));
        DuitNowQRAmountActivity amount = AppFlow.next(DuitNowQRAmountActivity.class);
        assertEquals("Aina Rahman", text(amount, R.id.merchant_name_text));

        submit(amount, ""); // no amount, no account
        assertEquals(amount.getString(R.string.error_amount_empty), ((TextView) amount.findViewById(R.id.input_amount)).getError());
        assertEquals(amount.getString(R.string.error_from_account_empty), text(amount, R.id.error_transfer_from));
        ((Spinner) amount.findViewById(R.id.input_fromacc)).setSelection(2);
        assertTrue(AppHost.waitFor(() -> "2900054321".equals(DuitNowQRData.getInstance().getAccountId()), 5000));
        // 0.00 is refused on the screen, so no confirm request reaches the server.
        submit(amount, "0.00");
        assertNull(server.last("IBDuitNowQRFundTransferServices/fundtransferConfirm"));

        submit(amount, "12.30");
        DuitNowQRConfirmationActivity confirm = AppFlow.next(DuitNowQRConfirmationActivity.class);
        assertEquals("12.30", text(confirm, R.id.amount_input));
        confirm.findViewById(R.id.button_pay_now).performClick();
        DuitNowQRResultActivity result = AppFlow.next(DuitNowQRResultActivity.class);
        assertEquals("Successful", text(result, R.id.header_title_one));
        assertEquals("Aina Rahman", text(result, R.id.inputName));
        // The payer loses and the payee gains 12.30; for example, a from balance of 100.00 must
        // end at 87.70.
        assertEquals(from - 12.30, server.bank().balance("2900054321"), 0.001);
        assertEquals(to + 12.30, server.bank().balance("4100012345"), 0.001);

        // Share must open SharedViewActivity and must have asked the server for the receipt PDF.
        result.findViewById(R.id.button_share).performClick();
        AppFlow.next(SharedViewActivity.class);
        assertNotNull(server.last("receiptServicesQR/generatePdf64"));
    }

    /** Receive: landing QR → the account's QR, share, a QR with an amount (both amount screens refuse "", "0" and "0.00")
     *  and its countdown, then the tab screen. */
    @Test
    public void receiveWithAndWithoutAmount() throws Exception {
        DuitNowQRGenerator gen = generator();
        // The QR without an amount decodes to text that holds the account number and the account
        // name.
        String plain = decode(image(gen));
        assertTrue(plain, plain.startsWith("000201") && plain.contains("4100012345") && plain.contains("Aina Rahman"));

        gen.findViewById(R.id.button_share_qr).performClick();
        DuitNowQRShareActivity share = AppFlow.next(DuitNowQRShareActivity.class);
        assertEquals("Aina Rahman", text(share, R.id.tv_merchant));
        assertNotNull(((ImageView) share.findViewById(R.id.iv_qr)).getDrawable());
        share.findViewById(R.id.btn_share).performClick();
        // The chooser intent wraps the real share intent in EXTRA_INTENT. That intent's stream
        // must be a content URI.
        Intent shared = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((Uri) shared.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        gen.findViewById(R.id.button_enter_amount).performClick();
        Activity wf = AppFlow.next(DuitNowQRReceiveAmountActivityWF.class);
        // Each bad amount must show the empty-amount error and start no activity.
        for (String bad : new String[]{"", "0", "0.00"}) assertRefused(wf, bad);
        submit(wf, "25.50");
        DuitNowQRGenerator withAmount = AppFlow.next(DuitNowQRGenerator.class);
        // Polls for up to 30 s because the QR with an amount is fetched and drawn asynchronously.
        assertTrue(AppHost.waitFor(() -> "RM 25.50".equals(text(withAmount, R.id.amounttext)), 30000));
        // The decoded payload must now carry the amount as typed, 25.50.
        assertTrue(decode(image(withAmount)).contains("540525.50"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five idle seconds leave 0:55, so the countdown starts from 1:00.
        assertEquals("0:55", text(withAmount, R.id.countdown_qr_timer));
        AppHost.settled();
        // Done takes the screen back to the plain QR, so Enter amount shows again.
        withAmount.findViewById(R.id.button_done).performClick();
        assertEquals(View.VISIBLE, withAmount.findViewById(R.id.button_enter_amount).getVisibility());

        // The viewPager extra set to 1 opens DuitNowQRActivity on the page that holds
        // button_enter_amount.
        DuitNowQRActivity tabs = AppFlow.track(Robolectric.buildActivity(DuitNowQRActivity.class,
                new Intent().putExtra("viewPager", 1)).setup().get());
        tabs.findViewById(R.id.button_enter_amount).performClick();
        Activity receive = AppFlow.next(DuitNowQRReceiveAmountActivity.class);
        for (String bad : new String[]{"", "0", "0.00"}) assertRefused(receive, bad);
        submit(receive, "10.00");
        DuitNowQRActivity tab = AppFlow.next(DuitNowQRActivity.class);
        assertTrue(AppHost.waitFor(() -> { // the tab draws 10 ms after the list arrives
            // Each poll idles 20 ms of looper time, which is enough for the 10 ms delayed draw to
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return "RM 10.00".equals(text(tab, R.id.amounttext));
        }, 30000));
        assertTrue(decode(image(tab)).contains("540510.00"));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.button_done).getVisibility());
    }

    /** Text that is not a DuitNow QR, or one cut short, passes the app's parser unharmed and gets the server's refusal. */
    @Test
    public void unreadableQrsAreRefused() throws Exception {
        generator();
        DuitNowQRActivity qr = scanner();
        // A QR text cut partway through. Like the plain words, it must reach the server exactly as
        // scanned.
        String cut = "00020101021126580014A0000006150001";
        for (String text : new String[]{"HELLO WORLD", cut}) {
            scan(qr, text);
            // The server gets the scanned text unchanged, so the app's parser neither threw on it
            // nor altered it.
            assertEquals(text, server.last(DETAILS).getAsJsonObject("bodyRequest").get("qrText").getAsString());
            assertEquals("Invalid DuitNow QR. Please scan a valid DuitNow QR code.", dialogText());
        }
        // Neither scan opens a next screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /** Landing → DUITNOW QR tile → PIN (role 1) → DuitNowQRGenerator with its QR drawn. */
    private DuitNowQRGenerator generator() {
        // Each call logs in afresh as the receiving user, so it has to come first in a test.
        AppFlow.tapTile(AppFlow.firstLogin("aina", "Aina@1234"), R.string.label_menu_duitnow_qr);
        PinActivity pin = AppFlow.next(PinActivity.class);
        AppFlow.enterPin(pin, AppFlow.PIN);
        AppFlow.result(pin);
        DuitNowQRGenerator gen = AppFlow.next(DuitNowQRGenerator.class);
        // image returns null until the ImageView holds a drawable, so this waits for the QR
        // itself.
        assertTrue(AppHost.waitFor(() -> image(gen) != null, 30000));
        AppHost.settled();
        return gen;
    }

    /** DuitNowQRActivity on its scan tab; its first entry point is not in the tree, so the test opens it. */
    private static DuitNowQRActivity scanner() {
        // The camera permission is granted before setup, so the scan tab can start its scanner
        // view.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return AppFlow.track(Robolectric.buildActivity(DuitNowQRActivity.class).setup().get());
    }

    /** The camera decodes a frame: the scanner view hands the text to the fragment's callback. */
    private static void scan(DuitNowQRActivity qr, String text) throws Exception {
        BarcodeView view = ((DecoratedBarcodeView) qr.findViewById(R.id.zxing_barcode_scanner)).getBarcodeView();
        // BarcodeView keeps the fragment's callback in a private field. Reflection calls it
        // directly, with no camera involved.
        Field callback = BarcodeView.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(view)).barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
        // Lets the details call and any dialog finish before the caller checks them.
        AppHost.settled();
    }

    /**
     * Submits one bad amount and checks that it is refused in place. The amount is the message of
     * each assert, so a failure names it, and the error is cleared afterwards so the next try
     * cannot pass on a stale message.
     */
    private static void assertRefused(Activity screen, String amount) {
        submit(screen, amount);
        assertEquals(amount, screen.getString(R.string.error_amount_empty), ((TextView) screen.findViewById(R.id.input_amount)).getError());
        assertNull(amount, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        ((TextView) screen.findViewById(R.id.input_amount)).setError(null);
    }

    private static String dialogText() {
        // Finds the open dialog by its text_dialog view and closes it with OK, then still reads
        // its text from that view.
        android.app.Dialog d = AppFlow.dialogWith(R.id.text_dialog);
        d.findViewById(R.id.btn_ok).performClick();
        return ((TextView) d.findViewById(R.id.text_dialog)).getText().toString();
    }

    private static String decode(Bitmap b) throws Exception {
        // One ARGB int per pixel, with a row stride equal to the width; a 300x300 bitmap gives
        // 90000 entries.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // HybridBinarizer turns luminance into black and white; if zxing finds no code, decode
        // throws NotFoundException and the test fails.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    private static Bitmap image(Activity a) {
        // Assumes the qr_code view holds a BitmapDrawable once it is drawn; before that the
        // drawable is null.
        BitmapDrawable d = (BitmapDrawable) ((ImageView) a.findViewById(R.id.qr_code)).getDrawable();
        return d == null ? null : d.getBitmap();
    }

    private static void submit(Activity a, String amount) {
        ((TextView) a.findViewById(R.id.input_amount)).setText(amount);
        // The pay screen and both receive amount screens share these two ids, so this works on any
        // of them.
        a.findViewById(R.id.button_next).performClick();
    }

}
