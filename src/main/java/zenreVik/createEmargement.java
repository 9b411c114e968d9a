package zenreVik;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class createEmargement extends JFrame {

	private static final long serialVersionUID = 1L;
	private JProgressBar progressBar;
	private ProcessTask processTask;
	private JFrame fr;
	JPanel panel;

	String path;

	/**
	 * Builds one sheet per formation on a worker thread so the progress frame stays responsive;
	 * publishes the index of each formation as it starts.
	 */
	private class ProcessTask extends SwingWorker<Void, Integer> {
		private Object[][] data;

		public ProcessTask(Object[][] data) {
			this.data = data;
		}

		@Override
		protected Void doInBackground() throws Exception {
			try (Workbook workbook = new XSSFWorkbook()) {

				// Each data row is one formation: column 0 is the sheet name and the last column
				// holds that formation's students as a String[][]. An empty data array fails here
				// on data[0].
				int rows = data.length;
				int columns = data[0].length;

				Font font1 = workbook.createFont();

				font1.setFontName("Arial");
				font1.setBold(true);
				font1.setFontHeightInPoints((short) 14);

				// Style pour les cellules
				CellStyle cellStyle = workbook.createCellStyle();
				cellStyle.setBorderTop(BorderStyle.THIN);
				cellStyle.setBorderBottom(BorderStyle.THIN);
				cellStyle.setBorderLeft(BorderStyle.THIN);
				cellStyle.setBorderRight(BorderStyle.THIN);
				cellStyle.setAlignment(HorizontalAlignment.LEFT);
				cellStyle.setVerticalAlignment(VerticalAlignment.CENTER);

				// Style pour les cellules contenant des numeros
				CellStyle cellStyleNumero = workbook.createCellStyle();
				cellStyleNumero.setAlignment(HorizontalAlignment.CENTER);
				cellStyleNumero.setVerticalAlignment(VerticalAlignment.CENTER);

				// Style de cellule (fond vert, gras) pour les intitulés
				CellStyle greenCellStyle = workbook.createCellStyle();
				greenCellStyle.setFillForegroundColor(IndexedColors.BRIGHT_GREEN.getIndex());
				greenCellStyle.setFillPattern(FillPatternType.SOLID_FOREGROUND);
				greenCellStyle.setBorderTop(BorderStyle.THIN);
				greenCellStyle.setBorderBottom(BorderStyle.THIN);
				greenCellStyle.setBorderLeft(BorderStyle.THIN);
				greenCellStyle.setBorderRight(BorderStyle.THIN);
				greenCellStyle.setAlignment(HorizontalAlignment.LEFT);
				greenCellStyle.setVerticalAlignment(VerticalAlignment.CENTER);
				greenCellStyle.setFont(font1);

				int heightInPoints = 28;
				int heightInPoints2 = 22;

				for (int i = 0; i < rows; i++) {

					// Publishes the index before the sheet is built, so the bar shows i of
					// data.length while sheet i is in progress; the final value is set after the
					// write.
					publish(i); // mise à jour de la barre de mise en progression
					String nameFormation = (String) data[i][0];
					// Each student row is read by position: [1] is the number, [2] the first name,
					// [3] the last name.
					String[][] students = (String[][]) data[i][columns - 1];

					// Sheet names must be unique and valid for Excel; a duplicate or illegal
					// formation name makes createSheet throw, and no workbook is written.
					Sheet sheet = workbook.createSheet(nameFormation);

					Row row1 = sheet.createRow(0);
					row1.setHeightInPoints(heightInPoints2);

					Cell cell1 = row1.createCell(1);
					cell1.setCellValue("Date : _______________________________________");

					Row row2 = sheet.createRow(1);
					row2.setHeightInPoints(heightInPoints2);

					Cell cell2 = row2.createCell(1);
					cell2.setCellValue("Module : ____________________________________");

					Row row3 = sheet.createRow(2);
					row3.setHeightInPoints(heightInPoints2);

					Cell cell3 = row3.createCell(1);
					cell3.setCellValue("Enseignant : _________________________________");

					// Row 3 (index 3) is left empty as a gap between the header fields and the
					// table headings.
					Row row4 = sheet.createRow(4);

					// Ajoutez les intitulés aux cellules avec le style des intitulés
					Cell cell4 = row4.createCell(1);
					cell4.setCellValue("NUMÉRO");
					cell4.setCellStyle(greenCellStyle);

					Cell cell5 = row4.createCell(2);
					cell5.setCellValue("NOM");
					cell5.setCellStyle(greenCellStyle);

					Cell cell6 = row4.createCell(3);
					cell6.setCellValue("PRÉNOM");
					cell6.setCellStyle(greenCellStyle);

					Cell cell7 = row4.createCell(4);
					cell7.setCellValue("SIGNATURE");
					cell7.setCellStyle(greenCellStyle);

					// Student rows start directly below the heading row at index 4.
					int rowNum = 5;

					int compteurStudent = 1;
					for (Object[] rowData : students) {
						Row row = sheet.createRow(rowNum++);
						row.setHeightInPoints(heightInPoints);

						// numerote les lignes
						Cell cell = row.createCell(0);
						cell.setCellValue(compteurStudent++);
						cell.setCellStyle(cellStyleNumero);

						// numero
						cell = row.createCell(1);
						// The student number is stored as a numeric cell; a blank or non-numeric
						// string throws NumberFormatException and stops the export with a message.
						cell.setCellValue(Double.valueOf((String) rowData[1]));
						cell.setCellStyle(cellStyle);

						// nom
						cell = row.createCell(2);
						cell.setCellValue(String.valueOf(rowData[3]).toUpperCase());
						cell.setCellStyle(cellStyle);

						// prenom
						cell = row.createCell(3);
						cell.setCellValue(String.valueOf(rowData[2]).toUpperCase());
						cell.setCellStyle(cellStyle);

						// une cellule vide pour la signature
						cell = row.createCell(4);
						cell.setCellValue("");
						cell.setCellStyle(cellStyle);

					}

					// Column widths are in 1/256 of a character, so 3506 is about 13.7 characters
					// and 10520 about 41 characters, leaving room for a signature.
					int widthColumnB = 3506;

					sheet.setColumnWidth(1, widthColumnB);

					int widthColumnE = 10520;

					sheet.setColumnWidth(4, widthColumnE);

					// Auto-sizing runs after all rows exist, because it measures the content
					// present at that moment.
					sheet.autoSizeColumn(0);
					sheet.autoSizeColumn(2);
					sheet.autoSizeColumn(3);

				}

				// The file is written only once, after every sheet is built, so a failure partway
				// leaves no file at the path.
				try (FileOutputStream fileOut = new FileOutputStream(path)) {
					workbook.write(fileOut);
				}

				// Fills the bar to its maximum, since the last published value is data.length - 1.
				progressBar.setValue(data.length);

				System.out.println("Le classeur a été créé avec succès.");
				JOptionPane.showMessageDialog(null, "Le classeur a été créé avec succès.");

			} catch (IOException e) {
				System.out.println(e.toString());
				JOptionPane.showMessageDialog(null, e.toString(), "Erreur dans la class CreateCalcWorkbook",
						JOptionPane.ERROR_MESSAGE);
			}
			return null;
		}

		@Override
		protected void process(List<Integer> chunks) {
			// Mettre à jour la barre de progression
			int value = chunks.get(chunks.size() - 1);
			progressBar.setValue(value);
		}

		@Override
		protected void done() {
			// any other failure of the worker, such as an invalid sheet name or student number, is shown here
			CreateCalcWorkbook.montreEchec(this, fr, "createEmargement");
		}
	}

	/**
	 * Opens a separate frame holding the progress bar and starts the export; the path is read by
	 * the worker when it writes.
	 */
	public createEmargement(Object[][] data, String nameFileWithPath) {
		this.path = nameFileWithPath;
		fr = new JFrame();
		fr.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		fr.setTitle("Création du classeur émargement");
		fr.getContentPane().setLayout(new BorderLayout());

		// Création du panneau pour la barre de progression
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.setPreferredSize(new Dimension(300, 50));

		JLabel titleLabel = new JLabel("Processus");
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		panel.add(titleLabel, BorderLayout.NORTH);

		// Création de la barre de progression
		progressBar = new JProgressBar(0, data.length);
		progressBar.setStringPainted(true);
		panel.add(progressBar, BorderLayout.CENTER);

		fr.getContentPane().add(panel, BorderLayout.CENTER);

		fr.pack();
		fr.setLocationRelativeTo(null);
		fr.setVisible(true);

		// Création de la tâche de traitement en arrière-plan
		processTask = new ProcessTask(data);
		processTask.execute();

		// Disposes this object's own frame, which is never shown; the progress frame fr stays
		// open.
		dispose();

	}
}
