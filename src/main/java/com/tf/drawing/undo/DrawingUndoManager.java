package com.tf.drawing.undo;

import com.tf.drawing.DrawingModelEvent;
import com.tf.drawing.DrawingModelListener;
import com.tf.drawing.Format;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.IShape.Key;
import com.tf.drawing.Rule;
import com.tf.drawing.Rule.ConnectorRule;
import com.tf.drawing.RuleListener;
import com.tf.drawing.RuleListener2;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.ShapeContainer;
import com.tf.drawing.ShapeListChangeEvent;
import com.tf.drawing.ShapeRange;
import com.tf.drawing.SolverContainer;
import com.tf.drawing.TextFormat;
import com.tf.drawing.util.ShapeTypeUtil;
import com.tf.drawing.util.ShapeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

/**
 * A abstract class for tracking editing activities and recording them as UndoableEdit.
 */
public abstract class DrawingUndoManager implements DrawingModelListener,
        RuleListener, RuleListener2 {
    /**
     * The current selection.
     */
    protected ShapeRange selection;
    /**
     * The compound for collecting small edits.
     */
    protected CompoundEdit compoundEdit;
    /**
     * The edit count
     */
    protected int editCount;
    /**
     * The shape set for tracking.
     */
    protected Set<IShape> trackedShapes;

    /**
     * Creates an UndoableEdit.
     * 
     * @param target
     *        the shape
     * @param key
     *        the property key.
     * @param value
     *        the value.
     * @return The value
     */
    private UndoableEdit createEdit(IShape target, Key key, Object value) {
        // A multi-property change carries a map of key to old value; each entry becomes its own
        // edit inside one compound, so they undo together.
        if (key == IShape.MULTI_PROPERTY) {
            HashMap map = (HashMap) value;
            CompoundEdit edit = new CompoundEdit();

            for (Key newKey : (Set<Key>) map.keySet()) {
                edit.a(createEdit(target, newKey, map.get(newKey)));
            }
            // The nested compound is closed here so it can be undone as one unit once added.
            edit.d();

            return edit;
        } else if (ShapeTypeUtil.isEffectKey(key)) {
            Format newFormat = (Format) value;
            return new DrawingUndoManager.FormatEdit(target, key, newFormat);
        } else {
            return new DrawingUndoManager.PropertyEdit(target, key, value);
        }
    }

    private void addEditIfActive(UndoableEdit edit) {
        // Edits arriving before attach, after finish, or after the compound is closed are dropped
        // and not counted.
        if (compoundEdit == null || !compoundEdit.inProgress)
            return;

        compoundEdit.a(edit);
        // editCount decides in finish whether anything is handed to recordEdit.
        editCount++;
    }

    /**
     * Attach this manager to drawing model.
     */
    public final void attach() {
        ShapeContainer container = getContainer();
        // With no container the manager stays unattached and compoundEdit stays null, so every
        // listener callback returns early.
        if (container == null)
            return;

        SolverContainer solverContainer = container.getSolverContainer();
        ShapeCollection root = container.getChildContainer();
        root.addListener(this);
        // The rule listener list is created lazily, so it may be null until the first manager
        // attaches.
        if (solverContainer.ruleListeners == null)
            solverContainer.ruleListeners = new ArrayList();
        solverContainer.ruleListeners.add(this);
        selection = root.selectedRange();
        // Tracking starts from the selection at attach time; only those shapes, their group
        // children and their connectors report changes.
        trackShapes(selection);

        // Counting restarts here so edits from an earlier session do not trigger recording.
        editCount = 0;
        compoundEdit = new CompoundEdit();
    }

    /**
     * Tracks all shapes and related shapes.
     * 
     * @param range
     */
    private void trackShapes(ShapeRange range) {
        ShapeContainer container = getContainer();
        if (trackedShapes == null) {
            trackedShapes = new HashSet();
        }

        int n = range.shapes.size();

        for (int t = 0; t < n; t += 1) {
            IShape shape = range.getShape(t);
            trackShape(shape);
            // Connectors attached to a selected shape are tracked too, because moving the shape
            // changes them; connectors themselves are not expanded further.
            if (!ShapeTypeUtil.isConnectorType(shape.getShapeType())) {
                ConnectorRule[] rules = ShapeUtil.getConnectorRules(shape);
                for (int i = 0; i < rules.length; i++) {
                    // findShapeById may return null; trackShape ignores null.
                    trackShape(container.findShapeById(rules[i].connectorID));
                }
            }
        }
    }

    /**
     * Begins to track a shape.
     * 
     * @param shape
     */
    private void trackShape(IShape shape) {
        // The set prevents registering the listener twice for a shape reached along several paths.
        if (shape != null && !trackedShapes.contains(shape)) {
            shape.addModelListener(this);
            trackedShapes.add(shape);
        }

        // Group children are tracked recursively, even if the group itself was already tracked.
        if (shape instanceof GroupShape) {
            trackShapes(((GroupShape) shape).getChildren());
        }
    }

    /**
     * Records the selection as an edit.
     */
    protected void recordSelection() {
        ShapeCollection root = getContainer().getChildContainer();
        // The selection edit is added directly, bypassing addEditIfActive, so it does not count
        // toward editCount.
        compoundEdit.a(new DrawingUndoManager.SelectEdit(this, selection, root
                .selectedRange()));
    }

    /**
     * Detaches this manager.
     */
    public final void detach() {
        ShapeContainer container = getContainer();
        // The final selection is recorded before listeners are removed, while the root range can
        // still be read.
        recordSelection();
        for (IShape shape : trackedShapes) {
            shape.removeModelListener(this);
        }
        trackedShapes.clear();
        container.getChildContainer().removeListener(this);
        SolverContainer solverContainer = container.getSolverContainer();
        if (solverContainer.ruleListeners != null) {
            solverContainer.ruleListeners.remove(this);
        }
        selection = null;
        // Closing the compound means later edits are ignored by addEditIfActive; finish must
        // follow to pass it on.
        compoundEdit.d();
    }

    /**
     * Finishes recording.
     */
    public final void finish() {
        // A session with only selection edits records nothing.
        if (editCount != 0) {
            recordEdit(compoundEdit);
        }
        compoundEdit = null;
        editCount = 0;
    }

    /**
     * A callback for subclass.
     * 
     * @param oldFormat
     */
    public void onTextFormatChanged(TextFormat oldFormat) {
    }

    /* ~ ***********************| Listeners & Observers |***********************~ */
    /**
     * {@inheritDoc}
     */
    @Override
    public final void onModelChanged(DrawingModelEvent evt) {
        Key key = evt.key;
        // The subclass callback runs for text format changes even when no compound is active.
        if (key == IShape.TEXT_FORMAT) {
            TextFormat oldFormat = evt.oldValue != null ? (TextFormat) evt.oldValue : null;
            onTextFormatChanged(oldFormat);
        }
        if (ShapeTypeUtil.isNonResetKey(key)) {
            if (compoundEdit == null)
                return;
            IShape shape = (IShape) evt.getSource();
            // The old value is recorded, so undoing the edit restores the state before the change.
            UndoableEdit edit = createEdit(shape, key, evt.oldValue);
            addEditIfActive(edit);
        } else if (key == IShape.SELECTED) {
            recordSelection();
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onShapeListChanged(ShapeListChangeEvent evt) {
        if (compoundEdit == null)
            return;

        UndoableEdit edit = new DrawingUndoManager.ShapeListEdit(evt);
        addEditIfActive(edit);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void ruleChanged(Rule old, Rule newRule) {
        if (compoundEdit == null)
            return;
        UndoableEdit edit = new DrawingUndoManager.RuleEdit(old, newRule, getContainer().getSolverContainer());
        addEditIfActive(edit);
    }

    /* ~ ******************************| Getters |*************************************~ */
    /**
     * Returns the shape container this manager works on.
     */
    public abstract ShapeContainer getContainer();

    /* ~ ******************************| For Subclass |*********************************~ */
    /**
     * Receives recorded UndoableEdit.
     * 
     * @param edit
     *        The undoable.
     */
    public abstract void recordEdit(UndoableEdit edit);

}
