/*
 * Shows a condominium's accountability reports as a one-column list, fetched by sending the
 * session's condominium id to a web controller through Funciones.getHttpContent. Each load runs
 * cargarListaDeudaCondominioDescarga. Its background step fetches the response and hands it to
 * cargarListaDatos, which replaces the listaDatos field with a freshly parsed list. onPostExecute
 * then gives that list to the adapter, toggles the empty-state view and stops the swipe spinner.
 * pDialog is shared state: cargarListaDatos dismisses whatever dialog the field holds, so it must
 * be assigned before any load starts.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import soltevik.vivebien.negocio.DeudaCondominio;
import soltevik.vivebien.negocio.SesionPreferences;
import soltevik.vivebien.util.Funciones;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the condominium's uploaded accountability reports. A load runs on start, from the sync
 * menu item and on pull-to-refresh.
 */
public class ActivityDeudaCondominioDescarga extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Replaced, not cleared, by each parse on the background thread; the adapter sees a new list
     * only through setListaDatos in onPostExecute.
     */
    ArrayList<DeudaCondominio> listaDatos;
    /**
     * Spinner for the current blocking load; reassigned by the sync item, dismissed from
     * cargarListaDatos, or from onPostExecute when the request fails.
     */
    ProgressDialog pDialog;

    RecyclerView rvDeudaCondominio;

    DeudasCondominioAdaptador adaptadorCondominioDescarga;
    SwipeRefreshLayout swipeContenedor;

    /**
     * Empty-state container, shown when a successful load yields zero reports and hidden
     * otherwise.
     */
    private LinearLayout vNoDeudasCondominio;

    SesionPreferences sesion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deuda_condominio_descarga);
        setTitle("Rendición de cuentas");

        // On any API above Froyo the thread policy is relaxed to permit everything, including disk
        // and network access on the main thread.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        sesion = new SesionPreferences(ActivityDeudaCondominioDescarga.this);
        sesion.validarSesion();

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#5FA199")));

        // finally change the color
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from Lollipop, and it takes effect only with
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the translucent status flag cleared.
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorRendicion));
        }

        rvDeudaCondominio = (RecyclerView) findViewById(R.id.rvDeudaCondominio);

        listaDatos = new ArrayList<>();
        // The adapter starts on this empty list; each later load passes its own list through
        // setListaDatos.
        adaptadorCondominioDescarga = new DeudasCondominioAdaptador(ActivityDeudaCondominioDescarga.this, listaDatos);

        // A grid with a span of 1 lays the reports out as a single vertical column.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 1);
        rvDeudaCondominio.setLayoutManager(layoutManager);
        rvDeudaCondominio.setItemAnimator(new DefaultItemAnimator());
        rvDeudaCondominio.setAdapter(adaptadorCondominioDescarga);

        // SwipeRefreshLayout
        swipeContenedor = (SwipeRefreshLayout) findViewById(R.id.refresh_layout_deuda_condominio);

        swipeContenedor.setColorScheme(android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_blue_bright);

        // Pull-to-refresh is handled by this activity's onRefresh.
        swipeContenedor.setOnRefreshListener(this);

        // The dialog must exist before the task starts, because cargarListaDatos calls dismiss on
        // it.
        pDialog = new ProgressDialog(ActivityDeudaCondominioDescarga.this);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setMessage("Cargando...");
        pDialog.setCancelable(false);
        pDialog.show();

        // Looked up before execute, because onPostExecute toggles this view.
        vNoDeudasCondominio = (LinearLayout) findViewById(R.id.empty_state_container_deudas_condominio);
        new cargarListaDeudaCondominioDescarga().execute();

    }

    // Inflate the menu; this adds items to the action bar if it is present.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.btnSincronizar) {
            // A new dialog replaces the field; the load started next dismisses whichever dialog
            // the field holds when its parse begins.
            pDialog = new ProgressDialog(ActivityDeudaCondominioDescarga.this);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setMessage("Actualizando...");
            pDialog.setCancelable(false);
            pDialog.show();
            new cargarListaDeudaCondominioDescarga().execute();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * One load of the report list; every run needs a new instance, since an AsyncTask executes
     * only once.
     */
    public class cargarListaDeudaCondominioDescarga extends AsyncTask<Void, Void, Integer> {
        // The list this load filled, handed to the adapter on the main thread.
        ArrayList<DeudaCondominio> lista;

        @Override
        protected Integer doInBackground(Void... strings) {
            // Stays 0 only if something before the parse throws, such as the request or the marker
            // check; parse errors are caught inside cargarListaDatos, so they still return 1.
            int resultado = 0;
            try {

                HashMap<String, String> mapa = new HashMap<>();

                mapa.put("id_condominio", sesion.obtenerIdCondominio());
                String resultadoS = new Funciones().getHttpContent("https://www.portal-condominio.example/controlador/deuda.condominio.listar.controlador.php", mapa);

                // Replace the error marker with an empty result
                if (resultadoS.equalsIgnoreCase("******-----****")) {
                    // With this substitute, getJSONArray("datos") throws because "datos" is a
                    // string. cargarListaDatos then ends with an empty list, and onPostExecute
                    // shows the empty state instead of the error toast.
                    resultadoS = "{\n" +
                            "    \"estado\": 500,\n" +
                            "    \"mensaje\": \"N\",\n" +
                            "    \"datos\": \"\"\n" +
                            "}";
                }
                cargarListaDatos(resultadoS);
                // Read from the field right after the parse, so lista is the list this call built.
                lista = listaDatos;

                resultado = 1;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return resultado;
        }

        @Override
        protected void onPostExecute(Integer s) {
            // A result of 1 means cargarListaDatos already dismissed the dialog, so only the swipe
            // spinner is stopped here.
            if (s == 1) {
                if (lista.size() != 0) {
                    vNoDeudasCondominio.setVisibility(View.GONE);
                } else {
                    vNoDeudasCondominio.setVisibility(View.VISIBLE);
                }
                rvDeudaCondominio.setAdapter(adaptadorCondominioDescarga);
                adaptadorCondominioDescarga.setListaDatos(lista);
                swipeContenedor.setRefreshing(false);
            } else {
                // On failure the parse never ran, so the dialog is still open and is closed here.
                pDialog.dismiss();
                swipeContenedor.setRefreshing(false);
                Toast.makeText(ActivityDeudaCondominioDescarga.this, "Ha ocurrido un error al cargar los datos de la web service", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * This runs on the background thread. It fills a new list, which the adapter gets only in
     * onPostExecute, so a parse failure leaves that list empty or partly filled.
     */
    private void cargarListaDatos(String jsonString) {
        try {

            listaDatos = new ArrayList<>();
            // The dialog is dismissed here, before the JSON is parsed, so the spinner closes even
            // when parsing fails. If the request itself throws, onPostExecute dismisses it.
            pDialog.dismiss();

            // "datos" must be a JSON array of objects. A missing key or wrong type in a row throws
            // and keeps the rows already added: if the third row lacks "mes", the list holds two
            // reports.
            JSONArray jArrayResultados = new JSONObject(jsonString).getJSONArray("datos");

            for (int i = 0; i < jArrayResultados.length(); i++) {
                JSONObject jsonObject = jArrayResultados.getJSONObject(i);
                DeudaCondominio deuda = new DeudaCondominio();
                deuda.setId_reporte(jsonObject.getInt("id_reporte"));
                deuda.setTitulo(jsonObject.getString("titulo"));
                deuda.setDescripcion(jsonObject.getString("descripcion"));
                deuda.setUrl_reporte(jsonObject.getString("url_reporte"));
                deuda.setMes(jsonObject.getString("mes"));
                deuda.setFecha_subida(jsonObject.getString("fecha_subida"));
                deuda.setId_condominio(jsonObject.getString("id_condominio"));

                listaDatos.add(deuda);
            }
        } catch (Exception e) {
            // Errors are only printed and the task still reports success, so a malformed response
            // shows as an empty or short list.
            System.out.println("Error: " + e.getMessage());

        }
    }

    @Override
    public void onRefresh() {
        Funciones f = new Funciones();
        // When offline, no request is made; the snackbar's retry action calls onRefresh again,
        // which repeats this check.
        if (!f.isOnline(ActivityDeudaCondominioDescarga.this)) {
            Snackbar snackbar = Snackbar
                    .make(swipeContenedor, "Sin conexión", Snackbar.LENGTH_LONG)
                    .setAction("VOLVER A INTENTAR", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onRefresh();
                        }
                    });

            snackbar.setActionTextColor(Color.RED);
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();

            // Stops the spinner the swipe gesture started, since no task will stop it.
            swipeContenedor.setRefreshing(false);
        } else {
            // When online, the spinner stays on until onPostExecute clears it in either branch.
            swipeContenedor.setRefreshing(true);
            new cargarListaDeudaCondominioDescarga().execute();
        }

    }
    @Override
    public void onBackPressed() {
        finish();
    }

}
