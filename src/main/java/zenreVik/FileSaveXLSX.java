/*
 * Asks where to save an .xlsx file, then gives the same rows and path either to createEmargement
 * for attendance sheets or to CreateCalcWorkbook for every other export type.
 */
package zenreVik;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import zenreVik.exportBaseToExcel.exportType;

/**
 * Asks where to save a table or an attendance sheet (émargement) as .xlsx, then writes it.
 */
public class FileSaveXLSX {

	public void save(Object[][] data, String formation, exportType type) {
		JFileChooser chooser = new JFileChooser(new File("").getAbsoluteFile());
		chooser.setDialogTitle(type == exportType.EMARGEMENT ? "Enregistrer l'émargement" : "Enregistrer la table");
		chooser.setFileFilter(new FileNameExtensionFilter("Classeur MS Excel (*.xlsx)", "xlsx"));
		String prefixe = type == exportType.EMARGEMENT ? "Emargement_" : "";
		chooser.setSelectedFile(new File(prefixe + supprimeCaracteresSpeciaux.TousLesCaracteresSpeciaux(formation) + ".xlsx"));
		if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION)
			return;

		String path = chooser.getSelectedFile().getAbsolutePath();
		// A name typed without the extension gets ".xlsx" added. The check ignores case, so
		// "liste.XLSX" is kept as it is while "liste" becomes "liste.xlsx".
		if (!path.toLowerCase().endsWith(".xlsx"))
			path += ".xlsx";
		if (type == exportType.EMARGEMENT)
			new createEmargement(data, path);
		else
			new CreateCalcWorkbook(data, path);
	}
}
