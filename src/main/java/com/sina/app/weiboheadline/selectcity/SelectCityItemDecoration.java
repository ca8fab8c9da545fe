package com.sina.app.weiboheadline.selectcity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sina.app.weiboheadline.R;
import com.sina.app.weiboheadline.log.LogPrinter;
import com.sina.app.weiboheadline.response.SettingsResult;
import com.sina.app.weiboheadline.selectcity.manager.CityManager;
import com.sina.app.weiboheadline.selectcity.model.City;

import java.util.List;

/**
 * Draws dividers for the city list. In vertical mode it leaves out the divider after the top row,
 * after the last two header rows and before section labels.
 */
public class SelectCityItemDecoration extends RecyclerView.ItemDecoration {

    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;

    /**
     * Obtained and recycled in the constructor; the drawable actually used comes from
     * R.drawable.line_dbdbdb.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    /**
     * Current orientation. Either {@link #HORIZONTAL} or {@link #VERTICAL}.
     */
    private int orientation;

    private Drawable divider;

    public SelectCityItemDecoration(Context context, int orientation) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = context.getResources().getDrawable(R.drawable.line_dbdbdb);
        a.recycle();
        // Validated here, so an unknown orientation throws from the constructor.
        setOrientation(orientation);
    }

    /**
     * Sets the orientation for this divider.
     *
     * @param orientation {@link #HORIZONTAL} or {@link #VERTICAL}
     */
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException(
                    "invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * Horizontal insets for vertical dividers only, so lines can stop short of the list edges.
     */
    private int leftOffset = 0;
    private int rightOffset = 0;

    public void drawVertical(Canvas c, RecyclerView parent) {
        // Divider spans the parent's padded width minus the insets. For example, width 720,
        // padding 0, offsets 30 and 0 give a line from 30 to 720.
        final int left = parent.getPaddingLeft() + leftOffset;
        final int right = parent.getWidth() - parent.getPaddingRight() - rightOffset;

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            LogPrinter.logVerbose("SelectCityRecyclerItemDecoration", "********" + position + "************");
            if (isHeaderPosition(position)) {//最上面一条
                continue;
            }

            // No divider after the row at index getHeaderCount() or the row just before it.
            if (position == getHeaderCount()) {
                continue;
            }

            if (position + 1 == getHeaderCount()) {
                continue;
            }

            // Header rows always get a divider below them.
            if (position < getHeaderCount()) {
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + divider.getIntrinsicHeight();

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            } else {
                // Position is shifted so that a divider is drawn only when neither of the next two
                // rows is a section label.
                if (!isSectionItem(position)) {
                    position = position + 1;

                    if (!isSectionItem(position) && !isSectionItem(position + 1)) {
                        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                        final int top = child.getBottom() + params.bottomMargin;
                        final int bottom = top + divider.getIntrinsicHeight();

                        divider.setBounds(left, top, right, bottom);
                        divider.draw(c);
                    } else {
                        continue;
                    }

                } else {
                    continue;
                }

            }
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (orientation == VERTICAL) {
            // Space for one divider is reserved under every item, even where drawVertical skips
            // painting, so row spacing stays even.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    /**
     * Maps an adapter position to an index in cities. With H header entries, the first H + 1
     * positions come before cities. For example, H = 3 maps position 4 to index 0.
     */
    private boolean isSectionItem(int position) {
        int start = getHeaderCount();

        if (start > 0) {
            position = position - (start + 1);
        }

        // Positions past the end of cities count as non-section rather than throwing.
        if (position >= cities.size()) {
            return false;
        }

        City city = cities.get(position);

        return city != null && city.itemType == 1;
    }

    /**
     * Only filled by the five-argument constructor; isSectionItem reads it.
     */
    private List<City> cities;

    private int getHeaderCount() {
        return CityManager.getInstance().getCities().size();
    }


    public SelectCityItemDecoration(Context context, int orientation,
                                    SettingsResult.LocalCity localCity, int leftOffset, int rightOffset) {
        this(context, orientation);
        this.leftOffset = leftOffset;
        this.rightOffset = rightOffset;
        cities = CityManager.getInstance().buildLocalCities(localCity);
    }
}
