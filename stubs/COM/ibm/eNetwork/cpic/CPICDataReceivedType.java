// Stand-in for the CPI-C library: what cmrcv received of the data (2 = CM_COMPLETE_DATA_RECEIVED).
package COM.ibm.eNetwork.cpic;

public class CPICDataReceivedType extends CPICInteger {
    public CPICDataReceivedType(int value) {
        super(value);
    }
}
