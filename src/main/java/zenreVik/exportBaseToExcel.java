/*
 * Turns the student tree under commandes.nBase into tables for spreadsheet export. Each export
 * packs one Object row per sheet: column 0 holds the sheet name, the following columns hold the
 * header labels, and the last column holds a String[][] of student rows. In each student row, the
 * value at index k lines up with the header at index k+1. exportBase builds one such row per
 * formation of the default year and passes them all to CreateCalcWorkbook, while exportTable
 * builds a single row from one table node and passes it to FileSaveXLSX.save with the chosen
 * export type.
 */
package zenreVik;

import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class exportBaseToExcel {
	
    
    /**
     * Forwarded unchanged by exportTable to FileSaveXLSX.save, which receives it alongside the
     * packed table.
     */
    public enum exportType {TABLE, EMARGEMENT}
	
	public static void exportBase(){
				
		String[][] data1;
		// One row per child of the node named by the base's defaut_Year attribute, with 30
		// columns: sheet name at 0, 28 header labels at 1 to 28, and the student table at 29.
		Object[][] data = new Object[commandes.nBase.getChild(commandes.nBase.getAttributes("defaut_Year")).getNumberChildren()][30];
		int indexFormation = 0;
		for(noeud formation : commandes.nBase.getChild(commandes.nBase.getAttributes("defaut_Year")).getChildren()) {
			int indexStudent = 0;
			
			data[indexFormation][0] = formation.getName(); //pour donner un nom à la feuille de la formation
			data[indexFormation][1] = "Formation";
			data[indexFormation][2] = "Individu_-_Code_Etudiant";
			data[indexFormation][3] = "Individu_-_Prenom";
			data[indexFormation][4] = "Individu_-_Nom";
			data[indexFormation][5] = "Profil_etudiant_lib.";
			data[indexFormation][6] = "Individu_-_Tel._portable";
			data[indexFormation][7] = "Individu_-_Email_personnel";
			data[indexFormation][8] = "Individu_-_Email";
			data[indexFormation][9] = "Groupe";
			data[indexFormation][10] = "Groupe_Principal";
			data[indexFormation][11] = "Groupe_TD";
			data[indexFormation][12] = "Groupe_Langue";
			data[indexFormation][13] = "LV1";
			data[indexFormation][14] = "LV2";
			data[indexFormation][15] = "Regime";
			data[indexFormation][16] = "Groupe_Informatique";
			data[indexFormation][17] = "Atelier-rentree_horaire";
			data[indexFormation][18] = "Atelier_pre-rentree_enseignant";
			data[indexFormation][19] = "Atelier_pre-rentree_salle";
			data[indexFormation][20] = "UE_Libre";
			data[indexFormation][21] = "Covoiturage";
			data[indexFormation][22] = "Etudiant_Covoiturage";
			data[indexFormation][23] = "Stage_1";
			data[indexFormation][24] = "Num_convention_1";
			data[indexFormation][25] = "Periode_1";
			data[indexFormation][26] = "Stage_2";
			data[indexFormation][27] = "Num_convention_2";
			data[indexFormation][28] = "Periode_2";
			
			// Holds 28 values per student, so student value k sits under header k+1; for example,
			// index 3 (Nom) falls under header column 4.
			data1 = new String[formation.getNumberChildren()][28];
			for(noeud nStudent : formation.getChildren()) {
				
				// The formation name fills the "Formation" column for every student of that sheet.
				data1[indexStudent][0] = formation.getName();
				data1[indexStudent][1] = nStudent.getAttributes("Individu_-_Code_Etudiant"); //n°apogée
				data1[indexStudent][2] = nStudent.getAttributes("Individu_-_Prenom");
				data1[indexStudent][3] = nStudent.getAttributes("Individu_-_Nom");
				data1[indexStudent][4] = nStudent.getAttributes("Profil_etudiant_lib."); //profil
				data1[indexStudent][5] = nStudent.getAttributes("Individu_-_Tel._portable");
				data1[indexStudent][6] = nStudent.getAttributes("Individu_-_Email_personnel");
				data1[indexStudent][7] = nStudent.getAttributes("Individu_-_Email");
				data1[indexStudent][8] = nStudent.getAttributes("Groupe");
				data1[indexStudent][9] = nStudent.getAttributes("Groupe_Principal");
				data1[indexStudent][10] = nStudent.getAttributes("Groupe_TD");
				data1[indexStudent][11] = nStudent.getAttributes("Groupe_Langue");
				data1[indexStudent][12] = nStudent.getAttributes("LV1");
				data1[indexStudent][13] = nStudent.getAttributes("LV2");
				data1[indexStudent][14] = nStudent.getAttributes("Regime");
				data1[indexStudent][15] = nStudent.getAttributes("Groupe_Informatique");
				data1[indexStudent][16] = nStudent.getAttributes("Atelier-rentree_horaire");
				data1[indexStudent][17] = nStudent.getAttributes("Atelier_pre-rentree_enseignant");
				data1[indexStudent][18] = nStudent.getAttributes("Atelier_pre-rentree_salle");
				data1[indexStudent][19] = nStudent.getAttributes("UE_Libre");
				data1[indexStudent][20] = nStudent.getAttributes("Covoiturage");
				data1[indexStudent][21] = nStudent.getAttributes("Etudiant_Covoiturage");
				data1[indexStudent][22] = nStudent.getAttributes("Stage_1");
				data1[indexStudent][23] = nStudent.getAttributes("Num_convention_1");
				data1[indexStudent][24] = nStudent.getAttributes("Periode_1");
				data1[indexStudent][25] = nStudent.getAttributes("Stage_2");
				data1[indexStudent][26] = nStudent.getAttributes("Num_convention_2");
				data1[indexStudent][27] = nStudent.getAttributes("Periode_2");	
				// This stores the same array reference on every pass, so writing it once per
				// student is harmless. A formation with no children never enters this loop, and
				// its column 29 stays null.
				data[indexFormation][29] = data1;
				indexStudent ++;			
			}
			// Moves to the next row of data, so formations appear in the order getChildren returns
			// them.
			indexFormation ++;
		}
		if(data.length > 0) {			
			// The workbook is written as Base.xlsx in the process's current working directory,
			// which Paths.get("") resolves to.
			new CreateCalcWorkbook(data, (Paths.get("").toAbsolutePath().toString()) + "/Base.xlsx");
		}else {
            // Reached when the default year has no formations, because data then has zero rows.
            JPanel panel = new JPanel();
            JLabel message = new JLabel("<html><p>La base de données est nulle.</p></html>");                    
            panel.add(message);
            JOptionPane.showMessageDialog(null, panel,"Erreur", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Exports the children of nTable as a single sheet whose students are sorted by last name.
	 */
	public static void exportTable(noeud nTable, exportType type){
		// The sheet name is taken from the first child, so an empty table is rejected here before
		// any array is built.
		if(nTable.getFirstChild() == null) {
            JPanel panel = new JPanel();
            JLabel message = new JLabel("<html><p>La table de données est vide.</p></html>");                    
            panel.add(message);
            JOptionPane.showMessageDialog(null, panel,"Erreur", JOptionPane.ERROR_MESSAGE);			
			return;
		}
		// Only one row is needed here: 27 header labels sit at 1 to 27 and the student table sits
		// at 28. This layout differs from exportBase, which has no Groupe column and places
		// Groupe_Informatique directly after Groupe_Langue.
		Object[][] data = new Object[1][29];
		String formation = null;
		String[][] data1;
		int indexStudent = 0;
		// The first student's IAE_-_Etape_lib. value is used both as the sheet name and as the
		// name passed to save. Other students' values are not checked against it.
		formation = nTable.getFirstChild().getAttributes("IAE_-_Etape_lib.");
		data[0][0] = nTable.getFirstChild().getAttributes("IAE_-_Etape_lib."); //pour donner un nom à la feuille de la formation
		data[0][1] = "Formation";
		data[0][2] = "Individu_-_Code_Etudiant";
		data[0][3] = "Individu_-_Prenom";
		data[0][4] = "Individu_-_Nom";
		data[0][5] = "Profil_etudiant_lib.";
		data[0][6] = "Individu_-_Tel._portable";
		data[0][7] = "Individu_-_Email_personnel";
		data[0][8] = "Individu_-_Email";
		data[0][9] = "Groupe_Principal";
		data[0][10] = "Groupe_TD";
		data[0][11] = "Groupe_Langue";
		data[0][12] = "Groupe_Informatique";
		data[0][13] = "LV1";
		data[0][14] = "LV2";
		data[0][15] = "Regime";
		data[0][16] = "Atelier-rentree_horaire";
		data[0][17] = "Atelier_pre-rentree_enseignant";
		data[0][18] = "Atelier_pre-rentree_salle";
		data[0][19] = "UE_Libre";
		data[0][20] = "Covoiturage";
		data[0][21] = "Etudiant_Covoiturage";
		data[0][22] = "Stage_1";
		data[0][23] = "Num_convention_1";
		data[0][24] = "Periode_1";
		data[0][25] = "Stage_2";
		data[0][26] = "Num_convention_2";
		data[0][27] = "Periode_2";
		
		// Holds 27 values per student, so value k sits under header k+1, matching the header order
		// above.
		data1 = new String[nTable.getChildren().size()][27];
		for(noeud nStudent : nTable.getChildren()) {			
			// The Formation column comes from each student's own IAE_-_Etape_lib. attribute, not
			// from the table node.
			data1[indexStudent][0] = nStudent.getAttributes("IAE_-_Etape_lib.");
			data1[indexStudent][1] = nStudent.getAttributes("Individu_-_Code_Etudiant"); //n°apogée
			data1[indexStudent][2] = nStudent.getAttributes("Individu_-_Prenom");
			data1[indexStudent][3] = nStudent.getAttributes("Individu_-_Nom");
			data1[indexStudent][4] = nStudent.getAttributes("Profil_etudiant_lib."); //profil
			data1[indexStudent][5] = nStudent.getAttributes("Individu_-_Tel._portable");
			data1[indexStudent][6] = nStudent.getAttributes("Individu_-_Email_personnel");
			data1[indexStudent][7] = nStudent.getAttributes("Individu_-_Email");
			data1[indexStudent][8] = nStudent.getAttributes("Groupe_Principal");
			data1[indexStudent][9] = nStudent.getAttributes("Groupe_TD");
			data1[indexStudent][10] = nStudent.getAttributes("Groupe_Langue");
			data1[indexStudent][11] = nStudent.getAttributes("Groupe_Informatique");
			data1[indexStudent][12] = nStudent.getAttributes("LV1");
			data1[indexStudent][13] = nStudent.getAttributes("LV2");
			data1[indexStudent][14] = nStudent.getAttributes("Regime");
			data1[indexStudent][15] = nStudent.getAttributes("Atelier-rentree_horaire");
			data1[indexStudent][16] = nStudent.getAttributes("Atelier_pre-rentree_enseignant");
			data1[indexStudent][17] = nStudent.getAttributes("Atelier_pre-rentree_salle");
			data1[indexStudent][18] = nStudent.getAttributes("UE_Libre");
			data1[indexStudent][19] = nStudent.getAttributes("Covoiturage");
			data1[indexStudent][20] = nStudent.getAttributes("Etudiant_Covoiturage");
			data1[indexStudent][21] = nStudent.getAttributes("Stage_1");
			data1[indexStudent][22] = nStudent.getAttributes("Num_convention_1");
			data1[indexStudent][23] = nStudent.getAttributes("Periode_1");
			data1[indexStudent][24] = nStudent.getAttributes("Stage_2");
			data1[indexStudent][25] = nStudent.getAttributes("Num_convention_2");
			data1[indexStudent][26] = nStudent.getAttributes("Periode_2");	
			// Stores the same reference on every pass, so data[0][28] ends up pointing at the
			// completed data1.
			data[0][28] = data1;
			indexStudent ++;			
		}
		
		// Reorders the rows of data1 in place by index 3 (Individu_-_Nom). Because data[0][28]
		// already refers to this same array, the saved table comes out sorted. For example, rows
		// for Martin, Durand and Bernard are saved as Bernard, Durand, Martin.
		Arrays.sort(data1, Comparator.comparing(row -> row[3]));
		
		if(data.length > 0) {
			// The save receives the packed row, the formation name taken from the first student,
			// and the export type given by the caller.
			FileSaveXLSX s = new FileSaveXLSX();
			// data carries the sheet name, the header labels and the sorted student rows.
			s.save(data, formation ,type);
		}else {
            JPanel panel = new JPanel();
            JLabel message = new JLabel("<html><p>La table de données est vide.</p></html>");                    
            panel.add(message);
            JOptionPane.showMessageDialog(null, panel,"Erreur", JOptionPane.ERROR_MESSAGE);
		}
	}
}
