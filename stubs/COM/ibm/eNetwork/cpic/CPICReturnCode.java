// Stand-in for the CPI-C library: the return code of a call, thrown where it is not CM_OK.
package COM.ibm.eNetwork.cpic;

public class CPICReturnCode extends Exception {
    int value;

    public CPICReturnCode(int value) {
        super("CPI-C return code " + value);
        this.value = value;
    }

    public int intValue() {
        return value;
    }

    /** Throws this return code when it is not 0 (CM_OK). */
    public void isOK() throws CPICReturnCode {
        if (value != 0) throw this;
    }
}
