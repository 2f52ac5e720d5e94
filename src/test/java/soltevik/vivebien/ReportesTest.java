/*
 * Robolectric tests of the condominium report list. The first logs in as a seeded resident and
 * checks that two reports load from the test server with the empty state hidden. It then taps a
 * row, checks that the report's PDF URL is stored in SesionPreferences, and opens ReporteViewer
 * with the intent that the tap started, which shows a two-page document. The second test points
 * the "vivebien.servidor" system property at an address with no server and checks that a swipe
 * refresh leaves the list empty, shows the empty state and stops the spinner.
 */
package soltevik.vivebien;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import soltevik.vivebien.negocio.SesionPreferences;

@RunWith(RobolectricTestRunner.class)
public class ReportesTest extends Ayuda {

    /**
     * Logs in, builds the report screen through its whole setup, then calls completar() so that
     * the list the screen loads is in place before any assertion reads it.
     */
    private ActivityDeudaCondominioDescarga reportes() {
        iniciarSesion("ana@vivebien.example", "ana123");
        ActivityDeudaCondominioDescarga a = Robolectric.buildActivity(ActivityDeudaCondominioDescarga.class).setup().get();
        completar();
        return a;
    }

    @Test
    public void reportesDelCondominioYVisorDelPdfElegido() {
        ActivityDeudaCondominioDescarga reportes = reportes();
        assertEquals("[Rendición de octubre|Ingresos y gastos de mantenimiento del mes de octubre|Octubre|2026-11-05,"
                        + " Rendición de noviembre|Ingresos, gastos y saldo de la cuenta del condominio|Noviembre|2026-12-04]",
                filas(reportes, R.id.rvDeudaCondominio).toString());
        assertEquals(View.GONE, reportes.findViewById(R.id.empty_state_container_deudas_condominio).getVisibility());

        fila(reportes, R.id.rvDeudaCondominio, 0).performClick();
        // The tap stores the report URL in the session before the viewer starts. The viewer is
        // built from the intent the list screen started, so it gets what the tap passed on.
        assertEquals(servidor.getBase() + "/reportes/1.pdf", new SesionPreferences(reportes).obtenerURLdePDF());
        ReporteViewer visor = Robolectric.buildActivity(ReporteViewer.class,
                shadowOf(reportes).getNextStartedActivity()).setup().get();
        completar();
        assertEquals(2, ((PDFView) visor.findViewById(R.id.pdfView)).getPageCount());
    }

    @Test
    public void deslizarRecargaDelServidorYSinServidorQuedaVacio() {
        ActivityDeudaCondominioDescarga reportes = reportes();
        // This is set only after the first load, so the list starts full and only the refresh
        // below goes to this address, where no server is expected to answer.
        System.setProperty("vivebien.servidor", "http://127.0.0.1:1");

        reportes.onRefresh();
        completar();

        assertEquals(0, filas(reportes, R.id.rvDeudaCondominio).size());
        assertEquals(View.VISIBLE, reportes.findViewById(R.id.empty_state_container_deudas_condominio).getVisibility());
        // The spinner has to stop on a failed load too, not only on a good one.
        assertFalse(((SwipeRefreshLayout) reportes.findViewById(R.id.refresh_layout_deuda_condominio)).isRefreshing());
    }
}
