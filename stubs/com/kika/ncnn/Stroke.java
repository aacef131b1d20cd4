// Stand-in for the Kika ncnn handwriting SDK (com.kika.ncnn; vendor native engine, not served):
// one pen stroke, a list of points.
package com.kika.ncnn;

import java.util.ArrayList;
import java.util.List;

public class Stroke {

    private final List<int[]> points = new ArrayList<>();

    public void addPoint(int x, int y) {
        points.add(new int[]{x, y});
    }

    List<int[]> getPoints() {
        return points;
    }
}
