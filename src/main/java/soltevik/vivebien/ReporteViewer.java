/*
 * Shows a PDF report whose URL is stored in the session. onCreate reads that URL and starts
 * RetrievePDFStream. The task opens an HTTP connection in the background and hands the resulting
 * stream to the PDFView on the main thread.
 */
package soltevik.vivebien;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import soltevik.vivebien.negocio.SesionPreferences;
import soltevik.vivebien.util.Funciones;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ReporteViewer extends AppCompatActivity {
    SesionPreferences sesion;
    PDFView pdfView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reporte_viewer);
        this.setTitle("Detalle del Reporte");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#5FA199")));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorRendicion));
        }
        sesion=new SesionPreferences(ReporteViewer.this);
        pdfView= (PDFView)findViewById(R.id.pdfView);
        // The session URL becomes strings[0] in doInBackground.
        new RetrievePDFStream().execute(sesion.obtenerURLdePDF());
    }
    /**
     * Downloads in doInBackground and loads the view in onPostExecute, so the network work stays
     * off the main thread.
     */
    class RetrievePDFStream extends AsyncTask<String, Void, InputStream> {
        @Override
        protected InputStream doInBackground(String... strings) {
            InputStream inputStream = null;
            try {

                URL url = new URL(strings[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // Only HTTP 200 yields a stream. Other codes and IOException yield null, which is
                // reported to the user.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // The connection is left open here, because PDFView reads the body later from
                    // this buffered stream.
                    inputStream = new BufferedInputStream(urlConnection.getInputStream());
                } else {
                    urlConnection.disconnect();
                }
            } catch (IOException e) {
                return null;
            }
            return inputStream;
        }
        @Override
        protected void onPostExecute(InputStream inputStream) {
            // A null stream means a non-200 code or an IOException, and the user gets an error
            // message.
            if (inputStream == null) Funciones.mensajeError(ReporteViewer.this, "Error", "No se pudo cargar el reporte");
            pdfView.fromStream(inputStream).load();
        }
    }
}
