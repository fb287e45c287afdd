/*
 * Preference entry that opens ModePreferenceActivity when tapped, with no inline editor. Its
 * (Context, AttributeSet) constructor is the one used when a preference is declared in XML.
 */
package fr.belrebex.jimi.lib;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.util.AttributeSet;

public class ModePreference extends Preference {
    public ModePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onClick() {
        Context context = getContext();
        context.startActivity(new Intent(context, ModePreferenceActivity.class));
    }
}
