package android.support.v7.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Stand-in for the support library's RecyclerView: a scrolling grid of rows, the column count
 * from its GridLayoutManager, every item created and bound through the adapter. The adapter's
 * notifications (c(pos) removed, a(pos, count) changed, e() data changed) rebuild the grid on the
 * next pass of the main loop, not inside the call, as the real one waits for its next layout.
 */
public class RecyclerView extends ScrollView {

    public abstract static class Adapter {
        private RecyclerView recyclerView;

        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(ViewHolder holder, int position);

        public abstract int getItemCount();

        public final void c(int position) {
            e();
        }

        public final void a(int positionStart, int itemCount) {
            e();
        }

        public final void e() {
            if (recyclerView != null) {
                recyclerView.scheduleRebuild();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        private int position;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int e() {
            return position;
        }
    }

    private final LinearLayout rows;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable rebuild = new Runnable() {
        @Override
        public void run() {
            rebuildScheduled = false;
            rebuild();
        }
    };
    private boolean rebuildScheduled;
    private GridLayoutManager layoutManager;
    private Adapter adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutManager(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.recyclerView = this;
        scheduleRebuild();
    }

    private void scheduleRebuild() {
        if (!rebuildScheduled) {
            rebuildScheduled = true;
            handler.post(rebuild);
        }
    }

    private void rebuild() {
        rows.removeAllViews();
        int columns = layoutManager.getSpanCount();
        LinearLayout row = null;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (i % columns == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(columns);
                rows.addView(row);
            }
            ViewHolder holder = adapter.onCreateViewHolder(row, 0);
            holder.position = i;
            adapter.onBindViewHolder(holder, i);
            row.addView(holder.itemView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
