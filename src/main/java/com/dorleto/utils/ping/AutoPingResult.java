/*
 * A PingResult that forwards address, error state, error text and time to the result that
 * setResult last gave it. Before any is set, hasError is true and the address is null, so
 * PingResult.comparator places it after every result without an error.
 */
package com.dorleto.utils.ping;

/**
 * The automatic choice: stands for the best result measured so far. Before a reachable one it has
 * no address and sorts after every reachable result.
 */
public class AutoPingResult extends PingResult {

    private PingResult result;

    public AutoPingResult(String address, float time) {
        super(address, time);
    }

    public void setResult(PingResult result) {
        this.result = result;
    }

    @Override
    public String getAddress() {
        return result == null ? null : result.getAddress();
    }

    @Override
    public boolean hasError() {
        return result == null || result.hasError();
    }

    @Override
    public String getError() {
        return result == null ? null : result.getError();
    }

    @Override
    float getMillis() {
        // Until a result is set, the time given to the constructor is used.
        return result == null ? super.getMillis() : result.getMillis();
    }
}
