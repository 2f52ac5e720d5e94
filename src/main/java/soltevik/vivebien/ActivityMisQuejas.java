/*
 * Shows the signed-in person's reported incidents (Queja) in a vertical RecyclerView, with an
 * empty-state panel when none are left to show. Every load is a cargarListaQueja task. Its
 * background step posts the person id to a web endpoint and calls cargarListaDatos to build a
 * fresh listaDatos from the JSON reply; its main-thread step hands that list to the adapter and
 * toggles the empty panel. Loads start from onCreate, onResume, the sync menu item and
 * swipe-to-refresh. The onCreate and menu paths also show a spinner dialog that cargarListaDatos
 * closes.
 */
package soltevik.vivebien;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import soltevik.vivebien.negocio.Queja;
import soltevik.vivebien.negocio.SesionPreferences;
import soltevik.vivebien.util.Funciones;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityMisQuejas extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener{

    RecyclerView recyclerView;
    MisQuejasAdaptador adaptadorQueja;
    /**
     * Replaced, not cleared, by each parse, so the adapter's first list stays the empty one built
     * in onCreate until setListaDatos hands over a new one.
     */
    ArrayList<Queja> listaDatos;
    /**
     * Reassigned by onCreate and by the sync menu item; closed by cargarListaDatos or by the
     * failure branch of onPostExecute.
     */
    ProgressDialog pDialog;
    SesionPreferences sesion;
    /**
     * Being static, this field is held by the class rather than the instance and points at the
     * panel of the most recently created screen.
     */
    public static LinearLayout vNoMisQuejas;
    Button btn;
    SwipeRefreshLayout swipeContenedor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mis_quejas);

        setTitle("Mis Incidencias reportadas");
        // Lifts every StrictMode thread check on the calling thread, the main thread here, on any
        // API level above FROYO.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        sesion = new SesionPreferences(this);
        sesion.validarSesion();

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#005198")));
        // Cambiar el color de la barra de estado
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // On API 21 and above setStatusBarColor only takes effect with
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added and FLAG_TRANSLUCENT_STATUS cleared, hence
            // the two lines before it.
            window.setStatusBarColor(getResources().getColor(R.color.colorIncidente));
        }

        recyclerView = (RecyclerView) findViewById(R.id.rvMisQuejas);

        listaDatos = new ArrayList<>();

        // The adapter starts on the initially empty list; later results arrive through
        // setListaDatos in onPostExecute.
        adaptadorQueja = new MisQuejasAdaptador(this, listaDatos);
        LinearLayoutManager linearLayout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayout);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adaptadorQueja);

        btn = findViewById(R.id.btnVerTipoQueja);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityMisQuejas.this, ActivityQuejasPrincipal.class);
                startActivity(intent);
            }
        });

        vNoMisQuejas = (LinearLayout) findViewById(R.id.empty_state_container_mis_quejas);

        swipeContenedor = (SwipeRefreshLayout) findViewById(R.id.refresh_layout_queja_activity);
        swipeContenedor.setColorScheme(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_blue_bright);
        swipeContenedor.setOnRefreshListener(this);

        pDialog = new ProgressDialog(this);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setMessage("Cargando...");
        // Not cancelable, so the user cannot close it with back; only the code paths named on the
        // field close it.
        pDialog.setCancelable(false);
        pDialog.show();

        // First load of the screen; onResume starts another right after.
        new cargarListaQueja().execute();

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
            // A new dialog replaces the field, and the one shown by onCreate is no longer
            // referenced here.
            pDialog = new ProgressDialog(this);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setMessage("Actualizando...");
            pDialog.setCancelable(false);
            pDialog.show();

            new cargarListaQueja().execute();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void quejasDisponibles(ArrayList<Queja> quejas) {
        // Example: a reply with two entries, both with estado "E", yields an empty list, so the
        // panel becomes visible.
        if (quejas.size() == 0) {
            vNoMisQuejas.setVisibility(View.VISIBLE);
        } else {
            vNoMisQuejas.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // Connectivity is checked before any task starts; the snackbar action calls onRefresh
        // again, so each retry repeats this check.
        if (!new Funciones().isOnline(this)) {
            final Snackbar snackbar = Snackbar.make(swipeContenedor, "Sin conexión", Snackbar.LENGTH_LONG).setAction("VOLVER A INTENTAR", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRefresh();
                }
            });

            snackbar.setActionTextColor(Color.RED);
            View vw = snackbar.getView();
            // Looks up the snackbar's own message view to recolor its text white.
            TextView tv = (TextView)vw.findViewById(R.id.snackbar_text);
            tv.setTextColor(Color.WHITE);
            snackbar.show();

            // The swipe gesture has already started the indicator, so it must be stopped here when
            // no load follows.
            swipeContenedor.setRefreshing(false);

            return;
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        System.out.println("Refrescando");
        swipeContenedor.setRefreshing(true);
        new cargarListaQueja().execute();
    }

    /**
     * Returns 1 when the request and the parse call both return, 0 when an exception escapes from
     * the session lookup, logging or HTTP call.
     */
    public class cargarListaQueja extends AsyncTask<Void, Void, Integer> {
        // The list this load filled, handed to the adapter on the main thread.
        ArrayList<Queja> lista;

        protected Integer doInBackground(Void... params) {
            Integer resultado = 0;

            try {

                Log.e("persona: ", sesion.obtenerIdPersona());

                HashMap<String, String> map = new HashMap<>();
                // The person id is sent under the key id_persona in the map passed to
                // getHttpContent.
                map.put("id_persona", sesion.obtenerIdPersona());

                String stringURL = "https://www.portal-residentes.example/controlador/quejas.persona.listar.controlador.php";

                String result = new Funciones().getHttpContent(stringURL, map);

                // That exact reply is swapped for JSON whose "datos" is a string, not an array.
                // getJSONArray then throws inside cargarListaDatos, the list stays empty, and
                // resultado still becomes 1, so the empty panel shows rather than the error toast.
                if (result.equalsIgnoreCase("******-----****")) {
                    result = "{\n" +
                    "    \"estado\": 500,\n" +
                    "    \"mensaje\": \"N\",\n" +
                    "    \"datos\": \"\"\n" +
                    "}";
                }

                Log.e("resultado", result);

                // cargarListaDatos runs on the background thread and fills a new listaDatos, which
                // the adapter gets in onPostExecute. It swallows its own exceptions, so resultado
                // becomes 1 even when parsing fails.
                cargarListaDatos(result);
                // Keeps the reference the field holds right after this parse, so onPostExecute
                // uses it even if a later load replaces the field.
                lista = listaDatos;
                resultado = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultado;
        }

        protected void onPostExecute(Integer result) {

            // Only a task whose background step finished reaches here. On failure the swipe
            // indicator and the spinner dialog are stopped and the toast is shown.
            if (result == 1) {

                quejasDisponibles(lista);

                // The adapter is bound again before its data is swapped; this runs on the main
                // thread.
                recyclerView.setAdapter(adaptadorQueja);
                // The success branch does not dismiss pDialog, because cargarListaDatos already
                // did.
                adaptadorQueja.setListaDatos(lista);
                swipeContenedor.setRefreshing(false);


            } else {
                pDialog.dismiss();
                swipeContenedor.setRefreshing(false);
                Toast.makeText(ActivityMisQuejas.this, "Ha ocurrido un error al cargar los datos de la web service", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Rebuilds listaDatos from a response of the form {"datos":[...]}. Entries whose "estado" is
     * "E" (any case) are skipped. A new list is started before parsing, so a bad response leaves
     * it empty, not stale.
     */
    private void cargarListaDatos(String resultado) {
        try {
            listaDatos = new ArrayList<>();
            // The spinner is dismissed here, so it closes before parsing starts and also when
            // parsing fails. If the HTTP call throws first, onPostExecute dismisses it.
            pDialog.dismiss();

            JSONObject jsonObject = new JSONObject(resultado);
            // Throws if "datos" is missing or is not an array, leaving listaDatos as the empty
            // list created above.
            JSONArray jsonArray = jsonObject.getJSONArray("datos");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject resul = jsonArray.getJSONObject(i);
                Queja item = new Queja();

                // getString throws on a missing key, which ends the loop while keeping the entries
                // already added. Example: entries A (complete), B (no "estado"), C (complete) give
                // a list holding only A.
                String estado = resul.getString("estado");

                if (!estado.equalsIgnoreCase("E")) {
                    item.setId_queja(resul.getString("id_queja"));
                    item.setTitulo(resul.getString("titulo"));
                    item.setDescripcion(resul.getString("descripcion"));
                    item.setUrl_foto(resul.getString("url_foto"));
                    item.setEstado(resul.getString("estado"));
                    // An entry is added only once all five keys have been read.
                    listaDatos.add(item);
                }
            }

        } catch (Exception e) {
            // The error is only printed, so the caller cannot tell a failed parse from an empty
            // reply.
            System.out.println("Error: " + e.getMessage());
        }
    }

    @Override
    protected void onResume() {

        // onResume also runs right after onCreate, so opening the screen starts two loads, each
        // filling its own list.
        new cargarListaQueja().execute();

        // The load is started before the superclass call.
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Closes only this screen.
        finish();
    }
}
