package zenreVik;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.swing.JOptionPane;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads base.xml, in the working directory, into a tree of noeud.
 */
public class recupeBases {

	/**
	 * Returns the root of the base, or null after an error dialog when the file is missing or
	 * unreadable.
	 */
	public static noeud recupeLaBase() {
		noeud racine = null;
		// A stack of open elements: each new element is attached to the top one, and the first
		// element becomes the root.
		Deque<noeud> pile = new ArrayDeque<noeud>();
		try (InputStream in = new FileInputStream(sauvegardeXMLBase.FICHIER_BASE)) {
			XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(in, "UTF-8");
			// Text, comments and other events are skipped; only elements and their attributes are
			// kept.
			while (reader.hasNext()) {
				int event = reader.next();
				if (event == XMLStreamConstants.START_ELEMENT) {
					noeud n = new noeud(reader.getLocalName());
					// the stream keeps the attributes in the order of the file
					for (int i = 0; i < reader.getAttributeCount(); i++)
						n.setAttribut(reader.getAttributeLocalName(i), reader.getAttributeValue(i));
					if (pile.isEmpty())
						racine = n;
					else
						pile.peek().addChild(n);
					pile.push(n);
				} else if (event == XMLStreamConstants.END_ELEMENT) {
					pile.pop();
				}
			}
			// Closing the reader does not close the stream; the try block does that.
			reader.close();
			return racine;
		} catch (IOException | XMLStreamException e) {
			JOptionPane.showMessageDialog(null, "Impossible de lire la base " + sauvegardeXMLBase.FICHIER_BASE + " :\n" + e.getMessage(),
					"Erreur", JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}
}
