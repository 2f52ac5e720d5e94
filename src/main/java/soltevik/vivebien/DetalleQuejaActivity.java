/*
 * Shows the incident stored in SesionPreferences: both texts directly, and the photo either as the
 * bundled logo or loaded by Glide. Nothing comes through the Intent, so the caller must store the
 * incident before starting this screen.
 */
package soltevik.vivebien;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import soltevik.vivebien.negocio.SesionPreferences;

import com.bumptech.glide.Glide;

/**
 * The incident that ActivityMisQuejas saved in the session: title, description and photo, or the
 * logo when it has none.
 */
public class DetalleQuejaActivity extends AppCompatActivity {

    SesionPreferences sesion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalle_queja);
        setTitle("Detalle de la incidencia");

        sesion = new SesionPreferences(this);
        sesion.validarSesion();

        ((TextView) findViewById(R.id.txtTituloDetalleQueja)).setText(sesion.obtenerTituloQueja());
        ((TextView) findViewById(R.id.txtDescripcionDetalleQueja)).setText(sesion.obtenerDescripcionQueja());
        ImageView imgQueja = (ImageView) findViewById(R.id.imgDetalleQueja);
        // The name "sin-foto.jpg", in any letter case, marks an incident without a photo. Any
        // other value is treated as a loadable URL: it shows a loading placeholder, switches to an
        // error image on failure, and is cropped to fill the view.
        if (sesion.obtenerURLdeFotoQueja().equalsIgnoreCase("sin-foto.jpg")) {
            imgQueja.setImageResource(R.drawable.ic_logo);
        } else {
            Glide.with(this).load(sesion.obtenerURLdeFotoQueja())
                    .placeholder(R.drawable.load).error(R.drawable.ic_error)
                    .centerCrop()
                    .into(imgQueja);
        }
    }
}
