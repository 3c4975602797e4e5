/*
 * Stand-in for the cocos2d-x engine's org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge. There is no
 * script engine: evalString records each script that the app hands to the game (the window.*(...)
 * calls) in evaluated, in order, and prints it, so a run or a test can read them.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    public static final List<String> evaluated = Collections.synchronizedList(new ArrayList<>());

    public static int evalString(String value) {
        evaluated.add(value);
        System.out.println("Cocos2dxJavascriptJavaBridge.evalString: " + value);
        return 0;
    }
}
