/*
 * Plain data holder for one payment record: an integer payment id plus the amount paid, balance,
 * total debt and three dates. All except the id are Strings stored exactly as supplied, with no
 * parsing or checks. A static list on the class gives callers one shared place to keep the loaded
 * records.
 */
package soltevik.vivebien.negocio;

import java.util.ArrayList;

public class DeudaPersonal {

    /**
     * Shared by all code in the process; it starts empty and this class never adds to it or resets
     * it.
     */
    public static ArrayList<DeudaPersonal> listaDeudaPersonals= new ArrayList<>();
    private int id_pago;
    /**
     * Amounts are Strings, so any sum or comparison needs the caller to parse them first.
     */
    private String monto_pagado;
    private String saldo;
    private String deudaTotal;
    private String fecha_pago;
    private String fecha_vencimiento;
    private String fecha_registro;

    public String getFecha_vencimiento() {
        return fecha_vencimiento;
    }

    public void setFecha_vencimiento(String fecha_vencimiento) {
        this.fecha_vencimiento = fecha_vencimiento;
    }

    public String getDeudaTotal() {
        return deudaTotal;
    }

    public void setDeudaTotal(String deudaTotal) {
        this.deudaTotal = deudaTotal;
    }

    public int getId_pago() {
        return id_pago;
    }

    public void setId_pago(int id_pago) {
        this.id_pago = id_pago;
    }

    public String getFecha_pago() {
        return fecha_pago;
    }

    public void setFecha_pago(String fecha_pago) {
        this.fecha_pago = fecha_pago;
    }

    public String getFecha_registro() {
        return fecha_registro;
    }

    public void setFecha_registro(String fecha_registro) {
        this.fecha_registro = fecha_registro;
    }

    public String getMonto_pagado() {
        return monto_pagado;
    }

    public void setMonto_pagado(String monto_pagado) {
        this.monto_pagado = monto_pagado;
    }

    public String getSaldo() {
        return saldo;
    }

    public void setSaldo(String saldo) {
        this.saldo = saldo;
    }
}
