package com.garsadex.activity;

import android.app.Activity;

/**
 * The EMM runtime's authentication screen, which the A-Work host app fills; it is not part of this
 * app's own screens.
 */
public class EasyappUtil extends Activity {
}
