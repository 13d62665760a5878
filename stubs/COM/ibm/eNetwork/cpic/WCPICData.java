// Stand-in for the CPI-C library: what WinCPICStartup reports of the implementation; nothing here.
package COM.ibm.eNetwork.cpic;

public class WCPICData {
}
