package com.lordedor.animation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The slide animation timing engine, in Java. A slide's timing tree (p:timing, described node by
 * node through an AnimationHandle) is played against the shapes' variables (ShapeAnimationState):
 * par children start together, seq children one after another, a start condition's delay shifts
 * a node, an indefinite delay waits for OnClick. Behaviours (set, anim, animEffect, animMotion,
 * animRot, animScale, animClr) write the current values Update computes at a wall-clock time.
 * Objects are known by handle (register); node ids are those of the document.
 */
public final class AnimationEngine {

    // node kinds
    static final int PAR = 1, SEQ = 2, EXCL = 3, ANIM = 4, SET = 5, CLR = 6, EFFECT = 7, MOTION = 8, ROT = 9,
            SCALE = 10, CMD = 11, AUDIO = 12, VIDEO = 13;

    // root actor states (GetRootActorState)
    public static final int STATE_IDLE = 0, STATE_PLAYING = 1, STATE_WAITING = 2, STATE_FINISHED = 4;

    /**
     * The one engine that every AnimationContext uses; handles have meaning only inside it.
     */
    private static final AnimationEngine INSTANCE = new AnimationEngine();

    public static AnimationEngine getInstance() {
        return INSTANCE;
    }

    private final Map<Long, Object> objects = new HashMap<>();
    /**
     * Handles count from 1, so 0 is never issued and serves as "no actor" in rootActor and in
     * MakeActors' result.
     */
    private long nextHandle = 1;

    synchronized long register(Object o) {
        long h = nextHandle++;
        objects.put(h, o);
        return h;
    }

    synchronized void unregister(long handle) {
        objects.remove(handle);
    }

    /**
     * An unknown or unregistered handle gives null, and the public calls then return without
     * effect or with a default.
     */
    synchronized Object lookup(long handle) {
        return objects.get(handle);
    }

    /**
     * The handle must name a Variables object, or the cast throws ClassCastException.
     */
    Variables vars(long handle) {
        return (Variables) lookup(handle);
    }

    private Factory factory(long handle) {
        return (Factory) lookup(handle);
    }

    /**
     * The node that the last Set<kind> call added, which the property setters and SetOK act on; it
     * is null before the first such call.
     */
    private Node cur(long handle) {
        Factory f = factory(handle);
        return f == null ? null : f.current;
    }

    // ---------------------------------------------------------------- model

    static final class Cond {
        /**
         * Scheduling reads only delay, in ms, and indefinite, which makes the node wait for a
         * click.
         */
        int event;
        int delay;
        boolean indefinite;
    }

    static final class Tav {
        double time; // 0..1
        String formula;
        /**
         * value is a Double, Boolean, String or rgb long, as the AddTav* calls store it.
         */
        Object value;
    }

    static final class Node {
        final int id;
        final int kind;
        final List<Node> children = new ArrayList<>();
        final List<Cond> startConds = new ArrayList<>();
        final List<String> attrNames = new ArrayList<>();
        final List<Tav> tavs = new ArrayList<>();
        /**
         * In ms. A positive value on a container overrides the end its children give; an unset or
         * negative value makes a leaf instant.
         */
        int duration = Integer.MIN_VALUE; // unset
        int repeatCount = 1;
        /**
         * -1 means the node takes its parent's preset class, in markTargets and applyNode.
         */
        int presetClass = -1;
        /**
         * 0 drops the behaviour's values once it has ended, unless a preset class is in force; any
         * other value keeps them.
         */
        int fill;
        /**
         * The shape id the node animates, which is the key into Variables.shapes.
         */
        long target;
        String by, from, to;
        Object toValue;
        String filter;
        int transition = 0; // 0 in, 1 out, 2 none
        double[] motionBy, motionFrom;
        String path;
        /**
         * Rotations are in degrees; NaN means not given.
         */
        double rotBy = Double.NaN, rotFrom = Double.NaN, rotTo = Double.NaN;
        double[] scaleBy, scaleFrom, scaleTo;
        /**
         * Colours are rgb longs with the alpha bits set, so they are never negative, and -1 marks
         * a colour that was not given.
         */
        long color = -1, colorFrom = -1, colorTo = -1;
        boolean autoReverse;
        // schedule
        double begin;
        /**
         * ms from the actor's start, rewritten by the schedule of every Update; +infinity while a
         * click the node waits for hasn't come.
         */
        double end;

        Node(int id, int kind) {
            this.id = id;
            this.kind = kind;
        }

        boolean isContainer() {
            return kind == PAR || kind == SEQ || kind == EXCL;
        }

        boolean waitsForClick() {
            for (Cond c : startConds) {
                if (c.indefinite) {
                    return true;
                }
            }
            return false;
        }

        /**
         * The latest of the resolved delays, e.g. conditions of 0 and 500 give 500. An indefinite
         * condition adds nothing here, because schedule adds the click time.
         */
        int delay() {
            int d = 0;
            for (Cond c : startConds) {
                if (!c.indefinite) {
                    d = Math.max(d, c.delay);
                }
            }
            return d;
        }
    }

    /** The tree an AnimationHandle describes. */
    static final class Factory {
        /**
         * Nodes by document id, in the order they were described; a second node with the same id
         * replaces the first in the map.
         */
        final Map<Integer, Node> nodes = new LinkedHashMap<>();
        Node current;
        /**
         * The first node closed with parent 0 or with an unknown parent.
         */
        Node root;
    }

    static final class ShapeVars {
        boolean visible = true;
        /**
         * The defaults (visible, unrotated, scale 1, opacity 1) are also what the getters return
         * when no shape is selected.
         */
        double x, y, w, h, rotate, scaleX = 1, scaleY = 1, opacity = 1;
        long color;
        boolean filled, stroked, flipH, flipV;
        int effectFilter; // AnimFilter ordinal, 0 none
        double effectProgress;
        int effectTransition; // AnimTransition ordinal, 0 none
        int presetClass; // AnimPresetClass ordinal, 0 none

        void copyFrom(ShapeVars o) {
            visible = o.visible;
            x = o.x;
            y = o.y;
            w = o.w;
            h = o.h;
            rotate = o.rotate;
            scaleX = o.scaleX;
            scaleY = o.scaleY;
            opacity = o.opacity;
            color = o.color;
            filled = o.filled;
            stroked = o.stroked;
            flipH = o.flipH;
            flipV = o.flipV;
            effectFilter = o.effectFilter;
            effectProgress = o.effectProgress;
            effectTransition = o.effectTransition;
            presetClass = o.presetClass;
        }

        boolean sameAs(ShapeVars o) {
            return visible == o.visible && x == o.x && y == o.y && w == o.w && h == o.h && rotate == o.rotate
                    && scaleX == o.scaleX && scaleY == o.scaleY && opacity == o.opacity && color == o.color
                    && filled == o.filled && effectFilter == o.effectFilter && effectProgress == o.effectProgress
                    && effectTransition == o.effectTransition && presetClass == o.presetClass;
        }
    }

    static final class ShapeEntry {
        /**
         * start holds the document's values, with markTargets' hiding; current holds what the last
         * Update computed; shown holds what was last read out.
         */
        final ShapeVars start = new ShapeVars();
        final ShapeVars current = new ShapeVars();
        final ShapeVars shown = new ShapeVars();
        /**
         * True at first, so every shape is read out once.
         */
        boolean changed = true;
        boolean effect; // an animEffect plays on it: its bitmap is kept for the filter
    }

    /** The variables of one slide's shapes. */
    static final class Variables {
        ShapeAnimationState owner;
        final Map<Long, ShapeEntry> shapes = new LinkedHashMap<>();
        /**
         * The entry that the Set* shape calls write, between StartVariableInput and
         * FinishVariableInput.
         */
        ShapeEntry input;
        ShapeVars selected;
        ShapeEntry selectedEntry;

        void select(long id) {
            // An unknown id clears both, so the Get* calls fall back to the defaults.
            selectedEntry = shapes.get(id);
            selected = null;
            if (selectedEntry != null) {
                selected = new ShapeVars();
                selected.copyFrom(selectedEntry.current);
            }
        }
    }

    /**
     * Weak references let a context that is no longer used be collected; MakeActors skips the
     * cleared ones.
     */
    private final List<java.lang.ref.WeakReference<AnimationContext>> contexts = new ArrayList<>();

    /** Contexts are told their root actor when a session they hold makes its actors. */
    synchronized void addContext(AnimationContext c) {
        contexts.add(new java.lang.ref.WeakReference<>(c));
    }

    /** A played tree: its root, its clock and the clicks it has had. */
    static final class Actor {
        Node root;
        Variables vars;
        double startTime = Double.NaN;
        double now;
        /**
         * Click-waiting nodes in preorder; the i-th recorded click time resolves the i-th node.
         */
        final List<Node> clickNodes = new ArrayList<>();
        final List<Double> clickTimes = new ArrayList<>();
        /**
         * OnClick counts them, and the next Update turns them into click times.
         */
        int pendingClicks;
        /** A click came after the last click step: the slide may move on once everything has played. */
        boolean seekClicked;
        int state = STATE_IDLE;
    }

    // ---------------------------------------------------------------- building

    private void add(long h, int id, int kind) {
        // An unknown factory handle ignores the call. The new node becomes current before SetOK
        // closes it.
        Factory f = factory(h);
        if (f == null) {
            return;
        }
        Node n = new Node(id, kind);
        f.nodes.put(id, n);
        f.current = n;
    }

    public void SetParallel(long h, int id) { add(h, id, PAR); }
    public void SetSequence(long h, int id) { add(h, id, SEQ); }
    public void SetExeclusive(long h, int id) { add(h, id, EXCL); }
    public void SetAnim(long h, int id) { add(h, id, ANIM); }
    public void SetSet(long h, int id) { add(h, id, SET); }
    public void SetAnimClr(long h, int id) { add(h, id, CLR); }
    public void SetAnimEffect(long h, int id) { add(h, id, EFFECT); }
    public void SetAnimMotion(long h, int id) { add(h, id, MOTION); }
    public void SetAnimRot(long h, int id) { add(h, id, ROT); }
    public void SetAnimScale(long h, int id) { add(h, id, SCALE); }
    public void SetCmd(long h, int id) { add(h, id, CMD); }
    public void SetAudio(long h, int id) { add(h, id, AUDIO); }

    /** animMotion is described as SetAnimMotion followed by SetVideo with the same id: keep the motion node. */
    public void SetVideo(long h, int id) {
        // Only a different id adds a video node; with the motion's id nothing is added, and
        // current stays the motion node.
        Node n = cur(h);
        if (n == null || n.id != id) {
            add(h, id, VIDEO);
        }
    }

    /** Closes the node being described and hangs it under its parent (0: it is the root). */
    public void SetOK(long h, int parentId) {
        // A repeated SetOK for the same node adds no duplicate child, and a second parentless node
        // leaves root unchanged.
        Factory f = factory(h);
        if (f == null || f.current == null) {
            return;
        }
        Node n = f.current;
        Node parent = f.nodes.get(parentId);
        if (parentId == 0 || parent == null) {
            if (f.root == null) {
                f.root = n;
            }
        } else if (!parent.children.contains(n)) {
            parent.children.add(n);
        }
    }

    public void SetAnimBy(long h, String v) { Node n = cur(h); if (n != null) n.by = v; }
    public void SetAnimFrom(long h, String v) { Node n = cur(h); if (n != null) n.from = v; }
    public void SetAnimTo(long h, String v) { Node n = cur(h); if (n != null) n.to = v; }
    /**
     * These settings are accepted and dropped: they don't change the schedule, and applyNode
     * interpolates linearly.
     */
    public void SetAnimCalcMode(long h, int mode) { }
    public void SetClrSpc(long h, int space) { }
    public void SetDir(long h, int dir) { }
    public void SetAccel(long h, int permyriad) { }
    public void SetDecel(long h, int permyriad) { }
    public void SetSpd(long h, int permyriad) { }
    public void SetTmFilter(long h, String filter) { }
    public void SetPresetId(long h, int id) { }
    public void SetPresetClass(long h, int c) { Node n = cur(h); if (n != null) n.presetClass = c; }
    public void SetFill(long h, int fill) { Node n = cur(h); if (n != null) n.fill = fill; }
    public void SetAutoRev(long h, boolean rev) { Node n = cur(h); if (n != null) n.autoReverse = rev; }
    public void SetPath(long h, String path) { Node n = cur(h); if (n != null) n.path = path; }
    public void SetEffectFilter(long h, String filter) { Node n = cur(h); if (n != null) n.filter = filter; }
    public void SetEffectTranstion(long h, int t) { Node n = cur(h); if (n != null) n.transition = t; }
    public void SetAnimMotionFrom(long h, double dx, double dy) { Node n = cur(h); if (n != null) n.motionFrom = new double[] { dx / 100.0, dy / 100.0 }; }
    /**
     * Rotations arrive in 60000ths of a degree, so 5400000 gives 90.
     */
    public void SetAnimRotationBy(long h, int v) { Node n = cur(h); if (n != null) n.rotBy = v / 60000.0; }
    public void SetAnimRotationFrom(long h, int v) { Node n = cur(h); if (n != null) n.rotFrom = v / 60000.0; }
    public void SetAnimRotationTo(long h, int v) { Node n = cur(h); if (n != null) n.rotTo = v / 60000.0; }
    /**
     * Scales arrive in 100000ths, so 150000 gives 1.5.
     */
    public void SetAnimScaleBy(long h, double x, double y) { Node n = cur(h); if (n != null) n.scaleBy = new double[] { x / 100000.0, y / 100000.0 }; }
    public void SetAnimScaleFrom(long h, double x, double y) { Node n = cur(h); if (n != null) n.scaleFrom = new double[] { x / 100000.0, y / 100000.0 }; }
    public void SetAnimScaleTo(long h, double x, double y) { Node n = cur(h); if (n != null) n.scaleTo = new double[] { x / 100000.0, y / 100000.0 }; }
    public void SetAnimClrFrom(long h, int r, int g, int b) { Node n = cur(h); if (n != null) n.colorFrom = rgb(r, g, b); }
    public void SetAnimClrTo(long h, int r, int g, int b) { Node n = cur(h); if (n != null) n.colorTo = rgb(r, g, b); }
    public void SetToBool(long h, boolean v) { Node n = cur(h); if (n != null) n.toValue = v; }
    /**
     * Numbers are stored as Double, the type that setAttr reads as a number.
     */
    public void SetToInt(long h, int v) { Node n = cur(h); if (n != null) n.toValue = (double) v; }
    public void SetToFloat(long h, float v) { Node n = cur(h); if (n != null) n.toValue = (double) v; }
    public void SetToString(long h, String v) { Node n = cur(h); if (n != null) n.toValue = v; }
    public void SetToColor(long h, int r, int g, int b) { Node n = cur(h); if (n != null) n.toValue = rgb(r, g, b); }

    public void SetTargetElement(long h, int targetType, int targetId) {
        Node n = cur(h);
        // Type 2 sets the target even when the id is 0; other types set only a nonzero id, so a 0
        // leaves an earlier target in place.
        if (n != null && targetType == 2) {
            n.target = targetId;
        } else if (n != null && targetId != 0) {
            n.target = targetId;
        }
    }

    public void AddAttrName(long h, String name) { Node n = cur(h); if (n != null) n.attrNames.add(name); }

    /**
     * Only event, delay and indefinite are kept; the target arguments are not stored.
     */
    public void AddStartCond(long h, int event, int delay, boolean indefinite, int targetKind, int targetId) {
        Node n = cur(h);
        if (n != null) {
            Cond c = new Cond();
            c.event = event;
            c.delay = delay;
            c.indefinite = indefinite;
            n.startConds.add(c);
        }
    }

    /**
     * Next and previous conditions are accepted and dropped; a click after the last click step
     * shows up through seekClicked instead.
     */
    public void AddNextCond(long h, int event, int delay, boolean indefinite, int targetKind, int targetId) { }
    public void AddPrevCond(long h, int event, int delay, boolean indefinite, int targetKind, int targetId) { }

    private void addTav(long h, int tm, boolean indefinite, String fmla, Object v) {
        Node n = cur(h);
        if (n != null) {
            Tav t = new Tav();
            // Times arrive in 100000ths of the duration, so 50000 gives 0.5; an indefinite time
            // counts as 0.
            t.time = indefinite ? 0 : tm / 100000.0;
            t.formula = fmla;
            t.value = v;
            n.tavs.add(t);
        }
    }

    public void AddTavBool(long h, int tm, boolean ind, String f, boolean v) { addTav(h, tm, ind, f, v); }
    public void AddTavFloat(long h, int tm, boolean ind, String f, float v) { addTav(h, tm, ind, f, (double) v); }
    public void AddTavInt(long h, int tm, boolean ind, String f, int v) { addTav(h, tm, ind, f, (double) v); }
    public void AddTavString(long h, int tm, boolean ind, String f, String v) { addTav(h, tm, ind, f, v); }
    public void AddTavColor(long h, int tm, boolean ind, String f, int r, int g, int b) { addTav(h, tm, ind, f, rgb(r, g, b)); }

    private static long rgb(int r, int g, int b) {
        // E.g. rgb(255, 0, 0) gives 0xFFFF0000.
        return 0xFF000000L | ((long) (r & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
    }

    // ---------------------------------------------------------------- shape variables

    public void StartVariableInput(long h, long shapeId) {
        // A second input for the same shape id replaces the first entry, values and flags
        // included.
        Variables v = vars(h);
        if (v != null) {
            ShapeEntry e = new ShapeEntry();
            v.shapes.put(shapeId, e);
            v.input = e;
        }
    }

    private ShapeVars inputStart(long h) {
        Variables v = vars(h);
        // Outside an input, the setters write into a fresh ShapeVars that is then dropped.
        return v == null || v.input == null ? new ShapeVars() : v.input.start;
    }

    public void SetVisible(long h, boolean b) { inputStart(h).visible = b; }
    public void SetX(long h, double d) { inputStart(h).x = d; }
    public void SetY(long h, double d) { inputStart(h).y = d; }
    public void SetW(long h, double d) { inputStart(h).w = d; }
    public void SetH(long h, double d) { inputStart(h).h = d; }
    public void SetRotate(long h, double d) { inputStart(h).rotate = d; }
    public void SetFillOn(long h, boolean b) { inputStart(h).filled = b; }
    public void SetFillColor(long h, long c) { inputStart(h).color = c; }
    public void SetStyleOpacity(long h, double d) { inputStart(h).opacity = d; }
    public void SetStrokeOn(long h, boolean b) { inputStart(h).stroked = b; }
    public void SetScaleX(long h, double d) { inputStart(h).scaleX = d; }
    public void SetScaleY(long h, double d) { inputStart(h).scaleY = d; }
    public void SetFlipH(long h, boolean b) { inputStart(h).flipH = b; }
    public void SetFlipV(long h, boolean b) { inputStart(h).flipV = b; }

    public void FinishVariableInput(long h) {
        Variables v = vars(h);
        if (v != null && v.input != null) {
            // current starts equal to start, so a shape that no node touches shows as it was
            // input.
            v.input.current.copyFrom(v.input.start);
            v.input = null;
        }
    }

    private ShapeVars out(long h, boolean current) {
        Variables v = vars(h);
        // With no shape selected by IsChanged, the reads get a fresh default ShapeVars.
        if (v == null || v.selectedEntry == null) {
            return new ShapeVars();
        }
        return current ? v.selectedEntry.current : v.selectedEntry.start;
    }

    public boolean IsChanged(long h, long shapeId) {
        Variables v = vars(h);
        if (v == null) {
            return false;
        }
        // This must come before the Get* calls, because it picks the shape they read.
        v.select(shapeId);
        return v.selectedEntry != null && v.selectedEntry.changed;
    }

    /** A shape with no effect filter among its animations is drawn from its model; otherwise from its bitmap. */
    public boolean IsDrawable(long h, long shapeId) {
        Variables v = vars(h);
        // An unknown shape counts as drawable.
        ShapeEntry e = v == null ? null : v.shapes.get(shapeId);
        return e == null || !e.effect;
    }

    public boolean IsVisible(long h, boolean current) { return out(h, current).visible; }
    public double GetScaleX(long h, boolean current) { return out(h, current).scaleX; }
    public double GetScaleY(long h, boolean current) { return out(h, current).scaleY; }
    public double GetRotate(long h, boolean current) { return out(h, current).rotate; }
    public boolean GetFlipH(long h, boolean current) { return out(h, current).flipH; }
    public boolean GetFlipV(long h, boolean current) { return out(h, current).flipV; }
    public double GetXShear(long h, boolean current) { return 0.0; }
    public int GetEffectFilter(long h, boolean current) { return out(h, current).effectFilter; }
    public double GetEffectProgress(long h, boolean current) { return out(h, current).effectProgress; }
    public int GetEffectTransition(long h, boolean current) { return out(h, current).effectTransition; }
    public int GetPresetClass(long h, boolean current) { return out(h, current).presetClass; }

    /** The selected shape's values have been read: it counts as unchanged until Update moves it. */
    public void FinishVariableOutput(long h) {
        Variables v = vars(h);
        if (v != null && v.selectedEntry != null) {
            v.selectedEntry.shown.copyFrom(v.selectedEntry.current);
            v.selectedEntry.changed = false;
        }
    }

    // ---------------------------------------------------------------- playing

    public void SetVariableExternFactory(long session, long varsHandle, int slideId) {
        // Binds the variables to the session's actor; Attach does the same and also marks the
        // targets.
        AnimationSession s = (AnimationSession) lookup(session);
        Variables v = vars(varsHandle);
        if (s != null && v != null) {
            actorOf(s).vars = v;
        }
    }

    /**
     * Actors keyed by session handle; that handle also serves as the root actor passed to Update,
     * OnClick and GetRootActorState.
     */
    private final Map<Long, Actor> actors = new HashMap<>();

    private synchronized Actor actorOf(AnimationSession s) {
        Actor a = actors.get(s.handle);
        if (a == null) {
            a = new Actor();
            actors.put(s.handle, a);
        }
        return a;
    }

    /** Builds the actor tree of the factory's timing tree; the context's root actor plays it. */
    public long MakeActors(long session, long factoryHandle, int slideId) {
        AnimationSession s = (AnimationSession) lookup(session);
        Factory f = factory(factoryHandle);
        // Returns 0 when the session or factory is unknown or when no root was closed.
        if (s == null || f == null || f.root == null) {
            return 0L;
        }
        // Rebuilding resets the actor: clicks, clock and state start over, so the next Update
        // counts as time 0.
        Actor a = actorOf(s);
        a.root = f.root;
        a.clickNodes.clear();
        collectClickNodes(f.root, a.clickNodes);
        a.clickTimes.clear();
        a.pendingClicks = 0;
        a.seekClicked = false;
        a.startTime = Double.NaN;
        a.state = STATE_IDLE;
        // The session's own context and every live context that holds the session learn the root
        // actor.
        s.context.rootActor = s.handle;
        synchronized (this) {
            for (java.lang.ref.WeakReference<AnimationContext> ref : contexts) {
                AnimationContext c = ref.get();
                if (c != null && c.session == s) {
                    c.rootActor = s.handle;
                }
            }
        }
        return s.handle;
    }

    public void Attach(long session, long varsHandle, int slideId) {
        // Call this after MakeActors: markTargets walks the actor's root, which is null before
        // MakeActors, and then nothing is marked.
        AnimationSession s = (AnimationSession) lookup(session);
        Variables v = vars(varsHandle);
        if (s != null && v != null) {
            actorOf(s).vars = v;
            markTargets(actorOf(s).root, -1, v, new java.util.HashSet<Long>());
            if (v.owner != null) {
                s.shapeState = v.owner;
            }
        }
    }

    /** In play order: a shape whose first animation is an entrance starts hidden; effect targets are marked. */
    private static void markTargets(Node n, int presetClass, Variables v, java.util.Set<Long> seen) {
        if (n == null) {
            return;
        }
        // pc is the nearest preset class found going up the tree.
        int pc = n.presetClass >= 0 ? n.presetClass : presetClass;
        ShapeEntry e = n.isContainer() ? null : v.shapes.get(n.target);
        // Only the first node per shape in tree order decides; under preset class 0 the shape
        // starts hidden.
        if (e != null && seen.add(n.target) && pc == 0) {
            e.start.visible = false;
            e.current.visible = false;
        }
        if (e != null && n.kind == EFFECT) {
            e.effect = true;
        }
        for (Node c : n.children) {
            markTargets(c, pc, v, seen);
        }
    }

    public void OnClick(long session, long shapeId) {
        // The click is only counted here; the next Update gives it a time.
        Actor a = actors.get(session);
        if (a != null) {
            a.pendingClicks++;
        }
    }

    public int GetRootActorState(long root) {
        Actor a = actors.get(root);
        // An unknown handle reads as IDLE.
        return a == null ? STATE_IDLE : a.state;
    }

    private static void collectClickNodes(Node n, List<Node> out) {
        // Preorder, so a seq's click steps are listed in the order they play.
        if (n.waitsForClick()) {
            out.add(n);
        }
        for (Node c : n.children) {
            collectClickNodes(c, out);
        }
    }

    /** Advances the tree to the wall-clock time (seconds) and recomputes the shapes' current values. */
    public void Update(long root, double seconds) {
        Actor a = actors.get(root);
        if (a == null || a.root == null || a.vars == null) {
            return;
        }
        // Seconds become ms. The first Update fixes the origin, so now is the number of ms since
        // that call.
        double nowMs = seconds * 1000.0;
        if (Double.isNaN(a.startTime)) {
            a.startTime = nowMs;
        }
        a.now = nowMs - a.startTime;
        // Each pending click takes the current time for the next unresolved click node; clicks
        // beyond the last node set seekClicked.
        while (a.pendingClicks > 0 && a.clickTimes.size() < a.clickNodes.size()) {
            a.clickTimes.add(a.now);
            a.pendingClicks--;
        }
        if (a.pendingClicks > 0) {
            a.seekClicked = true;
        }
        a.pendingClicks = 0;
        // The whole tree is rescheduled on every call, because a new click time can move every
        // later node.
        schedule(a, a.root, 0.0);
        // values
        for (ShapeEntry e : a.vars.shapes.values()) {
            // Values restart from start on every call, so a node that has stopped applying leaves
            // its attributes as the document set them.
            e.current.copyFrom(e.start);
            e.current.effectFilter = 0;
            e.current.effectProgress = 0;
            e.current.effectTransition = 0;
            e.current.presetClass = 0;
        }
        // Nodes apply in tree order, so a later node's value for the same attribute wins.
        applyNode(a, a.root, -1);
        for (ShapeEntry e : a.vars.shapes.values()) {
            // A shape counts as changed when its new values differ from those last read out.
            if (!e.current.sameAs(e.shown)) {
                e.changed = true;
            }
        }
        // state
        // Everything has played: the slide stays (waiting) until one more click asks for the next
        // one, as the main sequence's next action "seek" does; RenderThread moves on at FINISHED.
        if (a.root.end <= a.now) {
            a.state = a.seekClicked ? STATE_FINISHED : STATE_WAITING;
        } else if (a.clickTimes.size() < a.clickNodes.size() && nextUnresolvedBlocks(a) && !playsOn(a.root, a.now)) {
            a.state = STATE_WAITING;
        } else {
            a.state = STATE_PLAYING;
        }
    }

    private boolean nextUnresolvedBlocks(Actor a) {
        for (Node n : a.clickNodes) {
            if (Double.isInfinite(n.begin)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a behaviour under n has a resolved start and has not ended yet (playing or about to). */
    private static boolean playsOn(Node n, double now) {
        if (!n.isContainer()) {
            // A behaviour counts while its begin is resolved and now is before its end, including
            // one still waiting out its delay.
            return !Double.isInfinite(n.begin) && now < n.end;
        }
        for (Node c : n.children) {
            if (playsOn(c, now)) {
                return true;
            }
        }
        return false;
    }

    /** Sets begin/end (ms from the start) of n and its subtree; unresolved times are +infinity. */
    private void schedule(Actor a, Node n, double earliest) {
        // earliest is when the parent lets n start: the parent's begin in a par, or the previous
        // sibling's end in a seq.
        double begin = earliest + n.delay();
        if (n.waitsForClick()) {
            int i = a.clickNodes.indexOf(n);
            // A click node starts at its click or at earliest, whichever is later, plus its delay:
            // a click at 3000 with earliest 1000 begins at 3000.
            begin = i < a.clickTimes.size() ? Math.max(earliest, a.clickTimes.get(i)) + n.delay() : Double.POSITIVE_INFINITY;
        }
        n.begin = begin;
        if (n.isContainer()) {
            double end = begin;
            double t = begin;
            for (Node c : n.children) {
                // In a seq, each child starts at the previous child's end, so an unresolved child
                // makes every later one unresolved too.
                if (n.kind == SEQ) {
                    schedule(a, c, t);
                    t = c.end;
                    end = c.end;
                } else {
                    schedule(a, c, begin);
                    end = Math.max(end, c.end);
                }
            }
            if (n.duration > 0) {
                end = begin + n.duration;
            }
            n.end = end;
        } else {
            // An unset or negative duration makes a leaf instant, or 1 ms long for a set.
            int d = n.duration == Integer.MIN_VALUE || n.duration < 0 ? (n.kind == SET ? 1 : 0) : n.duration;
            int repeat = n.repeatCount > 0 ? n.repeatCount : 1;
            // E.g. 500 ms repeated twice with autoReverse ends 2000 ms after begin.
            n.end = begin + d * repeat * (n.autoReverse ? 2 : 1);
        }
    }

    private void applyNode(Actor a, Node n, int presetClass) {
        // A node that has not begun, including one with an unresolved begin, changes nothing.
        if (a.now < n.begin) {
            return;
        }
        int pc = n.presetClass >= 0 ? n.presetClass : presetClass;
        if (n.isContainer()) {
            for (Node c : n.children) {
                applyNode(a, c, pc);
            }
            return;
        }
        boolean ended = a.now >= n.end;
        // A fill-0 behaviour outside any preset class stops applying after its end; an instant
        // one, whose end equals its begin, still applies.
        if (ended && n.fill == 0 && n.end > n.begin && pc < 0) {
            return; // removed after its end
        }
        double length = n.end - n.begin;
        // p is the share played, from 0 to 1; an instant node is complete at once.
        double p = length <= 0 ? 1.0 : Math.min(1.0, (a.now - n.begin) / length);
        if (n.autoReverse) {
            // The node plays forward in the first half and back in the second: p 0.25 gives 0.5,
            // 0.75 gives 0.5 and 1 gives 0.
            p = p <= 0.5 ? p * 2 : (1 - p) * 2;
        }
        ShapeEntry e = a.vars.shapes.get(n.target);
        if (e == null) {
            return;
        }
        ShapeVars v = e.current;
        // The preset class is stored shifted by one, so 0 still means "none".
        v.presetClass = pc < 0 ? v.presetClass : pc + 1;
        switch (n.kind) {
            case SET:
                for (String attr : n.attrNames) {
                    // A set applies its value at once, to each of its attributes.
                    setAttr(v, e.start, attr, n.toValue, 1.0);
                }
                break;
            case ANIM:
                for (String attr : n.attrNames) {
                    // With a time list the value follows it; otherwise by, from and to
                    // interpolate.
                    Object val = n.tavs.isEmpty() ? byFromTo(v, e.start, attr, n, p) : tavValue(e.start, n.tavs, p);
                    setAttr(v, e.start, attr, val, 1.0);
                }
                break;
            case EFFECT:
                if (ended) {
                    break; // the effect is over: the shape shows as its other values say
                }
                v.effectFilter = filterOrdinal(n.filter);
                // Transition 0 (in) becomes 1, 1 (out) becomes 2, and 2 (none) becomes 0.
                v.effectTransition = n.transition == 0 ? 1 : n.transition == 1 ? 2 : 0;
                // the share played: shown of an entrance (TransitionRenderer), hidden of an exit (TransitionClipper)
                v.effectProgress = p;
                break;
            case MOTION: {
                // The motion's end comes from motionBy or else from the path's last point, and the
                // shape moves from start plus from to start plus by: path "M 0 0 L 0.25 0 E" at p
                // 0.5 from x 0.1 gives 0.225.
                double[] by = n.motionBy != null ? n.motionBy : pathEnd(n.path);
                if (by != null) {
                    double[] from = n.motionFrom != null ? n.motionFrom : new double[] { 0, 0 };
                    v.x = e.start.x + from[0] + (by[0] - from[0]) * p;
                    v.y = e.start.y + from[1] + (by[1] - from[1]) * p;
                }
                break;
            }
            case ROT:
                // by turns from the start rotation; otherwise the node reaches to from from, or
                // from the start rotation when from wasn't given.
                if (!Double.isNaN(n.rotBy)) {
                    v.rotate = e.start.rotate + n.rotBy * p;
                } else if (!Double.isNaN(n.rotTo)) {
                    double from = Double.isNaN(n.rotFrom) ? e.start.rotate : n.rotFrom;
                    v.rotate = from + (n.rotTo - from) * p;
                }
                break;
            case SCALE:
                if (n.scaleBy != null) {
                    // A scale by goes from 1 to by, not from the start scale: 1.5 at p 0.5 gives
                    // 1.25.
                    v.scaleX = 1 + (n.scaleBy[0] - 1) * p;
                    v.scaleY = 1 + (n.scaleBy[1] - 1) * p;
                } else if (n.scaleTo != null) {
                    double[] from = n.scaleFrom != null ? n.scaleFrom : new double[] { 1, 1 };
                    v.scaleX = from[0] + (n.scaleTo[0] - from[0]) * p;
                    v.scaleY = from[1] + (n.scaleTo[1] - from[1]) * p;
                }
                break;
            case CLR:
                // A colour animation needs a to colour; it also turns the fill on.
                if (n.colorTo >= 0) {
                    long from = n.colorFrom >= 0 ? n.colorFrom : e.start.color;
                    v.color = lerpColor(from, n.colorTo, p);
                    v.filled = true;
                }
                break;
            default:
                break;
        }
    }

    private static void setAttr(ShapeVars v, ShapeVars start, String attr, Object val, double p) {
        // Visibility treats "visible" or Boolean.TRUE as visible and anything else as hidden.
        if (val == null) {
            return;
        }
        if (attr.equals("style.visibility")) {
            v.visible = "visible".equals(val) || Boolean.TRUE.equals(val);
            return;
        }
        // A number comes as a Double or as a formula evaluated against the start values. Anything
        // else, or an unreadable formula, leaves v unchanged, and unknown attribute names are
        // ignored.
        double d = val instanceof Double ? (Double) val : val instanceof String ? eval((String) val, start) : Double.NaN;
        if (Double.isNaN(d)) {
            return;
        }
        switch (attr) {
            case "ppt_x": v.x = d; break;
            case "ppt_y": v.y = d; break;
            case "ppt_w": v.w = d; break;
            case "ppt_h": v.h = d; break;
            case "r":
            case "style.rotation": v.rotate = d; break;
            case "style.opacity": v.opacity = d; break;
            case "fill.opacity": v.opacity = d; break;
            default: break;
        }
    }

    private static Object byFromTo(ShapeVars v, ShapeVars start, String attr, Node n, double p) {
        // from defaults to the attribute's start value. to wins over by, and with neither, nothing
        // is set: from 0.2 to 0.6 at p 0.5 gives 0.4.
        double base = attrValue(start, attr);
        double from = n.from != null ? eval(n.from, start) : base;
        if (n.to != null) {
            double to = eval(n.to, start);
            return from + (to - from) * p;
        }
        if (n.by != null) {
            return from + eval(n.by, start) * p;
        }
        return null;
    }

    private static Object tavValue(ShapeVars start, List<Tav> tavs, double p) {
        // Finds the first key time at or after p and interpolates numbers from the previous key;
        // non-numbers hold the previous value until that time. E.g. keys 0 at time 0 and 10 at
        // time 1 give 2.5 at p 0.25, and past the last key its value holds.
        Tav prev = tavs.get(0);
        for (int i = 1; i < tavs.size(); i++) {
            Tav next = tavs.get(i);
            if (p <= next.time) {
                Object a = tavResolve(prev, start), b = tavResolve(next, start);
                if (a instanceof Double && b instanceof Double && next.time > prev.time) {
                    double f = (p - prev.time) / (next.time - prev.time);
                    return (Double) a + ((Double) b - (Double) a) * f;
                }
                return p < next.time ? a : b;
            }
            prev = next;
        }
        return tavResolve(prev, start);
    }

    private static Object tavResolve(Tav t, ShapeVars start) {
        // A string that evaluates as a formula becomes a Double; others, such as "visible", stay
        // strings.
        if (t.value instanceof String) {
            double d = eval((String) t.value, start);
            return Double.isNaN(d) ? t.value : (Object) d;
        }
        return t.value;
    }

    private static double attrValue(ShapeVars s, String attr) {
        // Any other name reads the opacity.
        switch (attr) {
            case "ppt_x": return s.x;
            case "ppt_y": return s.y;
            case "ppt_w": return s.w;
            case "ppt_h": return s.h;
            case "r":
            case "style.rotation": return s.rotate;
            default: return s.opacity;
        }
    }

    /** Evaluates a time-list formula: numbers, #ppt_x/#ppt_y/#ppt_w/#ppt_h, + - * / and brackets. */
    static double eval(String text, ShapeVars s) {
        try {
            // Spaces are removed first. Text left over after a full expression, or an error while
            // parsing, gives NaN.
            Expr e = new Expr(text.replace(" ", ""), s);
            double d = e.sum();
            return e.pos == e.text.length() ? d : Double.NaN;
        } catch (RuntimeException ex) {
            return Double.NaN;
        }
    }

    /**
     * Recursive descent: sum handles + and -, product handles * and /, and atom handles numbers,
     * names, brackets and unary minus, all left to right, so "1+2*3" gives 7.
     */
    private static final class Expr {
        final String text;
        final ShapeVars s;
        int pos;

        Expr(String text, ShapeVars s) {
            this.text = text;
            this.s = s;
        }

        double sum() {
            double v = product();
            while (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) {
                char op = text.charAt(pos++);
                double r = product();
                v = op == '+' ? v + r : v - r;
            }
            return v;
        }

        double product() {
            double v = atom();
            while (pos < text.length() && (text.charAt(pos) == '*' || text.charAt(pos) == '/')) {
                char op = text.charAt(pos++);
                double r = atom();
                v = op == '*' ? v * r : v / r;
            }
            return v;
        }

        double atom() {
            char c = text.charAt(pos);
            if (c == '-') {
                pos++;
                return -atom();
            }
            if (c == '(') {
                pos++;
                double v = sum();
                pos++;
                return v;
            }
            if (c == '#') {
                // A name is the letters, digits and underscores after #; e.g. "#ppt_w" reads the
                // width from the start values.
                int start = ++pos;
                while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) {
                    pos++;
                }
                String name = text.substring(start, pos);
                return attrValue(s, name);
            }
            int start = pos;
            // Digits, points and e; Double.parseDouble throws on an empty or malformed number, and
            // eval turns that into NaN.
            while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.' || text.charAt(pos) == 'E' || text.charAt(pos) == 'e')) {
                pos++;
            }
            return Double.parseDouble(text.substring(start, pos));
        }
    }

    /** The end point of a motion path ("M 0 0 L 0.25 0 E"), as a fraction of the slide. */
    static double[] pathEnd(String path) {
        if (path == null) {
            return null;
        }
        List<Double> nums = new ArrayList<>();
        // Keeps only the tokens that parse as numbers and returns the last two; fewer than two
        // gives null, and the motion then does nothing.
        for (String tok : path.trim().split("[\\s,]+")) {
            try {
                nums.add(Double.parseDouble(tok));
            } catch (NumberFormatException e) {
                // a command letter
            }
        }
        if (nums.size() < 2) {
            return null;
        }
        return new double[] { nums.get(nums.size() - 2), nums.get(nums.size() - 1) };
    }

    private static long lerpColor(long a, long b, double p) {
        long r = 0xFF000000L;
        // Blue, green and red are blended and rounded one by one, and the alpha is set opaque:
        // 0xFF000000 to 0xFFFF0000 at p 0.5 gives 0xFF800000.
        for (int shift = 0; shift <= 16; shift += 8) {
            long ca = (a >> shift) & 0xFF, cb = (b >> shift) & 0xFF;
            r |= (Math.round(ca + (cb - ca) * p) & 0xFF) << shift;
        }
        return r;
    }

    /** The AnimFilter ordinal of a filter such as "wipe(down)" (0 when unknown). */
    static int filterOrdinal(String filter) {
        if (filter == null) {
            return 0;
        }
        // Brackets and commas become underscores, so "wipe(down)" gives "wipe_down".
        String name = filter.trim().replace("(", "_").replace(")", "").replace(",", "_");
        // A bare name gets a default direction, e.g. "wipe" becomes "wipe_up" and "blinds" becomes
        // "blinds_horizontal".
        if (name.equals("wipe") || name.equals("slide") || name.equals("checkerboard") || name.equals("blinds")) {
            name = name + (name.equals("wipe") || name.equals("slide") ? (name.equals("slide") ? "_fromBottom" : "_up") : "_horizontal");
        }
        if (name.equals("wheel")) {
            name = "wheel_1";
        }
        int i = FILTERS.indexOf(name);
        // Index 0 is "None", so an unknown name reads as no filter.
        return i < 0 ? 0 : i;
    }

    /** Same order as com.lordedor.show.animation.AnimationBitmap.AnimFilter. */
    static final List<String> FILTERS = java.util.Arrays.asList("None", "barn_inHorizontal", "barn_inVertical",
            "barn_outHorizontal", "barn_outVertical", "blinds_horizontal", "blinds_vertical", "box_in", "box_out",
            "checkerboard_across", "checkerboard_down", "circle_in", "circle_out", "diamond_in", "diamond_out",
            "dissolve", "fade", "plus_in", "plus_out", "randombar_horizontal", "randombar_vertical",
            "slide_fromBottom", "slide_fromLeft", "slide_fromRight", "slide_fromTop", "strips_downLeft",
            "strips_downRight", "strips_upLeft", "strips_upRight", "wedge", "wheel_1", "wheel_2", "wheel_3",
            "wheel_4", "wheel_8", "wipe_down", "wipe_left", "wipe_right", "wipe_up");
}
