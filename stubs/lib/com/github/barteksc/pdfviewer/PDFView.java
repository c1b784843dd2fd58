// Stand-in for barteksc's PDFView (not served): does not render; load() shows the document's name and its page count, read from the "/Type /Page" objects.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends RelativeLayout {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final TextView text;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName, null);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file.getName(), file);
    }

    public class Configurator {
        private final String name;
        private final File file;

        private Configurator(String name, File file) {
            this.name = name;
            this.file = file;
        }

        /**
         * Unlike the library, which decodes the document in a background task and renders its
         * pages, this stub reads the whole file on the calling thread and shows only text. A read
         * failure appears as text in the view, not through an error listener.
         */
        public void load() {
            try (InputStream in = file == null ? getContext().getAssets().open(name) : new FileInputStream(file)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                Matcher m = PAGE.matcher(new String(out.toByteArray(), StandardCharsets.ISO_8859_1));
                int pages = 0;
                while (m.find()) {
                    pages++;
                }
                text.setText(name + "\n" + pages + (pages == 1 ? " page" : " pages"));
            } catch (IOException e) {
                text.setText(name + "\nCannot open: " + e.getMessage());
            }
        }
    }
}
