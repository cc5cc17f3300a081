/*
 * Builds and positions the pop-up context menus for the write view. Each show call dismisses the
 * previous menu, creates a fresh ContextMenuContainer with the UI type given to the constructor,
 * fills it through setMenuItems and shows it at an anchor point. A placement can be remembered so
 * that showContextMenuOldPosition can reopen the menu at the same spot. Text anchors come from
 * WriteInterface.modelToScreen, written into the shared mNativeBounds buffer and shifted by the
 * visible bounds. The menu goes above the text when a menu of ContextMenuHeightHelper's height
 * fits there, and below it otherwise; touch entry points dispatch on SelectionState to the caret,
 * shape or selection paths.
 */
package com.tf.thinkdroid.write.ni.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tf.ni.Bounds;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.common.widget.ContextMenuHeightHelper;
import com.tf.thinkdroid.common.widget.contextmenu.ContextMenuContainer;
import com.tf.thinkdroid.common.widget.contextmenu.TFContextMenu;
import com.tf.thinkdroid.common.widget.contextmenu.TableEditPopup;
import com.tf.thinkdroid.write.ni.R;
import com.tf.thinkdroid.write.ni.WriteEventHandler.SelectionState;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.util.WriteUtils;
import com.tf.thinkdroid.write.ni.view.WriteView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import com.tf.awt.Point;

public class WriteContextMenuHandler implements IWriteContextMenuHandler {
    /** Context menu for text. */
    public static final int TEXT_CONTEXT_MENU = 1;
    /** Context menu for text without hyperlink menu. */
    public static final int TEXT_CONTEXT_WITH_OUT_HYPERLINK_MENU = 2;
    /** Context menu for caret. */
    public static final int CARET_CONTEXT_MENU = 4;
    /**
     * Category whose menu in setMenuItems leaves out the select-all item, keeping share,
     * dictionary and text to speech.
     */
    public static final int AFTER_SELECT_ALL_CONTEXT_MENU = 8;
    /** Context menu for shape. */
    public final static int SHAPE_CONTEXT_MENU = 50;
    /** Context menu for table. */
    public final static int TABLE_CONTEXT_MENU = 100;
    /** Context menu for Chart. */
    public final static int CHART_CONTEXT_MENU = 296;
    public static final int AFTER_SELECT_ALL_CONTEXT_WITH_OUT_HYPERLINK_MENU = 22;
    
    /**
     * Container for the menu last opened; it is replaced on every show call and stays non-null
     * after dismissal, so the getters check the active menu rather than this field alone.
     */
    protected ContextMenuContainer mContextMenu;
    protected WriteView mWriteView;
    protected WriteInterface mWriteInterface;
    protected AbstractWriteActivity mWriteActivity;
    
    /**
     * Scratch bounds reused by every positioning call; each modelToScreen call overwrites it, so
     * any value needed after a second call must be copied out first.
     */
    protected Bounds mNativeBounds = new Bounds();
    /** Previous arrow position. */
    protected int oldArrowPosition = 2;

    /**
     * Previous opening position.
     */
    protected Point oldLocation = new Point();
    private boolean mExceptHyperlinkMenuItem = false;

    /**
     * UI type handed to each ContextMenuContainer created here.
     */
    protected final int mUIType;

    /**
     * Caches the write view and its WriteInterface from the activity once, so the activity's write
     * view must already exist when this handler is built.
     */
    public WriteContextMenuHandler(AbstractWriteActivity windowManager, int type) {        
        mWriteActivity = windowManager;        
        mWriteView = mWriteActivity.getWriteView();
        mWriteInterface = mWriteView.getWriteInterface();
        mUIType = type;
    }

    @Override
    public void showContextMenu(int category, View parent, int arrow, int positionX, int positionY) {
        // Dismissing first keeps a single menu showing before the old container is replaced.
        dismissContextMenu();

        mContextMenu = new ContextMenuContainer(mWriteActivity, mUIType);
        setMenuItems(category, mContextMenu);

        // Arrow, location and active id are recorded only when show reports success, so a failed
        // placement keeps the previous position for showContextMenuOldPosition.
        if(mContextMenu.show(category, parent, arrow, positionX, positionY)) {
            oldArrowPosition = arrow;
            oldLocation.setLocation(positionX, positionY);
            mContextMenu.setActiveMenuId(category);
        }
    }

    @Override
    public void showAtScreenCenter(int category, View parent, int arrow) {
        dismissContextMenu();
        
        mContextMenu = new ContextMenuContainer(mWriteActivity, mUIType);
        setMenuItems(category, mContextMenu);

        // Unlike showContextMenu, this sets the active id before showing and stores the center
        // position whether or not show succeeds.
        mContextMenu.setActiveMenuId(category);

        Rect visibleBounds = WriteUtils.getVisibleBounds(mWriteActivity);
        // Center of the visible area; for example, bounds (0,100)-(800,1300) give x 400 and y 700.
        int x = visibleBounds.left + visibleBounds.width() / 2;
        int y = visibleBounds.top + visibleBounds.height() / 2;
        mContextMenu.show(category, parent, arrow, x, y);

        oldArrowPosition = arrow;
        oldLocation.setLocation(x, y);
    }

    @Override
    public void showContextMenuOldPosition(int category, View parent) {
        dismissContextMenu();
        
        mContextMenu = new ContextMenuContainer(mWriteActivity, mUIType);
        setMenuItems(category, mContextMenu);

        // Reopens at the last stored arrow and point; before any stored placement these are arrow
        // 2 and a default-constructed Point.
        if(mContextMenu.show(category, parent, oldArrowPosition, oldLocation.x, oldLocation.y)) {
            mContextMenu.setActiveMenuId(category);
        }
    }

    @Override
    public TFContextMenu getCurrentContexMenu() {
        // Returns null when no container has been created yet.
        return mContextMenu != null ? mContextMenu.getActiveMenu() : null;
    }
    
    @Override
    public boolean isShowingCurrentContextMenu() {
        if (mContextMenu != null) {
           TFContextMenu menu = mContextMenu.getActiveMenu();
           return menu != null ? menu.isShowing() : false;
        }
        return false;
    }

    @Override
    public void dismissContextMenu() {
        if (mContextMenu != null) {
            mContextMenu.dismissActive();
        }
    }
    
    @Override
    public boolean isValidArrowPosition(int category, int arrow, int x, int y) {
        if (mContextMenu == null) {
            return false;
        } else {
            mContextMenu.setActiveMenuId(category);
            mContextMenu.getActiveMenu();
        }
        
        return false;
    }
    
    @Override
    public int getContextMenuHeight() {
        return ContextMenuHeightHelper.getHeight(mWriteActivity);
    }

    @Override
    public void showContextMenuOnShape(android.view.MotionEvent event) {
    }

    @Override
    public void showContextMenu(android.view.MotionEvent event, SelectionState type) {
        // Caret taps go to showContextMenuOnText and shape taps go to showContextMenuOnShape,
        // which is empty in this class; every other state shows a selection menu only when the
        // document has a selection.
        switch (type) {
            // caret
            case ON_CARET:
                showContextMenuOnText(event, type);
                break;
            // shape
            case ON_SHAPE:
                showContextMenuOnShape(event);
                break;
            // text selection
            default:
                if(mWriteInterface.hasSelection(mWriteActivity.getDocId())) {
                    showContextMenuOnTextSelection(event, type);
                }
                break;
        }
    }

    /**
     * The state argument is ignored: a document selection picks TEXT_CONTEXT_MENU, otherwise
     * CARET_CONTEXT_MENU.
     */
    protected int getContextMenuID(SelectionState type) {
        return mWriteInterface.hasSelection(mWriteActivity.getDocId()) ? TEXT_CONTEXT_MENU : CARET_CONTEXT_MENU;
    }

    /** {@inheritDoc} */
    @Override
    public void showContextMenuOnTextSelection(android.view.MotionEvent event, SelectionState type) {
        showContextMenuOnTextSelection(getContextMenuID(type), type);
    }

    @Override
    public void showContextMenuOnTextSelection(SelectionState type) {
        showContextMenuOnTextSelection(getContextMenuID(type), type);
    }

    @Override
    public void showContextMenuOnTextSelection(int contextMenuId, SelectionState type) {
        SelectionHandler selectionHandler = mWriteView.getSelectionHandler();

        // Sentinel starting values; every branch that leaves arrow other than -1 also assigns x
        // and y, so the sentinels never reach showContextMenu.
        int x = Integer.MIN_VALUE;
        int y = Integer.MIN_VALUE;

        // An arrow of -1 after the switch means no menu is shown.
        int arrow = -1;

        Rect visibleBounds = WriteUtils.getVisibleBounds(mWriteActivity);
        AbstractWriteActivity windowManager = mWriteActivity;
        WriteInterface writeInterface = mWriteInterface;
        
        int menuHeight = ContextMenuHeightHelper.getHeight(windowManager);

        int screenWidth;
        int screenHeight;
        int decorWidth;
        int decorHeight;

        Rect contentArea = new Rect();
        // Visible display frame of the window; its offset is subtracted below when the decor view
        // is smaller than the screen.
        mWriteActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(contentArea);

        float[] tempSize = DeviceUtils.getScreenSizePixels(mWriteActivity);
        screenWidth = (int) tempSize[0];
        tempSize = DeviceUtils.getScreenSizePixels(mWriteActivity);
        screenHeight = (int) tempSize[1];

        decorWidth = mWriteActivity.getWindow().getDecorView().getMeasuredWidth();
        decorHeight = mWriteActivity.getWindow().getDecorView().getMeasuredHeight();

        switch (type) {
        case NONE:
        case ON_CARET:
        case ON_LEFT:
            // Left-handle path: the anchor is modelToScreen with true, shifted into screen space
            // by the visible bounds origin.
            if (selectionHandler.isVisibleLeft()) {

                Bounds nBounds = mNativeBounds;
                writeInterface.modelToScreen(mWriteActivity.getDocId(), true, nBounds);
                nBounds.moveBy(visibleBounds.left, visibleBounds.top);

                x = nBounds.left;
                // The menu goes above when its height fits between the anchor top and the visible
                // top. Top 300, height 120 and visible top 100 give 180 > 100, so y is 300 and
                // arrow is 2. With top 200 the result is 80, so the menu goes below, at bottom
                // plus the selection handle height, with arrow 1.
                if (nBounds.top - menuHeight > visibleBounds.top) {
                    y = nBounds.top;
                    arrow = 2;
                } else {
                    y = nBounds.bottom + selectionHandler.getHeight();
                    arrow = 1;
                }
            } else if (selectionHandler.isVisibleRight()) {
                Bounds nBounds = mNativeBounds;
                writeInterface.modelToScreen(mWriteActivity.getDocId(), false, nBounds);
                nBounds.moveBy(visibleBounds.left, visibleBounds.top);
                x = nBounds.left;
                if (nBounds.top - menuHeight > visibleBounds.top) {
                    y = nBounds.top;
                    arrow = 2;
                } else {
                    y = nBounds.bottom + selectionHandler.getHeight();
                    arrow = 1;
                }
            } else {
                // No handle is visible. The left and top from the true call are copied out before
                // the false call overwrites mNativeBounds, and the rectangle they span with the
                // false call's right and bottom is tested against the visible area.
                int top; 
                int left;
                Bounds nBounds = mNativeBounds;
                writeInterface.modelToScreen(mWriteActivity.getDocId(), true, nBounds);
                nBounds.moveBy(visibleBounds.left, visibleBounds.top);
                left = nBounds.left;
                top = nBounds.top;
                writeInterface.modelToScreen(mWriteActivity.getDocId(), false, nBounds);
                nBounds.moveBy(visibleBounds.left, visibleBounds.top);
                if (visibleBounds.intersects(left, top, nBounds.right, nBounds.bottom)) {
                    // When the selection overlaps the visible area but no handle shows, the menu
                    // is centered there with arrow 2; with no overlap, nothing is shown.
                    x = visibleBounds.left + visibleBounds.width() / 2;
                    y = visibleBounds.top + visibleBounds.height() / 2;
                } else {
                    arrow = -1;
                    break;
                }
                arrow = 2;
            }
            break;
        // Other states anchor on modelToScreen with false and use the same above-or-below rule.
        default:
            Bounds nBounds = mNativeBounds;
            writeInterface.modelToScreen(mWriteActivity.getDocId(), false, nBounds);
            nBounds.moveBy(visibleBounds.left, visibleBounds.top);
            x = nBounds.left;
            if (nBounds.top - menuHeight > visibleBounds.top) {
                y = nBounds.top;
                arrow = 2;
            } else {
                y = nBounds.bottom + selectionHandler.getHeight();
                arrow = 1;
            }
            break;

        }
        if (arrow != -1) {
            // The shift applies only when the visible frame is offset and the decor view is
            // smaller than the screen in that direction; for example, a frame top of 50 with decor
            // height 1230 on a 1280 screen turns y 300 into 250.
            if (contentArea.top > 0 && screenHeight > decorHeight)
                y -= contentArea.top;
            if (contentArea.left > 0 && screenWidth > decorWidth)
                x -= contentArea.left;
            showContextMenu(contextMenuId, mWriteView, arrow, x, y);

        }
    }

    /** {@inheritDoc} */
    @Override
    public void showContextMenuOnText(android.view.MotionEvent event, final SelectionState type) {
        // When the input method is not accepting text, the positioning runs once after 300 ms on
        // the activity handler; otherwise it runs at once.
        InputMethodManager manager = (InputMethodManager) mWriteActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager.isAcceptingText() == false) {
            mWriteActivity.getHandler().postDelayed(new Runnable() {
                public void run() {
                    showContextMenuOnText(type);
                }
            }, 300);
        } else {
            showContextMenuOnText(type);
        }
    }

    @Override
    public void showContextMenuOnText(SelectionState type) {
        Rect visibleBounds = WriteUtils.getVisibleBounds(mWriteActivity);
        int menuHeight = ContextMenuHeightHelper.getHeight(mWriteActivity);

        int x = 0;
        int y = 0;
        int arrow = 1;

        Bounds nBounds = mNativeBounds;
        WriteInterface writeInterface = mWriteInterface;
        // Caret anchor from modelToScreen with true; if it lies wholly outside the visible area,
        // no menu is shown.
        writeInterface.modelToScreen(mWriteActivity.getDocId(), true, nBounds);
        nBounds.moveBy(visibleBounds.left, visibleBounds.top);

        if (visibleBounds.intersects(nBounds.left, nBounds.top, nBounds.right, nBounds.bottom) == false) {
            return;
        }
        
        Rect contentArea = new Rect();
        mWriteActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(contentArea);

        int screenWidth = (int) (DeviceUtils.getScreenSizePixels(mWriteActivity))[0];
        int screenHeight = (int) (DeviceUtils.getScreenSizePixels(mWriteActivity))[1];

        int decorWidth = mWriteActivity.getWindow().getDecorView().getMeasuredWidth();
        int decorHeight = mWriteActivity.getWindow().getDecorView().getMeasuredHeight();

        x = nBounds.left;
        if (nBounds.top - menuHeight > visibleBounds.top) {
            // y starts at 0, so += sets it to the anchor; the above-or-below test matches the
            // selection path.
            y += nBounds.top;
            arrow = 2;
        } else {
            y += nBounds.bottom;
            WriteView writeView = mWriteView;
            // When the menu goes below the caret, the caret handle height is added only if a caret
            // exists and its handle is visible.
            if (writeView.getCaret() != null && writeView.isCaretHandlerVisible()) {
                y += writeView.getCaret().getHandlerHeight();
            }
            arrow = 1;
        }
        
        if (contentArea.top > 0 && screenHeight > decorHeight)
            y -= contentArea.top;
        if (contentArea.left > 0 && screenWidth > decorWidth)
            x -= contentArea.left;
        
        // The menu id follows getContextMenuID, so a caret tap while a selection exists still gets
        // the text menu.
        showContextMenu(getContextMenuID(type), mWriteView, arrow, x, y);
    }

    /** {@inheritDoc} */
    @Override
    public void showContextMenuOnTable(android.view.MotionEvent event) {
    }

    /** {@inheritDoc} */
    @Override
    public void showContextMenuOnCell(android.view.MotionEvent event, int hitType) {
    }

    /**
     * Adds items by category; the numeric item ids are passed to the container unchanged.
     */
    protected void setMenuItems(int category, ContextMenuContainer contextMenu) {
        Resources res = mWriteActivity.getResources();

        switch (category) {
        case TEXT_CONTEXT_MENU:
            // Text menu: select all, share, dictionary and text to speech, in that order.
            contextMenu.addItem(category, 9999064, res.getString(R.string.select_all), R.drawable.contextmenu_write_select_all);
            contextMenu.addItem(category, 9999059, res.getString(R.string.share), R.drawable.contextmenu_share);
            contextMenu.addItem(category, 9999004, res.getString(R.string.dictionary), R.drawable.contextmenu_write_dictionary);
            contextMenu.addItem(category, 9999029, res.getString(R.string.texttospeech), R.drawable.contextmenu_write_text_to_speech);
            break;
        case AFTER_SELECT_ALL_CONTEXT_MENU:
            contextMenu.addItem(category, 9999059, res.getString(R.string.share), R.drawable.contextmenu_share);
            contextMenu.addItem(category, 9999004, res.getString(R.string.dictionary), R.drawable.contextmenu_write_dictionary);
            contextMenu.addItem(category, 9999029, res.getString(R.string.texttospeech), R.drawable.contextmenu_write_text_to_speech);
            break;            
        // Any other category, including CARET_CONTEXT_MENU, gets the same four items as the text
        // menu and also logs an error naming the category.
        default:
            contextMenu.addItem(category, 9999064, res.getString(R.string.select_all), R.drawable.contextmenu_write_select_all);
            contextMenu.addItem(category, 9999059, res.getString(R.string.share), R.drawable.contextmenu_share);
            contextMenu.addItem(category, 9999004, res.getString(R.string.dictionary), R.drawable.contextmenu_write_dictionary);
            contextMenu.addItem(category, 9999029, res.getString(R.string.texttospeech), R.drawable.contextmenu_write_text_to_speech);
            Log.e("WriteContextMenuHandler", "Unknown category : " + category);
            break;
        }
    }
    
    @Override
    public void setExceptHyperlinkMenuItem(boolean isExcepted) {
        mExceptHyperlinkMenuItem = isExcepted;
    }

    @Override
    public boolean isHyperlinkExcepted() {
        return mExceptHyperlinkMenuItem;
    }
    
    @Override
    public ContextMenuContainer getContextMenu() {
        return mContextMenu;
    }
    
    @Override
    public TableEditPopup getTableEditPopup() {
        return null;
    }
}
