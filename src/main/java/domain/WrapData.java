package domain;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.net.URLConnection;

/**
 * Guarda a foto escolhida nas telas de cadastro e de perfil.
 */
public class WrapData {
    private final Imagem imagem = new Imagem();

    public Imagem getImage() {
        return imagem;
    }

    /**
     * A foto reduzida e o tipo (mime) do arquivo de onde veio.
     */
    public static class Imagem {
        private Bitmap bitmap;
        private String mime;

        /**
         * Lê o arquivo reduzido para caber em largura x altura, sem mudar a proporção. Um arquivo
         * que não é imagem deixa a foto nula.
         */
        public void setResizedBitmap(File arquivo, int largura, int altura) {
            BitmapFactory.Options opcoes = new BitmapFactory.Options();
            // This pass reads only the size; no pixels are loaded.
            opcoes.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(arquivo.getPath(), opcoes);
            // Lê só um pixel a cada inSampleSize, para não carregar a foto inteira na memória
            int amostra = 1;
            // Doubles the sample while the halved image still covers both bounds: 4000x3000 for
            // 800x600 gives 4, so the decode is 1000x750.
            while (opcoes.outWidth / (amostra * 2) >= largura && opcoes.outHeight / (amostra * 2) >= altura) {
                amostra *= 2;
            }
            // New options, so inJustDecodeBounds is off for the real decode.
            opcoes = new BitmapFactory.Options();
            opcoes.inSampleSize = amostra;
            Bitmap lido = BitmapFactory.decodeFile(arquivo.getPath(), opcoes);
            // A sampled image can still exceed the bounds; it is scaled by the smaller ratio,
            // 1000x750 becoming 800x600, and Math.max keeps each side at least one pixel.
            if (lido != null && (lido.getWidth() > largura || lido.getHeight() > altura)) {
                float escala = Math.min((float) largura / lido.getWidth(), (float) altura / lido.getHeight());
                lido = Bitmap.createScaledBitmap(lido, Math.max(1, Math.round(lido.getWidth() * escala)),
                        Math.max(1, Math.round(lido.getHeight() * escala)), true);
            }
            bitmap = lido;
        }

        /**
         * Guarda o tipo da imagem pela extensão do caminho (image/png, image/jpeg...).
         */
        public void setMimeFromImgPath(String caminho) {
            // An unknown extension leaves mime null.
            mime = URLConnection.guessContentTypeFromName(caminho);
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
