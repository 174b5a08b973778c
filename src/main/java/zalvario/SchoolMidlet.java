/*
 * Supplies a GameControl as the canvas that CoreMidlet's lifecycle methods drive.
 */
package zalvario;

import unnamed.GameControl;

public class SchoolMidlet extends com.calnotra.base.CoreMidlet
{
    public SchoolMidlet()
    {
        super.canvas = new GameControl(this);
    }
}
