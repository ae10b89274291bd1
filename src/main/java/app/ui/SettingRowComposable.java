/*
 * A Compose lambda that takes a Composer and an Integer, calls AddRunScreen.titledSection, and
 * returns Unit. It passes the three captured strings, the leading and trailing Function2 content,
 * the click action, routeKey and defaultMask, plus changedMask with bit 0 set and passed through
 * N.e.c0. All fields are fixed at construction, so every invocation uses the same inputs. The
 * Integer is only cast and checked for null.
 */
package app.ui;

import androidx.compose.runtime.Composer;

import app.follow.AddRunScreen;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SettingRowComposable implements Function2 {
    public final String title;
    public final String subtitle;
    public final String summary;
    public final Function2 leadingContent;
    public final Function2 trailingContent;
    public final Function0 onClick;
    public final V.a_2 routeKey;
    public final int changedMask;
    public final int defaultMask;

    public SettingRowComposable(String str, String str2, String str3, Function2 leading, Function2 trailing, Function0 click, V.a_2 composableLambda, int i, int i2) {
        this.title = str;
        this.subtitle = str2;
        this.summary = str3;
        this.leadingContent = leading;
        this.trailingContent = trailing;
        this.onClick = click;
        this.routeKey = composableLambda;
        this.changedMask = i;
        this.defaultMask = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        int iUpdateChangedFlags = N.e.c0(this.changedMask | 1);
        AddRunScreen.titledSection(this.title, this.subtitle, this.summary, this.leadingContent, this.trailingContent, this.onClick, this.routeKey, composer, iUpdateChangedFlags, this.defaultMask);
        return Unit.INSTANCE;
    }
}
