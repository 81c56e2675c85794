// Stand-in for the game API's callback interface: what a client answers is handed back here.
package net.risingworld.api.callbacks;

public interface Callback<T> {
    void onCall(T value);
}
