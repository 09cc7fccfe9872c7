/*
 * ListAdapter diffs each submitted PoiArea list by equals. The search keyword is kept apart from
 * the list, so a keyword change forces a full rebind that the diff would not trigger. Binding
 * marks the first match of the keyword in the name and hides an empty address. A click hands the
 * row's place to the public consumer.
 */
package na;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.meizu.flyme.find.R;

import java.util.Locale;
import java.util.function.Consumer;

import f7.PoiArea;
import w7.LocationPermissionHelper;

/** The place search's rows: each place's name, with the searched word marked, and its address. */
public class SearchResultAdapter extends ListAdapter<PoiArea, SearchResultAdapter.Holder> {
    /**
     * This is set directly by the owner; while it is null, clicks do nothing.
     */
    public Consumer<PoiArea> itemClickListener;
    private String keyword = "";

    public SearchResultAdapter() {
        super(new DiffUtil.ItemCallback<PoiArea>() {
            @Override
            public boolean areItemsTheSame(@NonNull PoiArea oldItem, @NonNull PoiArea newItem) {
                // PoiArea has no separate id, so identity and content use the same equality, and
                // any changed field counts as a different item.
                return oldItem.equals(newItem);
            }

            @Override
            public boolean areContentsTheSame(@NonNull PoiArea oldItem, @NonNull PoiArea newItem) {
                return oldItem.equals(newItem);
            }
        });
    }

    public void setKeyword(String keyword) {
        // A null keyword becomes "" and the rest are trimmed; for example, "  caf " becomes "caf".
        String next = keyword == null ? "" : keyword.trim();
        // Rows are rebound only when the keyword actually changes, and all rows are rebound
        // because the items themselves stay the same.
        if (!next.equals(this.keyword)) {
            this.keyword = next;
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_result, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        PoiArea poi = getItem(position);
        holder.name.setText(highlight(poi.getName()));
        holder.address.setText(poi.getAddress());
        // Visibility is set both ways because holders are reused across rows.
        holder.address.setVisibility(TextUtils.isEmpty(poi.getAddress()) ? View.GONE : View.VISIBLE);
        // Each bind replaces the listener so a reused holder reports the place it now shows.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.accept(poi);
            }
        });
    }

    private CharSequence highlight(String name) {
        if (keyword.isEmpty()) {
            return name;
        }
        // The match ignores case under Locale.ROOT and finds the first occurrence only; for
        // example, "Cafe" with "CAF" matches at 0.
        int at = name.toLowerCase(Locale.ROOT).indexOf(keyword.toLowerCase(Locale.ROOT));
        if (at < 0) {
            return name;
        }
        SpannableString text = new SpannableString(name);
        // For example, "Cafe" with "af" gives at = 1 and end = 3, so characters 1 and 2 are
        // marked.
        int end = at + keyword.length();
        // The match gets both the theme colour and bold, and EXCLUSIVE_EXCLUSIVE keeps the spans
        // from growing if the text is edited at either edge.
        text.setSpan(new ForegroundColorSpan(LocationPermissionHelper.getThemeColor()), at, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new StyleSpan(Typeface.BOLD), at, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * The holder finds the two TextViews once, so later binds do not look them up again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView address;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.poi_name);
            address = itemView.findViewById(R.id.poi_address);
        }
    }
}
