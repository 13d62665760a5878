// Stand-in for the CPI-C library: how cmsend sends (0 = CM_BUFFER_DATA, 1 = CM_SEND_AND_FLUSH).
package COM.ibm.eNetwork.cpic;

public class CPICSendType extends CPICInteger {
    public CPICSendType(int value) {
        super(value);
    }
}
