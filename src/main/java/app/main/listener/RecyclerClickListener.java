/*
 * Callback for a tap on a list row, given the view and its position.
 */
package app.main.listener;

import android.view.View;

/**
 * A tap on a list row: the tapped view and the row position.
 */
public interface RecyclerClickListener {
    void onItemClick(View view, int position);
}
