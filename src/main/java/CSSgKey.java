import sguide.SmartGuideFrame;

/***********************************************************************
*                                                                      *
*    description:                                                      * 
*       generated java file, using SmartGuide.  This java file         *
*       should be used by SmartGuide as a Drawing Class.  Once         * 
*       the file is registered and brought into the Visual Builder     *
*       it can be used as the Drawing Window for the SmartGuide        *
*       frame.                                        * 
*                                                                      * 
***********************************************************************/

/** 
 * This is the SmartGuide drawing class. It extends SmartGuideFrame. 
 * This is the class that should be registered and brought into the 
 * Visual Builder. 
 */

public class CSSgKey extends SmartGuideFrame
{

  /**
   * Single argument handed to the SmartGuideFrame constructor, naming the guide script and the
   * drawing class it binds to.
   */
  private static String wizArgs [] =  {
    "sgkey.sgs[CSSgKey.class]"
  };

  /**
   * Constructor for SmartGuideFrame. Calls the parent SmartGuideFrame 
   * and Starts the Sguide Environment.
   */
  
  public CSSgKey()
  {
    // The guide arguments must reach the parent before start() runs, since start() brings up the
    // SmartGuide environment.
    super(wizArgs);
    start();
  }


}
