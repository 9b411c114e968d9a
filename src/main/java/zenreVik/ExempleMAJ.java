/*
 * Opens a help window listing, as HTML in a single label, the steps for editing an exported
 * workbook and reading it back into the base. The constructor builds, sizes and shows the frame
 * itself, so creating an instance is all a caller has to do.
 */
package zenreVik;

import java.awt.Font;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Help window: how to update the base from an MS Excel workbook.
 */
public class ExempleMAJ extends JFrame {

	private static final long serialVersionUID = 1L;

	public ExempleMAJ() {
		setTitle("Aide à la mise à jour de la base");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		JLabel texte = new JLabel("<html><h2>Mettre à jour la base depuis un classeur MS Excel</h2><ol>"
				+ "<li>Exportez la base avec « Exporter toute la base dans un classeur MS Excel (base.xlsx) »,<br>"
				+ "ou une table depuis le Gestionnaire (menu Export).</li>"
				+ "<li>Ouvrez le classeur dans MS Excel et modifiez les cellules voulues<br>"
				+ "(groupes, langues, stages...).</li>"
				+ "<li>Ne changez pas la ligne 1 : elle donne le nom de chaque colonne de la base.<br>"
				+ "Ne changez pas les colonnes A (formation) et B (code étudiant) :<br>"
				+ "elles servent à retrouver l'étudiant dans la base.</li>"
				+ "<li>Enregistrez le classeur au format .xlsx.</li>"
				+ "<li>Cliquez sur « Mise à jour de la base depuis classeur MS Excel » et choisissez le classeur :<br>"
				+ "les cellules modifiées sont reportées dans la base et le nombre de modifications s'affiche.</li>"
				+ "</ol></html>");
		texte.setFont(new Font("Tahoma", Font.PLAIN, 14));
		texte.setVerticalAlignment(SwingConstants.TOP);
		texte.setBorder(new EmptyBorder(10, 10, 10, 10));
		getContentPane().add(texte);

		// pack sizes the frame from the label's HTML, so it has to run after the label is added
		// and before setLocationRelativeTo, which centres the frame using that packed size.
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
