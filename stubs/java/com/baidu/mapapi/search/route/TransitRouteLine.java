/* Stand-in for the Baidu search SDK (com.baidu.mapapi.search.route.TransitRouteLine): one transit plan, as walking and riding steps. */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.VehicleInfo;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {

    public static class TransitStep {

        /** WAKLING is spelled so in the SDK. */
        public enum TransitRouteStepType {
            BUSLINE, SUBWAY, WAKLING
        }

        private final TransitRouteStepType stepType;
        private final String instructions;
        private final VehicleInfo vehicleInfo;

        TransitStep(TransitRouteStepType stepType, String instructions, VehicleInfo vehicleInfo) {
            this.stepType = stepType;
            this.instructions = instructions;
            this.vehicleInfo = vehicleInfo;
        }

        public TransitRouteStepType getStepType() {
            return stepType;
        }

        /** "步行320米,到达新街口" or "乘坐1路,经过3站,到达鼓楼". */
        public String getInstructions() {
            return instructions;
        }

        /** Null for a walking step. */
        public VehicleInfo getVehicleInfo() {
            return vehicleInfo;
        }
    }
}
