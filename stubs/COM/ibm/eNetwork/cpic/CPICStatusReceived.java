// Stand-in for the CPI-C library: what cmrcv received of the conversation's state (1 = CM_SEND_RECEIVED).
package COM.ibm.eNetwork.cpic;

public class CPICStatusReceived extends CPICInteger {
    public CPICStatusReceived(int value) {
        super(value);
    }
}
