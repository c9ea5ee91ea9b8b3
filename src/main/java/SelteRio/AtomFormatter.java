package SelteRio;

/**
 * The atom output format: an Atom feed with one entry per row.
 */
public class AtomFormatter extends XmlFormatter {

	public AtomFormatter() {
		super("<feed xmlns=\"http://www.w3.org/2005/Atom\">", "entry");
	}
}
