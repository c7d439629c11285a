/*
 * Receives events; each implementation decides whether a given event concerns it.
 */
package io.github.calronex.dynamic.dispatcher;

public interface Dispatcher {

    void dispatch(DispatchEvent dispatchEvent);

}
