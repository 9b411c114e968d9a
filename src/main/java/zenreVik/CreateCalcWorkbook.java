package zenreVik;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Writes an .xlsx workbook with one sheet per row of data: [sheet name, header labels...,
 * String[][] of rows]; the first row of a sheet holds the labels, the cells are text.
 */
public class CreateCalcWorkbook {

	private JProgressBar progressBar;
	private String path;
	private JFrame fr;

	/**
	 * Builds the whole workbook off the event thread; each sheet index is published so the bar
	 * moves forward one step per sheet.
	 */
	private class ProcessTask extends SwingWorker<Void, Integer> {
		private Object[][] data;

		public ProcessTask(Object[][] data) {
			this.data = data;
		}

		@Override
		protected Void doInBackground() throws Exception {
			try (Workbook workbook = new XSSFWorkbook()) {
				for (int i = 0; i < data.length; i++) {
					publish(i); // mise à jour de la barre de progression
					// A data row is [sheet name, labels..., String[][] rows]. With 30 entries, the
					// labels are entries 1 to 28 and go into cells 0 to 27.
					int columns = data[i].length;
					Sheet sheet = workbook.createSheet((String) data[i][0]);

					Row head = sheet.createRow(0);
					for (int c = 1; c < columns - 1; c++)
						head.createCell(c - 1).setCellValue((String) data[i][c]);

					// une formation sans étudiant n'a que la ligne des intitulés
					String[][] rows = (String[][]) data[i][columns - 1];
					if (rows == null)
						continue;
					int rowNum = 1;
					for (String[] rowData : rows) {
						Row row = sheet.createRow(rowNum++);
						for (int c = 0; c < rowData.length; c++)
							row.createCell(c).setCellValue(rowData[c]);
					}
				}

				// The file is opened only after every sheet is built, so a sheet name the library
				// rejects throws before this point and leaves no file.
				try (FileOutputStream fileOut = new FileOutputStream(path)) {
					workbook.write(fileOut);
				}
				progressBar.setValue(data.length);

				JOptionPane.showMessageDialog(null, "Le classeur a été créé avec succès :\n" + path);
			} catch (IOException e) {
				System.out.println(e.toString());
				JOptionPane.showMessageDialog(null, e.toString(), "Erreur dans la class CreateCalcWorkbook",
						JOptionPane.ERROR_MESSAGE);
			}
			return null;
		}

		@Override
		protected void process(List<Integer> chunks) {
			// Chunks can arrive in batches; only the latest index matters.
			progressBar.setValue(chunks.get(chunks.size() - 1));
		}

		@Override
		protected void done() {
			montreEchec(this, fr, "CreateCalcWorkbook");
		}
	}

	/**
	 * Shows the failure of a finished workbook writer, such as an invalid or repeated sheet name,
	 * and closes its progress frame; the title names the writer's class.
	 */
	static void montreEchec(SwingWorker<?, ?> tache, JFrame fr, String classe) {
		// Called from done(), get() does not block: it rethrows what doInBackground threw, wrapped
		// in ExecutionException. The frame is disposed only in that case.
		try {
			tache.get();
		} catch (InterruptedException | ExecutionException e) {
			fr.dispose();
			JOptionPane.showMessageDialog(null, e.toString(), "Erreur dans la class " + classe,
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Opens a small frame with the progress bar and writes the workbook to nameFileWithPath on a
	 * worker thread.
	 */
	public CreateCalcWorkbook(Object[][] data, String nameFileWithPath) {
		this.path = nameFileWithPath;
		fr = new JFrame();
		fr.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		fr.setTitle("Création du classeur");

		JPanel panel = new JPanel(new BorderLayout());
		panel.setPreferredSize(new Dimension(300, 50));
		JLabel titleLabel = new JLabel("Processus");
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(titleLabel, BorderLayout.NORTH);

		progressBar = new JProgressBar(0, data.length);
		progressBar.setStringPainted(true);
		panel.add(progressBar, BorderLayout.CENTER);

		fr.getContentPane().add(panel, BorderLayout.CENTER);
		fr.pack();
		fr.setLocationRelativeTo(null);
		fr.setVisible(true);

		new ProcessTask(data).execute();
	}
}
