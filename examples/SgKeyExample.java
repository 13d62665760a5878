/**
 * The host's part for CSSgKey: creating the drawing class starts the SmartGuide environment
 * and shows its window.
 */
public class SgKeyExample {

    public static void main(String args[]) {
        // No call follows: the frame is expected to be showing once built.
        new CSSgKey();
    }
}
