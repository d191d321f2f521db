/*
 * Local SQLite store named app_central, managed through SQLiteOpenHelper, which calls onCreate on
 * first open and onUpgrade when the stored version is older. onCreate builds five tables whose
 * columns are all not-null text, then seeds them in one transaction: state and city rows in
 * cadastro, plus a single blank row each in perfil and mapasite. onUpgrade drops all five tables
 * and calls onCreate again, so every upgrade resets the whole database to its seeded state.
 */
package BD;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GerenciaBD extends SQLiteOpenHelper {
    private static final String NOME_DO_BANCO = "app_central";
    /**
     * Raising this value makes existing installs run onUpgrade, which discards all stored rows in
     * every table.
     */
    private static final int VERSAO_DO_BANCO = 2;

    private static final String CRIAR_TAB_CIDADE_UF = "create table cadastro (cidade text not null, estado text not null);";
    private static final String CRIAR_TAB_USUARIO = "create table usuario (login text not null, senha text not null, tipo text not null);";
    private static final String CRIAR_TAB_CONFIGURACAO = "create table configuracao (disponivelfrete text not null, ativarnotificacao text not null, freteproximo text not null, visivelmapasite text not null);";
    /**
     * Four fixed estado/cidade column pairs give room for at most four state and city choices per
     * row.
     */
    private static final String CRIAR_TAB_PERFIL = "create table perfil (id text not null, caminhao text not null, carroceria text not null, tipo text not null, estado1 text not null, cidade1 text not null, estado2 text not null, cidade2 text not null, estado3 text not null, cidade3 text not null,estado4 text not null, cidade4 text not null);";
    /**
     * Latitude and longitude are declared as text, so any numeric use needs a conversion when
     * read.
     */
    private static final String CRIAR_TAB_MAPASITE = "create table mapasite (codtransp text not null, d_frete text not null, latitude text not null, longitude text not null, d_mapa text not null, url_foto text not null);";

    public GerenciaBD(Context context) {
        super(context, NOME_DO_BANCO, null, VERSAO_DO_BANCO);
    }

    public void onCreate(SQLiteDatabase db){
        db.execSQL(CRIAR_TAB_CIDADE_UF);
        db.execSQL(CRIAR_TAB_USUARIO);
        db.execSQL(CRIAR_TAB_CONFIGURACAO);
        db.execSQL(CRIAR_TAB_PERFIL);
        db.execSQL(CRIAR_TAB_MAPASITE);
        // Only the inserts run inside the transaction; the create statements above have already
        // run by this point.
        db.beginTransaction();
        try {
            // Together the three seeding calls add 96 cadastro rows over 27 states (31, 29 and 36
            // rows in turn).
            inserirCidadesAcreAGoias(db);
            inserirCidadesMaranhaoAPiaui(db);
            inserirCidadesParanaATocantins(db);
            atualizerMeuPerfil(db);
            atualizerMapaSite(db);

            // If any insert throws, this line is skipped, so endTransaction rolls back every
            // seeded row and leaves the tables empty.
            db.setTransactionSuccessful();
        }catch (Exception ex){
        } finally {
            db.endTransaction();
        }
    }
    /**
     * Runs for any older stored version, so data in usuario, configuracao, perfil and mapasite is
     * lost along with the seeded rows.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Recreate the schema from scratch
        db.execSQL("DROP TABLE IF EXISTS cadastro");
        db.execSQL("DROP TABLE IF EXISTS usuario");
        db.execSQL("DROP TABLE IF EXISTS configuracao");
        db.execSQL("DROP TABLE IF EXISTS perfil");
        db.execSQL("DROP TABLE IF EXISTS mapasite");
        // Calling onCreate here is what re-seeds the cities and the blank rows after the drops.
        onCreate(db);
        }
    /**
     * Inserts one row whose twelve columns are all empty strings, which meets the not null rules,
     * so perfil holds exactly one row after creation.
     */
    public void atualizerMeuPerfil(SQLiteDatabase db){
        db.execSQL("INSERT INTO `perfil` (`id`, `caminhao`, `carroceria`, `tipo`, `estado1`, `cidade1`, `estado2`, "+
                   "`cidade2`, `estado3`, `cidade3`, `estado4`, `cidade4`) VALUES " +
                   "('', '', '', '', '', '', '', '', '', '', '', '');");
    }
    /**
     * Same pattern as the perfil row: after creation, mapasite holds a single row of six empty
     * strings.
     */
    public void atualizerMapaSite(SQLiteDatabase db){
        db.execSQL("INSERT INTO `mapasite` (`codtransp`, `d_frete`, `latitude`, `longitude`, `d_mapa`, `url_foto`) VALUES " +
                   "( '', '', '', '', '', '');");
    }

    /**
     * Cidades dos estados do Acre a Goiás, com os nomes dos estados como nas listas das telas.
     */
    public void inserirCidadesAcreAGoias(SQLiteDatabase db){
        inserirCidades(db, "Acre", "Rio Branco", "Cruzeiro do Sul", "Sena Madureira");
        inserirCidades(db, "Alagoas", "Maceió", "Arapiraca", "Rio Largo");
        inserirCidades(db, "Amazonas", "Manaus", "Parintins", "Itacoatiara");
        inserirCidades(db, "Amapá", "Macapá", "Santana", "Laranjal do Jari");
        inserirCidades(db, "Bahia", "Salvador", "Feira de Santana", "Vitória da Conquista", "Camaçari");
        inserirCidades(db, "Ceará", "Fortaleza", "Caucaia", "Juazeiro do Norte", "Maracanaú");
        inserirCidades(db, "Distrito Federal", "Brasília", "Ceilândia", "Taguatinga");
        inserirCidades(db, "Espírito Santo", "Vitória", "Serra", "Vila Velha", "Cariacica");
        inserirCidades(db, "Goiás", "Goiânia", "Aparecida de Goiânia", "Anápolis", "Rio Verde");
    }

    /**
     * Cidades dos estados do Maranhão ao Piauí.
     */
    public void inserirCidadesMaranhaoAPiaui(SQLiteDatabase db){
        // Each call writes one row per city with the same estado value; this one adds four rows
        // tagged Maranhão.
        inserirCidades(db, "Maranhão", "São Luís", "Imperatriz", "São José de Ribamar", "Timon");
        inserirCidades(db, "Minas Gerais", "Belo Horizonte", "Uberlândia", "Contagem", "Juiz de Fora");
        inserirCidades(db, "Mato Grosso do Sul", "Campo Grande", "Dourados", "Três Lagoas");
        inserirCidades(db, "Mato Grosso", "Cuiabá", "Várzea Grande", "Rondonópolis", "Sinop");
        inserirCidades(db, "Pará", "Belém", "Ananindeua", "Santarém", "Marabá");
        inserirCidades(db, "Paraíba", "João Pessoa", "Campina Grande", "Santa Rita");
        inserirCidades(db, "Pernambuco", "Recife", "Jaboatão dos Guararapes", "Olinda", "Caruaru");
        inserirCidades(db, "Piauí", "Teresina", "Parnaíba", "Picos");
    }

    /**
     * Cidades dos estados do Paraná a Tocantins.
     */
    public void inserirCidadesParanaATocantins(SQLiteDatabase db){
        inserirCidades(db, "Paraná", "Curitiba", "Londrina", "Maringá", "Ponta Grossa");
        // State and city names match here, so the two rows are told apart only by which column
        // holds the value.
        inserirCidades(db, "Rio de Janeiro", "Rio de Janeiro", "São Gonçalo", "Duque de Caxias", "Nova Iguaçu");
        inserirCidades(db, "Rio Grande do Norte", "Natal", "Mossoró", "Parnamirim");
        inserirCidades(db, "Rondônia", "Porto Velho", "Ji-Paraná", "Ariquemes");
        inserirCidades(db, "Roraima", "Boa Vista", "Rorainópolis", "Caracaraí");
        inserirCidades(db, "Rio Grande do Sul", "Porto Alegre", "Caxias do Sul", "Canoas", "Pelotas");
        inserirCidades(db, "Santa Catarina", "Florianópolis", "Joinville", "Blumenau", "São José");
        inserirCidades(db, "Sergipe", "Aracaju", "Nossa Senhora do Socorro", "Lagarto");
        // The longest list: five rows for São Paulo, with the capital written first.
        inserirCidades(db, "São Paulo", "São Paulo", "Guarulhos", "Campinas", "São Bernardo do Campo", "Santos");
        inserirCidades(db, "Tocantins", "Palmas", "Araguaína", "Gurupi");
    }

    /**
     * Insere as cidades de um estado na tabela cadastro, a capital primeiro.
     */
    private void inserirCidades(SQLiteDatabase db, String estado, String... cidades){
        // Rows follow argument order, so the first city given is the first row inserted for that
        // state; an empty list inserts nothing.
        for (String cidade : cidades) {
            // Bound arguments carry the names, so accented letters or quotes in a city name need
            // no escaping in the SQL text.
            db.execSQL("INSERT INTO cadastro (cidade, estado) VALUES (?, ?);", new Object[]{cidade, estado});
        }
    }
}
