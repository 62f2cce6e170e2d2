// Stand-in for the MagicIndicator library (LinePagerIndicator): a line under the current title
// that slides with the pager. Its ends are the title's edges, or in MODE_WRAP_CONTENT the text's
// edges, moved inward by the x offset (outward for a negative one).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_WRAP_CONTENT = 1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mLineHeight;
    private int mMode = MODE_MATCH_EDGE;
    private float mXOffset;
    private List<Integer> mColors;
    private List<View> mTitles;
    private int mPosition;
    private float mPositionOffset;

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setXOffset(float xOffset) {
        mXOffset = xOffset;
    }

    /** One colour per page, repeated when there are fewer colours than pages. */
    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        mTitles = titleViews;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        onPageScrolled(position, 0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTitles == null || mTitles.isEmpty()) {
            return;
        }
        int current = Math.min(mPosition, mTitles.size() - 1);
        int next = Math.min(current + 1, mTitles.size() - 1);
        float left = edge(mTitles.get(current), true) * (1 - mPositionOffset) + edge(mTitles.get(next), true) * mPositionOffset;
        float right = edge(mTitles.get(current), false) * (1 - mPositionOffset) + edge(mTitles.get(next), false) * mPositionOffset;
        if (mColors != null && !mColors.isEmpty()) {
            // The colour is the current page's and switches at once when the page changes, whereas
            // the library blends the current and next pages' colours as the pager scrolls.
            mPaint.setColor(mColors.get(current % mColors.size()));
        }
        canvas.drawRect(left + mXOffset, getHeight() - mLineHeight, right - mXOffset, getHeight(), mPaint);
    }

    private float edge(View title, boolean left) {
        float inset = 0;
        if (mMode == MODE_WRAP_CONTENT && title instanceof TextView) {
            TextView text = (TextView) title;
            inset = (title.getWidth() - text.getPaint().measureText(text.getText().toString())) / 2;
        }
        return left ? title.getLeft() + inset : title.getRight() - inset;
    }
}
