package zenreVik;

import java.text.Normalizer;

/**
 * Turns a label into a name that the XML base can hold as an element or an attribute.
 */
public class supprimeCaracteresSpeciaux {

	// "Individu - Prénom" donne "Individu_-_Prenom"
	public static String TousLesCaracteresSpeciaux(String texte) {
		String sansAccent = Normalizer.normalize(texte, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
		// Spaces become underscores, then everything but letters, digits, _, . and - is removed:
		// "Bac ou équivalence (lib.)" gives "Bac_ou_equivalence_lib.".
		return sansAccent.replace(' ', '_').replaceAll("[^\\p{L}\\p{Nd}_.\\-]", "");
	}
}
