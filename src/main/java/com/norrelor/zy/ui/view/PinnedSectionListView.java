package com.norrelor.zy.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

/**
 * A pullable list whose adapter marks some row types as section headers. While the list is
 * scrolled past a section's header row, a copy of that header is drawn over the top of the list;
 * the next header pushes it up as it arrives. The pinned copy is only drawn: taps on it reach the
 * row underneath.
 */
public class PinnedSectionListView extends PullableListView {

    /** Adapter of a {@link PinnedSectionListView}: says which row types are section headers. */
    public interface PinnedSectionListAdapter extends ListAdapter {
        /** True if rows of this view type are section headers to pin. */
        boolean isItemViewTypePinned(int viewType);
    }

    /** The header view drawn on top, built from the adapter; null when none was built yet. */
    private View pinnedView;
    /** List position {@link #pinnedView} shows, or -1 when it must be rebuilt. */
    private int pinnedPosition = -1;
    private int pinnedType = -1;
    private ListAdapter observed;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            pinnedPosition = -1;
        }

        @Override
        public void onInvalidated() {
            pinnedPosition = -1;
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (observed != null) {
            observed.unregisterDataSetObserver(observer);
        }
        super.setAdapter(adapter);
        observed = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        pinnedView = null;
        pinnedPosition = -1;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        pinnedPosition = -1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        PinnedSectionListAdapter sections = sectionAdapter();
        if (sections == null || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        int section = first;
        while (section >= 0 && !isPinned(sections, section)) {
            section--;
        }
        if (section < 0) {
            return;
        }
        int top = getPaddingTop();
        if (section == first && getChildAt(0).getTop() >= top) {
            // The header row itself is fully in place.
            return;
        }
        View header = headerView(section);
        if (header == null) {
            return;
        }
        int height = header.getHeight();
        int shift = 0;
        for (int i = 0; i < getChildCount(); i++) {
            int position = first + i;
            if (position > section && isPinned(sections, position)) {
                shift = Math.min(0, getChildAt(i).getTop() - (top + height));
                break;
            }
        }
        int save = canvas.save();
        canvas.clipRect(getPaddingLeft(), top, getWidth() - getPaddingRight(), top + height + shift);
        canvas.translate(getPaddingLeft(), top + shift);
        header.draw(canvas);
        canvas.restoreToCount(save);
    }

    /** The adapter the caller set, if it marks section headers. */
    private PinnedSectionListAdapter sectionAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
    }

    /** Whether the row at this list position (header views included) is a section header. */
    private boolean isPinned(PinnedSectionListAdapter sections, int position) {
        ListAdapter adapter = getAdapter();
        if (position >= adapter.getCount()) {
            return false;
        }
        int type = adapter.getItemViewType(position);
        return type >= 0 && sections.isItemViewTypePinned(type);
    }

    /** The header view of the row at this position, measured and laid out at the list's width. */
    private View headerView(int position) {
        if (pinnedView != null && pinnedPosition == position) {
            return pinnedView;
        }
        ListAdapter adapter = getAdapter();
        int type = adapter.getItemViewType(position);
        View view = adapter.getView(position, type == pinnedType ? pinnedView : null, this);
        if (view == null) {
            return null;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        pinnedView = view;
        pinnedPosition = position;
        pinnedType = type;
        return view;
    }
}
