/*
 * Goes straight to Main2Activity when a session is already open. Otherwise it checks both fields,
 * hashes the password with MD5, and posts the mail and hash from an AsyncTask while a progress bar
 * replaces the button text. On success, the reply's datos object is copied field by field into
 * SesionPreferences, and its nuevo flag picks the next screen. Every screen change finishes this
 * activity, so Back never returns to login.
 */
package soltevik.vivebien;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import soltevik.vivebien.databinding.ActivityLoginBinding;
import soltevik.vivebien.negocio.SesionPreferences;
import soltevik.vivebien.util.Funciones;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Launcher: checks mail and password with the back end and saves the person in the session. A
 * first-time resident goes on to ActivityVerificacion, which opens the session; anyone else gets
 * the session opened here and goes home.
 */
public class LoginActivity extends AppCompatActivity {

    ActivityLoginBinding binding;
    SesionPreferences sesion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        setTitle("Iniciar sesión");

        sesion = new SesionPreferences(LoginActivity.this);
        // This check runs before the click listener is set. Returning early leaves the button
        // unwired, which does not matter because the activity is finishing.
        if (sesion.sesionIniciada()) {
            startActivity(new Intent(LoginActivity.this, Main2Activity.class));
            finish();
            return;
        }

        binding.btnIniciarSesion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mail is checked first and takes focus. The password is checked only when the
                // mail has text, so each tap shows at most one toast.
                if (binding.txtEmailLogin.getText().toString().trim().length() <= 0) {
                    binding.txtEmailLogin.requestFocus();
                    Toast.makeText(LoginActivity.this, "Por favor ingresa tu correo.", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (binding.txtClaveLogin.getText().toString().trim().length() <= 0) {
                    binding.txtClaveLogin.requestFocus();
                    Toast.makeText(LoginActivity.this, "Por favor ingresa tu contraseña.", Toast.LENGTH_SHORT).show();
                    return;
                }
                binding.progressBar.setVisibility(View.VISIBLE);
                binding.text.setVisibility(View.GONE);
                // The mail is trimmed but the password is hashed untrimmed. Leading or trailing
                // spaces in the password therefore change the hash, even though the emptiness
                // check ignored them.
                new validarUsuario(binding.txtEmailLogin.getText().toString().trim(),
                        Funciones.convertPassMd5(binding.txtClaveLogin.getText().toString())).execute();
            }
        });
    }

    /**
     * Carries the mail and the already hashed password, so the plain password never reaches the
     * request.
     */
    public class validarUsuario extends AsyncTask<Void, Void, String> {
        String correo, clave;

        public validarUsuario(String correo, String clave) {
            this.correo = correo;
            this.clave = clave;
        }

        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> map = new HashMap<>();
            map.put("p_correo", correo);
            map.put("p_clave", clave);
            return new Funciones().getHttpContent("https://www.condominio.example/controlador/usuario.validar.controlador.php", map);
        }

        @Override
        protected void onPostExecute(String resultado) {
            // The progress bar is hidden before parsing, so the button text comes back whatever
            // the outcome, including a failed connection.
            binding.progressBar.setVisibility(View.GONE);
            binding.text.setVisibility(View.VISIBLE);
            try {
                JSONObject respuesta = new JSONObject(resultado);
                // Any estado other than 200 shows mensaje. Estado 200 with mensaje "ERROR" shows
                // datos as the error. Otherwise datos must be an object with every key read below;
                // a missing key makes getString throw, and the connection error is shown instead.
                if (respuesta.getInt("estado") != 200) {
                    Funciones.mensajeError(LoginActivity.this, "Error", respuesta.getString("mensaje"));
                } else if (respuesta.getString("mensaje").equalsIgnoreCase("ERROR")) {
                    Funciones.mensajeError(LoginActivity.this, "Error", respuesta.getString("datos"));
                } else {
                    JSONObject persona = respuesta.getJSONObject("datos");
                    sesion.guardarIdPersona(persona.getString("id_persona"));
                    sesion.guardarCodigoPersona(persona.getString("id_persona"));
                    sesion.guardarNombreUsuario(persona.getString("nombre"));
                    sesion.guardarPaterno(persona.getString("paterno"));
                    sesion.guardarMaterno(persona.getString("materno"));
                    sesion.guardarNacimiento(persona.getString("fecha_nacimiento"));
                    sesion.guardarCorreo(persona.getString("correo"));
                    sesion.guardarDni(persona.getString("dni"));
                    sesion.guardarTelefono(persona.getString("telefono1"));
                    sesion.guardarTelefono2(persona.getString("telefono2"));
                    sesion.guardarFoto(persona.getString("foto"));
                    sesion.guardarIdCondominio(persona.getString("id_condominio"));
                    sesion.guardarCondominio(persona.getString("condominio"));
                    sesion.guardarFotoCondominio(persona.getString("foto_condominio"));

                    Intent intent;
                    // The comparison ignores case, so "s" and "S" both lead to verification. Every
                    // other value, including an empty one, takes the home path.
                    if (persona.getString("nuevo").equalsIgnoreCase("S")) {
                        intent = new Intent(LoginActivity.this, ActivityVerificacion.class);
                    } else {
                        sesion.iniciarSesion(persona.getString("correo"));
                        intent = new Intent(LoginActivity.this, Main2Activity.class);
                    }
                    startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
                Funciones.mensajeError(LoginActivity.this, "Error", "No se pudo conectar con el servidor");
            }
        }
    }
}
