// Stand-in for the CPI-C library: whether the partner asked for the send turn.
package COM.ibm.eNetwork.cpic;

public class CPICControlInformationReceived extends CPICInteger {
    public CPICControlInformationReceived(int value) {
        super(value);
    }
}
