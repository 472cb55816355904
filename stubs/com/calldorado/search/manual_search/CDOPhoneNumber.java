// Stand-in for the Calldorado SDK: the phone number handed to a manual caller-id search.
package com.calldorado.search.manual_search;

public class CDOPhoneNumber {
    private final String rawNumber;

    public CDOPhoneNumber(String rawNumber) {
        this.rawNumber = rawNumber;
    }

    public String getRawNumber() {
        return rawNumber;
    }
}
