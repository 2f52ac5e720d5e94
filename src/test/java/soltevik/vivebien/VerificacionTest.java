/*
 * Robolectric tests of the verification screen that a resident flagged as new (Luis, with nuevo
 * "S") gets after logging in. After the DNI, email, phone, birth date and matching new passwords
 * are filled in and confirmed, the server row gets nuevo "N", the MD5 of the password and the
 * date. The session is then started and Main2Activity opens. An empty DNI, passwords that differ
 * and a stopped server each leave the row unchanged and start no screen.
 */
package soltevik.vivebien;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.time.LocalDate;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import soltevik.vivebien.negocio.SesionPreferences;
import soltevik.vivebien.util.Funciones;

@RunWith(RobolectricTestRunner.class)
public class VerificacionTest extends Ayuda {

    /**
     * The verification screen is built from the intent the login started, then the fields common
     * to both tests are filled in.
     */
    private ActivityVerificacion abrir() {
        Intent intent = shadowOf(iniciarSesion("luis@vivebien.example", "luis123")).getNextStartedActivity();
        ActivityVerificacion v = Robolectric.buildActivity(ActivityVerificacion.class, intent).setup().get();
        escribir(v, R.id.txtDniVerificar, "40112233");
        escribir(v, R.id.txtCorreoVerificar, "luis@vivebien.example");
        escribir(v, R.id.txtNumeroContVerificar, "955111222");
        return v;
    }

    @Test
    public void residenteNuevoConfirmaSusDatosYEntraConSesion() throws Exception {
        ActivityVerificacion v = abrir();
        pulsar(v, R.id.txtFechaNaciVerificar);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so (1986, 4, 20) is 20 May 1986, which is stored as
        // "1986-05-20".
        picker.updateDate(1986, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        completar();
        escribir(v, R.id.txtNuevContVerificar, "nueva1");
        escribir(v, R.id.txtContDenuVerificar, "nueva1");

        pulsarYConfirmar(v.findViewById(R.id.btnGuardarVerificar), true);
        assertEquals(Main2Activity.class.getName(), shadowOf(v).getNextStartedActivity().getComponent().getClassName());
        SesionPreferences sesion = new SesionPreferences(v);
        assertTrue(sesion.sesionIniciada());
        assertEquals("955111222", sesion.obtenerTelefono());
        // Row 1 of personas is Luis, the second seeded person.
        Map<String, String> luis = servidor.tabla("personas").get(1);
        assertEquals("N", luis.get("nuevo"));
        assertEquals(Funciones.convertPassMd5("nueva1"), luis.get("clave"));
        assertEquals("1986-05-20", luis.get("fecha_nacimiento"));

        // The profile screen shows the new date, so the date saved here reaches what that screen
        // reads.
        EditarPerfilActivity perfil = Robolectric.buildActivity(EditarPerfilActivity.class).setup().get();
        assertEquals("1986-05-20", texto(perfil, R.id.txtFechaNacimientoEditarPerfil));
    }

    @Test
    public void datoVacioClavesDistintasOSinServidorNoSeGuardan() throws Exception {
        ActivityVerificacion v = abrir();
        // With no stored birth date, the picker opens on the current year.
        new SesionPreferences(v).guardarNacimiento("");
        pulsar(v, R.id.txtFechaNaciVerificar);
        assertEquals(LocalDate.now().getYear(), ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getYear());

        escribir(v, R.id.txtDniVerificar, "");
        pulsarYConfirmar(v.findViewById(R.id.btnGuardarVerificar), true);
        assertTrue(v.findViewById(R.id.txtDniVerificar).hasFocus());
        // An empty DNI is reported with a toast and by moving focus to the field, not with a
        // dialog.
        assertEquals("Por favor ingresa tu documento de identidad.", ShadowToast.getTextOfLatestToast());

        escribir(v, R.id.txtDniVerificar, "40112233");
        escribir(v, R.id.txtFechaNaciVerificar, "1985-03-02");
        escribir(v, R.id.txtNuevContVerificar, "nueva1");
        escribir(v, R.id.txtContDenuVerificar, "nueva2");

        pulsarYConfirmar(v.findViewById(R.id.btnGuardarVerificar), true);

        assertEquals("Las contraseñas ingresadas no son iguales", mensajeDialogo());
        // Passwords that differ clear both fields, so the user has to type them again.
        assertEquals("", texto(v, R.id.txtNuevContVerificar));
        assertEquals("", texto(v, R.id.txtContDenuVerificar));
        assertNull(shadowOf(v).getNextStartedActivity());

        servidor.detener();
        escribir(v, R.id.txtNuevContVerificar, "nueva1");
        escribir(v, R.id.txtContDenuVerificar, "nueva1");
        pulsarYConfirmar(v.findViewById(R.id.btnGuardarVerificar), true);
        assertEquals("No se pudo conectar con el servidor", mensajeDialogo());
        // The progress dialog has to close after a connection failure as well.
        assertFalse(v.pDialog.isShowing());
        assertNull(shadowOf(v).getNextStartedActivity());
        assertEquals("S", servidor.tabla("personas").get(1).get("nuevo"));
    }
}
