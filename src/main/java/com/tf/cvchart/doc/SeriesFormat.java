package com.tf.cvchart.doc;

import com.tf.cvchart.doc.rec.ChartFormatRec;
import com.tf.cvchart.doc.rec.FillFormatRec;
import com.tf.cvchart.doc.rec.FontxRec;
import com.tf.cvchart.doc.rec.ObjectLinkRec;
import com.tf.cvchart.doc.rec.PosRec;
import com.tf.cvchart.doc.rec.SeriesTextRec;
import com.tf.spreadsheet.doc.text.TextRun;

import java.util.ArrayList;

public final class SeriesFormat extends ChartObject {

    public PosRec lineFormat;
    public FillFormatRec fillFormat;
    public ChartFormatRec shapeProps;
    public AxisDocument trendInfo;
    public SeriesTextRec markerStyle;
    public FontxRec dataInfo;
    public TextRun[] richText;
    public ObjectLinkRec position;
    public DataLabelDoc seriesItem;

    /**
     * 새로운 SeriesFormat를 생성하는 생성자
     *
     * @param model 그래프 저장 객체
     */
    public SeriesFormat(ChartModel model) {
        this(model, new ChartFormatRec());
    }

    /**
     * 새로운 SeriesFormat를 생성하는 생성자
     *
     * @param model      그래프 저장 객체
     * @param shapeProps 그래프 속성
     */
    public SeriesFormat(ChartModel model, ChartFormatRec shapeProps) {
        this(model, shapeProps, new PosRec((short) 2, (short) 2), new FillFormatRec((byte) 0));
    }

    /**
     * 새로운 SeriesFormat를 생성하는 생성자
     *
     * @param model      그래프 저장 객체
     * @param shapeProps 그래프 속성
     * @param lineFormat 선 포맷
     * @param fillFormat 채우기 포맷
     */
    public SeriesFormat(ChartModel model, ChartFormatRec shapeProps, PosRec lineFormat, FillFormatRec fillFormat) {
        super(model);
        this.shapeProps = shapeProps;
        this.lineFormat = lineFormat;
        this.fillFormat = fillFormat;
    }

    /**
     * 시리즈 개개의 인덱스를 반환한다.
     *
     * @return: 요청된 시리즈 인덱스; 정보가 저장되어 있지 않은 경우 -1 반환
     */
    private short getSeriesIndex() {
        return dataInfo != null ? dataInfo.index : -1;
    }

    /**
     * 포인트 개개의 오더를 반환한다.
     *
     * @return 요청된 포인트의 인덱스; 정보가 저장되어 있지 않은 경우 -1 반환
     */
    private short getPointOrder() {
        return shapeProps != null && dataInfo != null ? shapeProps.order : -1;
    }

    /**
     * 해당 item의 dataInfo 정보가 저장되어 있는지 여부를 반환한다.
     *
     * @param item: 체크할 대상
     * @return 정보가 저장되어 있으면 true; item이 null이거나 정보가 없으면 false
     */
    public static boolean hasData(SeriesFormat item) {
        return item != null && item.dataInfo != null;
    }

    /**
     * item의 position 안의 시리즈 인덱스가 criteria와 같은지 여부를 반환한다.
     *
     * @param criteria: 비교 대상 포지션
     * @return 같으면 true, 다르면 false
     */
    public final boolean matchesIndex(int criteria) {
        return position != null && position.seriesIndex == criteria;
    }

    /**
     * 주어진 포지션들이 현재 item의 포지션과 같은지 여부를 반환한다.
     *
     * @param criteria0: 비교 대상 포지션
     * @param criteria1: 비교 대상 포지션
     * @return 같으면 true, 다르면 false
     */
    public final boolean matchesKey(int criteria0, int criteria1) {
        return position != null && position.seriesIndex == criteria0 && position.pointIndex == criteria1;
    }

    /**
     * Default시리즈 인덱스를 반환한다.
     *
     * @param obj: 대상 서식
     * @return default 시리즈 인덱스
     */
    public static short resolveIndex(SeriesFormat obj) {
        SeriesFormat defaultFormat = obj.model.dataLabels.format;

        short seriesIndex = obj != null ? obj.getSeriesIndex() : -1;

        if (seriesIndex != -1) {
            return seriesIndex;
        }

        // 동일한 포지션을 가지는 포맷팅을 검색한다.
        SeriesFormat matchedObj = findMatching(obj);
        if (matchedObj != null) {
            int seriesIdx = matchedObj.getSeriesIndex();
            if (seriesIdx != -1) {
                return (short) seriesIdx;
            }
        }

        seriesIndex = defaultFormat.getSeriesIndex();

        if (seriesIndex != -1) {
            return seriesIndex;
        }

        return 0;
    }

    /**
     * Matches on linkType, seriesIndex and pointIndex together and returns the first cached hit;
     * null when either position is null.
     */
    private static SeriesFormat findMatching(SeriesFormat obj) {
        ArrayList formats = obj.model.seriesStore.labelItems;

        if (formats != null) {
            for (int i = 0, len = formats.size(); i < len; i++) {
                SeriesFormat cf = (SeriesFormat) formats.get(i);

                if (cf != null
                        && cf.position != null
                        && obj.position != null
                        && cf.position.linkType == obj.position.linkType
                        && cf.position.seriesIndex == obj.position.seriesIndex
                        && cf.position.pointIndex == obj.position.pointIndex) {

                    return cf;
                }
            }
        }

        return null;
    }

    /**
     * Default포인트 인덱스를 반환한다.
     *
     * @param item: 대상 서식
     * @return default 포인트 인덱스
     */
    public static short resolveOrder(SeriesFormat item) {
        SeriesFormat defaultFormat = item.model.dataLabels.format;

        if (hasData(item)) {
            return item.getPointOrder();
        } else {
            // 동일한 포지션을 가지는 서식이 있으면 그 포인트 순서를 따른다.
            SeriesFormat matchedObj = findMatching(item);
            if (matchedObj != null && hasData(matchedObj)) {
                return matchedObj.getPointOrder();
            }

            return defaultFormat.shapeProps.order;
        }
    }

    /**
     * 해당 item의 dataInfo의 visible 정보를 반환한다.
     *
     * @param item : 대상 서식
     * @return 기본 서식을 반영한 최종 visibility 정보
     */
    public static boolean isVisible(SeriesFormat item) {
        SeriesFormat defaultFormat = item.model.dataLabels.format;

        FontxRec fontX = item.dataInfo == null ? defaultFormat.dataInfo : item.dataInfo;
        return fontX == null || fontX.visible;
    }

    @Override
    public final Object copy(ChartModel model) {
        SeriesFormat cf = new SeriesFormat(model);
        // shapeProps, lineFormat and fillFormat are cloned without null checks, so they must be
        // set before copying.
        cf.shapeProps = (ChartFormatRec) shapeProps.clone();
        cf.lineFormat = (PosRec) lineFormat.clone();
        if (dataInfo != null) {
            cf.dataInfo = (FontxRec) dataInfo.clone();
        }
        if (richText != null) {
            cf.richText = new TextRun[richText.length];
            for (int i = 0; i < richText.length; i++) {
                cf.richText[i] = new TextRun(richText[i].start, richText[i].fontIndex);
            }
        }
        cf.fillFormat = (FillFormatRec) fillFormat.clone();
        if (markerStyle != null) {
            cf.markerStyle = (SeriesTextRec) markerStyle.clone();
        }
        if (trendInfo != null) {
            cf.trendInfo = (AxisDocument) trendInfo.copy(model);
        }
        if (position != null) {
            cf.position = (ObjectLinkRec) position.clone();
        }
        if (seriesItem != null) {
            // The series item is copied into the new model; any reference it holds back to this
            // format is left to its own copy.
            cf.seriesItem = (DataLabelDoc) seriesItem.copy(model);
        }

        return cf;
    }

    public static boolean hasMarker(SeriesFormat item) {
        return item != null && item.markerStyle != null;
    }
}
