/*
 * Holds the base in memory as a tree of named nodes with string attributes. recupeBases builds the
 * tree from XML and toWrite turns it back into XML. Attribute order and child order are both
 * preserved, which is what lets a saved base read back identically.
 */
package zenreVik;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A named node of the base: its attributes keep their insertion order, its children their order
 * of addition.
 */
public class noeud implements Cloneable {

	private String name;
	/**
	 * LinkedHashMap keeps insertion order, and toWrite reproduces that order. Setting a key that
	 * already exists replaces its value but keeps its position.
	 */
	private Map<String, String> attributes = new LinkedHashMap<String, String>();
	private List<noeud> children = new ArrayList<noeud>();

	public noeud(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	// null when the attribute is absent
	public String getAttributes(String key) {
		return attributes.get(key);
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public void setAttribut(String key, String value) {
		attributes.put(key, value);
	}

	public void addChild(noeud child) {
		children.add(child);
	}

	// the first child of that name, or null
	public noeud getChild(String name) {
		for (noeud child : children) {
			if (child.getName().equals(name))
				return child;
		}
		return null;
	}

	public List<noeud> getChildren() {
		return children;
	}

	public int getNumberChildren() {
		return children.size();
	}

	public noeud getFirstChild() {
		return children.isEmpty() ? null : children.get(0);
	}

	// copie profonde : attributs et enfants
	@Override
	public noeud clone() throws CloneNotSupportedException {
		// super.clone copies the fields shallowly, so the map and the list are replaced right
		// after. Without that, the copy would share, and change, the original's attributes and
		// children.
		noeud copie = (noeud) super.clone();
		copie.attributes = new LinkedHashMap<String, String>(attributes);
		copie.children = new ArrayList<noeud>();
		for (noeud child : children)
			copie.children.add(child.clone());
		return copie;
	}

	/**
	 * The node and its children as XML: one element per node, its attributes escaped.
	 */
	public String toWrite() {
		StringBuilder sb = new StringBuilder();
		write(sb, "");
		return sb.toString();
	}

	private void write(StringBuilder sb, String indent) {
		sb.append(indent).append('<').append(name);
		for (Map.Entry<String, String> entry : attributes.entrySet())
			sb.append(' ').append(entry.getKey()).append("=\"").append(escape(entry.getValue())).append('"');
		// A node without children is written as a self-closing element, for example <L3_Gestion/>,
		// even when it carries attributes.
		if (children.isEmpty()) {
			sb.append("/>");
			return;
		}
		sb.append('>');
		for (noeud child : children) {
			sb.append('\n');
			child.write(sb, indent + "\t");
		}
		sb.append('\n').append(indent).append("</").append(name).append('>');
	}

	private static String escape(String value) {
		StringBuilder sb = new StringBuilder();
		for (char c : value.toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			// Newline, carriage return and tab become character references because an XML parser
			// turns them into spaces inside attribute values. Apostrophes stay as they are, since
			// values are always written between double quotes.
			case '\n': sb.append("&#10;"); break;
			case '\r': sb.append("&#13;"); break;
			case '\t': sb.append("&#9;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
