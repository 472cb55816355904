// Stand-in for the Calldorado SDK: callback of a manual caller-id search, under the obfuscated method names the app
// implements. The stand-in Calldorado.l calls v() when the search starts and x(String) when it fails.
package com.calldorado.search.manual_search;

public interface CDOSearchProcessListener {
    void x(String reason);

    void v();

    void f(boolean found);

    void s(String result);
}
