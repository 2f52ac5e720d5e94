/*
 * Lets the user book a condominium place for the date and day already stored in the session. On
 * creation, cargarLugar fetches the places, fills the static LugarCondominio list and the spinner,
 * shows the first photo and starts cargarHorarioLugar. That task fills the schedule and price of
 * the session's day. A later touch-driven spinner pick reloads the schedule and photo for that
 * place. The two time fields open a TimePickerDialog, and presionado decides which field receives
 * the result. The register button asks for confirmation, runs verificar and then agregarReserva,
 * which posts the booking and closes the screen on success.
 */
package soltevik.vivebien;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import soltevik.vivebien.negocio.LugarCondominio;
import soltevik.vivebien.negocio.Reserva;
import soltevik.vivebien.negocio.SesionPreferences;
import soltevik.vivebien.util.Funciones;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegistrarReservaActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
    FrameLayout btn;
    TextView txtFechaSeleccionada,txtHoraInicioSeleccionado,txtHorafinSeleccionado,txtHorarioI,txtHorarioF,txtPrecio;
    private static final String CERO = "0";
    private static final String DOS_PUNTOS = ":";
    public final Calendar c = Calendar.getInstance();
    /**
     * hora and minuto are read once, when the activity instance is created, so every picker opens
     * at that moment's time rather than at the time of the click.
     */
    final int hora = c.get(Calendar.HOUR_OF_DAY);
    final int minuto = c.get(Calendar.MINUTE);
    EditText txtHoraInicioReserva;
    EditText txtHoraFinReserva;
    TextView txtComentarioReserva;
    ProgressDialog pDialog;
    SesionPreferences sesion;
    /**
     * Holds 0 until a time field is clicked, then 1 for the start field or 2 for the end field.
     * onTimeSet reads it to choose where the picked time goes.
     */
    private int presionado = 0;
    Spinner spLugarReserva;
    /**
     * Set by onTouch and cleared after one handled selection. While it is false, onItemSelected
     * ignores selections, such as the one the spinner reports after setAdapter, which cargarLugar
     * has already handled for place 0.
     */
    boolean touch;
    ImageView imgLugar;
    /**
     * Refers to the static Reserva.listaReservas list, so it shares whatever other screens put
     * there.
     */
    ArrayList<Reserva> listaReserva =Reserva.listaReservas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registrar_reserva);
        this.setTitle("Registrar Reserva");
        sesion=new SesionPreferences(RegistrarReservaActivity.this);
        sesion.validarSesion();
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#BA007C")));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorReserva));
        }
        txtFechaSeleccionada= (TextView)findViewById(R.id.txtFechaSeleccionada);
        txtHoraInicioSeleccionado=(TextView)findViewById(R.id.txtHoraInicioSeleccionado);
        txtHorafinSeleccionado=(TextView)findViewById(R.id.txtHorafinSeleccionado);
        txtHorarioI=(TextView)findViewById(R.id.txtHorario);
        txtHorarioF=(TextView)findViewById(R.id.txtHorarioFin);
        txtPrecio=(TextView)findViewById(R.id.txtPrecio);
        imgLugar =(ImageView)findViewById(R.id.imgFotoReserva);
        // Comes from the session, and verificar rejects the booking if it is empty.
        txtFechaSeleccionada.setText(sesion.obtenerFechaSeleccionada());
        TextView txtDiaSeleccionada=(TextView)findViewById(R.id.txtDiaSeleccionada);
        // The day code is kept only in the session. dias() reads it from there to pick the
        // schedule row and the p_idDia value.
        txtDiaSeleccionada.setText(sesion.obtenerDiaSeleccionada());
        txtDiaSeleccionada.setVisibility(View.GONE);
        pDialog =new ProgressDialog(RegistrarReservaActivity.this);
        txtComentarioReserva=(TextView)findViewById(R.id.txtComentarioReserva);
        txtHoraInicioReserva =(EditText)findViewById(R.id.txtHoraInicioReserva);
        // Hiding the keyboard on focus keeps the field from being typed into, so times only arrive
        // through the picker.
        txtHoraInicioReserva.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                hideKeyboard(v);

            }
        });

        txtHoraInicioReserva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // presionado must be set before obtenerHora, because the picker callback reads it
                // when the user confirms.
                presionado = 1;
                hideKeyboard(v);
                obtenerHora();


            }
        });

        txtHoraFinReserva =(EditText)findViewById(R.id.txtHoraFinReserva);
        txtHoraFinReserva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presionado = 2;
                hideKeyboard(v);
                obtenerHora();
            }
        });
        spLugarReserva=(Spinner)findViewById(R.id.spLugarReserva);
        // The activity is both the selection listener and the touch listener, so a selection
        // counts only after the spinner has been touched.
        spLugarReserva.setOnItemSelectedListener(RegistrarReservaActivity.this);
        spLugarReserva.setOnTouchListener(this);
        // Runs in the background. Until it finishes the spinner has no adapter, so verificar fails
        // on the place check.
        cargarLugar lugares=new cargarLugar();
        lugares.execute();
        btn=(FrameLayout)findViewById(R.id.btnRegistrarReserva);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The booking goes ahead only when mensajeConfirmacion returns true and verificar
                // passes. Otherwise an empty field gives an error message.
                if(Funciones.mensajeConfirmacion(RegistrarReservaActivity.this,"Confirme","¿Desea realizar esta reserva?")){
                    if(verificar()){
                        pDialog.setMessage("Registrando...");
                        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        // The shared pDialog is shown here and dismissed in
                        // agregarReserva.onPostExecute.
                        pDialog.show();
                        agregarReserva reserva=new agregarReserva();
                        reserva.execute();
                    }else{
                        Funciones.mensajeError(RegistrarReservaActivity.this,"Verificar","Debe de completar todos los campos");
                    }

                }
            }


        });
        List<Reserva> reservaList = new ArrayList<>();
        for (int i = 0; i < listaReserva.size(); i++) {
            reservaList.add(Reserva.listaReservas.get(i));
        }


    }

    /**
     * Opens a 12-hour TimePickerDialog at the stored hora and minuto. On confirm it writes the
     * 12-hour text into the chosen EditText and the 24-hour "HH:mm:00" value into the matching
     * hidden label. For example, 14 and 5 give "02:05 p.m." and "14:05:00", and 0 and 5 give
     * "12:05 a.m." and "00:05:00".
     */
    private void obtenerHora() {
        TimePickerDialog recogerHora = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                String horaS,minutoS;
                // Pads to two digits, so hour 7 becomes "07" and minute 5 becomes "05".
                if(hourOfDay < 10)
                    horaS = CERO + String.valueOf(hourOfDay);
                else
                    horaS = String.valueOf(hourOfDay);
                if(minute < 10)
                    minutoS = CERO + String.valueOf(minute);
                else
                    minutoS = String.valueOf(minute);
                String AM_PM;
                if(hourOfDay < 12)
                    AM_PM = "a.m.";
                else
                    AM_PM = "p.m.";
                // The fields show the 12-hour form; the hidden labels keep the 24-hour one.
                int hora12 = hourOfDay % 12 == 0 ? 12 : hourOfDay % 12;
                String hora12S = hora12 < 10 ? CERO + hora12 : String.valueOf(hora12);
                // Any value other than 1, including 2, writes to the end field.
                if(presionado == 1) {
                    txtHoraInicioReserva.setText(hora12S + DOS_PUNTOS + minutoS + " " + AM_PM);
                    txtHoraInicioSeleccionado.setText(horaS + DOS_PUNTOS + minutoS +":00");
                } else {
                    txtHoraFinReserva.setText(hora12S + DOS_PUNTOS + minutoS + " " + AM_PM);
                    txtHorafinSeleccionado.setText(horaS + DOS_PUNTOS + minutoS +":00");
                }
            }
        }, hora, minuto, false);
        recogerHora.show();

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(touch){
            // The switch on the view id lets the same listener serve more spinners. Only
            // spLugarReserva is handled.
            switch (parent.getId()){

                case R.id.spLugarReserva:
                    // The spinner position indexes listaLugarCondominio directly. This holds
                    // because cargarLugar builds the list and the alias array in the same order.
                    cargarHorarioLugar horario=new cargarHorarioLugar(LugarCondominio.listaLugarCondominio.get(position).getId_detalle_condominio_lugar());
                    horario.execute();
                    String url=LugarCondominio.listaLugarCondominio.get(position).getUrl_foto();
                    Glide.with(RegistrarReservaActivity.this).load(url).placeholder(R.drawable.load).error(R.drawable.ic_error).centerCrop().into(imgLugar);
                    break;
            }
            touch=false;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        touch=true;
        return false;
    }
    /**
     * Hides the soft keyboard for the window that holds the given view.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    @Override
    public void onBackPressed() {
        this.finish();
    }
    /**
     * Only checks that the fields are not empty and a place is chosen. It never checks that the
     * start is before the end or that the times fall within the place's schedule.
     */
    public boolean verificar(){
        if(txtFechaSeleccionada.getText().toString().equalsIgnoreCase("")){
            return false;
        }else if(spLugarReserva.getSelectedItemPosition() == AdapterView.INVALID_POSITION){
            return false;
        }else if(txtHoraInicioReserva.getText().toString().equalsIgnoreCase("")){
            return false;
        }else if(txtHoraFinReserva.getText().toString().equalsIgnoreCase("")){
            return false;
        }else if(txtComentarioReserva.getText().toString().equalsIgnoreCase("")){
            return false;
        }
        return true;
    }

    /**
     * Posts the booking in the background, then reports the server's JSON reply on the main
     * thread. It reads the views and session from the background thread, so it expects them
     * unchanged while it runs.
     */
    public class agregarReserva extends AsyncTask<Void,Void,String> {
        @Override
        protected String doInBackground(Void... params) {
            HashMap<String,String> param=new HashMap<>();
            param.put("p_idPersona",sesion.obtenerCodigoPersona());
            param.put("p_idCondominio",sesion.obtenerIdCondominio());
            // Both place ids come from the entry at the spinner's selected position in the static
            // list.
            param.put("p_idLugar",LugarCondominio.listaLugarCondominio.get(spLugarReserva.getSelectedItemPosition()).getIdLugar());
            param.put("p_iddetallecondominiolugar",LugarCondominio.listaLugarCondominio.get(spLugarReserva.getSelectedItemPosition()).getId_detalle_condominio_lugar());
            // dias() turns the session's day code into the day id that the schedule rows also use.
            param.put("p_idDia",dias());
            // Sends the hidden 24-hour labels, not the 12-hour text shown in the fields.
            param.put("p_horaInicio",txtHoraInicioSeleccionado.getText().toString());
            param.put("p_horaFin", txtHorafinSeleccionado.getText().toString());
            param.put("p_comentario",txtComentarioReserva.getText().toString());
            param.put("p_fecha",sesion.obtenerFechaSeleccionada());
            return new Funciones().getHttpContent("https://www.condominio-app.example/controlador/reserva.agregar.controlador.php",param);
        }

        @Override
        protected void onPostExecute(String s) {
            try {
                // Dismissing first closes the dialog on every outcome, including parse failures.
                pDialog.dismiss();
                JSONObject jsonObjectPrincipal=new JSONObject(s);
                String msg=jsonObjectPrincipal.getString("mensaje");
                int estado=jsonObjectPrincipal.getInt("estado");
                // The body carries "ERROR" in "mensaje" for rejected bookings, with the reason in
                // "datos". Other estados show "mensaje" and parse failures an error.
                if(estado==200){
                    if(msg.equalsIgnoreCase("ERROR")){
                        Funciones.mensajeError(RegistrarReservaActivity.this,"Error",jsonObjectPrincipal.getString("datos"));
                    }else{
                        Funciones.mensajeInformacion(RegistrarReservaActivity.this,"Éxito",msg);
                        // Closes the screen only after a successful booking. Errors leave the form
                        // filled so it can be resubmitted.
                        finish();
                    }
                }else{
                    Funciones.mensajeError(RegistrarReservaActivity.this,"Error",msg);
                }
            }catch (Exception ex){
                Funciones.mensajeError(RegistrarReservaActivity.this,"Error","No se pudo registrar la reserva");
            }
        }
    }
    /**
     * Fetches the condominium's places and fills the static list, spinner, first photo and first
     * schedule.
     */
    public class cargarLugar extends AsyncTask<Void,Void,String>{
        /**
         * This field shadows the activity's pDialog, so the loading dialog is separate from the
         * one agregarReserva dismisses.
         */
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog=new ProgressDialog(RegistrarReservaActivity.this);
            pDialog.setMessage("Cargando Lugares de su Condominio...");
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.show();

        }

        @Override
        protected String doInBackground(Void... params) {
            Funciones funciones=new Funciones();
            HashMap<String,String> parametros=new HashMap<>();
            parametros.put("id_condominio",sesion.obtenerIdCondominio());
            String respuesta=funciones.getHttpContent("https://www.condominio-app.example/controlador/lugar.condominio.listar.controlador.php",parametros);
            return respuesta;
        }

        @Override
        protected void onPostExecute(String s) {
            pDialog.dismiss();
            // With an empty response the dialog closes, nothing else happens and the spinner stays
            // without an adapter.
            if(!s.isEmpty()){
                try{
                    JSONObject jsonObjectPrincipal=new JSONObject(s);
                    int estado=jsonObjectPrincipal.getInt("estado");

                    if(estado==200){
                        JSONArray jsonArrayDatos=jsonObjectPrincipal.getJSONArray("datos");
                        // Clearing before refilling keeps index i of the static list equal to
                        // alias[i] and to the spinner position.
                        LugarCondominio.listaLugarCondominio.clear();
                        String[] alias=new String[jsonArrayDatos.length()];
                        for(int i=0;i<jsonArrayDatos.length();i++){
                            JSONObject jsonObjectDatos=jsonArrayDatos.getJSONObject(i);
                            LugarCondominio ubicacion=new LugarCondominio();
                            ubicacion.setIdLugar(jsonObjectDatos.getString("id_lugar"));
                            ubicacion.setNombre(jsonObjectDatos.getString("nombre"));
                            ubicacion.setId_detalle_condominio_lugar(jsonObjectDatos.getString("id_detalle_condominio_lugar"));
                            ubicacion.setComentario(jsonObjectDatos.getString("descripcion"));
                            ubicacion.setUrl_foto(jsonObjectDatos.getString("url_foto"));
                            LugarCondominio.listaLugarCondominio.add(ubicacion);
                            alias[i]=jsonObjectDatos.getString("alias");
                        }
                        // Loads the schedule of the first place. With an empty "datos" array
                        // get(0) throws and the catch reports it.
                        cargarHorarioLugar lugar=new cargarHorarioLugar(LugarCondominio.listaLugarCondominio.get(0).getId_detalle_condominio_lugar());
                        lugar.execute();
                        ArrayAdapter<String> spUbicacion=new ArrayAdapter(RegistrarReservaActivity.this,android.R.layout.simple_spinner_dropdown_item,alias);
                        spLugarReserva.setAdapter(spUbicacion);
                        Glide.with(RegistrarReservaActivity.this).load(LugarCondominio.listaLugarCondominio.get(0).getUrl_foto()).placeholder(R.drawable.load).error(R.drawable.ic_error).centerCrop().into(imgLugar);
                    }else{
                        Funciones.mensajeError(RegistrarReservaActivity.this,"Error","No se pudieron cargar los lugares del condominio");
                    }
                }catch (Exception ex){
                    Funciones.mensajeError(RegistrarReservaActivity.this,"Error","No se pudieron cargar los lugares del condominio");
                }
            }
        }
    }

    /**
     * Fetches the schedule of one place (id_detalle_condominio) and shows the start, end and price
     * for the session's day.
     */
    public class cargarHorarioLugar extends AsyncTask<Void,Void,String>{

        String id_detalle_condominio;
        public cargarHorarioLugar(String codigo){
            this.id_detalle_condominio=codigo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The "..." placeholders stay if estado is not 200 or if no row matches the day. In
            // those cases no message is shown.
            txtHorarioI.setText("...");
            txtHorarioF.setText("...");
            txtPrecio.setText("...");
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String,String> parametros=new HashMap<>();
            parametros.put("id",id_detalle_condominio);
            return new Funciones().getHttpContent("https://www.condominio-app.example/controlador/ubicacion.horario.listar.controlador.php",parametros);
        }

        @Override
        protected void onPostExecute(String s) {
            if(!s.isEmpty()){

                try{
                    JSONObject jsonObjectPrincipal=new JSONObject(s);
                    int estado=jsonObjectPrincipal.getInt("estado");
                    if(estado==200){
                        JSONArray jsonArrayDatos=jsonObjectPrincipal.getJSONArray("datos");
                        for(int i=0;i<jsonArrayDatos.length();i++){
                            JSONObject jsonObjectDatos=jsonArrayDatos.getJSONObject(i);
                            // Compares each row's id_dia with dias(). If several rows match, the
                            // last one's values are the ones left on screen.
                            if(dias().equalsIgnoreCase(jsonObjectDatos.getString("id_dia"))){
                                // substring(0,5) keeps "HH:mm" from a value such as "08:30:00". A
                                // value shorter than five characters throws, and the catch below
                                // reports it.
                                txtHorarioI.setText(jsonObjectDatos.getString("hora_inicio").substring(0,5));
                                txtHorarioF.setText(jsonObjectDatos.getString("hora_fin").substring(0,5));
                                txtPrecio.setText(jsonObjectDatos.getString("precio"));
                            }
                        }
                    }
                }catch (Exception ex){
                    Funciones.mensajeError(RegistrarReservaActivity.this,"Error","No se pudo cargar el horario del lugar");
                }
            }
        }
    }
    /**
     * Maps the session day code to the day id sent to the server and matched in schedules: "1"
     * becomes "7", and "2" through "7" become "1" through "6". For example, "3" gives "2". Any
     * other value, including an empty one, gives "". The checks are separate ifs, so at most one
     * can match.
     */
    public String dias(){
        String dia="";
        if(sesion.obtenerDiaSeleccionada().equalsIgnoreCase("1")){
            dia="7";
        }
        if(sesion.obtenerDiaSeleccionada().equalsIgnoreCase("2")){
            dia="1";
        }
        if(sesion.obtenerDiaSeleccionada().equalsIgnoreCase("3")){
            dia="2";
        }
        if(sesion.obtenerDiaSeleccionada().equalsIgnoreCase("4")){
            dia="3";
        }
        if(sesion.obtenerDiaSeleccionada().equalsIgnoreCase("5")){
            dia="4";
        }
        if(sesion.obtenerDiaSeleccionada().equalsIgnoreCase("6")){
            dia="5";
        }
        if(sesion.obtenerDiaSeleccionada().equalsIgnoreCase("7")){
            dia="6";
        }
        return dia;
    }

}
