/*
 * Filters events by mark: the constructor copies the mark and both sign keys from a DispatchData,
 * and dispatch hands an event to onDeal only when its mark equals this one.
 */
package io.github.calronex.dynamic.dispatcher;

import lombok.Data;

@Data
public abstract class AbstractDispatcher implements Dispatcher {

    private String dispatchMark;

    private String firstSign;

    private String secondSign;

    protected AbstractDispatcher(DispatchData dispatchData) {
        this.dispatchMark = dispatchData.getDispatchMark();
        this.firstSign = dispatchData.getFirstSign();
        this.secondSign = dispatchData.getSecondSign();
    }

    @Override
    public void dispatch(DispatchEvent dispatchEvent) {
        // A null configured mark throws here, while a null event mark simply fails the match.
        if (dispatchMark.equals(dispatchEvent.getDispatchMark())) {
            this.onDeal(dispatchEvent);
        }
    }

    protected abstract void onDeal(DispatchEvent dispatchEvent);

}
