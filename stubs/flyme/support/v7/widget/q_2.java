package flyme.support.v7.widget;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/** Stand-in for the Flyme support library's item animator of an MzRecyclerView: the default one. */
public class q_2 extends DefaultItemAnimator {

    public q_2(RecyclerView recyclerView) {
    }
}
