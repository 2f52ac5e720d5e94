/*
 * Lists notifications in a RecyclerView, showing each one's title, a shortened description and the
 * first ten characters of its date. Tapping a row stores that notification's title and description
 * in SesionPreferences and opens DetalleNotificacionActivity. If the device is offline, a "Sin
 * conexión" snackbar is shown first. listaDatos is static, so all instances share one list, set by
 * the constructor or setListaDatos. The constructor also builds Universal Image Loader display
 * options, and a field holds a fade-in listener.
 */
package soltevik.vivebien;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import soltevik.vivebien.negocio.Notificacion;
import soltevik.vivebien.negocio.SesionPreferences;
import soltevik.vivebien.util.Funciones;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NotificacionesAdaptador extends RecyclerView.Adapter<NotificacionesAdaptador.ViewHolder> {
    public static ArrayList<Notificacion> listaDatos;
    private Context context;
    SesionPreferences sesion;

    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public NotificacionesAdaptador(Context context, ArrayList<Notificacion> items) {
        this.context = context;
        listaDatos = items;

        // Stub, empty-URI and failure drawables, memory and disk caching, EXIF orientation and a
        // 1500 ms fade-in display.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(1500))
                .build();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_notificaciones, viewGroup, false);
        // Must be set here because ViewHolder.onClick calls sesion, and a holder only exists after
        // this method has run.
        sesion = new SesionPreferences(context);
        return new ViewHolder(v);
    }


    public void setListaDatos(ArrayList<Notificacion> listaDatos) {
        this.listaDatos = listaDatos;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Notificacion lD=listaDatos.get(position);

        viewHolder.titulo.setText(lD.getTitulo());

        // Descriptions longer than 45 characters are cut at 45 and get "..." plus a smaller text
        // size. For example, a 60-character text is shown as 48 characters.
        if(lD.getDescripcion().length() > 45){
            String desc = lD.getDescripcion().substring(0,45)+"...";
            viewHolder.descripcion.setText(desc);
            viewHolder.descripcion.setTextSize(14);
        }else{
            viewHolder.descripcion.setText(lD.getDescripcion());
            viewHolder.descripcion.setTextSize(16);
        }

        // Keeps the first ten characters, so the date string must be at least that long or
        // substring throws.
        viewHolder.fecha.setText(lD.getFecha().substring(0, 10));
    }

    @Override
    public int getItemCount() {
        return listaDatos.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titulo,
                descripcion,
                fecha;

        public ViewHolder(View itemView) {
            super(itemView);
            titulo = (TextView)itemView.findViewById(R.id.lblTituloNotificacion);
            descripcion = (TextView)itemView.findViewById(R.id.lblDescripcionNotificacion);
            fecha = (TextView)itemView.findViewById(R.id.lblFechaNotificacion);
            // The holder itself handles clicks on the whole row.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
                int position = getAdapterPosition();
                // NO_POSITION is returned when the row is no longer in the adapter's data, for
                // example right after a data change; such clicks are ignored.
                if (position != RecyclerView.NO_POSITION) {
                    // The "Sin conexión" snackbar is shown on a click while offline, before the
                    // detail screen opens.
                    if (!new Funciones().isOnline(context)) {
                        Snackbar snackbar=Snackbar.make(v, "Sin conexión", Snackbar.LENGTH_LONG)
                                .setActionTextColor(Color.RED);
                        View view = snackbar.getView();
                        TextView textView =(TextView) view.findViewById(R.id.snackbar_text);
                        textView.setTextColor(Color.WHITE);
                        snackbar.show();
                    }

                    // The Intent carries no extras, so the detail screen gets title and content
                    // only through these two session values, written before it starts.
                    sesion.guardarTituloNotificacion(listaDatos.get(position).getTitulo());
                    sesion.guardarContenidoNotificacion(listaDatos.get(position).getDescripcion());
                    Intent i = new Intent(context, DetalleNotificacionActivity.class);
                    context.startActivity(i);
                }

        }
    }

    /**
     * Fades an image in only the first time its URI finishes loading with a non-null bitmap. Later
     * loads of the same URI show without animation.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, so the record of shown URIs is shared by every listener and
         * safe to update from loader threads.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
