// Stand-in for the Neolane (Adobe Campaign) mobile SDK's NeolaneException, which no reachable registry serves:
// the error a registration reports to its listener.
package com.neolane.android.v1;

public class NeolaneException extends Exception {
    public NeolaneException(String message) {
        super(message);
    }
}
