// Stand-in for the MagicIndicator library (TriangularPagerIndicator): a line along the bottom of
// the strip (the top when reversed) with a small triangle on it, centred under the current title
// and sliding with the pager.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.List;

public class TriangularPagerIndicator extends View implements IPagerIndicator {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final float mTriangleHeight;
    private int mLineHeight;
    private boolean mReverse;
    private List<View> mTitles;
    private int mPosition;
    private float mPositionOffset;

    public TriangularPagerIndicator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mTriangleHeight = 8 * density;
        mLineHeight = (int) (3 * density);
    }

    public void setLineColor(int lineColor) {
        mPaint.setColor(lineColor);
    }

    public void setReverse(boolean reverse) {
        mReverse = reverse;
    }

    public void setLineHeight(int lineHeight) {
        mLineHeight = lineHeight;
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
        float centre = centre(mTitles.get(current)) * (1 - mPositionOffset) + centre(mTitles.get(next)) * mPositionOffset;
        // the line, and the triangle pointing away from it, into the strip
        float lineEdge = mReverse ? mLineHeight : getHeight() - mLineHeight;
        float tip = mReverse ? lineEdge + mTriangleHeight : lineEdge - mTriangleHeight;
        canvas.drawRect(0, mReverse ? 0 : lineEdge, getWidth(), mReverse ? lineEdge : getHeight(), mPaint);
        mPath.reset();
        // The triangle's base is twice its 8 dp height, so 16 dp wide, while the library's
        // triangle width is its own setting with a 14 dp default.
        mPath.moveTo(centre - mTriangleHeight, lineEdge);
        mPath.lineTo(centre + mTriangleHeight, lineEdge);
        mPath.lineTo(centre, tip);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }

    private float centre(View title) {
        return (title.getLeft() + title.getRight()) / 2f;
    }
}
