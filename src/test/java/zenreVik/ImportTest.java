package zenreVik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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
		return nBase.getChild(nBase.getAttributes("defaut_Year"));
	}

	@Test
	void leCSVAjouteLesEtudiantsDontLeCodeALesHuitChiffres() throws Exception {
		File csv = Outils.fichier("inscriptions.csv");
		Files.writeString(csv.toPath(), "Individu - Code Etudiant;Individu - Nom;Individu - Prénom;IAE - Etape (lib.);"
				+ "Profil étudiant (lib.);Bac ou équivalence (lib.);Bac - Année d'obtention;Individu - Email\n"
				+ "21001234;Dupont;Anne;M1 Finance;Formation initiale;Bac général;2022;\n"
				+ "21005678;Durand;Éloi;M1 Finance;Apprenti;Bac techno;2021;\n"
				+ "1234;Sans;Code;M1 Finance;Formation initiale;Bac général;2022;\n"
				+ "21009999;Martin;Léa;L3 Gestion;Formation initiale;Bac général;2023;\n", StandardCharsets.UTF_8);
		Outils.fichierChoisi = csv;

		Outils.surEDT(importInscriptionCSV::importe);

		Outils.attendMessage("Nombre d'étudiant ajouté à la base : 3");
		noeud finance = annee().getChild("M1_Finance");
		assertEquals(2, finance.getNumberChildren());
		noeud anne = finance.getChild("n21001234");
		assertEquals("Anne", anne.getAttributes("Individu_-_Prenom"));
		assertEquals("Bac général", anne.getAttributes("Bac_ou_equivalence_lib."));
		assertEquals("2022", anne.getAttributes("Bac_-_Annee_dobtention"));
		assertEquals("", anne.getAttributes("Individu_-_Email"));
		assertNull(finance.getChild("n1234"));
		assertNotNull(annee().getChild("L3_Gestion").getChild("n21009999"));

		// un étudiant déjà dans la base n'est pas ajouté une seconde fois
		Outils.messages.clear();
		Outils.surEDT(importInscriptionCSV::importe);
		Outils.attendMessage("Nombre d'étudiant ajouté à la base : 0");
		assertEquals(2, annee().getChild("M1_Finance").getNumberChildren());
	}

	private static File classeur(String nomFeuille) throws Exception {
		File f = Outils.fichier(nomFeuille.replace(' ', '_') + ".xlsx");
		try (Workbook wb = new XSSFWorkbook(); FileOutputStream out = new FileOutputStream(f)) {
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
			}
			wb.write(out);
		}
		return f;
	}

	@Test
	void leClasseurInscritsDetailEntreDansLaBase() throws Exception {
		Outils.fichierChoisi = classeur("Inscrits détail");

		Outils.surEDT(() -> importInscriptionXLS.importe(FileChooserXLSX.retourneFileXLSX()));

		Outils.attendMessage("Importation des inscriptions");
		noeud anne = annee().getChild("M1_Finance").getChild("n21001234");
		assertEquals("Anne", anne.getAttributes("Individu_-_Prenom"));
		assertEquals("", anne.getAttributes("Groupe_TD"));
		assertNotNull(annee().getChild("L3_Gestion").getChild("n21009999"));
	}

	@Test
	void uneAutreFeuilleEstRefuseeSansToucherLaBase() throws Exception {
		String avant = Outils.base();
		Outils.fichierChoisi = classeur("Feuil1");

		Outils.surEDT(() -> importInscriptionXLS.importe(FileChooserXLSX.retourneFileXLSX()));

		Outils.attendMessage("Ce n'est pas une feuille d'inscription");
		assertEquals(avant, Outils.base());
	}

	@Test
	void leClasseurModifieMetAJourLaBase() throws Exception {
		Outils.baseAvec(new String[] { "M1 Finance", "21001234", "Dupont", "Anne", "G1" },
				new String[] { "L3 Gestion", "21009999", "Martin", "Léa", "" });
		exportBaseToExcel.exportBase();
		Outils.attendMessage("créé avec succès");
		File base = Outils.fichier("Base.xlsx");
		try (Workbook wb = new XSSFWorkbook(new FileInputStream(base))) {
			Sheet s = wb.getSheet("M1_Finance");
			int colTD = 0;
			while (!s.getRow(0).getCell(colTD).getStringCellValue().equals("Groupe_TD"))
				colTD++;
			s.getRow(1).getCell(colTD).setCellValue("G2");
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

		Outils.attendMessage("Nombre de modifications : 1");
		assertEquals("G2", annee().getChild("M1_Finance").getChild("n21001234").getAttributes("Groupe_TD"));
		assertNull(annee().getChild("M1_Finance").getChild("n29999999"));
	}

	@Test
	void laideSOuvre() throws Exception {
		Outils.surEDT(ExempleMAJ::new);
		boolean ouverte = false;
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && f.getTitle().startsWith("Aide")) {
				ouverte = true;
				f.dispose();
			}
		assertTrue(ouverte);
	}
}
