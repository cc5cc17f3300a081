/*
 * Records changes to a drawing model as Swing undoable edits. attach registers the manager on the
 * root shape collection, on the solver's rule listeners, and on each selected shape plus the
 * connectors attached to it, then opens a CompoundEdit. Model, shape-list and rule events then
 * become PropertyEdit, FormatEdit, ShapeListEdit or RuleEdit entries in that compound, and
 * selection changes become SelectEdit entries. detach records the final selection, unregisters
 * everything and ends the compound. finish then passes the compound to the subclass's recordEdit
 * if any counted edit was added. Calls must run attach, detach, finish in that order, because
 * finish clears compoundEdit and detach dereferences it.
 */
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

import javax.swing.undo.AbstractUndoableEdit;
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
        // A multi-property value is a map from each key to its old value. Every entry becomes its
        // own edit inside a nested CompoundEdit, which is ended here so the whole group undoes and
        // redoes as one step.
        if (key == IShape.MULTI_PROPERTY) {
            HashMap map = (HashMap) value;
            CompoundEdit edit = new CompoundEdit();

            for (Key newKey : (Set<Key>) map.keySet()) {
                edit.addEdit(createEdit(target, newKey, map.get(newKey)));
            }
            edit.end();

            return edit;
        } else if (ShapeTypeUtil.isEffectKey(key)) {
            Format newFormat = (Format) value;
            return new DrawingUndoManager.FormatEdit(target, key, newFormat);
        } else {
            return new DrawingUndoManager.PropertyEdit(target, key, value);
        }
    }

    /**
     * Drops the edit when there is no compound or when detach has already ended it. editCount
     * counts only edits added here, so finish can tell whether anything besides selection changes
     * was recorded.
     */
    private void addEditIfActive(UndoableEdit edit) {
        if (compoundEdit == null || !compoundEdit.isInProgress())
            return;

        compoundEdit.addEdit(edit);
        editCount++;
    }

    /**
     * Attach this manager to drawing model.
     */
    public final void attach() {
        ShapeContainer container = getContainer();
        // With no container the manager registers nothing and opens no compound.
        if (container == null)
            return;

        SolverContainer solverContainer = container.getSolverContainer();
        ShapeCollection root = container.getChildContainer();
        root.addListener(this);
        // The rule listener list is created on demand when the solver has none yet.
        if (solverContainer.ruleListeners == null)
            solverContainer.ruleListeners = new ArrayList();
        solverContainer.ruleListeners.add(this);
        // The selection captured here is the before side of every SelectEdit, since this field is
        // not reassigned until detach clears it.
        selection = root.selectedRange();
        trackShapes(selection);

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

        // Only connectors skip the rule lookup. For every other shape, each connector that a
        // ConnectorRule joins to it is tracked too, so edits to attached connectors are recorded
        // as well.
        int n = range.shapes.size();

        for (int t = 0; t < n; t += 1) {
            IShape shape = range.getShape(t);
            trackShape(shape);
            if (!ShapeTypeUtil.isConnectorType(shape.getShapeType())) {
                ConnectorRule[] rules = ShapeUtil.getConnectorRules(shape);
                for (int i = 0; i < rules.length; i++) {
                    // trackShape skips a null result, so a rule whose connector is not found adds
                    // nothing.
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
        // The set keeps the listener from being registered twice when a shape is reached both
        // directly and through a connector rule or a group.
        if (shape != null && !trackedShapes.contains(shape)) {
            shape.addModelListener(this);
            trackedShapes.add(shape);
        }

        // Group children are tracked recursively even when the group was already tracked. The set
        // keeps each child from being added twice.
        if (shape instanceof GroupShape) {
            trackShapes(((GroupShape) shape).getChildren());
        }
    }

    /**
     * Records the selection as an edit.
     */
    protected void recordSelection() {
        ShapeCollection root = getContainer().getChildContainer();
        // The edit goes straight into the compound without addEditIfActive. It therefore does not
        // raise editCount, and compoundEdit must be non-null here.
        compoundEdit.addEdit(new DrawingUndoManager.SelectEdit(this, selection, root
                .selectedRange()));
    }

    /**
     * Detaches this manager.
     */
    public final void detach() {
        ShapeContainer container = getContainer();
        // The final selection is recorded before the compound is ended, because an ended
        // CompoundEdit rejects further edits.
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
        // Ending the compound makes addEditIfActive drop any later events, and it lets the
        // compound itself be undone.
        compoundEdit.end();
    }

    /**
     * Finishes recording.
     */
    public final void finish() {
        // A session holding only selection edits has editCount 0 and is discarded rather than
        // passed to recordEdit.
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
        if (key == IShape.TEXT_FORMAT) {
            TextFormat oldFormat = evt.oldValue != null ? (TextFormat) evt.oldValue : null;
            onTextFormatChanged(oldFormat);
        }
        // Non-reset keys record the event's old value as a property or format edit. A change of
        // the selection flag records the whole selection instead.
        if (ShapeTypeUtil.isNonResetKey(key)) {
            if (compoundEdit == null)
                return;
            IShape shape = (IShape) evt.getSource();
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
        // Shape-list and rule events are ignored once finish has cleared the compound.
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


    /**
     * Puts back the previous value of one property of a shape, or the new one again.
     */
    static class PropertyEdit extends AbstractUndoableEdit {

        private static final long serialVersionUID = 1L;

        private final IShape shape;
        private final Key key;
        /** the value on the other side of the edit; null when the property was not defined */
        private Object value;

        PropertyEdit(IShape shape, Key key, Object oldValue) {
            this.shape = shape;
            this.key = key;
            this.value = oldValue;
        }

        /** Sets the kept value and keeps the one it replaces. */
        protected void swap() {
            // Example: the property held 5 before the change and holds 7 now. Undo writes 5 and
            // keeps 7; redo writes 7 and keeps 5. A null kept value removes the key, so a property
            // that was undefined before becomes undefined again.
            Object current = shape.isDefined(key) ? shape.getOwnValue(key) : null;
            if (value == null) {
                shape.remove(key);
            } else {
                shape.put(key, value);
            }
            value = current;
        }

        @Override
        public void undo() {
            // super.undo throws when the edit is not in an undoable state, so swap runs only on a
            // valid transition; redo relies on super.redo the same way.
            super.undo();
            swap();
        }

        @Override
        public void redo() {
            super.redo();
            swap();
        }
    }

    /**
     * Puts back the previous format of a shape (fill, line, effects...), or the new one again.
     */
    static class FormatEdit extends PropertyEdit {

        private static final long serialVersionUID = 1L;

        FormatEdit(IShape shape, Key key, Format oldFormat) {
            // The stored value is what copyFormat returns, not the event's Format object. A null
            // old format still leads to removing the key on undo.
            super(shape, key, oldFormat == null ? null : oldFormat.copyFormat());
        }
    }

    /**
     * Puts back a shape inserted into or removed from a collection.
     */
    static class ShapeListEdit extends AbstractUndoableEdit {

        private static final long serialVersionUID = 1L;

        private final ShapeListChangeEvent event;

        ShapeListEdit(ShapeListChangeEvent event) {
            this.event = event;
        }

        private void remove() {
            event.getCollection().removeShape(event.oldShape);
        }

        private void insert() {
            ShapeCollection collection = event.getCollection();
            // The index is clamped to the current size. An event at index 5 on a collection now
            // holding 3 shapes inserts at position 3.
            collection.insert(Math.min(event.index, collection.size()), event.oldShape);
        }

        @Override
        public void undo() {
            super.undo();
            // Undoing an insertion removes the shape, and undoing any other event type reinserts
            // it. Redo does the reverse.
            if (event.type == ShapeListChangeEvent.INSERTED) {
                remove();
            } else {
                insert();
            }
        }

        @Override
        public void redo() {
            super.redo();
            if (event.type == ShapeListChangeEvent.INSERTED) {
                insert();
            } else {
                remove();
            }
        }
    }

    /**
     * Puts back the previous rule of a solver, or the new one again.
     */
    static class RuleEdit extends AbstractUndoableEdit {

        private static final long serialVersionUID = 1L;

        private final Rule oldRule;
        private final Rule newRule;
        private final SolverContainer solver;

        RuleEdit(Rule oldRule, Rule newRule, SolverContainer solver) {
            this.oldRule = oldRule;
            this.newRule = newRule;
            this.solver = solver;
        }

        @Override
        public void undo() {
            super.undo();
            // A null old rule means the rule was newly added, so undo removes the entry stored
            // under the new rule's ID.
            if (oldRule != null) {
                solver.rules.put(oldRule.ruleID, oldRule);
            } else {
                solver.rules.remove(newRule.ruleID);
            }
        }

        @Override
        public void redo() {
            super.redo();
            solver.rules.put(newRule.ruleID, newRule);
        }
    }

    /**
     * Puts back the selection of the shapes as it was before the edit, or after it again.
     */
    static class SelectEdit extends AbstractUndoableEdit {

        private static final long serialVersionUID = 1L;

        private final DrawingUndoManager manager;
        private final ShapeRange before;
        private final ShapeRange after;

        SelectEdit(DrawingUndoManager manager, ShapeRange before, ShapeRange after) {
            this.manager = manager;
            this.before = before;
            this.after = after;
        }

        private void select(ShapeRange selected) {
            ShapeCollection root = manager.getContainer().getChildContainer();
            // Only the top-level shapes of the root collection are visited. Each is selected
            // exactly when the range contains it, and a null range deselects them all.
            for (int i = 0, n = root.size(); i < n; i++) {
                IShape shape = root.getShape(i);
                shape.setSelected(selected != null && selected.containsShape(shape));
            }
        }

        @Override
        public void undo() {
            super.undo();
            select(before);
        }

        @Override
        public void redo() {
            super.redo();
            select(after);
        }
    }
}
