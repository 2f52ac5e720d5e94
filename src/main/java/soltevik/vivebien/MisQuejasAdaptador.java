/*
 * Fills a RecyclerView with the user's complaints (`Queja`). Each row shows the title, a
 * description trimmed to 45 characters, a coloured status, and a photo loaded with Glide. Pending
 * rows get a menu button whose delete option runs `eliminarQueja`; that task asks the server to
 * set the status to "E" and, on success, drops the row by id and toggles the empty-list view of
 * `ActivityMisQuejas`. Tapping a row copies its title, description and photo URL into the session,
 * then opens `DetalleQuejaActivity`. The list is a static field shared by every instance and by
 * the row holders.
 */
package soltevik.vivebien;

import android.content.Context;
import android.content.Intent;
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

import soltevik.vivebien.negocio.Queja;
import soltevik.vivebien.negocio.SesionPreferences;
import soltevik.vivebien.util.Funciones;

import com.bumptech.glide.Glide;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MisQuejasAdaptador extends RecyclerView.Adapter<MisQuejasAdaptador.ViewHolder>
{
    /**
     * Created in `onCreateViewHolder`, so it exists before any row can be clicked.
     */
    SesionPreferences sesion;
    /**
     * Static, so the constructor and `setListaDatos` replace the list for every adapter instance
     * and every holder.
     */
    public static ArrayList<Queja> listaDatos;
    private Context context;

    public MisQuejasAdaptador(Context context, ArrayList<Queja> listaDatos)
    {
        this.context = context;
        this.listaDatos = listaDatos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View vista = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mis_quejas, parent,false);
        sesion = new SesionPreferences(context);

        return new ViewHolder(vista);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {

        Queja queja = listaDatos.get(position);
        holder.titulo.setText(queja.getTitulo());

        // Example: a 60-character description shows its first 45 characters plus "..." at 14sp,
        // while one of 45 characters or fewer shows in full at 16sp.
        if(queja.getDescripcion().length() > 45)
        {
            String ln = queja.getDescripcion().substring(0,45)+"...";
            holder.descripcion.setText(ln);
            holder.descripcion.setTextSize(14f);
        }
        else
        {
            holder.descripcion.setText(queja.getDescripcion());
            holder.descripcion.setTextSize(16f);
        }

        // Hidden first and revealed only for status "P", so only pending complaints offer
        // deletion.
        holder.btn.setVisibility(View.GONE);

        // Any status code other than "P" or "R" is shown as solved, in green.
        switch (queja.getEstado())
        {
            case "P":

                holder.btn.setVisibility(View.VISIBLE);
                holder.estado.setText("Pendiente");
                holder.estado.setTextColor(Color.parseColor("#f4bb36"));
                holder.vEstado.setBackgroundResource(R.drawable.estado_pendiente);

                break;

            case "R":

                holder.estado.setText("En Revisión");
                holder.estado.setTextColor(Color.parseColor("#003B99"));
                holder.vEstado.setBackgroundResource(R.drawable.estado_revisandose);

                break;

            default:

                holder.estado.setTextColor(Color.parseColor("#0a8414"));
                holder.vEstado.setBackgroundResource(R.drawable.estado_aceptado);
                holder.estado.setText("Solucionado");

                break;
        }

        // The fixed name "sin-foto.jpg", compared ignoring case, marks a complaint without a
        // photo. Such rows show the logo as a background; all others load the URL through Glide
        // with loading and error images, cropped to fill.
        if(queja.getUrl_foto().equalsIgnoreCase("sin-foto.jpg"))
        {
            holder.imgQueja.setBackgroundResource(R.drawable.ic_logo);
        }
        else
        {
            Glide.with(context)
                    .load(listaDatos.get(position).getUrl_foto())
                    .placeholder(R.drawable.load).error(R.drawable.ic_error)
                    .centerCrop()
                    .into(holder.imgQueja);
        }

        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is anchored to the tapped menu button.
                PopupMenu popup = new PopupMenu(context, view);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId())
                        {
                            case R.id.eliminarQueja:

                                // The position is the one captured when this row was bound. The
                                // server receives the id, and the local list removes that id's row.
                                new eliminarQueja(listaDatos.get(position).getId_queja(),position).execute();

                                return true;

                            default:
                                return false;
                        }
                    }
                });

                // The `eliminarQueja` item of `menu_quejas` is the one handled above; any other
                // item returns false.
                popup.inflate(R.menu.menu_quejas);

                try
                {
                    // Forzar que el menu emergente muestre los iconos
                    Field field = PopupMenu.class.getDeclaredField("mPopup");
                    // If the private field or method does not exist on the running platform, the
                    // catch below logs a warning and still shows the menu, just without icons.
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    menuPopupHelper.getClass().getDeclaredMethod("setForceShowIcon", boolean.class).invoke(menuPopupHelper, true);
                }
                catch (Exception e)
                {
                    Log.w("as", "error forcing menu icons to show", e);
                    popup.show();
                    // Returning here keeps the `show` call below from running a second time.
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

    /**
     * `eliminarQueja` calls this with the same list after removing a row, which redraws every row.
     */
    public void setListaDatos(ArrayList<Queja> datos)
    {
        this.listaDatos = datos;
        notifyDataSetChanged();
    }

    /**
     * Holds one row's views, and the whole row acts as a click target that opens the detail
     * screen.
     */
    class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener
    {
        TextView titulo,descripcion,estado;

        View vEstado;

        ImageView imgQueja;

        ImageButton btn;

        public ViewHolder(View view)
        {
            super(view);
            // Marks the holder as not recyclable, so RecyclerView does not return it to its pool
            // for reuse by other rows.
            this.setIsRecyclable(false);
            titulo = (TextView)view.findViewById(R.id.txtTituloMiQueja);
            descripcion = (TextView)view.findViewById(R.id.txtDescripcionMiQueja);
            estado = (TextView)view.findViewById(R.id.txtEstadoQueja);
            imgQueja = (ImageView) view.findViewById(R.id.imagenMiQueja);
            vEstado = view.findViewById(R.id.vEstadoQueja);
            btn = (ImageButton)view.findViewById(R.id.button);

            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // `getAdapterPosition` returns NO_POSITION while a data change is still being laid
            // out, so a click in that moment does nothing.
            int position = this.getAdapterPosition();

            if (position != RecyclerView.NO_POSITION)
            {
                // 1. Guardar el titulo de la queja en la sesion
                sesion.guardarTituloQueja(listaDatos.get(position).getTitulo());

                // 2. Guardar la descripcion de la queja en la sesion
                sesion.guardarDescripcionQueja(listaDatos.get(position).getDescripcion());

                // 3. Guardar la url de la foto de la queja
                sesion.guardarURLdeFotoQueja(listaDatos.get(position).getUrl_foto());

                // 4. abrir el detalle de la queja
                Intent miIntent = new Intent(context, DetalleQuejaActivity.class);
                context.startActivity(miIntent);
            }
        }
    }

    /**
     * Keeps the complaint id for the server request. The position passed in is recomputed from the
     * id before anything is removed.
     */
    public class eliminarQueja extends AsyncTask<Void,Void,String>
    {
        String id_queja;

        int position;

        public eliminarQueja(String id_queja,int position)
        {
            this.id_queja = id_queja;
            this.position = position;
        }

        @Override
        protected String doInBackground(Void... voids) {

            Map<String,String> map = new HashMap<String,String>();

            map.put("id_queja",id_queja);
            // The server is asked to change the complaint's status to "E" rather than to delete
            // the record.
            map.put("estado","E");

            String resultado = new Funciones().getHttpContent("https://www.condominio.example/controlador/queja.cambiar.estado.controlador.php",map);

            return resultado;
        }

        @Override
        protected void onPostExecute(String resultado)
        {
            try
            {
                // A null or non-JSON reply throws here, and the catch shows a generic "could not
                // delete" error.
                JSONObject respuesta = new JSONObject(resultado);

                final String mensaje = respuesta.getString("mensaje");

                if(respuesta.getInt("estado") == 200)
                {
                    // A reply with `estado` 200 can still report failure. Example:
                    // {"estado":200,"mensaje":"ERROR","datos":"..."} shows `datos` as the error
                    // text; any other `mensaje` counts as success.
                    if(mensaje.equalsIgnoreCase("ERROR"))
                    {
                        Funciones.mensajeError(context,"Error",respuesta.getString("datos"));
                    }
                    else
                    {
                        Funciones.mensajeInformacion(context,"Éxito","Queja eliminada correctamente");

                        // Removes the row with this id, wherever earlier deletions moved it, then
                        // refreshes the list and toggles the screen's empty-list view depending on
                        // whether any rows are left.
                        position = -1;
                        for (int i = 0; i < listaDatos.size(); i++) {
                            if (listaDatos.get(i).getId_queja().equals(id_queja)) position = i;
                        }
                        if (position >= 0) listaDatos.remove(position);

                        setListaDatos(listaDatos);

                        if(listaDatos.size() == 0)
                        {
                            // `vNoMisQuejas` is a static view of `ActivityMisQuejas`; it appears
                            // when the last complaint is removed.
                            ActivityMisQuejas.vNoMisQuejas.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            ActivityMisQuejas.vNoMisQuejas.setVisibility(View.GONE);
                        }
                    }
                }
                else
                {
                    // A non-200 `estado` shows the server's `mensaje` as the error text.
                    Funciones.mensajeError(context,"Error",mensaje);
                }
            }
            catch(Exception e)
            {
                Funciones.mensajeError(context,"Error","No se pudo eliminar la queja");
                Log.e("catch",String.valueOf(e.getLocalizedMessage()));
            }
        }
    }
}
