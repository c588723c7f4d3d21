// Stand-in for the Blu-ray player's platform (BD-J): the test log, here printed to standard output.
package org.dvb.test;

public class DVBTest {
    private DVBTest() {
    }

    public static void log(String id, String message) {
        System.out.println(id + message);
    }
}
