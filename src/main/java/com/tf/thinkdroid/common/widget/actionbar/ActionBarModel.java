/*
 * Keeps the state of action bar entries in memory: each id maps to one PropertyStore of named
 * values, while rootIds and childIds record whether an id was added as a top-level entry or a
 * child entry. The add methods build a store and hand it to addItem. addItem skips hidden ids,
 * registers new ids and merges into ids it already has. Setters go through updateProperty, which
 * writes only real changes and then records the id in dirtyIds and sets modified. Getters read
 * through getProperty and return a default when a value is absent. hideItem must come before the
 * add call for an id to be suppressed.
 */
package com.tf.thinkdroid.common.widget.actionbar;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.tf.thinkdroid.common.widget.ItemStateAccessor;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

public final class ActionBarModel implements ItemStateAccessor {
    /**
     * Ids in the order they were added as top-level items; an id added both ways also appears in
     * childIds.
     */
    protected Vector<Integer> rootIds = new Vector<Integer>();
    protected Vector<Integer> childIds = new Vector<Integer>();

    /**
     * One store per id, shared by both id lists, so an id present in both lists still has a single
     * set of properties.
     */
    protected HashMap<Integer, PropertyStore> items = new HashMap<Integer, PropertyStore>();
    /**
     * Ids whose entries were created or changed since the last clearDirty, each listed once.
     */
    protected Vector<Integer> dirtyIds = new Vector<Integer>();
   protected Vector<Object> observers = new Vector<Object>();
    /**
     * addItem drops these ids and setItemVisibility ignores them; an id that was registered before
     * hideItem stays in items and in its list.
     */
    protected ArrayList<Integer> hiddenIds = new ArrayList<Integer>();

    /**
     * Set to true whenever an item is created or a property really changes; nothing in this class
     * resets it to false.
     */
    public boolean modified = false;

    public final Enumeration<Integer> getRootIds() {
        return rootIds.elements();
    }

    public final int getRootCount() {
        return rootIds.size();
    }

    public final Enumeration<Integer> getChildIds() {
        return childIds.elements();
    }

    public final Enumeration<Integer> getDirtyIds() {
        return dirtyIds.elements();
    }

    private void markDirty(int id) {
        // The contains check keeps each id once, so several updates to one id before clearDirty
        // still give a single entry.
        if (!dirtyIds.contains(id))
            dirtyIds.add(id);
    }

    public final void clearDirty() {
        dirtyIds.removeAllElements();
    }

    private static PropertyStore createItem(int id, int type) {
        return new MapPropertyStore(id, type);
    }

    public final void hideItem(Integer itemid) {
        hiddenIds.add(itemid);
    }

    /**
     * Duplicates are checked only against rootIds, so an id already added as a child is accepted
     * here and merged by addItem; new root entries start with type 1.
     */
    public final void addRootItem(Integer id, String title, Drawable icon, boolean hasSpecificAction) {
        if (!rootIds.contains(id)) {
            PropertyStore item = createItem(id, 1);
            item.setProperty("text", title);
            item.setProperty("icon", icon);
            item.setProperty("hasSpecificAction", hasSpecificAction);

            addItem(rootIds, item);
        }
    }

    public final void addRootItemWithView(Integer id, String title, Drawable icon, boolean hasSpecificAction, View view) {
        if (!rootIds.contains(id)) {
            PropertyStore item = createItem(id, 1);
            item.setProperty("text", title);
            item.setProperty("icon", icon);
            item.setProperty("hasSpecificAction", hasSpecificAction);
            if(view != null){
                item.setProperty("customView", view);
            }
            addItem(rootIds, item);
        }
    }

    /**
     * When overflow is false no order property is stored at all, so a reader sees null rather than
     * 0.
     */
    public final void addRootItemWithOrder(Integer id, String title, Drawable icon, boolean hasSpecificAction, View view, boolean overflow) {
        if (!rootIds.contains(id)) {
            PropertyStore item = createItem(id, 1);
            item.setProperty("text", title);
            item.setProperty("icon", icon);
            item.setProperty("hasSpecificAction", hasSpecificAction);
            if(overflow){
                item.setProperty("order", 1);
            }
            addItem(rootIds, item);
        }
    }

    /**
     * Icon buttons are registered among the root ids with type 5 and carry the view and an
     * isIconButton flag, but no text or icon.
     */
    public final void addIconButton(int id, View view) {
        if (!rootIds.contains(id)) {
            PropertyStore item = createItem(id, 5);
            item.setProperty("customView", view);
            item.setProperty("isIconButton",Boolean.TRUE);
            addItem(rootIds, item);
        }
    }

    public final void addChildItem(int parentId, int id, String title, Drawable icon, boolean hasSpecificAction) {
        // Checked only against childIds; an id that is already a root is merged, so its existing
        // text and icon take precedence over these arguments.
        if (!childIds.contains(id)) {
            PropertyStore item = createItem(id, 3);
            item.setProperty("parentId", parentId);
            item.setProperty("text", title);
            item.setProperty("icon", icon);
            item.setProperty("hasSpecificAction", hasSpecificAction);
            addItem(childIds, item);
        }
    }

    public final void addChildItemWithOrder(int parentId, int id, String title, Drawable icon, boolean hasSpecificAction,boolean overflow) {
        if (!childIds.contains(id)) {
            PropertyStore item = createItem(id, 3);
            item.setProperty("parentId", 0);
            item.setProperty("text", title);
            item.setProperty("icon", icon);
            item.setProperty("hasSpecificAction", hasSpecificAction);
            if(overflow){
                item.setProperty("order", 1);
            }
            addItem(childIds, item);
        }
    }

    public final void setChildText(int id, String text) {
        // Only ids listed as children are updated; for any other id the call does nothing.
        if (childIds.contains(id))
            updateProperty(id, "text", text);
    }
    /**
     * The id is read back from the store that createItem built. A new id gets its store
     * registered, is marked dirty and sets modified. An id already in items keeps its stored
     * values and is not marked dirty. Example: root 7 has text "Open". Then addChildItem(2, 7,
     * "Load", ...) adds 7 to childIds, keeps the text "Open", gains parentId 2 and becomes type 4.
     */
    private void addItem(Vector<Integer> list, PropertyStore item) {
       // A hidden id is kept out of both the list and items.
       if(hiddenIds.contains(((Integer) item.getProperty("id")))){
            return;
    }
    Integer id = (Integer) item.getProperty("id");
        list.add(id);

        if (!items.containsKey(id)) {
            items.put(id, item);
            markDirty(id);
            modified = true;
        } else {
            // already registered: change its type and fill in the properties it lacks
            PropertyStore stored = items.get(id);
            Set<String> names = item.getPropertyNames();

            stored.setProperty("type", 4);

            for (String name : names) {
                if (stored.getProperty(name) == null)
                    stored.setProperty(name, item.getProperty(name));
            }
        }
    }

    public final void setIcon(int id, Drawable icon) {
        updateProperty(id, "icon", icon);
    }

    public final void setText(int id, String text) {
        updateProperty(id, "text", text);
    }

    /**
     * Returns -1 for an id that was never added or was hidden, because such an id has no store.
     */
    public final int getType(int id) {
        PropertyStore item = items.get(id);
        if (item == null)
            return -1;
        return item.getIntProperty("type");
    }

    public final int getParentId(int id) {
        Object obj = getProperty(id, "parentId");
        // A missing parentId, as on root entries, reads as 0.
        if (obj == null) {
            return 0;
        }
        return ((Integer) obj).intValue();
    }

    public final Drawable getIcon(int id) {
        Object obj = getProperty(id, "icon");
        if (obj == null) {
            return null;
        }
        return (Drawable) obj;
    }

    public final String getText(int id) {
        Object obj = getProperty(id, "text");
        if (obj == null) {
            return null;
        }
        return (String) obj;
    }

    public final View getCustomView(int id){
        Object obj = getProperty(id, "customView");
        if (obj == null) {
            return null;
        }
        return (View)obj;
    }

    public final boolean hasSpecificAction(int id) {
        Object obj = getProperty(id, "hasSpecificAction");
        if (obj == null) {
            return false;
        }
        return ((Boolean)obj).booleanValue();
    }

    @Override
    public final void setSelected(int id, boolean selected) {
        updateProperty(id, "selected", selected);
    }

    @Override
    public final void setSelected(int id, Object selected){
        updateProperty(id, "selectedWithObject", selected);
    }

    @Override
    public final void setEnabled(int id, boolean enabled) {
        updateProperty(id, "enabled", enabled);
    }

    @Override
    public final void setItemVisibility(int id, int visibility) {
        // Hidden ids have no store in items, so they never get a visibility value.
        if(hiddenIds.contains(id)){
            return;
        }
        updateProperty(id, "visibility", visibility);
    }

    @Override
    public final Boolean isSelected(int id) {
        // An absent value reads as false, so the returned Boolean is never null when nothing was
        // stored.
        Object obj = getProperty(id, "selected");
        if (obj == null) {
            return false;
        }
        return (Boolean) obj;
    }

    @Override
    public final Boolean isEnabled(int id) {
        Object obj = getProperty(id, "enabled");
        if (obj == null) {
            return false;
        }
        return (Boolean) obj;
    }

    @Override
    public final Object getSelected(int id){
        return getProperty(id, "selectedWithObject");
    }

    @Override
    public final int getItemVisibility(int id) {
        // Defaults to View.VISIBLE when the visibility was never set.
        Object obj = getProperty(id, "visibility");
        if (obj == null) {
            return View.VISIBLE;
        }
        return ((Integer) obj).intValue();
    }

    /**
     * Compares the old and new values by type: Integers and Booleans by primitive value, Strings
     * with compareTo, and anything else with equals. If either side is null, the write counts as a
     * change. Example: after setText(5, "Save"), a second setText(5, "Save") finds compareTo equal
     * to 0, so nothing is written and 5 is not marked dirty again. Exceptions are caught and
     * printed, so callers see no error.
     */
    private void updateProperty(int id, String name, Object value) {
        try {
            Object prev = getProperty(id, name);
            boolean changed = true;

            if(prev!=null && value!=null){
                if(prev instanceof Integer){
                    changed = (((Integer)prev).intValue() == ((Integer)value).intValue())?false:true;
                }else if(prev instanceof Boolean){
                    changed = (((Boolean)prev).booleanValue() == ((Boolean)value).booleanValue())?false:true;
                }else if(prev instanceof String){
                    changed = (((String)prev).compareTo(((String)value)) == 0)?false:true;
                }else{
                    changed = !(prev.equals(value));
                }
            }

            if (changed) {
                modified = true;
                PropertyStore item = items.get(id);
                item.setProperty(name, value);

                markDirty(id);
                int type = item.getIntProperty("type");
                for (Object observer : observers) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An id with no store makes the lookup throw; the exception is printed and null is returned,
     * which the getters turn into their defaults.
     */
    protected final Object getProperty(int id, String name) {
        Object result = null;
        try {
            PropertyStore data = items.get(id);
            result = data.getProperty(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
