/*
 * Checks the main screen after a login: the resident's name and debt text, the token registration,
 * where each button leads, and the debt screen for a resident with debts and for one without. Each
 * case logs in through the shared helpers and builds the screen. It then calls completar() before
 * reading views or the servidor tables.
 */
package soltevik.vivebien;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InicioTest extends Ayuda {

    /**
     * Logs in before building Main2Activity so the screen finds an open session. It runs
     * completar() so the name and debt texts are filled by the time the caller reads them.
     */
    private Main2Activity inicio(String correo, String clave) {
        iniciarSesion(correo, clave);
        Main2Activity inicio = Robolectric.buildActivity(Main2Activity.class).setup().get();
        completar();
        return inicio;
    }

    /**
     * getNextStartedActivity takes the started intent off Robolectric's queue, so each call sees
     * only the screen this press opened. If the press opens nothing, the null result makes the
     * test fail.
     */
    private String abre(Activity a, int boton) {
        pulsar(a, boton);
        esperar(500);
        return shadowOf(a).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void inicioMuestraNombreDeudaBotonesYRegistraElToken() {
        Main2Activity inicio = inicio("ana@vivebien.example", "ana123");

        assertEquals("Ana", texto(inicio, R.id.txtUsuario));
        assertEquals("Su deuda es de:", texto(inicio, R.id.txtDecir));
        // 150.5 is the sum of Ana's two debts listed later, 80.25 + 70.25. The two trailing spaces
        // are part of the expected text.
        assertEquals("S/ 150.5  ", texto(inicio, R.id.txtDeudaTotalPrincipalMenu));
        Map<String, String> token = servidor.tabla("tokens").get(0);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), token.get("token"));
        assertEquals("45871236", token.get("dni"));

        assertEquals(".ActivityDeudaUsuario", abre(inicio, R.id.btnDeudaObservar));
        assertEquals(".ActivityDeudaCondominioDescarga", abre(inicio, R.id.btn1));
        assertEquals(".ActivityMisQuejas", abre(inicio, R.id.btn2));
        assertEquals(".ActivityReserva", abre(inicio, R.id.btn3));
        assertEquals(".ActivityPerfil", abre(inicio, R.id.btn4));
        assertEquals(".ActivityNotificaciones", abre(inicio, R.id.btnNotificaciones));
    }

    @Test
    public void deudasDelUsuarioEnRojoConUnaFilaPorDeuda() {
        Main2Activity inicio = inicio("ana@vivebien.example", "ana123");
        pulsar(inicio, R.id.btnDeudaObservar);
        esperar(500);
        ActivityDeudaUsuario deudas = Robolectric.buildActivity(ActivityDeudaUsuario.class,
                shadowOf(inicio).getNextStartedActivity()).setup().get();
        completar();

        assertEquals("S/.150.5", texto(deudas, R.id.txtDeudaTotal));
        // 0xFFF44336 is the red shown when a debt exists. Each row below is one debt's month, due
        // date and amount joined by '|'.
        assertEquals(0xFFF44336, ((ColorDrawable) deudas.findViewById(R.id.contenido_deuda).getBackground()).getColor());
        assertEquals("[Octubre 2026|2026-10-31|S/.80.25, Noviembre 2026|2026-11-30|S/.70.25]",
                filas(deudas, R.id.rvDeudaPersonal).toString());
    }

    @Test
    public void sinDeudaSeMuestraElMensajeYElColorAzul() {
        Main2Activity inicio = inicio("luis@vivebien.example", "luis123");
        assertEquals("¡Genial! No tienes deudas pendientes", texto(inicio, R.id.txtDecir));
        assertEquals(View.GONE, inicio.findViewById(R.id.btnDeudaObservar).getVisibility());

        // The debt screen is built here without an intent, since the button that opens it is
        // hidden. It still loads on its own for Luis: a zero total, a blue background and no list.
        ActivityDeudaUsuario deudas = Robolectric.buildActivity(ActivityDeudaUsuario.class).setup().get();
        completar();
        assertEquals("S/.0.00", texto(deudas, R.id.txtDeudaTotal));
        assertEquals(0xFF00BFFF, ((ColorDrawable) deudas.findViewById(R.id.contenido_deuda).getBackground()).getColor());
        assertEquals(View.GONE, deudas.findViewById(R.id.rvDeudaPersonal).getVisibility());
    }
}
