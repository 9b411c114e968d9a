/*
 * Serialises a noeud tree to a file in the working directory. save and saveModif write base.xml
 * and show an error dialog if the write fails; saveSauvegarde writes base_sauvegarde.xml silently.
 * Success messages appear only after ecrit has returned true.
 */
package zenreVik;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JOptionPane;

/**
 * Writes the base to base.xml, or its backup to base_sauvegarde.xml, in the working directory.
 */
public class sauvegardeXMLBase {

	public enum saveType {WITH_MESSAGE, SANS_MESSAGE}

	static final String FICHIER_BASE = "base.xml";
	static final String FICHIER_SAUVEGARDE = "base_sauvegarde.xml";

	public static void save(noeud nBase, saveType type) {
		if (ecrit(nBase, FICHIER_BASE, true) && type == saveType.WITH_MESSAGE)
			JOptionPane.showMessageDialog(null, "La base est sauvegardée.");
	}

	public static void saveModif(noeud nBase, int nombreModifications) {
		if (ecrit(nBase, FICHIER_BASE, true))
			JOptionPane.showMessageDialog(null, "La base est sauvegardée.\nNombre de modifications : " + nombreModifications);
	}

	// Sauvegarde de secours, sans message : elle tourne sur le thread du Timer de demarre.
	public static void saveSauvegarde(noeud nBase) {
		if (nBase != null)
			ecrit(nBase, FICHIER_SAUVEGARDE, false);
	}

	private static boolean ecrit(noeud nBase, String fichier, boolean avecErreur) {
		try {
			// The declaration names UTF-8 to match the charset used for writing, and writeString
			// replaces whatever the file held before.
			Files.writeString(Paths.get(fichier), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + nBase.toWrite() + "\n",
					StandardCharsets.UTF_8);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// avecErreur is false only for the backup. Its failures therefore reach the stack
			// trace alone, with no dialog, while save and saveModif show one.
			if (avecErreur)
				JOptionPane.showMessageDialog(null, "Impossible de sauvegarder la base :\n" + e.toString(), "Erreur",
						JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}
}
