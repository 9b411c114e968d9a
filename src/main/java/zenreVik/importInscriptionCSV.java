package zenreVik;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Imports enrolments from a CSV file (UTF-8, fields separated by ";", headers on the first line)
 * into the default year of the base, through majBase.
 */
public class importInscriptionCSV {

	public static void importe() {
		JFileChooser chooser = new JFileChooser(new File("").getAbsoluteFile());
		chooser.setDialogTitle("Importer des inscriptions depuis un fichier CSV");
		chooser.setFileFilter(new FileNameExtensionFilter("Fichier CSV (*.csv)", "csv"));
		if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION)
			return;

		// The base is read only if not yet loaded; an already loaded base is used as it is.
		if (commandes.nBase == null) {
			commandes.nBase = recupeBases.recupeLaBase();
		}
		// une base illisible a déjà eu son message
		if (commandes.nBase == null)
			return;

		List<String> lignes;
		try {
			lignes = Files.readAllLines(chooser.getSelectedFile().toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, e.toString(), "Erreur dans la class importInscriptionCSV",
					JOptionPane.ERROR_MESSAGE);
			return;
		}
		// An empty file imports nothing and shows nothing.
		if (lignes.isEmpty())
			return;

		// Les intitulés deviennent les noms des attributs, comme pour l'import depuis MS Excel.
		String[] entetes = lignes.get(0).split(";");
		// Headers are split without a limit, so trailing empty headers are dropped; "Bac - Année
		// d'obtention" becomes "Bac_-_Annee_dobtention".
		for (int i = 0; i < entetes.length; i++)
			entetes[i] = supprimeCaracteresSpeciaux.TousLesCaracteresSpeciaux(entetes[i]);

		noeud nCSV = new noeud("CSV");
		for (String ligne : lignes.subList(1, lignes.size())) {
			// -1 garde les champs vides de fin de ligne
			String[] valeurs = ligne.split(";", -1);
			noeud nStudent = new noeud("etudiant");
			// A line shorter than the headers leaves the remaining attributes unset; fields beyond
			// the headers are ignored.
			for (int i = 0; i < entetes.length && i < valeurs.length; i++)
				nStudent.setAttribut(entetes[i], valeurs[i]);
			nCSV.addChild(nStudent);
		}
		// The returned tree replaces the shared base.
		commandes.nBase = majBase.addStudents(commandes.nBase, nCSV);
	}
}
