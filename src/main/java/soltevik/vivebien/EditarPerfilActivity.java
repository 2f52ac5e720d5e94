/*
 * Lets the signed-in user edit the profile held in SesionPreferences and send the changes to the
 * server. onCreate fills the form from the session and wires up the save button and the date
 * field. guardar then either closes when nothing changed, or validates the required fields, asks
 * for confirmation, shows a spinner and starts ActualizarInformacionTask. The task posts the
 * fields in the background and writes them back into the session only when the reply has estado
 * 200; its onPostExecute dismisses the spinner and reports the outcome. The session is the shared
 * state: it seeds the form, decides whether anything changed and is refreshed after a successful
 * update.
 */
package soltevik.vivebien;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import soltevik.vivebien.negocio.SesionPreferences;
import soltevik.vivebien.util.Funciones;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class EditarPerfilActivity extends AppCompatActivity {
    /**
     * dia, mes and ano hold the date the picker opens on; mes is zero-based like Calendar.MONTH,
     * so July is 6.
     */
    EditText txtNombreEditar,txtFecha,txtCorreo,txtNum1,txtNum2,txtMaterno,txtPaterno; private int dia,mes,ano;
    Button btnFecha,btnGuardar;
    /**
     * pDialog is created in the confirmation callback and dismissed in onPostExecute. Both run on
     * the main thread, and that callback finishes before onPostExecute can run, so the field is
     * already set when it is dismissed.
     */
    SesionPreferences sesion; ProgressDialog pDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editar_perfil);
        txtNombreEditar = (EditText)findViewById(R.id.txtNombreEditarPerfil);
        txtMaterno = (EditText)findViewById(R.id.txtMaternoEditarPerfil);
        txtPaterno = (EditText)findViewById(R.id.txtPaternoEditarPerfil);
        txtFecha = (EditText)findViewById(R.id.txtFechaNacimientoEditarPerfil);
        txtCorreo =(EditText )findViewById(R.id.txtEmailEditarPerfil);
        txtNum1 = (EditText)findViewById(R.id.txtNumero1EditarPerfil);
        txtNum2 = (EditText)findViewById(R.id.txtNumero2EditarPerfil);
        sesion = new SesionPreferences(this);
        // Colors the action bar. On Lollipop and later the status bar is colored too, which needs
        // the window to draw system bar backgrounds and not use a translucent status bar.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FEC800")));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPerfil));
        }
        // Seeds each field from the session, the same values guardar compares against, so an
        // untouched form counts as unchanged.
        txtNombreEditar.setText(sesion.obtenerNombreUsuario());txtMaterno.setText(sesion.obtenerMaterno());
        txtPaterno.setText(sesion.obtenerPaterno());txtFecha.setText(sesion.obtenerNacimiento());
        txtCorreo.setText(sesion.obtenerCorreo()); txtNum1.setText(sesion.obtenerTelefono()); txtNum2.setText(sesion.obtenerTelefono2());
        // The date button is hidden, so the picker is reached by tapping the date field, whose
        // listener is set below.
        btnFecha = (Button)findViewById(R.id.btnFecha);btnFecha.setVisibility(View.GONE);
        btnFecha.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onClick(View view) {
                fecha();
            }
        });
        btnGuardar =(Button)findViewById(R.id.btnGuardar);
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {guardar();
            }
        });
        txtFecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {fecha();
            }
        });
    }
    private void guardar(){
        // Closes without a request when every field matches the stored session value. The
        // comparison keeps case, so a change that only alters letter case (e.g. "ana" to "Ana")
        // is sent.
        if(txtNombreEditar.getText().toString().equals(sesion.obtenerNombreUsuario())
            && txtPaterno.getText().toString().equals(sesion.obtenerPaterno())
            && txtMaterno.getText().toString().equals(sesion.obtenerMaterno())
            && txtFecha.getText().toString().equals(sesion.obtenerNacimiento())
            && txtCorreo.getText().toString().equals(sesion.obtenerCorreo())
            && txtNum1.getText().toString().equals(sesion.obtenerTelefono())
            && txtNum2.getText().toString().equals(sesion.obtenerTelefono2())){
        finish();}
        else{
            // Required fields are checked in the order nombre, paterno, correo, num1. The first
            // one that is blank (whitespace-only counts as blank) gets focus and a toast, and
            // nothing is sent.
            if(txtNombreEditar.getText().toString().trim().length()<=0){
                txtNombreEditar.requestFocus();
                Toast.makeText(this,"Por favor ingresa el nombre.",Toast.LENGTH_SHORT).show();
            }
            else{
                if(txtPaterno.getText().toString().trim().length()<=0){
                    txtPaterno.requestFocus();
                    Toast.makeText(this,"Por favor ingresa el apellido paterno.",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // Materno is optional; a whitespace-only value is cleared so an empty string
                    // is sent instead of spaces.
                    if(txtMaterno.getText().toString().trim().length()<=0){
                        txtMaterno.setText("");
                    }
                    if(txtCorreo.getText().toString().trim().length()<=0){
                        txtCorreo.requestFocus();
                        Toast.makeText(this,"Por favor ingresa el correo electrónico.",Toast.LENGTH_SHORT).show();
                    }
                    else{
                        if(txtNum1.getText().toString().trim().length()<=0){
                            txtNum1.requestFocus();
                            Toast.makeText(this,"Por favor ingresa al menos un número de contacto",Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            // The second phone number is optional too; whitespace is cleared to an
                            // empty string for the same reason.
                            if(txtNum2.getText().toString().trim().length()<=0){
                                txtNum2.setText("");
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(EditarPerfilActivity.this);
                            // The "Sí" button, attached as the negative button, starts the update.
                            // "No" only dismisses the dialog and keeps the edits on screen.
                            builder.setMessage("¿Está seguro de actualizar sus datos?").setTitle("Confirme").setCancelable(false).setNegativeButton("Sí",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id){
                                            // The task receives the text as it stands at
                                            // confirmation time, with the person code from the
                                            // session as id.
                                            ActualizarInformacionTask task = new ActualizarInformacionTask(sesion.obtenerCodigoPersona(),
                                                    txtNombreEditar.getText().toString()
                                                    ,txtPaterno.getText().toString(),
                                                    txtMaterno.getText().toString(),
                                                    txtFecha.getText().toString(),
                                                    txtCorreo.getText().toString(),
                                                    txtNum1.getText().toString(),
                                                    txtNum2.getText().toString());
                                            task.execute();
                                            // The spinner cannot be cancelled, so the screen stays
                                            // blocked until onPostExecute dismisses it.
                                            pDialog = new ProgressDialog(EditarPerfilActivity.this);
                                            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                            pDialog.setMessage("Cargando...");
                                            pDialog.setCancelable(false);pDialog.show();
                                        } }).setPositiveButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    }
                }
            }
        }
    } private void fecha(){
        final Calendar c = Calendar.getInstance();
        // Parses the date in the field as "yyyy-MM-dd": year from chars 0-3, month 5-6, day 8-9.
        // "1990-07-15" gives ano=1990, mes=6 (zero-based for the picker), dia=15. An empty or
        // differently formatted value opens the picker on today.
        String fecha= txtFecha.getText().toString();
        dia = c.get(Calendar.DAY_OF_MONTH); mes = c.get(Calendar.MONTH); ano = c.get(Calendar.YEAR);
        if (fecha.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            dia = Integer.parseInt(fecha.substring(8,10));
            mes = Integer.parseInt(fecha.substring(5,7))-1;
            ano = Integer.parseInt(fecha.substring(0,4));
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.Theme_AppCompat_Light_Dialog,
                new DatePickerDialog.OnDateSetListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        String m, d;
                        // Zero-pads month and day so the text keeps the yyyy-MM-dd shape that
                        // fecha() parses: year 1990, monthOfYear 6 and dayOfMonth 5 give
                        // "1990-07-05".
                        if ((monthOfYear + 1) < 10) {
                            m = "0" + String.valueOf(monthOfYear + 1);
                        } else {
                            m = String.valueOf(monthOfYear + 1);
                        }
                        if (dayOfMonth < 10) {
                            d = "0" + String.valueOf(dayOfMonth);
                        } else {
                            d = String.valueOf(dayOfMonth);
                        }
                        txtFecha.setText(year + "-" + m + "-" + d);
                    }
                }, ano,mes, dia);
        datePickerDialog.show();
    }
    /**
     * Carries the form values captured at confirmation; doInBackground reads them to build the
     * request and to update the session.
     */
    public class ActualizarInformacionTask extends AsyncTask<Void, Void, String> {
        private String id;private String nombre; private String paterno;private String materno; private String fecha;private String correo;private String tel1;private String tel2;
        public ActualizarInformacionTask(String id, String nombre, String paterno, String materno, String fecha, String correo, String tel1, String tel2) {
            this.id = id;this.nombre = nombre;this.paterno = paterno;this.materno = materno;this.fecha = fecha;
            this.correo = correo;this.tel1 = tel1;this.tel2 = tel2;
        }
        @Override
        protected String doInBackground(Void... params) {
            try {
                HashMap<String, String> parametros = new HashMap<String, String>();
                // String.valueOf on a null String yields the text "null", so a null session value
                // is sent as that word.
                parametros.put("id", String.valueOf(id));parametros.put("nombre", String.valueOf(nombre));
                parametros.put("paterno", String.valueOf(paterno));parametros.put("materno", String.valueOf(materno));parametros.put("fecha_nacimiento", String.valueOf(fecha));
                parametros.put("correo", String.valueOf(correo));parametros.put("telefono1", String.valueOf(tel1));parametros.put("telefono2", String.valueOf(tel2));
                Funciones f = new Funciones();
                // Posts the parameters and expects a JSON reply with an integer estado and a
                // string mensaje; a missing key throws and ends in the catch below.
                String resultado = f.getHttpContent("https://www.portal-salud.example/controlador/cliente.actualizar.perfil.controlador.php", parametros);
                JSONObject objJson = new JSONObject(resultado);
                int estado = objJson.getInt("estado");String mensaje = objJson.getString("mensaje");Log.e("resultado",resultado);
                // Only estado 200 copies the submitted values into the session. This happens here
                // on the background thread, before onPostExecute reads the session to refresh the
                // other screens.
                if (estado == 200)
                {
                    sesion.guardarNombreUsuario(nombre);sesion.guardarPaterno(paterno);sesion.guardarMaterno(materno);sesion.guardarNacimiento(fecha);sesion.guardarCorreo(correo);sesion.guardarTelefono(tel1);sesion.guardarTelefono2(tel2); }
                // The raw reply is returned whatever estado was, so onPostExecute parses it again
                // to choose between success and error.
                return resultado;
            } catch (Exception e) {
                System.out.println(e.getMessage());
                // Any network or JSON failure returns "", which onPostExecute reports after
                // dismissing the spinner.
                return "";
            }
        } protected void onPostExecute(String rpta) {
            pDialog.dismiss();
            // An empty string means doInBackground failed; any other reply is parsed again.
            if (!rpta.isEmpty()) {
                try {
                    JSONObject jsonRootObject = new JSONObject(rpta);
                    int estado = jsonRootObject.getInt("estado");String mensaje = jsonRootObject.getString("mensaje");

                    if (estado == 200) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(EditarPerfilActivity.this);
                        builder.setMessage("Sus datos han sido actualizados con éxito!").setTitle("Genial!").setIcon(R.drawable.aceptar).setCancelable(false)
                                .setNegativeButton("Ok",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id){
                                                // Pressing Ok pushes the updated session values into
                                                // the static views of ActivityPerfil and
                                                // Main2Activity and then closes this screen. The
                                                // full name is nombre, paterno and materno joined by
                                                // spaces.
                                                ActivityPerfil.txtCodigo.setText(sesion.obtenerIdPersona());
                                                ActivityPerfil.txtNombre.setText(sesion.obtenerNombreUsuario()+" "+sesion.obtenerPaterno()+" "+sesion.obtenerMaterno());
                                                ActivityPerfil.txtCorreo.setText(sesion.obtenerCorreo());ActivityPerfil.txtCelular.setText(sesion.obtenerTelefono());
                                                Main2Activity.txtUsuario.setText(sesion.obtenerNombreUsuario());
                                                finish();
                                            } });
                        AlertDialog alert = builder.create();
                        alert.show(); }
                    else {
                        // Any other estado shows the server's mensaje in an error dialog, and the
                        // form stays open for another try.
                        Funciones.mensajeError(EditarPerfilActivity.this,"Error",mensaje);
                    }
                } catch (Exception e) {
                    // A reply that is not JSON with estado and mensaje ends here and only shows a
                    // toast.
                    Toast.makeText(EditarPerfilActivity.this, "", Toast.LENGTH_SHORT).show();
                }
            } else {
                Funciones.mensajeError(EditarPerfilActivity.this, "Error", "No se pudo conectar con el servidor");
            }
        }
    }
}
