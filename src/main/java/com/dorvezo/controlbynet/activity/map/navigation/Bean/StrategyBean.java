/*
 * Holds four independent route-preference flags for navigation. The constructor sets all four
 * together, and the setters change them one at a time. No combination is rejected here, so
 * highSpeed can be true alongside avoidCost or avoidHighway unless callers prevent it.
 */
package com.dorvezo.controlbynet.activity.map.navigation.Bean;

public class StrategyBean {

    private boolean highSpeed;    //是否是高速优先的
    private boolean avoidCongestion; //是否是躲避拥堵的
    private boolean avoidCost; //是否是不走收费路段的
    private boolean avoidHighway; //是否是不走高速的
	
    /**
     * Arguments come in a different order from the fields: avoidCongestion, avoidCost,
     * avoidHighway, and then highSpeed last.
     */
    public StrategyBean(boolean avoidCongestion, boolean avoidCost, boolean avoidHighway, boolean highSpeed){
        setAvoidCongestion(avoidCongestion);
        setAvoidCost(avoidCost);
        setAvoidHighway(avoidHighway);
        setHighSpeed(highSpeed);
    }

    public boolean getHighSpeed() {
        return highSpeed;
    }

    public boolean getAvoidCongestion() {
        return avoidCongestion;
    }

    public boolean getAvoidCost() {
        return avoidCost;
    }

    public boolean getAvoidHighway() {
        return avoidHighway;
    }

    public void setHighSpeed(boolean isHighSpeed) {
        this.highSpeed = isHighSpeed;
    }


    public void setAvoidCongestion(boolean isAvoidCongestion) {
        this.avoidCongestion = isAvoidCongestion;

    }

    public void setAvoidCost(boolean isAvoidCost) {
        this.avoidCost = isAvoidCost;
    }

    public void setAvoidHighway(boolean isAvoidHighway) {
        this.avoidHighway = isAvoidHighway;
    }


}
