// Stand-in for the CPI-C library: the shared base of its integer parameters.
package COM.ibm.eNetwork.cpic;

/**
 * An integer parameter of a CPI-C call, which CPIC sets in place.
 */
public class CPICInteger {
    int value;

    public CPICInteger(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
