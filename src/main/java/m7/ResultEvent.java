/*
 * Holds the context and user id, both final and set once in the constructor; neither is checked
 * for null.
 */
package m7;

import android.content.Context;

/** Posted when a take-photo command went through, for the account the photo will belong to. */
public class ResultEvent {
    public final Context context;
    public final String userId;

    public ResultEvent(Context context, String userId) {
        this.context = context;
        this.userId = userId;
    }
}
