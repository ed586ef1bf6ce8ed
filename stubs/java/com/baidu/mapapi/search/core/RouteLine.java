/* Stand-in for the Baidu search SDK (com.baidu.mapapi.search.core.RouteLine): one planned route, its steps, length in metres and time in seconds. */
package com.baidu.mapapi.search.core;

import java.util.ArrayList;
import java.util.List;

public class RouteLine<T> {

    private final List<T> steps = new ArrayList<T>();
    private int distance;
    private int duration;

    public List<T> getAllStep() {
        return steps;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    /** Used by the search stand-in as it builds the route: the step and what it adds to the totals. */
    public void addStep(T step, int stepDistance, int stepDuration) {
        steps.add(step);
        distance += stepDistance;
        duration += stepDuration;
    }
}
