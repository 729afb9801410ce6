/*
 * Pairs one strategy type code with whether the user has it switched on; StrategyChooseAdapter
 * reads both to draw a row and flips selected in place when the row is clicked.
 */
package com.dorvezo.controlbynet.activity.map.navigation.Bean;

public class StrategyStateBean {
	// 4为躲避拥堵，5为避免收费，6为不走高速，7为高速优先策略
    private int type;
    // 是否选中
    private boolean selected; 
    
    public StrategyStateBean(int type,boolean selected){
        setType(type);
        setSelected(selected);
    }

    public int getType() {
        return type;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setType(int type) {
        this.type = type;
    }
}
