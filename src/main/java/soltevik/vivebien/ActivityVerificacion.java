/*
 * Completes a new user's first sign-in. The form takes an identity document, an email, one
 * required and one optional phone, a birth date picked from a dialog, and a new password typed
 * twice. After a confirmation and field-by-field checks, editarUsuarioNuevo posts these values
 * with the password as an MD5 hash, along with the session's person code. A status 200 reply whose
 * message is not "error" opens Main2Activity and writes the entered values into the session; any
 * other reply, or one that cannot be read, shows an error dialog.
 */
package soltevik.vivebien;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import soltevik.vivebien.negocio.SesionPreferences;
import soltevik.vivebien.util.Funciones;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class ActivityVerificacion extends AppCompatActivity {

    /**
     * Day, zero-based month and year on which the date picker opens.
     */
    private int dia, mes, ano;
    EditText txtDniVerificar, txtCorreoVerificar, txtNumeroContVerificar,txtNumeroOpVerificar,
            txtFechaNaciVerificar, txtNuevContVerificar,txtContDenuVerificar;
    Button btnGuardarVerificar;
    /**
     * Shown when the form is submitted and dismissed in the task's onPostExecute.
     */
    ProgressDialog pDialog;


    SesionPreferences sesion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verificacion);

        setTitle("Bienvenido nuevo usuario");

        sesion = new SesionPreferences(ActivityVerificacion.this);

        txtDniVerificar = (EditText)findViewById(R.id.txtDniVerificar);
        txtCorreoVerificar = (EditText)findViewById(R.id.txtCorreoVerificar);
        txtNumeroContVerificar = (EditText)findViewById(R.id.txtNumeroContVerificar);
        txtNumeroOpVerificar = (EditText)findViewById(R.id.txtNumeroOpVerificar);
        txtFechaNaciVerificar = (EditText)findViewById(R.id.txtFechaNaciVerificar);
        // Tapping the birth date field opens the picker instead of taking typed text.
        txtFechaNaciVerificar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fecha();

            }
        });
        txtNuevContVerificar = (EditText)findViewById(R.id.txtNuevContVerificar);
        txtContDenuVerificar = (EditText)findViewById(R.id.txtContDenuVerificar);


        pDialog = new ProgressDialog(ActivityVerificacion.this);

        btnGuardarVerificar = (Button) findViewById(R.id.btnGuardarVerificar);
        btnGuardarVerificar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks and the submission run only when mensajeConfirmacion returns true.
                if (Funciones.mensajeConfirmacion(ActivityVerificacion.this, "Confirme", "¿Desea Confirmar sus Datos?")) {


                // Fields are checked in form order; the first one that is empty after trimming
                // gets focus and a message, and the optional second phone is never checked.
                if (txtDniVerificar.getText().toString().trim().length() <= 0) {
                    txtDniVerificar.requestFocus();
                    Toast.makeText(ActivityVerificacion.this, "Por favor ingresa tu documento de identidad.", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (txtCorreoVerificar.getText().toString().trim().length() <= 0) {
                    txtCorreoVerificar.requestFocus();
                    Toast.makeText(ActivityVerificacion.this, "Por favor ingresa tu correo.", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (txtNumeroContVerificar.getText().toString().trim().length() <= 0) {
                    txtNumeroContVerificar.requestFocus();
                    Toast.makeText(ActivityVerificacion.this, "Por favor ingresa tu número.", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (txtFechaNaciVerificar.getText().toString().trim().length() <= 0) {
                    txtFechaNaciVerificar.requestFocus();
                    Toast.makeText(ActivityVerificacion.this, "Por favor ingresa tu fecha de nacimiento.", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (txtNuevContVerificar.getText().toString().trim().length() <= 0) {
                    txtNuevContVerificar.requestFocus();
                    Toast.makeText(ActivityVerificacion.this, "Por favor ingresa tu nueva contraseña.", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (txtContDenuVerificar.getText().toString().trim().length() <= 0) {
                    txtContDenuVerificar.requestFocus();
                    Toast.makeText(ActivityVerificacion.this, "Por favor repite la contraseña.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The passwords are compared without trimming, so a trailing space makes them
                // differ; on a mismatch both fields are cleared and the first one gets focus.
                if (!txtNuevContVerificar.getText().toString()
                        .equals(txtContDenuVerificar.getText().toString())) {
                    txtNuevContVerificar.setText("");
                    txtContDenuVerificar.setText("");
                    txtNuevContVerificar.requestFocus();
                        Funciones.mensajeError(ActivityVerificacion.this, "Verificar", "Las contraseñas ingresadas no son iguales");
                    return;
                }
                pDialog.setMessage("Registrando...");
                pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

                pDialog.show();
                // The task reads the field values when it runs, so the form should not change
                // while the spinner is up.
                new editarUsuarioNuevo().execute();

                }
            }


        });
    }

    /**
     * Opens a date picker on the stored birth date when there is one, and writes the chosen date
     * back as yyyy-MM-dd.
     */
    private void fecha(){
        Calendar c = Calendar.getInstance();

        String fecha = sesion.obtenerNacimiento();

        // Without a stored "yyyy-MM-dd" birth date the picker opens on today.
        dia = c.get(Calendar.DAY_OF_MONTH); mes = c.get(Calendar.MONTH); ano = c.get(Calendar.YEAR);
        // The pattern checks only the first ten characters, so a value with trailing text still
        // parses. For example, characters 5–6 "07" and 8–9 "15" give mes 6 and dia 15, the month
        // shifted to the picker's zero-based count.
        if (fecha.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            dia = Integer.parseInt(fecha.substring(8,10));
            mes = Integer.parseInt(fecha.substring(5,7))-1;
            ano = Integer.parseInt(fecha.substring(0,4));
        }


        DatePickerDialog recogerFecha = new DatePickerDialog(this, R.style.Theme_AppCompat_Light_Dialog,
                new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

              String  fecha1 = "";
                String  fecha2 = "";
                //le sumamos 1 ya que enero esta representado por el 0
                final int mesActual = monthOfYear + 1;

                // Pads month and day to two digits: monthOfYear 2 and day 9 produce "-03-09".
                if (mesActual < 10){
                    fecha1 = "0"+String.valueOf(mesActual);
                }else {
                    fecha1 = String.valueOf(mesActual);
                }

                if (dayOfMonth < 10){
                    fecha2 = "0"+String.valueOf(dayOfMonth);
                }else {
                    fecha2 = String.valueOf(dayOfMonth);
                }

                txtFechaNaciVerificar.setText(year + "-" + fecha1 + "-" + fecha2);

            }
        },ano, mes, dia);
        recogerFecha.show();
    }


    //==================================COnsumiendo Web ====================================================================================================================================

    public class editarUsuarioNuevo extends AsyncTask<Void, Void, String> {

        /**
         * Sends the form fields and the session's person code, then returns the raw reply so it is
         * parsed on the main thread.
         */
        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("p_numero_documento", txtDniVerificar.getText().toString());
            postDataParams.put("p_correo", txtCorreoVerificar.getText().toString());
            postDataParams.put("p_telefono1", txtNumeroContVerificar.getText().toString());
            postDataParams.put("p_telefono2", txtNumeroOpVerificar.getText().toString());
            postDataParams.put("p_fecha_nacimiento", txtFechaNaciVerificar.getText().toString());
            // Only the MD5 hash of the new password is sent; the repeat field is used only for the
            // local match check.
            postDataParams.put("p_clave", Funciones.convertPassMd5(txtNuevContVerificar
                    .getText().toString()));
            postDataParams.put("p_id_persona", sesion.obtenerCodigoPersona());



            String urlBase = "https://www.condominio-app.example/controlador/cliente.nuevo.controlador.php";
            Funciones funciones = new Funciones();
            String result = funciones.getHttpContent(urlBase, postDataParams);

            return result;
        }

        @Override
        protected void onPostExecute(String result) {


            JSONObject jsonObject = null;

            try {
                // A null or non-JSON reply, or a missing "mensaje" or "estado", jumps to the catch
                // and shows the connection error.
                jsonObject = new JSONObject(result);

                String mensaje = jsonObject.getString("mensaje");
                int estado = jsonObject.getInt("estado");

                pDialog.dismiss();

                pDialog.dismiss();

                if (estado == 200) {
                    // Status 200 can still report a failure: a mensaje of "error", in any case,
                    // puts the details from "datos" into the error dialog.
                    if (mensaje.equalsIgnoreCase("error")) {
                        String datos = jsonObject.getString("datos");


                        Funciones.mensajeError(ActivityVerificacion.this, "Error",datos);


                    } else {




                        Intent intent = new Intent(ActivityVerificacion.this, Main2Activity.class);
                        startActivity(intent);
                        // finish only schedules the closing, so the session writes below still run
                        // and use the form's values.
                        finish();

                        // The email is used to start the session and is also saved as the stored
                        // email.
                        sesion.iniciarSesion(txtCorreoVerificar.getText().toString());
                        sesion.guardarTelefono(txtNumeroContVerificar.getText().toString());
                        sesion.guardarTelefono2(txtNumeroOpVerificar.getText().toString());
                        sesion.guardarCorreo(txtCorreoVerificar.getText().toString());
                        sesion.guardarDni(txtDniVerificar.getText().toString());
                        sesion.guardarNacimiento(txtFechaNaciVerificar.getText().toString());


                    }
                } else {
                    // A status other than 200 shows the server's own message.
                    Funciones.mensajeError(ActivityVerificacion.this, "Error",mensaje);

                }
            } catch (Exception e) {
                pDialog.dismiss();
                Funciones.mensajeError(ActivityVerificacion.this, "Error", "No se pudo conectar con el servidor");
            }
        }
    }








}
