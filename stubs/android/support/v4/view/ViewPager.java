package android.support.v4.view;

import android.content.Context;
import android.support.v4.b.k;
import android.support.v4.b.u;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Stand-in for the support library's ViewPager: shows the current page's fragment, made by the
 * adapter u when first shown; setCurrentItem switches pages and tells the listeners added with
 * a(f). When the adapter's data changes, live pages whose position is now -2 are built anew.
 */
public class ViewPager extends FrameLayout {

    /**
     * OnPageChangeListener: a(position, offset, offsetPixels) scrolled, a(position) selected,
     * b(state) scroll state changed.
     */
    public interface f {
        void a(int position, float positionOffset, int positionOffsetPixels);

        void a(int position);

        void b(int state);
    }

    private final SparseArray<k> pages = new SparseArray<>();
    private final ArrayList<f> listeners = new ArrayList<>();
    private u adapter;
    private int currentItem;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(u adapter) {
        this.adapter = adapter;
        adapter.setChangeListener(new Runnable() {
            @Override
            public void run() {
                dataSetChanged();
            }
        });
        showCurrent();
    }

    public u getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void a(f listener) {
        listeners.add(listener);
    }

    public void setCurrentItem(int item) {
        if (item == currentItem) {
            return;
        }
        currentItem = item;
        showCurrent();
        for (f listener : new ArrayList<>(listeners)) {
            listener.a(item, 0f, 0);
            listener.a(item);
            listener.b(0);
        }
    }

    private void dataSetChanged() {
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (adapter.a(pages.valueAt(i)) == -2) {
                adapter.destroyItem(pages.valueAt(i));
                pages.removeAt(i);
            }
        }
        showCurrent();
    }

    private void showCurrent() {
        if (pages.get(currentItem) == null) {
            pages.put(currentItem, adapter.instantiateItem(this, currentItem));
        }
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).getView().setVisibility(pages.keyAt(i) == currentItem ? VISIBLE : GONE);
        }
    }
}
