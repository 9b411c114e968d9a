/*
 * Test helper that answers the Swing dialogs opened by the code under test and prepares a student
 * base in the working directory. A daemon thread scans open windows every 50 ms on the event
 * thread: file choosers are approved with fichierChoisi or cancelled, and other dialogs have their
 * label texts appended to messages before being disposed. A test calls repondAuxDialogues first,
 * acts, then waits with attendMessage.
 */
package zenreVik;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * Test support: answers the dialogs that the code under test opens (a file chooser gets the file
 * set by the test, a message is recorded and closed), and builds a base in the working directory.
 */
final class Outils {

	/**
	 * Iterating this synchronized list needs its lock, as attendMessage takes it.
	 */
	static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
	// the file that the next file chooser gets; null cancels it
	static volatile File fichierChoisi;
	private static Thread repondeur;

	/**
	 * Each call resets the shared state, but the thread starts only once; synchronized keeps two
	 * callers from starting two threads.
	 */
	static synchronized void repondAuxDialogues() {
		messages.clear();
		fichierChoisi = null;
		if (repondeur != null)
			return;
		repondeur = new Thread(() -> {
			while (true) {
				try {
					Thread.sleep(50);
					// Swing components must be touched on the event thread, so the scan runs
					// there; any exception is printed and the loop keeps going.
					SwingUtilities.invokeAndWait(Outils::fermeDialogues);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Daemon, so the endless loop does not keep the JVM alive after the tests.
		repondeur.setDaemon(true);
		repondeur.start();
	}

	private static void fermeDialogues() {
		for (Window w : Window.getWindows()) {
			// Disposed dialogs can still appear in getWindows, so only showing ones are handled.
			if (!(w instanceof JDialog) || !w.isShowing())
				continue;
			List<JFileChooser> choosers = trouve(w, JFileChooser.class);
			if (!choosers.isEmpty()) {
				if (fichierChoisi == null) {
					// Only the first chooser found in the dialog is answered.
					choosers.get(0).cancelSelection();
				} else {
					choosers.get(0).setSelectedFile(fichierChoisi);
					choosers.get(0).approveSelection();
				}
			} else {
				// Each label's text is followed by a space, so labels "Erreur" and "fichier" give
				// "Erreur fichier ".
				StringBuilder texte = new StringBuilder();
				for (JLabel l : trouve(w, JLabel.class))
					texte.append(l.getText()).append(' ');
				messages.add(texte.toString());
				w.dispose();
			}
		}
	}

	/**
	 * Depth-first search that includes c itself, so matches come back in tree order.
	 */
	static <T> List<T> trouve(Component c, Class<T> type) {
		List<T> liste = new ArrayList<T>();
		if (type.isInstance(c))
			liste.add(type.cast(c));
		if (c instanceof Container)
			for (Component enfant : ((Container) c).getComponents())
				liste.addAll(trouve(enfant, type));
		return liste;
	}

	static String attendMessage(String contient) throws InterruptedException {
		// 600 checks of 50 ms each give about 30 seconds before the test fails.
		for (int i = 0; i < 600; i++) {
			synchronized (messages) {
				for (String m : messages)
					if (m.contains(contient))
						return m;
			}
			Thread.sleep(50);
		}
		fail("aucun message « " + contient + " » parmi " + messages);
		// fail throws, so this only satisfies the compiler.
		return null;
	}

	static void surEDT(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	@SuppressWarnings("unchecked")
	static <T> T champ(Object o, String nom) throws Exception {
		// getDeclaredField sees only fields declared in the object's own class, not inherited
		// ones.
		Field f = o.getClass().getDeclaredField(nom);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	static File fichier(String nom) {
		return new File(nom).getAbsoluteFile();
	}

	static String base() throws IOException {
		return Files.readString(Paths.get("base.xml"), StandardCharsets.UTF_8);
	}

	/**
	 * Writes the starter base, then adds through majBase, as the CSV import does, one student per
	 * {formation, code, nom, prénom, groupe TD}.
	 */
	static noeud baseAvec(String[]... etudiants) throws IOException {
		// Paths are relative to the working directory, and the starter base sits two levels above
		// it.
		Files.copy(Paths.get("../../base.xml"), Paths.get("base.xml"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		commandes.nBase = recupeBases.recupeLaBase();
		noeud nCSV = new noeud("CSV");
		for (String[] e : etudiants) {
			noeud n = new noeud("etudiant");
			n.setAttribut("IAE_-_Etape_lib.", e[0]);
			n.setAttribut("Individu_-_Code_Etudiant", e[1]);
			n.setAttribut("Individu_-_Nom", e[2]);
			n.setAttribut("Individu_-_Prenom", e[3]);
			n.setAttribut("Profil_etudiant_lib.", "Formation initiale");
			n.setAttribut("Individu_-_Email", e[3].toLowerCase() + "@univ.example");
			nCSV.addChild(n);
		}
		commandes.nBase = majBase.addStudents(commandes.nBase, nCSV);
		// Students are under the year child named by the defaut_Year attribute, found by cleaned
		// formation name and then "n" plus the code.
		noeud nYear = commandes.nBase.getChild(commandes.nBase.getAttributes("defaut_Year"));
		for (String[] e : etudiants)
			nYear.getChild(supprimeCaracteresSpeciaux.TousLesCaracteresSpeciaux(e[0])).getChild("n" + e[1])
					.setAttribut("Groupe_TD", e[4]);
		sauvegardeXMLBase.save(commandes.nBase, sauvegardeXMLBase.saveType.SANS_MESSAGE);
		// Dialogs raised during setup are dropped so later waits do not match them.
		messages.clear();
		return nYear;
	}
}
