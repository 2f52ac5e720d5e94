/*
 * Checks LoginActivity against the back end's accounts. A known resident reaches the main screen
 * with the session saved, and a new resident goes to verification. A wrong password shows the
 * server's message, blank fields stop the request, and an open session skips the form.
 */
package soltevik.vivebien;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import soltevik.vivebien.negocio.SesionPreferences;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends Ayuda {

    @Test
    public void residenteConocidoEntraAlInicioConSuSesion() {
        // For Ana, the login starts Main2Activity, finishes itself and stores her ids and birth
        // date in SesionPreferences.
        LoginActivity login = iniciarSesion("ana@vivebien.example", "ana123");

        Intent siguiente = shadowOf(login).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), siguiente.getComponent().getClassName());
        assertTrue(login.isFinishing());
        SesionPreferences sesion = new SesionPreferences(login);
        assertTrue(sesion.sesionIniciada());
        assertEquals("1", sesion.obtenerIdPersona());
        assertEquals("1", sesion.obtenerCodigoPersona());
        assertEquals("1", sesion.obtenerIdCondominio());
        assertEquals("1990-07-15", sesion.obtenerNacimiento());
    }

    @Test
    public void residenteNuevoVaALaVerificacionSinSesionAbierta() {
        // Luis is sent to ActivityVerificacion instead. His person code is already stored even
        // though the session is not marked as started.
        LoginActivity login = iniciarSesion("luis@vivebien.example", "luis123");

        assertEquals(ActivityVerificacion.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        SesionPreferences sesion = new SesionPreferences(login);
        assertFalse(sesion.sesionIniciada());
        assertEquals("2", sesion.obtenerCodigoPersona());
    }

    @Test
    public void claveErradaMuestraElMotivoDelServidor() {
        LoginActivity login = iniciarSesion("ana@vivebien.example", "otra");

        // The dialog text comes from the server's reply, and nothing is started or stored.
        assertEquals("La contraseña es incorrecta", mensajeDialogo());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(new SesionPreferences(login).sesionIniciada());
    }

    @Test
    public void campoVacioPideElDatoSinConsultar() {
        LoginActivity login = iniciarSesion("", "ana123");
        assertTrue(login.findViewById(R.id.txtEmailLogin).hasFocus());
        assertEquals("Por favor ingresa tu correo.", ShadowToast.getTextOfLatestToast());

        escribir(login, R.id.txtEmailLogin, "ana@vivebien.example");
        // A password of only a space counts as empty, like the blank email above: focus moves to
        // that field and a toast asks for it.
        escribir(login, R.id.txtClaveLogin, " ");
        pulsar(login, R.id.btnIniciarSesion);
        assertTrue(login.findViewById(R.id.txtClaveLogin).hasFocus());
        assertEquals("Por favor ingresa tu contraseña.", ShadowToast.getTextOfLatestToast());
        // No activity was started across both attempts, so neither blank case got past the field
        // checks.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void conSesionAbiertaPasaDirectoAlInicio() {
        iniciarSesion("ana@vivebien.example", "ana123");

        // A second LoginActivity, built after the session was saved, goes straight to
        // Main2Activity without using the form.
        LoginActivity otra = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(Main2Activity.class.getName(),
                shadowOf(otra).getNextStartedActivity().getComponent().getClassName());
    }
}
