/*
 * Replacement of the helper library class android.pattern.util.PinyinComparator (the library is not
 * available); written from its callers in this app.
 */
package android.pattern.util;

import java.util.Comparator;

/**
 * Orders items by their sort letter, with "#" after the letters.
 */
public class PinyinComparator implements Comparator<Sortable> {

	@Override
	public int compare(Sortable lhs, Sortable rhs) {
		String l = lhs.getSortLetters();
		String r = rhs.getSortLetters();
		boolean lOther = "#".equals(l);
		boolean rOther = "#".equals(r);
		if (lOther || rOther) {
			return lOther == rOther ? 0 : (lOther ? 1 : -1);
		}
		return l.compareTo(r);
	}
}
