/*
 * Test of the local database helper. A first open seeds the state and city table, one perfil row
 * and one mapasite row, and the same states appear in three screens' spinners. The test then sets
 * the file back to version 1 with altered rows, and checks that reopening raises it to version 2
 * with the original seed restored.
 */
package lanviren.com.br.centraltest;

import static lanviren.com.br.centraltest.CadastroTest.itens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.junit.Test;

import BD.GerenciaBD;

/** The local database: its seed on first open and the reseed when an older version is opened. */
public class GerenciaBDTest extends AppTestBase {

	@Test
	public void seedsOnFirstOpenAndReseedsOnUpgrade() throws Exception {
		loggedIn("2");
		// Index 0 is the placeholder, so subList(1, 28) takes the 27 states that follow it.
		List<String> estados = itens(start(CadastroCliente.class).findViewById(R.id.cmbEstado)).subList(1, 28);
		assertEquals(estados, itens(start(MeuPerfil.class).findViewById(R.id.cmbEstado1)).subList(1, 28));
		assertEquals(estados, itens(start(BuscaFrete.class).findViewById(R.id.cmbEstado)).subList(1, 28));

		SQLiteDatabase db = new GerenciaBD(context()).getWritableDatabase();
		for (String estado : estados) {
			assertTrue(estado, DatabaseUtils.queryNumEntries(db, "cadastro", "estado = ?", new String[] { estado }) > 0);
		}
		long cidades = DatabaseUtils.queryNumEntries(db, "cadastro");
		// 27 distinct states, matching the 27 taken from the spinners.
		assertEquals(27, DatabaseUtils.longForQuery(db, "SELECT COUNT(DISTINCT estado) FROM cadastro", null));
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "perfil"));
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "mapasite"));

		// A database left by version 1, with changed rows, is dropped and seeded again
		db.execSQL("DELETE FROM cadastro WHERE estado = ?", new Object[] { "Acre" });
		db.execSQL("UPDATE perfil SET caminhao = ?", new Object[] { "TRUCK" });
		db.execSQL("INSERT INTO mapasite VALUES ('1', '0', '', '', '', '')");
		// Setting version 1 and closing the file makes the next open run the upgrade to version 2.
		db.setVersion(1);
		db.close();
		db = new GerenciaBD(context()).getWritableDatabase();
		assertEquals(2, db.getVersion());
		assertEquals(cidades, DatabaseUtils.queryNumEntries(db, "cadastro"));
		// The reseeded perfil row has an empty caminhao again.
		assertEquals("", DatabaseUtils.stringForQuery(db, "SELECT caminhao FROM perfil", null));
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "perfil"));
		assertEquals(1, DatabaseUtils.queryNumEntries(db, "mapasite"));
		db.close();
	}
}
