// Stand-in for the CPI-C library: a length in bytes.
package COM.ibm.eNetwork.cpic;

public class CPICLength extends CPICInteger {
    public CPICLength() {
        super(0);
    }

    public CPICLength(int value) {
        super(value);
    }
}
