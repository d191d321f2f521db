/*
 * Saves a bitmap as a PNG in a ct_carga folder on external storage, names it from the current time
 * and a random number, and returns its path, or null if writing fails.
 */
package domain;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

public class Funcoes {
    public String SaveImage(Bitmap bitmapAsalvar)
    {
        String DirRoot = Environment.getExternalStorageDirectory().toString();

        File ct_dir = new File(DirRoot+"/ct_carga");
        // Creates the folder and any missing parents; an existing folder is left as it is.
        ct_dir.mkdirs();

        Random rand = new Random();
        int n = 10000;

        // random number in the range 0..9999
        n = rand.nextInt(n);

        // the time in milliseconds before it, so a name does not repeat an earlier image's
        String nomeimg = System.currentTimeMillis()+"_"+n+".png";

        File arquivoDeImagem = new File(ct_dir, nomeimg);
        if (arquivoDeImagem.exists()) arquivoDeImagem.delete ();
        String file_dir ;
        try {

            FileOutputStream arquivoDeImagemOtp = new FileOutputStream (arquivoDeImagem);
            try {
                // PNG is lossless, so the quality value 90 has no effect.
                bitmapAsalvar.compress(Bitmap.CompressFormat.PNG, 90, arquivoDeImagemOtp);
                arquivoDeImagemOtp.flush();
            } finally {
                // Closing in finally releases the stream even when compress or flush throws.
                arquivoDeImagemOtp.close();
            }
            file_dir = ct_dir.toString()+"/"+nomeimg;

        }

        catch(Exception e){
            // Any failure, including opening the file, yields null, so callers must check the
            // result.
            file_dir=null;
            e.printStackTrace();
        }
        return file_dir;
    }
}
