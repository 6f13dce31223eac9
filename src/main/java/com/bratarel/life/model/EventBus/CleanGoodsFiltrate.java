/*
 * Event carrying one CleanFiltrateType, choosing between two tab hosts, set once by the
 * constructor.
 */
package com.bratarel.life.model.EventBus;

public class CleanGoodsFiltrate {
    public static enum CleanFiltrateType{
        tabhostOne,
        tabhostTwo
    }

    public CleanFiltrateType type;

    public CleanGoodsFiltrate(CleanFiltrateType type){
        this.type = type;
    }
}
