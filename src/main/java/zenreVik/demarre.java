/*
 * Builds the application's fixed-layout start window and loads the shared base into the static
 * field commandes.nBase before the window is laid out. main shows the window, then starts a timer
 * that saves that base straight away and again every five minutes. Each button hands off to an
 * import, export or manager routine; the export and manager buttons first retry loading the base
 * if it is still null. Closing the window disposes the other frames and ends the process.
 */
package zenreVik;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class demarre extends JFrame {

	private static final long serialVersionUID = 1L;
	private JFrame frmEvalwriter;
	JButton btnCreate, actCharge;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		try {
			demarre window = new demarre();
			window.frmEvalwriter.setVisible(true);
			// java.util.Timer runs its task on a non-daemon thread, so the JVM stays alive after
			// the frames close until System.exit is called in windowClosing.
			Timer timer = new Timer();
			TimerTask autoSaveTask = new TimerTask() {
				@Override
				public void run() {
					// Reads commandes.nBase on every run, so a base loaded later by a button is
					// picked up by the next save.
					sauvegardeXMLBase.saveSauvegarde(commandes.nBase);
				}
			};

			// sauvegarde automatique toutes les 5 minutes
			timer.schedule(autoSaveTask, 0, 300000);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The base is loaded before initialize so the buttons see it; it may still be null, and the
	 * export and manager buttons then retry the load.
	 */
	public demarre() {
		commandes.nBase = recupeBases.recupeLaBase();
		initialize();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {

		frmEvalwriter = new JFrame();
		frmEvalwriter.setTitle(
				"Gestion des inscriptions et des groupes - langues - informatique - stage - rentrée");
		frmEvalwriter.setBounds(100, 100, 789, 613);
		// Uses the maximum window bounds, which leave out areas such as a taskbar, so the frame is
		// centred in the usable area. For example, with 1920 by 1040 usable pixels the 789 by 613
		// frame lands at x = (1920 - 789) / 2 = 565 and y = (1040 - 613) / 2 = 213, with integer
		// division.
		int screenWidth = (int) GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().getWidth();
		int screenHeight = (int) GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds().getHeight();
		frmEvalwriter.setLocation((screenWidth - frmEvalwriter.getWidth()) / 2, // Centre la fenêtre horizontalement
				(screenHeight - frmEvalwriter.getHeight()) / 2 // Centre la fenêtre verticalement
		);

		frmEvalwriter.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// With no layout manager, every component below is placed by its own setBounds;
		// setResizable(false) keeps those absolute coordinates matching the frame.
		frmEvalwriter.getContentPane().setLayout(null);

		ImageIcon img = new ImageIcon(demarre.class.getResource("/resources/logo.png"));

		frmEvalwriter.setIconImage(img.getImage());

		frmEvalwriter.setResizable(false);

		btnCreate = new JButton("<html>Exporter toute la base dans<br>un classeur MS Excel (base.xlsx)</html>");
		btnCreate.setHorizontalAlignment(SwingConstants.LEFT);
		btnCreate.setIcon(new ImageIcon(demarre.class.getResource("/resources/exportbasetoexcel.png")));
		btnCreate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A base that failed to load at startup is loaded again here, so the user can
				// retry after fixing the file without restarting.
				if (commandes.nBase == null) {
					commandes.nBase = recupeBases.recupeLaBase();
				}

				// Export runs only when a base could be loaded; otherwise nothing more happens on
				// this click.
				if (commandes.nBase != null)
					exportBaseToExcel.exportBase();

			}
		});

		btnCreate.setFont(new Font("Arial", Font.BOLD, 16));
		btnCreate.setBounds(10, 394, 377, 78);
		frmEvalwriter.getContentPane().add(btnCreate);

		actCharge = new JButton("<html>Importer des inscriptions<br>depuis CSV (UTF-8, point-virgule)</html>");
		actCharge.setHorizontalAlignment(SwingConstants.LEFT);
		actCharge.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				importInscriptionCSV.importe();
			}
		});
		actCharge.setIcon(new ImageIcon(demarre.class.getResource("/resources/importationcsv.png")));
		actCharge.setFont(new Font("Arial", Font.BOLD, 16));
		actCharge.setBounds(10, 323, 377, 60);
		frmEvalwriter.getContentPane().add(actCharge);

		JLabel lblAccueil = new JLabel();
		lblAccueil.setIcon(new ImageIcon(demarre.class.getResource("/resources/accueil.png")));
		lblAccueil.setHorizontalAlignment(SwingConstants.CENTER);
		lblAccueil.setFont(new Font("Pacifico", Font.PLAIN, 26));
		lblAccueil.setBounds(10, 82, 753, 106);
		frmEvalwriter.getContentPane().add(lblAccueil);

		JButton btnMiseAJour = new JButton("<html>Mise à jour de la base<br>depuis classeur MS Excel</html>");
		btnMiseAJour.setHorizontalAlignment(SwingConstants.LEFT);
		btnMiseAJour.setIcon(new ImageIcon(demarre.class.getResource("/resources/majInscriptionToBase.png")));
		btnMiseAJour.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// A null file skips the update, so cancelling the chooser leaves the base
				// unchanged.
				File f = FileChooserXLSX.retourneFileXLSX();

				if (f != null) {

					importAllBaseToExcel.lecture(f);

				}
			}
		});
		btnMiseAJour.setFont(new Font("Arial", Font.BOLD, 16));
		btnMiseAJour.setBounds(10, 483, 377, 60);
		frmEvalwriter.getContentPane().add(btnMiseAJour);

		JButton btnGestionnaire = new JButton("Gestionnaire");
		btnGestionnaire.setIcon(new ImageIcon(demarre.class.getResource("/resources/gestionnaire.png")));
		btnGestionnaire.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				if (commandes.nBase == null) {
					commandes.nBase = recupeBases.recupeLaBase();
				}
				// a base still unreadable has had its error message
				if (commandes.nBase != null)
					afficheGestionnaire();
			}
		});
		btnGestionnaire.setFont(new Font("Arial", Font.BOLD, 16));
		btnGestionnaire.setBounds(397, 394, 366, 175);
		frmEvalwriter.getContentPane().add(btnGestionnaire);

		JButton btnimporterDesInscriptionsdepuis = new JButton(
				"<html>Importer des inscriptions<br>depuis tableur MS Excel</html>");
		btnimporterDesInscriptionsdepuis.setHorizontalAlignment(SwingConstants.LEFT);
		btnimporterDesInscriptionsdepuis
				.setIcon(new ImageIcon(demarre.class.getResource("/resources/importationexcel.png")));
		btnimporterDesInscriptionsdepuis.setFont(new Font("Arial", Font.BOLD, 16));
		btnimporterDesInscriptionsdepuis.setBounds(397, 323, 366, 60);

		btnimporterDesInscriptionsdepuis.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				// Shares the file chooser with the update button; only a non-null file is passed
				// to the spreadsheet import.
				File f = FileChooserXLSX.retourneFileXLSX();

				if (f != null) {

					importInscriptionXLS.importe(f);

				}

			}
		});

		frmEvalwriter.getContentPane().add(btnimporterDesInscriptionsdepuis);

		JLabel lblVersion = new JLabel("<html>Camille Martin - 2023<br>Version 1.0.1</html>");

		lblVersion.setVerticalAlignment(SwingConstants.TOP);
		lblVersion.setHorizontalAlignment(SwingConstants.LEFT);
		lblVersion.setFont(new Font("Tahoma", Font.BOLD, 14));
		lblVersion.setForeground(new Color(255, 255, 255));
		lblVersion.setBounds(22, 11, 265, 40);
		frmEvalwriter.getContentPane().add(lblVersion);

		JButton btnNAideMiseAJour = new JButton("Aide à la mise en jour");
		btnNAideMiseAJour.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new ExempleMAJ();
			}
		});
		btnNAideMiseAJour.setFont(new Font("Tahoma", Font.BOLD, 12));
		btnNAideMiseAJour.setBounds(10, 539, 377, 30);
		frmEvalwriter.getContentPane().add(btnNAideMiseAJour);

		// The background image is stretched to the frame width and 260 pixels less than its
		// height, 789 by 353 here, and then placed at y = -48, so its top is cut off.
		ImageIcon imageIcon = new ImageIcon(demarre.class.getResource("/resources/Sans titre.png"));
		Image image = imageIcon.getImage();

		int newWidth = frmEvalwriter.getWidth();
		int newHeight = frmEvalwriter.getHeight() - 260;

		Image resizedImage = image.getScaledInstance(newWidth, newHeight, Image.SCALE_SMOOTH);
		JLabel lblFond = new JLabel(new ImageIcon(resizedImage));

		lblFond.setVerticalAlignment(SwingConstants.BOTTOM);
		lblFond.setBounds(10, -48, 753, 365);
		// Added last on purpose: in a null layout the component added first is painted on top, so
		// this background lies behind all buttons and labels added before it.
		frmEvalwriter.getContentPane().add(lblFond);

		frmEvalwriter.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Fermer toutes les autres fenêtres JFrame
				for (Window window : Window.getWindows()) {
					// The test compares against this outer demarre instance, which is never shown,
					// not frmEvalwriter, so the main frame itself is disposed along with the
					// others.
					if (window instanceof JFrame && window != demarre.this) {
						window.dispose();
					}
				}

				// Fermer l'Application
				System.exit(0);
			}
		});

	}

	/**
	 * Called only once commandes.nBase is non-null. It opens the manager only when the base has
	 * children, carries a defaut_Year attribute, and has a non-empty child named by that year.
	 * Each failed check shows its own error dialog instead.
	 */
	private void afficheGestionnaire() {

		// An empty base is caught first, so the attribute and child lookups below always run on a
		// base that has at least one child.
		if (commandes.nBase.getNumberChildren() > 0) {

			// The attribute is read twice, once to test for null and once to keep the value for
			// the lookup and the message.
			if (commandes.nBase.getAttributes("defaut_Year") != null) {

				String defautYear = commandes.nBase.getAttributes("defaut_Year");

				// When no child exists for the default year, the no-data message is shown too.
				if (commandes.nBase.getChild(defautYear) != null && commandes.nBase.getChild(defautYear).getNumberChildren() > 0) {
					new gestionnaire();
				} else {
					JPanel panel = new JPanel();

					JLabel message = new JLabel("<html><p>Dans la base de données, il n'y a pas de donnée<br>"
							+ "pour l'année universitaire " + defautYear + "</p></html>");
					panel.add(message);

					JOptionPane.showMessageDialog(null, panel, "Erreur", JOptionPane.ERROR_MESSAGE);
				}
			} else {

				// The base has entries, but no default year is set to choose which of them to
				// show.
				JPanel panel = new JPanel();

				JLabel message = new JLabel(
						"<html><p>Dans la base de données, il n'y a pas d'année universitaire par défaut.</p></html>");
				panel.add(message);

				JOptionPane.showMessageDialog(null, panel, "Erreur", JOptionPane.ERROR_MESSAGE);

			}
		} else {

			JPanel panel = new JPanel();

			JLabel message = new JLabel("<html><p>Dans la base de données est vide.</p></html>");
			panel.add(message);
			JOptionPane.showMessageDialog(null, panel, "Erreur", JOptionPane.ERROR_MESSAGE);

		}

	}
}
