// Stand-in for the CPI-C library: how cmdeal ends the conversation (1 = CM_DEALLOCATE_FLUSH).
package COM.ibm.eNetwork.cpic;

public class CPICDeallocateType extends CPICInteger {
    public CPICDeallocateType(int value) {
        super(value);
    }
}
