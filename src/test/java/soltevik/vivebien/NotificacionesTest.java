/*
 * Checks that the notifications list shows each title, a shortened body and a date. It also checks
 * that tapping a row opens its detail with the full text.
 */
package soltevik.vivebien;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificacionesTest extends Ayuda {

    @Test
    public void notificacionesRecortadasYDetalleConElTextoEntero() {
        iniciarSesion("ana@vivebien.example", "ana123");
        ActivityNotificaciones lista = Robolectric.buildActivity(ActivityNotificaciones.class).setup().get();
        completar();

        // Both bodies are cut to their first 45 characters followed by '...'. The detail screen
        // later shows the second one whole.
        assertEquals("[Corte de agua|El martes se cortará el agua de 9:00 a 13:00 ...|2026-12-01,"
                        + " Asamblea general|Se convoca a todos los propietarios a la asam...|2026-11-20]",
                filas(lista, R.id.rvNotificaciones).toString());

        // Row 1 is the second notification, the assembly, so its detail must carry that title and
        // body.
        fila(lista, R.id.rvNotificaciones, 1).performClick();
        DetalleNotificacionActivity detalle = Robolectric.buildActivity(DetalleNotificacionActivity.class,
                shadowOf(lista).getNextStartedActivity()).setup().get();
        assertEquals("Asamblea general", texto(detalle, R.id.txtTituloDetalleNotificacion));
        assertEquals("Se convoca a todos los propietarios a la asamblea general del sábado a las 10:00.",
                texto(detalle, R.id.txtContenidoDetalleNotificacion));
    }
}
