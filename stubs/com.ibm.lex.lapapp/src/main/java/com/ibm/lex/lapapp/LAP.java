// Stand-in for the licence acceptance program com.ibm.lex.lapapp.LAP (not served), run by 033_lapinvoker
// in its own JVM. A licence check stays in force: this program never accepts; it always ends with the
// "declined" result code.
package com.ibm.lex.lapapp;

public class LAP {

    /** Result code for a declined licence, as LapInvoker.LAP_RESULT_DECLINED reads it. */
    static final int DECLINED = 3;

    public static void main(String[] args) {
        System.out.println("The licence was not accepted.");
        System.exit(DECLINED);
    }
}
