/*
 * Saves the manager's current table as a standalone XML file. It asks for a path, adds ".xml" when
 * the name lacks it, writes an XML declaration followed by g.nTable.toWrite in UTF-8, and reports
 * either success or the IOException in a dialog.
 */
package zenreVik.actions;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import zenreVik.gestionnaire;

/**
 * Menu Fichier, Sauvegarder: writes the table shown (its filters and its students) as XML to a
 * file chosen by the user.
 */
public class saveTable extends AbstractAction {

	private static final long serialVersionUID = 1L;
	private gestionnaire g;

	public saveTable(gestionnaire g) {
		super("Sauvegarder");
		this.g = g;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		JFileChooser chooser = new JFileChooser(new File("").getAbsoluteFile());
		chooser.setDialogTitle("Sauvegarder la table");
		chooser.setFileFilter(new FileNameExtensionFilter("Fichier XML (*.xml)", "xml"));
		if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION)
			return;

		File f = chooser.getSelectedFile();
		// Only the file name is tested, ignoring case, so "table.XML" is kept while "table"
		// becomes "table.xml" in the same folder.
		if (!f.getName().toLowerCase().endsWith(".xml"))
			f = new File(f.getPath() + ".xml");
		try {
			// Files.writeString truncates an existing file, so a chosen file that already exists
			// is replaced without asking.
			Files.writeString(f.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + g.nTable.toWrite() + "\n",
					StandardCharsets.UTF_8);
			JOptionPane.showMessageDialog(null, "La table est sauvegardée :\n" + f.getPath());
		} catch (IOException e1) {
			e1.printStackTrace();
			JOptionPane.showMessageDialog(null, e1.toString(), "Erreur", JOptionPane.ERROR_MESSAGE);
		}
	}
}
