/*
 * Declares an activity holding an AlertDialog, a save image and email, Facebook and phone fields,
 * plus a callback interface that receives those three profile values.
 */
package lanviren.com.br.centraltest;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;

public class DialogPersonalizado extends Activity {
    private AlertDialog dialog;
    private ImageView btnSalvarr;
    private CallbackDialogGetMeuPerfil callbackDialogGetMeuPerfil;
    private EditText edEmail, edFacebook, edTelefone;

    public static interface CallbackDialogGetMeuPerfil {
        public void defineMeuPerfil(String meuEmail, String meuFacebook, String meuTelefone);
    }
}
