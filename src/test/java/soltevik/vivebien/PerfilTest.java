/*
 * Checks the profile screens for a logged-in resident: the data shown, signing out, and editing
 * and saving with the confirm and success dialogs. It also covers the blank-field checks, the
 * birth date picker, and that every listed screen opens the login when no session exists. Each
 * edit is verified in three places: the servidor personas table, SesionPreferences, and the
 * screens already open.
 */
package soltevik.vivebien;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import soltevik.vivebien.negocio.SesionPreferences;

@RunWith(RobolectricTestRunner.class)
public class PerfilTest extends Ayuda {

    /**
     * Main2Activity is built and completed before the profile so that its static txtUsuario
     * exists. The edit test reads that field to see the new name.
     */
    private ActivityPerfil perfil() {
        iniciarSesion("ana@vivebien.example", "ana123");
        Robolectric.buildActivity(Main2Activity.class).setup();
        completar();
        return Robolectric.buildActivity(ActivityPerfil.class).setup().get();
    }

    private EditarPerfilActivity editar(ActivityPerfil perfil) {
        pulsar(perfil, R.id.btnEditarPerfil);
        // The edit screen is built from the intent the profile started, so it receives whatever
        // extras the profile put in it.
        return Robolectric.buildActivity(EditarPerfilActivity.class, shadowOf(perfil).getNextStartedActivity()).setup().get();
    }

    @Test
    public void perfilDeLaSesionYCerrarSesionVuelveAlLogin() {
        ActivityPerfil perfil = perfil();
        assertEquals("1", texto(perfil, R.id.txtCodigo));
        assertEquals("Ana Torres Quispe", texto(perfil, R.id.txtNombre));
        assertEquals("ana@vivebien.example", texto(perfil, R.id.txtCorreo));
        assertEquals("987654321", texto(perfil, R.id.txtCelular));

        // Signing out must start LoginActivity with FLAG_ACTIVITY_CLEAR_TASK and close the
        // session. A freshly built main screen must then redirect to the login.
        pulsar(perfil, R.id.btnCerrarSesion);

        Intent login = shadowOf(perfil).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(new SesionPreferences(perfil).sesionIniciada());
        Main2Activity inicio = Robolectric.buildActivity(Main2Activity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(inicio).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editarPerfilActualizaServidorSesionYPantallas() {
        ActivityPerfil perfil = perfil();
        EditarPerfilActivity editar = editar(perfil);
        assertEquals("Torres", texto(editar, R.id.txtPaternoEditarPerfil));
        escribir(editar, R.id.txtNombreEditarPerfil, "Ana María");
        escribir(editar, R.id.txtNumero1EditarPerfil, "999888777");

        pulsar(editar, R.id.btnGuardar);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        completar();
        assertEquals("Sus datos han sido actualizados con éxito!", mensajeDialogo());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        completar();

        assertTrue(editar.isFinishing());
        // Row 0 of personas is Ana. The checks after it show the change reaching the session and
        // both earlier screens, with the full name rebuilt as the new first name plus both
        // surnames.
        assertEquals("999888777", servidor.tabla("personas").get(0).get("telefono1"));
        assertEquals("Ana María", new SesionPreferences(editar).obtenerNombreUsuario());
        assertEquals("999888777", texto(perfil, R.id.txtCelular));
        assertEquals("Ana María Torres Quispe", texto(perfil, R.id.txtNombre));
        assertEquals("Ana María", Main2Activity.txtUsuario.getText().toString());
    }

    @Test
    public void perfilSinCambiosCierraYConCamposVaciosPideElDato() {
        ActivityPerfil perfil = perfil();
        EditarPerfilActivity editar = editar(perfil);
        // A name of a single space counts as empty: focus moves there, a toast asks for it and
        // nothing is saved.
        escribir(editar, R.id.txtNombreEditarPerfil, " ");
        pulsar(editar, R.id.btnGuardar);
        assertTrue(editar.findViewById(R.id.txtNombreEditarPerfil).hasFocus());
        assertEquals("Por favor ingresa el nombre.", ShadowToast.getTextOfLatestToast());

        escribir(editar, R.id.txtNombreEditarPerfil, "Ana");
        escribir(editar, R.id.txtEmailEditarPerfil, "");
        pulsar(editar, R.id.btnGuardar);
        assertTrue(editar.findViewById(R.id.txtEmailEditarPerfil).hasFocus());
        assertEquals("Por favor ingresa el correo electrónico.", ShadowToast.getTextOfLatestToast());
        assertFalse(editar.isFinishing());

        // With all fields filled and no data changed, saving closes the screen at once without any
        // dialog. The stored email stays as it was.
        escribir(editar, R.id.txtEmailEditarPerfil, "ana@vivebien.example");
        pulsar(editar, R.id.btnGuardar);
        assertTrue(editar.isFinishing());
        assertEquals("ana@vivebien.example", servidor.tabla("personas").get(0).get("correo"));
    }

    @Test
    public void fechaSinNacimientoGuardadoAbreHoyYLuegoLaElegida() {
        ActivityPerfil perfil = perfil();
        // Clearing the stored birth date makes the picker open on today's date.
        new SesionPreferences(perfil).guardarNacimiento("");
        EditarPerfilActivity editar = editar(perfil);
        pulsar(editar, R.id.txtFechaNacimientoEditarPerfil);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(LocalDate.now().getYear(), picker.getDatePicker().getYear());
        // DatePicker months are zero-based, so month 0 is January and the field shows 1991-01-05.
        // Reopening the picker then starts from that chosen date.
        picker.updateDate(1991, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        completar();
        assertEquals("1991-01-05", texto(editar, R.id.txtFechaNacimientoEditarPerfil));

        pulsar(editar, R.id.txtFechaNacimientoEditarPerfil);
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(1991, picker.getDatePicker().getYear());
        assertEquals(5, picker.getDatePicker().getDayOfMonth());
    }

    @Test
    public void sinSesionCadaPantallaAbreElLogin() {
        // Twelve screens, each built with no login in this test. Every one must start
        // LoginActivity, and the screen's simple name labels any failing assertion.
        Class<?>[] pantallas = {Main2Activity.class, ActivityDeudaUsuario.class, ActivityDeudaCondominioDescarga.class,
                ActivityMisQuejas.class, ActivityQuejasPrincipal.class, DetalleQuejaActivity.class,
                ActivityNotificaciones.class, DetalleNotificacionActivity.class, ActivityReserva.class,
                RegistrarReservaActivity.class, ActivityMisReservas.class, ActivityPerfil.class};
        for (Class<?> pantalla : pantallas) {
            Activity a = Robolectric.buildActivity(pantalla.asSubclass(Activity.class)).setup().get();
            completar();
            assertEquals(pantalla.getSimpleName(), LoginActivity.class.getName(),
                    shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
