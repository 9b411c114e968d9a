/*
 * Merges students from a parsed CSV tree into the base tree under its default academic year,
 * adding only students not already there. addStudents walks the CSV node's children in order. For
 * each child with a non-empty formation label it creates that formation under the default year if
 * absent, then passes the child to majStudentIntoBase, which validates the student code and adds a
 * fully initialised student node. The default year name and the count of added students are static
 * fields that addStudents sets at each call, and the private helpers rely on it having set them
 * first. The base is saved and the count reported once, at the end.
 */
package zenreVik;

import javax.swing.JOptionPane;

public class majBase {
	/**
	 * Reset to 0 at the start of each addStudents call and shown in its closing dialog.
	 */
	static int compteurAddStudent = 0;
	/**
	 * The private helpers read this without a check, so they must only run after addStudents has
	 * confirmed that the year exists.
	 */
	static String defaut_Year = null;
	public static noeud addStudents(noeud nBase, noeud nCSV) {
		compteurAddStudent = 0;
		defaut_Year = nBase.getAttributes("defaut_Year");
		if (defaut_Year == null || nBase.getChild(defaut_Year) == null) {
			JOptionPane.showMessageDialog(null, "Il n'y a pas d'année universitaire par défaut.", "Erreur",
					JOptionPane.ERROR_MESSAGE);
			return nBase;
		}
		for (int i = 0; i < nCSV.getChildren().size(); i++) {
			if ((nCSV.getChildren().get(i).getAttributes("IAE_-_Etape_lib.") != null)
					&& (!nCSV.getChildren().get(i).getAttributes("IAE_-_Etape_lib.").isEmpty()))
				if (!isExisteFormationIntoBase(nBase, nCSV.getChildren().get(i).getAttributes("IAE_-_Etape_lib."))) {
					noeud nFormation = new noeud(supprimeCaracteresSpeciaux.TousLesCaracteresSpeciaux(
							nCSV.getChildren().get(i).getAttributes("IAE_-_Etape_lib.")));
					// Only formations created here get Affichage set to "defaut"; formations
					// already in the base keep their own value.
					nFormation.setAttribut("Affichage", "defaut");
					// The default year child exists, as checked above.
					nBase.getChild(defaut_Year).addChild(nFormation);
				}
			// Called for every CSV child, including children with no label; majStudentIntoBase
			// skips those itself.
			nBase = majStudentIntoBase(nBase, nCSV.getChildren().get(i));
		}
		sauvegardeXMLBase.save(nBase, sauvegardeXMLBase.saveType.WITH_MESSAGE);
		JOptionPane.showMessageDialog(null, "Nombre d'étudiant ajouté à la base : " + String.valueOf(compteurAddStudent));
		return nBase;
	}
	
	/**
	 * Looks up the sanitized label, which is the same key addStudents uses when it creates the
	 * formation.
	 */
	private static boolean isExisteFormationIntoBase(noeud nBase, String attribut) {
		// addStudents has already checked that the default year exists.
		if (nBase.getChild(defaut_Year).getChild(supprimeCaracteresSpeciaux.TousLesCaracteresSpeciaux(attribut)) != null)
			return true;
		return false;
	}
	
	/**
	 * matches tests the whole string, so "21904567" passes, while "2190456", "219045678" and "
	 * 21904567" (leading space) fail. A null input would throw, and the caller here checks for
	 * null first.
	 */
	public static boolean isValidEightDigits(String input) {
        // La regex pour vérifier qu'il y a exactement 8 chiffres
        return input.matches("\\d{8}");
    }
	
	// ajout d'un étudiant dans la base s'il n'existe pas encore
    private static noeud majStudentIntoBase(noeud nBase, noeud nStudent) {
    	// Rows missing a label or a code are skipped silently. The code is validated before it is
    	// trimmed, so a code with surrounding spaces is rejected here even though it is trimmed
    	// later. A label made only of whitespace is skipped as well.
    	if ((nStudent.getAttributes("IAE_-_Etape_lib.") != null) && (nStudent.getAttributes("Individu_-_Code_Etudiant") != null)) {
    		boolean isOnlySpace = nStudent.getAttributes("IAE_-_Etape_lib.").matches("\\s+");
	    	if ((isValidEightDigits(nStudent.getAttributes("Individu_-_Code_Etudiant")) == false)
	    			|| (isOnlySpace == true)) return nBase;
	    	    	
	    	// A student already present in the formation is left untouched; only absent students
	    	// get a new node.
	    	if (isExisteFormationIntoBase(nBase, nStudent.getAttributes("IAE_-_Etape_lib."))) {
		    	noeud nBF = nBase.getChild(defaut_Year).getChild(supprimeCaracteresSpeciaux.TousLesCaracteresSpeciaux(nStudent.getAttributes("IAE_-_Etape_lib.")));
		    	if (nBF.getChild("n" + nStudent.getAttributes("Individu_-_Code_Etudiant").trim()) == null) {
		    		noeud n = new noeud("n" + nStudent.getAttributes("Individu_-_Code_Etudiant").trim());
		    		if (nStudent.getAttributes("Individu_-_Nom") != null) n.setAttribut("Individu_-_Nom", nStudent.getAttributes("Individu_-_Nom").trim());
		    		if (nStudent.getAttributes("Individu_-_Prenom") != null) n.setAttribut("Individu_-_Prenom", nStudent.getAttributes("Individu_-_Prenom").trim());
		    		if (nStudent.getAttributes("Individu_-_Email_personnel") != null) n.setAttribut("Individu_-_Email_personnel", nStudent.getAttributes("Individu_-_Email_personnel").trim());
		    		if (nStudent.getAttributes("Individu_-_Tel._portable") != null) n.setAttribut("Individu_-_Tel._portable", nStudent.getAttributes("Individu_-_Tel._portable").trim());
		    		if (nStudent.getAttributes("Profil_etudiant_lib.") != null) n.setAttribut("Profil_etudiant_lib.", nStudent.getAttributes("Profil_etudiant_lib.").trim());
		    		if (nStudent.getAttributes("Individu_-_Email") != null) n.setAttribut("Individu_-_Email", nStudent.getAttributes("Individu_-_Email").trim());		    		
		    		if (nStudent.getAttributes("Bac_ou_equivalence_lib.") != null) n.setAttribut("Bac_ou_equivalence_lib.", nStudent.getAttributes("Bac_ou_equivalence_lib.").trim());
		    		if (nStudent.getAttributes("Bac_-_Annee_dobtention") != null) n.setAttribut("Bac_-_Annee_dobtention", nStudent.getAttributes("Bac_-_Annee_dobtention").trim());
		    		n.setAttribut("Individu_-_Code_Etudiant", nStudent.getAttributes("Individu_-_Code_Etudiant").trim());
		    		n.setAttribut("IAE_-_Etape_lib.", nStudent.getAttributes("IAE_-_Etape_lib.").trim());
		    		n.setAttribut("Groupe_Principal", "");
		            n.setAttribut("Groupe_Informatique", "");
		            n.setAttribut("Groupe_TD", "");
		            n.setAttribut("Groupe_Langue", "");
		            n.setAttribut("Groupe_Doc", "");
		            n.setAttribut("Groupe_Projet", "");
		            n.setAttribut("Covoiturage", "non");
		            n.setAttribut("Etudiant_Covoiturage", "");
		            n.setAttribut("LV1", "");
		            n.setAttribut("LV2", "");
		            n.setAttribut("UE_Libre", "");
		            n.setAttribut("Option", "");
		            n.setAttribut("Stage_1", "");
		            n.setAttribut("Num_convention_1", "");
		            n.setAttribut("Periode_1", "");
		            n.setAttribut("Stage_2", "");
		            n.setAttribut("Num_convention_2", "");
		            n.setAttribut("Periode_2", "");
		            n.setAttribut("Information", "");
		            n.setAttribut("Atelier-rentree_horaire", "");
		            n.setAttribut("Atelier_pre-rentree_enseignant", "");
		            n.setAttribut("Atelier_pre-rentree_salle", "");
		            n.setAttribut("Regime","");
		    		nBF.addChild(n);
		    		// Recomputed from the child count after each addition, not incremented, so it
		    		// matches the formation's number of children at this point.
		    		nBF.setAttribut("number_Student", String.valueOf(nBF.getNumberChildren()));
		    		compteurAddStudent += 1;
		    	} 
	    	}
    	}
    	return nBase;
    }
}
