// Stand-in for the Norvanex engine, which is not here: the engine's native libraries are not here, so it loads none.
package org.norvanex.lib;

public class SharedLoader {
    public static void load() {
    }
}
