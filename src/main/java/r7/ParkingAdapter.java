/*
 * Lists parking-notice areas with RecyclerView's ListAdapter, which diffs each new list on its
 * own. Rows match by id and are redrawn only when equals reports a change. Each row shows the
 * title, and shows the latitude and longitude only when both are non-empty. A tap reports the
 * row's current adapter position to the listener set with setOnItemClickListener.
 */
package r7;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.meizu.flyme.find.R;
import com.meizu.flyme.find.ui.parking.ParkingPosition;

/** The rows of the parking-notice areas: each area's name and, for an added place, its point. */
public class ParkingAdapter extends ListAdapter<ParkingPosition, ParkingAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * May be null; taps are then ignored.
     */
    private OnItemClickListener onItemClickListener;

    public ParkingAdapter() {
        super(new DiffUtil.ItemCallback<ParkingPosition>() {
            @Override
            public boolean areItemsTheSame(@NonNull ParkingPosition oldItem, @NonNull ParkingPosition newItem) {
                // Rows with equal ids count as the same area, so an edited area is updated in
                // place instead of being removed and inserted again.
                return oldItem.getId() == newItem.getId();
            }

            @Override
            public boolean areContentsTheSame(@NonNull ParkingPosition oldItem, @NonNull ParkingPosition newItem) {
                // Decides whether a matched row must be rebound.
                return oldItem.equals(newItem);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_parking_area, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ParkingPosition area = getItem(position);
        holder.title.setText(area.getTitle());
        // Both strings must be non-empty. A latitude of "31.2" with an empty longitude hides the
        // detail line.
        boolean hasPoint = !area.getLatitude().isEmpty() && !area.getLongitude().isEmpty();
        holder.detail.setVisibility(hasPoint ? View.VISIBLE : View.GONE);
        // Shown as latitude, comma, longitude, for example "31.2, 121.5". Hidden rows get empty
        // text.
        holder.detail.setText(hasPoint ? area.getLatitude() + ", " + area.getLongitude() : "");
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time, not bind time, so a row that moved since binding reports its
            // current index. NO_POSITION, for a row being removed, is ignored.
            int at = holder.getAdapterPosition();
            if (onItemClickListener != null && at != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(at);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView detail;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.area_title);
            detail = itemView.findViewById(R.id.area_detail);
        }
    }
}
