/*
 * Binds DeudaPersonal items to display-only rows of three texts: the payment date in the month
 * column, the due date, and the balance with an "S/." prefix. setListaDatos swaps the whole list
 * and redraws every row.
 */
package soltevik.vivebien;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import soltevik.vivebien.negocio.DeudaPersonal;

import java.util.ArrayList;

/**
 * One row per debt of the person, under the table's headers: date paid (or month), due date and
 * amount.
 */
public class DeudasPersonalAdaptador extends RecyclerView.Adapter<DeudasPersonalAdaptador.ViewHolder> {
    private ArrayList<DeudaPersonal> listaDatos;
    private Context context;

    public DeudasPersonalAdaptador(Context context, ArrayList<DeudaPersonal> listaDatos) {
        this.context = context;
        this.listaDatos = listaDatos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View vista = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_deuda_personal, parent, false);
        return new ViewHolder(vista);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DeudaPersonal deuda = listaDatos.get(position);
        holder.mes.setText(deuda.getFecha_pago());
        holder.vence.setText(deuda.getFecha_vencimiento());
        // The balance is appended as is, without Funciones.formatearNumero, so it shows in
        // whatever form getSaldo's value takes when concatenated.
        holder.monto.setText("S/." + deuda.getSaldo());
    }

    @Override
    public int getItemCount() {
        return listaDatos.size();
    }

    public void setListaDatos(ArrayList<DeudaPersonal> listaDatos) {
        this.listaDatos = listaDatos;
        // Needed because the list is replaced wholesale; otherwise the RecyclerView keeps the
        // previous item count.
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mes, vence, monto;

        public ViewHolder(View view) {
            super(view);
            mes = (TextView) view.findViewById(R.id.txtMesDeuda);
            vence = (TextView) view.findViewById(R.id.txtVenceDeuda);
            monto = (TextView) view.findViewById(R.id.txtMontoDeuda);
        }
    }
}
