/*
 * Shows the logged-in person's debt as a total, with colours that depend on whether it is zero,
 * and a one-column list of owed months. onCreate and the sync item open a blocking ProgressDialog
 * and start two tasks, cargarDeudaTotalCliente and cargarListaDeudas. Each sends the session's
 * person id to its own web controller through Funciones.getHttpContent. The total task passes the
 * parsed amount to validar, which switches this screen and the static views of Main2Activity
 * between the no-debt and debt states. The list task parses rows through cargarListaDatos into the
 * listaDatos field, hands them to the adapter, and is the only one that dismisses the dialog.
 */
package soltevik.vivebien;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import soltevik.vivebien.negocio.DeudaPersonal;
import soltevik.vivebien.negocio.SesionPreferences;
import soltevik.vivebien.util.Funciones;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityDeudaUsuario extends AppCompatActivity {
    /**
     * Replaced by each successful array parse; keeps its previous contents when "datos" is not an
     * array.
     */
    ArrayList<DeudaPersonal> listaDatos;
    DeudasPersonalAdaptador adaptadorDeudasPersonal;
    RecyclerView recyclerView;
    SesionPreferences sesion;
    TextView txtFrase;
    TextView txtDeudaTotal;
    /**
     * Shown for both tasks but dismissed only by cargarListaDeudas.
     */
    ProgressDialog pDialog;
    /**
     * Column headers of the debt table, hidden together with the list when the total is zero.
     */
    TextView lblMesTabla, lblVenceTabla, lblMontoTabla;
    /**
     * Root container recoloured by validar: blue for no debt, red otherwise.
     */
    RelativeLayout contenidoDeuda;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deuda_usuario);
        setTitle("Deudas del Usuario");

        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        sesion = new SesionPreferences(ActivityDeudaUsuario.this);
        sesion.validarSesion();

        recyclerView = (RecyclerView) findViewById(R.id.rvDeudaPersonal);
        listaDatos = new ArrayList<>();
        // The adapter starts on this empty list; each list load passes its own list through
        // setListaDatos.
        adaptadorDeudasPersonal = new DeudasPersonalAdaptador(ActivityDeudaUsuario.this, listaDatos);

        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adaptadorDeudasPersonal);

        txtFrase = (TextView) findViewById(R.id.txtFrase);
        txtDeudaTotal = (TextView) findViewById(R.id.txtDeudaTotal);
        lblMesTabla = (TextView) findViewById(R.id.lblMesTabla);
        lblVenceTabla = (TextView) findViewById(R.id.lblVenceTabla);
        lblMontoTabla = (TextView) findViewById(R.id.lblMontoTabla);

        contenidoDeuda = (RelativeLayout) findViewById(R.id.contenido_deuda);


        pDialog = new ProgressDialog(ActivityDeudaUsuario.this);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setMessage("Cargando...");
        pDialog.setCancelable(false);
        pDialog.show();
        // The two tasks are independent; the dialog closes when the list task finishes, whatever
        // the total task does.
        new cargarDeudaTotalCliente().execute();
        new cargarListaDeudas().execute();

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
            // Each press replaces the dialog in the field; the list task started here is the one
            // that dismisses it.
            pDialog = new ProgressDialog(ActivityDeudaUsuario.this);
            pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pDialog.setMessage("Actualizando...");
            pDialog.setCancelable(false);
            pDialog.show();
            new cargarDeudaTotalCliente().execute();
            new cargarListaDeudas().execute();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Chooses the state by exact equality with zero. A Deuda of "0.00" parses to 0.0 and shows the
     * no-debt view; any other value, including a negative one, shows the red debt view.
     */
    public void validar(double deudatotal) {
        if (deudatotal == 0) {
            txtFrase.setText("¡Genial! No tienes deudas");
            txtDeudaTotal.setText("S/.0.00");
            lblMesTabla.setVisibility(View.GONE);
            lblVenceTabla.setVisibility(View.GONE);
            lblMontoTabla.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);


            // Main2Activity's static views are updated too, so they must already be set when this
            // runs.
            Main2Activity.txtDecir.setText("¡Genial! No tienes deudas");
            Main2Activity.txtDeudaTotalPrincipalMenu.setVisibility(View.GONE);
            Main2Activity.btnDeudaObservar.setVisibility(View.GONE);

            contenidoDeuda.setBackgroundColor(Color.parseColor("#00bfff"));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00bfff")));

            // finally change the color
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }

        } else {
            txtFrase.setText("Su deuda es de:");
            // The double is concatenated unformatted: 150.5 shows as S/.150.5 and 150 as S/.150.0,
            // not with two fixed decimals.
            txtDeudaTotal.setText("S/." + deudatotal);

            lblMesTabla.setVisibility(View.VISIBLE);
            lblVenceTabla.setVisibility(View.VISIBLE);
            lblMontoTabla.setVisibility(View.VISIBLE);

            Main2Activity.txtDecir.setText("Su deuda es de:");
            Main2Activity.txtDeudaTotalPrincipalMenu.setVisibility(View.VISIBLE);
            // The menu text uses "S/ " with a space and two trailing spaces, so 150.5 gives "S/
            // 150.5  ".
            Main2Activity.txtDeudaTotalPrincipalMenu.setText("S/ "+deudatotal+"  ");
            Main2Activity.btnDeudaObservar.setVisibility(View.VISIBLE);

            contenidoDeuda.setBackgroundColor(Color.parseColor("#F44336"));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#F44336")));

            // finally change the color
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(getResources().getColor(R.color.colorRojoDeuda));
            }

            // The list is made visible again here, since an earlier zero total may have hidden it.
            recyclerView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Fetches the total. doInBackground returns the raw response, and all parsing happens on the
     * main thread in onPostExecute.
     */
    public class cargarDeudaTotalCliente extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... strings) {

            HashMap<String, String> mapa = new HashMap<>();

            mapa.put("id_persona", sesion.obtenerIdPersona());
            return new Funciones().getHttpContent("https://www.portal-condominio.example/controlador/deuda.total.persona.controlador.php", mapa);
        }

        @Override
        protected void onPostExecute(String resultadoS) {
            // Exceptions are swallowed, so the screen is left as it was in each of these cases: a
            // response that is not a JSON object (the error marker is not replaced here), a status
            // other than 200, or a Deuda that is not numeric.
            if (!resultadoS.isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(resultadoS);
                    int status = jsonObject.getInt("estado");

                    if (status == 200) {
                        JSONObject jsonChildNode = new JSONObject(resultadoS);
                        // "datos" must be an object whose "Deuda" field holds the amount, read as
                        // a string such as "150.50" and parsed with Double.parseDouble.
                        JSONObject datos = jsonChildNode.getJSONObject("datos");

                        validar(Double.parseDouble(datos.getString("Deuda")));

                    }
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * One load of the debt rows; every run needs a new instance, since an AsyncTask executes only
     * once.
     */
    public class cargarListaDeudas extends AsyncTask<Void, Void, Integer> {
        // The list this load filled, handed to the adapter on the main thread.
        ArrayList<DeudaPersonal> lista;

        @Override
        protected Integer doInBackground(Void... strings) {
            // Stays 0 only if something before the parse throws; parse errors are caught in
            // cargarListaDatos, so they still return 1.
            int resultado = 0;
            try {

                HashMap<String, String> mapa = new HashMap<>();

                mapa.put("id_persona", sesion.obtenerIdPersona());
                String resultadoS = new Funciones().getHttpContent("https://www.portal-condominio.example/controlador/deuda.persona.listar.controlador.php", mapa);

                // Replace the error marker with an empty result
                if (resultadoS.equalsIgnoreCase("******-----****")) {
                    // With this substitute, getJSONArray throws in cargarListaDatos before
                    // listaDatos is replaced. The previous rows stay on screen, and no error toast
                    // appears.
                    resultadoS = "{\n" +
                            "    \"estado\": 500,\n" +
                            "    \"mensaje\": \"N\",\n" +
                            "    \"datos\": \"\"\n" +
                            "}";
                }

                // The raw response is written to the log at error level on every load.
                Log.e("resultado", resultadoS);

                cargarListaDatos(resultadoS);
                // lista takes whatever listaDatos holds after the parse: the new rows, or the
                // previous list if parsing failed before the array was read.
                lista = listaDatos;

                resultado = 1;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return resultado;
        }

        @Override
        protected void onPostExecute(Integer s) {
            if (s == 1) {

                // The dialog is closed here and in the failure branch; the total task never closes
                // it.
                recyclerView.setAdapter(adaptadorDeudasPersonal);
                adaptadorDeudasPersonal.setListaDatos(lista);
                pDialog.dismiss();
            } else {
                // Failure means the request or the marker check threw, so the dialog is closed and
                // a toast shown.
                pDialog.dismiss();
                Toast.makeText(ActivityDeudaUsuario.this, "Ha ocurrido un error al cargar los datos de la web service", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void cargarListaDatos(String jsonString) {
        try {
            // The array is parsed before a new list is started, so a response without an array
            // "datos" leaves the previous rows in place. A failure partway through the loop still
            // leaves a partial list.
            JSONArray jArrayResultados = new JSONObject(jsonString).getJSONArray("datos");
            listaDatos = new ArrayList<>();

            for (int i = 0; i < jArrayResultados.length(); i++) {
                JSONObject jsonObject = jArrayResultados.getJSONObject(i);
                DeudaPersonal deuda = new DeudaPersonal();
                // Each row needs fecha_pago, fecha_vencimiento and pagoTotal, and the last is
                // stored as the saldo. A missing key stops the loop with the rows read so far.
                deuda.setFecha_pago(jsonObject.getString("fecha_pago"));
                deuda.setFecha_vencimiento(jsonObject.getString("fecha_vencimiento"));
                deuda.setSaldo(jsonObject.getString("pagoTotal"));

                listaDatos.add(deuda);
            }
        } catch (Exception e) {
            // Errors are only printed, and the task still reports success with whatever list
            // resulted.
            System.out.println("Error: " + e.getMessage());

        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
