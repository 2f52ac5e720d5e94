/*
 * Binds DeudaCondominio items to rows showing title, description, month and upload date, and makes
 * each row clickable through its ViewHolder. setListaDatos swaps the whole list and redraws every
 * row. The click handler reads the list field at tap time, so it always resolves against the
 * current list.
 */
package soltevik.vivebien;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import soltevik.vivebien.negocio.DeudaCondominio;
import soltevik.vivebien.negocio.SesionPreferences;

import java.util.ArrayList;

/**
 * The condominium's accountability reports. A tap saves the report's URL in the session and opens
 * ReporteViewer, which reads it from there.
 */
public class DeudasCondominioAdaptador extends RecyclerView.Adapter<DeudasCondominioAdaptador.ViewHolder> {
    private ArrayList<DeudaCondominio> listaDatos;
    private Context context;
    SesionPreferences sesion;

    public DeudasCondominioAdaptador(Context context, ArrayList<DeudaCondominio> listaDatos) {
        this.context = context;
        this.listaDatos = listaDatos;
        // One SesionPreferences, built from the constructor's context, receives the writes from
        // every row click.
        sesion = new SesionPreferences(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View vista = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deuda_condominio, parent, false);
        return new ViewHolder(vista);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DeudaCondominio reporte = listaDatos.get(position);
        holder.titulo.setText(reporte.getTitulo());
        holder.descripcion.setText(reporte.getDescripcion());
        holder.mes.setText(reporte.getMes());
        holder.fecha.setText(reporte.getFecha_subida());
    }

    @Override
    public int getItemCount() {
        return listaDatos.size();
    }

    public void setListaDatos(ArrayList<DeudaCondominio> listaDatos) {
        this.listaDatos = listaDatos;
        // notifyDataSetChanged is needed because the list object is replaced, not mutated. Without
        // it, the RecyclerView keeps showing the old rows and the old count.
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView titulo, descripcion, mes, fecha;

        public ViewHolder(View view) {
            super(view);
            titulo = (TextView) view.findViewById(R.id.txtTituloReporte);
            descripcion = (TextView) view.findViewById(R.id.txtDescripcionReporte);
            mes = (TextView) view.findViewById(R.id.txtMesReporte);
            fecha = (TextView) view.findViewById(R.id.txtFechaSubidaReporte);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while the row is being removed or the data is
            // changing. Such taps are ignored rather than indexing the list with -1.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                sesion.guardarURLdePDF(listaDatos.get(position).getUrl_reporte());
                context.startActivity(new Intent(context, ReporteViewer.class));
            }
        }
    }
}
