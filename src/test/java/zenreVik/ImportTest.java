/*
 * Covers three ways into the base: a CSV of enrolments, an "Inscrits détail" workbook, and a
 * workbook exported then edited. Each test starts from a fixture built with Outils.baseAvec and
 * reads base.xml back through recupeBases, so only what the imports actually saved is checked. The
 * failure cases check that the base text is unchanged and that the expected message appears.
 */
package zenreVik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.FormulaError;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ImportTest {

	@BeforeEach
	void avant() throws Exception {
		Outils.repondAuxDialogues();
		Outils.baseAvec();
	}

	private static noeud annee() {
		noeud nBase = recupeBases.recupeLaBase();
		// The default year is the child named by the root's defaut_Year attribute, so these checks
		// follow whichever year the base declares.
		return nBase.getChild(nBase.getAttributes("defaut_Year"));
	}

	private static File csv() throws Exception {
		File csv = Outils.fichier("inscriptions.csv");
		// The headers are raw labels with spaces, accents and parentheses, which importe cleans
		// with supprimeCaracteresSpeciaux. Each line ends with ";", and split with -1 keeps that
		// last empty field, so Individu_-_Email is stored as an empty string.
		Files.writeString(csv.toPath(), "Individu - Code Etudiant;Individu - Nom;Individu - Prénom;IAE - Etape (lib.);"
				+ "Profil étudiant (lib.);Bac ou équivalence (lib.);Bac - Année d'obtention;Individu - Email\n"
				+ "21001234;Dupont;Anne;M1 Finance;Formation initiale;Bac général;2022;\n"
				+ "21005678;Durand;Éloi;M1 Finance;Apprenti;Bac techno;2021;\n"
				+ "1234;Sans;Code;M1 Finance;Formation initiale;Bac général;2022;\n"
				+ "21009999;Martin;Léa;L3 Gestion;Formation initiale;Bac général;2023;\n", StandardCharsets.UTF_8);
		return csv;
	}

	@Test
	void leCSVAjouteLesEtudiantsDontLeCodeALesHuitChiffres() throws Exception {
		Outils.fichierChoisi = csv();

		Outils.surEDT(importInscriptionCSV::importe);

		// Three of the four rows are added; the row with the four-digit code 1234 is not.
		Outils.attendMessage("Nombre d'étudiant ajouté à la base : 3");
		noeud finance = annee().getChild("M1_Finance");
		assertEquals(2, finance.getNumberChildren());
		noeud anne = finance.getChild("n21001234");
		assertEquals("Anne", anne.getAttributes("Individu_-_Prenom"));
		// "Bac ou équivalence (lib.)" loses its accent, its spaces become underscores and its
		// parentheses are removed, giving Bac_ou_equivalence_lib.; the value keeps its accent.
		// Likewise the apostrophe is dropped from Bac_-_Annee_dobtention.
		assertEquals("Bac général", anne.getAttributes("Bac_ou_equivalence_lib."));
		assertEquals("2022", anne.getAttributes("Bac_-_Annee_dobtention"));
		assertEquals("", anne.getAttributes("Individu_-_Email"));
		assertNull(finance.getChild("n1234"));
		assertNotNull(annee().getChild("L3_Gestion").getChild("n21009999"));

		// un étudiant déjà dans la base n'est pas ajouté une seconde fois
		Outils.messages.clear();
		// Importing the same file a second time adds 0, and M1 Finance still has two students.
		Outils.surEDT(importInscriptionCSV::importe);
		Outils.attendMessage("Nombre d'étudiant ajouté à la base : 0");
		assertEquals(2, annee().getChild("M1_Finance").getNumberChildren());
	}

	@Test
	void sansAnneeParDefautLeCSVEstRefuse() throws Exception {
		// The root has no defaut_Year. The import must refuse, and base.xml must keep this exact
		// text.
		Files.writeString(Outils.fichier("base.xml").toPath(), "<Base><Annee_2026-2027/></Base>", StandardCharsets.UTF_8);
		commandes.nBase = recupeBases.recupeLaBase();
		Outils.fichierChoisi = csv();

		Outils.surEDT(importInscriptionCSV::importe);

		Outils.attendMessage("pas d'année universitaire par défaut");
		assertEquals("<Base><Annee_2026-2027/></Base>", Outils.base());
	}

	private static File classeur(String nomFeuille) throws Exception {
		File f = Outils.fichier(nomFeuille.replace(' ', '_') + ".xlsx");
		try (Workbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(f)) {
			// The header row fills columns 0 to 3, and column 4 stays empty.
			Sheet s = wb.createSheet(nomFeuille);
			// les codes sont des nombres, comme dans l'export de l'université
			Object[][] lignes = { { "Individu - Code Etudiant", "Individu - Nom", "Individu - Prénom", "IAE - Etape (lib.)" },
					{ 21001234, "Dupont", "Anne", "M1 Finance" }, { 21009999, "Martin", "Léa", "L3 Gestion" } };
			for (int i = 0; i < lignes.length; i++) {
				Row r = s.createRow(i);
				for (int c = 0; c < 4; c++)
					if (lignes[i][c] instanceof Integer)
						r.createCell(c).setCellValue((Integer) lignes[i][c]);
					else
						r.createCell(c).setCellValue((String) lignes[i][c]);
				// une note hors des colonnes à intitulé
				if (i > 0)
					r.createCell(5).setCellValue("note");
			}
			wb.write(out);
		}
		return f;
	}

	@Test
	void leClasseurInscritsDetailEntreDansLaBase() throws Exception {
		// The sheet name "Inscrits détail" is what marks an enrolment workbook; the "Feuil1" test
		// shows any other name is refused.
		Outils.fichierChoisi = classeur("Inscrits détail");

		Outils.surEDT(() -> importInscriptionXLS.importe(FileChooserXLSX.retourneFileXLSX()));

		Outils.attendMessage("Importation des inscriptions");
		noeud anne = annee().getChild("M1_Finance").getChild("n21001234");
		assertEquals("Anne", anne.getAttributes("Individu_-_Prenom"));
		// Groupe_TD is not a column of the sheet, yet the student gets it as an empty attribute.
		assertEquals("", anne.getAttributes("Groupe_TD"));
		assertNotNull(annee().getChild("L3_Gestion").getChild("n21009999"));
	}

	@Test
	void unFichierIllisibleOuQuiNEstPasUnClasseurDonneUneErreur() throws Exception {
		String avant = Outils.base();
		File faux = Outils.fichier("faux.xlsx");
		Files.writeString(faux.toPath(), "pas un classeur", StandardCharsets.UTF_8);

		// A missing file and a text file named .xlsx each produce a message naming the exception,
		// and no import message or base change follows.
		Outils.surEDT(() -> importInscriptionXLS.importe(Outils.fichier("absent.xlsx")));
		Outils.attendMessage("FileNotFoundException");
		Outils.surEDT(() -> importInscriptionXLS.importe(faux));
		Outils.attendMessage("NotOfficeXmlFileException");
		assertFalse(Outils.messages.toString().contains("Importation des inscriptions"));
		assertEquals(avant, Outils.base());

		Outils.messages.clear();
		Outils.surEDT(() -> importAllBaseToExcel.lecture(faux));
		Outils.attendMessage("NotOfficeXmlFileException");
	}

	@Test
	void uneAutreFeuilleEstRefuseeSansToucherLaBase() throws Exception {
		String avant = Outils.base();
		Outils.fichierChoisi = classeur("Feuil1");

		Outils.surEDT(() -> importInscriptionXLS.importe(FileChooserXLSX.retourneFileXLSX()));

		Outils.attendMessage("Ce n'est pas une feuille d'inscription");
		assertEquals(avant, Outils.base());
	}

	/**
	 * Scans row 0 from column 0 until the label matches, so the label must be present in the
	 * header row.
	 */
	private static int colonne(Sheet s, String intitule) {
		int c = 0;
		while (!s.getRow(0).getCell(c).getStringCellValue().equals(intitule))
			c++;
		return c;
	}

	@Test
	void leClasseurModifieMetAJourLaBase() throws Exception {
		Outils.baseAvec(new String[] { "M1 Finance", "21001234", "Dupont", "Anne", "G1" },
				new String[] { "L3 Gestion", "21009999", "Martin", "Léa", "" });
		// Round trip: export the base, edit cells of the M1_Finance sheet, add a row for an
		// unknown student, write the file back and import it.
		exportBaseToExcel.exportBase();
		Outils.attendMessage("créé avec succès");
		File base = Outils.fichier("Base.xlsx");
		try (Workbook wb = new XSSFWorkbook(new FileInputStream(base))) {
			Sheet s = wb.getSheet("M1_Finance");
			int colTD = colonne(s, "Groupe_TD");
			s.getRow(1).getCell(colTD).setCellValue("G2");
			// une formule est lue par son résultat, une cellule en erreur et une note hors des
			// intitulés sont passées
			Cell lv1 = s.getRow(1).getCell(colonne(s, "LV1"));
			// evaluateFormulaCell stores the result 2 in the cell, and that cached result is what
			// the import reads for LV1.
			lv1.setCellFormula("1+1");
			wb.getCreationHelper().createFormulaEvaluator().evaluateFormulaCell(lv1);
			s.getRow(1).getCell(colonne(s, "Groupe_Langue")).setCellErrorValue(FormulaError.NA.getCode());
			s.getRow(1).createCell(28).setCellValue("note");
			// une ligne dont l'étudiant n'est pas dans la base est passée
			Row inconnu = s.createRow(2);
			inconnu.createCell(0).setCellValue("M1_Finance");
			inconnu.createCell(1).setCellValue("29999999");
			inconnu.createCell(colTD).setCellValue("G3");
			try (FileOutputStream out = new FileOutputStream(base)) {
				wb.write(out);
			}
		}
		Outils.messages.clear();
		Outils.fichierChoisi = base;

		Outils.surEDT(() -> importAllBaseToExcel.lecture(FileChooserXLSX.retourneFileXLSX()));

		// Only two changes count, Groupe_TD from G1 to G2 and LV1 to "2"; the error cell, the note
		// and the unknown row add none.
		Outils.attendMessage("Nombre de modifications : 2");
		assertEquals("G2", annee().getChild("M1_Finance").getChild("n21001234").getAttributes("Groupe_TD"));
		assertEquals("2", annee().getChild("M1_Finance").getChild("n21001234").getAttributes("LV1"));
		assertNull(annee().getChild("M1_Finance").getChild("n29999999"));
	}

	@Test
	void laideSOuvre() throws Exception {
		Outils.surEDT(ExempleMAJ::new);
		boolean ouverte = false;
		// Looks for a showing frame whose title starts with "Aide" and disposes it, so that the
		// window does not outlive the test.
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && f.getTitle().startsWith("Aide")) {
				ouverte = true;
				f.dispose();
			}
		assertTrue(ouverte);
	}
}
