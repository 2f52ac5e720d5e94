// Stand-in for the PDF renderer com.github.barteksc.pdfviewer.PDFView, which cannot be had here: a view that reads
// the whole PDF stream and shows it plainly, one blank page for each page object of the document, with its number.
// A null stream or bytes that are no PDF show nothing.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    /**
     * The stub counts pages by matching "/Type /Page" dictionaries in the raw bytes, and the
     * lookahead leaves out "/Pages". Pages inside compressed object streams are not found, which a
     * real PDF parser reads.
     */
    private static final Pattern PAGINA = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private final Paint pintura = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int paginas;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    public int getPageCount() {
        return paginas;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.LTGRAY);
        int ancho = getWidth(), alto = Math.max(getWidth() * 4 / 3, 1);
        for (int i = 0; i < paginas; i++) {
            int arriba = i * (alto + 16);
            pintura.setColor(Color.WHITE);
            canvas.drawRect(16, arriba + 16, ancho - 16, arriba + alto, pintura);
            pintura.setColor(Color.DKGRAY);
            pintura.setTextSize(32);
            canvas.drawText((i + 1) + " / " + paginas, 32, arriba + 56, pintura);
        }
    }

    public class Configurator {
        private final InputStream stream;

        Configurator(InputStream stream) {
            this.stream = stream;
        }

        /**
         * The stub reads the stream and counts pages on the calling thread, so getPageCount is set
         * as soon as load returns. The library decodes the document in the background and knows
         * the page count only once that work has finished.
         */
        public void load() {
            paginas = 0;
            if (stream != null) {
                try {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] bloque = new byte[8192];
                    for (int n; (n = stream.read(bloque)) > 0; ) {
                        bytes.write(bloque, 0, n);
                    }
                    stream.close();
                    String texto = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
                    if (texto.startsWith("%PDF-")) {
                        Matcher m = PAGINA.matcher(texto);
                        while (m.find()) {
                            paginas++;
                        }
                    }
                } catch (IOException e) {
                    paginas = 0;
                }
            }
            invalidate();
        }
    }
}
