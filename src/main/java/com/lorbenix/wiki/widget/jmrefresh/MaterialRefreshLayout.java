/*
 * Pull-to-refresh frame. A downward drag from the DOWN point moves the content child by half the
 * finger's travel. On release the content either snaps back or, past headerHeight, is held at
 * headerHeight while the listener's onRefresh runs. While refreshing, canPull is false, so no drag
 * starts until finishRefresh clears the state and calls onfinish. Content and header exist only
 * after onFinishInflate.
 */
package com.lorbenix.wiki.widget.jmrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh container. Its first child is the content; a progress header sits above it.
 * Dragging down while the content cannot scroll up moves the content down; releasing past the
 * header height starts a refresh. While disabled, pulls are ignored.
 */
public class MaterialRefreshLayout extends FrameLayout {

    private MaterialRefreshListener listener;
    private ProgressBar header;
    private View content;
    /**
     * Smallest travel in pixels before a move counts as a pull.
     */
    private final int touchSlop;
    /**
     * 64dp in pixels. It is the release threshold and the offset held while refreshing, and twice
     * it is the largest offset.
     */
    private final int headerHeight;
    private float downY;
    /**
     * Set when a pull passes the slop. Cleared on the next DOWN here, or on UP or CANCEL in
     * onTouchEvent.
     */
    private boolean dragging;
    private boolean refreshing;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = (int) (64 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Read before the header is added, so it is the first inflated child; with no children it
        // stays null and every pull is refused.
        content = getChildAt(0);
        // Added last so it is drawn over the content.
        header = new ProgressBar(getContext());
        header.setVisibility(GONE);
        // A 40dp spinner centred in the 64dp band with a 12dp top margin; at density 2 that is 80
        // and 24 pixels.
        int size = headerHeight * 5 / 8;
        LayoutParams params = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = (headerHeight - size) / 2;
        addView(header, params);
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    private boolean canPull() {
        // canScrollVertically(-1) is true while the content can still scroll up, so such a pull is
        // left to the content.
        return isEnabled() && !refreshing && content != null && !content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only downward travel past the slop counts. Returning true from here sends the
                // rest of the gesture to onTouchEvent.
                if (ev.getY() - downY > touchSlop && canPull()) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Half the travel since downY, capped at two header heights. With headerHeight 128, a
        // 300px pull gives 150 and a 600px pull gives 256. Moving up gives a negative value.
        float offset = Math.min((ev.getY() - downY) / 2, headerHeight * 2);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Returning canPull asks for the rest of the gesture only when a pull can start.
                return canPull();
            case MotionEvent.ACTION_MOVE:
                // offset * 2 undoes the halving, so raw travel is compared with the slop as in
                // onInterceptTouchEvent.
                if (!dragging && offset * 2 > touchSlop && canPull()) {
                    dragging = true;
                }
                if (dragging) {
                    // Moving back above the start point holds the content at 0 instead of shifting
                    // it up.
                    setOffset(Math.max(offset, 0));
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // CANCEL never starts a refresh, even past the threshold, and a short release
                    // snaps back.
                    if (offset >= headerHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else {
                        setOffset(0);
                    }
                }
                return false;
            default:
                return dragging;
        }
    }

    private void setOffset(float offset) {
        if (content != null) {
            // Only the content moves; the header stays in place and is shown whenever the offset
            // is above 0.
            content.setTranslationY(offset);
        }
        if (header != null) {
            header.setVisibility(offset > 0 ? VISIBLE : GONE);
        }
    }

    private void startRefresh() {
        // Set before the listener runs, so a finishRefresh called from inside onRefresh still
        // clears it and calls onfinish.
        refreshing = true;
        setOffset(headerHeight);
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    /**
     * Shows the header and starts a refresh, as a pull would. Does nothing while one runs.
     */
    public void autoRefresh() {
        if (!refreshing) {
            startRefresh();
        }
    }

    /**
     * Hides the header. Safe to call at any time; onfinish is called only when a refresh ends.
     */
    public void finishRefresh() {
        // During a drag the finger's offset is left in place, and the release settles it.
        if (!dragging) {
            setOffset(0);
        }
        if (refreshing) {
            refreshing = false;
            if (listener != null) {
                listener.onfinish();
            }
        }
    }
}
