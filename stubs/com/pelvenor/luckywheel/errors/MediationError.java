// Stand-in for the ad mediation SDK (not served here): no ad is ever served.
package com.pelvenor.luckywheel.errors;

public class MediationError {
    private final String message;

    public MediationError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
