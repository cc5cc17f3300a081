/*
 * A file action bar that sends every child added to it into an inner item bar, which is followed
 * by a trailing frame container. On phones, updateMenuLayout shows at most maxVisibleItems slots.
 * Extra items move into a vertical popup opened by a "more" button, and restoreOverflowItems puts
 * them back at the start of each new pass. On tablets it gives the check/exit items margins and
 * inserts a weighted spacer instead. Long-pressing an item shows its content description as a
 * toast near it. The layout runs when the bar attaches, so later visibility changes take effect
 * only when updateMenuLayout runs again.
 */
package com.tf.thinkdroid.manager.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.tf.thinkdroid.common.util.ActivityUtils;
import com.tf.thinkdroid.common.util.ViewUtils;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.manager.util.ManagerUtils;
import com.tf.thinkdroid.manager.viewer.R;

import java.util.ArrayList;

public class FileActionMenuBar extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    /**
     * morePopupContainer is the popup's vertical content, created together with morePopup on the
     * first overflow pass.
     */
    private LinearLayout itemBar, morePopupContainer;
    protected FrameLayout trailingContainer;
    private boolean isTablet;
    private int barPaddingLeft, barPaddingRight, buttonMargin;

    /**
     * Holds the views moved from itemBar into the popup, kept in their bar order;
     * restoreOverflowItems empties it.
     */
    private ArrayList<View> overflowItems = new ArrayList<View>();
    private PopupWindow morePopup;
    private View moreButton;
    /**
     * Created only on tablets, this weighted spacer is inserted after the later of check/exit and
     * pushes every following item toward the far edge.
     */
    private View tempSpacer;
    private Toast tooltip;
    /**
     * The number of phone slots including the more button. With 5, an overflowing bar shows 4
     * items plus the more button.
     */
    protected int maxVisibleItems = 5;
    protected boolean extMenuVisible;

    public FileActionMenuBar(Context context) {
        this(context, null);
    }
    public FileActionMenuBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public FileActionMenuBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        ViewUtils.setLayoutDirectionLocale(this);
        maxVisibleItems = 5;

        itemBar = new LinearLayout(context);
        // Width 0 with weight 1 lets itemBar take all the width that the wrap-content trailing
        // container leaves over.
        LinearLayout.LayoutParams itemBarParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        itemBarParams.weight = 1;
        // super.addView is used because this class's addView overrides redirect to itemBar, which
        // would otherwise try to add itemBar to itself.
        super.addView(itemBar, -1, itemBarParams);

        trailingContainer = new FrameLayout(context);
        LinearLayout.LayoutParams trailingParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        super.addView(trailingContainer, -1, trailingParams);

        isTablet = context.getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            tempSpacer = new View(context);
            tempSpacer.setId(R.id.file_menu_temp);
            LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            spacerParams.weight = 1;
            tempSpacer.setLayoutParams(spacerParams);

            // Tablets get 15dp side padding on the item bar and 27dp margins between buttons.
            barPaddingLeft = DeviceUtils.dpToPx(context, 15);
            barPaddingRight = DeviceUtils.dpToPx(context, 15);
            buttonMargin = DeviceUtils.dpToPx(context, 27);
            itemBar.setPadding(barPaddingLeft, 0, barPaddingRight, 0);
        }
    }

    /**
     * Every child added to this bar, including children inflated from XML, lands in itemBar and
     * gets this class's long-press tooltip listener. The more button is added directly to itemBar,
     * so it gets no such listener.
     */
    @Override
    public void addView(View child) {
        itemBar.addView(child);
        child.setLongClickable(true);
        child.setOnLongClickListener(this);
    }

    @Override
    public void addView(View child, int index) {
        itemBar.addView(child, index);
        child.setLongClickable(true);
        child.setOnLongClickListener(this);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        itemBar.addView(child, index, params);
        child.setLongClickable(true);
        child.setOnLongClickListener(this);
    }

    @Override
    public void addView(View child, int width, int height) {
        itemBar.addView(child, width, height);
        child.setLongClickable(true);
        child.setOnLongClickListener(this);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        itemBar.addView(child, params);
        child.setLongClickable(true);
        child.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // morePopup is created in the same pass that makes the more button, so it is non-null
        // whenever this id is clicked.
        if (view.getId() == R.id.file_menu_more) {
            if (morePopup != null && morePopup.isShowing()) {
                morePopup.dismiss();
            } else {
                int btnCount = 0;
                for (View btn : overflowItems) {
                    if (btn.getVisibility() == View.VISIBLE) {
                        btnCount++;
                    }
                }
                // If none of the overflow items is visible, the popup is not shown.
                if (btnCount == 0) {
                    return;
                }

                int w = view.getWidth();
                // Each popup row has the more button's height. For example, a 48px button with 3
                // visible overflow items gives a 144px popup, as wide as the button.
                int h = view.getHeight() * btnCount;
                morePopup.setWidth(w);
                morePopup.setHeight(h);
                morePopup.showAsDropDown(view);
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        CharSequence text = view.getContentDescription();
        // Returning false leaves the long press unconsumed when there is no text to show.
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        int offsetY = 0;
        int[] xy = new int[2];
        Rect rect = new Rect();
        view.getLocationOnScreen(xy);
        view.getWindowVisibleDisplayFrame(rect);

        Context context = getContext();
        int h = view.getHeight();
        int px = xy[0];
        // py is the vertical center of the item in screen coordinates.
        int py = xy[1] + h / 2;
        Point screenSize = ManagerUtils.getScreenSize(context);
        int statusBarHeight = ManagerUtils.getStatusBarHeight(context);

        // Any earlier tooltip is cancelled, so only one is on screen at a time.
        if (tooltip != null) {
            tooltip.cancel();
        }
        tooltip = Toast.makeText(context, text, Toast.LENGTH_SHORT);

        // If the center lies within the first rect.height() pixels, the toast is anchored from the
        // top, one item height above the item's top edge.
        if (py < rect.height()) {
            tooltip.setGravity(Gravity.TOP | Gravity.LEFT, px, xy[1] - h);
        } else {
            // When the visible frame plus the status bar is shorter than the screen and ends above
            // its bottom, the gap is added to lift the toast. For example, with a 1920 screen, a
            // 1704 frame, a 72 status bar and a frame bottom of 1776, offsetY becomes 144.
            if (rect.height() + statusBarHeight < screenSize.y && rect.bottom < screenSize.y) {
                offsetY = screenSize.y - rect.bottom;
            }
            tooltip.setGravity(Gravity.BOTTOM | Gravity.LEFT, px, offsetY + h);
        }
        tooltip.show();

        return true;
    }

    public void setExtMenuVisible(boolean extMenuVisible) {
        this.extMenuVisible = extMenuVisible;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dismissing the popup and cancelling the tooltip here stops them outliving the detached
        // bar.
        super.onDetachedFromWindow();

        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
        }
        if (tooltip != null) {
            tooltip.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The layout is recomputed on every attach.
        updateMenuLayout();
    }

    private void restoreOverflowItems() {
        if (moreButton != null) {
            moreButton.setVisibility(View.GONE);
        }

        if (morePopupContainer != null) {
            morePopupContainer.removeAllViews();    // It is moving to the bar, so it needs removing

        }
        // Overflow items are reinserted just before the more button, which is the last child. -1
        // makes addView append when there is no more button.
        int childIdx = moreButton != null ? itemBar.getChildCount() - 1 : -1;
        if (childIdx < 0) {
            childIdx = -1;
        }
        // Inserting in reverse at a fixed index keeps the original order. For example, with bar
        // [A,B,More] and overflow [C,D], D goes to index 2 and then C goes to index 2, giving
        // [A,B,C,D,More].
        for (int i = overflowItems.size() - 1; 0 <= i; i--) {
            View child = overflowItems.get(i);
            itemBar.addView(child, childIdx);
        }

        overflowItems.clear();
    }

    // Lays out the items: margins on tablets, otherwise moves extra items into the 'more' popup
    public final void updateMenuLayout() {
        // On tablets without both a check item and an exit item, all visible items simply wrap
        // their content and no spacer is added.
        if (isTablet) {
            View check = itemBar.findViewById(R.id.file_menu_check);
            View exit = itemBar.findViewById(R.id.file_menu_exit);
            if (check == null || exit == null) {
                layoutWrapContentItems(getVisibleChildIndices());
                return;
            }

            boolean isLtoR = !ActivityUtils.isRtl(getContext());
            int rightIndex = Math.max(itemBar.indexOfChild(check), itemBar.indexOfChild(exit));
            View temp = itemBar.findViewById(R.id.file_menu_temp);
            // The spacer is inserted only once, because later passes find it already in place.
            if (temp == null) {
                itemBar.addView(tempSpacer, rightIndex + 1);
            }

            for (int i = 0; i < itemBar.getChildCount(); i++) {
                View child = itemBar.getChildAt(i);
                int id = child.getId();
                LinearLayout.LayoutParams params;
                // In left-to-right layouts, check, exit and allcheck get a trailing right margin
                // and every other item gets a leading left margin; RTL mirrors this. The spacer
                // keeps its weighted params.
                if (id == R.id.file_menu_check || id == R.id.file_menu_exit || id == R.id.file_menu_allcheck) {
                    params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

                    if (isLtoR) {
                        params.rightMargin = buttonMargin;
                    } else {
                        params.leftMargin = buttonMargin;
                    }
                    itemBar.updateViewLayout(child, params);

                } else if (id != R.id.file_menu_temp) {
                    params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    if (isLtoR) {
                        params.leftMargin = buttonMargin;
                    } else {
                        params.rightMargin = buttonMargin;
                    }
                    itemBar.updateViewLayout(child, params);
                }
            }

        } else {
            ArrayList<View> deletes = new ArrayList<View>();
            // Plain View children, such as the spacers that layoutFewItems adds on every pass, are
            // removed first so they do not pile up. Subclasses of View are kept, because the class
            // must match exactly.
            for (int i = 0; i < itemBar.getChildCount(); i++) {
                View child = itemBar.getChildAt(i);
                if (child.getClass() == View.class) {
                    deletes.add(child);
                }
            }
            for (View delete : deletes) {
                itemBar.removeView(delete);
            }
            itemBar.setPadding(0, 0, 0, 0);

            int itemCount = countVisibleItems();
            // itemCount includes visible items in the popup as well as the bar, but never the more
            // button.
            if (itemCount <= 2) {    // With two or fewer items, no 'more' button is needed

                restoreOverflowItems();
                layoutFewItems(getVisibleChildIndices());

            } else if (itemCount > maxVisibleItems) {
                restoreOverflowItems();

                int viewableItemCount = 0;
                for (int i = 0; i < itemBar.getChildCount(); i++) {
                    View child = itemBar.getChildAt(i);
                    if (child.getVisibility() == View.VISIBLE) {
                        viewableItemCount++;
                    }
                    // restoreOverflowItems has just hidden the more button, so it is not counted
                    // here. Once the count reaches maxVisibleItems, each later child moves to the
                    // popup, including hidden ones.
                    if (viewableItemCount > maxVisibleItems - 1 && child.getId() != R.id.file_menu_more) {
                        overflowItems.add(child);
                    }
                }

                if (moreButton == null) {
                    moreButton = LayoutInflater.from(getContext()).inflate(R.layout.actionmenu_more, null);
                    moreButton.setOnClickListener(this);
                    // The more button is created once and appended after the remaining items.
                    itemBar.addView(moreButton);
                }
                
                if (morePopup == null) {
                    morePopupContainer = new LinearLayout(getContext());
                    morePopupContainer.setOrientation(LinearLayout.VERTICAL);
                    // The popup is created once and is focusable, and touches outside it dismiss
                    // it.
                    morePopup = new PopupWindow(morePopupContainer, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
                    morePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_border));
                    morePopup.setOutsideTouchable(true);
                    morePopup.setContentView(morePopupContainer);
                    morePopup.setAnimationStyle(R.style.MorePopupAnimation);
                }
                moreButton.setVisibility(View.VISIBLE);

                for (View overflowView : overflowItems) {
                    itemBar.removeView(overflowView);

                    // Full width with equal weight, together with the height set in onClick, makes
                    // every visible row the same height.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
                    params.weight = 1;
                    morePopupContainer.addView(overflowView, params);
                }

                // Indices are taken after the moves, so the now-visible more button also gets an
                // equal share.
                layoutEqualWidthItems(getVisibleChildIndices());

            } else {
                restoreOverflowItems();
                layoutEqualWidthItems(getVisibleChildIndices());
            }
        }
    }

    /**
     * An item is matched by id alone. If the clicked button is one of the overflow items, the open
     * popup is closed.
     */
    public final void dismissPopupIfOverflowItem(View button) {
        if (overflowItems != null) {
            int btnId = button.getId();
            for (int i = 0; i < overflowItems.size(); i++) {
                if (btnId == overflowItems.get(i).getId()) {
                    morePopup.dismiss();
                    return;
                }
            }
        }
    }

    /**
     * The bar and the popup are counted separately, because after a pass some items live only in
     * overflowItems.
     */
    private int countVisibleItems() {
        int itemCount = 0;
        for (int i = 0; i < itemBar.getChildCount(); i++) {
            View child = itemBar.getChildAt(i);
            if (child.getId() != R.id.file_menu_more && child.getVisibility() == View.VISIBLE) {
                itemCount++;
            }
        }
        for (View overflowView : overflowItems) {
            if (overflowView.getVisibility() == View.VISIBLE) {
                itemCount++;
            }
        }
        return itemCount;
    }

    /**
     * Layout methods change only layout params, so these indices stay valid until children are
     * added or removed.
     */
    private ArrayList<Integer> getVisibleChildIndices() {
        ArrayList<Integer> indices = new ArrayList<Integer>();
        for (int i = 0, cnt = itemBar.getChildCount(); i < cnt; i++) {
            View view = itemBar.getChildAt(i);
            if (view.getVisibility() == View.VISIBLE) {
                indices.add(i);
            }
        }
        return indices;
    }

    private void layoutFewItems(ArrayList<Integer> indices) {
        Context c = getContext();
        DisplayMetrics metrics = c.getResources().getDisplayMetrics();
        float density = metrics.density;
        // Each of the one or two items gets a 28dp base width plus an equal weight share of the
        // leftover space.
        int buttonWidth = (int) (28 * density);

        itemBar.setGravity(Gravity.CENTER);
        for (int i = 0; i < indices.size(); i++) {
            int index = indices.get(i);

            View target = itemBar.getChildAt(index);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(buttonWidth, LayoutParams.MATCH_PARENT, 1);
            itemBar.updateViewLayout(target, params);
        }
        View leftSpacer = new View(c);
        View rightSpacer = new View(c);
        // Weighted spacers on both sides center the items. A single item gets two spacers per
        // side, so it holds 1 of 5 weight shares.
        LinearLayout.LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        itemBar.addView(leftSpacer, 0, params);
        itemBar.addView(rightSpacer, params);

        if (indices.size() == 1) {
            View outerLeftSpacer = new View(c);
            View outerRightSpacer = new View(c);
            itemBar.addView(outerLeftSpacer, 0, params);
            itemBar.addView(outerRightSpacer, params);
        }
    }

    private void layoutEqualWidthItems(ArrayList<Integer> indices) {
        itemBar.setGravity(Gravity.CENTER);
        for (int i = 0; i < indices.size(); i++) {
            int index = indices.get(i);
            View target = itemBar.getChildAt(index);
            // Width 0 with weight 1 splits the bar's width equally among the visible items.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            itemBar.updateViewLayout(target, params);
        }
    }

    private void layoutWrapContentItems(ArrayList<Integer> indices) {
        itemBar.setGravity(Gravity.CENTER);
        for (int i = 0; i < indices.size(); i++) {
            int index = indices.get(i);
            View target = itemBar.getChildAt(index);
            LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // The tablet fallback also clears each item's padding so its wrap-content width
            // matches its content.
            target.setPadding(0, 0, 0, 0);
            itemBar.updateViewLayout(target, params);
        }
    }

}
