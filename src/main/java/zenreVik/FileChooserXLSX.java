package zenreVik;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Asks for an .xlsx workbook to open.
 */
public class FileChooserXLSX {

	// le fichier choisi, ou null si l'utilisateur annule
	public static File retourneFileXLSX() {
		// Starts in the working directory, where base.xml is read and written.
		JFileChooser chooser = new JFileChooser(new File("").getAbsoluteFile());
		chooser.setDialogTitle("Ouvrir un classeur MS Excel");
		chooser.setFileFilter(new FileNameExtensionFilter("Classeur MS Excel (*.xlsx)", "xlsx"));
		if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION)
			return chooser.getSelectedFile();
		return null;
	}
}
