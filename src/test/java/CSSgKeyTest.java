/*
 * Checks that constructing CSSgKey shows a frame titled with its sgkey.sgs guide script, then
 * disposes the frame.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CSSgKeyTest {

    @Test
    public void showsTheGuideFrame() {
        CSSgKey frame = new CSSgKey();
        try {
            assertTrue(frame.isShowing());
            assertTrue(frame.getTitle(), frame.getTitle().contains("sgkey.sgs"));
        } finally {
            frame.dispose();
        }
    }
}
