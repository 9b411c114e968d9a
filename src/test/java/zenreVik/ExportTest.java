/*
 * Drives the export, filter, edit and save features through a real gestionnaire window. Each test
 * starts from a base of three M1 Finance students, one L3 Gestion student and an empty M2_Audit
 * formation, saved to base.xml. It then clicks menu items or sets combo boxes and checks the
 * resulting workbook, XML file or base content. Swing calls go through Outils.surEDT, and every
 * window is disposed after each test so that frames from one test never reach the next.
 */
package zenreVik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ExportTest {

	private gestionnaire g;

	@BeforeEach
	void avant() throws Exception {
		Outils.repondAuxDialogues();
		noeud nYear = Outils.baseAvec(new String[] { "M1 Finance", "21001234", "Zola", "Anne", "G1" },
				new String[] { "M1 Finance", "21005678", "Durand", "Eloi", "G2" },
				new String[] { "M1 Finance", "21003333", "Bernard", "Paul", "G1" },
				new String[] { "L3 Gestion", "21009999", "Martin", "Léa", "G1" });
		// M2_Audit has no students, so the full export must still give it a sheet with only the
		// header row, and selecting it must show a count of zero.
		nYear.addChild(new noeud("M2_Audit"));
		// Saving makes base.xml match commandes.nBase, because helpers such as attribut read the
		// file back through recupeBases.
		sauvegardeXMLBase.save(commandes.nBase, sauvegardeXMLBase.saveType.SANS_MESSAGE);
	}

	@AfterEach
	void apres() throws Exception {
		Outils.surEDT(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				w.dispose();
		});
	}

	private static Sheet feuille(String fichier, int index) throws Exception {
		try (Workbook wb = new XSSFWorkbook(new FileInputStream(Outils.fichier(fichier)))) {
			return wb.getSheetAt(index);
		}
	}

	@Test
	void laBaseSExporteUneFeuilleParFormation() throws Exception {
		exportBaseToExcel.exportBase();
		Outils.attendMessage("créé avec succès");

		try (Workbook wb = new XSSFWorkbook(new FileInputStream(Outils.fichier("Base.xlsx")))) {
			// Three sheets, one per formation: M1_Finance, L3_Gestion and the empty M2_Audit.
			assertEquals(3, wb.getNumberOfSheets());
			Sheet finance = wb.getSheet("M1_Finance");
			assertEquals("Formation", finance.getRow(0).getCell(0).getStringCellValue());
			// Column 27 holding Periode_2 pins the header layout; inserting or reordering labels
			// before it changes this index.
			assertEquals("Periode_2", finance.getRow(0).getCell(27).getStringCellValue());
			// getLastRowNum is zero-based, so 3 means the header row plus three student rows.
			assertEquals(3, finance.getLastRowNum());
			assertEquals("21001234", finance.getRow(1).getCell(1).getStringCellValue());
			assertEquals("Zola", finance.getRow(1).getCell(3).getStringCellValue());
			// une formation sans étudiant : les intitulés seuls
			assertEquals(0, wb.getSheet("M2_Audit").getLastRowNum());
		}
	}

	private JFrame ouvreGestionnaire() throws Exception {
		Outils.surEDT(() -> g = new gestionnaire());
		return Outils.champ(g, "frame");
	}

	/**
	 * Searches every JMenu in the content pane for an item with exactly this text and clicks it on
	 * the event thread. A label that matches nothing fails the test instead of being skipped.
	 */
	private void clique(JFrame frame, String item) throws Exception {
		for (JMenu menu : Outils.trouve(frame.getContentPane(), JMenu.class))
			for (java.awt.Component c : menu.getMenuComponents())
				if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(item)) {
					Outils.surEDT(((JMenuItem) c)::doClick);
					return;
				}
		throw new AssertionError("pas d'article " + item);
	}

	private void filtreGroupeTD(String groupe) throws Exception {
		JComboBox<String> cGroupeTD = Outils.champ(g, "cGroupeTD");
		Outils.surEDT(() -> cGroupeTD.setSelectedItem(groupe));
	}

	@Test
	void leFiltreRestreintLaTable() throws Exception {
		ouvreGestionnaire();
		JLabel compte = Outils.champ(g, "lblInformation");
		// The information label ends with "= n", the number of students shown; 3 matches the three
		// M1 Finance students of the fixture.
		assertTrue(compte.getText().endsWith("= 3"));

		filtreGroupeTD("G1");

		assertTrue(compte.getText().endsWith("= 2"));
		assertEquals(2, g.nTable.getNumberChildren());
		// The G1 filter keeps the first and third M1 Finance students and is stored as the
		// GroupeTD attribute of nTable, which is the attribute the Sauvegarder test later finds in
		// the saved XML.
		assertEquals("G1", g.nTable.getAttributes("GroupeTD"));

		// une formation sans étudiant donne une table vide
		JComboBox<String> cFormations = Outils.champ(g, "cFormations");
		Outils.surEDT(() -> cFormations.setSelectedItem("M2_Audit"));
		assertTrue(compte.getText().endsWith("= 0"));
	}

	private static String attribut(String annee, String formation, String code, String cle) {
		return recupeBases.recupeLaBase().getChild(annee).getChild(formation).getChild("n" + code).getAttributes(cle);
	}

	@Test
	void uneAutreAnneeMontreEtModifieSesEtudiants() throws Exception {
		// The student in the other year is a copy of an existing one with only a new code, so the
		// two differ only in year, formation and code.
		noeud zola = commandes.nBase.getChild("Annee_2026-2027").getChild("M1_Finance").getChild("n21001234");
		noeud jean = new noeud("n20007777");
		jean.getAttributes().putAll(zola.getAttributes());
		jean.setAttribut("Individu_-_Code_Etudiant", "20007777");
		noeud eco = new noeud("L1_Eco");
		eco.addChild(jean);
		noeud autre = new noeud("Annee_2025-2026");
		autre.addChild(eco);
		commandes.nBase.addChild(autre);
		sauvegardeXMLBase.save(commandes.nBase, sauvegardeXMLBase.saveType.SANS_MESSAGE);
		ouvreGestionnaire();
		JComboBox<String> cYears = Outils.champ(g, "cYears");
		JComboBox<String> cFormations = Outils.champ(g, "cFormations");
		// The default year holds three formations: M1_Finance, L3_Gestion and M2_Audit. After
		// switching year, only L1_Eco is left.
		assertEquals(3, cFormations.getItemCount());

		Outils.surEDT(() -> cYears.setSelectedItem("Annee_2025-2026"));

		assertEquals(1, cFormations.getItemCount());
		assertEquals("n20007777", g.nTable.getFirstChild().getName());
		// The edit goes to the only student of the other year. The next two checks show it reached
		// that student and left the G1 group of the default-year original unchanged.
		edite(Outils.champ(g, "table"), "B", 0, "Groupe_TD");
		assertEquals("B", attribut("Annee_2025-2026", "L1_Eco", "20007777", "Groupe_TD"));
		assertEquals("G1", attribut("Annee_2026-2027", "M1_Finance", "21001234", "Groupe_TD"));
	}

	private int colonne(JTable table, String nom) {
		return table.getColumnModel().getColumnIndex(nom);
	}

	/**
	 * The cell is selected before its value is set, so the row and column selection match the
	 * edited cell, as they would after an edit through the cell editor.
	 */
	private void edite(JTable table, String valeur, int ligne, String nomColonne) throws Exception {
		Outils.surEDT(() -> {
			table.changeSelection(ligne, colonne(table, nomColonne), false, false);
			table.setValueAt(valeur, ligne, colonne(table, nomColonne));
		});
	}

	@Test
	void uneCelluleModifieeVaDansLaBaseSaufEspacesOuColonneProtegee() throws Exception {
		ouvreGestionnaire();
		JTable table = Outils.champ(g, "table");

		// Spaces around the value are trimmed before it is stored: " G3 " is saved as G3.
		edite(table, " G3 ", 0, "Groupe_TD");
		assertTrue(Outils.base().contains("Groupe_TD=\"G3\""));

		String avant = Outils.base();
		// A value made only of spaces is refused with a message, and the spaces never reach
		// base.xml.
		edite(table, "   ", 1, "Groupe_TD");
		Outils.attendMessage("ne doit pas être composé d'espace");
		assertFalse(Outils.base().contains("Groupe_TD=\"   \""));

		// Individu_-_Email is refused as an edit, and the whole base text stays exactly as it was
		// before.
		edite(table, "autre@univ.example", 1, "Individu_-_Email");
		Outils.attendMessage("Impossible de modifier ce contenu");
		assertEquals(avant, Outils.base());

		// des espaces dans une autre cellule de la même ligne : c'est sa propre valeur qui revient
		Outils.surEDT(() -> table.changeSelection(0, colonne(table, "Groupe_TD"), false, false));
		// The selection sits on Groupe_TD of row 0 while Groupe_Langue of that row receives the
		// spaces. The refused edit must write nothing, so the base text matches the earlier
		// snapshot.
		edite(table, "   ", 0, "Groupe_Langue");
		assertEquals(avant, Outils.base());

		// colonnes déplacées : la valeur et l'étudiant sont ceux de la cellule modifiée
		Outils.surEDT(() -> table.moveColumn(colonne(table, "Groupe_TD"), 0));
		// After the move, colonne looks up the view index of Groupe_TD again, and row 2 is the
		// third M1 Finance student, code 21003333, whose stored group must become G4.
		edite(table, "G4", 2, "Groupe_TD");
		assertEquals("G4", attribut("Annee_2026-2027", "M1_Finance", "21003333", "Groupe_TD"));
	}

	@Test
	void laTableSExporteTrieeParNom() throws Exception {
		JFrame frame = ouvreGestionnaire();
		filtreGroupeTD("G1");
		Outils.fichierChoisi = Outils.fichier("table.xlsx");

		clique(frame, "Exporter la table (MS Excel)");

		Outils.attendMessage("créé avec succès");
		Sheet s = feuille("table.xlsx", 0);
		// The sheet takes the formation label with its space, "M1 Finance", whereas the full
		// export names its sheets after the node names such as M1_Finance.
		assertEquals("M1 Finance", s.getSheetName());
		assertEquals("Individu_-_Nom", s.getRow(0).getCell(3).getStringCellValue());
		// Two G1 students, sorted by surname: the student inserted third lands on row 1, before
		// the one inserted first.
		assertEquals(2, s.getLastRowNum());
		assertEquals("Bernard", s.getRow(1).getCell(3).getStringCellValue());
		assertEquals("Zola", s.getRow(2).getCell(3).getStringCellValue());
	}

	@Test
	void lEmargementListeLesEtudiantsAffiches() throws Exception {
		JFrame frame = ouvreGestionnaire();
		// The name has no extension; reading "emargement.xlsx" afterwards shows that FileSaveXLSX
		// added it.
		Outils.fichierChoisi = Outils.fichier("emargement");

		clique(frame, "Feuille d'émargement (MS Excel)");

		Outils.attendMessage("créé avec succès");
		Sheet s = feuille("emargement.xlsx", 0);
		// The three students sit on rows 5 to 7, below the sheet's top rows. Surnames are
		// upper-cased and the code is stored as a number rather than as text.
		assertEquals(7, s.getLastRowNum());
		assertEquals("BERNARD", s.getRow(5).getCell(2).getStringCellValue());
		assertEquals(21003333, (int) s.getRow(5).getCell(1).getNumericCellValue());
		assertEquals("ZOLA", s.getRow(7).getCell(2).getStringCellValue());
	}

	@Test
	void uneFeuilleAuNomInvalideDonneUneErreur() throws Exception {
		// The fixture is rebuilt with a formation label containing a slash, which a sheet name
		// cannot hold. Both exports must report the library's message and write no file.
		Outils.baseAvec(new String[] { "M1 Finance/Audit", "21001234", "Zola", "Anne", "G1" });
		JFrame frame = ouvreGestionnaire();
		Outils.fichierChoisi = Outils.fichier("invalide.xlsx");

		clique(frame, "Feuille d'émargement (MS Excel)");
		Outils.attendMessage("Invalid char (/)");
		// Clearing the messages makes the second wait depend on the table export's own error, not
		// on the one left by the attendance sheet.
		Outils.messages.clear();
		clique(frame, "Exporter la table (MS Excel)");
		Outils.attendMessage("Invalid char (/)");
		assertFalse(Outils.fichier("invalide.xlsx").exists());
	}

	@Test
	void sauvegarderEcritLaTableEtQuitterFerme() throws Exception {
		JFrame frame = ouvreGestionnaire();
		filtreGroupeTD("G2");
		File f = Outils.fichier("table.xml");
		Outils.fichierChoisi = f;

		clique(frame, "Sauvegarder");

		Outils.attendMessage("La table est sauvegardée");
		String xml = Files.readString(f.toPath(), StandardCharsets.UTF_8);
		// The saved XML carries the G2 filter and only the G2 student; the first student, in G1,
		// must be absent.
		assertTrue(xml.contains("GroupeTD=\"G2\""));
		assertTrue(xml.contains("<n21005678 "));
		assertFalse(xml.contains("<n21001234 "));

		clique(frame, "Quitter");
		// Quitter must dispose the manager frame, after which the frame is no longer displayable.
		assertFalse(frame.isDisplayable());
	}
}
