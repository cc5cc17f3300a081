/*
 * Builds and copies slides. initSlide prepares a new slide under a parent by setting link info,
 * adding a background shape filled with the bg1 scheme colour, and cloning the parent's
 * transition. It then sets the master id and adds the visible layout placeholders through
 * PlaceholderLayoutUtils. copySlide makes a master, layout or plain slide of the matching class,
 * and copySlideState copies ids, rules, notes, theme, timing, transition, background, shapes and
 * comments into it. For a master, copySlide also clones the text styles and links several of them
 * to a common parent.
 */
package com.tf.show.util;

import com.tf.base.TFLog;
import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.FillFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.Rule;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.SolverContainer;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.ShowComment;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.SlideLinkInfo;
import com.tf.show.doc.SlideTiming;
import com.tf.show.doc.SlideTransition;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.text.MasterStyleContext;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.text.TextAttributeListener;

import java.util.Collection;
import java.util.List;

abstract public class SlideUtils {
    public static void initSlide(Slide slide, ShowDoc doc, Slide parent) {
        slide.doc = doc;
        int slideId = -1;
        int notesId = -1;
        // Without a parent, both ids stay -1. The notes id is taken only when the parent has notes
        // text.
        if (parent != null) {
            slideId = parent.slideId;
            notesId = parent.getNotesText() != null ?
                parent.getNotes()._slideId : -1;
        }
        slide.linkInfo = new SlideLinkInfo(slideId, notesId,
            true, true, true);
        
        // 슬라이드의 배경 shape을 생성한다.
        IShape bg = new ShowAutoShape();
        // +bg를 기본설정으로.
        MSOColor bgColor = new MSOColor(0);
        bgColor.type = 8;
        bgColor.value = ColorSchemeKey.bg1.ordinal();
        // 채우기 서식.
        FillFormat fmt = new FillFormat();
        fmt.setFilled(true);
        fmt.setColor(bgColor);
        
        bg.setFillFormat(fmt);
        bg.setContainer(slide);
        slide.addShape(bg);
        bg.setShapeID(slide.getContainerId());
        
        // 에니메이션 세팅.
        SlideTransition transition = parent != null ? parent.findTransition() : null;
        if (transition != null) {
            transition = (SlideTransition) transition.clone();
        }
        slide.setTransition(transition);

        if (parent != null) {
            slide.setMasterId(parent.slideId);
        }
        
        // Header/footer placeholders are created last, after the master id is set from the parent.
        PlaceholderLayoutUtils.updateHeaderFooterShapes(slide);
        slide.modified = true;
    }
    
    /**
     * The order is state first, then the background shape, then copies of each child shape, then
     * comments, so the background precedes all copied shapes.
     */
    private static void copySlideState(Slide slide, Slide newSlide) {
        newSlide.linkInfo = (SlideLinkInfo) slide.linkInfo.clone();
        newSlide.slideId = slide.slideId;
        // 솔버 복사.
        SolverContainer from = slide.getSolverContainer();
        SolverContainer to = new SolverContainer();
        // Each rule is recreated through createInstance and keeps its original ruleID.
        for (Rule rule : (Collection<Rule>) from.rules.values()) {
            Rule createInstance = rule.createInstance();
            createInstance.ruleID = rule.ruleID;
            to.putRule(createInstance);
        }
        newSlide.setSolver(to);
        newSlide.setVisible(slide.isVisible());
        // 노트 복사.
        if (slide.getNotesText() != null) {
            // Notes are copied only when the source has notes text.
            newSlide.notes = slide.getNotes().copy();
        }
        // own color map, 스타일.
        newSlide.setThemeKey(slide.getOwnThemeKey());
        newSlide.setColorMap(slide.getOwnColorMap());

        // The name and layout type are copied only when the new slide is a layout.
        if (newSlide.isLayout()) {
            newSlide.setName(slide.getName());
            newSlide.layoutType = slide.layoutType;
        }
        
        SlideTiming timing = slide.timing;
        if (timing != null) {
            // If cloning fails, the error is logged and the new slide's timing stays unset.
            try {
                newSlide.timing = (SlideTiming) timing.clone();
            } catch(CloneNotSupportedException e) {
                TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
            }
        }
        
        // A transition is cloned only when the source has its own transition and findTransition
        // returns one.
        if (slide.getTransition() != null) {
            SlideTransition transition = slide.findTransition();
            if (transition != null) {
                newSlide.setTransition((SlideTransition) transition.clone());
            }
        }
        
        // background copy.
        IShape bg = slide.getBackground().copy();
        // The copied background gets a fresh id from the new slide before it is added.
        bg.setShapeID(newSlide.nextShapeId());
        bg.setContainer(newSlide);
        newSlide.addShape(bg);

        // 쉐임들 복사. 
        ShapeCollection shapes = slide.getChildContainer();
        for (int i = 0; i < shapes.size(); ++i) {
            // Each shape is copied and moved into the new slide before copyForSlide runs.
            // Non-placeholders then resolve their text styles against the new slide's document.
            IShape shape = shapes.getShape(i).copy();
            shape.setContainer(newSlide);
            IShape newShape = ShapeUtils.copyForSlide(shape, newSlide, null, true, false);
            
            // 쉐임의 스타일 회복.
            if (!PlaceholderUtil.isPlaceholder(newShape)) {
                ShowDoc newdoc = newSlide.doc;
                ShowTextUtils.resolveShapeStyles(newShape, newdoc, newdoc, true);
            }
            newSlide.addShape(newShape);
        }
        
        // 코멘트 복사.
        List<ShowComment> comments = slide.commentList;
        for (int i = 0, size = comments.size(); i < size; ++i) {
            ShowComment newComment =comments.get(i).copy();
            newComment.slide = newSlide;
            // Every copied comment points at the new slide and starts with commentIndex 0.
            newComment.commentIndex = 0;
            newSlide.addComment(newComment);
        }
        
     }

    /**
     * 슬라이드를 레이아웃, 마스터를 구분해서 깊은 복사를 수행한다.
     */
    public static Slide copySlide(ShowDoc doc, Slide slide) {
        Slide newSlide = null;
        if (slide instanceof Master) {
            newSlide = new Master(doc);
            copySlideState(slide, newSlide);
    
            Master newMaster = (Master) newSlide;
            Master master = (Master) slide;
            newMaster.preserve = master.preserve;
            // The master text style is cloned so the new master does not share it with the source
            // master.
            newMaster.masterTextStyle = (MasterStyleContext) master.masterTextStyle.clone();
            
            // When level-0 style 6 exists on master, styles 3, 5 and 4 that exist get it as
            // resolve parent. If style 6 is missing, nothing is relinked.
            TextAttributeListener master6Ruler = master.getMasterTextStyle(6, 0);
            if (master6Ruler != null) {
                TextAttributeListener master3Ruler = master.getMasterTextStyle(3, 0);
                if (master3Ruler != null) {
                    master3Ruler.setResolveParent(master6Ruler);
                }
                
                TextAttributeListener master5Ruler = master.getMasterTextStyle(5, 0);
                if (master5Ruler != null) {
                    master5Ruler.setResolveParent(master6Ruler);
                }
                
                TextAttributeListener master4Ruler = master.getMasterTextStyle(4, 0);
                if (master4Ruler != null) {
                    master4Ruler.setResolveParent(master6Ruler);
                }
            }
        } else if (slide instanceof Layout) {
            // Layouts and plain slides need only the shared state copy.
            newSlide = new Layout(doc);
            copySlideState(slide, newSlide);
        } else {
            newSlide = new Slide(doc);
            copySlideState(slide, newSlide);
        }

        return newSlide;
    }
}
