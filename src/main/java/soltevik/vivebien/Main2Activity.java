/*
 * Shows the signed-in user's home menu: it checks the stored session, shows the user's name, and
 * loads the total debt on a background task, which `validar` then renders. It also subscribes the
 * device to a Firebase topic and sends the device token with the user's DNI to the server. Each of
 * six buttons plays a zoom-out then zoom-in animation and then opens its own screen. The text
 * views and two buttons are public static fields, so code outside this class reaches the views of
 * whichever instance ran `onCreate` last.
 */
package soltevik.vivebien;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import soltevik.vivebien.negocio.SesionPreferences;
import soltevik.vivebien.negocio.Usuario;
import soltevik.vivebien.util.Funciones;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Main2Activity extends AppCompatActivity implements View.OnClickListener {

    static ArrayList<Usuario> usuario = new ArrayList<Usuario>();

    /**
     * Static, so each new instance overwrites them; `validar` writes the debt message and amount
     * into the last two.
     */
    public static TextView txtUsuario,txtDecir,txtDeudaTotalPrincipalMenu;

    ImageButton btn1,btn2,btn3,btn4;

    Animation animacionRotacion;

    /**
     * Also static; `validar` shows or hides `btnDeudaObservar` together with the amount label.
     */
    public static Button btnNotificaciones,btnDeudaObservar;

    /**
     * Built first in `onCreate`, because the name label and both background tasks read their
     * values from it.
     */
    SesionPreferences sesion;

    /**
     * Assigned in `onCreate` just before `registrarToken` starts, because that task reads this
     * field rather than taking the token as a parameter.
     */
    String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // Full-screen flag hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        sesion = new SesionPreferences(Main2Activity.this);
        sesion.validarSesion();

        txtUsuario = (TextView) findViewById(R.id.txtUsuario);
        txtUsuario.setText(sesion.obtenerNombreUsuario());

        txtDecir = (TextView) findViewById(R.id.txtDecir);
        txtDeudaTotalPrincipalMenu = (TextView) findViewById(R.id.txtDeudaTotalPrincipalMenu);

        btnDeudaObservar = (Button) findViewById(R.id.btnDeudaObservar);
        btnDeudaObservar.setOnClickListener(this);

        btn1 = (ImageButton) findViewById(R.id.btn1);
        btn1.setOnClickListener(this);

        btn2 = (ImageButton) findViewById(R.id.btn2);
        btn2.setOnClickListener(this);

        btn3 = (ImageButton) findViewById(R.id.btn3);
        btn3.setOnClickListener(this);

        btn4 = (ImageButton) findViewById(R.id.btn4);
        btn4.setOnClickListener(this);

        btnNotificaciones = (Button)findViewById(R.id.btnNotificaciones);
        btnNotificaciones.setOnClickListener(this);

        // Runs after the views are looked up, because its result is written into `txtDecir` and
        // the debt label on the UI thread.
        new cargarDeudaTotalCliente().execute();
        // Subscribing to the topic lets messages sent to "test" reach this device.
        FirebaseMessaging.getInstance().subscribeToTopic("test");
        token = FirebaseInstanceId.getInstance().getToken();
        new registrarToken().execute();
    }

    /**
     * Switches between the "no debt" and "debt shown" layouts, using an exact comparison with
     * zero.
     */
    public void validar(double deuda)
    {
        if(deuda == 0)
        {
            // Example: a debt of 0 shows only the congratulation text and hides both the amount
            // and the detail button.
            txtDecir.setText("¡Genial! No tienes deudas pendientes");
            txtDeudaTotalPrincipalMenu.setVisibility(View.GONE);
            btnDeudaObservar.setVisibility(View.GONE);
        }
        else
        {
            txtDecir.setText("Su deuda es de:");
            txtDeudaTotalPrincipalMenu.setVisibility(View.VISIBLE);
            // Concatenating a double uses its default string form, so 35.5 shows as "S/ 35.5  "
            // and 1200 as "S/ 1200.0  ", with no rounding to two decimals.
            txtDeudaTotalPrincipalMenu.setText("S/ "+deuda+"  ");
            btnDeudaObservar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v)
    {
        animacionRotacion = AnimationUtils.loadAnimation(Main2Activity.this, R.anim.anim_rotacion);

        // Every case follows the same timing: zoom out for 248 ms, zoom back in after 248 ms, and
        // start the target screen after 500 ms. Since 248 + 248 = 496, the new screen opens just
        // after both animations finish.
        switch (v.getId())
        {
            case R.id.btn1:

                YoYo.with(Techniques.ZoomOut).duration(248).repeat(0).playOn(findViewById(R.id.btn1));

                // The Handler is created on the main thread, so the delayed animation and intent
                // run on the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        YoYo.with(Techniques.ZoomIn).duration(248).repeat(0).playOn(findViewById(R.id.btn1));

                    }
                }, 248);

                // 500 ms lets the zoom-in that starts at 248 ms play out before the next screen
                // covers this one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent miIntent = new Intent(Main2Activity.this,ActivityDeudaCondominioDescarga.class);
                        startActivity(miIntent);
                    }
                },500);

                break;

            case R.id.btn2:
                YoYo.with(Techniques.ZoomOut).duration(248).repeat(0).playOn(findViewById(R.id.btn2));

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        YoYo.with(Techniques.ZoomIn).duration(248).repeat(0).playOn(findViewById(R.id.btn2));

                    }
                }, 248);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent miIntent = new Intent(Main2Activity.this,ActivityMisQuejas.class);
                        startActivity(miIntent);
                    }
                },500);

                break;
            case R.id.btn3:
                YoYo.with(Techniques.ZoomOut).duration(248).repeat(0).playOn(findViewById(R.id.btn3));

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        YoYo.with(Techniques.ZoomIn).duration(248).repeat(0).playOn(findViewById(R.id.btn3));

                    }
                }, 248);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent miIntent = new Intent(Main2Activity.this,ActivityReserva.class);
                        startActivity(miIntent);
                    }
                },500);


                break;
            case R.id.btn4:
                YoYo.with(Techniques.ZoomOut).duration(248).repeat(0).playOn(findViewById(R.id.btn4));

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        YoYo.with(Techniques.ZoomIn).duration(248).repeat(0).playOn(findViewById(R.id.btn4));

                    }
                }, 248);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent miIntent = new Intent(Main2Activity.this,ActivityPerfil.class);
                        startActivity(miIntent);
                    }
                },500);

                break;
            case R.id.btnNotificaciones:
                YoYo.with(Techniques.ZoomOut).duration(248).repeat(0).playOn(findViewById(R.id.btnNotificaciones));

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        YoYo.with(Techniques.ZoomIn).duration(248).repeat(0).playOn(findViewById(R.id.btnNotificaciones));
                    }
                }, 248);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent miIntent = new Intent(Main2Activity.this,ActivityNotificaciones.class);
                        startActivity(miIntent);
                    }
                },500);

                break;
            case R.id.btnDeudaObservar:
                YoYo.with(Techniques.ZoomOut).duration(248).repeat(0).playOn(findViewById(R.id.btnDeudaObservar));

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        YoYo.with(Techniques.ZoomIn).duration(248).repeat(0).playOn(findViewById(R.id.btnDeudaObservar));

                    }
                }, 248);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent miIntent = new Intent(Main2Activity.this,ActivityDeudaUsuario.class);
                        startActivity(miIntent);
                    }
                },500);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Ends the whole process, so Back from this screen closes the app instead of returning to
        // an earlier activity.
        System.exit(0);
        finish();
    }

    /**
     * Sends the session's `id_persona` and hands the server's JSON reply to `validar` on the UI
     * thread.
     */
    public class cargarDeudaTotalCliente extends AsyncTask<Void,Void,String>
    {

        @Override
        protected String doInBackground(Void... strings) {

            Map<String,String> map = new HashMap<String,String>();
            map.put("id_persona",sesion.obtenerIdPersona());
            // The map is passed to `Funciones.getHttpContent`, and whatever string it returns
            // becomes the task result.
            String resultado = new Funciones().getHttpContent("https://www.condominio.example/controlador/deuda.total.persona.controlador.php",map);
            return resultado;
        }

        @Override
        protected void onPostExecute(String ln) {

            // An empty reply leaves the labels as the layout defined them.
            if (!ln.isEmpty()) {
                try {
                    JSONObject json = new JSONObject(ln);

                    // Only `estado` 200 updates the screen. Example:
                    // {"estado":200,"datos":{"Deuda":"35.5"}} leads to `validar(35.5)`. A
                    // non-numeric `Deuda` or malformed JSON falls into the catch, and nothing
                    // changes.
                    if (json.getInt("estado") == 200) {

                        JSONObject jsonObject = new JSONObject(ln).getJSONObject("datos");

                        validar(Double.parseDouble(jsonObject.getString("Deuda")));

                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Sends the Firebase token and the session DNI together so the server can link the device to
     * the user. The reply is not used.
     */
    private class registrarToken extends AsyncTask<Void, Void, String> {

        public registrarToken() {
        }

        @Override
        protected String doInBackground(Void... voids) {

            String ln ="";
            try {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Token", token);
                params.put("dni", sesion.obtenerDni());
                ln = new Funciones().getHttpContent("https://www.condominio.example/controlador/register.php", params);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returns an empty string when the request throws, after printing the stack trace.
            return ln;
        }

        @Override
        protected void onPostExecute(String ln) {
        }
    }

}
