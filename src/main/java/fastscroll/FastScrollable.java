/*
 * It has one method, which the letter bar calls with the list index of the row to jump to.
 */
package fastscroll;

/** A list that a letter bar scrolls: it moves to a position. */
public interface FastScrollable {
    void setSelection(int position);
}
