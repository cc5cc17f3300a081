package com.tf.show.doc.anim;

/**
 * 슬라이드 전환 효과(Slide Transition Effect) 에 대한 정보를 정의한다. <p>
 * Defines the information about Slide Transition Effect.
 */
public class CTSlideTransition extends DocElement{

    private static final long serialVersionUID = 1L;

    /**
     * 지속 시간 속성의 이름.<p>
     * Name of speed attribute.
     */
    @Information("com.tf.show.doc.anim.STTransitionSpeed")
    public static final String TRANSITION_SPEED = "spd";
    /**
     * 확장 지속 시간 속성의 이름.<p>
     * Name of extended speed attribute.
     */
    public static final String LORDEDOR_TRANSITION_SPEED = "hslDur";
    /**
     * 클릭 후 다음 슬라이드로 진행 속성의 이름.<p>
     * Name of onClick attribute.
     */
    @Information("java.lang.Boolean")
    public static final String ADVANCE_ON_CLICK = "advClick";
    /**
     * 시간 후 다음 슬라이드로 진행 속성의 이름.<p>
     * Name of onTime attribute.
     */
    @Information("java.lang.Long")
    public static final String ADVANCE_AFTER_TIME = "advTm";

    /**
     * 사운드 액션 엘리먼트의 이름.<p>
     * Name of sound action element.
     */
    @Information("com.tf.show.doc.anim.CTTransitionSoundAction")
    public static final String SOUND_ACTION = "sndAc";
    /**
     * 확장 목록 엘리먼트의 이름.<p>
     * Name of extension list element.
     */
    @Information("com.tf.show.doc.anim.DocElement")
    public static final String EXTENSION_LIST = "extLst";

    // slide transition
    /**
     * 블라인드 슬라이드 변환. 세로 및 가로 방향을 지원한다. <p>
     * Blinds Slide Transition. Supports horizontal and vertical directions.
     */
    @Information("com.tf.show.doc.anim.CTOrientationTransition")
    public static final String BLINDS_SLIDE_TRANSITION = "blinds";
    /**
     * '퀼트패턴 전환' 변환. 세로 및 가로 방향을 지원한다.<p>
     * 'Checkers Transition'. Supports horizontal and vertical directions.
     */
    @Information("com.tf.show.doc.anim.CTOrientationTransition")
    public static final String CHECKER_SLIDE_TRANSITION = "checker";
    /**
     * 원 슬라이드 변환.<p>
     * Circle Slide Transition.
     */
    @Information("com.tf.show.doc.anim.CTEmpty")
    public static final String CIRCLE_SLIDE_TRANSITION = "circle";
    /**
     * '조각내며 사라지기 변환'. 세로 및 가로 방향을 지원한다.<p>
     * 'Comb Transition'. Supports horizontal and vertical directions.
     */
    @Information("com.tf.show.doc.anim.CTOrientationTransition")
    public static final String COMB_SLIDE_TRANSITION = "comb";
    /**
     * 8 방향 슬라이드 변환.<p>
     * 8 Directions Slide Transition.Supports horizontal and vertical even diagonal directions.
     */
    @Information("com.tf.show.doc.anim.CTEightDirectionTransition")
    public static final String COVER_SLIDE_TRANSITION = "cover";
    /**
     * 갈라지며 사라지기 변환 효과. <p>
     * 'Cut Transition'.
     */
    @Information("com.tf.show.doc.anim.CTOptionalBlackTransition")
    public static final String CUT_SLIDE_TRANSITION = "cut";
    /**
     * 마름모 슬라이드 변환.<p>
     * Diamond Slide Transition.
     */
    @Information("com.tf.show.doc.anim.CTEmpty")
    public static final String DIAMOND_SLIDE_TRANSITION = "diamond";
    /**
     * 녹아내리기 변환. <p>
     * Dissolve Transition.
     */
    @Information("com.tf.show.doc.anim.CTEmpty")
    public static final String DISSOLVE_SLIDE_TRANSITION = "dissolve";
    /**
     * 문 슬라이드 변환. 세로 및 가로 방향을 지원한다. <p>
     * Doors Slide Transition. Supports horizontal and vertical directions.
     */
    @Information("com.tf.show.doc.anim.CTOrientationTransition")
    public static final String DOORS_SLIDE_TRANSITION = "doors";
    /**
     * 페이드로 인/아웃 변환. 검은색으로 지나가는 옵션을 제공한다.<p>
     * 'Fade Transition'. Provides option of fade through black.
     */
    @Information("com.tf.show.doc.anim.CTOptionalBlackTransition")
    public static final String FADE_SLIDE_TRANSITION = "fade";
    /**
     * 그물같이 뭉치기 변환.<p>
     * Flash Slide Transition.
     */
    @Information("com.tf.show.doc.anim.CTEmpty")
    public static final String FLASH_SLIDE_TRANSITION = "flash";
    /**
     * 회전목마 전환. 수평 방향만 지원한다.<p>
     * Ferris Wheel Transition. Supports only horizontal direction.
     */
    @Information("com.tf.show.doc.anim.CTSideDirectionTransition")
    public static final String FERRIS_SLIDE_TRANSITION = "ferris";
    /**
     * '뒤집기 효과' 변환. 수직 및 수평 방향을 지원한다.<p>
     * 'Flip Transition'. Supports horizontal and vertical direction.
     */
    @Information("com.tf.show.doc.anim.CTSideDirectionLordedorTransition")
    public static final String FLIP_SLIDE_TRANSITION = "flip";
    /**
     * Flythrough Transition.
     */
    @Information("com.tf.show.doc.anim.CTInOutTransition")
    public static final String FLYTHROUGH_SLIDE_TRANSITION = "flythrough";
    /**
     * 갤러리 슬라이드. 수평 방향만 지원한다.<p>
     * Gallery Transition. Supports only horizontal direction.
     */
    @Information("com.tf.show.doc.anim.CTSideDirectionTransition")
    public static final String GALLERY_SLIDE_TRANSITION = "gallery";
    /**
     * 반짝 거리기. 수직 방향만 지원한다.<p>
     * Glitter Transition. Supports vertical direction.
     */
    @Information("com.tf.show.doc.anim.CTSideDirectionTransition")
    public static final String GLITTER_SLIDE_TRANSITION = "glitter";
    /**
     * 벌집 슬라이드 변환.<p>
     * Honeycomb Slide Transition.
     */
    @Information("com.tf.show.doc.anim.CTEmpty")
    public static final String HONEYCOMB_SLIDE_TRANSITION = "honeycomb";
    /**
     * 빈 슬라이드 변환.<p>
     * Newsflash Slide Transition.
     */
    @Information("com.tf.show.doc.anim.CTEmpty")
    public static final String NEWSFLASH_SLIDE_TRANSITION = "newsflash";
    /**
     * 팬 슬라이드 변환.<p>
     * Pan Slide Transition.
     */
    @Information("com.tf.show.doc.anim.CTSideDirectionTransition")
    public static final String PAN_SLIDE_TRANSITION = "pan";
    /**
     * 플러스 슬라이드 변환.<p>
     * Plus Slide Transition.
     */
    @Information("com.tf.show.doc.anim.CTEmpty")
    public static final String PLUS_SLIDE_TRANSITION = "plus";
    /**
     * 벗기기 변환. 세로, 가로 및 대각선 방향을 지원한다. <p>
     * 'Pull Transition'. Supports horizontal, vertical and diagonal direction.
     */
    @Information("com.tf.show.doc.anim.CTEightDirectionTransition")
    public static final String PULL_SLIDE_TRANSITION = "pull";
    /**
     * 잡아끌기 변환. 수직 및 수평 방향을 가지고 있다.<p>
     * 'Push Slide Transition'. Has vertical and horizontal direction.
     */
    @Information("com.tf.show.doc.anim.CTSideDirectionTransition")
    public static final String PUSH_SLIDE_TRANSITION = "push";
    /**
     * 사용자 임의 효과. <p>
     * Random slide transition.
     */
    @Information("com.tf.show.doc.anim.CTEmpty")
    public static final String RANDOM_SLIDE_TRANSITION = "random";

    /**
     * '무작위로 막대 변환'. 수직 및 수평방향을 지원한다.<p>
     * 'Random Bar Transition'. Supports horizontal and vertical direction.
     */
    @Information("com.tf.show.doc.anim.CTOrientationTransition")
    public static final String RANDOM_BAR_SLIDE_TRANSITION = "randomBar";
    /**
     * 잔물결 슬라이드 변환.<p>
     * Ripple Slide Transition.
     */
    @Information("com.tf.show.doc.anim.CTEightDirectionTransition")
    public static final String RIPPLE_SLIDE_TRANSITION = "ripple";
    /**
     * 분리 변환.<p>
     * Split Transition.
     */
    @Information("com.tf.show.doc.anim.CTSplitTransition")
    public static final String SPLIT_SLIDE_TRANSITION = "split";
    /**
     * 스트립스 변환.<p>
     * Strips Transition.
     */
    @Information("com.tf.show.doc.anim.CTCornerDirectionTransition")
    public static final String STRIPS_SLIDE_TRANSITION = "strips";
    /**
     * 전환 슬라이드 변환.<p>
     * Switch Slide Transition.
     */
    @Information("com.tf.show.doc.anim.CTSideDirectionTransition")
    public static final String SWITCH_SLIDE_TRANSITION = "switch";
    /**
     * 조각 그림 변환.<p>
     * Wedge Transition.
     */
    @Information("com.tf.show.doc.anim.CTEmpty")
    public static final String WEDGE_SLIDE_TRANSITION = "wedge";

    /**
     * 뚫어냄 전환. 바퀴 수를 선택할 수 있다.<p>
     * Wheel Transition. Can pick number of spokes.
     */
    @Information("com.tf.show.doc.anim.CTWheelTransition")
    public static final String WHEEL_SLIDE_TRANSITION = "wheel";

    /**
     * 뚫어냄 전환 <-. 바퀴 수를 선택할 수 있다.<p>
     * Wheel Transition. Can pick number of spokes.
     */
    @Information("com.tf.show.doc.anim.CTWheelTransition")
    public static final String WHEELREVERSE_SLIDE_TRANSITION = "wheelReverse";
    /**
     * 창 슬라이드 변환. 세로 및 가로 방향을 지원한다.<p>
     * Window Slide Transition. Supports horizontal and vertical directions.
     */
    @Information("com.tf.show.doc.anim.CTOrientationTransition")
    public static final String WINDOW_SLIDE_TRANSITION = "window";
    /**
     * 쓸기 전환. 수직 및 가로 방향을 지원한다. <p>
     * Wipe Transition. Supports horizontal and vertical direction.
     */
    @Information("com.tf.show.doc.anim.CTSideDirectionTransition")
    public static final String WIPE_SLIDE_TRANSITION = "wipe";
    /**
     * 줌 인/아웃 변환.<p>
     * Zoom In/Out Transition.
     */
    @Information("com.tf.show.doc.anim.CTInOutTransition")
    public static final String ZOOM_SLIDE_TRANSITION = "zoom";

    /**
     * 나선형 변환.<p>
     * Helix Slide Transition.
     */
    @Information("com.tf.show.doc.anim.CTSideDirectionLordedorTransition")
    public static final String HELIX_SLIDE_TRANSITION = "helix";
    /**
     * 컨베이어<p>
     * Conveyor Slide Transition.
     */
    @Information("com.tf.show.doc.anim.CTSideDirectionTransition")
    public static final String CONVEYOR_SLIDE_TRANSITION = "conveyor";
    /**
     * 회오리<p>
     * Vortex Slide Transition.
     */
    @Information("com.tf.show.doc.anim.CTSideDirectionTransition")
    public static final String VORTEX_SLIDE_TRANSITION = "vortex";
    /**
     * 프리즘<p>
     * prism Slide Transition. 
     */
    @Information("com.tf.show.doc.anim.CTSideDirectionTransition")
    public static final String PRISM_SLIDE_TRANSITION = "prism";
    /**
     * 종이 찢기<p>
     * Shred Slide Transition.
     */
    @Information("com.tf.show.doc.anim.CTInOutTransition")
    public static final String SHRED_SLIDE_TRANSITION = "shred";
    /**
     * 워프<p>
     * Warp Transition.
     */
    @Information("com.tf.show.doc.anim.CTInOutTransition")
    public static final String WARP_SLIDE_TRANSITION = "warp";
    /**
     * 반사<p>
     * Reflection Slide transition
     */
    @Information("com.tf.show.doc.anim.CTSideDirectionLordedorTransition")
    public static final String REFLECTION_SLIDE_TRANSITION = "reflection";
    /**
     * 회전광선<p>
     * Scalerotate Slide Transition
     */
    @Information("com.tf.show.doc.anim.CTClockDirectionLordedorTransition")
    public static final String SCALEROTATE_SLIDE_TRANSITION = "scalerotate";
    /**
     * 나타나기<p>
     * Reveal Transition.
     */
    @Information("com.tf.show.doc.anim.CTSideDirectionTransition")
    public static final String REVEAL_SLIDE_TRANSITION = "reveal";
    /**
     * 아치식 문<p>
     * Doorway Slide Transition.
     */
    @Information("com.tf.show.doc.anim.CTNoneLordedorTransition")
    public static final String DOORWAY_SLIDE_TRANSITION = "doorway";
    /**
     * 큐브<p>
     * Cube Slide Transition.
     */
    @Information("com.tf.show.doc.anim.CTSideDirectionLordedorTransition")
    public static final String CUBE_SLIDE_TRANSITION = "cube";
    /**
     * 밀착<p>
     * Subtraction Slide Transition.
     */
    @Information("com.tf.show.doc.anim.CTSideDirectionLordedorTransition")
    public static final String SUBTRACTION_SLIDE_TRANSITION = "subtraction";
    /**
     * 카드 섞기<p>
     * Swap Slide Transition.
     */
    @Information("com.tf.show.doc.anim.CTSideDirectionLordedorTransition")
    public static final String SWAP_SLIDE_TRANSITION = "swap";
    /**
     * 타일포개기<p>
     * Tileflip Slide Transition.
     */
    @Information("com.tf.show.doc.anim.CTEightDirectionLordedorTransition")
    public static final String TILEFLIP_SLIDE_TRANSITION = "tileflip";
    /**
     * 팽창 뒤집기<p>
     * Pageflip Slide Transition.
     */
    @Information("com.tf.show.doc.anim.CTSideDirectionLordedorTransition")
    public static final String PAGEFLIP_SLIDE_TRANSITION = "pageflip";
    /**
     * 접지<p>
     * Ouvert Slide transition
     */
    @Information("com.tf.show.doc.anim.CTSideDirectionLordedorTransition")
    public static final String OPEN_SLIDE_TRANSITION = "open";
    /**
     * 클립보드 넘기기<p>
     * Pageroll Slide Transition.
     */
    @Information("com.tf.show.doc.anim.CTEightDirectionLordedorTransition")
    public static final String PAGEROLL_SLIDE_TRANSITION = "pageroll";
    /**
     * 회전 회전목마<p>
     * PivotSlide transition. Supports horizontal direction. 
     */
    @Information("com.tf.show.doc.anim.CTPivotDirectionLordedorTransition")
    public static final String PIVOT_SLIDE_TRANSITION = "pivot";
    /**
     * 스윙<p>
     * Revolvingdoor Slide Transition.
     */
    @Information("com.tf.show.doc.anim.CTSideDirectionLordedorTransition")
    public static final String REVOLVINGDOOR_SLIDE_TRANSITION = "revolvingdoor";

    /**
     * 슬라이드 변환 '0' 에 대해 적용되는 트랜지션.<p>
     * Getter method of BlindsSlideTransition's field : transition
     * 
     * @return 블라인드 슬라이드 변환 '0' 에 대해 적용되는 트랜지션을 반환. <p>
     *          Return applying transition according to blindsSlideTransition '0'
     */
    public CTOrientationTransition getBlindsSlideTransition() {
        // Each transition kind is a child node keyed by its element name. The getters cast the
        // stored child to the type the matching @Information annotation names, so storing a child
        // of another type under the same name makes the cast throw ClassCastException.
        return (CTOrientationTransition)getChildNode(BLINDS_SLIDE_TRANSITION);
    }

    /**
     * 슬라이드 변환 '0' 에 대해 적용되는 트랜지션.<p>
     * Setter method of BlindsSlideTransition's field : transition
     * 
     * @param orntTrsn 슬라이드 변환 '0' 에 대해 적용할 트랜지션.
     *            Transition for applying according to blindsSlideTransition '0'
     */
    public void setBlindsSlideTransition(CTOrientationTransition orntTrsn) {
        // The child is stored under "blinds", and getBlindsSlideTransition later reads it back
        // with a cast to CTOrientationTransition.
        setChildNode(BLINDS_SLIDE_TRANSITION, orntTrsn);
    }

    /**
     * 이 트랜지션을 통해 퀼트패턴전환 트랜지션이 지정된다.<p>
     * Getter method of CheckerSlideTransition's field : transition
     * 
     * @return 퀼트패턴 슬라이드 변환 '0' 에 대해 적용되는 트랜지션을 반환. <p>
     *          Return applying transition according to checkerSlideTransition '0'
     */
    public CTOrientationTransition getCheckerSlideTransition() {
        return (CTOrientationTransition)getChildNode(CHECKER_SLIDE_TRANSITION);
    }

    /**
     * 퀼트패턴전환 슬라이드 변환 '0'에 대해 적용되는 트랜지션.<p>
     * Setter method of CheckerSlideTransition's field : transition
     * 
     * @param orntTrsn 퀼트패턴전환 슬라이드 변환 '0' 에 대해 적용할 트랜지션.
     *            Transition for applying according to checkerSlideTransition '0'
     */
    public void setCheckerSlideTransition(CTOrientationTransition orntTrsn) {
        setChildNode(CHECKER_SLIDE_TRANSITION, orntTrsn);
    }

    /**
     * 이 트랜지션을 통해 원 슬라이드 트랜지션이 지정된다.<p>
     * Getter method of CircleSlideTransition's field : transition
     * 
     * @return 원 슬라이드 변환 '0' 에 대해 적용되는 트랜지션을 반환. <p>
     *          Return applying transition according to circleSlideTransition '0'
     */
    public CTEmpty getCircleSlideTransition() {
        // "circle" carries no options, so its child is typed CTEmpty.
        return (CTEmpty)getChildNode(CIRCLE_SLIDE_TRANSITION);
    }

    /**
     * 원 슬라이드 변환 '0'에 대해 적용되는 트랜지션.<p>
     * Setter method of CircleSlideTransition's field : transition
     * 
     * @param emp 원 슬라이드 변환 '0' 에 대해 적용할 트랜지션.
     *            Transition for applying according to circleSlideTransition '0'
     */
    public void setCircleSlideTransition(CTEmpty emp) {
        setChildNode(CIRCLE_SLIDE_TRANSITION, emp);
    }

    /**
     * 이 트랜지션을 통해 녹아내리기 트랜지션이 지정된다.<p>
     * Getter method of DissolveSlideTransition's field : transition
     * 
     * @return 녹아내리기 슬라이드 변환 '0' 에 대해 적용되는 트랜지션을 반환. <p>
     *          Return applying transition according to dissolveSlideTransition '0'
     */
    public CTEmpty getDissolveSlideTransition() {
        return (CTEmpty)getChildNode(DISSOLVE_SLIDE_TRANSITION);
    }

    /**
     * 녹아내리기 슬라이드 변환 '0'에 대해 적용되는 트랜지션.<p>
     * Setter method of DissolveSlideTransition's field : transition
     * 
     * @param emp 녹아내리기 슬라이드 변환 '0' 에 대해 적용할 트랜지션.
     *            Transition for applying according to dissolveSlideTransition '0'
     */
    public void setDissolveSlideTransition(CTEmpty emp) {
        setChildNode(DISSOLVE_SLIDE_TRANSITION, emp);
    }

    /**
     * 이 트랜지션을 통해 조각내며 사라지기 트랜지션이 지정된다.<p>
     * Getter method of CombSlideTransition's field : transition
     * 
     * @return 조각내며 사라지기 슬라이드 변환 '0' 에 대해 적용되는 트랜지션을 반환. <p>
     *          Return applying transition according to combSlideTransition '0'
     */
    public CTOrientationTransition getCombSlideTransition() {
        return (CTOrientationTransition)getChildNode(COMB_SLIDE_TRANSITION);
    }

    /**
     * 조각내며 사라지기 슬라이드 변환 '0'에 대해 적용되는 트랜지션.<p>
     * Setter method of CombSlideTransition's field : transition
     * 
     * @param orntTrsn 조각내며 사라지기 슬라이드 변환 '0' 에 대해 적용할 트랜지션.
     *            Transition for applying according to combSlideTransition '0'
     */
    public void setCombSlideTransition(CTOrientationTransition orntTrsn) {
        setChildNode(COMB_SLIDE_TRANSITION, orntTrsn);
    }

    /**
     * 이 트랜지션을 통해 덮어씌우기 트랜지션이 지정된다.<p>
     * Getter method of CoverSlideTransition's field : transition
     * 
     * @return 덮어씌우기 슬라이드 변환 '0' 에 대해 적용되는 트랜지션을 반환. <p>
     *          Return applying transition according to coverSlideTransition '0'
     */
    public CTEightDirectionTransition getCoverSlideTransition() {
        // The getters for cover and pull share CTEightDirectionTransition, which allows diagonal
        // directions as well as sides.
        return (CTEightDirectionTransition)getChildNode(COVER_SLIDE_TRANSITION);
    }

    /**
     * 덮어씌우기 슬라이드 변환 '0'에 대해 적용되는 트랜지션.<p>
     * Setter method of CoverSlideTransition's field : transition
     * 
     * @param eitDTrsn 덮어씌우기 슬라이드 변환 '0' 에 대해 적용할 트랜지션.
     *            Transition for applying according to coverSlideTransition '0'
     */
    public void setCoverSlideTransition(CTEightDirectionTransition eitDTrsn) {
        setChildNode(COVER_SLIDE_TRANSITION, eitDTrsn);
    }

    /**
     * 이 트랜지션을 통해 갈라지며 사라지기 트랜지션이 지정된다.<p>
     * Getter method of CutSlideTransition's field : transition
     * 
     * @return 갈라지며 사라지기 슬라이드 변환 '0' 에 대해 적용되는 트랜지션을 반환. <p>
     *          Return applying transition according to cutSlideTransition '0'
     */
    public CTOptionalBlackTransition getCutSlideTransition() {
        // The getters for cut and fade share the CTOptionalBlackTransition type, which carries the
        // fade-through-black option.
        return (CTOptionalBlackTransition)getChildNode(CUT_SLIDE_TRANSITION);
    }

    /**
     * 갈라지며 사라지기 슬라이드 변환 '0' 에 대해 적용되는 트랜지션.<p>
     * Setter method of CutSlideTransition's field : transition
     * 
     * @param optBlckTrsn 갈라지며 사라지기 슬라이드 변환 '0' 에 대해 적용할 트랜지션.
     *            Transition for applying according to cutSlideTransition '0'
     */
    public void setCutSlideTransition(CTOptionalBlackTransition optBlckTrsn) {
        setChildNode(CUT_SLIDE_TRANSITION, optBlckTrsn);
    }

    /**
     * 이 트랜지션을 통해 마름모 슬라이드 트랜지션이 지정된다.<p>
     * Getter method of DiamondSlideTransition's field : transition
     * 
     * @return 마름모 슬라이드 변환 '0' 에 대해 적용되는 트랜지션을 반환. <p>
     *          Return applying transition according to diamondSlideTransition '0'
     */
    public CTEmpty getDiamondSlideTransition() {
        return (CTEmpty)getChildNode(DIAMOND_SLIDE_TRANSITION);
    }

    /**
     * 마름모 슬라이드 변환 '0'에 대해 적용되는 트랜지션.<p>
     * Setter method of DiamondSlideTransition's field : transition
     * 
     * @param emp 마름모 슬라이드 변환 '0' 에 대해 적용할 트랜지션.
     *            Transition for applying according to diamondSlideTransition '0'
     */
    public void setDiamondSlideTransition(CTEmpty emp) {
        setChildNode(DIAMOND_SLIDE_TRANSITION, emp);
    }

    /**
     * 이 트랜지션을 통해 페이드로 인/아웃 트랜지션이 지정된다.<p>
     * Getter method of FadeSlideTransition's field : transition
     * 
     * @return 페이드로 인/아웃 슬라이드 변환 '0' 에 대해 적용되는 트랜지션을 반환. <p>
     *          Return applying transition according to fadeSlideTransition '0'
     */
    public CTOptionalBlackTransition getFadeSlideTransition() {
        return (CTOptionalBlackTransition)getChildNode(FADE_SLIDE_TRANSITION);
    }

    /**
     * 페이드로 인/아웃 슬라이드 변환 '0'에 대해 적용되는 트랜지션.<p>
     * Setter method of FadeSlideTransition's field : transition
     * 
     * @param optBlckTrsn 페이드로 인/아웃 슬라이드 변환 '0' 에 대해 적용할 트랜지션.
     *            Transition for applying according to fadeSlideTransition '0'
     */
    public void setFadeSlideTransition(CTOptionalBlackTransition optBlckTrsn) {
        setChildNode(FADE_SLIDE_TRANSITION, optBlckTrsn);
    }

    /**
     * 이 트랜지션을 통해 빈 슬라이드 트랜지션이 지정된다.<p>
     * Getter method of NewsFlashSlideTransition's field : transition
     * 
     * @return 빈 슬라이드 변환 '0' 에 대해 적용되는 트랜지션을 반환. <p>
     *          Return applying transition according to newsFlashSlideTransition '0'
     */
    public CTEmpty getNewsflashSlideTransition() {
        return (CTEmpty)getChildNode(NEWSFLASH_SLIDE_TRANSITION);
    }

    /**
     * 빈 슬라이드 변환 '0'에 대해 적용되는 트랜지션.<p>
     * Setter method of NewsFlashSlideTransition's field : transition
     * 
     * @param cmply 빈 슬라이드 변환 '0' 에 대해 적용할 트랜지션.
     *            Transition for applying according to newsFlashSlideTransition '0'
     */
    public void setNewsflashSlideTransition(CTEmpty cmply) {
        setChildNode(NEWSFLASH_SLIDE_TRANSITION, cmply);
    }

    /**
     * 이 트랜지션을 통해 플러스 트랜지션이 지정된다.<p>
     * Getter method of PlusSlideTransition's field : transition
     * 
     * @return 플러스 슬라이드 변환 '0' 에 대해 적용되는 트랜지션을 반환. <p>
     *          Return applying transition according to plusSlideTransition '0'
     */
    public CTEmpty getPlusSlideTransition() {
        return (CTEmpty)getChildNode(PLUS_SLIDE_TRANSITION);
    }

    /**
     * 플러스 슬라이드 변환 '0'에 대해 적용되는 트랜지션.<p>
     * Setter method of PlusSlideTransition's field : transition
     * 
     * @param cmply 플러스 슬라이드 변환 '0' 에 대해 적용할 트랜지션.
     *            Transition for applying according to plusSlideTransition '0'
     */
    public void setPlusSlideTransition(CTEmpty cmply) {
        setChildNode(PLUS_SLIDE_TRANSITION, cmply);
    }

    /**
     * 이 트랜지션을 통해 벗기기 트랜지션이 지정된다.<p>
     * Getter method of PullSlideTransition's field : transition
     * 
     * @return 벗기기 슬라이드 변환 '0' 에 대해 적용되는 트랜지션을 반환. <p>
     *          Return applying transition according to pullSlideTransition '0'
     */
    public CTEightDirectionTransition getPullSlideTransition() {
        return (CTEightDirectionTransition)getChildNode(PULL_SLIDE_TRANSITION);
    }

    /**
     * 벗기기 슬라이드 변환 '0'에 대해 적용되는 트랜지션.<p>
     * Setter method of PullSlideTransition's field : transition
     * 
     * @param eitDTrsn 벗기기 슬라이드 변환 '0' 에 대해 적용할 트랜지션.
     *            Transition for applying according to pullSlideTransition '0'
     */
    public void setPullSlideTransition(CTEightDirectionTransition eitDTrsn) {
        setChildNode(PULL_SLIDE_TRANSITION, eitDTrsn);
    }

    /**
     * 이 트랜지션을 통해 잡아끌기 트랜지션이 지정된다.<p>
     * Getter method of PushSlideTransition's field : transition
     * 
     * @return 잡아끌기 슬라이드 변환 '0' 에 대해 적용되는 트랜지션을 반환. <p>
     *          Return applying transition according to pushSlideTransition '0'
     */
    public CTSideDirectionTransition getPushSlideTransition() {
        return (CTSideDirectionTransition)getChildNode(PUSH_SLIDE_TRANSITION);
    }

    /**
     * 잡아끌기 슬라이드 변환 '0'에 대해 적용되는 트랜지션.<p>
     * Setter method of PushSlideTransition's field : transition
     * 
     * @param sideDTrsn 잡아끌기 슬라이드 변환 '0' 에 대해 적용할 트랜지션.
     *            Transition for applying according to pushSlideTransition '0'
     */
    public void setPushSlideTransition(CTSideDirectionTransition sideDTrsn) {
        setChildNode(PUSH_SLIDE_TRANSITION, sideDTrsn);
    }

    /**
     * 이 트랜지션을 통해 사용자 임의 트랜지션이 지정된다.<p>
     * Getter method of RandomSlideTransition's field : transition
     * 
     * @return 사용자 임의 슬라이드 변환 '0' 에 대해 적용되는 트랜지션을 반환. <p>
     *          Return applying transition according to randomSlideTransition '0'
     */
    public CTEmpty getRandomSlideTransition() {
        return (CTEmpty)getChildNode(RANDOM_SLIDE_TRANSITION);
    }

    /**
     * 사용자 임의 슬라이드 변환 '0'에 대해 적용되는 트랜지션.<p>
     * Setter method of RandomSlideTransition's field : transition
     * 
     * @param cmply 사용자 임의 슬라이드 변환 '0' 에 대해 적용할 트랜지션.
     *            Transition for applying according to randomSlideTransition '0'
     */
    public void setRandomSlideTransition(CTEmpty cmply) {
        setChildNode(RANDOM_SLIDE_TRANSITION, cmply);
    }

    /**
     * 이 트랜지션을 통해 무작위로 막대 변환 트랜지션이 지정된다.<p>
     * Getter method of RandomBarSlideTransition's field : transition
     * 
     * @return 무작위로 막대 슬라이드 변환 '0' 에 대해 적용되는 트랜지션을 반환. <p>
     *          Return applying transition according to randomBarSlideTransition '0'
     */
    public CTOrientationTransition getRandomBarSlideTransition() {
        return (CTOrientationTransition)getChildNode(RANDOM_BAR_SLIDE_TRANSITION);
    }

    /**
     * 무작위로 막대 슬라이드 변환 '0'에 대해 적용되는 트랜지션.<p>
     * Setter method of RandomBarSlideTransition's field : transition
     * 
     * @param orntTrsn 무작위로 막대 슬라이드 변환 '0' 에 대해 적용할 트랜지션.
     *            Transition for applying according to randomBarSlideTransition '0'
     */
    public void setRandomBarSlideTransition(CTOrientationTransition orntTrsn) {
        setChildNode(RANDOM_BAR_SLIDE_TRANSITION, orntTrsn);
    }

    /**
     * 이 트랜지션을 통해 분리 트랜지션이 지정된다.<p>
     * Getter method of SplitSlideTransition's field : transition
     * 
     * @return 분리 슬라이드 변환 '0' 에 대해 적용되는 트랜지션을 반환. <p>
     *          Return applying transition according to splitSlideTransition '0'
     */
    public CTSplitTransition getSplitSlideTransition() {
        // The split kind has its own CTSplitTransition type, unlike the orientation-only kinds.
        return (CTSplitTransition)getChildNode(SPLIT_SLIDE_TRANSITION);
    }

    /**
     * 분리 슬라이드 변환 '0'에 대해 적용되는 트랜지션.<p>
     * Setter method of SplitSlideTransition's field : transition
     * 
     * @param splitTrsn 분리 슬라이드 변환 '0' 에 대해 적용할 트랜지션.
     *            Transition for applying according to splitSlideTransition '0'
     */
    public void setSplitSlideTransition(CTSplitTransition splitTrsn) {
        setChildNode(SPLIT_SLIDE_TRANSITION, splitTrsn);
    }

    /**
     * 이 트랜지션을 통해 스트립스 트랜지션이 지정된다.<p>
     * Getter method of StripsSlideTransition's field : transition
     * 
     * @return 스트립스 슬라이드 변환 '0' 에 대해 적용되는 트랜지션을 반환. <p>
     *          Return applying transition according to stripsSlideTransition '0'
     */
    public CTCornerDirectionTransition getStripsSlideTransition() {
        // The strips kind uses CTCornerDirectionTransition, as @Information on
        // STRIPS_SLIDE_TRANSITION declares.
        return (CTCornerDirectionTransition)getChildNode(STRIPS_SLIDE_TRANSITION);
    }

    /**
     * 스트립스 슬라이드 변환 '0'에 대해 적용되는 트랜지션.<p>
     * Setter method of StripsSlideTransition's field : transition
     * 
     * @param cnrTran 스트립스 슬라이드 변환 '0' 에 대해 적용할 트랜지션.
     *            Transition for applying according to stripsSlideTransition '0'
     */
    public void setStripsSlideTransition(CTCornerDirectionTransition cnrTran) {
        setChildNode(STRIPS_SLIDE_TRANSITION, cnrTran);
    }

    /**
     * 이 트랜지션을 통해 조각 그림 트랜지션이 지정된다.<p>
     * Getter method of WedgeSlideTransition's field : transition
     * 
     * @return 조각 그림 변환 '0' 에 대해 적용되는 트랜지션을 반환. <p>
     *          Return applying transition according to wedgeSlideTransition '0'
     */
    public CTEmpty getWedgeSlideTransition() {
        return (CTEmpty)getChildNode(WEDGE_SLIDE_TRANSITION);
    }

    /**
     * 조각 그림 슬라이드 변환 '0'에 대해 적용되는 트랜지션.<p>
     * Setter method of WedgeSlideTransition's field : transition
     * 
     * @param cmply 조각 그림 슬라이드 변환 '0' 에 대해 적용할 트랜지션.
     *            Transition for applying according to wedgeSlideTransition '0'
     */
    public void setWedgeSlideTransition(CTEmpty cmply) {
        setChildNode(WEDGE_SLIDE_TRANSITION, cmply);
    }

    /**
     * 이 트랜지션을 통해 뚫어냄 트랜지션이 지정된다.<p>
     * Getter method of WheelSlideTransition's field : transition
     * 
     * @return 뚫어냄 변환 '0' 에 대해 적용되는 트랜지션을 반환. <p>
     *          Return applying transition according to wheelSlideTransition '0'
     */
    public CTWheelTransition getWheelSlideTransition() {
        // The wheel kind uses CTWheelTransition, which holds the spoke count.
        return (CTWheelTransition)getChildNode(WHEEL_SLIDE_TRANSITION);
    }

    /**
     * 뚫어냄 슬라이드 변환 '0'에 대해 적용되는 트랜지션.<p>
     * Setter method of WheelSlideTransition's field : transition
     * 
     * @param cmply 뚫어냄 슬라이드 변환 '0' 에 대해 적용할 트랜지션.
     *            Transition for applying according to wheelSlideTransition '0'
     */
    public void setWheelSlideTransition(CTWheelTransition cmply) {
        setChildNode(WHEEL_SLIDE_TRANSITION, cmply);
    }

    /**
     * 이 트랜지션을 통해 쓸기 트랜지션이 지정된다.<p>
     * Getter method of WipeSlideTransition's field : transition
     * 
     * @return 쓸기 슬라이드 변환 '0' 에 대해 적용되는 트랜지션을 반환. <p>
     *          Return applying transition according to wipeSlideTransition '0'
     */
    public CTSideDirectionTransition getWipeSlideTransition() {
        return (CTSideDirectionTransition)getChildNode(WIPE_SLIDE_TRANSITION);
    }

    /**
     * 쓸기 슬라이드 변환 '0'에 대해 적용되는 트랜지션.<p>
     * Setter method of WipeSlideTransition's field : transition
     * 
     * @param sideDTrsn 쓸기 슬라이드 변환 '0' 에 대해 적용할 트랜지션.
     *            Transition for applying according to wipeSlideTransition '0'
     */
    public void setWipeSlideTransition(CTSideDirectionTransition sideDTrsn) {
        setChildNode(WIPE_SLIDE_TRANSITION, sideDTrsn);
    }

    /**
     * 이 트랜지션을 통해 줌 인/아웃 트랜지션이 지정된다.<p>
     * Getter method of ZoomSlideTransition's field : transition
     * 
     * @return 줌 인/아웃 슬라이드 변환 '0' 에 대해 적용되는 트랜지션을 반환. <p>
     *          Return applying transition according to zoomSlideTransition '0'
     */
    public CTInOutTransition getZoomSlideTransition() {
        // The zoom kind shares CTInOutTransition with the flythrough, shred and warp constants.
        return (CTInOutTransition)getChildNode(ZOOM_SLIDE_TRANSITION);
    }

    /**
     * 줌 인/아웃 슬라이드 변환 '0'에 대해 적용되는 트랜지션.<p>
     * Setter method of ZoomSlideTransition's field : transition
     * 
     * @param inOutTrsn 줌 인/아웃 슬라이드 변환 '0' 에 대해 적용할 트랜지션.
     *            Transition for applying according to zoomSlideTransition '0'
     */
    public void setZoomSlideTransition(CTInOutTransition inOutTrsn) {
        setChildNode(ZOOM_SLIDE_TRANSITION, inOutTrsn);
    }

    /**
     * 이 트랜지션을 통해 반사 트랜지션이 지정된다.<p>
     * Getter method of ReflectSlideTransition's field : transition
     * 
     * @return 반사 슬라이드 변환 '0' 에 대해 적용되는 트랜지션을 반환. <p>
     *          Return applying transition according to reflectionSlideTransition '0'
     */
    public CTSideDirectionLordedorTransition getReflectionSlideTransition() {
        // The getter reads "reflection", and the setter below writes the same key, even though the
        // two method names differ.
        return (CTSideDirectionLordedorTransition)getChildNode(REFLECTION_SLIDE_TRANSITION);
    }

    /**
     * 반사 슬라이드 변환 '0'에 대해 적용되는 트랜지션.<p>
     * Setter method of ReflectSlideTransition's field : transition
     * 
     * @param sideDHTrsn 반사 슬라이드 변환 '0' 에 대해 적용할 트랜지션.
     *            Transition for applying according to reflectionSlideTransition '0'
     */
    public void setReflectSlideTransition(CTSideDirectionLordedorTransition sideDHTrsn) {
        // This writes the same "reflection" key that getReflectionSlideTransition reads.
        setChildNode(REFLECTION_SLIDE_TRANSITION, sideDHTrsn);
    }

    /**
     * 이 트랜지션을 통해 나선형 트랜지션이 지정된다.<p>
     * Getter method of HelixSlideTransition's field : transition
     * 
     * @return 나선형 슬라이드 변환 '0' 에 대해 적용되는 트랜지션을 반환. <p>
     *          Return applying transition according to Helix effects '0' setted
     */
    public CTSideDirectionLordedorTransition getHelixSlideTransition() {
        return (CTSideDirectionLordedorTransition)getChildNode(HELIX_SLIDE_TRANSITION);
    }

    /**
     * 나선형 슬라이드 변환 '0'에 대해 적용되는 트랜지션.<p>
     * Setter method of HelixSlideTransition's field : transition
     * 
     */
    public void setHelixSlideTransition(CTSideDirectionLordedorTransition sideTrsn) {
        setChildNode(HELIX_SLIDE_TRANSITION, sideTrsn);
    }

    /**
     * 이 트랜지션을 통해 회전광선 트랜지션이 지정된다.<p>
     * Getter method of ScalerotateSlideTransition's field : transition
     * 
     * @return 회전광선 슬라이드 변환 '0' 에 대해 적용되는 트랜지션을 반환. <p>
     *          Return applying transition according to Scalerotate effects '0' setted
     */
    public CTClockDirectionLordedorTransition getScalerotateSlideTransition() {
        // The scalerotate kind uses the clockwise or counter-clockwise type
        // CTClockDirectionLordedorTransition.
        return (CTClockDirectionLordedorTransition)getChildNode(SCALEROTATE_SLIDE_TRANSITION);
    }

    /**
     * 회전광선 슬라이드 변환 '0'에 대해 적용되는 트랜지션.<p>
     * Setter method of ScalerotateSlideTransition's field : transition
     * 
     * @param clockDirTrsn 회전광선 슬라이드 변환 '0' 에 대해 적용할 트랜지션.
     *            Transition for applying according to scalerotateSlideTransition '0'
     */
    public void setScalerotateSlideTransition(CTClockDirectionLordedorTransition clockDirTrsn) {
        setChildNode(SCALEROTATE_SLIDE_TRANSITION, clockDirTrsn);
    }

    /**
     * 이 트랜지션을 통해 아치식 문 트랜지션이 지정된다.<p>
     * Getter method of DoorwaySlideTransition's field : transition
     * 
     * @return 아치식 문 슬라이드 변환 '0' 에 대해 적용되는 트랜지션을 반환. <p>
     *          Return applying transition according to Doorway effects '0' setted
     */
    public CTNoneLordedorTransition getDoorwaySlideTransition() {
        // The doorway kind uses CTNoneLordedorTransition, as @Information on
        // DOORWAY_SLIDE_TRANSITION declares.
        return (CTNoneLordedorTransition)getChildNode(DOORWAY_SLIDE_TRANSITION);
    }

    /**
     * 아치식 문 슬라이드 변환 '0'에 대해 적용되는 트랜지션.<p>
     * Setter method of DoorwaySlideTransition's field : transition
     * 
     * @param noneHTrsn 아치식 문 슬라이드 변환 '0' 에 대해 적용할 트랜지션.
     *            Transition for applying according to Doorway effects '0' setted
     */
    public void setDoorwaySlideTransition(CTNoneLordedorTransition noneHTrsn) {
        setChildNode(DOORWAY_SLIDE_TRANSITION, noneHTrsn);
    }

    /**
     * 이 트랜지션을 통해 큐브 트랜지션이 지정된다.<p>
     * Getter method of CubeSlideTransition's field : transition
     * 
     * @return 큐브 슬라이드 변환 '0' 에 대해 적용되는 트랜지션을 반환. <p>
     *          Return applying transition according to Cube effects '0' setted
     */
    public CTSideDirectionLordedorTransition getCubeSlideTransition() {
        return (CTSideDirectionLordedorTransition)getChildNode(CUBE_SLIDE_TRANSITION);
    }

    /**
     * 큐브 슬라이드 변환 '0'에 대해 적용되는 트랜지션.<p>
     * Setter method of CubeSlideTransition's field : transition
     * 
     * @param sideHTrsn 큐브 슬라이드 변환 '0' 에 대해 적용할 트랜지션.
     *            Transition for applying according to cube effects '0' setted
     */
    public void setCubeSlideTransition(CTSideDirectionLordedorTransition sideHTrsn) {
        setChildNode(CUBE_SLIDE_TRANSITION, sideHTrsn);
    }

    /**
     * 이 트랜지션을 통해 회전 회전목마 트랜지션이 지정된다.<p>
     * Getter method of PivotSlideTransition's field : transition
     * 
     * @return 회전 회전목마 슬라이드 변환 '0' 에 대해 적용되는 트랜지션을 반환. <p>
     *          Return applying transition according to Pivot effects '0' setted
     */
    public CTPivotDirectionLordedorTransition getPivotSlideTransition() {
        // The pivot kind uses CTPivotDirectionLordedorTransition, as @Information on
        // PIVOT_SLIDE_TRANSITION declares.
        return (CTPivotDirectionLordedorTransition)getChildNode(PIVOT_SLIDE_TRANSITION);
    }

    /**
     * 회전 회전목마 슬라이드 변환 '0'에 대해 적용되는 트랜지션.<p>
     * Setter method of PivotSlideTransition's field : transition
     * 
     * @param pivotHTrsn 회전 회전목마 슬라이드 변환 '0' 에 대해 적용할 트랜지션.
     *            Transition for applying according to pivot effects '0' setted
     */
    public void setPivotSlideTransition(CTPivotDirectionLordedorTransition pivotHTrsn) {
        setChildNode(PIVOT_SLIDE_TRANSITION, pivotHTrsn);
    }

    /**
     * 이 트랜지션을 통해 스윙 트랜지션이 지정된다.<p>
     * Getter method of RevolvingdoorSlideTransition's field : transition
     * 
     * @return 스윙 슬라이드 변환 '0' 에 대해 적용되는 트랜지션을 반환. <p>
     *          Return applying transition according to Revolvingdoor effects '0' setted
     */
    public CTSideDirectionLordedorTransition getRevolvingdoorSlideTransition() {
        return (CTSideDirectionLordedorTransition)getChildNode(REVOLVINGDOOR_SLIDE_TRANSITION);
    }

    /**
     * 스윙 슬라이드 변환 '0'에 대해 적용되는 트랜지션.<p>
     * Setter method of RevolvingdoorSlideTransition's field : transition
     * 
     * @param revolvingdoorHTrsn 스윙 슬라이드 변환 '0' 에 대해 적용할 트랜지션.
     *            Transition for applying according to Revolvingdoor effects '0' setted
     */
    public void setRevolvingdoorSlideTransition(CTSideDirectionLordedorTransition revolvingdoorHTrsn) {
        setChildNode(REVOLVINGDOOR_SLIDE_TRANSITION, revolvingdoorHTrsn);
    }

    /**
     * 이 트랜지션을 통해 타일포개기 트랜지션이 지정된다.<p>
     * Getter method of TileflipSlideTransition's field : transition
     * 
     * @return 타일포개기 슬라이드 변환 '0' 에 대해 적용되는 트랜지션을 반환. <p>
     *          Return applying transition according to Tileflip effects '0' setted
     */
    public CTEightDirectionLordedorTransition getTileflipSlideTransition() {
        // The tileflip and pageroll kinds share CTEightDirectionLordedorTransition.
        return (CTEightDirectionLordedorTransition)getChildNode(TILEFLIP_SLIDE_TRANSITION);
    }

    /**
     * 타일포개기 슬라이드 변환 '0'에 대해 적용되는 트랜지션.<p>
     * Setter method of TileflipSlideTransition's field : transition
     * 
     * @param tileflipHTrsn 타일포개기 슬라이드 변환 '0' 에 대해 적용할 트랜지션.
     *            Transition for applying according to tileflip effects '0' setted
     */
    public void setTileflipSlideTransition(CTEightDirectionLordedorTransition tileflipHTrsn) {
        setChildNode(TILEFLIP_SLIDE_TRANSITION, tileflipHTrsn);
    }

    /**
     * 이 트랜지션을 통해 카드 섞기 트랜지션이 지정된다.<p>
     * Getter method of swapSlideTransition's field : transition
     * 
     * @return 카드 섞기 슬라이드 변환 '0' 에 대해 적용되는 트랜지션을 반환. <p>
     *          Return applying transition according to swap effects '0' setted
     */
    public CTSideDirectionLordedorTransition getSwapSlideTransition() {
        return (CTSideDirectionLordedorTransition)getChildNode(SWAP_SLIDE_TRANSITION);
    }

    /**
     * 카드 섞기 슬라이드 변환 '0'에 대해 적용되는 트랜지션.<p>
     * Setter method of SwapSlideTransition's field : transition
     * 
     * @param swapHTrsn 카드 섞기 슬라이드 변환 '0' 에 대해 적용할 트랜지션.
     *            Transition for applying according to swap effects '0' setted
     */
    public void setSwapSlideTransition(CTSideDirectionLordedorTransition swapHTrsn) {
        setChildNode(SWAP_SLIDE_TRANSITION, swapHTrsn);
    }

    /**
     * 이 트랜지션을 통해 레이어 뒤집기 트랜지션이 지정된다.<p>
     * Getter method of FlipSlideTransition's field : transition
     * 
     * @return 레이어 뒤집기 슬라이드 변환 '0' 에 대해 적용되는 트랜지션을 반환. <p>
     *          Return applying transition according to flip effects '0' setted
     */
    public CTSideDirectionLordedorTransition getFlipSlideTransition() {
        return (CTSideDirectionLordedorTransition)getChildNode(FLIP_SLIDE_TRANSITION);
    }

    /**
     * 레이어 뒤집기 슬라이드 변환 '0'에 대해 적용되는 트랜지션.<p>
     * Setter method of FlipSlideTransition's field : transition
     * 
     * @param flipHTrsn 레이어 뒤집기 슬라이드 변환 '0' 에 대해 적용할 트랜지션.
     *            Transition for applying according to flip effects '0' setted
     */
    public void setFlipSlideTransition(CTSideDirectionLordedorTransition flipHTrsn) {
        setChildNode(FLIP_SLIDE_TRANSITION, flipHTrsn);
    }

    /**
     * 이 트랜지션을 통해 팽창 뒤집기 트랜지션이 지정된다.<p>
     * Getter method of PageflipSlideTransition's field : transition
     * 
     * @return 팽창 뒤집기 슬라이드 변환 '0' 에 대해 적용되는 트랜지션을 반환. <p>
     *          Return applying transition according to pageflip effects '0' setted
     */
    public CTSideDirectionLordedorTransition getPageflipSlideTransition() {
        return (CTSideDirectionLordedorTransition)getChildNode(PAGEFLIP_SLIDE_TRANSITION);
    }

    /**
     * 팽창 뒤집기 슬라이드 변환 '0'에 대해 적용되는 트랜지션.<p>
     * Setter method of PageflipSlideTransition's field : transition
     * 
     * @param pageflipHTrsn 팽창 뒤집기 슬라이드 변환 '0' 에 대해 적용할 트랜지션.
     *            Transition for applying according to pageflip effects '0' setted
     */
    public void setPageflipSlideTransition(CTSideDirectionLordedorTransition pageflipHTrsn) {
        setChildNode(PAGEFLIP_SLIDE_TRANSITION, pageflipHTrsn);
    }

    /**
     * 이 트랜지션을 통해 접지 트랜지션이 지정된다.<p>
     * Getter method of OpenSlideTransition's field : transition
     * 
     * @return 접지 슬라이드 변환 '0' 에 대해 적용되는 트랜지션을 반환. <p>
     *          Return applying transition according to Open effects '0' setted
     */
    public CTSideDirectionLordedorTransition getOpenSlideTransition() {
        return (CTSideDirectionLordedorTransition)getChildNode(OPEN_SLIDE_TRANSITION);
    }

    /**
     * 접지 슬라이드 변환 '0'에 대해 적용되는 트랜지션.<p>
     * Setter method of OpenSlideTransition's field : transition
     * 
     * @param openHTrsn 접지 슬라이드 변환 '0' 에 대해 적용할 트랜지션.
     *            Transition for applying according to Open effects '0' setted
     */
    public void setOpenSlideTransition(CTSideDirectionLordedorTransition openHTrsn) {
        setChildNode(OPEN_SLIDE_TRANSITION, openHTrsn);
    }

    /**
     * 이 트랜지션을 통해 클립보드 넘기기 트랜지션이 지정된다.<p>
     * Getter method of PageRollSlideTransition's field : transition
     * 
     * @return 클립보드 넘기기 슬라이드 변환 '0' 에 대해 적용되는 트랜지션을 반환. <p>
     *          Return applying transition according to Page Roll effects '0' setted
     */
    public CTEightDirectionLordedorTransition getPagerollSlideTransition() {
        // The child is read from "pageroll", the same key that setPageRollSlideTransition writes,
        // despite the different capitalisation in the method names.
        return (CTEightDirectionLordedorTransition)getChildNode(PAGEROLL_SLIDE_TRANSITION);
    }

    /**
     * 클립보드 넘기기 슬라이드 변환 '0'에 대해 적용되는 트랜지션.<p>
     * Setter method of PageRollSlideTransition's field : transition
     * 
     * @param pagerollHTrsn 클립보드 넘기기 슬라이드 변환 '0' 에 대해 적용할 트랜지션.
     *            Transition for applying according to Page Roll effects '0' setted
     */
    public void setPageRollSlideTransition(CTEightDirectionLordedorTransition pagerollHTrsn) {
        // This writes the "pageroll" key read by getPagerollSlideTransition.
        setChildNode(PAGEROLL_SLIDE_TRANSITION, pagerollHTrsn);
    }

    /**
     * 이 트랜지션을 통해 밀착 트랜지션이 지정된다.<p>
     * Getter method of SubtractionSlideTransition's field : transition
     * 
     * @return 밀착 슬라이드 변환 '0' 에 대해 적용되는 트랜지션을 반환. <p>
     *          Return applying transition according to Subtraction effects '0' setted
     */
    public CTSideDirectionLordedorTransition getSubtractionSlideTransition() {
        return (CTSideDirectionLordedorTransition)getChildNode(SUBTRACTION_SLIDE_TRANSITION);
    }

    /**
     * 밀착 슬라이드 변환 '0'에 대해 적용되는 트랜지션.<p>
     * Setter method of SubtractionSlideTransition's field : transition
     * 
     * @param subtractionHTrsn 밀착 슬라이드 변환 '0' 에 대해 적용할 트랜지션.
     *            Transition for applying according to Subtraction effects '0' setted
     */
    public void setSubtractionSlideTransition(CTSideDirectionLordedorTransition subtractionHTrsn) {
        setChildNode(SUBTRACTION_SLIDE_TRANSITION, subtractionHTrsn);
    }
    
    /**
     * 전환이 적용될 때 자동으로 실행되는 사운드를 지정하는 이 슬라이드 내의 엘리먼트.<p>
     * an Element within this slide which specifies a sound that shall be played automatically when a transition is applied.
     * 
     * @return 슬라이드의 사운드 액션을 반환. <p>
     *         Returns the slide's sound action.
     */
    public CTTransitionSoundAction getSoundAction() {
        // The sound action is a child element ("sndAc"), not an attribute, so it is kept apart
        // from the speed and advance attributes.
        return (CTTransitionSoundAction)getChildNode(SOUND_ACTION);
    }
    
    /**
     * 전환이 적용될 때 자동으로 실행되는 사운드를 지정하는 이 슬라이드 내의 엘리먼트.<p>
     * an Element within this slide which specifies a sound that shall be played automatically when a transition is applied.
     * 
     * @param ac 사운드 액션을 지정. <p>
     *            specifies the slide's sound action. 
     */
    public void setSoundAction(CTTransitionSoundAction ac) {
        setChildNode(SOUND_ACTION, ac);
    }
    
    /**
     * 문서 확장이 모인 장소. <p>
     * Places for document extensions collect.
     * 
     * @return 확장 목록 반환. <p>
     *          Return extension list
     */
    public DocElement getExtensionList() {
        // The extension list is returned as a plain DocElement with no cast, so any element stored
        // under "extLst" is accepted.
        return getChildNode(EXTENSION_LIST);
    }
    
    /**
     * 문서 확장이 모인 장소. <p>
     * Places for document extensions collect.
     * 
     * @param el 확장 목록 설정. <p>
     *            Set extension list.
     */
    public void setExtensionList(DocElement el) {
        // The extension list is stored as a child element under "extLst", and getExtensionList
        // returns it without a cast.
        setChildNode(EXTENSION_LIST, el);
    }
    
    /**
     * 전환이 발생하는 시간을 지정한다. <p>
     * the speed of the transition that shall play when a slide appears or disappears.
     * 
     * @return 전환 시간을 반환. <p>
     *         Returns the transition time.
     */
    public STTransitionSpeed getTransitionSpeed() {
        // The cast assumes the attribute under "spd" holds an STTransitionSpeed, as the
        // @Information annotation on TRANSITION_SPEED declares. Any other stored type throws
        // ClassCastException here.
        return (STTransitionSpeed)getAttributeValue(TRANSITION_SPEED);
    }
    
    /**
     * 전환이 발생하는 시간을 지정한다. <p>
     * the speed of the transition that shall play when a slide appears or disappears.
     * 
     * @param speed 전환 시간. <p>
     *              the transition time.
     */
    public void setTransitionSpeed(STTransitionSpeed speed) {
        // The speed is stored under "spd" and read back by getTransitionSpeed with a cast to
        // STTransitionSpeed.
        setAttributeValue(TRANSITION_SPEED, speed);
    }
    
    /**
     * 전환이 발생하는 시간을 지정한다. <p>
     * the speed of the transition that shall play when a slide appears or disappears.
     * 
     * @return 확장 속성으로 지정된 전환 시간. 값이 없으면 -1. <p> 
     *          the transition speed given by the extension attribute, or -1 if absent.
     */
    public int getLordedorTransitionSpeed() {
        // -1 is the "absent" result, so callers can tell a missing extension speed from any stored
        // duration, and 0 stays a real value.
        int hsdDur = -1;
        // The value can arrive in two forms. setLordedorTransitionSpeed stores an autoboxed Integer,
        // while a value read from a document may be held as its text form, so both cases are
        // handled below.
        Object obj = getAttributeValue(LORDEDOR_TRANSITION_SPEED);
        if(obj != null) {
            // An Integer is unboxed as it is. For example, setLordedorTransitionSpeed(500) reads
            // back as 500.
            if (obj instanceof Integer) {
                hsdDur = (Integer)obj;
            } else {
                // Any non-Integer value is treated as a decimal String. For example, "750" gives
                // 750. Text that is not an int, such as "1.5", an empty string or a number outside
                // the int range, makes Integer.parseInt throw NumberFormatException. A value of
                // any other type makes the cast throw ClassCastException. Neither exception is
                // caught here.
                hsdDur = Integer.parseInt((String)obj);
            }
        }
        // This is -1 only when the attribute is missing. A stored value of -1 reads back the same
        // way, so the two cases cannot be told apart.
        return hsdDur;
    }
    
    /**
     * 전환이 발생하는 시간을 지정한다. <p>
     * the speed of the transition that shall play when a slide appears or disappears.
     * 
     * @param time 확장 속성으로 지정할 전환 시간. <p> 
     *          the transition speed to store in the extension attribute.
     */
    public void setLordedorTransitionSpeed(int time) {
        // The int is autoboxed to an Integer, which is the first case getLordedorTransitionSpeed
        // checks for.
        setAttributeValue(LORDEDOR_TRANSITION_SPEED, time);
    }
    
    /**
     * 사용자가 슬라이드를 클릭하면 다음 슬라이드로 진행해야 한다. <p>
     * shall advance to the next slide when user clicks on the slide.
     * 
     * @return 사용자가 슬라이드를 클릭하면 다음 슬라이드로 진행할지 여부를 반환 한다. <p>
     *         Returns whether to advance to the next slide when user clicks on the slide.
     */
    public Boolean getAdvanceOnClick() {
        // The result is a boxed Boolean, so it may be null, and callers must not unbox it without
        // checking. A value stored as anything other than a Boolean, as the @Information
        // annotation on ADVANCE_ON_CLICK declares, throws ClassCastException.
        return ((Boolean)getAttributeValue(ADVANCE_ON_CLICK));
    }
    
    /**
     * 사용자가 슬라이드를 클릭하면 다음 슬라이드로 진행해야 한다. <p>
     * shall advance to the next slide when user clicks on the slide.
     * 
     * @param bool 사용자가 슬라이드를 클릭하면 다음 슬라이드로 진행할지 여부를 설정한다. <p> 
     *          whether to advance to the next slide when user clicks on the slide.
     */
    public void setAdvanceOnClick(Boolean bool) {
        // The value is stored exactly as passed, so a null argument is handed to setAttributeValue
        // unchanged.
        setAttributeValue(ADVANCE_ON_CLICK, bool);
    }
    
    /**
     * 지정한 시간이 지나면 다음 슬라이드로 진행해야 한다. <p> 
     * shall advance to the next slide when specified time is passed.
     * 
     * @return 지정한 시간이 지나면 다음 슬라이드로 진행해야 하는 시간을 반환한다. <p> 
     *          Return the time that has to go to the next slide.
     */
    public Long getAdvanceAfterTime() {
        // The result is a boxed Long, so it may be null. The cast needs the stored value to be a
        // Long, as @Information on ADVANCE_AFTER_TIME declares. An Integer or String stored under
        // "advTm" throws ClassCastException, unlike the hslDur getter, which accepts text.
        return ((Long)getAttributeValue(ADVANCE_AFTER_TIME));
    }
    
    /**
     * 지정한 시간이 지나면 다음 슬라이드로 진행해야 한다. <p> 
     * shall advance to the next slide when specified time is passed.
     * 
     * @param time 지정한 시간이 지나면 다음 슬라이드로 진행해야 하는 시간을 설정한다. <p> 
     *          Sets the time that has to go to the next slide.
     */
    public void setAdvanceAfterTime(Long time) {
        // The value is stored exactly as passed, so a null argument is handed to setAttributeValue
        // unchanged.
        setAttributeValue(ADVANCE_AFTER_TIME, time);
    }
    
    /**
     * CTSlideTransition 의 생성자.<p>
     * Constructor of CTSlideTransition
     * 
     * @param name 노드 이름. <p> 
     * Node name.
     */
    public CTSlideTransition(String name) {
        // The name given here becomes the node's element name in the parent DocElement.
        super(name);
    }
}
