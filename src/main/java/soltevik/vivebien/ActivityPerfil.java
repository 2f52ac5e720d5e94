/*
 * Fills the profile texts once from the values SesionPreferences holds, then wires two buttons.
 * One opens EditarPerfilActivity on top of this screen; the other ends the session and replaces
 * the whole task with LoginActivity.
 */
package soltevik.vivebien;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import soltevik.vivebien.negocio.SesionPreferences;

/**
 * The resident's profile from the session. The texts are static so that EditarPerfilActivity can
 * refresh them after an update.
 */
public class ActivityPerfil extends AppCompatActivity {

    /**
     * These fields are static, so they outlive this instance and always hold the views of the most
     * recently created profile screen.
     */
    public static TextView txtCodigo, txtNombre, txtCorreo, txtCelular;
    Button btnEditarPerfil, btnCerrarSesion;
    SesionPreferences sesion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfil);
        setTitle("Mi perfil");

        sesion = new SesionPreferences(this);
        sesion.validarSesion();

        txtCodigo = (TextView) findViewById(R.id.txtCodigo);
        txtNombre = (TextView) findViewById(R.id.txtNombre);
        txtCorreo = (TextView) findViewById(R.id.txtCorreo);
        txtCelular = (TextView) findViewById(R.id.txtCelular);
        txtCodigo.setText(sesion.obtenerIdPersona());
        // The full name is three stored parts joined by single spaces, e.g. parts N, P and M give
        // "N P M".
        txtNombre.setText(sesion.obtenerNombreUsuario() + " " + sesion.obtenerPaterno() + " " + sesion.obtenerMaterno());
        txtCorreo.setText(sesion.obtenerCorreo());
        txtCelular.setText(sesion.obtenerTelefono());

        btnEditarPerfil = (Button) findViewById(R.id.btnEditarPerfil);
        btnEditarPerfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityPerfil.this, EditarPerfilActivity.class));
            }
        });

        btnCerrarSesion = (Button) findViewById(R.id.btnCerrarSesion);
        btnCerrarSesion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sesion.cerrarSesion();
                Intent intent = new Intent(ActivityPerfil.this, LoginActivity.class);
                // NEW_TASK with CLEAR_TASK drops every activity in the task, including any screen
                // under this one, so Back from login cannot return to a signed-in screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
