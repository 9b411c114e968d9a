/*
 * Checks that a base saved by sauvegardeXMLBase and read by recupeBases comes back unchanged:
 * escaped characters, attribute order and an empty formation all survive. It also checks that a
 * missing base.xml gives null plus an error message.
 */
package zenreVik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BaseTest {

	@BeforeEach
	void avant() {
		Outils.repondAuxDialogues();
	}

	@Test
	void laBaseSauveeSeRelitALIdentique() throws IOException {
		noeud racine = new noeud("Base");
		racine.setAttribut("defaut_Year", "Annee_2026-2027");
		noeud annee = new noeud("Annee_2026-2027");
		racine.addChild(annee);
		noeud formation = new noeud("M1_Finance");
		annee.addChild(formation);
		noeud etudiant = new noeud("n21001234");
		// This value contains an ampersand, double quotes and angle brackets, which exercises both
		// noeud.escape and the reader's unescaping; the value must come back exactly as written.
		etudiant.setAttribut("Individu_-_Nom", "Lefèvre & \"Fils\" <SA>");
		etudiant.setAttribut("Individu_-_Prenom", "Zoé");
		etudiant.setAttribut("Groupe_TD", "");
		formation.addChild(etudiant);
		// A formation with no students checks the self-closing form, and checks that it is still
		// counted among the year's two children.
		annee.addChild(new noeud("L3_Gestion"));

		sauvegardeXMLBase.save(racine, sauvegardeXMLBase.saveType.SANS_MESSAGE);
		noeud relue = recupeBases.recupeLaBase();

		assertEquals(racine.toWrite(), relue.toWrite());
		noeud e = relue.getChild("Annee_2026-2027").getChild("M1_Finance").getChild("n21001234");
		assertEquals("Lefèvre & \"Fils\" <SA>", e.getAttributes("Individu_-_Nom"));
		// le gestionnaire range ses colonnes dans l'ordre des attributs
		assertEquals(List.of("Individu_-_Nom", "Individu_-_Prenom", "Groupe_TD"), List.copyOf(e.getAttributes().keySet()));
		assertEquals(2, relue.getChild("Annee_2026-2027").getNumberChildren());
	}

	@Test
	void uneBaseAbsenteDonneUnMessageEtNull() throws Exception {
		// Deleting base.xml sends recupeLaBase into its FileInputStream failure branch.
		Files.deleteIfExists(Paths.get("base.xml"));
		assertNull(recupeBases.recupeLaBase());
		Outils.attendMessage("Impossible de lire la base");
	}
}
