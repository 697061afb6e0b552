/*
 * Shows a fixed Spanish terms-and-conditions text on one screen and lets the user leave it. When
 * the activity is created, it inflates its layout and then looks views up in it, so the layout
 * must already be set before any lookup. It wires a tap on the home view to a helper that ends the
 * activity. It then makes the terms view scroll on its own and fills it with one long literal
 * string. No state is kept between calls: every piece of the screen is rebuilt each time onCreate
 * runs.
 */
package dto.saldorapido;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

/**
 * Read-only screen with no fields and no result returned to its caller. The user gets back to
 * whatever started it only by closing it, either through the home view or the system back action.
 * Because it extends AppCompatActivity, the app's theme for this activity has to be an AppCompat
 * one. Like any Android activity, it has to be declared in the manifest before an intent can start
 * it.
 */
public class TerminosCondiciones extends androidx.appcompat.app.AppCompatActivity {

/**
 * Takes a View only so its signature lines up with View.OnClickListener's onClick, letting the
 * click lambda forward its argument unchanged. The argument is never read, so any view, or null,
 * gives the same result. Keeping it private limits the exit path to the click listener set up in
 * onCreate.
 */
private void closeScreen(View view){
    // finish() asks the framework to destroy this activity. The user then returns to the activity
    // below it in the task's back stack, or leaves the task if this was the only one. Nothing is
    // saved or handed back, so it is safe to call at any time after creation.
    finish();
}
/**
 * Builds the whole screen in a fixed order: log, framework setup, layout inflation, click wiring,
 * then scrolling and text on the terms view. Every lookup uses R.id values that must exist in
 * activity_terminos_condiciones. If one is missing, findViewById returns null and the chained call
 * throws a NullPointerException, so the screen crashes on open. savedInstanceState is not read
 * here. After a configuration change such as rotation, the activity is recreated and this method
 * runs again, re-applying the same listener, movement method and text.
 */
@Override
protected void onCreate(Bundle savedInstanceState) {
    // Info-level entry written before super.onCreate, so it appears in logcat even if the
    // framework setup that follows throws. The tag includes a slash. Filter on the exact tag
    // string when searching logs, since any change to it breaks saved logcat filters.
    Log.i("iii/Terminos","creating");
    // Must run before setContentView and any view lookup, because it initialises the AppCompat
    // window and delegate that the layout and views depend on. Skipping the super call makes the
    // framework throw SuperNotCalledException when the activity starts, so this line cannot be
    // removed or moved below code that touches the window.
    super.onCreate(savedInstanceState);
    // Inflates the layout and attaches it to the window. findViewById only searches the tree set
    // here, so every lookup below depends on this line coming first. Swapping the layout for one
    // without textView_home or tv_terminos turns those lookups into null and crashes the screen at
    // the first chained call.
    setContentView(R.layout.activity_terminos_condiciones);
    // The lambda satisfies View.OnClickListener and passes the tapped view into closeScreen, which
    // ignores it and finishes the activity. It holds a reference to this activity, but it lives
    // only as long as the view tree does, so it is dropped when the activity is destroyed. The
    // terms view is set up after this: ScrollingMovementMethod lets a TextView scroll its own text
    // by touch, so the view scrolls when the text is taller than its bounds. The text is a chain
    // of string literals joined with +, which Java treats as one constant expression. Changing the
    // terms therefore means editing source and rebuilding. Because setText receives a plain
    // String, the newlines, tabs and other escapes show as literal characters, not markup, and the
    // text does not change with the device language.
    findViewById(R.id.textView_home).setOnClickListener(view->closeScreen(view));

    ((TextView)findViewById(R.id.tv_terminos)).setMovementMethod (new ScrollingMovementMethod());
    ((TextView)findViewById(R.id.tv_terminos)).setText(
            "1.-  PAGO VELOZ  Y ESD S.A. Se refiere a la empresa \"EJEMPLO SERVICIOS DIGITALES ESD S.A.\" como prestador de servicios de recargas móviles y servicios de uso frecuente en el país. Así como cualquier actividad vinculada a este objeto y cualquier otra actividad de lícito comercio que esté relacionado directamente con el objeto principal de esta compañía.\n" +
                    "\n" +
                    "2.-  CUENTA TRANSACCIONAL: Entidad creada por ESD S.A. para el AFILIADO, una vez registrado, se llevará registro de todas las operaciones realizadas en la PLATAFORMA.\n" +
                    "\n" +
                    "3.- PLATAFORMA: Espacio Virtual de Internet que permite la ejecución de diversas tareas en un mismo lugar, para satisfacer distintas necesidades.\n" +
                    "\n" +
                    "4.- AFILIADO: Se refiere a toda persona natural o jurídica, pública o privada, mayor de edad, que adquiera una CUENTA TRANSACCIONAL. En caso de ser persona natural, debe ser mayor de DIECIOCHO (18) años de edad y poseer plena capacidad legal para contratar; en el caso de ser persona jurídica, debe estar legalmente constituida.\n" +
                    "\n" +
                    "5.- USUARIO: Nombre mediante el cual el AFILIADO se identifica para acceder a la CUENTA TRANSACCIONAL.\n" +
                    "\n" +
                    "6.-  CONTRASEÑA: Una contraseña es una cadena de caracteres, que hay que suministrar para obtener la autorización para el acceso a la CUENTA TRANSACCIONAL.\n" +
                    "\n" +
                    "7.- DATOS PERSONALES: Toda información suministrada por el AFILIADO, que permita su completa identificación de manera veraz.\n" +
                    "\n" +
                    "8.- DEPOSITO DE SALDO: Es la acción de ingresar dinero electrónico en la CUENTA TRANSACCIONAL. El depósito de saldo puede realizarse mediante transferencia electrónica en bolívares a las cuentas bancarias de ESD S.A., desde la página web del banco, previo cumplimiento de las políticas de ESD S.A. y con la aceptación de los términos y condiciones de ESD S.A., así como también por las Instituciones Financieras en las cuales posea una cuenta el AFILIADO.\n" +
                    "\n" +
                    "9.- SALDO BLOQUEADO: Se refiere al dinero electrónico marcado en la descripción general de la CUENTA TRANSACCIONAL, como bloqueado, restringido o limitado durante alguna transacción, mientras que la misma se procesa.\n" +
                    "\n" +
                    "10.- SMS: Es un servicio que te permite realizar transacciones y/o operaciones sin conexión a Internet o datos, mediante el uso mensajes de texto. Al tener el servicio activo el AFILIADO podrá reportar sus depósitos y pagar servicios venezolanos con solo enviar un mensaje de texto al (          ).\n" +
                    "\n" +
                    "11.- WHATSAPP:  Es un servicio que te permite realizar transacciones y/o operaciones, utilizando una aplicación móvil o Web, como lo es WhatsApp. Al tener el servicio activo el AFILIADO podrá reportar sus depósitos y pagar servicios venezolanos con solo enviar un WhatsApp al (+580000000001).\n" +
                    "\n" +
                    "12.- MÓVIL: Se refiere a la aplicación móvil PAGO VELOZ, la cual podrás descargar a través de Play Store.\n" +
                    "\n" +
                    "13.- PAGO VELOZ ONLINE: Se refiere a la página/sitio web de ESD S.A. https://PAGOVELOZ.example , a través de la cual el AFILIADO tendrá acceso a toda la información acerca de nuestros  servicio y novedades, así como también podrá afiliarse.\n" +
                    "\n" +
                    "14.- TARIFAS Y COMISIONES: Se refiere a las comisiones que cobra ESD S.A. por el servicio prestado.\n" +
                    "\n" +
                    "15.- LC/FT/FPADM: Se refiere a delitos de fraude, así como Legitimación de Capitales, Financiamiento al Terrorismo y Financiamiento a la Proliferación de Armas de Destrucción Masiva.\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "\n" +
                    "REQUIERE AFILIARSE A LOS SERVICIOS DISPONIBLES \n" +
                    "DE ESD S.A. Y CONOCER LAS CONDICIONES DE USO:\n" +
                    "\n" +
                    "CONDICIONES DE USO DE LA CUENTA TRANSACCIONAL:\n" +
                    "\n" +
                    "Para la utilización de la CUENTA TRANSACCIONAL, el AFILIADO podrá registrarse a través de PAGO VELOZ ONLINE, MÓVIL o a través WHATSAPP; tomando en consideración previamente las políticas de cumplimiento normativo implementadas por ESD S.A., lo cual le garantizará al AFILIADO, el acceso e interacción dentro de la CUENTA TRANSACCIONAL. La correcta implementación de las políticas de cumplimiento normativo antes mencionadas, así como la actualización periódica de los datos de los afiliados, es garantía de acceso a la PLATAFORMA de PAGO VELOZ, de manera segura y confiable, en cuanto al manejo de datos e información del AFILIADO por una parte y por otra, en lo que refiere a la transparencia y rapidez de las transacciones realizadas dentro de la PLATAFORMA de PAGO VELOZ.\n" +
                    "\n" +
                    "Es por ello, que ESD S.A. ha desarrollado su PLATAFORMA PAGO VELOZ, mediante la cual los afiliados podrán, a través de dispositivos electrónicos, recibir información, enviar solicitudes, realizar consultas y operaciones de pago, así como depositar saldo en su CUENTA TRANSACCIONAL.\n" +
                    "\n" +
                    "ESD S.A. ha tomado especial atención y énfasis en garantizar al AFILIADO una experiencia segura, cómoda y confiable que le permita realizar operaciones con tranquilidad sabiendo que, en ESD S.A., nos encargamos de realizar un adecuado manejo y mitigación de los riesgos de LC/FT/FPADM.\n" +
                    "\n" +
                    "EL PROCESO DE REGISTRO DEL AFILIADO\n" +
                    "EN LA PLATAFORMA DE ESD S.A.\n" +
                    "\n" +
                    "a. REGISTRARSE A TRAVÉS DE PAGO VELOZ ONLINE y de PAGO VELOZ MÓVIL: En el proceso de apertura de la CUENTA TRANSACCIONAL, a través de PAGO VELOZ. ONLINE y de PAGO VELOZ MÓVIL, se le solicitará al AFILIADO, los datos personales, como lo son:\n" +
                    "\n" +
                    "" +
                    "\uF0FC\tPersona Natural: 1. Nombre y Apellido. 2. Cédula de Identidad. 3. Número de Teléfono Celular. 4. Correo Electrónico.\n" +
                    "\uF0FC\tPersona Jurídica: 1.Nombre de la Empresa. 2.Razón Social. 3.N.º Registro Información Fiscal (RIF) vigente. 4.Correo Electrónico.\n" +
                    "\n" +
                    "b. REGISTRARSE  A TRAVÉS DE WHATSAPP: En el proceso de apertura de la CUENTA TRANSACCIONAL por WhatsApp, el AFILIADO debe enviar el siguiente mensaje a través de WhatsApp: “Registrarme” al número telefónico (+580000000002).\n" +
                    "\n" +
                    "c. ACEPTAR LOS TÉRMINOS Y CONDICIONES DE USO:\n" +
                    "\n" +
                    "La aceptación de los términos y condiciones de uso de la PLATAFORMA de ESD S.A., son indispensables para acceder y utilizar las aplicaciones que ofrece ESD S.A.. Lo cual implica la manifestación de voluntad por parte del AFILIADO, de dar cumplimiento a las condiciones y términos aquí establecidas, así como también implica la obligación de suministrar información veraz por parte del AFILIADO, en cuanto a la identificación o cualquier otra información que guarde relación con la implementación de mejores prácticas para el cumplimiento de la Normativa Legal Vigente en la República Bolivariana de Venezuela. ESD S.A. se reserva el derecho de limitar, suspender o cancelar al AFILIADO, el acceso a la CUENTA TRANSACCIONAL, en caso de incumplimiento en el suministro de información requerida durante la vigencia de la relación entre ESD S.A. y el AFILIADO. Así como también, en aquellos casos en que se presuma falsedad en los datos o documentos aportados por el AFILIADO, en cuyo caso con la aceptación del presente contrato queda autorizado ESD S.A., a dar parte o notificación a las autoridades competentes con el fin de mitigar riesgos de fraude o LC/FT/FPADM de conformidad con la Resolución Nº 18-12-01 emanada del Banco Central de Venezuela (BCV) en fecha 04-12-2018. El AFILIADO declara y asume con el carácter de declaración jurada, que los datos aportados en el formulario de registro, son verdaderos, exactos y completos.\n" +
                    "d. DE LA OBLIGACIÓN DE HACER UN USO CORRECTO DE LA CUENTA TRANSACCIONAL:\n" +
                    "\n" +
                    "I. El AFILIADO, deberá abstenerse de utilizar la CUENTA TRANSACCIONAL y los servicios prestados por ESD S.A., con fines distintos para los cuales fue diseñada o con fines ilícitos, en contravención al Ordenamiento Jurídico Vigente, así como a lo establecido en el presente Contrato, de tal forma que pueda resultar lesivos los derechos e intereses de terceros, al orden público, así como a la moral y buenas costumbres.\n" +
                    "\n" +
                    "II. El AFILIADO, no debe permitir que terceros utilicen la CUENTA TRANSACCIONAL, pues la misma es de carácter personal e intransferible.\n" +
                    "\n" +
                    "III. El AFILIADO, declara que conoce plenamente el origen y destino de los fondos involucrados, en las transacciones realizadas a través de la CUENTA TRANSACCIONAL, por ende, el AFILIADO es el ÚNICO responsable de las implicaciones legales que estás puedan acarrear.\n" +
                    "\n" +
                    "IV. ESD S.A. podrá en cumplimiento de las regulaciones nacionales tales como la Resolución Nº 18-12-01 emanada del Banco Central de Venezuela (BCV) en fecha 04- 12-2018, relacionada a las Normas Generales sobre los Sistemas de Pago y Proveedores no Bancarios de Servicios de Pago que operan en el País, e internacionales relacionadas con la materia, restringir, bloquear o denegar transacciones que impliquen riesgo de LC/FT/FPADM, por su bienestar y del resto del ecosistema.\n" +
                    "\n" +
                    "e. DE LOS DATOS DEL REGISTRO DE USUARIO:\n" +
                    "\n" +
                    "I. El AFILIADO, suministra los Datos de Registro de Usuario con carácter confidencial, reservado única y exclusivamente para el uso de los servicios prestados por ESD S.A., a través de la CUENTA TRANSACCIONAL, con la finalidad de poder disfrutar de los siguientes servicios:\n" +
                    "\n" +
                    "1. Consulta de Saldo de la CUENTA TRANSACCIONAL. \n" +
                    "2. Depósito de Saldo a la CUENTA TRANSACCIONAL. \n" +
                    "3. Pago de Servicios con la CUENTA TRANSACCIONAL.\n" +
                    "4. Operaciones o transacciones a través de PAGO VELOZ. SMS. \n" +
                    "5. Operaciones o transacciones a través de PAGO VELOZ WHATSAPP.\n" +
                    "f. DEL USO, MANEJO Y PROTECCIÓN DE LOS DATOS PARA INGRESAR A LA CUENTA TRANSACCIONAL:\n" +
                    "\n" +
                    "I. El AFILIADO, podrá escoger el nombre de USUARIO y una CONTRASEÑA alfanumérica; los cuales serán responsabilidad del AFILIADO, esto con relación al uso de los mismos en los términos y condiciones previamente establecidos en el presente contrato.\n" +
                    "\n" +
                    "II. En caso de olvido del USUARIO o CONTRASEÑA o de ambos, así como en aquellos casos en que el AFILIADO considere que la CONTRASEÑA ha sido descubierta, vulnerada o clonada por terceras personas no autorizadas al uso de la CUENTA TRANSACCIONAL; en PAGO VELOZ. ONLINE, así como en PAGO VELOZ. MÓVIL, se cuenta con la opción de recuperación y/o cambio, cumpliendo con parámetros de seguridad que incluyen la verificación previa de la identidad. En caso de que el AFILIADO presuma que la CUENTA TRANSACCIONAL, ha sido vulnerada o clonada, podrá notificar a ESD S.A., especificando los motivos de la presunción, a través de los siguientes medios:\n" +
                    "WhatsApp: (+580000000001)\n" +
                    "Teléfono: \t(+580000000001).\n" +
                    "Correo: info@pagoveloz.example\n" +
                    "\n" +
                    "III. ESD S.A. no asume ninguna responsabilidad por la impericia, negligencia o inobservancia de los términos y condiciones establecidos en el presente contrato, que puedan devenir en el uso indebido del USUARIO y la CONTRASEÑA de acceso, por parte de terceros no autorizados, y en ningún caso responderá por los daños y perjuicios que pudieran ocasionarse como consecuencia del uso indebido de los mismos.\n" +
                    "g. DE LA CONFIDENCIALIDAD DE LOS DATOS SUMINISTRADOS POR EL AFILIADO:\n" +
                    "\n" +
                    "I. ESD S.A. entiende la importancia que tiene la seguridad y el adecuado manejo de los datos del AFILIADO, para ello ha implementado robustos sistemas informáticos con la finalidad de la protección de los datos del AFILIADO, que garantizan el correcto manejo de la información personal aportada por el mismo.\n" +
                    "\n" +
                    "II. ESD S.A. se compromete a la no divulgación a terceros, de los Datos de Registro de USUARIO de las CUENTAS TRANSACCIONALES, salvo en aquellos casos en que sean requeridos por alguna autoridad legal facultada para ello, a los fines de llevar a cabo alguna investigación.\n" +
                    "\n" +
                    "h. SUPUESTOS Y CONDICIONES EN LAS QUE SE COBRAN TARIFAS Y COMISIONES:\n" +
                    "I. Tarifas y comisiones por pagos de servicios venezolanos en bolívares. Las tarifas de los servicios, así como los montos máximos, mínimos y múltiplos a pagar por cada servicio son establecidos por cada operadora y varía dependiendo de la misma. Las comisiones que cobra ESD S.A. están sujetas a cambios (lo cual dependerá de las tarifas de los proveedores de ESD S.A.).\n" +
                    "\n" +
                    "II. Comisiones por el servicio de Pago Móvil, el cual permite a personas naturales realizar y recibir pagos interbancarios de forma inmediata. Las comisiones que cobra ESD S.A. están sujetas a cambios (lo cual dependerá de los bancos en los que ESD S.A. posee cuentas).\n" +
                    "\n" +
                    "I.RESPONSABILIDAD QUE ASUME EL AFILIADO:\n" +
                    "\n" +
                    "I. Es responsabilidad del AFILIADO, el resguardar de manera segura los datos de USUARIO y CONTRASEÑA, creados por el AFILIADO para acceder e interactuar en la CUENTA TRANSACCIONAL, los cuales serán en todo tiempo y momento de carácter personal e intransferible y así expresamente declara conocerlo y aceptarlo el AFILIADO.\n" +
                    "\n" +
                    "II. Es obligación del AFILIADO, el uso adecuado del USUARIO y CONTRASEÑA, los cuales son de carácter personal e intransferibles, como parte de la labor compartida en el adecuado manejo y protección de los datos suministrados. Cualquier uso indebido, delegación, revelación total o parcial de estos datos por parte del AFILIADO, producto del inadecuado resguardo, negligencia, impericia o inobservancia de las condiciones establecidas en este contrato, releva totalmente a ESD S.A. de cualquier responsabilidad respecto de las transacciones que realicen terceros no autorizados en la CUENTA TRANSACCIONAL del AFILIADO.\n" +
                    "III. El AFILIADO se compromete a hacer uso diligente y a mantener en secreto la CONTRASEÑA y nombre de USUARIO creados por él, con la finalidad de acceder a los servicios prestados por ESD S.A. a través de la CUENTA TRANSACCIONAL.\n" +
                    "\n" +
                    "VI. El AFILIADO deberá asegurarse de cargar con veracidad y exactitud en la PLATAFORMA de ESD S.A., los datos e información relacionados con los procesos de consulta, recarga, pago de servicios, operaciones o transacciones a través de PAGO VELOZ. SMS y transacciones a través de PAGO VELOZ WHATSAPP, siendo el AFILIADO el ÚNICO responsable de cualquier error en la carga de dichos datos y sus consecuencias.\n" +
                    "\n" +
                    "j. DERECHOS SOBRE EL SOFTWARE: Para la prestación de los servicios ofrecidos: ESD S.A. cuenta con una Licencia de Uso de los programas instalados en sus dependencias. El derecho que este contrato de servicio le otorga al AFILIADO para el uso de estos programas, no le otorga propiedad sobre los mismos.\n" +
                    "\n" +
                    "k. HORARIO DE SERVICIOS:\n" +
                    "\n" +
                    "I. Los servicios prestados por ESD S.A. al AFILIADO, mediante este contrato de servicio están disponible al AFILIADO las VEINTICUATRO (24) horas, todos los días calendarios. La información ofrecida al AFILIADO en la CUENTA TRANSACCIONAL, será en línea y en tiempo real con respecto a la PLATAFORMA de ESD S.A..\n" +
                    "\n" +
                    "II. Atención al AFILIADO: ESD S.A. cuenta con un personal especializado en atención al cliente, el cual podrá orientar, apoyar, aclarar dudas y proporcionar información referente a los servicios ofrecidos, en cual estará disponible al AFILIADO en el siguiente horario:\n" +
                    "De lunes a viernes, en el horario de 08:30am a 10:00pm.\n" +
                    "Los días sábados, domingos y feriados, en un horario de 10:00am a 10:00pm.\n" +
                    "\n" +
                    "III. ESD S.A. se reserva el derecho de suspender o interrumpir el servicio de la CUENTA TRANSACCIONAL por dificultades técnicas; por razones de seguridad; por cortes o fallas en el flujo eléctrico; por cortes o fallas en los servicios de teléfonos u otros medios de acceso a los servicios de ESD S.A., o por cualquier otra razón, aun cuando sea imputable a ESD S.A..\n" +
                    "\n" +
                    "l. DE LOS RECLAMOS POR PARTE DEL AFILIADO:\n" +
                    "\n" +
                    "I. Supuestos para formular un reclamo.\n" +
                    "\n" +
                    "a. Por depósitos: El AFILIADO podrá realizar un reclamo por depósito, al haber transcurrido UNA (01) hora y que el mismo no se acredite. Dicho reclamo se podrá formular a través de PAGO VELOZ  ONLINE y PAGO VELOZ MOVIL.\n" +
                    "\n" +
                    "b. Por pago de servicios: El AFILIADO tendrá a disposición en PAGO VELOZ  ONLINE y PAGO VELOZ  MOVIL, la posibilidad de realizar un reclamo de algún servicio, en caso de que éste no llegue a tiempo, sin embargo, una vez el servicio se marca exitoso en la PLATAFORMA de ESD S.A., es indicio de que la operadora recibió el pago efectivamente, lo cual indica que todo retraso depende de la operadora del servicio pagado.\n" +
                    "\n" +
                    "II. Tramitación y plazos de reclamos.\n" +
                    "\n" +
                    "l. UNIDAD RESPONSABLE DE RESOLUCIÓN DE CONTROVERSIAS: El Departamento de Atención al AFILIADO de ESD S.A., es el responsable de la resolución de controversias, las cuales atenderá a través de los siguientes medios:\n" +
                    "\n" +
                    "WhatsApp: (+580000000001)\n" +
                    "Teléfono: \t(+580000000001).\n" +
                    "\n" +
                    "m. EXCEPCIONES DE RESPONSABILIDAD DE ESD S.A.:\n" +
                    "\n" +
                    "I. Por fallas en los equipos, en la sucursal electrónica, en el mal uso de los programas, software o en el servicio de la red Internet. ESD S.A. no será responsable por errores o circunstancias que por parte del AFILIADO se generen pagos múltiples.\n" +
                    "\n" +
                    "II. Por los perjuicios de cualquier naturaleza que pueda sufrir el AFILIADO a consecuencia de una imposibilidad, demora o deficiencia en la transmisión de datos y transacciones solicitadas en un computador, o a causa de fallas telefónicas o fallas técnicas en el equipo móvil del AFILIADO, deficiencias en la configuración del navegador de Internet o con causa de otro software que se instale en el(los) equipo(s) del AFILIADO, que pueda interferir en el correcto funcionamiento de los servicios que ofrece ESD S.A., o cualesquiera otras circunstancias ajenas al control de ESD S.A..\n" +
                    "\n" +
                    "III. Por caso fortuito o fuerza mayor.\n" +
                    "\n" +
                    "IV. Por falta o insuficiencia de fondos por parte del AFILIADO en la CUENTA TRANSACCIONAL o por incorrecta operación de la PLATAFORMA de ESD S.A. o inconsistencias en archivos transmitidos por parte del AFILIADO.\n" +
                    "\n" +
                    "V. Los daños que pudieren sufrir los equipos utilizados por el AFILIADO, su operación defectuosa u otras circunstancias que se presenten en relación con los servicios aquí ofrecidos.\n" +
                    "\n" +
                    "VI. Cargos por mora o cualquier tipo de penalidad que un acreedor o cualquier tercero le imponga al AFILIADO, o por daños, perjuicios o inconvenientes de cualquier naturaleza sufridos por el AFILIADO, como consecuencia de pagos realizados mediante la utilización de los servicios, luego de su vencimiento, suspensión o cese de las actividades llevadas a cabo por ESD S.A..\n" +
                    "\n" +
                    "3. DE LA PREVENCIÓN Y CONTROL  DE LEGITIMACIÓN DE CAPITALES,   INANCIAMIENTO AL TERRORISMO   Y FINANCIAMIENTO A LA PROLIFERACIÓN DE ARMAS DE DESTRUCCIÓN MASIVA.\n" +
                    "\n" +
                    "\n" +
                    "a. NORMAS DE PREVENCIÓN Y CONTROL DE LEGITIMACIÓN DE CAPITALES, FINANCIAMIENTO AL TERRORISMO Y FINANCIAMIENTO A LA PROLIFERACIÓN DE ARMAS DE DESTRUCCIÓN MASIVA:\n" +
                    "\n" +
                    "I. ESD S.A., se esfuerza por establecer mecanismos para minimizar los riesgos asociados a la Legitimación de Capitales, Financiamiento al Terrorismo y Financiamiento a la Proliferación de Armas de Destrucción Masiva LC/FT/FPADM. Por ello, se requiere la mayor colaboración para acatar las normas establecidas en la Legislación venezolana.\n" +
                    "\n" +
                    "A continuación, hacemos de su conocimiento las siguientes políticas como parte de las condiciones y términos de uso:\n" +
                    "\n" +
                    "b. PREVENCIÓN CONTRA LA DELINCUENCIA ORGANIZADA:\n" +
                    "\n" +
                    "I. Son el conjunto de políticas, normas y procedimientos que tienen por objetivo minimizar el riesgo que los productos o servicios de nuestra organización sean usados para disimular el origen o naturaleza de fondos provenientes actividades ilegales, por ejemplo: Drogas, Contrabando, Enriquecimiento ilícito, Tráfico de Armas, Fraude, Estafas,Secuestros, Extorsiones, Terrorismo, Tráfico y Explotación Ilegal de Piedras y Metales Preciosos, entre otros delitos tipificados en la Ley Orgánica contra la Delincuencia Organizada y Financiamiento al Terrorismo (LOCDOFT) (G.0.39.912 30/04/2012), en otras Leyes como la Ley contra el Secuestro y la Extorsión (G.0. 39194 de 05/06/2009), Ley Orgánica de Drogas (G.O.37.510 05/09/2010) entre otras.\n" +
                    "\n" +
                    "c. LA LEGITIMACIÓN DE CAPITALES, FINANCIAMIENTO AL TERRORISMO Y FINANCIAMIENTO A LA PROLIFERACIÓN DE ARMAS DE DESTRUCCIÓN MASIVA LC/FT/FPADM:\n" +
                    "\n" +
                    "I. Legitimación de Capitales es el proceso de esconder o dar apariencia de legalidad a capitales, bienes, activos virtuales, haberes provenientes de actividades ilícitas. También es conocida como Lavado de Dinero, Lavado de Activos y Blanqueo de Capitales. La legislación venezolana considera la Legitimación de Capitales como un delito grave.\n" +
                    "\n" +
                    "II. Financiamiento al Terrorismo se refiere a la(s) persona(s) natural o jurídica, que proporcione, facilite, resguarde, administre, colecte o recabe fondos, bienes o activos virtuales por cualquier medio, directa o indirectamente, con el propósito de que éstos sean utilizados en su totalidad o en parte por un terrorista individual o por una organización terrorista, o para cometer uno o varios actos terroristas, aunque los fondos no hayan sido efectivamente utilizados o no se haya consumado el acto o los actos terroristas. El dinero utilizado puede ser de origen lícito e ilícito.\n" +
                    "\n" +
                    "III. Financiamiento a la Proliferación de Armas de Destrucción Masiva, es el acto de proporcionar fondos, bienes, activos virtuales o servicios financieros, que se utilizan en todo o en parte, para la fabricación, adquisición, posesión, desarrollo, exportación, transbordo, corretaje, transporte, transferencia, almacenamiento y/o uso de armas nucleares, químicas o biológicas y sus vectores y materiales relacionados (incluidos ambos tecnologías y bienes de doble uso utilizados para fines no legítimos), en contravención de las leyes nacionales y/o acuerdos internacionales aplicables.\n" +
                    "d. CONSECUENCIAS SOCIALES Y LEGALES DE LA LEGITIMACIÓN DE CAPITALES:\n" +
                    "\n" +
                    "I. La Legitimación de Capitales es un fenómeno de dimensiones internacionales que interfiere con el sano desarrollo de los países y genera consecuencias negativas que afectan los diferentes sectores de la sociedad, seguidamente se detallan las principales consecuencias sociales y legales:\n" +
                    "\n" +
                    "II. Debilitamiento de los valores sociales y estimulación de la corrupción: La acumulación ilegal de dinero, bienes y activos debilita la escala de valores de la sociedad, al tiempo que genera corrupción en todas las instituciones sociales, económicas y políticas.\n" +
                    "\n" +
                    "III. Afecta la economía formal y el empleo: El dinero, bienes o activos virtuales obtenidos a través del delito al ingresar a los sectores económicos de un país, genera condiciones de desigualdad en la competencia frente a las industrias o el comerciante honrado, y causa la quiebra y el cierre de empresas legales, con lo cual aumenta el desempleo, la inflación y el desabastecimiento.\n" +
                    "\n" +
                    "IV. Empaña la imagen internacional del país: A cualquier país lo perjudica que se le señale como un Estado débil, permisivo o complaciente con los ingresos provenientes de actividades ilegales como la Legitimación de Capitales, Financiamiento al Terrorismo y Financiamiento a la Proliferación de Armas de Destrucción Masiva, por ende este tipo de actividades ilícitas inciden directamente en el aumento de los niveles de riesgo país, de igual forma expone a la República a sanciones por parte de Organismos Internacionales, inclusión en listas de países no cooperantes en la lucha contra la Legitimación de Capitales, Financiamiento al Terrorismo y Financiamiento a la Proliferación de Armas de Destrucción Masiva.\n" +
                    "\n" +
                    "V. Para ESD S.A. como empresa: Implica la exposición al riesgo reputacional y legal que puede traer como alguna de sus consecuencias la pérdida de credibilidad frente a los afiliados, así como posibles sanciones legales de carácter penales, administrativas y económicas.\n" +
                    "\n" +
                    "VI. Para el País: Trae como consecuencia la desestabilización del orden socio-económico de la nación, la competencia desleal en los mercados económicos, la proliferación de delitos asociados a la Corrupción como el soborno, la concusión, la corrupción privada entre otros.\n" +
                    "\n" +
                    "VII. Sanciones Legales Penales: Actualmente la Ley Orgánica contra la Delincuencia Organizada y Financiamiento al Terrorismo (LOCDOFT), tipifica el delito de Legitimación de Capitales y Financiamiento al Terrorismo. En tal sentido, el Estado Venezolano sanciona severamente esta conducta que atenta contra diferentes bienes jurídicos protegidos por el Legislador, por lo que se considera un delito pluriofensivo.\n" +
                    "\n" +
                    "VIII. Incremento de la violencia: La riqueza en manos de Grupos Estructurados de Delincuencia Organizada, es un factor multiplicador de la violencia. Trayendo como consecuencia enfrentamientos entre estos grupos de la delincuencia organizada por el control de los mercados ilícitos. Por ejemplo: Venta de drogas, armas, secuestros, extorsiones, delitos de corrupción tanto pública como privada.\n" +
                    "\n" +
                    "e. LA DELINCUENCIA ORGANIZADA:\n" +
                    "\n" +
                    "1. Se define como la acción u omisión de dos o más personas asociadas por cierto tiempo, con la intención de cometer delitos establecidos en la Ley y obtener, directa o indirectamente, un beneficio económico o de cualquier índole para sí o para terceros. Igualmente, se considera delincuencia organizada, la actividad realizada por una sola persona, actuando como órgano de una persona jurídica o asociativa, con la intención de cometer los delitos. \n" +
                    "\n" +
                    "IX. Marco legal que rige esta materia.\n" +
                    "\n" +
                    "1. Ley Orgánica Contra la Delincuencia Organizada y Financiamiento al Terrorismo (LOCDOFT), publicada en la Gaceta Oficial de la República Bolivariana de Venezuela Nº 39.912 de Fecha 30/04/2012.\n" +
                    "\n" +
                    "2. Ley Orgánica de Drogas, publicada en la Gaceta Oficial de la República Bolivariana de Venezuela Nº 37.510 de fecha 05/09/2010.\n" +
                    "\n" +
                    "3. Ley contra el Secuestro y la Extorsión publicada en Gaceta Oficial Nº 39.194 de fecha 05/06/2009.\n" +
                    "\n" +
                    "4. Decreto con Rango, Valor y Fuerza de Ley de Reforma de la Ley contra la Corrupción publicada en Gaceta Oficial Nº 6.155 Extraordinario de fecha 19/11/2014.\n" +
                    "\n" +
                    "5. La Resolución N° 083.18 emitida por la Superintendencia de las Instituciones del Sector Bancario (SUDEBAN), de fecha 01 de noviembre de 2018, publicada en Gaceta Oficial de la República Bolivariana de Venezuela Nº 41.566 de fecha 17 de enero de 2019 denominada \"Normas Relativas a la Administración y Fiscalización de los riesgos relacionados con la Legitimación de Capitales, Financiamiento al Terrorismo y Financiamiento de la Proliferación de Armas de Destrucción Masiva aplicables a las Instituciones del Sector Bancario\".\n" +
                    "\n" +
                    "6. Resolución Nº 18-12-01 emanada del Banco Central de Venezuela (BCV) en fecha 04-12-2018 relacionada a las Normas Generales sobre los Sistemas de Pago y Proveedores no Bancarios de Servicios de Pago que operan en el País.\n" +
                    "\n" +
                    "f. CONTRIBUYA EN LA PREVENCIÓN DE LOS RIESGOS DE LEGITIMACIÓN DE CAPITALES FINANCIAMIENTO AL TERRORISMO Y FINANCIAMIENTO A LA PROLIFERACIÓN DE ARMAS DE DESTRUCCIÓN MASIVA:\n" +
                    "\n" +
                    "I. Es labor de todos cumplir las normas legales existentes. En ESD S.A., cuando se suministra todos los datos, se está ayudando a prevenir los riesgos vinculados a la Legitimación de Capitales, Financiamiento al Terrorismo y Financiamiento a la Proliferación de Armas de Destrucción Masiva, esta es la forma de colaborar activamente con ESD S.A. en el cumplimiento de las Normas legales en la Prevención de la Legitimación de Capitales, Financiamiento al Terrorismo y Financiamiento a la Proliferación de Armas de Destrucción Masiva, dictadas por las autoridades respectivas.\n" +
                    "\n" +
                    "II. Al momento de afiliarse a la CUENTA TRANSACCIONAL, se debe cumplir con lo que se describe a continuación:\n" +
                    "\n" +
                    "1. Facilitar de manera veraz todos los datos solicitados, para lograr la correcta, completa y plena identificación personal.\n" +
                    "\n" +
                    "2. Cumplir con las medidas de seguridad implementadas por ESD S.A., para la utilización de los servicios disponibles a través de la CUENTA TRANSACCIONAL; así como para la utilización de los diversos canales que ofrece ESD S.A., tales como PAGO VELOZ ONLINE , PAGO VELOZ  MOVIL y PAGO VELOZ. SMS.\n" +
                    "\n" +
                    "3. No permita que terceros no autorizados utilicen la CUENTA TRANSACCIONAL.\n" +
                    "\n" +
                    "4. No use la CUENTA TRANSACCIONAL para realizar operaciones que enmascaren, oculten o disimulen el origen de actividades de origen ilícitas. ESD S.A. podrá, amparado en las regulaciones en la materia, restringir, bloquear o denegar tales operaciones y reportarlas a las autoridades competentes, así como también podrá suministrar información relacionada con la CUENTA TRANSACCIONAL a las autoridades legales, que lo soliciten en función de alguna investigación relacionada con la presunta comisión de delitos asociados a la Legitimación de Capitales, Financiamiento al Terrorismo y Financiamiento a la Proliferación de Armas de Destrucción Masiva u otros.\n" +
                    "4. DE LA MODIFICACIÓN DE LAS CONDICIONES Y TÉRMINOS.\n" +
                    "\n" +
                    "ESD S.A. podrá solicitar por cuenta propia o a solicitud de las autoridades competentes que rigen la materia; modificar o actualizar los términos y condiciones; los cuales serán notificados al AFILIADO a través del correo electrónico suministrado. Una vez notificado el AFILIADO y publicadas las modificaciones o actualizaciones realizadas a los términos y condiciones aquí establecidos; en el caso de que el AFILIADO dé continuidad al uso de los servicios ofrecidos por ESD S.A. una vez notificado, se entenderán aceptados por el mismo."
    );


}
}
