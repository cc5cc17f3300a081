/*
 * Gives every viewer activity a shared action framework. Setup happens in onCreateBeWraped, which
 * creates an action bar manager and full-screen controller only where a subclass has not already
 * set one, then builds the action controller and state updater through overridable factories.
 * Actions are kept by id, and that one id links a menu item, a started activity's request code and
 * the action that handles both. Menu selections and activity results are looked up by id and
 * forwarded. Menu creation and preparation go to the action bar manager when one exists. A
 * UI-thread handler, a pause flag and a single replaceable toast complete the base.
 */
package com.tf.thinkdroid.common.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.tf.thinkdroid.common.spopup.ActionPerformer;
import com.tf.thinkdroid.common.widget.ActionbarHost;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.actionbar.ActionbarManager;

/**
 * Base of the viewers: it keeps the registry of the activity's actions (ActionItem by id), its
 * action bar manager, the full-screen controller, the action-state controller that the SDK
 * settings drive, and a handler on the UI thread.
 */
public abstract class ActionFrameWorkActivity extends LordedorActivity implements ActionbarHost, FullScreenListener {

    public FullScreener fullScreener;

    protected IActionbarManager mActionbarManager;

    /** which actions show (save, share, copy...), built by createActionController() */
    protected ActionMenuState mActionController;

    /**
     * Built by createStateUpdater(), which returns null unless a subclass overrides it.
     */
    protected EmptyMarker mStateUpdater;

    /** true between onPause and onResume */
    protected boolean isPauseState = false;

    /**
     * Keys are action ids, which also serve as menu item ids and request codes. putAction with an
     * id already in use replaces the earlier action.
     */
    private final SparseArray<ActionItem> actions = new SparseArray<ActionItem>();
    private ActionPerformer actionPerformer;
    private Handler handler;
    /**
     * The last toast shown, kept so the next showToast can cancel it.
     */
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreateBeWraped(Bundle savedInstanceState) {
        super.onCreateBeWraped(savedInstanceState);
        // A manager set before this point, through setActionbarManager, is kept; otherwise the
        // default bar is created.
        if (mActionbarManager == null) {
            createActionbarManager();
        }
        if (fullScreener == null) {
            fullScreener = new FullScreener(this, this);
        }
        // Unlike the two fields above, this is recreated on every call, so any controller set
        // earlier is replaced.
        mActionController = createActionController();
        mStateUpdater = createStateUpdater();
    }

    /**
     * @return the layout the viewer shows; a viewer that builds its views itself doesn't use it
     */
    protected int getLayoutID() {
        // This throws unless overridden, so only viewers that have a layout may be asked for one.
        throw new UnsupportedOperationException(getClass().getName() + " has no layout");
    }

    /** makes the action bar manager; a viewer with its own bar overrides this */
    protected void createActionbarManager() {
        mActionbarManager = ActionbarManager.create(this);
    }

    /** @return the controller of the actions' visibility, or null for none */
    public ActionMenuState createActionController() {
        return null;
    }

    public EmptyMarker createStateUpdater() {
        return null;
    }

    public ActionMenuState getActionController() {
        // With the default factory returning null, every call tries again and still returns null.
        if (mActionController == null) {
            mActionController = createActionController();
        }
        return mActionController;
    }

    @Override
    public IActionbarManager getActionbarManager() {
        return mActionbarManager;
    }

    /** uses the given action bar manager (a viewer that builds its own calls this) */
    public void setActionbarManager(IActionbarManager manager) {
        mActionbarManager = manager;
    }

    @Override
    public boolean isUiThread() {
        // This is true only on the main thread; a worker thread with its own Looper still gives
        // false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Override
    public synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /** hands an activity's result to the action that started it (ShowAction uses its id as the request code) */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes that match no registered action are ignored.
        ActionItem action = getAction(requestCode);
        if (action != null) {
            ActionData actionData = new ActionData();
            ActionItem.setExtraResultCode(actionData, resultCode);
            ActionItem.setExtraIntent(actionData, data);
            action.action(actionData);
        }
    }

    // action registry

    public ActionItem getAction(int id) {
        return actions.get(id);
    }

    public void putAction(int id, ActionItem action) {
        actions.put(id, action);
    }

    /** @return the first registered action of the type, or null */
    public <A extends ActionItem> A findAction(Class<A> type) {
        // SparseArray keeps its keys in ascending order, so "first" means the lowest id.
        // isInstance also matches subclasses: if ids 5 and 2 both hold an A, the call returns the
        // action at 2.
        for (int i = 0; i < actions.size(); i++) {
            ActionItem item = actions.valueAt(i);
            if (type.isInstance(item)) {
                return type.cast(item);
            }
        }
        return null;
    }

    /** @return a listener that handles the menu item instead of its action, or null */
    public MenuItem.OnMenuItemClickListener getMenuClickListener(int id) {
        return null;
    }

    public ActionPerformer getActionPerformer() {
        return actionPerformer;
    }

    public void setActionPerformer(ActionPerformer performer) {
        actionPerformer = performer;
    }

    // options menu through the action bar manager

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mActionbarManager != null) {
            // When a manager exists, the menu is entirely the manager's and the superclass is not
            // called.
            return mActionbarManager.onCreateOptionsMenu(menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (mActionbarManager != null) {
            return mActionbarManager.onPrepareOptionsMenu(menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu item ids double as action ids; an item with no registered action falls back to the
        // default handling.
        ActionItem action = getAction(item.getItemId());
        if (action != null) {
            return action.onMenuItemClick(item);
        }
        return super.onOptionsItemSelected(item);
    }

    /** shows or hides the action bar and its items */
    public void showMenu(boolean show) {
        // Without a manager, nothing is shown or hidden.
        if (mActionbarManager == null) {
            return;
        }
        if (show) {
            mActionbarManager.showActionbar();
        } else {
            mActionbarManager.hideActionbar();
        }
    }

    // full screen

    public boolean isFullScreenMode() {
        // This is false while no full-screen controller exists, for example before
        // onCreateBeWraped has run.
        return fullScreener != null && fullScreener.isFullScreen2();
    }

    public void setFullScreenMode(boolean fullScreen) {
        // Before the controller exists, the request is silently ignored.
        if (fullScreener != null) {
            fullScreener.requestFullScreen2(fullScreen);
        }
    }

    @Override
    public void onModeChanged(boolean full) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPauseState = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPauseState = false;
    }

    // toasts

    public void showToast(String message, int duration, int gravity) {
        showToast(message, duration, gravity, 0, 0);
    }

    public void showToast(String message, int duration, int gravity, int xOffset, int yOffset) {
        // Cancelling the previous toast makes the new message replace it instead of queuing behind
        // it.
        if (toast != null) {
            toast.cancel();
        }
        // Any duration over 1000 picks LENGTH_LONG and anything else picks LENGTH_SHORT: 1500
        // gives long, while 1000 gives short.
        toast = Toast.makeText(this, message, duration > 1000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }
}
