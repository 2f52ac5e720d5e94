/*
 * Shows a list of reservations in a RecyclerView and lets the signed-in person delete their own
 * pending ones. onCreateViewHolder inflates a row and creates the session reader. onBindViewHolder
 * fills the row from the shared static list and wires a popup menu to the row's button. Choosing
 * the delete entry starts eliminarReserva, which posts the reservation id to the server. On a
 * success reply it removes the matching entry, refreshes the adapter and toggles the empty-state
 * view of ActivityMisQuejas.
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

public class ReservasAdaptador extends RecyclerView.Adapter<ReservasAdaptador.ViewHolder>
{
    private Context context;
    /**
     * Static, so every adapter instance and the nested task read and replace one shared list; the
     * constructor and setListaDatos both overwrite it.
     */
    public static ArrayList<Reserva> listaDatos;
    SesionPreferences sesion;


    public ReservasAdaptador(Context context, ArrayList<Reserva> listaDatos) {
        this.context = context;
        this.listaDatos = listaDatos;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reservas, parent, false);
        // Replaced for every new row holder; onBindViewHolder reads it, and a holder is always
        // created before it is bound, so it is set before the first bind.
        sesion= new SesionPreferences(context);
        return new ViewHolder(view);
    }
   /**
    * Swaps in a list and redraws every row; onPostExecute calls it with the same list only to
    * trigger the refresh.
    */
   public void setListaDatos(ArrayList<Reserva> datos)  {
        listaDatos = datos;
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {



        Reserva item = listaDatos.get(position);

        if ( sesion.obtenerCodigoPersona() != item.getPersona()){
            holder.btn.setVisibility(View.GONE);
        }

        holder.nombre.setText(item.getLugar());
        // The price is appended as-is after the currency prefix, so a price of 25 shows "S/.25".
        holder.txtprecioReserva.setText("S/."+item.getPrecio());
        // A photo name equal to "sin-foto.jpg", in any letter case, loads the bundled logo; any
        // other value goes to Glide as the image source, with a loading placeholder and an error
        // image.
        if(item.getFoto().equalsIgnoreCase("sin-foto.jpg")) {
            Glide.with(context).load(R.drawable.ic_logo_color).placeholder(R.drawable.load).error(R.drawable.ic_error).centerCrop().into(holder.imgLugarReserva);
        }
        else{
            Glide.with(context).load(listaDatos.get(position).getFoto()).placeholder(R.drawable.load).error(R.drawable.ic_error).centerCrop().into(holder.imgLugarReserva);
        }

        // Keeps the first five characters of each time, so "08:30:00" and "10:00:00" show as "
        // 08:30 - 10:00"; a time shorter than five characters throws
        // StringIndexOutOfBoundsException.
        holder.fecha.setText(" "+item.getHora_inicio().substring(0,5)+" - "+item.getHora_fin().substring(0,5));


        // Every bind starts with the button hidden because holders are recycled; only the "P" case
        // of the session's own reservation shows it again, so a reused row never keeps a visible
        // delete button.
        holder.btn.setVisibility(View.GONE);
        // "P" gets the pending styling, "A" the accepted styling, and every other code falls to
        // the rejected styling.
        switch (item.getEstado()) {
            case "P":
                if (item.getPersona().equalsIgnoreCase(sesion.obtenerCodigoPersona())) holder.btn.setVisibility(View.VISIBLE);
                holder.estado.setTextColor(Color.parseColor("#f4bb36"));
                holder.estado.setText("Pendiente");
                holder.vEstadoReserva.setBackgroundResource(R.drawable.estado_pendiente);
                break;
            case "A":
                holder.estado.setTextColor(Color.parseColor("#0a8414"));

                holder.vEstadoReserva.setBackgroundResource(R.drawable.estado_aceptado);

                // The label reads "Aceptada" only when the session's person code matches the
                // reservation's, ignoring case; otherwise the row says someone else reserved it.
                if(item.getPersona().equalsIgnoreCase(sesion.obtenerCodigoPersona())) {
                    holder.estado.setText("Aceptada");
                }
                else{
                    holder.estado.setText("RESERVADA POR OTRO");
                }


                break;
            default:
                holder.estado.setTextColor(Color.parseColor("#F44336"));
                holder.estado.setText("Rechazada");
                holder.vEstadoReserva.setBackgroundResource(R.drawable.estado_rechazado);
                break;
        }


        // Attached on every bind, replacing the listener left from the row this holder showed
        // before; it only fires when the button is visible.
        holder.btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, v);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()){
                            case R.id.eliminarQueja:
                                // Captures the bind-time position; if the list shifts before the
                                // server replies, onPostExecute finds the row again by its id.
                                new eliminarReserva(listaDatos.get(position).getId_reserva(),position).execute();
                                return true;
                            default:
                                break;
                        }
                        return false;
                    }
                });
                popup.inflate(R.menu.menu_quejas);
                // Force the popup's hidden helper to show the menu icons
                try {
                    // Reaches the private "mPopup" field by reflection; if the field or its
                    // setForceShowIcon method is missing, the catch still shows the menu, just
                    // without icons.
                    Field field = PopupMenu.class.getDeclaredField("mPopup");
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    menuPopupHelper.getClass().getDeclaredMethod("setForceShowIcon", boolean.class).invoke(menuPopupHelper, true);
                } catch (Exception e) {
                    Log.w("as", "error forcing menu icons to show", e);
                    popup.show();
                    return;
                }

                popup.show();
            }});



    }

    @Override
    public int getItemCount() {
        return listaDatos.size();
    }



    /**
     * Deletes one reservation off the main thread: doInBackground sends the id, and onPostExecute
     * runs on the main thread to update the list and the screen.
     */
    public class eliminarReserva extends AsyncTask<Void, Void, String> {
        String id_reserva;
        int position;
        public eliminarReserva(String id_reserva, int position){
            this.id_reserva=id_reserva;
            this.position=position;
        }
        @Override
        protected String doInBackground(Void... voids) {
            HashMap<String, String> data = new HashMap<>();
            data.put("id_reserva", id_reserva);
            // Sends id_reserva as the only parameter and hands the raw response text to
            // onPostExecute.
            String result = new Funciones().getHttpContent("https://reservas.example/controlador/reserva.eliminar.controlador.php", data);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // A result that is not a JSON object, or that lacks "mensaje" or "estado", throws
                // and ends in the catch, which only logs it.
                JSONObject object = new JSONObject(result);
                String mensaje = object.getString("mensaje");
                // Only estado 200 is acted on and any other code is ignored; within 200, a mensaje
                // of "ERROR" shows the server's "datos" text as an error.
                switch (object.getInt("estado")) {
                    case 200:
                        if (mensaje.equalsIgnoreCase("ERROR")) {
                            Funciones.mensajeError(context,"Error",object.getString("datos"));
                        } else {
                            Funciones.mensajeInformacion(context, "Éxito","Reserva eliminada correctamente");
                            // The row is found by its id rather than the stored position; with
                            // duplicate ids the last match is removed, and if nothing matches the
                            // list stays unchanged.
                            position = -1;
                            for (int i = 0; i < listaDatos.size(); i++) {
                                if (listaDatos.get(i).getId_reserva().equals(id_reserva)) position = i;
                            }
                            if (position >= 0) listaDatos.remove(position);
                            setListaDatos(listaDatos);
                            // The empty-state view is shown once no reservations remain, for
                            // example after the last row is deleted.
                            if (listaDatos.size() == 0) {
                                ActivityMisQuejas.vNoMisQuejas.setVisibility(View.VISIBLE);
                            } else {
                                ActivityMisQuejas.vNoMisQuejas.setVisibility(View.GONE);
                            }
                        }
                        break;
                }

            } catch (Exception e) {
                Log.e("catch", String.valueOf(e.getLocalizedMessage()));
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder
    implements View.OnClickListener{
        TextView nombre;
        TextView fecha;
        TextView estado;
        TextView txtprecioReserva;
        ImageView imgLugarReserva;
        View vEstadoReserva;
        ImageButton btn;
        public ViewHolder(View itemView) {
            super(itemView);
            nombre = (TextView) itemView.findViewById(R.id.txtNombreReservaprueba);
            fecha = (TextView) itemView.findViewById(R.id.txtFechaReserva);
            estado = (TextView) itemView.findViewById(R.id.txtEstadoReserva);
            txtprecioReserva = (TextView) itemView.findViewById( R.id.txtprecioReserva);
            imgLugarReserva=(ImageView) itemView.findViewById( R.id.imgLugarReserva);
            vEstadoReserva=itemView.findViewById(R.id.vEstadoReserva);
            btn = (ImageButton) itemView.findViewById(R.id.buttonReserva);

            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            getAdapterPosition();
        }

    }
}
