// Stand-in for the Kika ncnn handwriting SDK (com.kika.ncnn; a vendor native engine with its model,
// not served): a plain recogniser. Each stroke is classed by its shape as one of the five stroke
// kinds of Chinese writing (1 horizontal or rising, 2 vertical, 3 left-falling, 4 dot or
// right-falling, 5 turning); the candidates are the characters of a small table whose stroke order
// begins with the strokes written, whole matches first.
package com.kika.ncnn;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class HandwritingEngine {

    private static final HandwritingEngine INSTANCE = new HandwritingEngine();

    /** Character and its strokes in writing order. */
    private static final String[] TABLE = {
            "一 1", "二 11", "三 111", "十 12", "丁 12", "七 15", "干 112", "土 121", "工 121",
            "王 1121", "大 134", "天 1134", "木 1234", "本 12341", "才 123", "寸 124", "下 124",
            "不 1324", "有 132511", "在 132121", "石 13251", "万 153", "上 211", "卜 24",
            "口 251", "日 2511", "目 25111", "田 25121", "中 2512", "山 252", "水 2534", "小 234",
            "人 34", "八 34", "入 34", "个 342", "千 312", "手 3112", "生 31121", "白 32511",
            "月 3511", "儿 35", "几 35", "九 35", "他 32525", "们 32425", "你 3235234",
            "我 3121534", "的 32511354", "火 4334", "文 4134", "方 4153", "立 41431", "心 4544",
            "门 425", "乙 5", "了 52", "子 521", "女 531", "好 531521", "她 531525", "力 53",
            "刀 53", "又 54", "也 525", "己 515",
    };

    private final List<String[]> characters = new ArrayList<>();
    private Stroke[] strokes = new Stroke[0];

    private HandwritingEngine() {
    }

    public static HandwritingEngine getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        if (characters.isEmpty()) {
            for (String row : TABLE) {
                characters.add(row.split(" "));
            }
        }
    }

    public boolean isReady() {
        return !characters.isEmpty();
    }

    public void setStrokes(Stroke[] strokes) {
        this.strokes = strokes;
    }

    public void recognize(int maxResults, RecognitionCallback callback) {
        StringBuilder written = new StringBuilder();
        for (Stroke stroke : strokes) {
            written.append(kind(stroke));
        }
        List<String> whole = new ArrayList<>();
        List<String> begun = new ArrayList<>();
        if (written.length() > 0) {
            for (String[] character : characters) {
                if (character[1].equals(written.toString())) {
                    whole.add(character[0]);
                } else if (character[1].startsWith(written.toString())) {
                    begun.add(character[0]);
                }
            }
        }
        whole.addAll(begun);
        List<String> results = whole.size() > maxResults ? whole.subList(0, maxResults) : whole;
        if (callback != null) {
            callback.onResult(new ArrayList<>(results), 0, maxResults);
        }
    }

    /** The stroke kind from its shape: a path much longer than its chord turns. */
    private static char kind(Stroke stroke) {
        List<int[]> points = stroke.getPoints();
        int[] first = points.get(0);
        int[] last = points.get(points.size() - 1);
        double dx = last[0] - first[0];
        double dy = last[1] - first[1];
        double chord = Math.hypot(dx, dy);
        double path = 0;
        for (int i = 1; i < points.size(); i++) {
            path += Math.hypot(points.get(i)[0] - points.get(i - 1)[0], points.get(i)[1] - points.get(i - 1)[1]);
        }
        if (chord < 12) {
            return '4';
        }
        if (path > chord * 1.4) {
            return '5';
        }
        if (Math.abs(dy) <= Math.abs(dx) / 2 || dy < 0) {
            return '1';
        }
        if (Math.abs(dx) <= dy / 2) {
            return '2';
        }
        return dx < 0 ? '3' : '4';
    }
}
