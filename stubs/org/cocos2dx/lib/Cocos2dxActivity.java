/*
 * Stand-in for cocos2d-x's Java activity: the engine is not part of this project.
 * A plain Activity, so that the game's activity and its helpers run without it.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
