// Stand-in for AjLatexMath (not served by any registry): the formula renderer's setup. The
// FlexibleRichTextView stand-in shows formulas as their source text, so there is nothing to set up.
package org.scilab.forge.jlatexmath.core;

import android.content.Context;

public class AjLatexMath {

    /**
     * This does nothing here; the library loads its fonts.
     */
    public static void init(Context context) {
    }
}
