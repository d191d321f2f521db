/*
 * Collects a driver's vehicle registration (truck type, body type, plate, make, model and a photo)
 * and keeps it across visits in the CadastroClientePreferences store. onCreate fills the spinners
 * and restores saved values. onPause reads the widgets back and writes them, also copying the
 * truck and body labels into MeuPerfilPreferences, where the freight detail screen reads them for
 * its email text. The photo arrives through mensagemExibirConfirmacao, which starts the camera or
 * gallery, and then onActivityResult, which resizes it, saves it and records its path. Continuar
 * moves on to the plan screen only after VerificarCampos finds plate, make and model filled.
 */
package lanviren.com.br.centraltest;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import domain.Funcoes;
import domain.WrapData;

import java.io.File;

public class CadastroClienteCaminhao extends ActionBarActivity {

    private static final String PREF_CADASTRO = "CadastroClientePreferences";
    private static final String PREF_CAMINHAO = "MeuPerfilPreferences";

    /**
     * Spinner positions, not labels, are what gets saved under "caminhao" and "carroceria".
     * Reordering or inserting entries in this array or in CARROCERIA therefore changes which type
     * a stored index restores to.
     */
    private static final String[] CAMINHAO = new String[]{"VLC","3/4","TOCO","TRUCK","BITRUCK","CARRETA","CARRETA LS","BITREM","RODOTREM"};
    private static final String[] CARROCERIA = new String[]{"BAÚ","BAÚ FRIGORÍFICO","BUG PORTA CONTAINER","CAÇAMBA","GAIOLA",
            "GRADE BAIXA","GRANELEIRO","MUNK","PASSAGEIROS",
            "PRANCHA","SIDER","SILO","TANQUE","CEGONHA"};

    /**
     * These are static, so their values outlive a single activity instance. onCreate passes the
     * current values as defaults to the preference reads, so a missing key keeps whatever is
     * already in memory.
     */
    private static String anttrntrc = "",placa="",marca="",modelo="",caminhaoC="",carroceriaC="";
    private static String  imgString="",verifica="";
    private static Integer caminhao=0, carroceria=0;

    public ImageView imgAddImagemFoto;
    /**
     * Request codes that onActivityResult uses to tell a camera capture from a gallery pick.
     */
    private static final int IMG_CAM = 1, IMG_SDCARD = 2;

    public EditText txtPlaca,txtMarca,txtModelo,txtAntt;
    public ImageView imgFotoCadastro;

    private Spinner Caminhao, Carroceria;

    /**
     * Created in onCreate; its image slot receives the resized bitmap in onActivityResult and is
     * read back there.
     */
    private WrapData wd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            setContentView(R.layout.activity_cadastro_cliente_caminhao);
        }catch(OutOfMemoryError e){
            e.printStackTrace();
        }catch(RuntimeException e){
            e.printStackTrace();
        }

        wd = new WrapData();

        //TIRA O TECLADO DA TELA
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Caminhao = (Spinner) findViewById(R.id.cmbCaminhao);
        Carroceria = (Spinner) findViewById(R.id.cmbCarroceria);

        txtPlaca = (EditText) findViewById(R.id.txtPlaca);
        // The watcher is attached before the saved plate is restored with setText below, so
        // restored text also passes through it.
        txtPlaca.addTextChangedListener(Mask.insert("###-####", txtPlaca));
        txtMarca = (EditText) findViewById(R.id.txtMarca);
        txtModelo = (EditText) findViewById(R.id.txtModelo);
        imgFotoCadastro = (ImageView) findViewById(R.id.imgFotoCadastro);
        imgAddImagemFoto = (ImageView) findViewById(R.id.imgAddImagemFoto);

        ArrayAdapter adpCaminhao = new ArrayAdapter(
                this, android.R.layout.simple_spinner_item, CAMINHAO);
        adpCaminhao.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        Caminhao.setAdapter(adpCaminhao);

        ArrayAdapter adpCarroceria = new ArrayAdapter(
                this, android.R.layout.simple_spinner_item, CARROCERIA);
        adpCarroceria.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        Carroceria.setAdapter(adpCarroceria);

        //RECUPERA O VERIFICA CADASTRO
        try {
            // Restores the last saved form from CadastroClientePreferences. Any exception here is
            // shown as a toast and logged, and the screen still opens with whatever was filled so
            // far.
            final SharedPreferences sp = getSharedPreferences(PREF_CADASTRO, MODE_PRIVATE);

            caminhao = sp.getInt("caminhao",caminhao);
            carroceria = sp.getInt("carroceria",carroceria);

            placa = sp.getString("placa",placa);
            marca = sp.getString("marca",marca);
            modelo = sp.getString("modelo",modelo);

            imgString = sp.getString("imgString",imgString);

            // A stored path is the one returned by Funcoes.SaveImage in onActivityResult. Its file
            // is decoded and shown, and the add-photo icon is hidden because a photo already
            // exists.
            if (imgString != "") {
                Bitmap bMap = BitmapFactory.decodeFile(imgString);
                imgFotoCadastro.setImageBitmap(bMap);
            }
            if(!imgString.equals("")){
                imgAddImagemFoto.setVisibility(View.GONE);
            }

            // Selections are set only after the adapters above are attached; without them the
            // positions would have nothing to select.
            Caminhao.setSelection(caminhao);
            Carroceria.setSelection(carroceria);

            txtPlaca.setText(placa);
            txtMarca.setText(marca);
            txtModelo.setText(modelo);
        }catch(Exception e){
            Toast.makeText(this,"Erro ao retornar a mensagem no onCreate:"+e,Toast.LENGTH_LONG).show();
            Log.e("LOG",e.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        File file = null;
        // A gallery pick returns a content Uri, which is resolved to a file path through the DATA
        // column; a provider without that column (or without an answer) gives no file.
        if (data != null && requestCode == IMG_SDCARD && resultCode == RESULT_OK) {
            Uri img = data.getData();

            String[] cols = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(img, cols, null, null, null);
            String imgString = null;
            if (cursor != null) {
                int indexCol = cursor.getColumnIndex(cols[0]);
                if (cursor.moveToFirst() && indexCol >= 0) imgString = cursor.getString(indexCol);
                cursor.close();
            }
            file = imgString != null ? new File(imgString) : null;
            if (file != null) {
                // Both sources get the same 300 by 300 resize and MIME setup; only where the file
                // comes from differs.
                wd.getImage().setResizedBitmap(file, 300, 300);
                wd.getImage().setMimeFromImgPath(file.getPath());
            }
        } else if (requestCode == IMG_CAM && resultCode == RESULT_OK) {
            // The camera writes to the file named in EXTRA_OUTPUT by mensagemExibirConfirmacao, so
            // this path must stay identical to that one.
            file = new File(Environment.getExternalStorageDirectory(), "img.png");
            if (file != null) {
                wd.getImage().setResizedBitmap(file, 300, 300);
                wd.getImage().setMimeFromImgPath(file.getPath());
            }
        }
        // Once a bitmap exists, it is shown, written out by Funcoes.SaveImage, and the returned
        // path is stored under imgString. The assignment at the end targets the static field,
        // because the cursor block's local of the same name is out of scope here, so onPause later
        // keeps the new path.
        if (wd.getImage().getBitmap() != null) {
            imgFotoCadastro.setImageBitmap(wd.getImage().getBitmap());
            Funcoes f = new Funcoes();
            String imagem = f.SaveImage(wd.getImage().getBitmap());

            final SharedPreferences sp = getSharedPreferences(PREF_CADASTRO, MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("imgString",imagem);
            editor.commit();
            imgString = imagem;
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // Runs whenever the screen leaves the foreground, including when Continuar opens the plan
        // screen, so that is when the form gets saved.
        SharedPreferences sp = getSharedPreferences(PREF_CADASTRO, MODE_PRIVATE);
        final SharedPreferences spp = getSharedPreferences(PREF_CAMINHAO, MODE_PRIVATE);
        try{

            caminhao = Caminhao.getSelectedItemPosition();
            carroceria = Carroceria.getSelectedItemPosition();

            caminhaoC = Caminhao.getSelectedItem().toString();
            carroceriaC = Carroceria.getSelectedItem().toString();

            placa = txtPlaca.getText().toString();
            marca = txtMarca.getText().toString();
            modelo = txtModelo.getText().toString();
            // The stored photo path is written back as read, falling back to the static imgString
            // only when the key is absent. The path itself changes only in onActivityResult.
            verifica = sp.getString("imgString", imgString);

            SharedPreferences.Editor editor = sp.edit();
            SharedPreferences.Editor editor2 = spp.edit();

            editor.putInt("caminhao", caminhao);
            editor.putInt("carroceria", carroceria);

            // Labels are saved alongside positions so other screens can show the text without
            // knowing these arrays.
            editor.putString("caminhaoc",caminhaoC);
            editor.putString("carroceriac",carroceriaC);

            editor.putString("placa", placa);
            editor.putString("marca", marca);
            editor.putString("modelo", modelo);
            editor.putString("imgString", verifica);

            // DetalhesProdutoEntregador.email reads these two keys from MeuPerfilPreferences to
            // describe the driver's vehicle.
            editor2.putString("caminhaoc",caminhaoC);
            editor2.putString("carroceriac",carroceriaC);

            //SALVA O VERIFICA CADASTRO
            editor.commit();
            editor2.commit();

            if (imgString != "") {
                Bitmap bMap = BitmapFactory.decodeFile(imgString);
                imgFotoCadastro.setImageBitmap(bMap);
            }
            if(!imgString.equals("")){
                imgAddImagemFoto.setVisibility(View.GONE);
            }
        }catch (Exception e){
            Toast.makeText(this,"Mensagem salva no onPause, Erro:" + e,Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Logs an analytics event, then offers camera or gallery through mensagemExibirConfirmacao.
     */
    public void Foto(View view){

        Tracker t = ((MyApp) this.getApplication()).getTracker(MyApp.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder("Tela Cadastro Cliente Caminhao - Botão Adicionar Foto","Adicionar uma foto").build());

        mensagemExibirConfirmacao("Foto do Perfil", "Selecione uma opção");

    }

    public void Continuar(View view){

        Tracker t = ((MyApp) this.getApplication()).getTracker(MyApp.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder("Tela Cadastro Caminhão - Botão Continuar","Abrir Tela Cadastro Planos").build());

        VerificarCampos();
    }

    public void Voltar(View view){

        Tracker t = ((MyApp) this.getApplication()).getTracker(MyApp.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder("Tela Cadastro Caminhão - Botão Voltar","Abrir Tela Cadastro Cliente").build());

        finish();
    }

    /**
     * Checks plate, make and model in that order and stops at the first empty one with a toast.
     * Only when all three are filled does it open CadastroClientePlano. Spinners and the photo are
     * not checked, and text made only of spaces counts as filled.
     */
    public void VerificarCampos(){
        if(txtPlaca.getText().toString().equals("")){
            Toast.makeText(this,"Preencha com a Placa do veículo", Toast.LENGTH_LONG).show();
        } else {
            if(txtMarca.getText().toString().equals("")){
                Toast.makeText(this,"Preencha com a Marca do veículo", Toast.LENGTH_LONG).show();
            } else {
                if(txtModelo.getText().toString().equals("")){
                    Toast.makeText(this,"Preencha com o modelo do veículo ", Toast.LENGTH_LONG).show();
                }else{
                    Intent i = new Intent(this,CadastroClientePlano.class);
                    startActivity(i);
                }
            }
        }
    }

    /**
     * Both buttons start an activity for a result, so the chosen image comes back through
     * onActivityResult tagged IMG_CAM or IMG_SDCARD.
     */
    public void mensagemExibirConfirmacao(String titulo, String texto) {

        AlertDialog.Builder mensagem = new AlertDialog.Builder(this);
        // preenche dados da mensagem
        mensagem.setTitle(titulo);
        mensagem.setMessage(texto);
        mensagem.setPositiveButton("Camera", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // The capture is written to img.png at the external storage root, which
                // onActivityResult later reopens by the same name.
                File file = new File(Environment.getExternalStorageDirectory(), "img.png");
                Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                it.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(it, IMG_CAM);
            }
        });
        mensagem.setNegativeButton("Galeria", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialogSair, int whichSair) {
                // ACTION_GET_CONTENT returns a content Uri, which onActivityResult resolves to a
                // file path.
                Intent it = new Intent(Intent.ACTION_GET_CONTENT);
                it.setType("image/*");
                startActivityForResult(it, IMG_SDCARD);
            }
        });
        mensagem.show();
    }

    public void back(View view) {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cadastro_cliente_caminhao, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
