/*
 * Lists the notifications for the session's condominium in a RecyclerView, with an empty-state
 * panel when there are none. A CargarNotificaciones task posts the condominium id on a background
 * thread, cargarListaNotificaciones parses the reply into a new static list and stores the raw
 * reply through the session, and onPostExecute gives the list to the adapter. Loads come only from
 * onCreate and swipe-to-refresh, and no progress dialog is used.
 */
package soltevik.vivebien;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import soltevik.vivebien.negocio.Notificacion;
import soltevik.vivebien.negocio.SesionPreferences;
import soltevik.vivebien.util.Funciones;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityNotificaciones extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView lvListado;
    private LinearLayout vNoNotificaciones;
    NotificacionesAdaptador adaptadorNotificaciones;
    /**
     * Static, so every instance of this screen reads and replaces the same list reference.
     */
    static ArrayList<Notificacion> notificaciones;

    /**
     * Raw reply of the latest load, kept so it can be parsed and then saved.
     */
    String resultadoDeNotificaciones;

    SesionPreferences sesion;
    SwipeRefreshLayout swipeContenedor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notificaciones);

        setTitle("Notificaciones");

        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
            // Turns off all StrictMode thread checks on the main thread for API levels above
            // FROYO.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        sesion = new SesionPreferences(this);
        sesion.validarSesion();

        swipeContenedor = (SwipeRefreshLayout) findViewById(R.id.refresh_layout_notificaciones);
        swipeContenedor.setColorScheme(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_blue_bright);
        swipeContenedor.setOnRefreshListener(this);

        notificaciones = new ArrayList<>();

        lvListado = findViewById(R.id.rvNotificaciones);
        vNoNotificaciones = (LinearLayout) findViewById(R.id.empty_state_container_notificaciones);

        // Starts on the empty list; each finished load passes its own list through setListaDatos.
        adaptadorNotificaciones = new NotificacionesAdaptador(this, notificaciones);
        lvListado.setAdapter(adaptadorNotificaciones);

        new CargarNotificaciones().execute();
    }

    private void notificacionesDisponibles(ArrayList<Notificacion> notificaciones) {
        // An empty list, including one left by a failed parse, shows the panel.
        if (notificaciones.size() == 0) {
            vNoNotificaciones.setVisibility(View.VISIBLE);
        } else {
            vNoNotificaciones.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // Checked before loading; the snackbar's retry action runs onRefresh again.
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

            swipeContenedor.setRefreshing(false);
            return;
        }
        swipeContenedor.setRefreshing(true);

        new CargarNotificaciones().execute();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Returns 1 once the request and parse call return, 0 if an exception escapes earlier.
     */
    public class CargarNotificaciones extends AsyncTask<Void, Void, Integer> {
        // The list this load filled, handed to the adapter on the main thread.
        ArrayList<Notificacion> lista;

        @Override
        protected Integer doInBackground(Void... voids) {
            Integer resultado = 0;
            try {

                HashMap<String, String> map = new HashMap<>();
                // Notifications are requested per condominium, not per person.
                map.put("id_condominio", sesion.obtenerIdCondominio());

                String result = new Funciones().getHttpContent("https://www.portal-residentes.example/controlador/notificaciones.listar.controlador.php", map);

                // Replaced with JSON whose "datos" is a string, so the parse fails, the list stays
                // empty, and the empty panel appears instead of the error toast.
                if (result.equalsIgnoreCase("******-----****")) {
                    result = "{\n" +
                            "    \"estado\": 500,\n" +
                            "    \"mensaje\": \"N\",\n" +
                            "    \"datos\": \"\"\n" +
                            "}";
                }

                resultadoDeNotificaciones = result;

                cargarListaNotificaciones(resultadoDeNotificaciones);
                // Takes the static list as this parse left it.
                lista = notificaciones;

                resultado = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultado;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The refresh indicator stops either way; on failure a toast is shown.
            if (result == 1) {

                notificacionesDisponibles(lista);
                lvListado.setAdapter(adaptadorNotificaciones);
                adaptadorNotificaciones.setListaDatos(lista);
                swipeContenedor.setRefreshing(false);
            } else {
                swipeContenedor.setRefreshing(false);
                Toast.makeText(ActivityNotificaciones.this,
                        "Ha ocurrido un error al cargar los datos de los reglamentos", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Fills a new shared static list from {"datos":[{titulo, descripcion, fecha_hora}]}. Unlike
     * the other screens, no entries are filtered by "estado".
     */
    private void cargarListaNotificaciones(String resultadoDeNotificaciones) {
        try {
            // A new list is assigned before parsing, so a failed reply leaves it empty rather than
            // holding old entries.
            notificaciones = new ArrayList<>();

            JSONObject jsonObject = new JSONObject(resultadoDeNotificaciones);
            JSONArray jsonArray = jsonObject.getJSONArray("datos");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonResult = jsonArray.getJSONObject(i);
                Notificacion not = new Notificacion();

                not.setTitulo(jsonResult.getString("titulo"));
                not.setDescripcion(jsonResult.getString("descripcion"));
                // The server's "fecha_hora" key feeds setFecha.
                not.setFecha(jsonResult.getString("fecha_hora"));

                // A missing key throws before this line, ending the loop and keeping the entries
                // added so far.
                notificaciones.add(not);
            }

            // Reached only when every entry parsed, so a failed reply is never saved.
            sesion.guardarNotificaciones(resultadoDeNotificaciones);

        } catch (Exception e) {
            System.out.println("Error: " + e.getMessage());
        }
    }
}
