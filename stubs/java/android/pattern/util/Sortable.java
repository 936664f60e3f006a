/*
 * Replacement of the helper library class android.pattern.util.Sortable (the library is not
 * available); written from its callers in this app.
 */
package android.pattern.util;

/**
 * An item listed by name under a section letter (PinyinComparator, AlphabetAdapter).
 */
public interface Sortable {

	String getName();

	String getSortLetters();
}
