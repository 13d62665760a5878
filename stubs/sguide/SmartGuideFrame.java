// Stand-in for the SmartGuide environment: a plain frame for the drawing class, titled with its
// guide script. No guide script is read or written.
package sguide;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The SmartGuide frame that a drawing class extends.
 */
public class SmartGuideFrame extends Frame {

    /** Each of the form script[DrawingClass.class]. */
    private String[] args;

    public SmartGuideFrame(String[] args) {
        this.args = args;
    }

    /** Brings the SmartGuide environment up on the first guide script. */
    public void start() {
        setTitle(args[0].split("\\[")[0]);
        setSize(400, 300);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });
        setVisible(true);
    }
}
