/*
 * Wrapping row of text tags. setTags rebuilds the children as one outlined, rounded TextView per
 * string. onMeasure and onLayout then walk the children in the same order with the same wrap rule.
 * Tags on a line and the lines themselves are separated by spacing. A click passes the tag's
 * string to whatever listener is set at that moment.
 */
package com.lorbenix.wiki.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Shows strings as clickable tags, laid out left to right and wrapped onto new lines.
 */
public class TagGroup extends ViewGroup {

    /**
     * Read at click time, so a listener set after setTags still gets clicks; while it is null,
     * clicks do nothing.
     */
    private OnTagClickListener onTagClickListener;
    /**
     * 8dp in pixels; it also sets the tag padding and corner radius.
     */
    private final int spacing;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    /**
     * Replaces the tags with one view per string.
     */
    public void setTags(List<String> tags) {
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (final String tag : tags) {
            TextView tagView = new TextView(getContext());
            tagView.setText(tag);
            tagView.setTextColor(Color.parseColor("#606060"));
            // 12dp sideways and 4dp up and down: at density 2, spacing 16 gives 24 and 8 pixels.
            tagView.setPadding(spacing * 3 / 2, spacing / 2, spacing * 3 / 2, spacing / 2);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(spacing * 2);
            background.setStroke(1, Color.parseColor("#c0c0c0"));
            tagView.setBackground(background);
            // Each listener captures its own tag string.
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(tag);
                    }
                }
            });
            addView(tagView);
        }
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width nothing ever wraps, and all tags stay on one line.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        // lineWidth counts both paddings plus each placed tag and the spacing after it.
        int lineWidth = getPaddingLeft() + getPaddingRight();
        int usedWidth = 0;
        int height = getPaddingTop() + getPaddingBottom();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            // Wraps only when the line already holds a tag, so an over-wide tag gets its own line.
            // Example: maxWidth 300, no padding, spacing 16, tags 120 wide. The first two bring
            // lineWidth to 272, and the third (392 > 300) starts a new line.
            if (lineHeight > 0 && lineWidth + childWidth > maxWidth) {
                // The height of each finished line plus one gap is added here; the last line is
                // added after the loop.
                height += lineHeight + spacing;
                lineWidth = getPaddingLeft() + getPaddingRight();
                lineHeight = 0;
            }
            lineWidth += childWidth + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            // The trailing spacing is taken off, so the widest line counts no gap after its last
            // tag.
            usedWidth = Math.max(usedWidth, lineWidth - spacing);
        }
        height += lineHeight;
        // EXACTLY keeps the given width; otherwise the widest line is used, no wider than the
        // limit.
        int width = widthMode == MeasureSpec.EXACTLY ? maxWidth : Math.min(usedWidth, maxWidth);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Coordinates are relative to this view, so the usable right edge is its width minus the
        // right padding.
        int right = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            // The same test as in onMeasure, with x already holding the left padding.
            if (lineHeight > 0 && x + childWidth > right) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + child.getMeasuredHeight());
            x += childWidth + spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }

    public interface OnTagClickListener {
        void onTagClick(String tag);
    }
}
