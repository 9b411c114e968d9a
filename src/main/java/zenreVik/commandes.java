package zenreVik;

/**
 * What the windows share: the base loaded from base.xml.
 */
public class commandes {

	/**
	 * Null until first loaded; the importers read base.xml when it is still null.
	 */
	public static noeud nBase = null;
}
