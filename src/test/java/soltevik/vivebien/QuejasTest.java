/*
 * Checks the complaints screens: the resident's list without deleted complaints, deleting from it,
 * status colors and shortened descriptions. It also covers filing through the form, the
 * blank-field check and the detail view. The list is reloaded through its controller's pause and
 * resume, and results are checked both on screen and in the servidor quejas table, which starts
 * with five rows.
 */
package soltevik.vivebien;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import soltevik.vivebien.util.Funciones;

@RunWith(RobolectricTestRunner.class)
public class QuejasTest extends Ayuda {

    /**
     * Returns the controller rather than the activity so tests can pause and resume the screen to
     * reload the list.
     */
    private ActivityController<ActivityMisQuejas> misQuejas() {
        iniciarSesion("ana@vivebien.example", "ana123");
        ActivityController<ActivityMisQuejas> c = Robolectric.buildActivity(ActivityMisQuejas.class).setup();
        completar();
        return c;
    }

    @Test
    public void misQuejasSinLasEliminadasYBorrarDosPendientes() {
        ActivityController<ActivityMisQuejas> c = misQuejas();
        ActivityMisQuejas quejas = c.get();
        List<String> filas = filas(quejas, R.id.rvMisQuejas);
        // Only three of the five stored complaints are shown; the other two are left out of the
        // list.
        assertEquals(3, filas.size());
        assertTrue(filas.get(0), filas.get(0).startsWith("Música a alto volumen|"));

        // Adds a sixth complaint for Ana straight through Funciones.getHttpContent, outside the
        // screen. The list therefore shows it only after pause and resume.
        Map<String, String> otra = new HashMap<>();
        otra.put("id_persona", "1");
        otra.put("titulo", "Perro ladrando");
        otra.put("descripcion", "El perro del 101 ladra toda la noche.");
        new Funciones().getHttpContent("https://x.example/controlador/queja.agregar.controlador.php", otra);
        c.pause().resume();
        completar();
        // Both deletions are requested before completar(), so index 3 still refers to the added
        // complaint, which is row 5 of the table.
        eliminar(quejas, R.id.rvMisQuejas, 0, R.id.button);
        eliminar(quejas, R.id.rvMisQuejas, 3, R.id.button);
        completar();

        assertEquals("Queja eliminada correctamente", mensajeDialogo());
        filas = filas(quejas, R.id.rvMisQuejas);
        assertEquals(2, filas.size());
        assertTrue(filas.toString(), filas.get(0).startsWith("Basura") && filas.get(1).startsWith("Puerta"));
        // Deleted complaints stay in the table with estado 'E' rather than being removed.
        assertEquals("E", servidor.tabla("quejas").get(0).get("estado"));
        assertEquals("E", servidor.tabla("quejas").get(5).get("estado"));
    }

    @Test
    public void estadosColoresYDescripcionRecortada() {
        ActivityMisQuejas quejas = misQuejas().get();
        // One row per status in list order, each with its own text color.
        String[][] esperado = {{"Pendiente", "#f4bb36"}, {"En Revisión", "#003B99"}, {"Solucionado", "#0a8414"}};
        for (int i = 0; i < 3; i++) {
            TextView estado = fila(quejas, R.id.rvMisQuejas, i).findViewById(R.id.txtEstadoQueja);
            assertEquals(esperado[i][0], estado.getText().toString());
            assertEquals(Color.parseColor(esperado[i][1]), estado.getCurrentTextColor());
        }
        TextView larga = fila(quejas, R.id.rvMisQuejas, 0).findViewById(R.id.txtDescripcionMiQueja);
        // Descriptions longer than 45 characters keep their first 45 plus '...' and use text size
        // 14. The 34-character one at row 2 stays whole at size 16.
        assertEquals("El departamento 302 tiene música a alto volum...", larga.getText().toString());
        assertEquals(14f, larga.getTextSize(), 0.01f);
        TextView corta = fila(quejas, R.id.rvMisQuejas, 2).findViewById(R.id.txtDescripcionMiQueja);
        assertEquals("La puerta de la cochera no cierra.", corta.getText().toString());
        assertEquals(16f, corta.getTextSize(), 0.01f);
    }

    @Test
    public void reportarIncidenciaQuedaPendienteYApareceAlVolver() {
        ActivityController<ActivityMisQuejas> c = misQuejas();
        pulsar(c.get(), R.id.btnVerTipoQueja);
        ActivityQuejasPrincipal nueva = Robolectric.buildActivity(ActivityQuejasPrincipal.class,
                shadowOf(c.get()).getNextStartedActivity()).setup().get();
        ((Spinner) nueva.findViewById(R.id.spTipoQueja)).setSelection(1);
        escribir(nueva, R.id.txtTituloQueja, "Perro ladrando");
        escribir(nueva, R.id.txtDescripcionQueja, "El perro del 101 ladra toda la noche.");
        pulsar(nueva, R.id.btnEnviarQueja);

        assertEquals("Incidencia registrada correctamente", mensajeDialogo());
        assertTrue(nueva.isFinishing());
        Map<String, String> guardada = servidor.tabla("quejas").get(5);
        assertEquals("Ruido", guardada.get("tipo"));
        assertEquals("P", guardada.get("estado"));
        c.pause().resume();
        completar();
        assertTrue(filas(c.get(), R.id.rvMisQuejas).get(3).startsWith("Perro ladrando|"));
    }

    @Test
    public void incidenciaConCamposVaciosNoSeEnvia() {
        // Built with no login and only the title filled. The dialog rejects it and the table keeps
        // its five rows.
        ActivityQuejasPrincipal nueva = Robolectric.buildActivity(ActivityQuejasPrincipal.class).setup().get();
        escribir(nueva, R.id.txtTituloQueja, "Solo el título");
        pulsar(nueva, R.id.btnEnviarQueja);

        assertEquals("Debe de completar todos los campos", mensajeDialogo());
        assertEquals(5, servidor.tabla("quejas").size());
    }

    @Test
    public void detalleDeLaQuejaElegidaConElLogoSinFoto() {
        ActivityMisQuejas quejas = misQuejas().get();
        fila(quejas, R.id.rvMisQuejas, 2).performClick();
        DetalleQuejaActivity detalle = Robolectric.buildActivity(DetalleQuejaActivity.class,
                shadowOf(quejas).getNextStartedActivity()).setup().get();

        assertEquals("Puerta de la cochera", texto(detalle, R.id.txtTituloDetalleQueja));
        assertEquals("La puerta de la cochera no cierra.", texto(detalle, R.id.txtDescripcionDetalleQueja));
        ImageView foto = detalle.findViewById(R.id.imgDetalleQueja);
        // Row 2 has no photo, so the detail shows the ic_logo drawable in its place.
        assertEquals(R.drawable.ic_logo, shadowOf(foto.getDrawable()).getCreatedFromResId());
    }
}
