/*
 * Shows the user's reservations in a RecyclerView and lets a pending one be deleted through the
 * server. onBindViewHolder fills each row from a Reserva. For pending rows it also wires a popup
 * menu whose delete item starts an eliminarreserva task. That task sends the reservation id with
 * estado "E" in the background, then on the UI thread parses the JSON reply, removes the matching
 * row and toggles the empty-list view of ActivityMisReservas. listaDatos is static, so every
 * adapter instance shares one list, which the constructor and setListaDatos replace.
 */
package soltevik.vivebien;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import soltevik.vivebien.negocio.Reserva;
import soltevik.vivebien.negocio.SesionPreferences;
import soltevik.vivebien.util.Funciones;

import com.bumptech.glide.Glide;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class MisReservasAdaptador extends RecyclerView.Adapter<MisReservasAdaptador.ViewHolder>  {
    public static ArrayList<Reserva> listaDatos;
    private Context context;
    SesionPreferences sesion;

    public MisReservasAdaptador(Context context, ArrayList<Reserva> items) {
        this.context = context;
        listaDatos = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the view only
        // takes its layout params from the parent.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_mis_reservas, viewGroup, false);
        // Recreated from the same context each time a holder is created, so the field always holds
        // the latest instance.
        sesion = new SesionPreferences(context);
        return new ViewHolder(v);
    }


    /**
     * Assigning through this still writes the shared static list, and notifyDataSetChanged rebinds
     * every visible row rather than animating single changes.
     */
    public void setListaDatos(ArrayList<Reserva> listaDatos) {
        this.listaDatos = listaDatos;
        notifyDataSetChanged();

    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        Reserva lD = listaDatos.get(position);
        viewHolder.lugar.setText(lD.getLugar());
        viewHolder.dia.setTextSize(14);
        viewHolder.dia.setText(lD.getDia());
        // Hidden first and shown again only in the "P" case, so each bind sets the button's
        // visibility from the state alone.
        viewHolder.btnReserva.setVisibility(View.GONE);

        // Any state other than "R" or "P" falls to the default and is shown as accepted, with its
        // own text color and status drawable.
        switch (lD.getEstado()){
            case "R": viewHolder.estado.setText("Rechazada");
                viewHolder.estado.setTextColor(Color.parseColor("#F44336"));
                viewHolder.vEstado.setBackgroundResource(R.drawable.estado_rechazado);
                break;
            case "P":  viewHolder.btnReserva.setVisibility(View.VISIBLE);
                viewHolder.estado.setText("Pendiente");
                viewHolder.estado.setTextColor(Color.parseColor("#f4bb36"));
                viewHolder.vEstado.setBackgroundResource(R.drawable.estado_pendiente);
                break;
            default :                 viewHolder.estado.setTextColor(Color.parseColor("#0a8414"));
                viewHolder.vEstado.setBackgroundResource(R.drawable.estado_aceptado);
                viewHolder.estado.setText("Aceptada");
                break;
        }

        viewHolder.hora.setTextSize(14);
        viewHolder.hora.setText(lD.getHora_inicio());
        // Hidden unless the price is above zero, so a price of exactly 0.00 leaves the label
        // hidden.
        viewHolder.precio.setVisibility(View.GONE);
        if(lD.getPrecio() > 0.00){
            viewHolder.precio.setVisibility(View.VISIBLE);
            viewHolder.precio.setText("S/." + Funciones.formatearNumero(lD.getPrecio()));
        }
        // A photo URL containing "sin-foto.jpg" gets the app logo as a background instead of a
        // network load. Other URLs go to Glide with a loading placeholder, an error drawable and
        // center cropping.
        if(lD.getFoto().contains("sin-foto.jpg")){
            viewHolder.imgReserva.setBackgroundResource(R.drawable.ic_logo);
        }else{
            Glide.with(context).load(listaDatos.get(position).getFoto())
                    .placeholder(R.drawable.load)
                    .error(R.drawable.ic_error)
                    .centerCrop()
                    .into(viewHolder.imgReserva);
        }

        // The listener is attached on every bind, but the user can reach it only when the button
        // is visible, that is for state "P".
        viewHolder.btnReserva.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PopupMenu popup = new PopupMenu(context, v);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.eliminarQueja:
                                // The captured bind position is used, not the live adapter
                                // position; onPostExecute finds the row again by its id.
                                new eliminarreserva(listaDatos.get(position).getId_reserva(), position).execute();
                                break;

                            default:
                                return false;
                        }
                        return true;
                    }
                });

                // The menu resource must be inflated before the popup is shown, because the click
                // handler above matches its eliminarQueja item.
                popup.inflate(R.menu.menu_quejas);

                try {
                    // Reflection apis to enforce show icon
                    Field mFieldPopup = PopupMenu.class.getDeclaredField("mPopup");
                    mFieldPopup.setAccessible(true);
                    Object mPopup = mFieldPopup.get(popup);
                    // Reaches the popup's private helper and calls setForceShowIcon(true) so item
                    // icons are drawn. If the field or method is not found, the catch logs it,
                    // shows the menu without forced icons and returns, so show is not called
                    // twice.
                    mPopup.getClass()
                            .getDeclaredMethod("setForceShowIcon", boolean.class)
                            .invoke(mPopup, true);
                } catch (Exception e) {
                    Log.w("as", "error forcing menu icons to show", e);
                    popup.show();
                    return;
                }

                popup.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return listaDatos.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder{
        TextView lugar,
        dia,
        hora,
        estado,
            precio;
        View vEstado;
        ImageButton btnReserva;
        ImageView imgReserva;

        public ViewHolder(View itemView) {
            super(itemView);
            // Holders are never reused, so each row keeps the holder and listener built for it.
            setIsRecyclable(false);
            lugar = (TextView)itemView.findViewById(R.id.txtLugarReserva);
            dia = (TextView)itemView.findViewById(R.id.txtDiaReserva);
            hora = (TextView)itemView.findViewById(R.id.txtHoraReserva);
            estado = (TextView)itemView.findViewById(R.id.txtEstadoreserva);
            precio = (TextView)itemView.findViewById(R.id.txtPrecio);
            imgReserva=(ImageView)itemView.findViewById(R.id.imagenMireserva);
            vEstado = itemView.findViewById(R.id.vEstadoreserva);
            btnReserva=(ImageButton)itemView.findViewById(R.id.buttonMiReserva);
        }
    }


    /**
     * Holds the id and the bind-time position. onPostExecute overwrites position with the result
     * of an id lookup before removing anything.
     */
    public class eliminarreserva extends AsyncTask<Void, Void, String>{
        String id_reserva;
        int position;

        public eliminarreserva(String id_reserva, int position){
            this.id_reserva = id_reserva;
            this.position = position;
        }

        @Override
        protected String doInBackground(Void... voids) {

            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("id_reserva", id_reserva);
            hashMap.put("estado", "E");

            // Runs off the UI thread and hands the map to Funciones.getHttpContent. The reply
            // string, which may be null, goes on to onPostExecute.
            return new Funciones().getHttpContent("https://www.app-salud.example/controlador/reserva.cambiar.estado.controlador.php",hashMap);
        }

        @Override
        protected void onPostExecute(String s) {
            try{
                // The reply must be JSON with "mensaje" and integer "estado". A null or malformed
                // reply throws, and the user is told the reservation was not deleted.
                JSONObject jo = new JSONObject(s);
                String mensaje = jo.getString("mensaje");
                int w_estado = jo.getInt("estado");

                // Only HTTP-style status 200 deletes; any other code shows the server's mensaje.
                if(w_estado == 200){

                    // A 200 status whose mensaje is "ERROR" in any letter case still counts as a
                    // failure, and the detail shown comes from "datos".
                    if(mensaje.equalsIgnoreCase("ERROR")){
                        Funciones.mensajeError(context, "Error", jo.getString("datos"));
                    }else{
                        Funciones.mensajeInformacion(context, "Éxito", "Reserva eliminada correctamente");
                        // Removes the row with this id, wherever earlier deletions moved it.
                        // Calling setListaDatos then redraws the whole list.
                        position = -1;
                        // Example: with ids A, B, C and a delete of B, position ends as 1 and the
                        // list becomes A, C. If B is already gone, position stays -1 and nothing
                        // is removed.
                        for (int i = 0; i < listaDatos.size(); i++) {
                            if (listaDatos.get(i).getId_reserva().equals(id_reserva)) position = i;
                        }
                        if (position >= 0) listaDatos.remove(position);
                        setListaDatos(listaDatos);

                        // The screen's static empty-state view is shown only when the last
                        // reservation has been removed.
                        if(listaDatos.size() == 0){
                            ActivityMisReservas.vNoMisReservas.setVisibility(View.VISIBLE);
                        }else{
                            ActivityMisReservas.vNoMisReservas.setVisibility(View.GONE);
                        }
                    }
                }else{
                    Funciones.mensajeError(context, "Error", mensaje);
                }
            }catch (Exception e){
                // Any exception, including a missing key or a non-JSON reply, ends here with a
                // generic message and a log line.
                Funciones.mensajeError(context, "Error", "No se pudo eliminar la reserva");
                Log.e("catch",String.valueOf(e.getLocalizedMessage()));
            }
        }
    }

}
