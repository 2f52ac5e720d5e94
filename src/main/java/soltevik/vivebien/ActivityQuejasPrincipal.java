/*
 * Collects an incident's type, title and description, and posts them to the back end from an
 * AsyncTask while a spinner dialog covers the screen. The chosen type travels through
 * SesionPreferences: the click stores it and the task reads it back. The reply's JSON decides the
 * outcome: an error dialog leaves the form open, while an information dialog is followed by
 * finish().
 */
package soltevik.vivebien;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import soltevik.vivebien.negocio.SesionPreferences;
import soltevik.vivebien.util.Funciones;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Reports a new incident: type, title and description go to the back end, which keeps it as
 * pending; ActivityMisQuejas reloads its list on resume.
 */
public class ActivityQuejasPrincipal extends AppCompatActivity {

    Spinner spTipoQueja;
    EditText txtTituloQueja, txtDescripcionQueja;
    Button btnEnviarQueja;
    ProgressDialog pDialog;
    SesionPreferences sesion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quejas_principal);
        setTitle("Reportar incidencia");

        sesion = new SesionPreferences(this);
        sesion.validarSesion();

        spTipoQueja = (Spinner) findViewById(R.id.spTipoQueja);
        txtTituloQueja = (EditText) findViewById(R.id.txtTituloQueja);
        txtDescripcionQueja = (EditText) findViewById(R.id.txtDescripcionQueja);
        pDialog = new ProgressDialog(this);

        btnEnviarQueja = (Button) findViewById(R.id.btnEnviarQueja);
        btnEnviarQueja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of trim(), fields holding only spaces count as empty. Nothing is sent
                // until both fields have text.
                if (txtTituloQueja.getText().toString().trim().length() <= 0
                        || txtDescripcionQueja.getText().toString().trim().length() <= 0) {
                    Funciones.mensajeError(ActivityQuejasPrincipal.this, "Verificar", "Debe de completar todos los campos");
                    return;
                }
                // The type is stored before the task starts because doInBackground reads it from
                // the session, not from the spinner.
                sesion.guardarTipoQuejaSeleccionada(spTipoQueja.getSelectedItem().toString());
                pDialog.setMessage("Enviando...");
                pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pDialog.show();
                new agregarQueja().execute();
            }
        });
    }

    /**
     * doInBackground returns either the raw body or Funciones.ERROR_CONEXION. onPostExecute then
     * handles both on the main thread.
     */
    public class agregarQueja extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> map = new HashMap<>();
            map.put("id_persona", sesion.obtenerIdPersona());
            map.put("tipo", sesion.obtenerTipoQuejaSeleccionada());
            map.put("titulo", txtTituloQueja.getText().toString());
            map.put("descripcion", txtDescripcionQueja.getText().toString());
            return new Funciones().getHttpContent("https://www.portal-residentes.example/controlador/queja.agregar.controlador.php", map);
        }

        @Override
        protected void onPostExecute(String resultado) {
            pDialog.dismiss();
            try {
                // The error marker from getHttpContent is not JSON, so a failed connection throws
                // here and lands in the catch. A reply missing estado or mensaje ends up there
                // too.
                JSONObject respuesta = new JSONObject(resultado);
                String mensaje = respuesta.getString("mensaje");
                // There are three outcomes. Estado 200 with mensaje "ERROR" shows datos as the
                // error. Estado 200 with any other mensaje shows that mensaje as success and
                // closes the form. Any other estado shows mensaje as the error.
                if (respuesta.getInt("estado") == 200) {
                    if (mensaje.equalsIgnoreCase("ERROR")) {
                        Funciones.mensajeError(ActivityQuejasPrincipal.this, "Error", respuesta.getString("datos"));
                    } else {
                        Funciones.mensajeInformacion(ActivityQuejasPrincipal.this, "Éxito", mensaje);
                        finish();
                    }
                } else {
                    Funciones.mensajeError(ActivityQuejasPrincipal.this, "Error", mensaje);
                }
            } catch (Exception e) {
                Funciones.mensajeError(ActivityQuejasPrincipal.this, "Error", "No se pudo conectar con el servidor");
            }
        }
    }
}
