package com.tf.cvchart.doc;

import java.util.ArrayList;

public final class ChartItemList {

    public ArrayList areaItems = new ArrayList();
    public ArrayList lineItems = new ArrayList();
    public ArrayList barItems = new ArrayList();

    // 라벨 아이템(SeriesFormat)들의 리스트
    public ArrayList labelItems = new ArrayList();

    // 데이타 아이템(DataLabelDoc)들의 리스트
    public ArrayList seriesItems = new ArrayList();

    public ArrayList extraItems = new ArrayList();

    /**
     * 새로운 ChartItemList를 생성하는 생성자
     */
    protected ChartItemList() {
    }

    /**
     * 데이타 아이템을 추가한다.
     *
     * @param item 추가할 데이타 아이템
     */
    protected final void addSeriesItem(DataLabelDoc item) {
//// 기존에 item 이랑 겹치는게 있나 확인하고 있으면 교체한다.
        DataLabelDoc orgItem = findSeriesItem(item.format.position.seriesIndex, item.format.position.pointIndex);
        if (orgItem != null) {
            int index = seriesItems.indexOf(orgItem);
            seriesItems.set(index, item);
        } else {
            seriesItems.add(item);
        }
    }

    /**
     * 라벨 아이템을 추가한다. Series와 겹치는게 있으면 labelItem으로 대체한다.
     *
     * @param item 추가할 라벨 아이템
     */
    protected final void addLabelItem(SeriesFormat item) {
//// 다른 라벨 아이템이나 데이타 아이템과 겹치는게 있나 확인한다.
        DataLabelDoc seriesItem = findSeriesItem(item.position.seriesIndex, item.position.pointIndex);
        SeriesFormat orgItem = findLabelOrSeries(item.position.seriesIndex, item.position.pointIndex);
        if (orgItem != null) {
            // The hit came from a series item, not from labelItems, so indexOf there would give
            // -1; the series item is dropped and the label appended instead.
            if (seriesItem != null && seriesItem.format == orgItem) {
//// 데이타 아이템의 서식과 겹치는 경우, orgItem은 labelItems에 없으므로
//// 데이타 아이템을 list에서 삭제한 후 labelItem으로 바꿔준다.
                seriesItems.remove(seriesItem);
                labelItems.add(item);
            } else { // 다른 라벨 아이템이랑 겹칠때
                int index = labelItems.indexOf(orgItem);
                labelItems.set(index, item);
            }
        } else {
            labelItems.add(item);
        }
    }

    /**
     * 특정한 값으로 아이템들을 필터링한다.
     *
     * @param items     필터링될 아이템
     * @param reference 필터링 기준
     * @param typeId    타입 아이디 (1: PlotArea, 2: DataLabelDoc, 3: SeriesFormat)
     * @return 필터링된 아이템 리스트
     */
    ArrayList filterItems(ArrayList items, int reference, byte typeId) {
        ArrayList refItems = new ArrayList();

        for (int i = 0; i < items.size(); i++) {
            switch (typeId) {
                case 3: {
                    SeriesFormat item = (SeriesFormat) items.get(i);

                    if (item.matchesIndex(reference)) {
                        refItems.add(item);
                    }
                }
                break;

                case 1: {
                    PlotArea item = (PlotArea) items.get(i);

                    if (item.legendInfo.parentIndex == reference + 1) {
                        refItems.add(item);
                    }
                }
                break;

                case 2: {
                    DataLabelDoc item = (DataLabelDoc) items.get(i);
                    SeriesFormat sf = item.format;

                    if (sf != null && sf.matchesIndex(reference)) {
                        refItems.add(item);
                    }
                }
                break;
            }
        }

        return refItems;
    }

    /**
     * 데이타 아이템을 찾는다.
     *
     * @param seriesIndex 시리즈 index
     * @param pointOrder  point order
     * @return 찾아진 SeriesItem; 찾지 못하면 null을 반환함.
     */
    protected final DataLabelDoc findSeriesItem(int seriesIndex, int pointOrder) {
        DataLabelDoc item;
        int i = 0;

        for (int length = seriesItems.size(); i < length; i++) {
            item = getSeriesItem(i);
            if (item.format != null && item.format.matchesKey(seriesIndex, pointOrder)) {
                return item;
            }
        }

        return null;
    }

    /**
     * 라벨 아이템을 찾는다.
     *
     * @param seriesIndex 시리즈 index
     * @return 찾아진 라벨 아이템; 찾지 못하면 null을 반환함.
     */
    protected final SeriesFormat findLabelItem(int seriesIndex) {
        return findLabelOrSeries(seriesIndex, -1);
    }

    /**
     * 라벨이나 데이타 아이템을 찾는다. 우선적으로 라벨 아이템을 찾으며, 라벨 아이템이 없을 경우 데이터 아이템을 찾는다.
     *
     * @param seriesIndex 시리즈 인덱스
     * @param pointOrder  포인트 순서
     * @return 찾아진 라벨 아이템 또는 데이터 아이템; 찾지 못하면 null을 반환함.
     */
    protected final SeriesFormat findLabelOrSeries(int seriesIndex, int pointOrder) {
        pointOrder = pointOrder < -1 ? -1 : pointOrder;
        int i = 0;

//// 라벨 아이템이 우선순위를 가진다.
        for (int length = labelItems.size(); i < length; i++) {
            SeriesFormat item = getLabelItem(i);

            if (item.matchesKey(seriesIndex, pointOrder)) {
                return item;
            }
        }

//// 라벨 아이템이 없다면 seriesItem의 부가 라벨 아이템을 찾아본다.
        DataLabelDoc emlib = findSeriesItem(seriesIndex, pointOrder);
        if (emlib != null) {
            return emlib.format;
        }

        return null;
    }

    /**
     * 주어진 인덱스의 데이타 아이템을 반환한다.
     *
     * @param index 데이타 아이템의 인덱스
     * @return 데이타 아이템
     */
    protected final DataLabelDoc getSeriesItem(int index) {
        return (DataLabelDoc) seriesItems.get(index);
    }

    /**
     * 주어진 인덱스의 라벨 아이템을 반환한다.
     *
     * @param index 라벨 아이템의 인덱스
     * @return 라벨 아이템
     */
    protected final SeriesFormat getLabelItem(int index) {
        return (SeriesFormat) labelItems.get(index);
    }

    /**
     * 서브아이템들의 개수를 반환한다.
     *
     * @return 서브아이템들의 개수
     */
    protected final int getItemCount() {
        return areaItems.size() + lineItems.size() + barItems.size();
    }
}
