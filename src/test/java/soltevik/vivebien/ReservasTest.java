/*
 * Robolectric tests of reservations, run against the test server's seeded data (five reservas
 * rows, with Ana as persona 1). They cover the day list in ActivityReserva, with its states,
 * deletion and swipe refresh, and booking through RegistrarReservaActivity, including incomplete,
 * overlapping, out-of-hours and server-down cases. They also cover how dias() turns a calendar
 * weekday into the server's weekday, and the ActivityMisReservas list with its cancel buttons.
 * Server writes are checked in servidor.tabla rows, and expected texts are built from today's date
 * because the seeded rows use it.
 */
package soltevik.vivebien;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import soltevik.vivebien.negocio.SesionPreferences;
import soltevik.vivebien.util.Funciones;

@RunWith(RobolectricTestRunner.class)
public class ReservasTest extends Ayuda {
    /**
     * LocalDate.toString gives the ISO form yyyy-MM-dd. It is fixed once, when the class loads,
     * and both the expected rows and the server fields are compared against it.
     */
    private static final String HOY = LocalDate.now().toString();

    private ActivityReserva reservasDelDia() {
        iniciarSesion("ana@vivebien.example", "ana123");
        ActivityReserva a = Robolectric.buildActivity(ActivityReserva.class).setup().get();
        completar();
        return a;
    }

    /**
     * Reaches the booking screen the way a user does. The screen is built from the intent that the
     * day screen started, which is why it opens on today's date (see the check of
     * txtFechaSeleccionada).
     */
    private RegistrarReservaActivity registrar() {
        ActivityReserva dia = reservasDelDia();
        pulsar(dia, R.id.btnRegistrarReserva);
        RegistrarReservaActivity r = Robolectric.buildActivity(RegistrarReservaActivity.class,
                shadowOf(dia).getNextStartedActivity()).setup().get();
        completar();
        return r;
    }

    /**
     * Sets the start and the end, in that order, through their time pickers at minute 0, writes
     * the comment and taps register, answering yes to the confirmation. For example, reservar(r,
     * 15, 16, ...) is stored as 15:00:00 to 16:00:00.
     */
    private void reservar(RegistrarReservaActivity r, int desde, int hasta, String comentario) throws Exception {
        for (int[] campo : new int[][]{{R.id.txtHoraInicioReserva, desde}, {R.id.txtHoraFinReserva, hasta}}) {
            pulsar(r, campo[0]);
            // This takes the dialog shown last, so each tap on a field has to open a fresh picker
            // before the cast.
            TimePickerDialog reloj = (TimePickerDialog) ShadowDialog.getLatestDialog();
            reloj.updateTime(campo[1], 0);
            reloj.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            completar();
        }
        escribir(r, R.id.txtComentarioReserva, comentario);
        pulsarYConfirmar(r.findViewById(R.id.btnRegistrarReserva), true);
    }

    /** Books the Piscina today from 16:00 to 17:00 for a person, straight on the server. */
    private static void reservarPiscina(String persona) {
        Map<String, String> otra = new HashMap<>();
        otra.put("p_idPersona", persona);
        otra.put("p_idCondominio", "1");
        otra.put("p_idLugar", "1");
        otra.put("p_iddetallecondominiolugar", "11");
        // getValue() numbers the weekday from Monday 1 to Sunday 7, the same numbering that dias()
        // is expected to return.
        otra.put("p_idDia", String.valueOf(LocalDate.now().getDayOfWeek().getValue()));
        otra.put("p_horaInicio", "16:00:00");
        otra.put("p_horaFin", "17:00:00");
        otra.put("p_comentario", "Natación");
        otra.put("p_fecha", HOY);
        // The tests that follow find this 16:00–17:00 row after a refresh, which shows the request
        // lands in the same data the screens read.
        new Funciones().getHttpContent("https://x.example/controlador/reserva.agregar.controlador.php", otra);
    }

    @Test
    public void reservasDelDiaConEstadosYBorrarLaPropiaPendiente() {
        ActivityReserva dia = reservasDelDia();
        assertEquals(HOY, texto(dia, R.id.txtFechaSeleccionadaTexto));
        // Moving the calendar to another page does not change the selected date, which still reads
        // as today.
        dia.calendarView.goToNext();
        completar();
        assertEquals(HOY, texto(dia, R.id.txtFechaSeleccionadaTexto));
        // The salon's price depends on the weekday: 150.0 from Monday to Thursday (1–4) and 200.0
        // from Friday to Sunday. On a Wednesday (3), for example, the row shows S/.150.0.
        String salon = LocalDate.now().getDayOfWeek().getValue() <= 4 ? "150.0" : "200.0";
        assertEquals("[Piscina| 09:00 - 11:00|S/.0.0|Pendiente, Salón de eventos| 18:00 - 22:00|S/." + salon
                + "|RESERVADA POR OTRO, Cancha| 07:00 - 08:00|S/.25.5|Rechazada]", filas(dia, R.id.rvReservaActivity).toString());

        // Row 0 is Ana's own pending Piscina booking, the one this test deletes.
        eliminar(dia, R.id.rvReservaActivity, 0, R.id.buttonReserva);
        completar();
        assertEquals("Reserva eliminada correctamente", mensajeDialogo());
        assertEquals(2, filas(dia, R.id.rvReservaActivity).size());
        // The delete is soft: server row 0 stays in the table with estado "E" while the list drops
        // to two rows.
        assertEquals("E", servidor.tabla("reservas").get(0).get("estado"));

        shadowOf(dia).clickMenuItem(R.id.btnMisReservas);
        assertEquals(ActivityMisReservas.class.getName(), shadowOf(dia).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deslizarRecargaLasReservasDelServidor() {
        ActivityReserva dia = reservasDelDia();
        reservarPiscina("2");

        dia.onRefresh();
        // Right after onRefresh, before completar(), the adapter still holds the old three rows.
        // The shown list is swapped only when the load ends.
        assertEquals("shown list changed before the load ended", 3, dia.rvReservaActivity.getAdapter().getItemCount());
        completar();

        List<String> filas = filas(dia, R.id.rvReservaActivity);
        assertEquals(4, filas.size());
        assertTrue(filas.get(3), filas.get(3).startsWith("Piscina| 16:00 - 17:00|S/.0.0|Pendiente"));
        // The new row belongs to persona 2, so it has no delete button, while Ana's own row 0
        // keeps one.
        assertEquals(View.GONE, fila(dia, R.id.rvReservaActivity, 3).findViewById(R.id.buttonReserva).getVisibility());
        assertEquals(View.VISIBLE, fila(dia, R.id.rvReservaActivity, 0).findViewById(R.id.buttonReserva).getVisibility());
        assertFalse(((SwipeRefreshLayout) dia.findViewById(R.id.refresh_layout_reserva_activity)).isRefreshing());
    }

    @Test
    public void reservarUnLugarElDiaElegido() throws Exception {
        RegistrarReservaActivity r = registrar();
        DayOfWeek hoy = LocalDate.now().getDayOfWeek();
        assertEquals(HOY, texto(r, R.id.txtFechaSeleccionada));
        // The opening hour shown is 09:00 on Saturday and Sunday (6 and 7) and 08:00 on other
        // days.
        assertEquals(hoy.getValue() >= 6 ? "09:00" : "08:00", texto(r, R.id.txtHorario));
        assertEquals("0", texto(r, R.id.txtPrecio));

        reservar(r, 15, 16, "Clase de natación");

        assertEquals("Reserva registrada correctamente", mensajeDialogo());
        assertTrue(r.isFinishing());
        // Index 5 is the sixth row, the first one after the five seeded rows.
        Map<String, String> nueva = servidor.tabla("reservas").get(5);
        // Persona 1 is Ana and lugar 1 is the place that reservarPiscina books, and a new booking
        // starts with estado "P".
        assertEquals("1|1|" + HOY + "|15:00:00|16:00:00|P", nueva.get("id_persona") + "|" + nueva.get("id_lugar") + "|"
                + nueva.get("fecha") + "|" + nueva.get("hora_inicio") + "|" + nueva.get("hora_fin") + "|" + nueva.get("estado"));
    }

    @Test
    public void reservaIncompletaSuperpuestaOFueraDeHorarioNoSeGuarda() throws Exception {
        RegistrarReservaActivity r = registrar();
        reservar(r, 15, 16, "");
        assertEquals("Debe de completar todos los campos", mensajeDialogo());

        // The same screen is reused, and reservar sets both hours again. 10:00–12:00 overlaps the
        // seeded Piscina booking from 09:00 to 11:00.
        reservar(r, 10, 12, "Otra clase");
        assertEquals("El lugar ya está reservado de 09:00 a 11:00", mensajeDialogo());

        reservar(r, 20, 21, "Muy tarde");
        assertTrue(mensajeDialogo(), mensajeDialogo().startsWith("El lugar atiende ese día de"));
        // None of the three attempts added a row, so the table still has the five seeded rows.
        assertEquals(5, servidor.tabla("reservas").size());
    }

    @Test
    public void sinServidorLaReservaAvisaYSinLugaresNoSeEnvia() throws Exception {
        RegistrarReservaActivity r = registrar();
        servidor.detener();
        reservar(r, 15, 16, "Clase de natación");
        assertEquals("No se pudo registrar la reserva", mensajeDialogo());
        assertFalse(r.isFinishing());

        // This screen is built with no intent while the server is down, so loading its places
        // fails.
        RegistrarReservaActivity sinLugares = Robolectric.buildActivity(RegistrarReservaActivity.class).setup().get();
        completar();
        assertEquals("No se pudieron cargar los lugares del condominio", mensajeDialogo());
        // Every progress dialog shown must be closed once the load has failed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof ProgressDialog && d.isShowing());
        }
        // With no place loaded, a form with all its text filled is still refused as incomplete.
        reservar(sinLugares, 15, 16, "Clase de natación");
        assertEquals("Debe de completar todos los campos", mensajeDialogo());
    }

    @Test
    public void diasPasaElDiaDelCalendarioALaSemanaDelServidor() {
        RegistrarReservaActivity r = Robolectric.buildActivity(RegistrarReservaActivity.class).setup().get();
        SesionPreferences sesion = new SesionPreferences(r);
        // Calendar numbers weekdays from Sunday 1 to Saturday 7, while the server numbers them
        // from Monday 1 to Sunday 7. So SUNDAY (1) gives "7", MONDAY (2) gives "1" and SATURDAY
        // (7) gives "6". An empty stored value gives an empty result.
        String[][] casos = {{String.valueOf(Calendar.SUNDAY), "7"}, {String.valueOf(Calendar.MONDAY), "1"},
                {String.valueOf(Calendar.SATURDAY), "6"}, {"", ""}};
        for (String[] caso : casos) {
            sesion.guardarDiaSeleccionada(caso[0]);
            assertEquals(caso[1], r.dias());
        }
    }

    @Test
    public void misReservasConPrecioYEstadoYCancelarDosPendientes() {
        iniciarSesion("ana@vivebien.example", "ana123");
        ActivityMisReservas mias = Robolectric.buildActivity(ActivityMisReservas.class).setup().get();
        completar();
        LocalDate manana = LocalDate.now().plusDays(1);
        // This row is tomorrow's, so its price follows tomorrow's weekday. This list shows prices
        // with two decimals (S/.25.50), where the day list shows one (S/.25.5).
        String salon = manana.getDayOfWeek().getValue() <= 4 ? "150.00" : "200.00";
        assertEquals("[Piscina|" + HOY + "|09:00 - 11:00|Pendiente, Cancha|" + HOY + "|07:00 - 08:00|S/.25.50|Rechazada,"
                + " Salón de eventos|" + manana + "|19:00 - 22:00|S/." + salon + "|Aceptada]", filas(mias, R.id.rvMisreserva).toString());

        reservarPiscina("1");
        mias.onRefresh();
        completar();
        eliminar(mias, R.id.rvMisreserva, 0, R.id.buttonMiReserva);
        // Both taps happen before completar(), so index 3 still points at the new booking in the
        // four-row list, as the check that server row 5 is marked "E" confirms.
        eliminar(mias, R.id.rvMisreserva, 3, R.id.buttonMiReserva);
        completar();
        assertEquals("Reserva eliminada correctamente", mensajeDialogo());
        List<String> filas = filas(mias, R.id.rvMisreserva);
        assertEquals(2, filas.size());
        assertTrue(filas.get(0) + filas.get(1), filas.get(0).startsWith("Cancha") && filas.get(1).startsWith("Salón"));
        assertEquals("E", servidor.tabla("reservas").get(0).get("estado"));
        assertEquals("E", servidor.tabla("reservas").get(5).get("estado"));
    }
}
