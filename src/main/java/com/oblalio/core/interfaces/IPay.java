package com.oblalio.core.interfaces;

import android.app.Activity;
import android.content.Intent;

/**
 * A payment channel that needs the result of an activity it started.
 */
public interface IPay {

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
