/*
 * Holds one step of a transit plan as strings ready for TransitStepAdapter to show. The plan-wide
 * fields (duration, distance, start and end words, vehicle names, walk distance) are read only
 * from the first item of a list. On every item, stepType chooses between the instructions and the
 * vehicle fields: vehicle title, passed station count and arrival stop.
 */
package com.eldero.android.product.components.independent.smartbus.model.entity;

/**
 * 换乘方案中的一步（步行或乘车）；第一步另带整个方案的车次和步行总距离
 */
public class TransitStepItem {

    /** 方案总时间，如"25分钟" */
    private String duration;
    /** 方案总距离，如"4.2公里" */
    private String distance;
    /**
     * Shown before the arrow in the plan summary.
     */
    private String startWord;
    /**
     * Shown after the arrow in the plan summary.
     */
    private String endWord;
    /** BUSLINE、SUBWAY 或步行 */
    private String stepType;
    /** 步行说明 */
    private String instructions;
    /** 经过站数，如"5站" */
    private String passStationNum;
    /** 车次名称 */
    private String vehicleTitle;
    /** 下车站点 */
    private String arrivalStop;
    /** 整个方案的车次，如"3路-1路" */
    private String vehicleNames;
    /** 整个方案的步行距离，如"520米" */
    private String walkDistance;

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getStartWord() {
        return startWord;
    }

    public void setStartWord(String startWord) {
        this.startWord = startWord;
    }

    public String getEndWord() {
        return endWord;
    }

    public void setEndWord(String endWord) {
        this.endWord = endWord;
    }

    public String getStepType() {
        return stepType;
    }

    /**
     * Only the exact strings "BUSLINE" and "SUBWAY" produce the riding sentence; any other value
     * shows the instructions.
     */
    public void setStepType(String stepType) {
        this.stepType = stepType;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getPassStationNum() {
        return passStationNum;
    }

    /**
     * Inserted as is after "经过", so it should already carry its unit, as in "5站".
     */
    public void setPassStationNum(String passStationNum) {
        this.passStationNum = passStationNum;
    }

    public String getVehicleTitle() {
        return vehicleTitle;
    }

    public void setVehicleTitle(String vehicleTitle) {
        this.vehicleTitle = vehicleTitle;
    }

    public String getArrivalStop() {
        return arrivalStop;
    }

    /**
     * Inserted as is between "在" and "下车".
     */
    public void setArrivalStop(String arrivalStop) {
        this.arrivalStop = arrivalStop;
    }

    public String getVehicleNames() {
        return vehicleNames;
    }

    public void setVehicleNames(String vehicleNames) {
        this.vehicleNames = vehicleNames;
    }

    public String getWalkDistance() {
        return walkDistance;
    }

    public void setWalkDistance(String walkDistance) {
        this.walkDistance = walkDistance;
    }
}
