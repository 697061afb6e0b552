/*
 * Picks a title and a message from the activity's company and product, starting from a general
 * support text. The first matching branch wins, and the result is shown through showMessageDialog.
 */
package dto.saldorapido;

import android.view.View;

/** Actividad_recarga's help button: how to recharge the company shown. */
class HelpButtonListener implements View.OnClickListener {

    final Actividad_recarga activity;

    HelpButtonListener(Actividad_recarga activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String title = "\u00bfNecesitas ayuda?";
        String message = "Escribenos por el correo de soporte o al WhatsApp: 0424-0000000";
        // The constant is on the left of equals, so a null company or product falls through to the
        // default text instead of throwing.
        if ("movilnet".equals(activity.company)) {
            title = "\u00bfComo Recargar Movilnet?";
            message = "Ingresa el numero deseado y pulsa el boton de recargar.\nAlgunos numeros movilnet no pueden ser recargados,si esto sucede el sistema te devolvera el dinero completamente";
        } else if ("digitel".equals(activity.company) && "POSTPAGO".equals(activity.digitelProduct)) {
            title = "\u00bfComo pagar Digitel postpago?";
            message = "Ingresa el numero digitel postpago  movil o datos (4G) y pulsa el boton de consultar. Inmediatamente recibiras el monto de la deuda y puedes pagarla si tienes los fondos necesarios en la aplicacion";
        } else if ("digitel".equals(activity.company)) {
            title = "\u00bfComo recargar Digitel prepago?";
            message = "Ingresa el numero digitel movil o fijo que quieras recargar ,elige el monto y pulsa el boton de recargar";
        } else if ("CANTV".equals(activity.company) && "SATELITAL".equals(activity.cantvProduct)) {
            title = "\u00bfComo recargar CANTV satelital?";
            message = "Introduce los 10 n\u00fameros de tu Cuenta Contrato";
        }
        activity.showMessageDialog(activity, title, message);
    }
}
