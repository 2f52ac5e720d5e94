/*
 * Shows the condominium's reservations for one chosen day. A calendar that starts at today picks
 * the date. Each date pick, month scroll, swipe refresh or return to the screen starts a
 * cargarListaReservas task. That task posts the condominium id, the date in fecha and the person
 * code; cargarListaDatos then turns the JSON "datos" array into a fresh list of Reserva, which
 * onPostExecute hands to the adapter while showing or hiding the empty-state view. The register
 * button stores the chosen date and weekday in the session before it opens the registration
 * screen.
 */
package soltevik.vivebien;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import soltevik.vivebien.negocio.Reserva;
import soltevik.vivebien.negocio.SesionPreferences;
import soltevik.vivebien.util.Funciones;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarUtils;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityReserva extends AppCompatActivity implements View.OnClickListener
        ,OnDateSelectedListener, OnMonthChangedListener
        ,SwipeRefreshLayout.OnRefreshListener{

    SwipeRefreshLayout swipeContenedor;
    RecyclerView rvReservaActivity;
    Button btnRegistrarReserva;
    /**
     * Weekday of the chosen date as Calendar.DAY_OF_WEEK text, 1 for Sunday to 7 for Saturday; it
     * is stored in the session when the user registers.
     */
    String diaSemana;
    /**
     * Replaced by a new list on every parse, so the adapter gets each new list through
     * setListaDatos instead of seeing this one change.
     */
    ArrayList<Reserva> listaDatos;
    ReservasAdaptador adaptadorReserva;
    MaterialCalendarView calendarView;
    Calendar calendar;
    /**
     * Year, 1-based month and day of the chosen date.
     */
    int anio, mes , dia;
    String todayDate;
    TextView prueba,txtFechaSeleccionadaTexto;
    /**
     * Chosen date as yyyy-MM-dd; the background load reads it when it runs, and it is also shown
     * in txtFechaSeleccionadaTexto.
     */
    String fecha;
    ImageView imgLugarReserva;
    /**
     * Spinner shown once in onCreate; it closes when parsing begins or when a load fails.
     */
    ProgressDialog pDialog;
    private LinearLayout vNoReserva;
    SesionPreferences sesion;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserva);

        // Created early because every load reads the condominium id and the person code from it.
        sesion = new SesionPreferences(ActivityReserva.this);
        sesion.validarSesion();


        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#BA007C")));

        // Coloring the status bar needs API 21; the added flag lets the window draw the bar
        // background, and clearing translucency lets the color show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(this.getResources().getColor(R.color.colorReserva));
        }

        rvReservaActivity = (RecyclerView)findViewById(R.id.rvReservaActivity);
        listaDatos = new ArrayList<>();
        // The adapter starts on this empty list, and later loads pass it their own lists.
        adaptadorReserva = new ReservasAdaptador(ActivityReserva.this,listaDatos);

        //===================== Layout ==================================
        RecyclerView.LayoutManager layout = new GridLayoutManager(ActivityReserva.this,1);
        // A grid with a span of 1 lays the reservations out in a single column.
        rvReservaActivity.setLayoutManager(layout);

        //===================== Animacion ==================================

        rvReservaActivity.setItemAnimator(new DefaultItemAnimator());

        //===================== Adaptador ==================================

        rvReservaActivity.setAdapter(adaptadorReserva);

        calendarView = (MaterialCalendarView)findViewById(R.id.calendarView);

        // The calendar reports its own events to this activity through onDateSelected and
        // onMonthChanged.
        calendarView.setSelectionColor(getResources().getColor(R.color.colorPrimary));
        calendarView.setOnDateChangedListener(this);
        calendarView.setOnMonthChangedListener(this);


        btnRegistrarReserva = (Button) findViewById(R.id.btnRegistrarReserva);
        btnRegistrarReserva.setOnClickListener(this);
        txtFechaSeleccionadaTexto = (TextView)findViewById(R.id.txtFechaSeleccionadaTexto);
        vNoReserva = (LinearLayout) findViewById(R.id.empty_state_container);

        prueba = (TextView)findViewById(R.id.prueba);
        imgLugarReserva =(ImageView)findViewById(R.id.imgLugarReserva);

        //========================Swipe===================================================================
        swipeContenedor = (SwipeRefreshLayout)findViewById(R.id.refresh_layout_reserva_activity);
        swipeContenedor.setColorScheme(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_blue_bright);
        swipeContenedor.setOnRefreshListener(this);
        //========================FinSwipeInicio===================================================================

        calendar = Calendar.getInstance(TimeZone.getDefault());



        pDialog = new ProgressDialog(ActivityReserva.this);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setMessage("Cargando...");

        // Not cancelable, so the user waits until cargarListaDatos or a failed load dismisses it.
        pDialog.setCancelable(false);
        pDialog.show();


        // Calendar.MONTH is zero-based, so 1 is added; January (0) becomes 1.
        mes = calendar.get(Calendar.MONTH)+1;
        anio = calendar.get(Calendar.YEAR);
        dia = calendar.get(Calendar.DAY_OF_MONTH);

        diaSemana = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
        String diaC = String.valueOf(dia);
        String mesC = String.valueOf(mes);
        String dia2C = String.valueOf(dia);
        String mes2C = String.valueOf(mes);

        // Pads one-digit values with a leading zero so the date keeps a fixed yyyy-MM-dd width:
        // day 5 becomes "05", and day 12 stays "12".
        if (dia2C.length()==1) diaC = "0"+String.valueOf(dia);

        if (mes2C.length()==1) mesC = "0"+String.valueOf(mes);
        if (dia2C.length()==2) diaC = String.valueOf(dia);
        if (mes2C.length()==2) mesC = String.valueOf(mes);



        // For example, month 3 and day 5 give anio-03-05.
        todayDate = anio+"-"+mesC+"-"+diaC;

        fecha = todayDate;



        // Setting today as both the selection and the minimum date keeps earlier days from being
        // chosen.
        calendarView.setSelectedDate(calendar);
        calendarView.state().edit()
                .setMinimumDate(calendar)
                .commit();

        txtFechaSeleccionadaTexto.setText(fecha);
        // First load, for today's date.
        new cargarListaReservas().execute();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_reserva, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()) {

            // Opens the list of the user's own reservations.
            case R.id.btnMisReservas:
                Intent intent = new Intent(ActivityReserva.this,ActivityMisReservas.class);
                startActivity(intent);
                return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.btnRegistrarReserva) {
            // Stores the displayed text, which holds the same value as fecha after every date pick
            // or month change.
            sesion.guardarFechaSeleccionada(txtFechaSeleccionadaTexto.getText().toString());
            sesion.guardarDiaSeleccionada(diaSemana);
            Intent intent = new Intent(ActivityReserva.this, RegistrarReservaActivity.class);
            startActivity(intent);

        }
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget,
                               @NonNull CalendarDay date, boolean selected) {
        // Clears the visible rows at once while the new load runs.
        rvReservaActivity.removeAllViewsInLayout();

        // CalendarDay counts months from 0, as Calendar does, so 1 is added.
        mes = date.getMonth()+1;
        anio = date.getYear();
        dia = date.getDay();


        // The weekday comes from the widget's current selection, which is this date when selected
        // is true.
        diaSemana = String.valueOf(CalendarUtils.getDayOfWeek(widget.getSelectedDate().getCalendar()));

        String dia2String = String.valueOf(dia);
        String mes2String = String.valueOf(mes);
        String dia2 = String.valueOf(dia);
        String mes2 = String.valueOf(mes);

        // Same zero padding as in onCreate: 7 becomes "07".
        if (dia2.length()==1) dia2String = "0"+String.valueOf(dia);

        if (mes2.length()==1) mes2String = "0"+String.valueOf(mes);

        if (dia2.length()==2) dia2String = String.valueOf(dia);

        if (mes2.length()==2) mes2String = String.valueOf(mes);




        fecha=anio+"-"+mes2String+"-"+dia2String;
        // The task reads fecha when it runs, so fecha must be set before this call.
        new cargarListaReservas().execute();

        txtFechaSeleccionadaTexto.setText(fecha);
    }


    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        // Scrolling the month keeps the date selected in the calendar, whose weekday is diaSemana.
        if (widget.getSelectedDate() != null) date = widget.getSelectedDate();

        // Rebuilds fecha but leaves diaSemana as it was, so the weekday still belongs to the last
        // picked date.
        mes = date.getMonth()+1;
        anio = date.getYear();
        dia = date.getDay();

        String dia2String = String.valueOf(dia);
        String mes2String = String.valueOf(mes);
        String dia2 = String.valueOf(dia);
        String mes2 = String.valueOf(mes);

        if (dia2.length()==1) dia2String = "0"+String.valueOf(dia);

        if (mes2.length()==1) mes2String = "0"+String.valueOf(mes);

        if (dia2.length()==2) dia2String = String.valueOf(dia);

        if (mes2.length()==2) mes2String = String.valueOf(mes);




        fecha=anio+"-"+mes2String+"-"+dia2String;

        new cargarListaReservas().execute();
        txtFechaSeleccionadaTexto.setText(fecha);
    }



    @Override
    public void onRefresh() {

        Funciones funciones = new Funciones();
        // When offline, no load starts and a Snackbar with a retry action appears instead.
        if (!funciones.isOnline(this)) {
            Snackbar snackbar = Snackbar
                    .make(swipeContenedor, "Sin conexión", Snackbar.LENGTH_LONG)
                    .setAction("VOLVER A INTENTAR", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Retrying calls onRefresh again, which checks the connection again.
                            onRefresh();
                        }
                    });
            snackbar.setActionTextColor(Color.RED);
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);

            snackbar.show();
            // Stops the pull indicator, since no load will end it.
            swipeContenedor.setRefreshing(false);
        } else {

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            System.out.println("Refrescando");

            // The indicator stays on until onPostExecute turns it off.
            swipeContenedor.setRefreshing(true);
            new cargarListaReservas().execute();
        }
    }

    //=========================Conexion Base de Datos=============================================================================================

    public class cargarListaReservas extends AsyncTask<Void, Void, Integer>{
        // The list this load filled, handed to the adapter on the main thread.
        ArrayList<Reserva> lista;

        /**
         * Runs off the main thread; any exception, including a null reply failing at
         * equalsIgnoreCase, returns 0.
         */
        @Override
        protected Integer doInBackground(Void... params) {
            Integer resultado = 0;
            try{

                //======================Conexion Recibir==============================
                HashMap<String, String> postDataParams = new HashMap<String, String>();
                // Filters by condominium, date and person; these are the three values the server
                // receives.
                postDataParams.put("p_idCondominio", sesion.obtenerIdCondominio());
                postDataParams.put("p_fecha", fecha);
                postDataParams.put("id_persona",sesion.obtenerCodigoPersona());
                String urlBase= "https://www.condominio-app.example/controlador/reserva.listar.controlador.php";

                Funciones funciones = new Funciones();
                String result = funciones.getHttpContent(urlBase,postDataParams);

                // This reply string is replaced by a status-500 JSON whose "datos" is an empty
                // string; getJSONArray then throws inside cargarListaDatos, which catches it, so
                // the load ends with an empty list.
                if(result.equalsIgnoreCase("******-----****"))
                    result = "{\n" +
                            "    \"estado\": 500,\n" +
                            "    \"mensaje\": \"N\",\n" +
                            "    \"datos\": \"\"\n" +
                            "}";
                //======================FinConexion==============================


                cargarListaDatos(result);
                // cargarListaDatos has just replaced listaDatos, so lista is this load's own list.
                lista = listaDatos;




                // Set to 1 even when parsing failed, because cargarListaDatos catches its own
                // errors; in that case the list is empty or partial.
                resultado = 1;
            }catch (Exception ex){
                resultado = 0;
                ex.printStackTrace();
            }
            return resultado;
        }

        @Override
        protected void onPostExecute(Integer s) {
            if(s == 1){


                // The empty-state view is visible only when the list has no rows.
                if(lista.size()!=0)
                {
                    vNoReserva.setVisibility(View.GONE);
                }else {
                    vNoReserva.setVisibility(View.VISIBLE);
                }

                // Attaches the adapter again, then gives it this load's list.
                rvReservaActivity.setAdapter(adaptadorReserva);
                adaptadorReserva.setListaDatos(lista);
                swipeContenedor.setRefreshing(false);
            }else {
                // The failure path closes the spinner itself, because cargarListaDatos may not
                // have run.
                pDialog.dismiss();
                swipeContenedor.setRefreshing(false);
                Toast.makeText(ActivityReserva.this,"Ha ocurrido un error al cargar los datos",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a new list from the reply's "datos" array. Each element needs all nine fields, and a
     * missing field or wrong type throws; the catch then leaves only the rows parsed before the
     * bad element.
     */
    private void cargarListaDatos(String result) {

        try{

            listaDatos = new ArrayList<>();
            // The loading dialog closes when parsing starts, whatever the result.
            pDialog.dismiss();

            JSONObject jsonObject = new JSONObject(result);
            JSONArray array = jsonObject.getJSONArray("datos");

            for (int i = 0;i<array.length();i++){

                JSONObject object = array.getJSONObject(i);


                Reserva reserva = new Reserva();

                reserva.setId_reserva(object.getString("id_reserva"));

                reserva.setComentario(object.getString("comentario"));

                reserva.setHora_inicio(object.getString("hora_inicio"));

                reserva.setHora_fin(object.getString("hora_fin"));

                reserva.setEstado(object.getString("estado"));

                // The reply's "alias" field is stored as the place of the reservation.
                reserva.setLugar(object.getString("alias"));

                // getDouble throws unless "precio" can be read as a number, and that ends parsing
                // for this and any later rows.
                reserva.setPrecio(object.getDouble("precio"));

                reserva.setPersona(object.getString("id_persona"));
                reserva.setFoto(object.getString("url_foto"));

                listaDatos.add(reserva);

            }

        }catch (Exception e){

            System.out.println("Error: "+ e.getMessage());
        }

    }

    //================Fin Conexion Base de datos============================================================================================



    @Override
    protected void onResume() {

        // onResume also runs right after onCreate, so the first display starts two loads; later it
        // reloads the list when the user comes back from another screen.
        new cargarListaReservas().execute();

        super.onResume();
    }
}
