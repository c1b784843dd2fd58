/*
 * Builds the promotions, commodity-rates and about-us screens directly with Robolectric against
 * the server each AppTest starts. It checks their list rows, the detail and viewer screens they
 * open, and the requests they send. row reads a laid-out child of the recycler by position. rows
 * reads the adapter's item count, which also counts rows that are not laid out.
 */
package com.selvatra.cdb.activity;

import com.selvatra.cdb.AppTest;
import static com.selvatra.cdb.AppFlow.lay;
import static com.selvatra.cdb.AppFlow.started;
import static com.selvatra.cdb.AppFlow.text;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.selvatra.cdb.*;
import com.selvatra.cdb.activity.aboutus.AboutUsActivity;
import com.selvatra.cdb.activity.comodityrates.CommodityRatesActivity;
import com.selvatra.cdb.activity.promotions.*;
import com.selvatra.cdb.activity.utils.SharedViewActivity;

import org.junit.*;
import org.robolectric.*;


/** Jobs 31 promotions, 32 commodity rates, 33 about-us PDFs: screens nothing in the code starts. */
public class InfoJobsTest extends AppTest {

    private static View row(Activity a, int i) {
        return lay(a.findViewById(R.id.recycler_view)).getChildAt(i);
    }

    private static int rows(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    @Test
    public void promotionsListLocalAndServerOffersAndOpenDetail() {
        AppFlow.firstLogin("maker", "Maker@1234");
        PromotionActivity a = Robolectric.buildActivity(PromotionActivity.class).setup().get();
        // The count is polled rather than read once because the list fills only after the server
        // answers. The recorded listing request is then checked for its promoFlag.
        assertTrue(AppHost.waitFor(() -> rows(a) == 4, 20000));
        assertEquals("", server.last("PromotionServices/promotionListing").getAsJsonObject("bodyRequest").get("promoFlag").getAsString());
        assertEquals("FD Promo 3.10%", text(row(a, 2), R.id.tvPromoTitle));
        // The row click starts the detail screen, and started() supplies that intent. The detail
        // activity is therefore built with the extras the row put in it.
        row(a, 2).performClick();
        Activity d = Robolectric.buildActivity(PromotionDetailActivity.class, started()).setup().get();
        assertEquals("Place a 12-month fixed deposit and earn 3.10% p.a.", text(d.getWindow().getDecorView(), R.id.tvPromoDetail));
        assertNotNull(((BitmapDrawable) ((ImageView) d.findViewById(R.id.ivBanner)).getDrawable()).getBitmap());
        // The toggle on the list launches a view intent; the assertion reads the data string of
        // the intent it started.
        a.findViewById(R.id.button_mode_toggle).performClick();
        assertEquals("https://www.savingsbank.example", started().getDataString());
    }

    @Test
    public void commodityRatesShowLocalListThenServerRatesAndKeepLocalOnFailure() {
        String url = System.getProperty("cdb.commodities.url");
        // Rewriting the path makes this screen's rates request fail. The progress view must still
        // end GONE, and the four local rows are kept with Gold first.
        System.setProperty("cdb.commodities.url", url.replace("/markets/", "/none/"));
        CommodityRatesActivity failed = Robolectric.buildActivity(CommodityRatesActivity.class).setup().get();
        assertTrue(AppHost.waitFor(() -> failed.findViewById(R.id.progress).getVisibility() == View.GONE, 20000));
        assertEquals(4, rows(failed));
        assertEquals("Gold", text(row(failed, 0), R.id.name_display));

        // The second screen is built only after the property is restored, so its request goes to
        // the original URL. It then has five rows, with Crude Oil first.
        System.setProperty("cdb.commodities.url", url);
        CommodityRatesActivity a = Robolectric.buildActivity(CommodityRatesActivity.class).setup().get();
        assertTrue(AppHost.waitFor(() -> rows(a) == 5, 20000));
        assertEquals("Crude Oil", text(row(a, 0), R.id.name_display));
    }

    @Test
    public void aboutUsOpensEachPdfInTheViewer() {
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The array order must follow the about-us rows: row i is clicked and the viewer must show
        // pdfs[i].
        String[] pdfs = {"SecurityStatement", "ClientCharter", "PrivacyPolicy", "TnC", "FAQ"};
        for (int i = 0; i < pdfs.length; i++) {
            row(a, i).performClick();
            SharedViewActivity s = Robolectric.buildActivity(SharedViewActivity.class, started()).setup().get();
            String shown = ((TextView) ((ViewGroup) s.findViewById(R.id.pdfView)).getChildAt(0)).getText().toString();
            // Expects the file name with ".pdf", a newline, then a page count with no leading zero
            // and "page" or "pages". For example, "FAQ.pdf\n1 page" matches but "FAQ.pdf\n0 pages"
            // does not. The shown text is the failure message.
            assertTrue(shown, shown.matches(pdfs[i] + "\\.pdf\n[1-9]\\d* pages?"));
        }
    }
}
