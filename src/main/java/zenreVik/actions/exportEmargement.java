package zenreVik.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import zenreVik.exportBaseToExcel;
import zenreVik.gestionnaire;

/**
 * Menu Export: an attendance sheet (émargement) of the students shown by the manager.
 */
public class exportEmargement extends AbstractAction {

	private static final long serialVersionUID = 1L;
	private gestionnaire g;

	public exportEmargement(gestionnaire g) {
		// ExportTest finds this menu item by this exact text.
		super("Feuille d'émargement (MS Excel)");
		this.g = g;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Exports g.nTable, the table as currently filtered in the manager, not the whole base.
		exportBaseToExcel.exportTable(g.nTable, exportBaseToExcel.exportType.EMARGEMENT);
	}
}
