/*
 * Shows the title and content of the notification last stored in SesionPreferences. It reads
 * nothing from its Intent, so whichever screen opens it must store the notification first. The
 * texts are set once and are not refreshed while the screen stays open.
 */
package soltevik.vivebien;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import soltevik.vivebien.negocio.SesionPreferences;

/**
 * The notification that ActivityNotificaciones saved in the session, with its full text.
 */
public class DetalleNotificacionActivity extends AppCompatActivity {

    SesionPreferences sesion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_notificacion);
        setTitle("Notificación");

        sesion = new SesionPreferences(this);
        sesion.validarSesion();

        ((TextView) findViewById(R.id.txtTituloDetalleNotificacion)).setText(sesion.obtenerTituloNotificacion());
        ((TextView) findViewById(R.id.txtContenidoDetalleNotificacion)).setText(sesion.obtenerContenidoNotificacion());
    }
}
