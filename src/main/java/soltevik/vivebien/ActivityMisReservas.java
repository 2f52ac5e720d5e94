/*
 * Shows the signed-in person's reservations (Reserva) in a vertical RecyclerView, with an
 * empty-state panel when none are listed. A cargarListaReserva task fetches the list from a web
 * endpoint on a background thread, cargarListaDatos rebuilds listaDatos from the JSON, and
 * onPostExecute passes that list to the adapter and sets the panel's visibility. Loads are started
 * by onCreate, onResume, the sync menu item and swipe-to-refresh. The onCreate and menu loads
 * first show a non-cancelable spinner that the parse step closes.
 */
package soltevik.vivebien;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import soltevik.vivebien.negocio.Reserva;
import soltevik.vivebien.negocio.SesionPreferences;
import soltevik.vivebien.util.Funciones;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityMisReservas extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    MisReservasAdaptador adaptador;
    RecyclerView recyclerView;
    /**
     * A fresh list is put here by every parse; the adapter keeps the one it was last given.
     */
    ArrayList<Reserva> listaDatos;
    /**
     * Replaced by the sync menu item; closed in cargarListaDatos, or in onPostExecute when the
     * background step throws.
     */
    ProgressDialog pDialog;
    SesionPreferences sesion;
    SwipeRefreshLayout swipeContenedor;
    /**
     * Static, so it is stored on the class and refers to the panel of the last screen created.
     */
    public static LinearLayout vNoMisReservas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mis_reservas);

        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
            // On API levels above FROYO all StrictMode thread checks are switched off for the main
            // thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        sesion = new SesionPreferences(this);
        sesion.validarSesion();

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#BA007C")));
        // Cambiar el color de la barra de estado
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // These window flags are required on API 21+ for the status bar color to be drawn.
            window.setStatusBarColor(getResources().getColor(R.color.colorReserva));
        }

        recyclerView = (RecyclerView) findViewById(R.id.rvMisreserva);

        listaDatos = new ArrayList<>();

        // Bound to the empty starting list; each finished load passes its own list via
        // setListaDatos.
        adaptador = new MisReservasAdaptador(this, listaDatos);
        LinearLayoutManager linearLayout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayout);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adaptador);


        vNoMisReservas = (LinearLayout) findViewById(R.id.empty_state_container_mis_reserva);


        swipeContenedor = (SwipeRefreshLayout) findViewById(R.id.refresh_layout_mi_reserva_activity);
        swipeContenedor.setColorScheme(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_blue_bright);
        swipeContenedor.setOnRefreshListener(this);

        pDialog = new ProgressDialog(this);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setMessage("Cargando...");
        pDialog.setCancelable(false);
        pDialog.show();

        // Initial load; onResume runs next and queues another.
        new cargarListaReserva().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.btnSincronizar) {
            // The sync item shows a new "Actualizando..." dialog and overwrites the field.
            pDialog = new ProgressDialog(this);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setMessage("Actualizando...");
            pDialog.setCancelable(false);
            pDialog.show();

            new cargarListaReserva().execute();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void reservasDisponibles(ArrayList<Reserva> reservas) {
        // Zero reservations kept after filtering makes the panel visible; any other count hides
        // it.
        if (reservas.size() == 0) {
            vNoMisReservas.setVisibility(View.VISIBLE);
        } else {
            vNoMisReservas.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // Offline check first; the snackbar's retry action re-enters onRefresh and checks again.
        if (!new Funciones().isOnline(this)) {
            final Snackbar snackbar = Snackbar.make(swipeContenedor, "Sin conexión", Snackbar.LENGTH_LONG).setAction("VOLVER A INTENTAR", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRefresh();
                }
            });

            snackbar.setActionTextColor(Color.RED);
            View vw = snackbar.getView();
            TextView tv = (TextView)vw.findViewById(R.id.snackbar_text);
            tv.setTextColor(Color.WHITE);
            snackbar.show();

            // Ends the indicator the swipe started, since no task will end it.
            swipeContenedor.setRefreshing(false);
            return;
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        System.out.println("Refrescando");
        swipeContenedor.setRefreshing(true);

        new cargarListaReserva().execute();
    }

    /**
     * Result 1 means the request and the parse call returned; 0 means an exception escaped before
     * that.
     */
    public class cargarListaReserva extends AsyncTask<Void, Void, Integer> {
        // The list this load filled, handed to the adapter on the main thread.
        ArrayList<Reserva> lista;

        protected Integer doInBackground(Void... params) {
            Integer resultado = 0;

            try {

                Log.e("persona: ", sesion.obtenerIdPersona());

                HashMap<String, String> map = new HashMap<>();
                // The value sent under id_persona comes from obtenerCodigoPersona.
                map.put("id_persona", sesion.obtenerCodigoPersona());

                String stringURL = "https://www.portal-residentes.example/controlador/reservas.persona.listar.controlador.php";

                String result = new Funciones().getHttpContent(stringURL, map);

                // This reply becomes JSON with "datos" as a string, so getJSONArray fails in
                // cargarListaDatos, the list stays empty and the screen shows the empty panel with
                // resultado 1.
                if (result.equalsIgnoreCase("******-----****")) {
                    result = "{\n" +
                    "    \"estado\": 500,\n" +
                    "    \"mensaje\": \"N\",\n" +
                    "    \"datos\": \"\"\n" +
                    "}";
                }

                Log.e("resultado", result);
                cargarListaDatos(result);
                // Captures the list this parse just built for the main-thread step.
                lista = listaDatos;
                resultado = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultado;
        }

        protected void onPostExecute(Integer result) {
            // On failure, the refresh indicator and spinner dialog are stopped and a toast appears.
            if (result == 1) {

                reservasDisponibles(lista);
                recyclerView.setAdapter(adaptador);
                // No dismiss here on success; the parse step already closed the dialog.
                adaptador.setListaDatos(lista);
                swipeContenedor.setRefreshing(false);

            } else {
                pDialog.dismiss();
                swipeContenedor.setRefreshing(false);
                Toast.makeText(ActivityMisReservas.this, "Ha ocurrido un error al cargar los datos de la web service", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Puts a new list in listaDatos, then adds one Reserva per "datos" entry whose "estado" is not "E". Server
     * field names differ from the setters: "fecha" maps to setDia, "horas" to setHora_inicio,
     * "alias" to setLugar.
     */
    private void cargarListaDatos(String resultado) {
        try {
            listaDatos = new ArrayList<>();
            // The dismissal happens before parsing so the dialog closes even on malformed JSON. If
            // the request itself throws, onPostExecute dismisses it.
            pDialog.dismiss();

            JSONObject jsonObject = new JSONObject(resultado);
            // A missing or non-array "datos" throws here, and the list stays empty.
            JSONArray jsonArray = jsonObject.getJSONArray("datos");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject resul = jsonArray.getJSONObject(i);
                Reserva item = new Reserva();

                // A missing "estado" throws and stops the loop; entries added before it remain in
                // the list.
                String estado = resul.getString("estado");

                if (!estado.equalsIgnoreCase("E")) {
                    item.setId_reserva(resul.getString("id_reserva"));
                    item.setDia(resul.getString("fecha"));
                    item.setEstado(resul.getString("estado"));
                    item.setHora_inicio(resul.getString("horas"));
                    item.setComentario(resul.getString("comentario"));
                    item.setLugar(resul.getString("alias"));
                    item.setFoto(resul.getString("foto"));
                    // getDouble accepts a JSON number or a numeric string: "25.5" gives 25.5,
                    // while a non-numeric value throws and ends the loop.
                    item.setPrecio(resul.getDouble("precio"));
                    // Only entries with all eight fields readable reach the list.
                    listaDatos.add(item);
                }


            }
        } catch (Exception e) {
            // Logs and swallows the error, so doInBackground still reports success.
            Log.e("error", e.getLocalizedMessage());
        }
    }

    @Override
    protected void onResume() {

        // This also fires after onCreate, so the first display triggers two loads, each filling
        // its own list.
        new cargarListaReserva().execute();

        // The task is executed before super.onResume.
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Only this activity is finished.
        finish();
    }

}
