package zenreVik.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import zenreVik.exportBaseToExcel;
import zenreVik.gestionnaire;

/**
 * Menu Export: the table shown by the manager, as an .xlsx workbook.
 */
public class exportTable extends AbstractAction {

	private static final long serialVersionUID = 1L;
	private gestionnaire g;

	public exportTable(gestionnaire g) {
		// ExportTest finds this menu item by this exact text.
		super("Exporter la table (MS Excel)");
		this.g = g;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Exports g.nTable, the filtered table shown, not the whole base.
		exportBaseToExcel.exportTable(g.nTable, exportBaseToExcel.exportType.TABLE);
	}
}
