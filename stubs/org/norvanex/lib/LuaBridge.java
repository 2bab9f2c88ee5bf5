// Stand-in for the Norvanex engine, which is not here: it stands for the Lua side and prints each call it gets.
package org.norvanex.lib;

public class LuaBridge {
    public static void callLuaFunctionWithString(int luaFunctionId, String value) {
        System.out.println("lua " + luaFunctionId + " <- " + value);
    }

    public static void releaseLuaFunction(int luaFunctionId) {
        System.out.println("lua " + luaFunctionId + " released");
    }
}
