/*
 * Runs x0 directly with a d_2, the number 6, a listener, a g built from 6 and "error", and the
 * token string. It checks that the listener receives that same g instance, not a copy, together
 * with the token.
 */
package h.d.a.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class x0Test {

    @Test
    public void aFailedConsumeHandsTheResultAndTokenToTheListener() {
        // An array holds the values because the lambda can capture only effectively final locals,
        // though it may still set their elements.
        final Object[] received = new Object[2];
        g result = new g(6, "error");
        new x0(new d_2(RuntimeEnvironment.getApplication()), 6, (r, token) -> {
            received[0] = r;
            received[1] = token;
        }, result, "token-1").run();
        assertSame(result, received[0]);
        assertEquals("token-1", received[1]);
    }
}
