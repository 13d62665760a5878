// Stand-in for the CPI-C library: the CPI-C version that WinCPICStartup is asked for.
package COM.ibm.eNetwork.cpic;

public class WCPICVersionRequired extends CPICInteger {
    public WCPICVersionRequired(int value) {
        super(value);
    }
}
