/*
 * Launches whatever activity the manifest marks as launcher, the way a device would, against
 * sServer, and prints the texts its first screen shows. The launch intent comes from the package
 * manager, and its component class is loaded by name. The activity is then built with that intent,
 * and waitFor idles the main looper until visibleTexts finds a shown, non-empty TextView.
 */
package com.zenrara.kangoo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a device would: the API stand-in, then the manifest's launcher activity in
 * KangooApplication; prints the texts that the first screen shows. Run by the README's start
 * command, not by the test suite.
 */
public class StartApp extends KangooTestCase {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // The launch intent is passed on, so the activity receives the same intent a device launch
        // would give it.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        List<CharSequence> texts = new ArrayList<>();
        waitFor("the first screen", () -> !visibleTexts(activity.getWindow().getDecorView(), texts).isEmpty());
        System.out.println("API stand-in on port " + sServer.port() + "; " + context.getClass().getSimpleName()
                + " started " + launcher.getSimpleName() + ", which shows:");
        for (CharSequence text : texts) {
            System.out.println("  " + text);
        }
    }

    /**
     * Walks the view tree depth first and appends to texts each shown TextView's text that is not
     * empty.
     */
    private static List<CharSequence> visibleTexts(View view, List<CharSequence> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }
}
