/*
 * Imports a university enrolment workbook (.xlsx) into the shared base tree in commandes.nBase,
 * under the default academic year. The first row of the first sheet is read as headers, mapping
 * each column index to its header text. Each later row becomes a header-to-value map. A row that
 * has a formation label and a student code finds or creates a formation node under the year and a
 * student node under that formation, copies a fixed set of columns onto it, then fills any missing
 * working attributes with defaults. The base is saved once, after every row has been processed.
 */
package zenreVik;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class importInscriptionXLS {
	
	/**
	 * Shows an error dialog and returns, reading and saving nothing, when no default year is set
	 * or its node is absent. The base is loaded only when commandes.nBase is still null, so a base
	 * already in memory is the one updated and saved.
	 */
	public static void importe(File fXLSX) {
		if (commandes.nBase == null) {
			commandes.nBase = recupeBases.recupeLaBase();
		}
		// une base illisible a déjà eu son message
		if (commandes.nBase == null)
			return;
		noeud nYear = null;
		if (commandes.nBase.getAttributes("defaut_Year") != null) {
			String defautYear = commandes.nBase.getAttributes("defaut_Year");
			if (commandes.nBase.getChild(defautYear) != null) {
				nYear = commandes.nBase.getChild(defautYear);
			} else {
				JOptionPane.showMessageDialog(null, "Il n'y a pas d'année universitaire par défaut.", "Erreur",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
		} else {
			JOptionPane.showMessageDialog(null, "Il n'y a pas d'année universitaire par défaut.", "Erreur",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		try (FileInputStream fis = new FileInputStream(fXLSX.getAbsolutePath());
				Workbook workbook = new XSSFWorkbook(fis)) {
			Sheet sheet = workbook.getSheetAt(0);
			// The sheet name is the only format check. A sheet with this name but other column
			// titles imports no rows, because the required keys never appear, yet it still saves
			// and reports success.
			if (!sheet.getSheetName().equals("Inscrits détail")) {
				JOptionPane.showMessageDialog(null, "Ce n'est pas une feuille d'inscription de luniversité de Valmont.");
				return;
			}
			// Filled from row 0 and reused for every later row. A cell in a column with no header
			// cell is ignored.
			Map<Integer, String> Head = new HashMap<Integer, String>();
			for (Row row : sheet) {
				// For row 0 this map stays empty, so the header row fails the check below and is
				// never imported.
				Map<String, String> Student = new HashMap<String, String>();
				for (Cell cell : row) {
					if (row.getRowNum() == 0) {
						Head.put(cell.getColumnIndex(), cell.getStringCellValue());
					} else if (Head.get(cell.getColumnIndex()) != null) {
						// Only STRING and NUMERIC cells under a header are kept; blank, formula and
						// boolean cells leave the key absent for that row.
						if (cell.getCellType() == CellType.STRING) {
							Student.put(Head.get(cell.getColumnIndex()), cell.getStringCellValue());
						}
						if (cell.getCellType() == CellType.NUMERIC) {
							// The int cast drops any fractional part, so a code stored as the
							// number 21904567.0 becomes "21904567" and the node name below gets no
							// decimal point.
							Student.put(Head.get(cell.getColumnIndex()),
									String.valueOf((int) cell.getNumericCellValue()));
						}
					}
				}
				// Rows with no formation label or no student code are skipped entirely, including
				// fully blank rows.
				if (Student.get("IAE - Etape (lib.)") != null && Student.get("Individu - Code Etudiant") != null) {
					String nameFormation = supprimeCaracteresSpeciaux
							.TousLesCaracteresSpeciaux(Student.get("IAE - Etape (lib.)"));
					noeud nFormation = null;
					// Formations are looked up by the sanitized label, so two labels that sanitize
					// to the same text share one node.
					if (nYear.getChild(nameFormation) != null) {
						nFormation = nYear.getChild(nameFormation);
					} else {
						nFormation = new noeud(supprimeCaracteresSpeciaux.TousLesCaracteresSpeciaux(nameFormation));
						nYear.addChild(nFormation);
					}
					// Code 21904567 gives the node name n21904567. An existing node of that name
					// is reused, so importing the same file again updates that student instead of
					// duplicating them.
					String nameNoeudStudent = "n" + Student.get("Individu - Code Etudiant");
					noeud nStudent = null;
					if (nFormation.getChild(nameNoeudStudent) != null) {
						nStudent = nFormation.getChild(nameNoeudStudent);
					} else {
						nStudent = new noeud(nameNoeudStudent);
						nFormation.addChild(nStudent);
					}
					// Only the listed columns are kept, each stored under its sanitized header.
					// Their values overwrite stored ones on every import, and all other columns
					// are dropped.
					for (Map.Entry<String, String> entry : Student.entrySet()) {
						if (entry.getKey().equals("Individu - Nom") || entry.getKey().equals("Individu - Prénom")
								|| entry.getKey().equals("Individu - Code Etudiant")
								|| entry.getKey().equals("IAE - Etape (lib.)")
								|| entry.getKey().equals("Profil étudiant (lib.)")
								|| entry.getKey().equals("Bac ou équivalence (lib.)")
								|| entry.getKey().equals("Individu - Email personnel")
								|| entry.getKey().equals("Individu - Email")
								|| entry.getKey().equals("Individu - Tél. portable")) {
							nStudent.setAttribut(supprimeCaracteresSpeciaux.TousLesCaracteresSpeciaux(entry.getKey()),
									entry.getValue());
						}
					}
					// Defaults are written only when an attribute is absent, so values entered
					// earlier (groups, languages, internships) survive a re-import. Covoiturage
					// starts as "non" and every other attribute as an empty string.
					if (nStudent.getAttributes("Groupe_Principal") == null) {
						nStudent.setAttribut("Groupe_Principal", "");
					}
					if (nStudent.getAttributes("Groupe_Informatique") == null) {
						nStudent.setAttribut("Groupe_Informatique", "");
					}
					if (nStudent.getAttributes("Groupe_TD") == null) {
						nStudent.setAttribut("Groupe_TD", "");
					}
					if (nStudent.getAttributes("Groupe_Langue") == null) {
						nStudent.setAttribut("Groupe_Langue", "");
					}
					if (nStudent.getAttributes("Groupe_Doc") == null) {
						nStudent.setAttribut("Groupe_Doc", "");
					}
					if (nStudent.getAttributes("Groupe_Projet") == null) {
						nStudent.setAttribut("Groupe_Projet", "");
					}
					if (nStudent.getAttributes("Covoiturage") == null) {
						nStudent.setAttribut("Covoiturage", "non");
					}
					if (nStudent.getAttributes("Etudiant_Covoiturage") == null) {
						nStudent.setAttribut("Etudiant_Covoiturage", "");
					}
					if (nStudent.getAttributes("LV1") == null) {
						nStudent.setAttribut("LV1", "");
					}
					if (nStudent.getAttributes("LV2") == null) {
						nStudent.setAttribut("LV2", "");
					}
					if (nStudent.getAttributes("UE_Libre") == null) {
						nStudent.setAttribut("UE_Libre", "");
					}
					if (nStudent.getAttributes("Option") == null) {
						nStudent.setAttribut("Option", "");
					}
					if (nStudent.getAttributes("Stage_1") == null) {
						nStudent.setAttribut("Stage_1", "");
					}
					if (nStudent.getAttributes("Num_convention_1") == null) {
						nStudent.setAttribut("Num_convention_1", "");
					}
					if (nStudent.getAttributes("Periode_1") == null) {
						nStudent.setAttribut("Periode_1", "");
					}
					if (nStudent.getAttributes("Stage_2") == null) {
						nStudent.setAttribut("Stage_2", "");
					}
					if (nStudent.getAttributes("Num_convention_2") == null) {
						nStudent.setAttribut("Num_convention_2", "");
					}
					if (nStudent.getAttributes("Periode_2") == null) {
						nStudent.setAttribut("Periode_2", "");
					}
					if (nStudent.getAttributes("Information") == null) {
						nStudent.setAttribut("Information", "");
					}
					if (nStudent.getAttributes("Atelier-rentree_horaire") == null) {
						nStudent.setAttribut("Atelier-rentree_horaire", "");
					}
					if (nStudent.getAttributes("Atelier_pre-rentree_enseignant") == null) {
						nStudent.setAttribut("Atelier_pre-rentree_enseignant", "");
					}
					if (nStudent.getAttributes("Atelier_pre-rentree_salle") == null) {
						nStudent.setAttribut("Atelier_pre-rentree_salle", "");
					}
					if (nStudent.getAttributes("Regime") == null) {
						nStudent.setAttribut("Regime", "");
					}
					System.out.println(nStudent.toWrite());
				}
			}
		} catch (IOException | IllegalArgumentException e) {
			// A file that cannot be read, or is no .xlsx workbook, stops the import without saving.
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.toString(), "Erreur dans la class importInscriptionXLS",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		sauvegardeXMLBase.save(commandes.nBase, sauvegardeXMLBase.saveType.SANS_MESSAGE);
		JOptionPane.showMessageDialog(null, "Importation des inscriptions et les mises à jour sont réussies.");
	}
}
