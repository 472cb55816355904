/*
 * Feeds the language dialog one checkable text row per language name from resources.
 */
package app.recorder.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.app.autocallrecorder.R;

/**
 * The languages of the language dialog (R.array.language_names), with the chosen one checked.
 */
public class LanguageAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final String[] languages;
    /**
     * Fixed when the adapter is built, so another choice needs a new adapter. A value outside 0 to
     * count-1, such as -1, checks no row.
     */
    private final int selectedPosition;

    public LanguageAdapter(Context context, int selectedPosition) {
        this.inflater = LayoutInflater.from(context);
        this.languages = context.getResources().getStringArray(R.array.language_names);
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return languages.length;
    }

    @Override
    public String getItem(int position) {
        return languages[position];
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, since the names come from a fixed array.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when the list has no recycled row to reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_language, parent, false);
        }
        // The cast requires row_language's root view to be a CheckedTextView.
        CheckedTextView nameView = (CheckedTextView) convertView;
        nameView.setText(languages[position]);
        // Set on every bind, because a recycled row may still show the check of the row it was
        // before.
        nameView.setChecked(position == selectedPosition);
        return convertView;
    }
}
